/*
 * Splash screen that waits about two seconds on a background thread and then opens either the main
 * screen or the login screen. The main screen is chosen only when the chat SDK reports a login and
 * a stored user exists. In that case the wait also covers loading local groups and conversations.
 */
package com.obvator.avd;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.VJHXSDKHelper;
import com.lanlelor.base.util.DBService;
import com.lanlelor.entity.UserEntity;
import com.lanlelor.init.BaseActivity;

/**
 * 闪屏页
 */
public class SplashActivity extends BaseActivity {

	/**
	 * Minimum splash duration in milliseconds.
	 */
	private final static int sleepTime = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		HXInit();
	}

	@Override
	protected String getActivityName() {
		return "SplashActivity";
	}

	/**
	 * 判断是否是第一登陆
	 * 
	 * @return false 是第一次登陆
	 */
	private boolean isFirst() {
		SharedPreferences sh = getSharedPreferences("firstloginPreference", Context.MODE_PRIVATE);
		// Reads the old flag before storing true, so the first call returns false and every later
		// call returns true.
		boolean isFirst = sh.getBoolean("isFirst", false);
		SharedPreferences.Editor editor = sh.edit();
		editor.putBoolean("isFirst", true);
		editor.commit();
		return isFirst;
	}

	/**
	 * 初始化环信
	 */
	private void HXInit() {
		new Thread(new Runnable() {
			public void run() {

				boolean isLogin = VJHXSDKHelper.getInstance().isLogined();
				UserEntity user = DBService.getUserInfo();
				// 如果环信已经成功登陆了
				if (isLogin && user != null) {
					// ** 免登陆情况 加载所有本地群和会话
					long start = System.currentTimeMillis();
					EMGroupManager.getInstance().loadAllGroups();
					// ** 加载会话对象
					EMChatManager.getInstance().loadAllConversations();

					long costTime = System.currentTimeMillis() - start;
					// 等待sleeptime时长
					if (sleepTime - costTime > 0) {
						try {
							Thread.sleep(sleepTime - costTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// 进入主页面
					gotoActivityAndFinishActivity(TMainActivity.class);
				}
				// 未登录
				else {
					try {
						Thread.sleep(sleepTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
					gotoActivityAndFinishActivity(LoginActivity1.class);
				}
			}
		}).start();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
