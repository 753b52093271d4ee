/*
 * Shows the files for one box_id and uid pair, with the passed name in the title. initView sets up
 * a list with pulling disabled and requests the data once. dataCallBack appends the returned items
 * to the list shared with the adapter and hides the loading view.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshListView;
import com.lanlelor.adapter.StudentFileAdapter;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.FileListEntity;
import com.lanlelor.entity.StudentFileListCallbackEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.GetStudentFileListService;

import java.util.ArrayList;
import com.lanlelor.request.HttpTagUtil;

/**
 * 学生文件列表
 */
public class StudentFileListActivity extends BaseActivity implements View.OnClickListener, HttpAysnResultInterface {

	private View loading_gif;
	private PullToRefreshListView pull_to_listView;
	private ListView realListView;
	private StudentFileAdapter mAdapter;
	private ArrayList<FileListEntity> data = new ArrayList<FileListEntity>();

	private long box_id;
	private long uid;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All three values come from the extras, which the caller must supply; missing long keys
		// read as 0 and a missing name as null.
		box_id = getIntent().getExtras().getLong("box_id");
		uid = getIntent().getExtras().getLong("uid");
		name = getIntent().getExtras().getString("name");

		setContentView(R.layout.student_file_list_activity);
		initView();
	}

	private void initView() {

		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.tvNextStep).setVisibility(View.GONE);

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(StringUtil.formatString(name) + "的文件");

		loading_gif = findViewById(R.id.loading_gif);
		pull_to_listView = (PullToRefreshListView) findViewById(R.id.pull_to_listView);
		// Pulling is disabled, so the load in initView is the only request this screen makes.
		pull_to_listView.setMode(com.base.pulltorefresh.view.PullToRefreshBase.Mode.DISABLED);

		realListView = pull_to_listView.getRefreshableView();
		realListView.setDividerHeight(1);
		mAdapter = new StudentFileAdapter(this, data);
		realListView.setAdapter(mAdapter);

		loadData();
	}

	private void loadData() {
		new GetStudentFileListService(this, HttpTagUtil.GET_SUBMITED_FILE_LIST, this).getFileList(box_id , uid);

	}

	@Override
	protected String getActivityName() {
		return "StudentFileListActivity";
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		// The tag is unboxed outside the try, so it must be a non-null Integer; other tags are
		// ignored.
		switch ((Integer) tag) {
		case HttpTagUtil.GET_SUBMITED_FILE_LIST:
			try {
				if (result != null) {
					StudentFileListCallbackEntity entity = (StudentFileListCallbackEntity) result;
					// A null or empty list leaves the data untouched; items are appended rather
					// than replacing, since only one request runs.
					if (entity != null && entity.getItems() != null && entity.getItems().size() > 0) {
						data.addAll(entity.getItems());
						mAdapter.notifyDataSetChanged();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Hides the loading view after any outcome for this tag, including a failed cast.
				loading_gif.setVisibility(View.GONE);
			}
			break;
		}

	}
}
