/*
 * Screen for creating a class: the user types a class name and a class code, and the confirm
 * button validates both and sends a create request whose reply arrives in dataCallBack. Each text
 * field has a clear icon, and the text watchers recompute its visibility on every edit. A Timer
 * brings up the soft keyboard 300 ms after create or resume and is cancelled on pause. The loading
 * dialog opened before the request is closed by the CREATE_CLASS callback, and the screen finishes
 * only when the server's code counts as success.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.leaking.slideswitch.SlideSwitch;
import com.lanlelor.base.util.DBService;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.CreateClassService;

import java.util.Timer;
import java.util.TimerTask;
import com.lanlelor.request.HttpTagUtil;

public class AddClassActivity extends BaseActivity implements View.OnClickListener,
		HttpAysnResultInterface {
	
	private EditText etClassName;
	private EditText etClassCode;
	private View ivCancleInputName;
	private View ivCancleInputCode;
	private SlideSwitch sw_chat_open;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_class_activity);
		initView();
		Keyboard();
	}

	private void initView() {
		
		findViewById(R.id.tvCancle).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText("创建班级");
		TextView tvconfirm = (TextView) findViewById(R.id.tvconfirm);
		tvconfirm.setOnClickListener(this);
		
		etClassName = (EditText) findViewById(R.id.etClassName);//班级名字
		etClassCode = (EditText) findViewById(R.id.etClassCode);//班级代码
		
		ivCancleInputName = findViewById(R.id.ivCancleInputName);//跟上面搭配使用是用来清除现有字符的
		ivCancleInputName.setOnClickListener(this);
		
		ivCancleInputCode = findViewById(R.id.ivCancleInputCode);
		ivCancleInputCode.setOnClickListener(this);
		
		sw_chat_open = (SlideSwitch) findViewById(R.id.sw_chat_open);
		sw_chat_open.setShapeType(SlideSwitch.SHAPE_CIRCLE);
		
		// Both callbacks refresh the icon: beforeTextChanged sees the old text and onTextChanged
		// sees the new text, so the later call decides. Deleting the last character of "a" shows
		// the icon, then hides it. The icon state is recomputed only on edits, not when focus
		// moves.
		etClassName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				refreshClearetClassNameState();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				refreshClearetClassNameState();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Same pattern as the name field, driving the code field's clear icon.
		etClassCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				refreshClearClassCodeState();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				refreshClearClassCodeState();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		Keyboard();
	}

	@Override
	public void onPause() {
		super.onPause();
		// onCreate's Keyboard call always sets timer before any pause, so it is non-null here. A
		// cancelled Timer cannot schedule again, which is why Keyboard builds a new one each time.
		timer.cancel();
	}

	private Timer timer;
	
	/**
	 * Runs 300 ms later on the Timer's own thread, after onCreate or onResume has returned. It is
	 * called from both, so the request is made again on each resume; a request still pending is
	 * cancelled first, and onPause cancels the timer.
	 */
	private void Keyboard() {
		if (timer != null) timer.cancel();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(etClassCode, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 300);
	}

	/**
	 * 关闭输入法
	 */
	private void dimssKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etClassCode.getWindowToken(), 0); // 隐藏键盘
	}
	
	/**
	 * 显示或隐藏清_班级代码
	 */
	private void displayetClassCode(boolean see) {
		// Visibility is written only when it differs from the current value. INVISIBLE keeps the
		// icon's layout space, so the field does not shift when the icon appears.
		int currentVis = ivCancleInputCode.getVisibility();
		if (see) {
			if (currentVis != View.VISIBLE) {
				ivCancleInputCode.setVisibility(View.VISIBLE);
			}
		} else {
			if (currentVis != View.INVISIBLE) {
				ivCancleInputCode.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * 刷新清除_班级代码状态
	 */
	private void refreshClearClassCodeState() {
		String content = etClassCode.getText().toString();
		boolean hasFocus = etClassCode.isFocused();
		// The icon shows only for a non-empty field that has focus; an empty or unfocused field
		// hides it.
		if (!TextUtils.isEmpty(content) && hasFocus) {
			displayetClassCode(true);
		} else {
			displayetClassCode(false);
		}

	}
	
	/**
	 * 显示或隐藏清除_班级名称
	 */
	private void displayetetClassName(boolean see) {
		int currentVis = ivCancleInputName.getVisibility();
		if (see) {
			if (currentVis != View.VISIBLE) {
				ivCancleInputName.setVisibility(View.VISIBLE);
			}
		} else {
			if (currentVis != View.INVISIBLE) {
				ivCancleInputName.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * 刷新清除_班级名称状态
	 */
	private void refreshClearetClassNameState() {
		String content = etClassName.getText().toString();
		boolean hasFocus = etClassName.isFocused();
		if (!TextUtils.isEmpty(content) && hasFocus) {
			displayetetClassName(true);
		} else {
			displayetetClassName(false);
		}

	}

	@Override
	protected String getActivityName() {
		return "AddClassActivity";
	}

	/**
	 * 添加班级
	 */
	private void addClass() {
		String class_name = etClassName.getText().toString();
		String class_code = etClassCode.getText().toString();
		// The name is checked before the code, so with both empty only the name message is shown
		// and no request is sent.
		if (StringUtil.isEmpty(class_name)) {
			showToastText("班级名称不能为空");
		} else if (StringUtil.isEmpty(class_code)) {
			showToastText("班级代码不能为空");
		} else {
			// The dialog stays up until dataCallBack handles CREATE_CLASS. The request carries the
			// stored token plus both texts exactly as typed, untrimmed.
			loadingDialog("正在添加班级");
			new CreateClassService(this, HttpTagUtil.CREATE_CLASS, this).create(
					DBService.getToken(), class_name, class_code);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivCancleInputName:
			// Setting empty text fires the watcher, which then hides this clear icon because the
			// field is empty.
			etClassName.setText("");
			break;
		case R.id.ivCancleInputCode:
			etClassCode.setText("");
			break;
		case R.id.tvCancle:
			dimssKeyboard();
			finish();
			break;
		case R.id.tvconfirm:
			dimssKeyboard();
			addClass();
			break;
		default:
			break;
		}
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		// A tag that is not an Integer, or a result of another type, throws here and is only
		// printed.
		try {
			switch ((Integer) tag) {
			case HttpTagUtil.CREATE_CLASS: // 创建班级
				// Dismissed before the result is checked, so a null result still closes the
				// dialog.
				dialogDismissNoDelay();
				if (result != null) {
					BaseInfoEntity entity = (BaseInfoEntity) result;
					if (entity != null) {
						// The server message is shown on success and failure alike. Only a success
						// code finishes the screen; otherwise the typed values stay for another
						// try.
						showToastText(entity.getMessage());
						if (isSuccess(entity.getCode())) {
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
