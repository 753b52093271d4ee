/*
 * Reads notice_id and uv from the intent in onCreate and fetches the broadcast detail again on
 * each onResume, behind a loading dialog. dataCallBack fills the title, time and content only for
 * a success code. Its finally block closes the dialog for every reply, including one that throws.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlelor.entity.Broadcast;
import com.lanlelor.entity.BroadcastItems;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.BroadcastService;
import com.lanlelor.request.HttpTagUtil;

/**
 * 广播详情
 * Broadcast detail screen. It shows title, time and content from the server and the view count
 * passed in "uv".
 */
public class BroadcastContextActivity extends BaseActivity implements
		View.OnClickListener, HttpAysnResultInterface {
	private ImageView school_set;
	private TextView tvTitle;
	private TextView tv_notices;
	private TextView tv_time;
	private TextView tv_context;
	private TextView tv_count;
	String notice_id;
	String uv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.broadcast_context);
		init();
		// Read after init but before onResume needs it for the request; a missing extra leaves it
		// null.
		notice_id = getIntent().getStringExtra("notice_id");
		uv = getIntent().getStringExtra("uv");
		// The view count comes only from the intent; the server reply does not change it.
		tv_count.setText(uv);
	}

	private void init() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		school_set = (ImageView) findViewById(R.id.school_set);// 右边图标
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("广播详情");
		school_set.setVisibility(View.INVISIBLE);

		tv_notices = (TextView) findViewById(R.id.tv_notices);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_context = (TextView) findViewById(R.id.tv_context);
		tv_count = (TextView) findViewById(R.id.tv_count);

	}

	@Override
	public void onResume() {
		super.onResume();
		loadingDialog("正在加载内容...");
		// Runs on every resume, so returning to this screen reloads the detail and shows the
		// dialog again.
		new BroadcastService(this, HttpTagUtil.BROAD_CAST, this)
				.getNoticeDetail(notice_id);
	}

	@Override
	protected String getActivityName() {
		return "BroadcastContextActivity";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			switch ((Integer) tag) {
			case HttpTagUtil.BROAD_CAST:
				if (result != null) {
					Broadcast entity = (Broadcast) result;
					BroadcastItems items = entity.getItems();
					// Fields are written only on success; on failure the previous texts stay.
					if (entity != null && isSuccess(entity.getCode())) {
						tv_time.setText(items.getTime());
						tv_notices.setText(items.getTitle());
						tv_context.setText(items.getContent());
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dialogDismissNoDelay();
		}

	}
}
