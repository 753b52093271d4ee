/*
 * Loads the current user's classes once, when the screen is created, using the token from
 * DBService. It lists managed classes first, then joined classes. Tapping a class opens
 * ChatIndividualActivity with that class's id and member type. The pull-to-refresh gestures are
 * turned off, and the loading view is hidden once the reply arrives.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.pulltorefresh.view.PullToRefreshBase;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.lanlelor.adapter.ClassAdapter;
import com.lanlelor.base.util.DBService;
import com.lanlelor.entity.ClassEntity;
import com.lanlelor.entity.MyClassCallbackEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.GetMyClassService;

import java.util.ArrayList;
import com.lanlelor.request.HttpTagUtil;

/**
 * 聊天 班级列表
 */
public class ChatClassActivity extends BaseActivity implements View.OnClickListener,
		HttpAysnResultInterface, AdapterView.OnItemClickListener {

	private View loading_gif;
	private PullToRefreshListView pull_to_listView;
	private ListView realListView;
	private ArrayList<ClassEntity> data = new ArrayList<ClassEntity>();
	private ClassAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_object_select_activity);
		setAnimFinish(false);
		initView();
	}

	private void initView() {
		View cancle_btn = findViewById(R.id.tvCancle);
		cancle_btn.setOnClickListener(this);

		loading_gif = findViewById(R.id.loading_gif);

		pull_to_listView = (PullToRefreshListView) findViewById(R.id.pull_to_listView);
		// With pulling disabled, loadData runs only once from initView, so the list never
		// refreshes on this screen.
		pull_to_listView.setMode(PullToRefreshBase.Mode.DISABLED);
		realListView = pull_to_listView.getRefreshableView();
		realListView.setDividerHeight(0);

		mAdapter = new ClassAdapter(this, data);
		realListView.setAdapter(mAdapter);
		realListView.setOnItemClickListener(this);

		// Called after the adapter is attached, so the reply's notifyDataSetChanged updates the
		// visible list.
		loadData();
	}

	private void loadData() {
		new GetMyClassService(this, HttpTagUtil.GET_MY_CLASS, this)
				.getClass(DBService.getToken());
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Log.e("BaseActivity", "=========点击班级选项:" + arg2);
		// Subtracting the header count turns the list position into a data index. For example,
		// with one header, position 3 maps to data.get(2).
		ClassEntity classEntity = data.get(arg2 - realListView.getHeaderViewsCount());
		Bundle bundle = new Bundle();
		bundle.putString("class_id", classEntity.getClass_id());
		// ChatIndividualActivity reads these two extras without a null check, so both must be
		// supplied.
		bundle.putInt("member_type", classEntity.getMember_type());
		gotoActivity(ChatIndividualActivity.class, bundle);
	}

	@Override
	protected String getActivityName() {
		return "ChatClassActivity";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCancle:
			finish();
			break;
		}
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			switch ((Integer) tag) {
			case HttpTagUtil.GET_MY_CLASS:
				if (result != null) {
					MyClassCallbackEntity entity = (MyClassCallbackEntity) result;
					if (entity != null) {
						// On failure the server's message is shown and the list stays as it was.
						if (isSuccess(entity.getCode())) {
							if (entity.getMyManagementClasses() != null) {
								// Items are appended without clearing, so the order is managed
								// classes first, then joined classes.
								data.addAll(entity.getMyManagementClasses());
							}
							if (entity.getMyJoinedClasses() != null) {
								data.addAll(entity.getMyJoinedClasses());
							}
							mAdapter.notifyDataSetChanged();
						} else {
							showToastText(entity.getMessage());
						}
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whatever the outcome, so the loading view disappears even when the result is
			// null or an exception is thrown.
			loading_gif.setVisibility(View.GONE);
		}
	}
}
