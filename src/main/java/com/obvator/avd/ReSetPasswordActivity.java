/*
 * Starts a password reset: the user enters a phone number, requests a verification code, then
 * submits the number and code for checking. Requesting a code starts a 60-second countdown on the
 * main-thread Handler that keeps the button disabled. A successful check opens
 * ReSetPasswordActivity1 with the number and code. A Timer raises the soft keyboard for the phone
 * field 300 ms after creation and after each resume, and onPause cancels it.
 */
package com.obvator.avd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.base.supertoasts.util.AppToast;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.popuwindow.PhoneValidatePopuwindow;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.GetForgetCodeService;
import com.lanlelor.service.PasswordService;
import com.wheel.widget.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;
import com.lanlelor.request.HttpTagUtil;

public class ReSetPasswordActivity extends BaseActivity implements
		View.OnClickListener, PhoneValidatePopuwindow.OnComfirmListener, HttpAysnResultInterface {

	private ClearEditText etPhoneNumber, etVertifyCode;
	private TextView get_vertify_code, tv_next;
	/**
	 * Set by getNext and read in dataCallBack, so the next screen receives the values that were
	 * submitted.
	 */
	String mobile, vertifyCode;
	/**
	 * Seconds left before another code can be requested; reset to 60 when the countdown ends.
	 */
	private int countDownTime = 60;
	private Handler mHandler = new Handler();
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

			// Decrements before displaying, so the first tick shows 59. When the count reaches 0
			// the else branch replaces the text at once, leaving 1 as the last number seen.
			get_vertify_code.setText((--countDownTime) + "秒后重发");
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
		// Stops pending ticks so the runnable does not update views after the activity is
		// destroyed.
		mHandler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password_activity);
		init();
		Keyboard();
	}

	private void init() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		tv_next = (TextView) findViewById(R.id.tv_next);
		etVertifyCode = (ClearEditText) findViewById(R.id.etVertifyCode);
		etPhoneNumber = (ClearEditText) findViewById(R.id.etPhoneNumber);
		get_vertify_code = (TextView) findViewById(R.id.get_vertify_code);
		get_vertify_code.setOnClickListener(this);
		tv_next.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Keyboard();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the pending keyboard request, and onResume schedules a new one; Keyboard already
		// set timer in onCreate, so it is non-null here.
		timer.cancel();
	}

	private Timer timer;

	/**
	 * 延时弹出软键盘; a request still pending (onCreate's) is cancelled first.
	 */
	private void Keyboard() {

		if (timer != null) timer.cancel();
		// A cancelled Timer cannot schedule again, so a new one is created each time.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			// The TimerTask runs on the Timer's background thread, not the main thread.
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etPhoneNumber, InputMethodManager.SHOW_FORCED);
				inputManager
						.toggleSoftInput(InputMethodManager.SHOW_FORCED,
								InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 300);
	}

	@Override
	protected String getActivityName() {
		return "ReSetPasswordActivity";
	}

	/*
	 * 获取验证码
	 */
	private void getCode() {
		String mobile = etPhoneNumber.getText().toString().trim();
		String vertifyCode = etVertifyCode.getText().toString();
		if (StringUtil.isBlank(mobile)) {
			AppToast.toastMsg(this, "手机号不能为空").show();
		} else if (!StringUtil.isMobile(mobile)) {
			AppToast.toastMsg(this, "手机号格式不正确").show();
		} else {
			new GetForgetCodeService(ReSetPasswordActivity.this,
					HttpTagUtil.GET_RESET_CODE, this).getCode(mobile);
			// The button is locked and the countdown starts as soon as the request is sent,
			// without waiting for the server's reply.
			get_vertify_code.setClickable(false);
			get_vertify_code.setSelected(true);
			mHandler.post(runnable);
		}
	}

	/*
	 * 找回-提交
	 */
	private void getNext() {
		mobile = etPhoneNumber.getText().toString().trim();
		vertifyCode = etVertifyCode.getText().toString();
		if (StringUtil.isBlank(mobile)) {
			AppToast.toastMsg(this, "手机号不能为空").show();
		} else if (!StringUtil.isMobile(mobile)) {
			AppToast.toastMsg(this, "手机号格式不正确").show();
		} else if (StringUtil.isEmpty(vertifyCode)) {
			AppToast.toastMsg(this, "验证码不能为空").show();
		} else {
			new PasswordService(ReSetPasswordActivity.this,
					HttpTagUtil.REGISTPASSWORD_NUMBER, this).checkCode(mobile,
					vertifyCode);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.get_vertify_code:
			getCode();
			break;
		case R.id.tv_next:
			getNext();
			break;
		default:
			break;
		}
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			int requestCode = (Integer) tag;
			switch (requestCode) {
			case HttpTagUtil.GET_RESET_CODE:
				if (result != null) {
					BaseInfoEntity en = (BaseInfoEntity) result;
					// Only a failure is reported here; on success the countdown already running is
					// the only feedback.
					if (!isSuccess(en.getCode())) {
						showToastText(en.getMessage());
					}
				}
				break;
			case HttpTagUtil.REGISTPASSWORD_NUMBER:
				if (result != null) {
					BaseInfoEntity en = (BaseInfoEntity) result;
					if (isSuccess(en.getCode())) {
						// The next screen is started, but this one stays open beneath it.
						Intent intent = new Intent(this,
								ReSetPasswordActivity1.class);
						intent.putExtra("phoneNumber", mobile);
						intent.putExtra("vertifyCode", vertifyCode);

						startActivity(intent);
					} else
						showToastText(en.getMessage());
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClose() {
	}
}
