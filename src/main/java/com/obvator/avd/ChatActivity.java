/*
 * Shows one chat conversation, identified by the to_uid and group_id intent extras, and lets the
 * user send messages into it. While the screen is in the foreground, a self-rescheduling runnable
 * reloads page 1 every 30 seconds; onPause stops it. Pulling down raises page and loads the next
 * page, while pulling up resets to page 1. Every reply comes back through dataCallBack by tag:
 * list replies rebuild or extend the shared data list behind the adapter, and a successful send
 * reloads page 1.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshBase;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.lanlelor.adapter.ChatAdapter;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.entity.ChatContentCallbackEntity;
import com.lanlelor.entity.ChatEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.GetChatContentService;
import com.lanlelor.service.SendMsgService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import com.lanlelor.request.HttpTagUtil;

@SuppressWarnings("rawtypes")
public class ChatActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, HttpAysnResultInterface {
	private EditText inputChatContent;
	private View loading_gif;
	private PullToRefreshListView pull_to_listView;
	private ListView realListView;
	@SuppressWarnings("rawtypes")
	private ArrayList<ChatEntity> data = new ArrayList<ChatEntity>();
	private ChatAdapter mAdapter;
	/**
	 * Request page number, starting at 1. Pull-down increments it; the poll, pull-up and a
	 * successful send set it back to 1.
	 */
	private int page = 1;
	private int pagesize = 20;
	private long to_uid; // 收消息人的用户ID 
	/**
	 * Stays 0 when the extra is missing, and then takes the group id returned by the first
	 * successful send.
	 */
	private long group_id;

	/**
	 * Used only for the last-updated label that pull-up sets.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
			Locale.CHINA);

	private Handler mHandler = new Handler();
	/**
	 * Every tick replaces the list with page 1, so any later pages loaded by pull-down disappear
	 * at the next poll. Re-posting itself keeps the 30 000 ms cycle going until onPause removes
	 * it.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			page = 1;
			loadData();
			mHandler.postDelayed(runnable, 30000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() returns null when the intent has no extras; the NullPointerException is
		// caught here, and both ids then keep their default of 0.
		try {
			to_uid = getIntent().getExtras().getLong("to_uid");
			group_id = getIntent().getExtras().getLong("group_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.t_chat_activity);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// post() runs the runnable on the next loop pass, so the first load happens at once and
		// starts the polling cycle.
		mHandler.post(runnable);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes the pending runnable, so no requests run while the screen is hidden; onResume
		// starts polling again.
		mHandler.removeCallbacks(runnable);
	}

	private void initView() {
		ImageView back_btn = (ImageView) findViewById(R.id.firstButton);
		back_btn.setImageDrawable(getResources().getDrawable(
				R.drawable.activity_back_icon));
		back_btn.setOnClickListener(this);

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("聊天");

		ImageView right_more_btn = (ImageView) findViewById(R.id.secondButton);
		right_more_btn.setImageDrawable(getResources().getDrawable(
				R.drawable.chat_chioce));
		right_more_btn.setOnClickListener(this);
		right_more_btn.setVisibility(View.VISIBLE);

		inputChatContent = (EditText) findViewById(R.id.inputChatContent);

		View sendChat = findViewById(R.id.tvPush);
		sendChat.setOnClickListener(this);

		loading_gif = findViewById(R.id.loading_gif);

		pull_to_listView = (PullToRefreshListView) findViewById(R.id.pull_to_listView);
		// BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh respectively.
		pull_to_listView.setMode(PullToRefreshBase.Mode.BOTH);
		pull_to_listView.setOnRefreshListener(this);

		realListView = pull_to_listView.getRefreshableView();

		mAdapter = new ChatAdapter(this, data);
		realListView.setAdapter(mAdapter);

	}

	/**
	 * 加载聊天内容列表
	 */
	private void loadData() {
		// Tags 57 (page 1) and 58 (a later page) route the reply to the list branch of dataCallBack.
		new GetChatContentService(this, page == 1 ? HttpTagUtil.GET_CHAT_CONTENT : 58, this).getChatContent(
				group_id, to_uid, page, pagesize);
	}

	/**
	 * 发送消息
	 */
	private void sendMsg(String msg) {
		new SendMsgService(this, HttpTagUtil.SEND_MSG, this).sendMsg(group_id,
				to_uid, msg);
	}

	@Override
	protected String getActivityName() {
		return "TChatActivity";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.firstButton:
			finish();
			break;
		case R.id.secondButton:
			gotoActivity(ChatChoiceActivity.class);
			break;
		case R.id.tvPush:
			String content = inputChatContent.getText().toString();
			// getText().toString() does not return null here, so only the empty string is
			// rejected; text made only of spaces is still sent.
			if ((content != null) && (!content.equals(""))) {
				// After a successful send, this dialog is not closed directly: the page-1 reload
				// it triggers calls dialogDismiss. A failed or missing reply closes it at once.
				loadingDialog("正在发送");
				sendMsg(content);
			} else {
				showToastText("消息内容不能为空");
			}
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before loadData so the request carries the new number. For example, going
		// from 1 to 2 makes loadData use the later-page tag.
		page++;
		refreshView.getLoadingLayoutProxy().setPullLabel("下拉加载");
		refreshView.getLoadingLayoutProxy().setRefreshingLabel("下拉加载");
		refreshView.getLoadingLayoutProxy().setReleaseLabel("放开加载更多...");
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = format.format(new Date());
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最后更新时间:" + label);
		refreshView.getLoadingLayoutProxy().setRefreshingLabel("放开以刷新...");
		refreshView.getLoadingLayoutProxy().setPullLabel("上拉刷新");
		refreshView.getLoadingLayoutProxy().setReleaseLabel("刷新完成");
		// Page 1 uses the page-1 tag, so its reply clears the list before the items are added.
		page = 1;
		loadData();
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			// A tag that is not an Integer throws ClassCastException here; the catch swallows it
			// and the finally block still runs.
			switch ((Integer) tag) {
			case HttpTagUtil.GET_CHAT_CONTENT:
			case 58: {
				// Covers both list tags, so the dialog shown by a send is closed once the
				// follow-up reload answers.
				dialogDismiss();
				if (result != null) {
					ChatContentCallbackEntity entity = (ChatContentCallbackEntity) result;
					// A later page that comes back after a reset to page 1 is stale and dropped.
					if ((entity != null) && (entity.getItems() != null) && ((Integer) tag == HttpTagUtil.GET_CHAT_CONTENT || page > 1)) {
						// Clearing only for a page-1 request lets refreshes replace the list and later
						// pages add to it.
						if ((Integer) tag == HttpTagUtil.GET_CHAT_CONTENT) {
							// Clearing before addAll avoids showing page 1 twice on each 30-second
							// poll.
							data.clear();
						}
						data.addAll(entity.getItems());
						mAdapter.notifyDataSetChanged();
					}
				}
			}
				break;
			case HttpTagUtil.SEND_MSG: {
				if (result != null) {
					BaseInfoEntity entity = (BaseInfoEntity) result;
					if (entity != null) {
						if (isSuccess(entity.getCode())) {
							// 0 means the chat was opened without a group; taking the server's id
							// lets later loads and sends use that group.
							if (group_id == 0) {
								group_id = entity.getGroup_id();
							}
							inputChatContent.setText("");
							// Reloading page 1 puts the sent message into the list and replaces
							// any later pages that were loaded.
							page = 1;
							loadData();
						} else {
							dialogDismissNoDelay();
							showToastText(entity.getMessage());
						}
					}
				} else {
					// no network, or no reply
					dialogDismissNoDelay();
				}
			}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs for every tag, including failures and exceptions, so the loading view is hidden
			// and the pull animation always stops.
			loading_gif.setVisibility(View.GONE);
			pull_to_listView.onRefreshComplete();
		}
	}

}
