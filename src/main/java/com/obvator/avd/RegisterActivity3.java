/*
 * Fourth registration step: collects the user's full name and forwards it to RegisterActivity4,
 * together with the role, phone number, verification code and password received from
 * RegisterActivity2. The hint under the field depends on the role. The name field gets the
 * keyboard 300 ms after creation and after each resume. Nothing is sent to the server here.
 */
package com.obvator.avd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lanlelor.base.util.StringUtil;
import com.lanlelor.init.BaseActivity;
import com.wheel.widget.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册
 * 
 */

public class RegisterActivity3 extends BaseActivity implements View.OnClickListener {

    @Override
    protected String getActivityName() {
        return "RegisterActivity3";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity3);
        user_type = getIntent().getIntExtra("user_type", 0);
        phoneNumber = getIntent().getStringExtra("PhoneNumber");
        vertifyCode = getIntent().getStringExtra("VertifyCode");
        Password = getIntent().getStringExtra("Password");
        // The role must be read before init, because init picks the hint text from it.
        init();
        Keyboard();
    }

    private ClearEditText etName;

    String phoneNumber;

    String vertifyCode;

    String Password;

    private int user_type;

    private TextView tv_name;

    private void init() {

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        etName = (ClearEditText)findViewById(R.id.etName);
        tv_name = (TextView)findViewById(R.id.tv_name);
        // Role 1 gets the hint that only colleagues see the full name. Every other value,
        // including 0 from a missing extra, gets the hint that only teachers see it.
        if (user_type == 1) {
            tv_name.setText("只有同事能看到你的全名");
        } else {
            tv_name.setText("只有老师能看到你的全名");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Keyboard();
    }

    /**
     * Shows the soft keyboard for etName 300 ms after each onCreate and onResume.
     */
    private void Keyboard() {
        // Each call makes its own local Timer. Its task runs once, 300 ms later, on that Timer's
        // background thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etName, InputMethodManager.SHOW_FORCED);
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
            case R.id.tv_next:
                getNext();
                break;
            default:
                break;
        }

    }

    private void getNext() {
        String name = etName.getText().toString().trim();
        // The name is trimmed and only a blank name is rejected. There is no length or character
        // check.
        if (StringUtil.isBlank(name)) {
            showToastText("姓名不能为空");
            return;
        }
        Intent intent = new Intent(this, RegisterActivity4.class);
        intent.putExtra("user_type", user_type);
        intent.putExtra("PhoneNumber", phoneNumber);
        intent.putExtra("VertifyCode", vertifyCode);
        intent.putExtra("Password", Password);
        intent.putExtra("Name", name);
        // All five values are carried forward together. The password is held here only to pass it
        // on.
        startActivity(intent);

    }

}
