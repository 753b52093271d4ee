/*
 * Tests the 我 tab and the account screens it leads to. Most tests register a new teacher and open
 * the main screen on that tab. They drive edits of name, sign and password, the about and
 * discovery links, and logout. Each change is checked both in the stub server's account records
 * and in the local user store. A helper looks for the push poller by thread name, so logout can be
 * shown to stop it.
 */
package com.obvator.avd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.easemob.chat.EMChatManager;
import com.lanlelor.base.util.DBService;
import com.lanlelor.view.UMengPushUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Accounts;
import stubserver.Schools;

public class MineTest extends AppTest {
	/**
	 * Set by openMine. Tests that follow activities started from the main screen read it.
	 */
	private TMainActivity main;
	private String mobile;

	/** Logs in as a new teacher, starts the app's main screen and opens its 我 tab. */
	private View openMine() {
		// register returns the new account's mobile, which is kept in the field so assertions can
		// look the account up in Accounts. The returned view belongs to the fragment currently in
		// the tab container.
		main = mainTab(mobile = register(1, "周老师"), R.id.rbMine).get();
		return main.getSupportFragmentManager().findFragmentById(R.id.tab_container).getView();
	}

	private static boolean pushPolling() {
		// Scans the names of all live threads. The result is true while any thread is named
		// push-poller.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("push-poller"));
	}

	@Test
	public void seeMyProfile() {
		View mine = openMine();
		assertEquals("周老师", text(mine, R.id.etName));
		assertEquals("周老师的签名", text(mine, R.id.etSign));
	}

	@Test
	public void changeMyName() {
		View mine = openMine();
		click(mine, R.id.ll_name);
		Intent opened = nextStarted(main);
		EditName edit = follow(opened);
		assertEquals("周老师", text(edit, R.id.etName));
		// A name of a lone space must be refused just like an empty one.
		type(edit, R.id.etName, " ");
		click(edit, R.id.tvNextStep);
		waitToast("姓名不能为空");
		type(edit, R.id.etName, "周明");
		click(edit, R.id.tvNextStep);
		// After the save, the server record and the still-open tab must both show the new name.
		returnTo(main, opened, edit);
		assertEquals("周明", Accounts.byMobile(mobile).truename);
		assertEquals("周明", text(mine, R.id.etName));
	}

	@Test
	public void changeMySign() {
		View mine = openMine();
		click(mine, R.id.ll_sign);
		Intent opened = nextStarted(main);
		EditSign edit = follow(opened);
		type(edit, R.id.etSign, "");
		click(edit, R.id.tvNextStep);
		waitToast("签名不能为空");
		type(edit, R.id.etSign, "有教无类");
		click(edit, R.id.tvNextStep);
		returnTo(main, opened, edit);
		assertEquals("有教无类", Accounts.byMobile(mobile).nickname);
		assertEquals("有教无类", text(mine, R.id.etSign));
		// stored as the sign (nickname), the real name stays
		assertEquals("有教无类", DBService.getUserInfo().getNickname());
		assertEquals("周老师", DBService.getUserInfo().getTruename());
	}

	@Test
	public void changeMyPassword() {
		click(openMine(), R.id.resetPassContainer);
		ModifyPasswordActivity modify = follow(nextStarted(main));
		// 123456 is the password each registered account starts with; wrongOldPasswordIsRefused
		// checks that it stays after a refused change. The repeat field here differs by one
		// letter, so the mismatch toast comes first.
		type(modify, R.id.etOldPass, "123456");
		type(modify, R.id.etNewPass, "abcdef");
		type(modify, R.id.etReNewPass, "abcdeg");
		click(modify, R.id.tvNextStep);
		waitToast("两次输入的密码不一致，请重新输入");
		type(modify, R.id.etReNewPass, "abcdef");
		click(modify, R.id.tvNextStep);
		waitFor(modify::isFinishing);
		// Logging in through the stub with the new password and getting code 200 shows the server
		// stored it.
		assertTrue(call("", "{action:'login',mobile:'" + mobile + "',password:'abcdef'}").contains("\"code\":200"));
	}

