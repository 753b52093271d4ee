/*
 * Shows a chat options screen with the chatter's name and memo labels and an auto-reply slide
 * switch. Both the back button and the "完成" button close the screen, and this activity listens for
 * changes to the switch.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.leaking.slideswitch.SlideSwitch;
import com.lanlelor.init.BaseActivity;

public class ChatChoiceActivity extends BaseActivity implements
		android.view.View.OnClickListener, SlideSwitch.SlideListener {

	private TextView tvChaterName;
	private TextView tvChaterMemo;

	private SlideSwitch swStartReply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_chioce_activity);
		initView();
	}

	private void initView() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText("聊天选项");
		TextView tvNextStep = (TextView) findViewById(R.id.tvNextStep);
		tvNextStep.setText("完成");
		tvNextStep.setOnClickListener(this);

		tvChaterName = (TextView) findViewById(R.id.tvChaterName);
		tvChaterMemo = (TextView) findViewById(R.id.tvChaterMemo);

		swStartReply = (SlideSwitch) findViewById(R.id.swStartReply);
		// The circle shape affects only how the switch looks; setSlideListener routes its toggles
		// to open() and close().
		swStartReply.setShapeType(SlideSwitch.SHAPE_CIRCLE);
		swStartReply.setSlideListener(this);
	}

	@Override
	protected String getActivityName() {
		return "ChatChoiceActivity";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		// Finishes exactly like the back button, without passing any result to the caller.
		case R.id.tvNextStep:
			finish();
			break;
		}
	}

	@Override
	public void open() {

	}

	@Override
	public void close() {

	}

}
