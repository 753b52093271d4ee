/*
 * Shows the stored user's real name, nickname and mobile number from DBService, lets the first two
 * be edited and submits them through ModifyUserInfoService under the MODIFY_INFO tag. On a success
 * code dataCallBack writes the submitted values into the same UserEntity, saves it back with
 * DBService and closes. A row opens ModifyPasswordActivity for changing the password.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlelor.base.util.DBService;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.entity.UserEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.ModifyUserInfoService;
import com.lanlelor.request.HttpTagUtil;

/**
 * 我的账户
 */
public class MyAccountActivity extends BaseActivity implements
		View.OnClickListener, HttpAysnResultInterface {

	private EditText etSign;
	private EditText etName;
	private TextView tvPhone;
	/**
	 * Loaded once in initView and may be null; then the fields start empty and a successful update
	 * neither saves nor closes.
	 */
	private UserEntity user;
	/**
	 * Keeps the values actually sent so dataCallBack applies exactly those to the stored user.
	 */
	private String nickname;
	private String truename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account_activity);

		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tvTitle)).setText("我的账户");
		findViewById(R.id.back_btn).setOnClickListener(this);

		TextView tvNextStep = (TextView) findViewById(R.id.tvNextStep);
		tvNextStep.setText("完成");
		tvNextStep.setOnClickListener(this);

		etName = (EditText) findViewById(R.id.etName);
		findViewById(R.id.resetPassContainer).setOnClickListener(this);
		etSign = (EditText) findViewById(R.id.etSign);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		findViewById(R.id.background).setOnClickListener(this);

		findViewById(R.id.ivHint).setOnClickListener(this);
		user = DBService.getUserInfo();
		if (user != null) {
			// etName carries the real name and etSign the nickname; reSet reads them back with the
			// same pairing.
			etName.setText(StringUtil.formatString(user.getTruename()));
			etSign.setText(StringUtil.formatString(user.getNickname()));
			tvPhone.setText(StringUtil.formatString(user.getMobile()));
		}

	}

	// 重写onResume()
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected String getActivityName() {
		return "MyAccountActivity";
	}

	private void reSet() {
		nickname = etSign.getText().toString();
		truename = etName.getText().toString();
		// The real name is checked before the nickname; the first blank one shows its toast and
		// stops the request.
		if (StringUtil.isBlank(truename)) {
			showToastText("真实姓名不能为空");
			return;
		}
		if (StringUtil.isBlank(nickname)) {
			showToastText("昵称不能为空");
			return;
		}
		loadingDialog("正在修改");
		// Arguments go nickname first, then real name.
		new ModifyUserInfoService(this, HttpTagUtil.MODIFY_INFO,this).update(nickname, truename);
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

		case R.id.resetPassContainer:
			gotoActivity(ModifyPasswordActivity.class);
			break;
		}
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			switch ((Integer) tag) {
			case HttpTagUtil.MODIFY_INFO:
				dialogDismissNoDelay();
				if (result != null) {
					BaseInfoEntity entity = (BaseInfoEntity) result;
					// The server's message is shown for success and failure alike.
					showToastText(entity.getMessage());
					if (isSuccess(entity.getCode())) {
						// With no stored user, success only shows the message and the screen stays
						// open.
						if (user != null) {
							user.setTruename(truename);
							user.setNickname(nickname);
							DBService.saveUsrInfo(user);
							finish();
						}
					}
				}
				break;
			}
		} catch (Exception e) {
			// Errors are only printed; the local user record is left unchanged.
			e.printStackTrace();
		}

	}

}
