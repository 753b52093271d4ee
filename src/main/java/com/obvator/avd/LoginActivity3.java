/*
 * Signs a user in with a phone number and password, then chains several asynchronous steps before
 * leaving the screen. login() checks the input and sends the app login request. dataCallBack
 * receives the reply under LOGIN_BY_MOBILE, stores the user, registers a push alias and passes the
 * returned chat credentials to HXLogin. A successful chat login loads groups and conversations,
 * seeds placeholder contacts and then calls check(), whose CHECK_INFO reply picks the next screen.
 * The loading dialog opened in login() stays up across this chain and is dismissed on each failure
 * branch or on the final profile check.
 */
package com.obvator.avd;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.base.supertoasts.util.AppToast;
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
import com.lanlelor.service.CheckUserInfoService;
import com.lanlelor.service.LoginMobileService;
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
 * 登录页面
 */
public class LoginActivity3 extends BaseActivity implements View.OnClickListener,HttpAysnResultInterface ,PhoneValidatePopuwindow.OnComfirmListener{
	private EditText et_password;
	private ClearEditText et_phone;
	/**
	 * Last values read by login(). Both are trimmed, so leading or trailing spaces never reach the
	 * server.
	 */
	private String userName,password;

	private View password_visible;

	private ImageView iv_delete;

