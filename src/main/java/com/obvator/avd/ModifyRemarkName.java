/*
 * Edits the remark name for a user in a class, identified by the uid and class_id extras, and
 * returns the new name to the caller. Confirm rejects blank trimmed text, opens a loading dialog,
 * hides the keyboard and sends the name through AddMemoService under the ADD_MMEO tag.
 * dataCallBack shows the outcome and, on a success code, returns the name as extra "name" with
 * result code 1 and closes. A keyboard request is scheduled 300 ms after each onResume.
 */
package com.obvator.avd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.AddMemoService;

import java.util.Timer;
import java.util.TimerTask;
import com.lanlelor.request.HttpTagUtil;

//添加备注名
public class ModifyRemarkName extends BaseActivity implements
View.OnClickListener, HttpAysnResultInterface{

	private EditText et_remark_name;
	String remark_name ;
	private long class_id;
	private long uid; 
	/**
	 * Trimmed text last submitted, read again in dataCallBack to hand back to the caller.
	 */
	String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modiy_remark_name);

		remark_name = getIntent().getExtras().getString("remark_name");
		// Bundle.getLong gives 0 when the key is absent, so a missing class_id or uid is sent as
		// 0.
		class_id = getIntent().getExtras().getLong("class_id");
		uid = getIntent().getExtras().getLong("uid");

		init();
	}

	private void init() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText("修改备注名");
		TextView tvNextStep = (TextView) findViewById(R.id.tvNextStep);
		tvNextStep.setText("确定");
		tvNextStep.setOnClickListener(this);

		et_remark_name = (EditText) findViewById(R.id.et_remark_name);
		et_remark_name.setText(remark_name);
		// Cursor goes after the trimmed length, before any trailing spaces of the preset text.
		et_remark_name.setSelection(et_remark_name.getText().toString().trim().length());
	}

	// 重写onResume()
	@Override
	public void onResume() {
		super.onResume();
		Keyboard();
	}

	private void Keyboard() {
		// A local Timer per call, so nothing can cancel a request once it is scheduled.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et_remark_name, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 300);
	}

	private void dimssKeyboard() {
		// 得到InputMethodManager的实例
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘，开始
		imm.hideSoftInputFromWindow(et_remark_name.getWindowToken(), 0);
	}

	@Override
	protected String getActivityName() {
		return "ModifyRemarkName";
	}

	private void addMemo(String memo) {
		// The confirm branch does not hide the keyboard itself, so it is hidden here only once the
		// name passed the blank check.
		dimssKeyboard();
		AddMemoService memoService = new AddMemoService(this, HttpTagUtil.ADD_MMEO, this);
		memoService.add(class_id, uid, memo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			dimssKeyboard();
			finish();
			break;

		case R.id.tvNextStep:
			Success();
			break;
		}

	}

	private void Success() {
		name = et_remark_name.getText().toString().trim();
		// Blank input shows a toast and returns with the keyboard still open and no request sent.
		if (StringUtil.isBlank(name)) {
			showToastText("备注名不能为空");
			return;
		}
		// This dialog is dismissed in dataCallBack when the ADD_MMEO answer arrives.
		loadingDialog("正在提交");
		addMemo(name);
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			switch ((Integer) tag) {
			case HttpTagUtil.ADD_MMEO: // 添加备注
				dialogDismissNoDelay();
				if (result != null) {
					BaseInfoEntity entity = (BaseInfoEntity) result;
					// Success shows a fixed text; otherwise the server's message is shown and the
					// screen stays open.
					showToastText(isSuccess(entity.getCode()) ? "修改成功!" : entity.getMessage());
					if (isSuccess(entity.getCode())) {

						Intent intent = new Intent();
						intent.putExtra("name", name);
						// Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK (-1), so
						// the caller has to test for 1.
						setResult(1, intent);	
						finish();
					}
				}
				break;
			}
		} catch (Exception e) {
			// Errors are only printed and the screen stays as it is.
			e.printStackTrace();
		}
	}

}
