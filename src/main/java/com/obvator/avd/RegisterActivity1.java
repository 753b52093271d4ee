/*
 * Second registration step: collects a phone number, requests a verification code, and checks that
 * code with the server before moving on. Requesting a code calls GetRegiterCodeService and starts
 * a countdown of one tick per second on the get-code control, driven by mHandler and runnable. A
 * failed reply ends the countdown early. The next control checks both fields and calls
 * RegistService.checkCode. On success, the REGIST_NUMBER reply opens RegisterActivity2 with the
 * role, phone number and code. Both replies arrive in dataCallBack, which picks a branch by
 * request tag.
 */
package com.obvator.avd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.GetRegiterCodeService;
import com.lanlelor.service.RegistService;
import com.wheel.widget.ClearEditText;
import com.lanlelor.request.HttpTagUtil;

/**
 * 注册
 * 
 */

public class RegisterActivity1 extends BaseActivity implements View.OnClickListener, HttpAysnResultInterface {

    @Override
    protected String getActivityName() {
        return "RegisterActivity1";
    }

    private ImageView back_btn;

    // (1:老师,2:学生)
    private int user_type;

    private ClearEditText etVertifyCode;

    private ClearEditText etPhoneNumber;

    private TextView get_vertify_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity1);
        // Defaults to 0 when the extra is absent. This screen only passes the role on.
        user_type = getIntent().getIntExtra("user_type", 0);
        init();
    }

    private void init() {
        findViewById(R.id.tv_next).setOnClickListener(this);
        back_btn = (ImageView)findViewById(R.id.back_btn);
        etVertifyCode = (ClearEditText)findViewById(R.id.etVertifyCode);
        etPhoneNumber = (ClearEditText)findViewById(R.id.etPhoneNumber);
        get_vertify_code = (TextView)findViewById(R.id.get_vertify_code);

        get_vertify_code.setOnClickListener(this);
        back_btn.setOnClickListener(this);
    }

    /***
     * 获取验证码倒计时
     */
    private int countDownTime = 60;

    /**
     * Created during construction on the main thread, so runnable runs there and can update the
     * control directly.
     */
    private Handler mHandler = new Handler();

    /**
     * Each tick decrements first and then shows the count, so a start of 60 shows 59 at once and
     * the loop runs 60 times. When the count reaches 0, the control becomes clickable again and
     * the counter resets to 60 for the next request.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            countDownTime--;
            get_vertify_code.setText(countDownTime + "秒后重发");
            if (countDownTime > 0) {
                mHandler.postDelayed(this, 1000);
            } else {
                get_vertify_code.setClickable(true);
                countDownTime = 60;
                get_vertify_code.setText("获取验证码");
                get_vertify_code.setSelected(false);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removing pending posts stops the countdown from touching views after the screen is
        // destroyed.
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * getNext stores these so the REGIST_NUMBER reply forwards exactly the values that were
     * checked.
     */
    private String PhoneNumber, VertifyCode;

    /** 获取验证码 */
    private void getCode() {
        String mobile = etPhoneNumber.getText().toString().trim();
        if (StringUtil.isBlank(mobile)) {
            showToastText("手机号不能为空");
            return;
        }
        if (!StringUtil.isMobile(mobile)) {
            showToastText("手机号格式不正确");
            return;
        }
        new GetRegiterCodeService(this, HttpTagUtil.GET_REG_CODE, this).getCode(mobile);
        // The control is disabled as soon as the request is sent, so repeated taps cannot start a
        // second countdown while one runs.
        get_vertify_code.setClickable(false);
        get_vertify_code.setSelected(true);
        // post runs the first tick at once, not one second later.
        mHandler.post(runnable);

    }

    private void getNext() {

        PhoneNumber = etPhoneNumber.getText().toString().trim();
        VertifyCode = etVertifyCode.getText().toString().trim();

        if (StringUtil.isBlank(PhoneNumber)) {
            showToastText("手机号不能为空");
            return;
        }
        if (!StringUtil.isMobile(PhoneNumber)) {
            showToastText("手机号格式不正确");
            return;
        }
        if (StringUtil.isBlank(VertifyCode)) {
            showToastText("验证码不能为空");
            return;
        }
        dimssKeyboard();
        // Only the code is checked with the server here. The phone number and code are forwarded
        // when the reply succeeds.
        new RegistService(this, HttpTagUtil.REGIST_NUMBER, this).checkCode(PhoneNumber, VertifyCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.get_vertify_code:
                hideSoftKeyboard();
                getCode();
                break;
            case R.id.tv_next:
                getNext();
                break;
            default:
                break;
        }

    }

    @Override
    public void dataCallBack(Object tag, int statusCode, Object resultObj) {
        try {
            int requestCode = (Integer) tag;
            switch (requestCode) {
                case HttpTagUtil.GET_REG_CODE:
                    if (resultObj != null) {
                        BaseInfoEntity baseEntity = (BaseInfoEntity)resultObj;
                        if (baseEntity != null) {
                            // On success nothing is shown and the countdown keeps running.
                            if (isSuccess(baseEntity.getCode())) {
                            } else {
                                showToastText(baseEntity.getMessage());
                                // Setting 0 ends the countdown on the next tick. runnable
                                // decrements it to -1, fails the > 0 test, and restores the
                                // control and the 60-second start value.
                                countDownTime = 0;
                            }
                        }

                    }
                    break;
                case HttpTagUtil.REGIST_NUMBER:
                    if (resultObj != null) {
                        BaseInfoEntity baseEntity1 = (BaseInfoEntity)resultObj;
                        // Both outcomes show the server message. Only success opens
                        // RegisterActivity2, and this screen stays beneath it.
                        if (isSuccess(baseEntity1.getCode())) {
                            showToastText(baseEntity1.getMessage());
                            Intent intent = new Intent(this, RegisterActivity2.class);
                            intent.putExtra("user_type", user_type);
                            intent.putExtra("PhoneNumber", PhoneNumber);
                            intent.putExtra("VertifyCode", VertifyCode);
                            startActivity(intent);
                        } else {
                            showToastText(baseEntity1.getMessage());
                        }
                    }

                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception, such as from a non-Integer tag or a result of the wrong type, is only
            // printed.
            e.printStackTrace();
        }

    }

    /**
     * Hides the soft keyboard from both input fields before the code check is sent.
     */
    private void dimssKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etPhoneNumber.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(etVertifyCode.getWindowToken(), 0);
    }

}
