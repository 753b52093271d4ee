/*
 * Screen for picking who a publication is sent to: it loads receiver classes and students once and
 * lists them through SelectTargetAdapter, which also holds the selected set. Classes whose ids
 * arrived in the "SELECTED_CLASS" extra are marked as already selected. The finish button fires
 * "ADD_RECEIVER" with that set through the application's KVO. The activity is registered for the
 * same event from onCreate to onDestroy, and onEvent finishes it.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshBase;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.pickerview.lib.DensityUtil;
import com.lanlelor.adapter.SelectTargetAdapter;
import com.lanlelor.base.util.KVO;
import com.lanlelor.entity.TargetCallbackEntity;
import com.lanlelor.entity.TargetEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.init.MyApplication;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.GetTargetService;

import java.util.ArrayList;
import com.lanlelor.request.HttpTagUtil;

public class AddPublishTargetActivity extends BaseActivity implements
		View.OnClickListener, HttpAysnResultInterface, KVO.Observer, View.OnKeyListener {

	public EditText etSelectedTarget;
	private PullToRefreshListView pull_to_listView;
	private ListView realListview;
	private SelectTargetAdapter mAdapter;
	/**
	 * Backing list shared with the adapter. Classes are appended before students, which sets their
	 * order on screen.
	 */
	private ArrayList<TargetEntity> data = new ArrayList<TargetEntity>();
	private View loading_gif;
	private ArrayList<String> targs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These ids are strings, compared in dataCallBack with class ids turned into strings; a
		// null or empty list skips preselection.
		targs = getIntent().getExtras().getStringArrayList("SELECTED_CLASS");
		MyApplication.getInstance().getKvo()
				.registerObserver("ADD_RECEIVER", this);
		setContentView(R.layout.add_publish_target_activity);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().getKvo()
				.removeObserver("ADD_RECEIVER", this);
	}

	private void initView() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText("发送至...");

		TextView tvNextStep = (TextView) findViewById(R.id.tvNextStep);
		tvNextStep.setText("完成");
		tvNextStep.setOnClickListener(this);

		etSelectedTarget = (EditText) findViewById(R.id.etSelectedTarget);
		etSelectedTarget.setOnKeyListener(this);

		loading_gif = findViewById(R.id.loading_gif);
		pull_to_listView = (PullToRefreshListView) findViewById(R.id.pull_to_listView);
		// Pull-to-refresh is off, so the loadData call in initView is the only request this screen
		// makes.
		pull_to_listView.setMode(PullToRefreshBase.Mode.DISABLED);
		// 默认view
		realListview = pull_to_listView.getRefreshableView();
		realListview.setDividerHeight(1);
		realListview.setDivider(getResources().getDrawable(R.color.D_color));

		mAdapter = new SelectTargetAdapter(this, data);

		realListview.setAdapter(mAdapter);
		// ListView.setDivider resets the height from the drawable, so this later call sets the
		// final height: one dp in pixels.
		realListview.setDividerHeight(DensityUtil.dip2px(this, 1));
		loadData();
	}

	private void loadData() {
		new GetTargetService(this, HttpTagUtil.GET_TARGET, this).getTarget();
	}

	@Override
	protected String getActivityName() {
		return "AddPublishTargetActivity";
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();

			break;
		case R.id.tvNextStep:// 完成
			MyApplication.getInstance().getKvo()
					.fire("ADD_RECEIVER", mAdapter.getSelectedTargets());
			break;
		default:
			break;
		}
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			switch ((Integer) tag) {
			case HttpTagUtil.GET_TARGET:
				// Hidden for any GET_TARGET reply, successful or not.
				loading_gif.setVisibility(View.GONE);
				TargetCallbackEntity entity = (TargetCallbackEntity) result;
				if (entity != null && isSuccess(entity.getCode())) {
					if (entity.getReceiverClasses() != null
							&& entity.getReceiverClasses().size() > 0) {
						data.addAll(entity.getReceiverClasses());
						if (targs != null && targs.size() > 0) {
							if (entity.getReceiverClasses() != null
									&& entity.getReceiverClasses().size() > 0) {
								// Each class is checked against every preselected id. For example,
								// targs ["12"] and a class with id 12 give "12".equals("12"), so
								// that class is flagged and added to the adapter's selection. An
								// id repeated in targs adds the same class once per copy.
								for (int j1 = 0; j1 < entity
										.getReceiverClasses().size(); j1++) {
									for (int j2 = 0; j2 < targs.size(); j2++) {
										if (targs.get(j2).equals(
												entity.getReceiverClasses()
														.get(j1).getClass_id()
														+ "")) {
											entity.getReceiverClasses().get(j1)
													.setSelect(true);
											mAdapter.getSelectedTargets().add(
													entity.getReceiverClasses()
															.get(j1));
										}
									}
								}

							}

						}
					}

					if (entity.getReceiverStudent() != null
							&& entity.getReceiverStudent().size() > 0) {
						data.addAll(entity.getReceiverStudent());
					}
					// Runs on any success reply, even when both lists were empty.
					mAdapter.notifyDataSetChanged();

				}
				break;
			default:
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onEvent(String eventName, Object... arg2) {
		// Any event name finishes the screen; this observer is registered only for "ADD_RECEIVER".
		finish();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// The key action is not checked, so this runs for both the down and up events of the
		// delete key. Text "abc" puts the caret at 2, and returning false leaves the key to the
		// EditText's default handling.
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			int length = etSelectedTarget.getText().toString().length();
			if (length > 0) {
				etSelectedTarget.setSelection(length - 1);
			}
		}
		return false;
	}
}
