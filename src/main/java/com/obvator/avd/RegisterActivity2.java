/*
 * Third registration step: collects a password and forwards it to RegisterActivity3, together with
 * the role, phone number and verification code received from RegisterActivity1. Nothing is sent to
 * the server here. getNext only checks that the trimmed password is non-blank and at least six
 * characters long. The password field gets the keyboard 300 ms after creation and after each
 * resume, and an eye control toggles masking.
 */
package com.obvator.avd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lanlelor.base.util.StringUtil;
import com.lanlelor.init.BaseActivity;
import com.wheel.widget.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册
 * 
 */

public class RegisterActivity2 extends BaseActivity implements View.OnClickListener {

    @Override
    protected String getActivityName() {
        return "RegisterActivity2";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity2);
        // The extras are stored as received and passed on unchanged. Missing ones become 0 or
        // null.
        user_type = getIntent().getIntExtra("user_type", 0);
        phoneNumber = getIntent().getStringExtra("PhoneNumber");
        vertifyCode = getIntent().getStringExtra("VertifyCode");
        init();
        Keyboard();
    }

    private ClearEditText etPassword;
    private View password_visible;

    String phoneNumber;

    String vertifyCode;

    private int user_type;

    private void init() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        etPassword = (ClearEditText)findViewById(R.id.etPassword);
        password_visible = findViewById(R.id.password_visible);
        password_visible.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Keyboard();
    }

    /**
     * Shows the soft keyboard for etPassword 300 ms after each onCreate and onResume.
     */
    private void Keyboard() {
        // Each call makes its own local Timer. Its task runs once, 300 ms later, on that Timer's
        // background thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etPassword, InputMethodManager.SHOW_FORCED);
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.password_visible:
                // The selected state only changes the toggle's look; the input type check below
                // decides the masking.
                if (password_visible.isSelected()) {
                    password_visible.setSelected(false);
                } else {
                    password_visible.setSelected(true);
                }
                // Only an input type exactly equal to TYPE_CLASS_TEXT counts as visible. Anything
                // else becomes plain text on click, and after that the toggle alternates between
                // the two values.
                if (etPassword.getInputType() == InputType.TYPE_CLASS_TEXT) {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                break;
            case R.id.tv_next:
                getNext();
                break;
            default:
                break;
        }

    }

    private void getNext() {
        // The password is trimmed before the checks, so "  abcde " becomes "abcde", with length 5,
        // and is rejected. The trimmed value is what gets forwarded.
        String Password = etPassword.getText().toString().trim();
        if (StringUtil.isBlank(Password)) {
            showToastText("密码不能为空");
            return;
        }
        if (Password.length() < 6) {
            showToastText("密码长度不能少于6位数");
            return;
        }
        Intent intent = new Intent(this, RegisterActivity3.class);
        intent.putExtra("user_type", user_type);
        intent.putExtra("PhoneNumber", phoneNumber);
        intent.putExtra("VertifyCode", vertifyCode);
        intent.putExtra("Password", Password);
        // This screen stays beneath the next one, so pressing back returns here with the entered
        // password.
        startActivity(intent);

    }

}
