/*
 * Common base for the app's activities: registers each one with MyApplication on creation and
 * offers navigation with a slide transition, keyboard helpers, toasts, a response-code check and a
 * loading dialog. loadingDialog stores the dialog in a field that dialogDismiss or
 * dialogDismissNoDelay clear, and onDestroy dismisses any dialog still open. The animFinish flag,
 * set through setAnimFinish, decides whether finish suppresses the exit animation.
 */
package com.lanlelor.init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.base.dialog.lib.NiftyDialogBuilder;
import com.base.supertoasts.util.AppToast;
import com.obvator.avd.R;
import com.lanlelor.base.util.DensityUtil;
import com.lanlelor.builder.DialogBuilder;

/**
 * Base for activities, as BaseFragment is for fragments. The loading dialog is held per activity.
 * It is a FragmentActivity, so that BaseFragmentActivity can share these members.
 */
public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Delay in milliseconds before dialogDismiss hides the dialog; being static, a change applies
	 * to every activity at once.
	 */
	public static int DISMISS_TIME = 0;
	private NiftyDialogBuilder dialog;
	// 关闭时是否播放退出动画
	private boolean animFinish = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}

	/**
	 * 返回Activity名称，用于toString
	 */
	protected abstract String getActivityName();

	@Override
	public String toString() {
		// Falls back to the inherited toString when a subclass returns null.
		return getActivityName() == null ? super.toString() : getActivityName();
	}

	public void gotoActivity(Class<? extends Activity> activityClass) {
		startActivity(new Intent(this, activityClass));
		// Called right after startActivity so the slide-from-right pair replaces the default
		// transition.
		overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
	}

	public void gotoActivity(Class<? extends Activity> activityClass, Bundle bundle) {
		Intent intent = new Intent(this, activityClass);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
	}

	/**
	 * 跳转并关闭当前页面；可在非UI线程调用
	 */
	public void gotoActivityAndFinishActivity(final Class<? extends Activity> activityClass) {
		// Posting to the UI thread lets any thread call this; finish runs only after the next
		// activity has been started.
		runOnUiThread(new Runnable() {
			public void run() {
				gotoActivity(activityClass);
				finish();
			}
		});
	}

	public void setAnimFinish(boolean animFinish) {
		this.animFinish = animFinish;
	}

	@Override
	public void finish() {
		super.finish();
		if (!animFinish) {
			// Zero resource ids turn off the exit animation; the call has to come right after
			// super.finish to apply to this transition.
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = getCurrentFocus();
		// With no focused view there is no window token, so nothing is hidden.
		if (v != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 软键盘是否显示：可见区域比根视图矮100dp以上
	 */
	protected boolean getKeyboardState() {
		View root = getWindow().getDecorView();
		Rect r = new Rect();
		root.getWindowVisibleDisplayFrame(r);
		// Example: a 1920-pixel root with a 1100-pixel visible frame differs by 820, which exceeds
		// a 300-pixel threshold, so this returns true.
		return root.getHeight() - r.height() > DensityUtil.dip2px(this, 100);
	}

	protected void toggleKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles rather than forcing a state, so the result depends on whether the keyboard is up
		// at the time.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void showToastText(final String message) {
		// Runs the toast on the UI thread, so it can be called from any thread.
		runOnUiThread(new Runnable() {
			public void run() {
				AppToast.toastMsgCenter(getApplicationContext(), message, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 获取返回的json数据是否成功
	 */
	public boolean isSuccess(int code) {
		// Only 200 and 201 count as success; every other code, including other 2xx values, is
		// treated as failure.
		return code == 200 || code == 201;
	}

	public void loadingDialog(String loadingTxt) {
		// The field keeps only the latest dialog, so the current one should be dismissed before
		// another is opened.
		dialog = DialogBuilder.loadingDialog(this, loadingTxt);
		dialog.show();
	}

	public void dialogDismiss() {
		// new Handler() binds to the calling thread's looper, so this is meant to be called from
		// the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dialogDismissNoDelay();
			}
		}, DISMISS_TIME);
	}

	public void dialogDismissNoDelay() {
		if (dialog != null) {
			dialog.dismiss();
			// Clearing the field makes a second dismiss do nothing.
			dialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps the dialog from staying attached to a window
		// that is being destroyed.
		dialogDismissNoDelay();
		super.onDestroy();
	}
}
