/*
 * Shows a chat settings screen whose list header holds a chat slide switch, a work-time row that
 * opens SetWorkTimeActivity, hour and weekday labels, and an allow-all button. Below the header,
 * ChatAllowAdapter shows a list of ChatClassEntity rows filled locally, with no network request.
 * The allow-all button flips isAllowAll, sets the open flag on every row to match, refreshes the
 * adapter and swaps its own label.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshBase;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.leaking.slideswitch.SlideSwitch;
import com.lanlelor.adapter.ChatAllowAdapter;
import com.lanlelor.entity.ChatClassEntity;
import com.lanlelor.init.BaseActivity;

import java.util.ArrayList;

/**
 * 聊天设置
 */
public class ChatSetActivity extends BaseActivity implements SlideSwitch.SlideListener,
		View.OnClickListener {

	private PullToRefreshListView pullToRefreshListView;
	private ListView realListView;
	private ArrayList<ChatClassEntity> data = new ArrayList<ChatClassEntity>();
	private ChatAllowAdapter mAdapter;

	/**
	 * 具体工作时间设置
	 */
	private TextView tvHourTime;

	/**
	 * 星期显示
	 */
	private TextView tvWeekDay;

	private TextView tvAllowAll;
	/**
	 * Starts false, so the first tap opens every row and changes the label to "关闭所有".
	 */
	private boolean isAllowAll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_set_activity);
		initView();
	}

	private void initView() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText("聊天设置");
		TextView tvNextStep = (TextView) findViewById(R.id.tvNextStep);
		tvNextStep.setText("完成");
		tvNextStep.setOnClickListener(this);

		findViewById(R.id.loading_gif).setVisibility(View.GONE);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_listView);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		pullToRefreshListView.setDividerPadding(0);
		realListView = pullToRefreshListView.getRefreshableView();

		// Builds the header and attaches the adapter in one step, which keeps addHeaderView ahead
		// of setAdapter.
		addhead();
	}

	private void addhead() {
		View headView = LayoutInflater.from(this).inflate(
				R.layout.chat_set_head, null);
		SlideSwitch mSwitch = (SlideSwitch) headView
				.findViewById(R.id.slideSwitchChat);
		mSwitch.setShapeType(SlideSwitch.SHAPE_CIRCLE);
		// Toggles of this switch are delivered to open() and close().
		mSwitch.setSlideListener(this);

		headView.findViewById(R.id.workTimeSetGo).setOnClickListener(this);

		tvHourTime = (TextView) headView.findViewById(R.id.tvHourTime);
		tvWeekDay = (TextView) headView.findViewById(R.id.tvWeekDay);

		tvAllowAll = (TextView) headView.findViewById(R.id.tvAllowAll);
		tvAllowAll.setOnClickListener(this);

		realListView.addHeaderView(headView);

		// The list is filled with seven entries made with the no-argument constructor, and nothing
		// on this screen replaces them.
		data.add(new ChatClassEntity());
		data.add(new ChatClassEntity());
		data.add(new ChatClassEntity());
		data.add(new ChatClassEntity());
		data.add(new ChatClassEntity());
		data.add(new ChatClassEntity());
		data.add(new ChatClassEntity());

		// The adapter is built on the same list object, so the allow-all loop's changes show after
		// notifyDataSetChanged.
		mAdapter = new ChatAllowAdapter(this, data);
		realListView.setAdapter(mAdapter);
	}

	@Override
	protected String getActivityName() {
		return "ChatSetActivity";
	}

	@Override
	public void open() {

	}

	@Override
	public void close() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tvNextStep:
			finish();
			break;
		case R.id.workTimeSetGo:
			gotoActivity(SetWorkTimeActivity.class);
			break;
		case R.id.tvAllowAll:
			// Each branch writes the same value to every row, so a row toggled on its own is
			// overwritten by the next allow-all tap.
			if (isAllowAll) {
				isAllowAll = false;
				if ((data != null) && (data.size() > 0)) {
					for (int i = 0; i < data.size(); i++) {
						data.get(i).setOpen(false);
					}
				}
				mAdapter.notifyDataSetChanged();
				tvAllowAll.setText("允许所有");
			} else {
				isAllowAll = true;
				if ((data != null) && (data.size() > 0)) {
					for (int i = 0; i < data.size(); i++) {
						data.get(i).setOpen(true);
					}
				}
				mAdapter.notifyDataSetChanged();
				tvAllowAll.setText("关闭所有");
			}
			break;
		}
	}

}