	@Test
	public void wrongOldPasswordIsRefused() {
		loginAs(mobile = register(1, "周老师"));
		ModifyPasswordActivity modify = start(ModifyPasswordActivity.class, null);
		type(modify, R.id.etOldPass, "654321");
		type(modify, R.id.etNewPass, "abcdef");
		type(modify, R.id.etReNewPass, "abcdef");
		click(modify, R.id.tvNextStep);
		waitToast("原密码错误");
		assertTrue(!modify.isFinishing() && Accounts.byMobile(mobile).password.equals("123456"));
	}

	@Test
	public void openAboutAndDiscovery() {
		View mine = openMine();
		click(mine, R.id.about_teacher);
		AboutObvaTor about = follow(nextStarted(main));
		assertEquals("关于", text(about.getWindow().getDecorView(), R.id.tvTitle));
		// The discovery row only becomes visible once the school's open-find reply arrives, so the
		// test waits before clicking. The page's WebView must then load that reply's transfer_url.
		waitFor(() -> mine.findViewById(R.id.ll_find).getVisibility() == View.VISIBLE);
		click(mine, R.id.ll_find);
		DiscoveryActivity page = follow(nextStarted(main));
		assertEquals(Schools.openFind.get("transfer_url").getAsString(),
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void closedDiscoveryIsHidden() {
		// Schools.openFind is stub state shared by every test. It is switched to closed here and
		// put back in finally, so later tests see it open again.
		Schools.openFind.addProperty("open_status", "0");
		try {
			View mine = openMine();
			// the reply has come once the (hidden) row would open the link
			waitFor(() -> mine.findViewById(R.id.ll_find).performClick()
					&& shadowOf(main).getNextStartedActivity().getStringExtra("url") != null);
			// Clicking a GONE view still runs its listener, which is how the wait above detects
			// that the reply came. The row itself must stay GONE.
			assertEquals(View.GONE, mine.findViewById(R.id.ll_find).getVisibility());
		} finally {
			Schools.openFind.addProperty("open_status", "1");
		}
	}

	@Test
	public void logOut() {
		View mine = openMine();
		new UMengPushUtil().addAlice(main, DBService.getUid()); // as login does
		// The poller thread has to be running before logout, so its disappearance afterwards shows
		// that logout stopped it.
		waitFor(MineTest::pushPolling);
		click(mine, R.id.tvLogout);
		// Logout asks in a popup. Cancel keeps the stored user. Confirm opens the third login
		// screen, clears the stored user and the IM user, and stops the poller.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		click(popup, R.id.tvCancle);
		assertNotNull(DBService.getUserInfo());
		click(mine, R.id.tvLogout);
		click(popup, R.id.tvComfirm);
		assertEquals(LoginActivity3.class.getName(), nextStarted(main).getComponent().getClassName());
		assertNull(DBService.getUserInfo());
		assertNull(EMChatManager.getInstance().getCurrentUser());
		waitFor(() -> !pushPolling());
		// With no stored user left, the splash screen must route to the first login screen.
		SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		assertEquals(LoginActivity1.class.getName(), nextStarted(splash).getComponent().getClassName());
	}

	@Test
	public void changeBothNames() {
		loginAs(mobile = register(1, "周老师"));
		MyAccountActivity account = start(MyAccountActivity.class, null);
		assertEquals(mobile, text(account.getWindow().getDecorView(), R.id.tvPhone));
		// An empty real name is refused. A valid pair saves, and the sign becomes the server's
		// nickname.
		type(account, R.id.etName, "");
		click(account, R.id.tvNextStep);
		waitToast("真实姓名不能为空");
		type(account, R.id.etName, "周明");
		type(account, R.id.etSign, "明明");
		click(account, R.id.tvNextStep);
		waitFor(account::isFinishing);
		assertEquals("明明", Accounts.byMobile(mobile).nickname);
		// The reset-name screen is prefilled with the real name saved above. Its cancel icon
		// clears the nickname, and the resulting empty nickname must be refused.
		ResetNameActivity reset = start(ResetNameActivity.class, null);
		assertEquals("周明", text(reset.getWindow().getDecorView(), R.id.etRealName));
		click(reset, R.id.ivCancleNickName);
		click(reset, R.id.tvNextStep);
		waitToast("昵称不能为空");
		type(reset, R.id.etRealName, "周小明");
		type(reset, R.id.etNickName, "小明");
		click(reset, R.id.tvNextStep);
		waitFor(reset::isFinishing);
		assertEquals("周小明", Accounts.byMobile(mobile).truename);
		assertEquals("小明", DBService.getUserInfo().getNickname());
	}
}
