/*
 * Shows the details of one box with two fragment tabs, one per receive state, switched by a radio
 * group. The box id, name and "mid" come from intent extras, and only the name is displayed.
 * Fragment 0 is added up front and fragment 1 on first selection. After that, switching hides one
 * fragment and shows the other, so both keep their state. Two popups, a help hint and an
 * end-receiving warning, are created on first use, reused, dismissed through their listener
 * callbacks and destroyed in onDestroy.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanlelor.base.util.StringUtil;
import com.lanlelor.fragments.FragBoxDetailReceived;
import com.lanlelor.fragments.FragBoxDetailUnReceived;
import com.lanlelor.init.BaseFragmentActivity;
import com.lanlelor.popuwindow.FileBoxEndWarnPopupwindow;
import com.lanlelor.popuwindow.FileBoxTeachPopuwindow;

public class FileBoxDeatilActivity extends BaseFragmentActivity implements View.OnClickListener, FileBoxTeachPopuwindow.OnComfirmListener, FileBoxEndWarnPopupwindow.OnEndListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Index 0 is the received list and index 1 the unreceived list; onCheckedChanged relies on
     * this order.
     */
    private Fragment fragments[];
    private RadioGroup rgReceive;
    /**
     * The index of the fragment now shown; it starts at 0 because initFrag shows fragments[0].
     */
    private int currentIndex = 0;
    /**
     * The index the user picked last; gotoFrag compares it with currentIndex.
     */
    private int clickIndex = 0;
    private long mid;
    private FileBoxTeachPopuwindow fileBoxEndHintPopuwindow;
    private FileBoxEndWarnPopupwindow fileBoxEndWarnPopupwindow;
    private long box_id;
    private String box_name;

    private FragBoxDetailReceived fraglReceived;

    private FragBoxDetailUnReceived fragUnReceived;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must not be null here; a missing long key reads as 0 and a missing string as
        // null.
        mid = getIntent().getExtras().getLong("mid");
        box_id = getIntent().getExtras().getLong("box_id");
        box_name = getIntent().getExtras().getString("box_name");
        setContentView(R.layout.filebox_detail_activity);
        initView();
        initFrag();
    }

    private void initFrag() {
        fragUnReceived = new FragBoxDetailUnReceived();
        fraglReceived = new FragBoxDetailReceived();
        fragments = new Fragment[]{
                fraglReceived, fragUnReceived
        };
        // Only the first fragment is added now; the second is added by gotoFrag when first
        // selected.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frag_container, fragments[0]).show(fragments[0])
                .commit();
    }

    private void gotoFrag() {
        // Picking the tab already shown does nothing, so no empty transaction is committed.
        if (currentIndex == clickIndex) {
            return;
        }
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        trx.hide(fragments[currentIndex]);
        // Each fragment is added only once; adding an already added fragment again throws
        // IllegalStateException.
        if (!fragments[clickIndex].isAdded()) {
            trx.add(R.id.frag_container, fragments[clickIndex]);
        }

        trx.show(fragments[clickIndex]).commit();
        // Updated after commit so the next switch hides the fragment now on screen.
        currentIndex = clickIndex;
    }

    private TextView tvFileBoxCode;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either popup may never have been opened, so each is destroyed only if it exists.
        if (null != fileBoxEndHintPopuwindow) {
            fileBoxEndHintPopuwindow.destroy();
        }
        if (null != fileBoxEndWarnPopupwindow) {
            fileBoxEndWarnPopupwindow.destroy();
        }
    }

    private void initView() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        tvFileBoxCode = (TextView) findViewById(R.id.tvFileBoxCode);
        tvFileBoxCode.setText(StringUtil.formatString(box_name));
        findViewById(R.id.ivHint).setOnClickListener(this);
        findViewById(R.id.end_receive_file).setOnClickListener(this);
        rgReceive = (RadioGroup) findViewById(R.id.rgReceive);
        rgReceive.setOnCheckedChangeListener(this);
    }

    @Override
    protected String getActivityName() {
        return FileBoxDeatilActivity.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.ivHint:
                showHint();
                break;
            case R.id.end_receive_file:
                endWarn();
                break;
        }
    }

    private void showHint() {
        // The hint popup is built on first tap and reused afterwards.
        if (null == fileBoxEndHintPopuwindow) {
            fileBoxEndHintPopuwindow = new FileBoxTeachPopuwindow(this);
        }
        fileBoxEndHintPopuwindow.show(this);
    }

    private void endWarn() {
        if (null == fileBoxEndWarnPopupwindow) {
            // Built on first use with this activity passed in, then shown again on later taps.
            fileBoxEndWarnPopupwindow = new FileBoxEndWarnPopupwindow(this);
        }
        fileBoxEndWarnPopupwindow.show(this);
    }

    @Override
    public void onClose() {
        // The hint popup reports closing here; the null check covers a call before it exists.
        if (null != fileBoxEndHintPopuwindow) {
            fileBoxEndHintPopuwindow.dismiss();
        }
    }

    @Override
    public void onCancleEnd() {
        // No null check here, so this callback depends on endWarn having created the warning
        // popup.
        fileBoxEndWarnPopupwindow.dismiss();
    }

    @Override
    public void onComfirmEnd() {
        // Confirming only closes the warning; nothing else happens in this class.
        fileBoxEndWarnPopupwindow.dismiss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Radio ids other than these two are ignored, and so is a repeat of the current tab.
        switch (checkedId) {
            case R.id.rdReceived:
                clickIndex = 0;
                gotoFrag();
                break;
            case R.id.rdUnreceived:
                clickIndex = 1;
                gotoFrag();
                break;
        }
    }
}
