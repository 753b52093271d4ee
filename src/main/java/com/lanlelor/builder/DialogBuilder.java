/*
 * Builds preconfigured NiftyDialogBuilder dialogs for the app: an exit confirmation, generic one-
 * and two-button prompts, update download prompts, an install prompt and a loading indicator. Most
 * methods inflate a layout and put the caller's text into its TextView. Each then configures the
 * builder from NiftyDialogBuilder.getInstance with no title or message, a fade-in effect and no
 * cancel on outside touch. The builder is returned without being shown, so the caller attaches
 * button listeners and shows it.
 */
package com.lanlelor.builder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.dialog.lib.Effectstype;
import com.base.dialog.lib.NiftyDialogBuilder;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.obvator.avd.R;

/**
 * 提示语框的builder
 */
public class DialogBuilder {
	/**
	 * Public static slot read back by getNumberProgressBar; it is null until some caller assigns
	 * it.
	 */
	public static NumberProgressBar number_progress_bar;
	
	/**
	 * 退出应用确认框 builder
	 * 
	 * @param activity
	 * @return
	 */
	public static NiftyDialogBuilder exitAppDialogBuilder(Activity activity) {
		// Unlike the other methods, this one passes a layout id to setCustomView instead of an
		// inflated view, so the text view keeps whatever the layout itself defines.
		NiftyDialogBuilder dialog = NiftyDialogBuilder
				.getInstance(activity);
		dialog.withTitle(null).withMessage(null)
				.withMessageColor("#FFFFFFFF")
				.isCancelableOnTouchOutside(false).withEffect(Effectstype.Fadein)
				.setCustomView(R.layout.dialog_exit_app, activity).withButton1Text(activity.getResources().getString(R.string.ok_str))
				.withButton2Text(activity.getResources().getString(R.string.cancel_str));
		return dialog;
	}
	
	
	/**
	 * Reuses the exit layout as a generic OK/Cancel prompt; the layout must contain a TextView
	 * with id text, or findViewById returns null and setText throws.
	 */
	public static NiftyDialogBuilder twoBtnDialogBuilder(Activity activity,String text) {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.dialog_exit_app, null);
		TextView txtTextView = (TextView) view.findViewById(R.id.text);
		txtTextView.setText(text);
		NiftyDialogBuilder dialog = NiftyDialogBuilder
				.getInstance(activity);
		dialog.withTitle(null).withMessage(null)
				.withMessageColor("#FFFFFFFF")
				.isCancelableOnTouchOutside(false).withEffect(Effectstype.Fadein)
				.setCustomView(view, activity).withButton1Text(activity.getResources().getString(R.string.ok_str))
				.withButton2Text(activity.getResources().getString(R.string.cancel_str));
		return dialog;
	}
	
	
	/**
	 * Single-button variant in which the caption comes from the caller instead of the OK string,
	 * and no second button is configured.
	 */
	public static NiftyDialogBuilder oneBtnDialogBuilder(Activity activity,String text,String btnText) {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.dialog_exit_app, null);
		TextView txtTextView = (TextView) view.findViewById(R.id.text);
		txtTextView.setText(text);
		NiftyDialogBuilder dialog = NiftyDialogBuilder
				.getInstance(activity);
		dialog.withTitle(null).withMessage(null)
				.withMessageColor("#FFFFFFFF")
				.isCancelableOnTouchOutside(false).withEffect(Effectstype.Fadein)
				.setCustomView(view, activity).withButton1Text(btnText);
		return dialog;
	}
	
	
	/**
	 * Uses the update layout with both OK and Cancel, so the user may skip the download.
	 */
	public static NiftyDialogBuilder downloadDialogBuilder(Activity activity,String text){
		View view = LayoutInflater.from(activity).inflate(
				R.layout.update_dialog_with_two_button, null);
		TextView txtTextView = (TextView) view.findViewById(R.id.text);
		txtTextView.setText(text);
		NiftyDialogBuilder dialog = NiftyDialogBuilder
				.getInstance(activity);
		dialog.withTitle(null).withMessage(null)
				.withMessageColor("#FFFFFFFF")
				.isCancelableOnTouchOutside(false).withEffect(Effectstype.Fadein)
				.setCustomView(view, activity).withButton1Text(activity.getResources().getString(R.string.ok_str))
				.withButton2Text(activity.getResources().getString(R.string.cancel_str));
		return dialog;
	}
	
	
	/**
	 * Forced-update variant with the same layout but only the OK button, so the prompt has no
	 * cancel button and outside taps do not dismiss it either.
	 */
	public static NiftyDialogBuilder downloadDialogBuilderForce(Activity activity,String text){
		View view = LayoutInflater.from(activity).inflate(
				R.layout.update_dialog_with_two_button, null);
		
		TextView txtTextView = (TextView) view.findViewById(R.id.text);
		txtTextView.setText(text);
		
		NiftyDialogBuilder dialog = NiftyDialogBuilder
				.getInstance(activity);
		dialog.withTitle(null).withMessage(null)
				.withMessageColor("#FFFFFFFF")
				.isCancelableOnTouchOutside(false).withEffect(Effectstype.Fadein)
				.setCustomView(view, activity).withButton1Text(activity.getResources().getString(R.string.ok_str));
		return dialog;
	}
	
	/**
	 * Single button labelled with the install string, shown on the exit layout.
	 */
	public static NiftyDialogBuilder installDialogBuilderNoCancel(Activity activity,String text) {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.dialog_exit_app, null);
		
		TextView txtTextView = (TextView) view.findViewById(R.id.text);
		txtTextView.setText(text);
		
		NiftyDialogBuilder dialog = NiftyDialogBuilder
				.getInstance(activity);
		dialog.withTitle(null).withMessage(null)
				.withMessageColor("#FFFFFFFF")
				.isCancelableOnTouchOutside(false).withEffect(Effectstype.Fadein)
				.setCustomView(view, activity).withButton1Text(activity.getResources().getString(R.string.install_str));
		return dialog;
	}
	
	
	/**
	 * Returns the static field as last assigned, or null if nothing has set it.
	 */
	public static NumberProgressBar getNumberProgressBar(){
		return number_progress_bar;
	}
	
	/**
	 * 加载中提示dialog builder
	 * @param activity
	 * @param loadingTxt
	 * @return
	 */
	public static NiftyDialogBuilder loadingDialog(Activity activity,String loadingTxt) {
		// Uses the getInstance overload that takes a layout id, giving the loading dialog its own
		// base layout; unlike the other dialogs it sets withDuration(100) and adds no buttons.
		NiftyDialogBuilder dialog = NiftyDialogBuilder
				.getInstance(activity, R.layout.dialog_loading_layout);
		
		View text = LayoutInflater.from(activity).inflate(
				R.layout.dialog_loading_view, null);
		// In this layout the text view's id is loading_text, not text as in the prompt layouts.
		TextView t = (TextView)text.findViewById(R.id.loading_text);
		t.setText(loadingTxt);
		
		dialog.withTitle(null).withMessage(null)
				.withEffect(Effectstype.Fadein)
				.withDuration(100).isCancelableOnTouchOutside(false)
				.setCustomView(text, activity);
		
		
		return dialog;
	}
}
