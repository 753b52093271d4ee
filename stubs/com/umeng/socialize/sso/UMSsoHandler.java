// Stand-in for the Umeng social SDK's UMSsoHandler (com.umeng.socialize.sso): a platform handler added to the SDK.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

	/** the activity request code the platform's answer comes back with */
	public abstract int getRequestCode();

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	/** no platform app is called here, so no authorization comes back to finish */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
