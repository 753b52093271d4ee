/*
 * Collects role, real name and sign, submits them through CompleteUserInfoService and, on success,
 * saves them into the locally stored user before opening TMainActivity. The role comes from
 * SelectRolePopuwindow through selectRole. The submit button validates the three fields in order
 * and shows a loading dialog. dataCallBack closes the dialog, then either saves and navigates or
 * shows the server message.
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
import com.lanlelor.popuwindow.SelectRolePopuwindow;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.CompleteUserInfoService;
import com.lanlelor.request.HttpTagUtil;

/**
 * 完善资料：身份、真实姓名、签名
 */
public class CompleteUserInfoActivity extends BaseActivity implements View.OnClickListener,
		SelectRolePopuwindow.OnSelectListener, HttpAysnResultInterface {
	private SelectRolePopuwindow selectRolePopuwindow;
	private TextView tvRole;
	private EditText etName;
	private EditText etSign;
	/**
	 * Stays 0 until a role is picked, which the submit check relies on.
	 */
	private int user_type;

	@Override
	protected String getActivityName() {
		return "CompleteUserInfoActivity";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complete_user_info_activity);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.tvNextStep).setOnClickListener(this);
		tvRole = (TextView) findViewById(R.id.tvRole);
		tvRole.setOnClickListener(this);
		etName = (EditText) findViewById(R.id.etName);
		etSign = (EditText) findViewById(R.id.etSign);
		selectRolePopuwindow = new SelectRolePopuwindow(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tvRole:
			hideSoftKeyboard();
			selectRolePopuwindow.show(this);
			break;
		case R.id.tvNextStep:
			String name = etName.getText().toString().trim();
			String sign = etSign.getText().toString().trim();
			// Checks run in order, so only the first missing field is reported.
			if (user_type == 0) {
				showToastText("请选择身份");
			} else if (StringUtil.isBlank(name)) {
				showToastText("姓名不能为空");
			} else if (StringUtil.isBlank(sign)) {
				showToastText("签名不能为空");
			} else {
				loadingDialog("正在提交...");
				new CompleteUserInfoService(this, HttpTagUtil.COMPLETE_INFO, this).complete(user_type, name, sign);
			}
			break;
		}
	}

	@Override
	public void selectRole(int role) {
		selectRolePopuwindow.dismiss();
		user_type = role;
		// 1 shows teacher; any other value shows student.
		tvRole.setText(role == 1 ? "老师" : "学生");
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		// Dismissed first so the dialog also closes when result is null, as on the offline path.
		dialogDismissNoDelay();
		if (result == null) {
			return;
		}
		BaseInfoEntity entity = (BaseInfoEntity) result;
		if (isSuccess(entity.getCode())) {
			UserEntity user = DBService.getUserInfo();
			user.setUser_type(user_type);
			// Name and sign are read from the fields again when the reply arrives; the sign is
			// stored as nickname.
			user.setTruename(etName.getText().toString().trim());
			user.setNickname(etSign.getText().toString().trim());
			DBService.saveUsrInfo(user);
			gotoActivityAndFinishActivity(TMainActivity.class);
		} else {
			showToastText(entity.getMessage());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The popup is closed and released along with the activity.
		selectRolePopuwindow.dismiss();
		selectRolePopuwindow.destroy();
	}
}
