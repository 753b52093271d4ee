/*
 * Shows the about screen with a back button that closes it.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanlelor.init.BaseActivity;

/**
 * 关于
 */
public class AboutObvaTor extends BaseActivity implements View.OnClickListener {

	@Override
	protected String getActivityName() {
		return "AboutObvaTor";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_obvator);
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText("关于");
	}

	@Override
	public void onClick(View v) {
		// Only back_btn gets this listener, so any click finishes the screen.
		finish();
	}
}
