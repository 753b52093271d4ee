/*
 * Shows a school's notice feed. A header shows the cover, logo and name of the SchoolListEntity
 * passed as the "School" extra, and the list below pages through notices fetched by school id.
 * Pull-down resets page to 1 and pull-up increments it, each before loadData runs. dataCallBack
 * reads the same page field to decide whether to replace or append. From onCreate until onDestroy
 * the activity listens for the "QUIT_SCHOOL" event and closes itself when it arrives.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshBase;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanlelor.adapter.PrimarySchoolAdapter;
import com.lanlelor.base.util.KVO;
import com.lanlelor.base.util.PhotoUtils;
import com.lanlelor.entity.Items;
import com.lanlelor.entity.PrimarySchool;
import com.lanlelor.entity.SchoolListEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.init.MyApplication;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.PrimarySchoolService;
import com.wheel.widget.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import com.lanlelor.request.HttpTagUtil;

public class PrimarySchoolActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener, KVO.Observer, HttpAysnResultInterface {

	private PullToRefreshListView pull_to_listView;
	private ListView realListView;
	private PrimarySchoolAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is changed in place and the adapter notified, never
	 * replaced.
	 */
	private ArrayList<Items> data = new ArrayList<Items>();

	private View loading_gif;
	/**
	 * 1-based index of the most recently requested notice page.
	 */
	private int page = 1;
	private TextView tv_school_name, tvTitle;
	private SchoolListEntity school;
	private ImageView iv_bg;
	private RoundImageView school_log;
	/**
	 * Formats the time in the pull-down last-updated label as month-day followed by 24-hour time.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
			Locale.CHINA);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().getKvo().registerObserver("QUIT_SCHOOL", this);
		setContentView(R.layout.primary_school);
		// init dereferences school straight away, so this extra must be present.
		school = (SchoolListEntity) getIntent().getSerializableExtra("School");
		init();
	}

	private void init() {
		View headView1 = LayoutInflater.from(PrimarySchoolActivity.this)
				.inflate(R.layout.school_head, null);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.school_set).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		iv_bg = (ImageView) headView1.findViewById(R.id.iv_bg);
		tv_school_name = (TextView) headView1.findViewById(R.id.tv_school_name);
		school_log = (RoundImageView) headView1.findViewById(R.id.school_log);

		loading_gif = findViewById(R.id.loading_gif);
		pull_to_listView = (PullToRefreshListView) findViewById(R.id.pull_to_listView);
		// BOTH enables pull-down refresh and pull-up load-more, which reach onPullDownToRefresh
		// and onPullUpToRefresh.
		pull_to_listView.setMode(PullToRefreshBase.Mode.BOTH);
		pull_to_listView.setOnRefreshListener(this);
		realListView = pull_to_listView.getRefreshableView();
		realListView.setOnItemClickListener(this);
		realListView.setDivider(getResources().getDrawable(
				R.color.white_tran_all));
		realListView.setDividerHeight(0);
		adapter = new PrimarySchoolAdapter(PrimarySchoolActivity.this, data);
		realListView.setAdapter(adapter);
		// The header takes list position 0, so onItemClick offsets list positions by the header
		// count to reach data.
		realListView.addHeaderView(headView1);

		ImageLoader.getInstance().displayImage(school.getCover(), iv_bg, PhotoUtils.normalImageOptions);
		ImageLoader.getInstance().displayImage(school.getLogo(), school_log, PhotoUtils.normalImageOptions);
		tvTitle.setText(school.getSchool_name());
		tv_school_name.setText(school.getSchool_name());
		// The first request uses the initial page of 1.
		loadData();
	}

	@Override
	protected String getActivityName() {
		return "PrimarySchoolActivity";
	}

	private void loadData() {
		try {
			// The request is asynchronous; its result comes back through dataCallBack tagged
			// PRIMARYSHOOL_NUMBER.
			new PrimarySchoolService(PrimarySchoolActivity.this,
					HttpTagUtil.PRIMARYSHOOL_NUMBER, this).getNotices(page,
					Long.toString(school.getSchool_id()));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().getKvo().removeObserver("QUIT_SCHOOL", this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.school_set:
			Bundle bundle = new Bundle();
			bundle.putSerializable("School", school);
			gotoActivity(CampusSetActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = format.format(new Date());
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最后更新时间:" + label);
		// Back to the first page, so the callback clears old items before adding the fresh ones.
		page = 1;
		loadData();
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before the request, so dataCallBack sees page > 1 and appends.
		page++;
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps on the header are ignored; with one header, position 3 maps to data index 2.
		if (position >= realListView.getHeaderViewsCount()) {
			Items items = data.get(position - realListView.getHeaderViewsCount());
			// The first open of an unread notice bumps its view count locally and marks it read,
			// so the row updates without a refetch.
			if (items.getHad_read() == 0) {
				items.setUv(items.getUv() + 1);
				items.setHad_read(1);
				adapter.notifyDataSetChanged();
			}
			Bundle bundle = new Bundle();
			bundle.putString("notice_id", items.getNotice_id());
			// Passes the already-updated view count as a string.
			bundle.putString("uv", (items.getUv()) + "");
			gotoActivity(BroadcastContextActivity.class, bundle);
		}

	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			// The tag is the request code given to the service constructor; other codes match no
			// case, but finally still runs.
			int requestCode = (Integer) tag;
			switch (requestCode) {
			case HttpTagUtil.PRIMARYSHOOL_NUMBER:
				if (result != null) {
					PrimarySchool entity = (PrimarySchool) result;
					if (entity != null) {

						if (isSuccess(entity.getCode())) {
							// A successful first-page response replaces the list; later pages are
							// appended below it.
							if (page == 1)
								data.clear();
							
							// An empty later page means there is nothing more to load, so the
							// server message is shown instead.
							if (entity.getItems() != null && page > 1
									&& entity.getItems().size() == 0) {
								showToastText(entity.getMessage());
							}
						}
						
						if (isSuccess(entity.getCode()) && entity.getItems() != null)
							data.addAll(entity.getItems());
					}
					adapter.notifyDataSetChanged();
				}
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs for every callback, whatever the outcome, so the spinner and the pull gesture
			// are released.
			loading_gif.setVisibility(View.GONE);
			pull_to_listView.onRefreshComplete();
		}
	}

	@Override
	public void onEvent(String eventType, Object... paramVarArgs) {
		try {
			// Other event types are ignored.
			if(eventType.equals("QUIT_SCHOOL")){
				finish();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
