/*
 * Opening screen with two buttons, one leading to LoginActivity3 for signing in and one to
 * RegisterActivity for creating an account.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.view.View;

import com.lanlelor.init.BaseActivity;

public class LoginActivity1 extends BaseActivity implements View.OnClickListener {

    private View btn_register;
    private View btn_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity1);
        initView();
    }

    private void initView() {
        btn_login = findViewById(R.id.btn_login);
        btn_register = findViewById(R.id.btn_register);
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    protected String getActivityName() {
        return LoginActivity1.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
        // Each button id opens one screen; clicks from other views are ignored.
        switch (v.getId()) {
            case R.id.btn_login:
                gotoActivity(LoginActivity3.class);
                break;

            case R.id.btn_register:
                gotoActivity(RegisterActivity.class);
                break;
        }
    }
}
