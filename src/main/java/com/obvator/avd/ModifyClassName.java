/*
 * Lets the user rename a class and returns the new name to the screen that opened it. onCreate
 * reads class_id and class_name from the launching intent's extras, fills the edit box and
 * schedules the soft keyboard. Tapping confirm hides the keyboard, rejects blank text and sends
 * the trimmed name with the class id through ModifyClassNameService, which answers in dataCallBack
 * under the same tag. On a success code the name goes back as extra "name" with RESULT_OK and the
 * screen closes. Keyboard and onPause share the timer field so a pending keyboard request can be
 * cancelled.
 */
package com.obvator.avd;

import android.app.Activity;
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
import com.lanlelor.service.ModifyClassNameService;

import java.util.Timer;
import java.util.TimerTask;
import com.lanlelor.request.HttpTagUtil;

//修改班级名称
public class ModifyClassName extends BaseActivity implements
View.OnClickListener, HttpAysnResultInterface{

	private EditText et_class_name;
	String class_name ;
	String class_id;
	/**
	 * Holds the trimmed text last submitted; dataCallBack reads it again to return it to the
	 * caller.
	 */
	String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modiy_class_name);

		// The launching intent must carry extras, since getExtras() is used without a null check.
		class_id = getIntent().getExtras().getString("class_id");
		class_name = getIntent().getExtras().getString("class_name");

		init();
		Keyboard();
	}

	private void init() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText("修改班级名称");

		TextView tvNextStep = (TextView) findViewById(R.id.tvNextStep);
		tvNextStep.setText("确定");
		tvNextStep.setOnClickListener(this);

		et_class_name = (EditText) findViewById(R.id.et_class_name);
		et_class_name.setText(class_name);
		// Puts the cursor after the trimmed length, e.g. "Class 3 " (8 chars) leaves the cursor at
		// 7, before the trailing space.
		et_class_name.setSelection(et_class_name.getText().toString().trim().length());
	}

	@Override
	protected String getActivityName() {
		return "ModifyClassName";
	}

	// 重写onResume()
	@Override
	public void onResume() {
		super.onResume();
		Keyboard();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Keyboard has already run from onCreate, so the timer is set by the time onPause is
		// reached.
		timer.cancel();
	}

	private Timer timer;

	private void Keyboard() {
		// Drops a request still waiting from an earlier call before a new Timer replaces the
		// reference.
		if (timer != null) timer.cancel();
		timer = new Timer();
		// Asks for the soft keyboard 300 ms later, on the timer's own thread. This is called from
		// both onCreate and onResume; the pending request is cancelled, so a first start makes one.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et_class_name, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 300);
	}

	/**
	 * Hides the keyboard using the edit box's window token; both buttons call this before leaving
	 * or submitting.
	 */
	private void dimssKeyboard() {
		// 得到InputMethodManager的实例
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘，开始
		imm.hideSoftInputFromWindow(et_class_name.getWindowToken(), 0);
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
			Success();
			break;
		}

	}

	private void Success() {
		name = et_class_name.getText().toString().trim();
		// A blank name only shows a toast and returns, so no request is sent.
		if (StringUtil.isBlank(name)) {
			showToastText("修改班级名称不能为空");
			return;
		}

		// The tag passed here comes back as the tag argument of dataCallBack, which picks the
		// branch below.
		new ModifyClassNameService(this, HttpTagUtil.MODIFY_CLASS_NAME_INFO, this)
				.modify(name, class_id);
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			switch ((Integer) tag) {
			case HttpTagUtil.MODIFY_CLASS_NAME_INFO:
				dialogDismissNoDelay();
				if (result != null) {
					BaseInfoEntity entity = (BaseInfoEntity) result;
					// Success shows a fixed text; any other code shows the server's message and
					// keeps the screen open for another try.
					showToastText(isSuccess(entity.getCode()) ? "修改班级名称成功!" : entity.getMessage());

					if (isSuccess(entity.getCode())) {
						Intent intent = new Intent();
						intent.putExtra("name", name);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
				break;

			}
		} catch (Exception e) {
			// A failed cast or other error is only printed, so the screen stays as it is.
			e.printStackTrace();
		}

	}

}
