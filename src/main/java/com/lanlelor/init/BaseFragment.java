/*
 * Base class for fragments that keeps the attached activity and builds helpers on it. The helpers
 * start activities with a right-to-left slide animation, convert between dp and px, hide the
 * keyboard, show toasts and manage one dialog. The activity field is set in onAttach, which runs
 * before onCreate, so onCreate can register that activity with the application's list. The dialog
 * field is static, so the loading and exit dialogs of every fragment share one slot, and any
 * instance's dismiss closes whichever dialog is stored there.
 */
package com.lanlelor.init;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.base.dialog.lib.NiftyDialogBuilder;
import com.base.supertoasts.util.AppToast;
import com.obvator.avd.R;
import com.lanlelor.builder.DialogBuilder;

public abstract class BaseFragment extends Fragment {
	/**
	 * Null until onAttach; every helper that uses it must run after the fragment is attached.
	 */
	public Activity activity;
	public static final String TAG = "BaseFragmentActivity";
	public static Typeface mFace = null;
	/**
	 * With 0, dialogDismiss still posts the dismissal, so it runs after the current main-thread
	 * message rather than at once.
	 */
	public static int DISMISS_TIME = 0;
	public Resources resources;
	/**
	 * Each call to loadingDialog or dialog_Exit replaces this reference; the dismiss helpers close
	 * whatever dialog it holds and then set it to null.
	 */
	public static NiftyDialogBuilder dialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// addActivity ignores null, which covers a fragment that is not attached.
		MyApplication.getInstance().addActivity(activity);
		hideTitlebar();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	public void hideTitlebar() {
	};

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5f before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives
		// 4.5+0.5=5.0, so 5.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 5px at density 1.5 gives 3.33+0.5=3.83, so 3.
		return (int) (pxValue / scale + 0.5f);
	}

	public void gotoActivity(Class<? extends Activity> activityClass) {
		Intent intent = new Intent(activity, activityClass);
		startActivity(intent);
		// overridePendingTransition must follow startActivity for the slide to apply to this
		// start.
		activity.overridePendingTransition(R.anim.activity_enter_from_right,
				R.anim.activity_exit_to_left);
	}
	
	public void gotoActivityWithoutAnim(Class<? extends Activity> activityClass) {
		Intent intent = new Intent(activity, activityClass);
		startActivity(intent);
	}

	public void gotoActivity(Class<? extends Activity> activityClass,
			Bundle bundle) {
		Intent intent = new Intent(activity, activityClass);
		intent.putExtras(bundle);
		startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_enter_from_right,
				R.anim.activity_exit_to_left);

	}

	protected void gotoActivityForResult(
			Class<? extends Activity> activityClass, Bundle bundle,
			int requestCode) {
		Intent intent = new Intent(activity, activityClass);
		intent.putExtras(bundle);
		// The fragment's own startActivityForResult is used so that the result is delivered to the
		// fragment's onActivityResult.
		startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.activity_enter_from_right,
				R.anim.activity_exit_to_left);
	}

	/**
	 * 返回Fragment名称，用于toString
	 */
	protected abstract String getFragmentName();

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view, nothing is hidden.
		View v = activity.getCurrentFocus();
		if (v != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 提示
	 */
	protected void showMessage(String message, String btnTitle) {
		new AlertDialog.Builder(activity).setMessage(message)
				.setNegativeButton(btnTitle, null).create().show();
	}

	public void showToastText(final String message) {
		// Posting to the UI thread lets network or SDK callbacks on other threads call this method
		// directly.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AppToast.toastMsgCenter(
						activity.getApplicationContext(),
						message, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public String toString() {
		return getFragmentName();
	};

	/**
	 * 获取返回的json数据是否成功
	 */
	public boolean isSuccess(int code) {
		// Only 200 and 201 count as success; for example, 204 or 404 return false.
		return code == 200 || code == 201;
	}

	/**
	 * 
	 * @Description 退出
	 */
	public void dialog_Exit() {
		dialog = DialogBuilder
				.exitAppDialogBuilder(activity)
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The static field is read at click time, so it dismisses whatever dialog
						// is stored then before the whole app exits.
						dialog.dismiss();
						MyApplication.getInstance().exit();
					}
				})
				.setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	public void loadingDialog(String loadingTxt) {
		dialog = DialogBuilder.loadingDialog(
				activity, loadingTxt);
		dialog.show();
	}

	public void dialogDismiss() {
		// new Handler() binds to the calling thread's looper, so this method must be called from a
		// thread that has one, normally the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		}, DISMISS_TIME);
	}

	public void dialogDismissNoDelay() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

}
