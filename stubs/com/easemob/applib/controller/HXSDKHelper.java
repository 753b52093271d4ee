// Stand-in for the Easemob demo's HXSDKHelper: keeps the chat login (HX id and password) across restarts.
package com.easemob.applib.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.utils.ImageUtils;

import java.io.File;

public class HXSDKHelper {

	private static HXSDKHelper me;
	private SharedPreferences prefs;

	/** Touches nothing of Android; onInit does. */
	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/** At process start: logs the saved user back in. */
	public synchronized boolean onInit(Context context) {
		prefs = context.getSharedPreferences("hx_sdk", Context.MODE_PRIVATE);
		ImageUtils.dir = new File(context.getCacheDir(), "chat");
		EMChatManager.getInstance().logout();
		if (getHXId() != null && getPassword() != null) {
			EMChatManager.getInstance().login(getHXId(), getPassword(), null);
		}
		return true;
	}

	public String getHXId() {
		return prefs.getString("hxid", null);
	}

	public String getPassword() {
		return prefs.getString("pwd", null);
	}

	public void setHXId(String hxId) {
		prefs.edit().putString("hxid", hxId).commit();
	}

	public void setPassword(String password) {
		prefs.edit().putString("pwd", password).commit();
	}

	public boolean isLogined() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	/** Forgets the password (the HX id stays); calls back on this thread. */
	public void logout(boolean unbindToken, EMCallBack callback) {
		EMChatManager.getInstance().logout();
		setPassword(null);
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
