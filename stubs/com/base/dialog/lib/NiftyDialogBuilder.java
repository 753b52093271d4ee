// Stand-in for NiftyDialogEffects' NiftyDialogBuilder (com.base.dialog.lib): a Dialog set up by chained calls.
package com.base.dialog.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Built in code: title, message, the custom view, then button 1 and button 2. Each part is hidden
 * until it is given. getInstance(context, layoutRes) inflates layoutRes (its root must be a
 * ViewGroup) as the frame the custom view goes into.
 */
public class NiftyDialogBuilder extends Dialog {
	private final LinearLayout root;
	private final TextView title;
	private final TextView message;
	private final ViewGroup custom;
	private final Button button1;
	private final Button button2;
	private Effectstype effect;
	private int duration = 300;

	private NiftyDialogBuilder(Context context, int layoutRes) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		title = new TextView(context);
		title.setTextSize(18);
		message = new TextView(context);
		custom = layoutRes != 0
				? (ViewGroup) LayoutInflater.from(context).inflate(layoutRes, root, false)
				: new FrameLayout(context);
		LinearLayout buttons = new LinearLayout(context);
		button1 = new Button(context);
		button2 = new Button(context);
		for (View v : new View[] { title, message, custom, buttons }) {
			root.addView(v);
		}
		for (Button b : new Button[] { button1, button2 }) {
			b.setVisibility(View.GONE);
			buttons.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		title.setVisibility(View.GONE);
		message.setVisibility(View.GONE);
		setContentView(root);
	}

	/**
	 * Each call builds a new dialog here; the library's getInstance instead keeps a static
	 * instance and returns it on later calls.
	 */
	public static NiftyDialogBuilder getInstance(Context context) {
		return new NiftyDialogBuilder(context, 0);
	}

	public static NiftyDialogBuilder getInstance(Context context, int layoutRes) {
		return new NiftyDialogBuilder(context, layoutRes);
	}

	public NiftyDialogBuilder withTitle(CharSequence text) {
		title.setText(text);
		title.setVisibility(text == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder withMessage(CharSequence text) {
		message.setText(text);
		message.setVisibility(text == null ? View.GONE : View.VISIBLE);
		return this;
	}

	/** colour as "#AARRGGBB" */
	public NiftyDialogBuilder withMessageColor(String color) {
		message.setTextColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype effect) {
		this.effect = effect;
		return this;
	}

	/** effect length in ms */
	public NiftyDialogBuilder withDuration(int duration) {
		this.duration = duration;
		return this;
	}

	public NiftyDialogBuilder setCustomView(int layoutRes, Context context) {
		custom.removeAllViews();
		LayoutInflater.from(context).inflate(layoutRes, custom, true);
		return this;
	}

	public NiftyDialogBuilder setCustomView(View view, Context context) {
		custom.removeAllViews();
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		custom.addView(view);
		return this;
	}

	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		button1.setText(text);
		button1.setVisibility(View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		button2.setText(text);
		button2.setVisibility(View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
		button1.setOnClickListener(listener);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
		button2.setOnClickListener(listener);
		return this;
	}

	public Button getButton1() {
		return button1;
	}

	public Button getButton2() {
		return button2;
	}

	@Override
	public void show() {
		super.show();
		if (effect == Effectstype.Fadein) {
			root.setAlpha(0f);
			root.animate().alpha(1f).setDuration(duration);
		}
	}
}
