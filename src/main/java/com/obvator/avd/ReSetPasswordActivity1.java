/*
 * Final step of a password reset. The phone number and verification code come from the launching
 * Intent, and this screen collects the new password and sends all three through
 * ResetPasswordService. A timer raises the keyboard for the password field after onCreate and
 * onResume, and onPause cancels it. The confirm control checks the password, hides the keyboard,
 * shows a loading dialog and sends the request. dataCallBack receives the RESET_PASSWORD reply,
 * shows the server message and, on success, opens LoginActivity3 and closes this screen.
 */
package com.obvator.avd;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.base.supertoasts.util.AppToast;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.popuwindow.PhoneValidatePopuwindow;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.ResetPasswordService;

import java.util.Timer;
import java.util.TimerTask;
import com.lanlelor.request.HttpTagUtil;

/**
 * 重置密码
 */

public class ReSetPasswordActivity1 extends BaseActivity implements View.OnClickListener, PhoneValidatePopuwindow.OnComfirmListener, HttpAysnResultInterface {

    @Override
    protected String getActivityName() {
        return "ReSetPasswordActivity1";
    }

    private EditText etPassword;
    
    private View password_visible;
    
    private PhoneValidatePopuwindow phoneValidatePopuwindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password_activity1);
        // Both extras are stored as received and passed unchanged to the reset request.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        vertifyCode = getIntent().getStringExtra("vertifyCode");
        Log.i("号码", phoneNumber);
        init();
        // onResume calls this again, so the keyboard request is made on first creation and on
        // every return to the screen.
        Keyboard();
    }

    private void init() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.tv_success).setOnClickListener(this);
        etPassword = (EditText) findViewById(R.id.etPassword);
        password_visible = findViewById(R.id.password_visible);
        password_visible.setOnClickListener(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        Keyboard();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here stops a keyboard request that is still waiting out its 300 ms, so the
        // keyboard is not forced up after the screen leaves the foreground. onCreate has always
        // set the timer by now.
        timer.cancel();
    }

    /**
     * Keyboard replaces this timer on each call, and onPause cancels it.
     */
    private Timer timer;
    
    /**
     * Shows the soft keyboard for etPassword 300 ms after onCreate or onResume; a request still
     * pending is cancelled first.
     */
    private void Keyboard() {
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            // The task runs on the Timer's own background thread, not on the UI thread.
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etPassword, InputMethodManager.SHOW_FORCED);
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 300);
    }
    
    private void dimssKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
    }   

    String phoneNumber;
    String vertifyCode;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.password_visible:
                // The selected state only changes how the toggle looks; the input type check below
                // decides the masking.
                if (password_visible.isSelected()) {
                    password_visible.setSelected(false);
                } else {
                    password_visible.setSelected(true);
                }
                // Only an input type exactly equal to TYPE_CLASS_TEXT counts as visible. Any other
                // value becomes plain text on this click.
                if (etPassword.getInputType()==InputType.TYPE_CLASS_TEXT) {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                break;
            case R.id.tv_success:
                reset();
                break;
            default:
                break;
        }   
    }
    
    

    private void reset() {
        // The text is not trimmed, so spaces count toward the six-character minimum. For example,
        // "abc   " has length 6 and passes.
        String secretStr = etPassword.getText().toString();
        if (StringUtil.isBlank(secretStr)) {
            AppToast.toastMsg(this, "密码不能为空").show();
            return;
        }
        if (secretStr.length()<6) {
            AppToast.toastMsg(this, "密码长度不能少于6位数").show();
            return;
        }
        
        dimssKeyboard();
        loadingDialog("正在重置密码");
        // The tag RESET_PASSWORD is how dataCallBack recognises this reply. The loading dialog
        // stays up until then.
        new ResetPasswordService(this, HttpTagUtil.RESET_PASSWORD, this).reset(phoneNumber, secretStr,vertifyCode);
    }
    
    @Override
    public void dataCallBack(Object tag, int statusCode, Object resultObj) {
        try {
            // Any exception here, such as from a non-Integer tag or a null result, is caught and
            // only printed.
            int requestCode = (Integer) tag;
            switch (requestCode) {
                case HttpTagUtil.RESET_PASSWORD:
                {
                    dialogDismissNoDelay();
                    BaseInfoEntity baseEntity2 = (BaseInfoEntity) resultObj;
                    // The server message is shown whether or not the reset succeeded.
                    showToastText(baseEntity2.getMessage());
                    if (isSuccess(baseEntity2.getCode())) {
                        gotoActivity(LoginActivity3.class);
                        // Finishing after opening the login screen means pressing back does not
                        // return here.
                        finish();
                    }
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    @Override
    public void onClose() {
        phoneValidatePopuwindow.dismiss();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is destroyed only if it exists.
        if (null != phoneValidatePopuwindow) {
            phoneValidatePopuwindow.destroy();
        }
    }
    
    

}
