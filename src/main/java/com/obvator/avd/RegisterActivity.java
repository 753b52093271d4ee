/*
 * First registration screen, where the user picks a role by tapping the teacher or student
 * container. Each tap does three things: it stores the role in user_type, highlights the matching
 * icon and label while clearing the other pair, and opens RegisterActivity1 with the role as the
 * "user_type" extra. The back button closes the screen.
 */
package com.obvator.avd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanlelor.init.BaseActivity;

/**
 * 注册
 *
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected String getActivityName() {
        return "RegisterActivity";
    }

    private View ivTeacher;
    private View tvTeacher;
    private View ivStudent;
    private View tvStudent;

    private ImageView back_btn;
    // (1:老师,2:学生)
    private int user_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        init();
    }

    private void init() {

        findViewById(R.id.teacherContainer).setOnClickListener(this);
        findViewById(R.id.studentContainer).setOnClickListener(this);

        back_btn = (ImageView)findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        ivTeacher = findViewById(R.id.ivTeacher);
        tvTeacher = findViewById(R.id.tvTeacher);

        ivStudent = findViewById(R.id.ivStudent);
        tvStudent = findViewById(R.id.tvStudent);
    }

    /**
     * Maps user_type to selection state. A value of 1 selects the teacher pair and clears the
     * student pair, and 2 does the reverse. Any other value, such as the initial 0, leaves all
     * four views as they are.
     */
    private void selectRole() {
        switch (user_type) {
            case 1:
                tvStudent.setSelected(false);
                ivStudent.setSelected(false);
                tvTeacher.setSelected(true);
                ivTeacher.setSelected(true);
                break;
            case 2:
                tvStudent.setSelected(true);
                ivStudent.setSelected(true);
                tvTeacher.setSelected(false);
                ivTeacher.setSelected(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.teacherContainer:
                user_type = 1;
                selectRole();
                // The selection is applied before the next screen opens. This screen stays beneath
                // it, so pressing back there returns here with the choice still highlighted.
                getUserType();
                break;
            case R.id.studentContainer:
                user_type = 2;
                selectRole();
                getUserType();
                break;
            default:
                break;
        }
    }

    private void getUserType() {
        Intent intent = new Intent(this, RegisterActivity1.class);
        // Sent as an int. RegisterActivity1 reads it with a default of 0.
        intent.putExtra("user_type", user_type);
        startActivity(intent);
    }

}
