// Stand-in for the Umeng social SDK's UMQQSsoHandler (com.umeng.socialize.sso): the QQ handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
	private String targetUrl;

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	@Override
	public int getRequestCode() {
		return 5658;
	}
}
