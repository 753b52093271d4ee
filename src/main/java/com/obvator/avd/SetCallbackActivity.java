/*
 * Lets the user choose between two reply modes and reports the choice at once on the app-wide KVO
 * key SET_CALLBACK_MODE. The incoming mode extra sets the initial selection. Each container click
 * flips the two indicators and fires 1 or 0. Because the activity observes that same key, onEvent
 * then finishes it.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.view.View;

import com.lanlelor.base.util.KVO;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.init.MyApplication;

/**
 * 设置回应
 */
public class SetCallbackActivity extends BaseActivity implements View.OnClickListener, KVO.Observer {

	private View ivNeed;
	private View ivNotNeed;
	private int isNeedBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApplication.getInstance().getKvo().registerObserver("SET_CALLBACK_MODE", this);

		isNeedBack = getIntent().getExtras().getInt("mode");

		setContentView(R.layout.set_callback_activity);

		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().getKvo().removeObserver("SET_CALLBACK_MODE", this);
	}

	private void initView() {

		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.needContainer).setOnClickListener(this);
		findViewById(R.id.notNeedContainer).setOnClickListener(this);

		ivNeed = findViewById(R.id.ivNeed);
		ivNotNeed = findViewById(R.id.ivNotNeed);

		// Only 0 selects the not-needed indicator and any other value selects the needed one, so
		// exactly one of the two is selected.
		if (isNeedBack == 0) {
			ivNotNeed.setSelected(true);
			ivNeed.setSelected(false);
		} else {
			ivNeed.setSelected(true);
			ivNotNeed.setSelected(false);
		}

	}

	@Override
	protected String getActivityName() {
		return "SetCallbackActivity";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;

		case R.id.needContainer:
			ivNeed.setSelected(true);
			ivNotNeed.setSelected(false);

			// 1 stands for the needed option and 0 for the not-needed one, matching the mode extra
			// read in onCreate.
			MyApplication.getInstance().getKvo().fire("SET_CALLBACK_MODE", 1);

			break;

		case R.id.notNeedContainer:
			ivNotNeed.setSelected(true);
			ivNeed.setSelected(false);

			MyApplication.getInstance().getKvo().fire("SET_CALLBACK_MODE", 0);
			break;

		}
	}

	@Override
	public void onEvent(String key, Object... args) {
		finish();
	}

}
