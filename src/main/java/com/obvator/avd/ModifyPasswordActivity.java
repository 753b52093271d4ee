/*
 * Collects the old password, a new one and its repeat, checks them locally and submits them
 * through ModifyPasswordService. The answer arrives in dataCallBack under the MODIFY_PASSWORD tag:
 * the server's message is always shown, and only a success code closes the screen. Each onResume
 * schedules a keyboard request 300 ms later aimed at the old-password field.
 */
package com.obvator.avd;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.ModifyPasswordService;

import java.util.Timer;
import java.util.TimerTask;
import com.lanlelor.request.HttpTagUtil;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity implements
		View.OnClickListener, HttpAysnResultInterface {

	private EditText etOldPass;
	private EditText etNewPass;
	private EditText etReNewPass;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password_activity);

		initView();
	}

	private void initView() {
		findViewById(R.id.back_btn).setOnClickListener(this);

		TextView tvNextStep = (TextView) findViewById(R.id.tvNextStep);
		tvNextStep.setText("完成");
		tvNextStep.setOnClickListener(this);

		etOldPass = (EditText) findViewById(R.id.etOldPass);
		etNewPass = (EditText) findViewById(R.id.etNewPass);
		etReNewPass = (EditText) findViewById(R.id.etReNewPass);
	}

	private void modify() {
		// Values are not trimmed, so spaces count as part of a password; isBlank alone decides
		// what is empty.
		String old_password = etOldPass.getText().toString();
		String new_password = etNewPass.getText().toString();
		String re_password = etReNewPass.getText().toString();

		// Checks run in order old, new, repeat, match, and the first failure shows its toast and
		// stops; e.g. new "abc1" with repeat "abc2" passes the blank checks and fails the match.
		if (StringUtil.isBlank(old_password)) {
			showToastText("请输入旧密码");
			return;
		}

		if (StringUtil.isBlank(new_password)) {
			showToastText("请输入新密码");
			return;
		}
		if (StringUtil.isBlank(re_password)) {
			showToastText("请再输入新密码");
			return;
		}
		if (!new_password.equals(re_password)) {
			showToastText("两次输入的密码不一致，请重新输入");
			return;
		}

		// The loading dialog opened here is dismissed in dataCallBack when the answer comes back.
		loadingDialog("正在修改");
		// The repeat is sent too, and by now it equals the new password.
		new ModifyPasswordService(this, HttpTagUtil.MODIFY_PASSWORD, this)
				.modifyaction(old_password, new_password, re_password);

	}
	
	
	// 重写onResume()
	@Override
	public void onResume() {
		super.onResume();
		Keyboard();
	}
	
	private void Keyboard() {
		// Each call makes its own Timer kept only in this method, so a scheduled request cannot be
		// cancelled from elsewhere.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etOldPass, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 300);
	}
	
	private void dimssKeyboard() {
		// 得到InputMethodManager的实例
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘，开始
		imm.hideSoftInputFromWindow(etOldPass.getWindowToken(), 0);
	}



	@Override
	protected String getActivityName() {
		return "ModifyPasswordActivity";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			dimssKeyboard();
			finish();
			break;
		case R.id.tvNextStep:
			dimssKeyboard();
			modify();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			switch ((Integer) tag) {
			case HttpTagUtil.MODIFY_PASSWORD:
				dialogDismissNoDelay();
				if (result != null) {
					BaseInfoEntity entity = (BaseInfoEntity) result;
					showToastText(entity.getMessage());
					// On failure the inputs stay filled so the user can correct them.
					if (isSuccess(entity.getCode())) {
						finish();
					}
				}
				break;
			}
		} catch (Exception e) {
			// Errors are only printed; the dialog may already be dismissed and the screen stays
			// open.
			e.printStackTrace();
		}

	}
	
	
	

}
