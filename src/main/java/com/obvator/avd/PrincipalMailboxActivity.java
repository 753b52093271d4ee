/*
 * Lets the user write to the school principal, sending either anonymously or by name, for the
 * school id passed as the "school_id" extra. A TextWatcher keeps the text within a weighted limit
 * of MAX_COUNT, counting ASCII characters as half, and shows the running count. Send rejects blank
 * trimmed text, shows a loading dialog, and the screen finishes once the service reports success.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.supertoasts.util.AppToast;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.PrincipalMailboxService;
import com.lanlelor.request.HttpTagUtil;

public class PrincipalMailboxActivity extends BaseActivity implements
		View.OnClickListener, HttpAysnResultInterface {

	/**
	 * Limit in weighted units from calculateLength: up to 200 ASCII characters (100.0) fit, while
	 * 201 gives 100.5, which rounds to 101.
	 */
	private static final int MAX_COUNT = 100;
	private TextView tvTitle, tv_context1, tv_context2;

	private EditText et_context;
	private String temp;

	/**
	 * "1" marks the message anonymous and is the default; rb2 switches it to "0".
	 */
	String anonymous = "1", school_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.principal_mailbox);
    	school_id = getIntent().getStringExtra("school_id");
		init();
		setLeftCount();
	}

	private void init() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.tv_send).setOnClickListener(this);
		et_context = (EditText) findViewById(R.id.et_context);
		tv_context1 = (TextView) findViewById(R.id.tv_context1);
		tv_context2 = (TextView) findViewById(R.id.tv_context2);
		findViewById(R.id.rb1).setOnClickListener(this);
		findViewById(R.id.rb2).setOnClickListener(this);
		et_context.addTextChangedListener(mTextWatcher);
	}
	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		public void afterTextChanged(Editable s) {
			// The cursor is read before trimming so that characters are removed just before where
			// the user typed.
			editStart = et_context.getSelectionStart();
			editEnd = et_context.getSelectionEnd();

			// 先去掉监听器，否则会出现栈溢出
			et_context.removeTextChangedListener(mTextWatcher);
			// 超过限制时从光标处向前截断
			while (calculateLength(s.toString()) > MAX_COUNT) {
				// Each pass removes one character before the cursor and shifts both ends back. For
				// example, 100 Chinese characters plus one more typed at the end weigh 101, so one
				// pass removes the new character.
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			// Writes the trimmed text back and puts the cursor at the adjusted position.
			et_context.setText(s);
			et_context.setSelection(editStart);
			// 恢复监听器
			et_context.addTextChangedListener(mTextWatcher);

			setLeftCount();
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// 显示已输入的字数，最多显示100
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The count shown is capped at 100 because this runs before afterTextChanged trims the
			// excess.
			if (calculateLength(s) > MAX_COUNT) {
				tv_context1.setText("100");
			} else {
				tv_context1.setText(calculateLength(s) + "");
			}
		}
	};

	// ASCII字符算半个字，其余字符算一个字
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = c.charAt(i);
			// Characters 1 through 126 weigh 0.5 and all others weigh 1. For example, "ab" plus
			// one Chinese character gives 2.0, and "abc" gives 1.5, which Math.round turns into 2.
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	private void setLeftCount() {
	}

	private long getInputCount() {
		return calculateLength(et_context.getText().toString().trim());
	}

	@Override
	protected String getActivityName() {
		return "PrincipalMailboxActivity";
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tv_send:
			Send();
			break;
		case R.id.rb1:
			anonymous = "1";
			Log.i("匿名++++++++++++++", anonymous);
			break;
		case R.id.rb2:
			anonymous = "0";
			Log.i("实名++++++++++++++", anonymous);
			break;
		default:
			break;
		}
	}

	private void Send() {
		String context = et_context.getText().toString().trim();
		if (StringUtil.isBlank(context)) {
			AppToast.toastMsg(this, "输入内容不能为空").show();
			return;
		} else {
			loadingDialog("正在发送...");
			new PrincipalMailboxService(this, HttpTagUtil.MAILBOX_NUMBER, this)
					.send(school_id, context, anonymous);
		}
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			int requestCode = (Integer) tag;
			switch (requestCode) {
			case HttpTagUtil.MAILBOX_NUMBER:
				// The dialog opened in Send is closed before the result is checked, so it also
				// closes on a null result.
				dialogDismissNoDelay();
				if (result != null) {
					BaseInfoEntity entity = (BaseInfoEntity) result;
					if (isSuccess(entity.getCode())) {
						showToastText("发送成功!");
						// The screen closes only on success; on failure the text stays in place
						// and the server message is shown.
						finish();
					} else {
						showToastText(entity.getMessage());
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
