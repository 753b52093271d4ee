// Stand-in for the Umeng social SDK's UMWXHandler (com.umeng.socialize.weixin.controller): the WeChat handler.
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	private boolean toCircle;

	public UMWXHandler(Activity activity, String appId, String appSecret) {
	}

	/** true: Moments, false: a friend */
	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	@Override
	public int getRequestCode() {
		return toCircle ? 10086 : 10085;
	}
}
