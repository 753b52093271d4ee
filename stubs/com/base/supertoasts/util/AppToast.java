// Stand-in for the SuperToasts-based AppToast helper (com.base.supertoasts.util): plain Toasts.
package com.base.supertoasts.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class AppToast {

	public static Toast toastMsg(Context context, String msg) {
		return toastMsg(context, msg, Toast.LENGTH_SHORT);
	}

	/** duration: Toast.LENGTH_SHORT (0) or LENGTH_LONG (1) */
	public static Toast toastMsg(Context context, String msg, int duration) {
		return Toast.makeText(context, msg, duration);
	}

	public static Toast toastMsgCenter(Context context, String msg) {
		return toastMsgCenter(context, msg, Toast.LENGTH_SHORT);
	}

	public static Toast toastMsgCenter(Context context, String msg, int duration) {
		Toast toast = Toast.makeText(context, msg, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}
}
