package com.obvator.avd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshListView;
import com.easemob.chat.EMChatManager;
import com.easemob.EMCallBack;
import com.google.gson.Gson;
import com.lanlelor.base.util.DBService;
import com.lanlelor.entity.UserEntity;
import com.lanlelor.init.MyApplication;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Base of the app's tests: the stand-in server runs in this JVM (or is already running), and the
 * helpers let the main looper run until what a user waits for has happened.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private static int mobiles = (int) (System.nanoTime() % 1000) * 10000;

	/** Starts the server in this JVM, waiting while another test run holds its port; with -Dstub.external the
	 * README's start command runs it as its own program. */
	@Before
	public void startServer() throws InterruptedException {
		for (int i = 0; !Boolean.getBoolean("stub.external"); i++) {
			try {
				StubServer.start();
				return;
			} catch (RuntimeException portTaken) {
				assertTrue("port " + StubServer.port() + " stays taken", i < 600);
				Thread.sleep(1000);
			}
		}
	}

	/** Runs the main looper until the condition holds (the HTTP and push threads post to it). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} catch (RuntimeException | AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until the activity starts another one, and returns that intent. */
	public static Intent nextStarted(final Activity a) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits until this toast is the latest one. */
	public static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the screen that this intent opens. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Intent intent) {
		try {
			return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(View root, int id) {
		assertTrue(root.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	/** Logs in, starts the main screen and shows one of its tabs (R.id.rbClass, rbChat, rbCampus, rbMine). */
	public static ActivityController<TMainActivity> mainTab(String mobile, int tab) {
		loginAs(mobile);
		ActivityController<TMainActivity> main = Robolectric.buildActivity(TMainActivity.class).setup();
		((RadioButton) main.get().findViewById(tab)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The pull-to-refresh list of the tab shown (the other tabs' views are hidden). */
	public static ListView tabList(TMainActivity main) {
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tab_container);
		for (int i = 0;; i++)
			if (tabs.getChildAt(i).getVisibility() == View.VISIBLE)
				return list(tabs.getChildAt(i));
	}

	/** The pull-to-refresh list in this view. */
	public static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.pull_to_listView)).getRefreshableView();
	}

	/** Rows below the list's headers. */
	public static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	public static void pick(ListView list, int row) {
		list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text a row shows in this view. */
	public static String text(ListView list, int row, int id) {
		View v = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Waits until the screen opened from another closes, and hands its result back. */
	public static void returnTo(Activity from, Intent opened, Activity screen) {
		waitFor(screen::isFinishing);
		shadowOf(from).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Clicks a view of the latest dialog (the bottom action sheets). */
	public static void clickDialog(int id) {
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
	}

	/** A mobile number nobody has used in this run. */
	public static String newMobile() {
		return String.valueOf(13900000000L + (++mobiles));
	}

	/** Sends one action to the stand-in server as the given token, and returns the reply. */
	public static String call(String token, String json) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.port() + "/").openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Authorization", "Token " + token);
			OutputStream out = c.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), "UTF-8");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String token(String mobile) {
		return call("", "{action:'login',mobile:'" + mobile + "',password:'123456'}").replaceAll(".*\"token\":\"([^\"]*)\".*", "$1");
	}

	/** Registers an account through the server (the register screens have their own test). */
	public static String register(int userType, String name) {
		String mobile = newMobile();
		call("", "{action:'getRegCode',mobile:'" + mobile + "'}");
		call("", "{action:'register',mobile:'" + mobile + "',verify_code:'" + StubServer.smsCode(mobile)
				+ "',password:'123456',user_type:" + userType + ",truename:'" + name + "',nickname:'" + name + "的签名'}");
		return mobile;
	}

	/** Logs in as the app does after LoginActivity3: the stored user and the IM session. */
	public static UserEntity loginAs(String mobile) {
		UserEntity user = new Gson().fromJson(call("", "{action:'login',mobile:'" + mobile + "',password:'123456'}"),
				UserEntity.class);
		DBService.saveUsrInfo(user);
		EMChatManager.getInstance().login(user.getHx_username(), user.getHx_password(), new EMCallBack() {
			public void onSuccess() {
				MyApplication.getInstance().setUserName(user.getHx_username());
				MyApplication.getInstance().setPassword(user.getHx_password());
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		return user;
	}
}
