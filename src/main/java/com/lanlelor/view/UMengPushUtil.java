/*
 * Stores received push entities in the app database and binds or unbinds the PushAgent alias for a
 * user id. Each alias call runs on a new thread and only prints failures.
 */
package com.lanlelor.view;

import android.content.Context;

import com.lanlelor.entity.UMPushEntity;
import com.lanlelor.init.MyApplication;
import com.umeng.message.PushAgent;

/**
 * 友盟推送：按用户id设置别名，保存收到的推送
 */
public class UMengPushUtil {
	/**
	 * Alias type paired with the uid, which is sent as its decimal string.
	 */
	private static final String ALIAS_TYPE = "lanlelor_uid";

	public static void save(UMPushEntity entity) {
		MyApplication.getDB().save(entity);
	}

	public void addAlice(final Context context, final long uid) {
		new Thread(new Runnable() {
			public void run() {
				try {
					PushAgent.getInstance(context).addAlias(String.valueOf(uid), ALIAS_TYPE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void removeAlice(final Context context, final long uid) {
		new Thread(new Runnable() {
			public void run() {
				try {
					PushAgent.getInstance(context).removeAlias(String.valueOf(uid), ALIAS_TYPE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
