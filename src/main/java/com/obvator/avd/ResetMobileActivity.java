/*
 * Validates a new phone number and verification code, and runs a 60-second resend countdown on the
 * get-code button. reSet checks in order: a blank number gives a toast, a number failing isMobile
 * opens a popup that is created once and reused, and an empty code gives a toast. The countdown
 * runs as a Runnable on a Handler made when the activity is constructed. Each tick lowers the
 * count and reposts itself one second later while the count stays above zero.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.supertoasts.util.AppToast;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.popuwindow.PhoneValidatePopuwindow;

/**
 * 修改手机号
 * 
 */
public class ResetMobileActivity extends BaseActivity implements
		View.OnClickListener, PhoneValidatePopuwindow.OnComfirmListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_phone_activity);
		initView();
	}

	private TextView tvTitle, tvNextStep;

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("修改手机号");
		tvNextStep = (TextView) findViewById(R.id.tvNextStep);
		tvNextStep.setText("完成");
		tvNextStep.setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
		etVertifyCode = (EditText) findViewById(R.id.etVertifyCode);
		get_vertify_code = (TextView) findViewById(R.id.get_vertify_code);
		get_vertify_code.setOnClickListener(this);
	}

	private void reSet() {
		String phoneNumber = etPhoneNumber.getText().toString().trim();
		// The code is not trimmed and is checked with isEmpty, while the number is trimmed and
		// checked with isBlank.
		String vertifyCode = etVertifyCode.getText().toString();
		if (StringUtil.isBlank(phoneNumber)) {
			AppToast.toastMsg(this, "手机号不能为空").show();
		} else if (!StringUtil.isMobile(phoneNumber)) {
			if (phoneValidatePopuwindow == null) {
				phoneValidatePopuwindow = new PhoneValidatePopuwindow(this);
			}
			phoneValidatePopuwindow.show(this);
		} else if (StringUtil.isEmpty(vertifyCode)) {
			AppToast.toastMsg(this, "验证码不能为空").show();
		}

	}

	@Override
	protected String getActivityName() {
		return "ResetPhoneActivity";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tvNextStep:
			reSet();
			break;
		case R.id.get_vertify_code:
			// The button is disabled before the first tick so repeated taps cannot start a second
			// countdown.
			get_vertify_code.setClickable(false);
			get_vertify_code.setSelected(true);
			mHandler.post(runnable);
			break;
		}
	}

	private PhoneValidatePopuwindow phoneValidatePopuwindow;

	// 弹出窗口回调
	@Override
	public void onClose() {
		if (phoneValidatePopuwindow != null) {
			phoneValidatePopuwindow.destroy();
		}

	}

	private EditText etPhoneNumber, etVertifyCode;
	private int countDownTime = 60;
	private TextView get_vertify_code;
	private Handler mHandler = new Handler();
	/**
	 * Example: the first tick runs immediately and shows 59. Later ticks count down each second
	 * until one reaches 0 about 59 s after the tap; that tick restores the button text, re-enables
	 * the button and resets the count to 60 for the next use.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			countDownTime--;
			get_vertify_code.setText(countDownTime + "秒后重发");
			if (countDownTime > 0) {
				mHandler.postDelayed(runnable, 1000);
			} else {
				get_vertify_code.setClickable(true);
				countDownTime = 60;
				get_vertify_code.setText("获取验证码");
				get_vertify_code.setSelected(false);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removing pending posts stops the countdown from touching views after the activity is
		// destroyed.
		mHandler.removeCallbacks(runnable);
		super.onDestroy();
	}

}
