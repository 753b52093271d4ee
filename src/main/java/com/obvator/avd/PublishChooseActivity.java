/*
 * Chooser shown before publishing. After a 300 ms delay it reveals two options with entry
 * animations. Either option opens PublishActivity with an "isNeedBack" flag of 1 or 0 and forwards
 * the optional "target" TargetEntity. The chooser then finishes, and the cancel button simply
 * closes it.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlelor.entity.TargetEntity;
import com.lanlelor.init.BaseActivity;

public class PublishChooseActivity extends BaseActivity implements View.OnClickListener {

    private View content_container;
    private ImageView ivMission, ivDynamic;
    private TextView tvMission, tvDynamic;
    private TargetEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Extras may be absent; the exception is caught and entity stays null, which onClick
            // treats as having no target.
            entity = (TargetEntity) getIntent().getExtras().getSerializable("target");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.publish_choose_activity);
        initView();
        setAnimFinish(false);
    }

    private void initView() {
        findViewById(R.id.ivCancle).setOnClickListener(this);
        ivMission = (ImageView) findViewById(R.id.ivMission);
        tvMission = (TextView) findViewById(R.id.tvMission);
        ivDynamic = (ImageView) findViewById(R.id.ivDynamic);
        tvDynamic = (TextView) findViewById(R.id.tvDynamic);
        content_container = findViewById(R.id.content_container);

        ivMission.setOnClickListener(this);
        ivDynamic.setOnClickListener(this);

        final Animation imgAnim = AnimationUtils.loadAnimation(this, R.anim.publish_choose_img);
        final Animation txtAnim = AnimationUtils.loadAnimation(this, R.anim.publish_choose_txt);
        // The container stays hidden for 300 ms, then appears as the animations start; each
        // Animation instance is shared by the two icons or the two labels.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                content_container.setVisibility(View.VISIBLE);
                ivMission.startAnimation(imgAnim);
                ivDynamic.startAnimation(imgAnim);
                tvMission.startAnimation(txtAnim);
                tvDynamic.startAnimation(txtAnim);
            }
        }, 300);
    }

    @Override
    protected String getActivityName() {
        return "PublishChooseActivity";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivMission:
                Bundle b1 = new Bundle();
                // 1 for the mission option and 0 for the dynamic option below; this is the only
                // difference between the two bundles.
                b1.putInt("isNeedBack", 1);
                if (entity != null) {
                    b1.putSerializable("target", entity);
                }
                gotoActivity(PublishActivity.class, b1);
                // Finishing after the launch takes the chooser off the back stack, so pressing
                // back from PublishActivity skips it.
                finish();
                break;
            case R.id.ivDynamic:
                Bundle b2 = new Bundle();
                b2.putInt("isNeedBack", 0);
                if (entity != null) {
                    b2.putSerializable("target", entity);
                }
                gotoActivity(PublishActivity.class, b2);
                finish();
                break;
            case R.id.ivCancle:
                finish();
                break;
        }
    }
}