	/**
	 * Created lazily the first time the user name fails the mobile format, then reused. This
	 * activity is its confirm listener and destroys it in onDestroy.
	 */
	private PhoneValidatePopuwindow phoneValidatePopuwindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity3);
		initView();
		Keyboard();
	} 

	private void initView() {
		findViewById(R.id.tvRegister).setOnClickListener(this);
		findViewById(R.id.tvForget).setOnClickListener(this);
		findViewById(R.id.tvLogin).setOnClickListener(this);

		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);

		password_visible = findViewById(R.id.password_visible);
		password_visible.setOnClickListener(this);

		et_password = (EditText) findViewById(R.id.et_password);

		et_phone = (ClearEditText) findViewById(R.id.et_phone);
		et_phone.requestFocus();

		// The field starts masked. The password_visible toggle in onClick compares against plain
		// TYPE_CLASS_TEXT to decide which way to switch.
		et_password.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon tracks only the password field. It appears once at least one
				// character is typed and hides again when the field is emptied, including when the
				// icon's own setText("") empties it.
				if (s.length() > 0) {
					iv_delete.setVisibility(View.VISIBLE);
				} else {
					iv_delete.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-arms the delayed keyboard each time the screen returns, because onPause cancels the
		// timer.
		Keyboard();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels any pending pop-up so the keyboard is not forced open after the screen has left
		// the foreground.
		timer.cancel();
	}

	private Timer timer;

	/***
	 * 延时弹出软键盘; a request still pending (onCreate's) is cancelled first.
	 */
	private void Keyboard() {
		if (timer != null) timer.cancel();
		timer = new Timer();
		// The task runs on the Timer's background thread 300 ms later. It forces the keyboard up
		// for the phone field, which took focus in initView.
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(et_phone, InputMethodManager.SHOW_FORCED);
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 300);
	}

	private void dimssKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Both window tokens are tried because either field may hold the keyboard.
		imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
	}

	@Override
	protected String getActivityName() {
		return "LoginActivity3";
	}


	/**
	 * 登录业务
	 */
	private void login() {
		// The checks run in order: empty phone, then phone format, then empty password. The first
		// failure returns before any request is sent, so at most one message or the popup is
		// shown.
		userName = et_phone.getText().toString().trim();
		password = et_password.getText().toString().trim();
		if (StringUtil.isBlank(userName)) {
			showToastText("手机号不能为空");
			return;
		}
		// A non-blank name that fails the mobile format opens the validation popup instead of a
		// toast.
		if(!StringUtil.isMobile(userName)){
			if(phoneValidatePopuwindow==null){
				phoneValidatePopuwindow=new PhoneValidatePopuwindow(this);
			}
			phoneValidatePopuwindow.show(this);
			return;
		}
		
		if (StringUtil.isEmpty(password)) {
			showToastText("密码不能为空");
			return;
		} else {
			loadingDialog("正在登录");
			// The reply arrives in dataCallBack under LOGIN_BY_MOBILE. The dialog opened just
			// before stays up until that chain finishes or fails.
			new LoginMobileService(this, HttpTagUtil.LOGIN_BY_MOBILE, this).login(userName, password);
		}
	}

	/**
	 * Time of the last back press that showed the exit hint. It starts at 0, so the first press
	 * always shows the hint.
	 */
	private long exitTime=0;
	private void HXLogin(final String name,final String password){
		// UI work in every callback is posted through runOnUiThread, so it runs on the main thread
		// whichever thread invokes the callback.
		EMChatManager.getInstance().login(name,password,new EMCallBack() {//回调
			@Override
			public void onSuccess() {
				// The credentials are stored in the application only after the chat login
				// succeeds.
				MyApplication.getInstance().setUserName(name);
				MyApplication.getInstance().setPassword(password);
				try {					
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					initializeContacts();
				} catch (Exception e) {
					// If loading groups, loading conversations or seeding contacts throws, the
					// chat session is logged out and the flow stops here, so check() is never
					// reached.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							dialogDismissNoDelay();
							VJHXSDKHelper.getInstance().logout(true,null);
							showToastText(getResources().getString(R.string.login_failure_failed));
						}
					});
					return;
				}

				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(MyApplication.currentUserNick.trim());
				// A failed nickname update is only logged, and the login continues.
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						check();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialogDismissNoDelay();
						Toast.makeText(getApplicationContext(), 
								getString(R.string.Login_failed) + message,Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * Builds three fixed list entries (new friends, groups, robots), keyed by their username and
	 * each given a localized nickname. It hands the map to the chat helper's memory and persists
	 * the same entries through UserDao. Because the map is keyed by username, it holds one entry
	 * per key.
	 */
	private void initializeContacts() {
		Map<String, User> userlist = new HashMap<String, User>();
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(R.string.Application_and_notify);
		newFriends.setNick(strChat);
		
		userlist.put("item_new_friends", newFriends);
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
		((VJHXSDKHelper)HXSDKHelper.getInstance()).setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(LoginActivity3.this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tvLogin:
			dimssKeyboard();
			hideSoftKeyboard();
			login();
			break;

		case R.id.password_visible:
			// The selected state drives the eye icon. It is flipped on every tap, independently of
			// the input type set below.
			if(password_visible.isSelected()){
				password_visible.setSelected(false);
			}else{
				password_visible.setSelected(true);
			}

			// Exactly TYPE_CLASS_TEXT means the password is currently shown, so it is masked
			// again. Any other type, including the initial masked one, is switched to plain text,
			// so the first tap shows the password and marks the toggle selected.
			if (et_password.getInputType() == InputType.TYPE_CLASS_TEXT) {
				et_password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				break;
			}
			et_password.setInputType(InputType.TYPE_CLASS_TEXT);

			break;

		case R.id.iv_delete:
			et_password.setText("");
			break;
		case R.id.tvRegister:
			dimssKeyboard();
			gotoActivity(RegisterActivity.class);
			break;
		case R.id.tvForget:
			gotoActivity(ReSetPasswordActivity.class);
			break;
		}

	}

	private void check(){
		new CheckUserInfoService(this, HttpTagUtil.CHECK_INFO, this).check();
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			// The tag identifies which request answered. Any exception while handling the reply,
			// such as a failed cast, is caught and printed.
			switch ((Integer) tag) {
			case HttpTagUtil.LOGIN_BY_MOBILE:
				UserEntity user = (UserEntity) result;
				// On success the user record is saved first. The push alias and the chat login
				// then take the uid and the chat credentials from the same entity.
				if(isSuccess(user.getCode())){
					DBService.saveUsrInfo(user);
					
					new UMengPushUtil().addAlice(this, user.getUid());
					
					HXLogin(user.getHx_username(), user.getHx_password());
				}else{
					dialogDismissNoDelay();
					showToastText(user.getMessage());
				}
				break;
			case HttpTagUtil.CHECK_INFO:
				if (result != null) {
					BaseInfoEntity entity = (BaseInfoEntity) result;
					dialogDismissNoDelay();
					if (isSuccess(entity.getCode())) {
						// A complete value of 0 marks an unfinished profile, which is routed to
						// CompleteUserInfoActivity. Any other value goes to the main screen.
						if(entity.getComplete()==0){
							showToastText("请先完善资料");
							gotoActivity(CompleteUserInfoActivity.class);
						}else{
							showToastText("登录成功");
							gotoActivity(TMainActivity.class);
						}
						
						
					} else {
						dialogDismissNoDelay();
						showToastText(entity.getMessage());
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(phoneValidatePopuwindow!=null){
			phoneValidatePopuwindow.destroy();
		}
	}

	@Override
	public void onClose() {
		// Confirm callback from the phone-format popup. It only closes the popup and leaves the
		// entered number in place for correction.
		phoneValidatePopuwindow.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result=true;


		// Exiting takes two back presses within 2000 ms. Example: a first press at 10000 with
		// exitTime 0 gives 10000 > 2000, so the hint shows and exitTime becomes 10000. A press at
		// 11500 then gives 1500 and exits, while a press at 12500 gives 2500 and shows the hint
		// again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {  
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				AppToast.toastMsg(this.getApplicationContext(),"再按一次退出程序", Toast.LENGTH_LONG).show();
				exitTime = System.currentTimeMillis();  
			} else { 
				MyApplication.getInstance().exit(); 
			}
		} else
			result=super.onKeyDown(keyCode, event);

		return result; 
	} 

}
