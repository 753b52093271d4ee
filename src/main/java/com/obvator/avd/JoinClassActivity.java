/*
 * Lets the user join a class by typing its code. A clear button next to the field is shown only
 * while the field has focus and holds text, and the text watcher keeps it up to date. Confirming
 * hides the keyboard, rejects an empty code, and otherwise shows a loading dialog and sends the
 * code with the stored token through JoinClassService. The reply closes the dialog and shows the
 * server's message, and the screen closes only on a success code. The soft keyboard is requested
 * 300 ms after the screen opens or resumes, and the request is cancelled on pause.
 */
package com.obvator.avd;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlelor.base.util.DBService;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.JoinClassService;

import java.util.Timer;
import java.util.TimerTask;
import com.lanlelor.request.HttpTagUtil;

public class JoinClassActivity extends BaseActivity implements View.OnClickListener, HttpAysnResultInterface, TextWatcher {
    private TextView tvTitle;
    private TextView tvNextStep;
    private EditText etClassCode;
    /**
     * The clear-input button; its visibility is driven by refreshClearButtonState.
     */
    private View ivCancleInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_class_activity);
        initView();
        // Called here and again in onResume, whose request replaces this one on first open.
        Keyboard();
    }

    private void initView() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("加入班级");

        tvNextStep = (TextView) findViewById(R.id.tvNextStep);
        tvNextStep.setOnClickListener(this);
        tvNextStep.setText("确定");

        etClassCode = (EditText) findViewById(R.id.etClassCode);
        // This activity is the watcher, so each edit updates the clear button.
        etClassCode.addTextChangedListener(this);

        ivCancleInput= findViewById(R.id.ivCancleInput);
        ivCancleInput.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Keyboard();
    }

    @Override
    public void onPause() {
        super.onPause();
        // timer is always set here because onCreate and onResume both create it before any pause.
        timer.cancel();
    }

    private Timer timer;

    /**
     * The 300 ms delay gives the window time to take focus before the soft keyboard is requested.
     * The task runs on the Timer's thread; a request still pending is cancelled first.
     */
    private void Keyboard() {
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etClassCode, InputMethodManager.SHOW_FORCED);

                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 300);

    }

    private void dimssKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etClassCode.getWindowToken(), 0);
    }
    private void joinClass() {
        // The code is sent as typed, without trimming.
        String class_code = etClassCode.getText().toString();
        if(StringUtil.isEmpty(class_code)){
            showToastText("班级代码不能为空");
        }else{
            // The dialog opened here is closed first thing in dataCallBack.
            loadingDialog("正在加入班级");
            JoinClassService joinClassService = new JoinClassService(this,HttpTagUtil.JOIN_CLASS,this);
            joinClassService.join(DBService.getToken(),class_code);
        }
    }



    /**
     * Visibility changes only when it differs from the current state; INVISIBLE keeps the button's
     * space, so the field doesn't shift when it hides.
     */
    private void displayClearButton(boolean visable){
        if(visable){
            if(ivCancleInput.getVisibility() != View.VISIBLE){
                ivCancleInput.setVisibility(View.VISIBLE);
            }

        }else{
            if(ivCancleInput.getVisibility() != View.INVISIBLE){
                ivCancleInput.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void refreshClearButtonState() {

        String s = etClassCode.getText().toString();
        boolean hasFocus = etClassCode.isFocused();
        // Both conditions are needed: text with no focus, or focus with no text, hides the button.
        if (!TextUtils.isEmpty(s)&&hasFocus) {
            displayClearButton(true);
        } else {
            displayClearButton(false);
        }

    }


    @Override
    protected String getActivityName() {
        return JoinClassActivity.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                dimssKeyboard();
                finish();
                break;
            case R.id.tvNextStep:
                dimssKeyboard();
                joinClass();
                break;

            case R.id.ivCancleInput:
                // Clearing the text fires the text watcher, which hides the button again.
                etClassCode.setText("");
                break;
        }
    }

    @Override
    public void dataCallBack(Object tag, int statusCode, Object result) {
        try {
            // Dismissed before the null check so the dialog closes even when no result came back.
            dialogDismissNoDelay();
            if (result == null) {
                return;
            } else {
                BaseInfoEntity baseInfoEntity = (BaseInfoEntity) result;
                if (baseInfoEntity != null) {
                    // The message is shown for both outcomes; only a success code closes the
                    // screen, so a failed join can be retried.
                    showToastText(baseInfoEntity.getMessage());
                    if (isSuccess(baseInfoEntity.getCode())) {
                        finish();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // This runs before the edit and sees the old text; afterTextChanged runs again with the
        // new text and sets the final state.
        refreshClearButtonState();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        refreshClearButtonState();
    }
}
