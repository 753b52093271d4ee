/*
 * Edits the stored user's real name and nickname. initView loads the user once from DBService and
 * prefills both fields, and each field has a clear button that shows only while the field has both
 * focus and text. reSet saves the entered values in fields and sends them through
 * ModifyUserInfoService. On a successful MODIFY_INFO reply, dataCallBack writes those same saved
 * values into the loaded user, stores it and closes the screen. Edits made while the request is
 * pending are therefore not saved.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
 * 修改昵称姓名
 * 
 */
public class ResetNameActivity extends BaseActivity implements View.OnClickListener,
		HttpAysnResultInterface {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_name_activity);
		initView();
	}

	private EditText etRealName, etNickName;

	private void initView() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText("修改资料");
		TextView tvNextStep = (TextView) findViewById(R.id.tvNextStep);
		tvNextStep.setText("完成");
		tvNextStep.setOnClickListener(this);
		etRealName = (EditText) findViewById(R.id.etRealName);
		etNickName = (EditText) findViewById(R.id.etNickName);
		// May be null. The fields then start empty, and a successful reply neither saves nor
		// closes the screen.
		user = DBService.getUserInfo();
		if (user != null) {
			etRealName.setText(StringUtil.formatString(user.getTruename()));
			etNickName.setText(StringUtil.formatString(user.getNickname()));
		}
		ivCancleRealName = findViewById(R.id.ivCancleRealName);
		ivCancleNickName = findViewById(R.id.ivCancleNickName);
		ivCancleRealName.setOnClickListener(this);
		ivCancleNickName.setOnClickListener(this);

		// Visibility is refreshed only when the text changes, not when focus moves between fields.
		etRealName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				refreshClearetRealNameState();

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				refreshClearetRealNameState();
			}
		});

		etNickName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				refreshClearNickNameState();
			}

			@Override
			public void afterTextChanged(Editable arg0) {

				refreshClearNickNameState();
			}
		});

	}

	private void reSet() {
		// Values are not trimmed: isBlank rejects whitespace-only input, but surrounding spaces
		// are sent and saved. The real name is checked first.
		nickname = etNickName.getText().toString();
		truename = etRealName.getText().toString();

		if (StringUtil.isBlank(truename)) {
			showToastText("真实姓名不能为空");
		} else if (StringUtil.isBlank(nickname)) {
			showToastText("昵称不能为空");
		} else {

			loadingDialog("正在修改");
			new ModifyUserInfoService(this, HttpTagUtil.MODIFY_INFO, this).update(nickname, truename);

		}

	}

	@Override
	protected String getActivityName() {
		return "ResetNameActivity";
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
		case R.id.ivCancleRealName:
			// Clearing the field fires its watcher, which hides this button because the text is
			// now empty.
			etRealName.setText("");
			break;
		case R.id.ivCancleNickName:
			etNickName.setText("");
			break;
		}
	}

	private View ivCancleRealName;
	private View ivCancleNickName;
	private UserEntity user;

	/**
	 * 设置昵称清除按钮是否可见
	 * 
	 */
	private void displayetNickName(boolean b) {
		if (b) {
			if (ivCancleNickName.getVisibility() != View.VISIBLE) {
				ivCancleNickName.setVisibility(View.VISIBLE);
			}
		} else {
			if (ivCancleNickName.getVisibility() != View.INVISIBLE) {
				ivCancleNickName.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 刷新昵称清除按钮：有焦点且有内容时才显示
	 * 
	 */
	private void refreshClearNickNameState() {
		// Example: text "Tom" with focus makes the button VISIBLE; empty text, or any text without
		// focus, makes it INVISIBLE.
		String text = etNickName.getText().toString();
		boolean isFoucs = etNickName.isFocused();

		if (!TextUtils.isEmpty(text) && isFoucs) {
			displayetNickName(true);
		} else {
			displayetNickName(false);
		}

	}

	/**
	 * 设置真实姓名清除按钮是否可见
	 * 
	 */
	private void displayetetRealName(boolean b) {
		if (b) {
			if (ivCancleRealName.getVisibility() != View.VISIBLE) {
				ivCancleRealName.setVisibility(View.VISIBLE);
			}
		} else {
			if (ivCancleRealName.getVisibility() != View.INVISIBLE) {
				ivCancleRealName.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 刷新真实姓名清除按钮：有焦点且有内容时才显示
	 * 
	 */
	private void refreshClearetRealNameState() {
		String text = etRealName.getText().toString();
		boolean isFoucs = etRealName.isFocused();
		if (!TextUtils.isEmpty(text) && isFoucs) {
			displayetetRealName(true);
		} else {
			displayetetRealName(false);
		}

	}

	private String nickname;
	private String truename;

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {

		try {
			switch ((Integer) tag) {

			case HttpTagUtil.MODIFY_INFO:
				// The dialog is dismissed before the null check, so a null reply still closes it.
				dialogDismissNoDelay();
				if (result != null) {
					BaseInfoEntity entity = (BaseInfoEntity) result;
					showToastText(entity.getMessage());
					// The server message is shown whatever the code, but the user is updated and
					// the screen closed only on success.
					if (isSuccess(entity.getCode())) {
						if (user != null) {
							user.setTruename(truename);
							user.setNickname(nickname);
							DBService.saveUsrInfo(user);
							finish();
						}

					}

				}
				break;
			default:
				break;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
