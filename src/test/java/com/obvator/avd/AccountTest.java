/*
 * Robolectric tests for the account flows: where the splash screen leads, registering through the
 * screens, logging in, completing a profile and resetting a password. Each test moves screen by
 * screen. It starts or follows an intent, types and clicks, and then waits on the next toast or
 * started intent while the main looper runs. Results are checked in the UI, in the StubServer's
 * Accounts and SMS codes, and in the user stored through DBService. Accounts made with register()
 * use the password 123456.
 */
package com.obvator.avd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.lanlelor.base.util.DBService;
import com.lanlelor.init.MyApplication;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Accounts;
import stubserver.StubServer;

public class AccountTest extends AppTest {

	/**
	 * Starts the splash screen as the launcher would and returns the intent it starts next.
	 */
	private Intent launch() {
		SplashActivity splash = start(SplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		return nextStarted(splash);
	}

	private static String componentOf(Intent i) {
		// The short class name has a leading dot, e.g. ".LoginActivity1", and removing the dots
		// gives "LoginActivity1".
		return i.getComponent().getShortClassName().replace(".", "");
	}

	@Test
	public void startWithoutUserGoesToLoginChoice() {
		Intent next = launch();
		assertEquals("LoginActivity1", componentOf(next));
		LoginActivity1 choice = follow(next);
		click(choice, R.id.btn_login);
		// Each nextStarted call takes the next intent started by this activity, so the two button
		// clicks are checked in order.
		assertEquals("LoginActivity3", componentOf(nextStarted(choice)));
		click(choice, R.id.btn_register);
		assertEquals("RegisterActivity", componentOf(nextStarted(choice)));
	}

	@Test
	public void startWithStoredUserGoesToMain() {
		// Storing a logged-in user before launch makes the splash screen route to the main screen.
		loginAs(register(1, "孙老师"));
		assertEquals("TMainActivity", componentOf(launch()));
	}

	/** Walks the register screens as the given role; returns the screen reached after signing up. */
	private Intent registerThroughScreens(int roleContainer, String mobile) {
		RegisterActivity role = start(RegisterActivity.class, null);
		click(role, roleContainer);
		RegisterActivity1 phone = follow(nextStarted(role));
		click(phone, R.id.get_vertify_code);
		// The phone field is checked for empty input first, then for format, and only a valid
		// number starts the countdown.
		waitToast("手机号不能为空");
		type(phone, R.id.etPhoneNumber, "12345");
		click(phone, R.id.get_vertify_code);
		waitToast("手机号格式不正确");
		type(phone, R.id.etPhoneNumber, mobile);
		click(phone, R.id.get_vertify_code);
		TextView countdown = (TextView) phone.findViewById(R.id.get_vertify_code);
		assertEquals("59秒后重发", countdown.getText().toString());
		// The countdown is 59 right after the click. After three seconds of looper time it is 56
		// or 57, which allows for where the tick falls.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(countdown.getText().toString().matches("5[67]秒后重发"));
		click(phone, R.id.tv_next);
		waitToast("验证码不能为空");
		// The server records the SMS code asynchronously, so the test waits for it before typing
		// it in.
		waitFor(() -> StubServer.smsCode(mobile) != null);
		type(phone, R.id.etVertifyCode, StubServer.smsCode(mobile));
		click(phone, R.id.tv_next);
		RegisterActivity2 password = follow(nextStarted(phone));
		type(password, R.id.etPassword, "12345");
		click(password, R.id.tv_next);
		// Five characters are rejected and the next try uses exactly six.
		waitToast("密码长度不能少于6位数");
		type(password, R.id.etPassword, "654321");
		click(password, R.id.tv_next);
		RegisterActivity3 name = follow(nextStarted(password));
		click(name, R.id.tv_next);
		waitToast("姓名不能为空");
		type(name, R.id.etName, "周同学");
		click(name, R.id.tv_next);
		RegisterActivity4 sign = follow(nextStarted(name));
		click(sign, R.id.tv_register);
		waitToast("签名不能为空");
		type(sign, R.id.etSign, "好好学习");
		click(sign, R.id.tv_register);
		// Returns whatever the sign screen starts once registration succeeds.
		return nextStarted(sign);
	}

	@Test
	public void registerAsTeacherAndAsStudent() {
		String teacher = newMobile();
		assertEquals("TMainActivity", componentOf(registerThroughScreens(R.id.teacherContainer, teacher)));
		// The teacher container registers user_type 1 and the student container registers 2.
		assertEquals(1, Accounts.byMobile(teacher).user_type);
		// The locally stored user is the account that registered last.
		assertEquals(teacher, DBService.getUserInfo().getMobile());
		String student = newMobile();
		assertEquals("TMainActivity", componentOf(registerThroughScreens(R.id.studentContainer, student)));
		assertEquals(2, Accounts.byMobile(student).user_type);
		// The signature typed on the last screen is stored as the nickname on the server.
		assertEquals("好好学习", Accounts.byMobile(student).nickname);
	}

	/**
	 * Returns the login screen so callers can wait on its toast or next intent.
	 */
	private LoginActivity3 loginScreen(String mobile, String password) {
		LoginActivity3 login = start(LoginActivity3.class, null);
		type(login, R.id.et_phone, mobile);
		type(login, R.id.et_password, password);
		click(login, R.id.tvLogin);
		return login;
	}

	@Test
	public void logInWithPhoneAndPassword() {
		String mobile = register(1, "钱老师");
		// A number that is too short shows a popup window rather than a toast.
		loginScreen("1380000", "123456");
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		loginScreen(mobile, "000000");
		waitToast("密码错误");
		assertEquals("TMainActivity", componentOf(nextStarted(loginScreen(mobile, "123456"))));
		assertEquals("钱老师", DBService.getUserInfo().getTruename());
		// the chat logs in with the password the server issued to this account alone
		assertEquals(Accounts.byMobile(mobile).hxPassword, MyApplication.getInstance().getPassword());
		// a refused chat login closes the loading dialog
		String other = register(1, "李老师");
		// Logs the chat client in first with another password, so that this account's later chat
		// login is refused.
		EMChatManager.getInstance().login(Accounts.byMobile(other).hx, "an older password", null);
		loginScreen(other, "123456");
		waitToast("登录失败:用户名或密码错误");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void incompleteProfileIsCompletedFirst() {
		// This seeded account's login leads to CompleteUserInfoActivity rather than to the main
		// screen.
		Activity login = loginScreen("13800000004", "123456");
		CompleteUserInfoActivity complete = follow(nextStarted(login));
		click(complete, R.id.tvNextStep);
		waitToast("请选择身份");
		click(complete, R.id.tvRole);
		// Picks the student icon in the role popup, which is stored locally as user_type 2.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.ivStudent);
		type(complete, R.id.etName, "吴家长");
		type(complete, R.id.etSign, "家校共育");
		click(complete, R.id.tvNextStep);
		assertEquals("TMainActivity", componentOf(nextStarted(complete)));
		assertEquals("吴家长", Accounts.byMobile("13800000004").truename);
		assertEquals(2, DBService.getUserInfo().getUser_type());
		// A second login goes straight to the main screen, so the completed profile was saved on
		// the server.
		assertEquals("TMainActivity", componentOf(nextStarted(loginScreen("13800000004", "123456"))));
	}

	@Test
	public void resetForgottenPassword() {
		String mobile = register(2, "郑同学");
		ReSetPasswordActivity reset = start(ReSetPasswordActivity.class, null);
		type(reset, R.id.etPhoneNumber, mobile);
		Accounts.sms.remove(mobile); // the code sent at registration
		click(reset, R.id.get_vertify_code);
		waitFor(() -> StubServer.smsCode(mobile) != null);
		// A wrong code must be refused before the real one is typed.
		type(reset, R.id.etVertifyCode, "000000");
		click(reset, R.id.tv_next);
		waitToast("验证码错误");
		type(reset, R.id.etVertifyCode, StubServer.smsCode(mobile));
		click(reset, R.id.tv_next);
		ReSetPasswordActivity1 newPassword = follow(nextStarted(reset));
		type(newPassword, R.id.etPassword, "abcdef");
		click(newPassword, R.id.tv_success);
		assertEquals("LoginActivity3", componentOf(nextStarted(newPassword)));
		// Saving the new password opens the login screen and finishes the reset screen.
		assertTrue(newPassword.isFinishing());
		loginScreen(mobile, "123456");
		waitToast("密码错误");
		assertEquals("TMainActivity", componentOf(nextStarted(loginScreen(mobile, "abcdef"))));
		// The SMS code is still recorded after the reset has used it.
		assertFalse(StubServer.smsCode(mobile).isEmpty());
	}
}
