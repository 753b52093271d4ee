/*
 * Shows a screen for editing one line of profile text: the current value arrives in the "sign"
 * intent extra, fills the input field, and the soft keyboard is requested 300 ms after each
 * resume. Confirming trims the text, rejects it if blank, hides the keyboard and sends it through
 * ModifyUserSignService under the USERSIGN_NUMBER tag. The reply comes back in dataCallBack. On
 * success it updates the locally stored user record, hands the text back to the caller with result
 * code 2 and closes.
 */
package com.obvator.avd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.base.supertoasts.util.AppToast;
import com.lanlelor.base.util.DBService;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.entity.UserEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.ModifyUserSignService;

import java.util.Timer;
import java.util.TimerTask;
import com.lanlelor.request.HttpTagUtil;

public class EditSign extends BaseActivity implements View.OnClickListener, HttpAysnResultInterface {
    private EditText etSign;
    /**
     * The value the caller passed in, used only to prefill the field.
     */
    String sign;
    /**
     * The trimmed text of the last submitted request, kept so dataCallBack stores and returns
     * exactly what was sent and not whatever the field holds when the reply arrives.
     */
    String et_sign;
    /**
     * A snapshot of the stored user taken once in init; dataCallBack edits this copy and saves it
     * back.
     */
    private UserEntity user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_sign);
        sign = getIntent().getStringExtra("sign");
        init();
    }

    private void init() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvTitle)).setText("修改签名");
        TextView tvNextStep = (TextView) findViewById(R.id.tvNextStep);
        tvNextStep.setText("确定");
        tvNextStep.setOnClickListener(this);

        etSign = (EditText) findViewById(R.id.etSign);
        etSign.setText(sign);
        // The cursor goes to the length of the trimmed text, so it lands at the end only when
        // there is no surrounding whitespace; for "ab " the index is 2, which puts it before the
        // trailing space.
        etSign.setSelection(etSign.getText().toString().trim().length());
        // This may be null when no user is stored; dataCallBack then skips the local save.
        user = DBService.getUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        Keyboard();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending keyboard request so it can't fire after the screen has left the
        // foreground; timer is always set here because onResume runs before onPause.
        timer.cancel();
    }

    private Timer timer;

    /**
     * Each call replaces timer with a new one whose single task runs 300 ms later on the Timer's
     * own thread and asks the input method manager to show and then toggle the soft keyboard for
     * etSign.
     */
    private void Keyboard() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etSign, InputMethodManager.SHOW_FORCED);
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 300);
    }

    private void dimssKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides whatever keyboard is attached to the window holding etSign; flag 0 sets no extra
        // conditions.
        imm.hideSoftInputFromWindow(etSign.getWindowToken(), 0);
    }

    @Override
    protected String getActivityName() {
        return EditSign.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                dimssKeyboard();
                finish();
                break;
            case R.id.tvNextStep:
                et_sign = etSign.getText().toString().trim();
                // A blank entry only shows a toast and returns, so no request is sent and the
                // keyboard stays up.
                if (StringUtil.isBlank(et_sign)) {
                    AppToast.toastMsg(this, "签名不能为空").show();
                    return;
                }
                dimssKeyboard();
                // The tag passed here must match the case in dataCallBack, or the reply is
                // ignored.
                ModifyUserSignService modifyUserSignService = new ModifyUserSignService(this, HttpTagUtil.USERSIGN_NUMBER, this);
                modifyUserSignService.modify(et_sign);
                break;
        }
    }

    @Override
    public void dataCallBack(Object tag, int statusCode, Object result) {
        try {
            // A tag that isn't an Integer throws a ClassCastException, which the catch below
            // swallows.
            int tag_int = (Integer) tag;
            switch (tag_int) {
                case HttpTagUtil.USERSIGN_NUMBER:
                    // The dialog is dismissed before the null check, so it closes even when no
                    // result came back.
                    dialogDismissNoDelay();
                    if (result != null) {
                        BaseInfoEntity baseInfoEntity = (BaseInfoEntity) result;
                        // Success shows a fixed message; any other code shows the server's message
                        // and leaves the screen open for another try.
                        showToastText(isSuccess(baseInfoEntity.getCode()) ? "修改成功!" : baseInfoEntity.getMessage());
                        if (isSuccess(baseInfoEntity.getCode())) {
                            if (user != null) {
                                user.setNickname(et_sign);
                                DBService.saveUsrInfo(user);
                            }
                            Intent data = new Intent();
                            data.putExtra("sign", et_sign);
                            // Returns result code 2 with the new text under "sign", the same key
                            // this screen reads on start.
                            setResult(2, data);
                            finish();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            // Any failure while handling the reply is only printed; the screen stays open.
            e.printStackTrace();
        }
    }
}
