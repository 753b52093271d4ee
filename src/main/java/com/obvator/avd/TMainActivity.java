/*
 * Main screen with four bottom tabs. Checking a radio button turns its position in the group into
 * a tab index. Each fragment is created the first time its tab is chosen and is kept in an array.
 * Later switches hide every known fragment and show the chosen one in a single transaction, so
 * tabs keep their state. The back key needs two presses within two seconds to exit the app.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.base.supertoasts.util.AppToast;
import com.lanlelor.fragments.TFragClass;
import com.lanlelor.fragments.TFragCampus;
import com.lanlelor.fragments.TFragChat;
import com.lanlelor.fragments.TFragMine2;
import com.lanlelor.init.BaseFragmentActivity;
import com.lanlelor.init.MyApplication;

/**
 * 主页：底部四个标签（班级、聊天、校园、我）
 */
public class TMainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Indices 0 to 3 follow the radio buttons' child order in rgTabs, and each slot stays null
	 * until that tab is first shown.
	 */
	private Fragment[] tabs = new Fragment[4];
	private long exitTime = 0;

	@Override
	protected String getActivityName() {
		return "TMainActivity";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_main_activity);
		RadioGroup rgTabs = (RadioGroup) findViewById(R.id.rgTabs);
		rgTabs.setOnCheckedChangeListener(this);
		// Checking the first button fires onCheckedChanged, which creates and adds the class tab
		// during onCreate.
		rgTabs.check(R.id.rbClass);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Uses the checked button's position, not its id, so the button order in the layout must
		// match createTab's cases.
		showTab(group.indexOfChild(group.findViewById(checkedId)));
	}

	private void showTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Hiding every existing fragment first leaves only the selected one visible once the
		// transaction commits.
		for (Fragment f : tabs) {
			if (f != null) {
				ft.hide(f);
			}
		}
		if (tabs[index] == null) {
			tabs[index] = createTab(index);
			// Indices without a case yield null, and then nothing is added.
			if (tabs[index] != null) {
				ft.add(R.id.tab_container, tabs[index]);
			}
		} else {
			ft.show(tabs[index]);
		}
		ft.commit();
	}

	/**
	 * 各标签页
	 */
	private Fragment createTab(int index) {
		switch (index) {
		case 0:
			return new TFragClass();
		case 1:
			return new TFragChat();
		case 2:
			return new TFragCampus();
		case 3:
			return new TFragMine2();
		default:
			return null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// exitTime starts at 0, so the first press always shows the toast. A press at 10,000
			// ms followed by one at 11,500 ms is 1,500 ms apart, which is not over 2,000, so the
			// app exits.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				AppToast.toastMsg(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_LONG).show();
				exitTime = System.currentTimeMillis();
			} else {
				MyApplication.getInstance().exit();
			}
			// Consuming the back key keeps the default handling from finishing only this activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
