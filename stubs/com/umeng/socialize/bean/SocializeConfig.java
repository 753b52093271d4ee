// Stand-in for the Umeng social SDK's config (com.umeng.socialize.bean): the SSO handlers added to the SDK.
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	private static final SocializeConfig config = new SocializeConfig();
	private final SparseArray<UMSsoHandler> handlers = new SparseArray<UMSsoHandler>();

	public static SocializeConfig getSocializeConfig() {
		return config;
	}

	public synchronized void setSsoHandler(UMSsoHandler handler) {
		handlers.put(handler.getRequestCode(), handler);
	}

	/** the handler added for that activity request code, or null */
	public synchronized UMSsoHandler getSsoHandler(int requestCode) {
		return handlers.get(requestCode);
	}
}
