/*
 * Loads a paged list of items from GetFujianService into a pull-to-refresh list and lets the user
 * pick some of them, passing maxNum to the adapter. initView builds the list and starts the first
 * load. Pulling down resets page to 1 and pulling up advances it. Each response lands in
 * dataCallBack, which replaces or extends the shared data list. The attach button fires the
 * adapter's selection on the SELECT_FuJIAN key, which this activity also observes, so onEvent then
 * closes it.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshBase;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.lanlelor.adapter.FujianAdapter;
import com.lanlelor.base.util.KVO;
import com.lanlelor.entity.FujianCallbackEntity;
import com.lanlelor.entity.ShowEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.init.MyApplication;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.GetFujianService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import com.lanlelor.request.HttpTagUtil;

/**
 * 选择文件
 */
public class SelecteFujianActivity extends BaseActivity implements View.OnClickListener, KVO.Observer, PullToRefreshBase.OnRefreshListener2<ListView>, HttpAysnResultInterface {

	private View loading_gif;
	private PullToRefreshListView pull_to_listView;
	private ListView realListview;
	/**
	 * The adapter is built on this same list instance, so dataCallBack changes it in place and
	 * then notifies the adapter.
	 */
	private ArrayList<ShowEntity> data = new ArrayList<ShowEntity>();
	private FujianAdapter mAdapter;

	private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

	private int maxNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must supply an extras bundle; a missing maxNum reads as 0.
		maxNum = getIntent().getExtras().getInt("maxNum");
		// Paired with removeObserver in onDestroy.
		MyApplication.getInstance().getKvo().registerObserver("SELECT_FuJIAN", this);
		setContentView(R.layout.select_fujian_activity);

		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().getKvo().removeObserver("SELECT_FuJIAN", this);
	}

	private void initView() {
		findViewById(R.id.back_btn).setOnClickListener(this);

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("选择文件");

		TextView tvNextStep = (TextView) findViewById(R.id.tvNextStep);
		tvNextStep.setOnClickListener(this);
		tvNextStep.setText("附加");

		loading_gif = findViewById(R.id.loading_gif);
		pull_to_listView = (PullToRefreshListView) findViewById(R.id.pull_to_listView);
		pull_to_listView.setMode(com.base.pulltorefresh.view.PullToRefreshBase.Mode.BOTH);
		pull_to_listView.setOnRefreshListener(this);

		realListview = pull_to_listView.getRefreshableView();
		realListview.setDividerHeight(1);
		mAdapter = new FujianAdapter(this, data, maxNum);
		realListview.setAdapter(mAdapter);

		loadData();
	}

	/**
	 * 1-based page of the latest request; dataCallBack uses page 1 to choose between replacing and
	 * appending.
	 */
	private int page = 1;

	private void loadData() {
		new GetFujianService(this, HttpTagUtil.GET_FUJIAN, this).getFujian(page);
	}

	@Override
	protected String getActivityName() {
		return "SelecteFujianActivity";
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		case R.id.tvNextStep:
			// No finish call follows, because closing happens in onEvent once the event on this
			// key reaches the activity.
			MyApplication.getInstance().getKvo().fire("SELECT_FuJIAN", mAdapter.getSelectedFujian());
			break;
		}
	}

	@Override
	public void onEvent(String key, Object... args) {
		finish();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = format.format(new Date());
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
		page = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is advanced before the request; dataCallBack moves it back if the load fails.
		page++;
		loadData();
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {

		try {
			if (result != null) {
				FujianCallbackEntity entity = (FujianCallbackEntity) result;
				if (isSuccess(entity.getCode())) {

					if (entity != null && entity.getItems() != null) {

						// An empty page shows the server's message but still falls through, so an
						// empty first page clears the list.
						if (entity.getItems().size() == 0) {
							showToastText(entity.getMessage());
						}

						// Page 1 replaces the list and later pages append, so a pull down after
						// reaching page 3 shows only fresh first-page items.
						if (page == 1) {
							data.clear();
							data.addAll(entity.getItems());
						} else {
							data.addAll(entity.getItems());
						}

						mAdapter.notifyDataSetChanged();
					}
				} else {
					showToastText(entity.getMessage());
					// A failed page 3 leaves page at 2, so the next pull up asks for page 3 again.
					if (page > 1) {
						page--;
					}
				}
			} else if (page > 1) {
				page--;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every outcome, including a failed cast, so the spinner is hidden and the
			// refresh animation is ended.
			loading_gif.setVisibility(View.GONE);
			pull_to_listView.onRefreshComplete();
		}
	}
}
