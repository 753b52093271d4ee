/*
 * Completes phone registration by asking for a signature, then registers, logs in by phone and
 * logs in to the chat service before opening the main screen. The phone number, verification code,
 * password, name and user type all come from the launching intent. getNext checks the signature
 * and sends the registration request. Replies arrive in dataCallBack, told apart by tag: a
 * successful registration triggers login, and a successful login saves the user, sets the push
 * alias and calls HXLogin. HXLogin loads chat data, seeds the contact list and moves to
 * TMainActivity. The loading dialog opened by login stays up until the chat login succeeds or
 * fails.
 */
package com.obvator.avd;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.VJHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.lanlelor.base.util.DBService;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.entity.UserEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.init.MyApplication;
import com.lanlelor.popuwindow.PhoneValidatePopuwindow;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.LoginMobileService;
import com.lanlelor.service.RegisterMobileService;
import com.lanlelor.view.UMengPushUtil;
import com.wheel.widget.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import com.lanlelor.request.HttpTagUtil;

/**
 * 注册完完善资料填写个性签名界面
 * 
 */
public class RegisterActivity4 extends BaseActivity implements View.OnClickListener,
		PhoneValidatePopuwindow.OnComfirmListener, HttpAysnResultInterface {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity4);
		// Defaults to 0 when the extra is absent. Only 1 switches init to the first pair of prompt
		// texts, and the value is also sent with the registration.
		user_type = getIntent().getIntExtra("user_type", 0);
		phoneNumber = getIntent().getStringExtra("PhoneNumber");
		vertifyCode = getIntent().getStringExtra("VertifyCode");
		Password = getIntent().getStringExtra("Password");
		name = getIntent().getStringExtra("Name");
		init();
		// Keyboard is called again from onResume, so the keyboard is requested each time the
		// screen returns to the foreground.
		Keyboard();
	}

	private void init() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		etSign = (ClearEditText) findViewById(R.id.etSign);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		if (user_type == 1) {
			tv1.setText("学生和家长怎么称呼你");
			tv2.setText("你的签名会显示在你发布的每条信息前面");
		} else {
			tv1.setText("设置你的签名");
			tv2.setText("你的签名会显示在聊天对话框中");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Keyboard();
	}

	/**
	 * Each call creates a new Timer whose single task runs 300 ms later on that Timer's own
	 * thread, not the UI thread, and asks the input method to show the keyboard for etSign.
	 */
	private void Keyboard() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(etSign, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 300);
	}

	@Override
	protected String getActivityName() {
		return "RegisterActivity4";
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tv_register:
			getNext();
			break;
		}
	}

	private void getNext() {

		// The signature is trimmed, so a whitespace-only entry is rejected, and the trimmed text
		// is what gets sent.
		String sign = etSign.getText().toString().trim();
		if (StringUtil.isBlank(sign)) {
			showToastText("签名不能为空");
		} else {
			// The keyboard is hidden and the dialog opened before the request; the REGISTER_MOBILE
			// branch of dataCallBack dismisses the dialog.
			dimssKeyboard();
			loadingDialog("注册中");
			// This activity is both the context and the result listener, so the reply comes back
			// through dataCallBack tagged REGISTER_MOBILE.
			new RegisterMobileService(this, HttpTagUtil.REGISTER_MOBILE, this).registerByMobile(
					phoneNumber, vertifyCode, Password, user_type, name, sign);
		}
	}

	private ClearEditText etSign;
	private int user_type;
	String phoneNumber;
	String vertifyCode;
	/**
	 * Set from the intent and reused by login once registration succeeds.
	 */
	String Password;
	String name;
	private TextView tv1, tv2;

	// 请求登录
	private void login() {
		// Reuses the phone number and password from the intent. This dialog is not closed on a
		// successful reply; HXLogin's callbacks close it.
		loadingDialog("正在自动登录");
		new LoginMobileService(this, HttpTagUtil.LOGIN_BY_MOBILE, this).login(phoneNumber, Password);
	}

	// 弹出窗回调
	@Override
	public void onClose() {
		phoneValidatePopuwindow.dismiss();
	}

	private PhoneValidatePopuwindow phoneValidatePopuwindow;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (phoneValidatePopuwindow != null) {
			phoneValidatePopuwindow.destroy();
		}

	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			// Any exception from the cast or from reading the reply is caught and printed, which
			// can leave the loading dialog open.
			switch ((Integer) tag) {
			case HttpTagUtil.REGISTER_MOBILE:
				dialogDismissNoDelay();
				BaseInfoEntity entity = (BaseInfoEntity) result;
				// The server message is shown whether or not the code means success.
				showToastText(entity.getMessage());
				if (isSuccess(entity.getCode())) {
					// 如果注册成功 登录
					login();
				}
				break;
			case HttpTagUtil.LOGIN_BY_MOBILE:
				UserEntity user = (UserEntity) result;
				// On success the loading dialog is left open across the chat login, which dismisses
				// it.
				if (isSuccess(user.getCode())) {
					// The chat credentials used next come from this login reply, not from the
					// intent.
					DBService.saveUsrInfo(user);
					// 添加推送别名
					new UMengPushUtil().addAlice(this, user.getUid());
					HXLogin(user.getHx_username(), user.getHx_password());
				} else {
					dialogDismiss();
					showToastText(user.getMessage());
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void HXLogin(final String name, final String password) {
		// Error paths inside this callback post their UI work through runOnUiThread.
		EMChatManager.getInstance().login(name, password, new EMCallBack() {

			@Override
			public void onSuccess() {
				MyApplication.getInstance().setUserName(name);
				MyApplication.getInstance().setPassword(password);
				try {
					// If loading groups or conversations, or seeding contacts, throws, the chat
					// session is logged out, a failure toast is shown, and the method returns
					// before the nick update and navigation.
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					initializeContacts();
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							dialogDismissNoDelay();
							VJHXSDKHelper.getInstance().logout(true, null);
							showToastText(getResources().getString(
									R.string.login_failure_failed));
						}
					});
					return;
				}
				// A failed nick update is only logged; the flow still goes on to the main screen.
				boolean updatenick = EMChatManager.getInstance()
						.updateCurrentUserNick(
								MyApplication.currentUserNick.trim());
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}

				dialogDismissNoDelay();
				showToastText("登录成功");
				gotoActivityAndFinishActivity(TMainActivity.class);
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				// Leaves the user on this screen with a toast that joins the localized failure
				// text and the SDK message.
				runOnUiThread(new Runnable() {
					public void run() {
						dialogDismissNoDelay();
						Toast.makeText(
								getApplicationContext(),
								getString(R.string.Login_failed) + message,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * Builds three placeholder entries (new friends, groups, robots), each keyed by its own
	 * username with a localized nick. They are set as the helper's in-memory contact list and then
	 * saved through UserDao.
	 */
	private void initializeContacts() {
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"Robot"
		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 存入内存
		((VJHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

	private void dimssKeyboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the signature field's window token to hide the keyboard.
		imm.hideSoftInputFromWindow(etSign.getWindowToken(), 0);
	}

}
