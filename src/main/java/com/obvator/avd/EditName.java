/*
 * Edits the user's real name. The field is prefilled from the "name" extra, and the soft keyboard
 * is shown shortly after each resume. Confirming trims the text, rejects a blank value and sends
 * it with ModifyUserNameService. On success the callback updates the locally stored user and
 * returns the new name with result code 1.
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
import com.lanlelor.service.ModifyUserNameService;

import java.util.Timer;
import java.util.TimerTask;
import com.lanlelor.request.HttpTagUtil;

public class EditName extends BaseActivity implements View.OnClickListener,HttpAysnResultInterface{
    
    private EditText etName;
    /**
     * Loaded from local storage in init; if it is null, the new name is only returned to the
     * caller and not saved.
     */
    private UserEntity user;
    
    /**
     * Holds the name that was sent, so the success callback stores and returns exactly that value.
     */
    String et_name;
    String name;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.edit_name);
        
        name = getIntent().getStringExtra("name");
        init();
    }
    
    private void init(){
        findViewById(R.id.back_btn).setOnClickListener(this);
        
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("修改真实名");
        
        TextView tvNextStep = (TextView) findViewById(R.id.tvNextStep);
        tvNextStep.setText("确定");
        tvNextStep.setOnClickListener(this);
        
        etName = (EditText) findViewById(R.id.etName);
        etName.setText(name);
        // Places the cursor after the trimmed text; for "Ann " the length is 3, so the cursor
        // lands after "Ann".
        etName.setSelection(etName.getText().toString().trim().length());
        user = DBService.getUserInfo();
    }
    
    @Override
    public void onResume(){
        super.onResume();
        Keyboard();
       
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending keyboard task so it does not run after the screen is left.
        timer.cancel();
    }

    private Timer timer;
    
    // shows the soft keyboard once the view has had time to be laid out
    private void Keyboard() {
       // A new Timer is created on each resume; after 300 ms the task runs on the timer's thread
       // and asks for the keyboard.
       timer = new Timer();
       timer.schedule(new TimerTask() {
           
           @Override
           public void run() {
               InputMethodManager inputManager = (InputMethodManager) getSystemService(
                       Context.INPUT_METHOD_SERVICE);
               inputManager.showSoftInput(etName, InputMethodManager.SHOW_FORCED);
               inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
           }
       }, 300);
    }
    
    /**
     * Hides the keyboard before the screen finishes or the request is sent.
     */
    private void dimssKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(  
                Context.INPUT_METHOD_SERVICE);  
             imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);  
    }
    @Override
    protected String getActivityName() {
    	return "EditName";
    }  

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
            	dimssKeyboard();
            	finish();
                break;
            
            case R.id.tvNextStep:
            	et_name = etName.getText().toString().trim();
                if (StringUtil.isBlank(et_name)) {
                	AppToast.toastMsg(this, "姓名不能为空").show();
                } else {
                	dimssKeyboard();
                    
                    ModifyUserNameService service = new ModifyUserNameService(this, HttpTagUtil.USERNAME_NUMBER, this);
                    service.modify(et_name);
                } 
                
                break;

        }
    }
    
    @Override
    public void dataCallBack(Object tag, int statusCode, Object result) {
    	try {
    		switch ((Integer)tag) {
    			case HttpTagUtil.USERNAME_NUMBER:
					dialogDismissNoDelay();
					if (result!= null) {
						BaseInfoEntity bie = (BaseInfoEntity) result;
			           	// Shows a fixed success text on success, otherwise the server's message.
			           	showToastText(isSuccess(bie.getCode()) ? "修改成功!" : bie.getMessage());
						if (isSuccess(bie.getCode())) {
							if (user != null) {
							user.setTruename(et_name);
							DBService.saveUsrInfo(user);
							}
							Intent intent = new Intent();
							intent.putExtra("name", et_name);
							// Result code 1 with the new name under "name", after the stored user
							// has been updated.
							setResult(1,intent);
							this.finish();
						}
					}
					break;
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    
}
