/*
 * Searches chat contacts within a class as the user types, and opens a one-to-one chat when a
 * result row is tapped. class_id and member_type come from the intent extras and are sent with
 * every search. Each text change sends a request under a new tag. dataCallBack accepts only the
 * reply carrying the current tag and refreshes the list in place. The data list is shared with the
 * adapter, so it is changed in place and then the adapter is notified.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.base.pulltorefresh.view.PullToRefreshListView;
import com.lanlelor.adapter.ChatSearchAdapter;
import com.lanlelor.entity.ChatObjectEntity;
import com.lanlelor.entity.SearchObjectCallbackEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.SearchChatObjectService;

import java.util.ArrayList;

/**
 * 搜索聊天对象
 * 
 */
public class SearchChatObjectActivity extends BaseActivity implements
		View.OnClickListener, HttpAysnResultInterface, TextWatcher,
		AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		class_id = getIntent().getExtras().getString("class_id");
		// getInt returns 0 when the key is absent.
		member_type = getIntent().getExtras().getInt("member_type");

		setContentView(R.layout.search_chat_object_activity);
		initView();
	}

	private String class_id;
	private int member_type;
	private EditText etSearch;
	private Button btnDelete;
	private PullToRefreshListView pull_to_listView;
	private ListView realListView;

	private void initView() {
		findViewById(R.id.tvCancle).setOnClickListener(this);
		etSearch = (EditText) findViewById(R.id.etSearch);
		etSearch.addTextChangedListener(this);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(this);

		// 初始化列表
		findViewById(R.id.loading_gif).setVisibility(View.GONE);
		pull_to_listView = (PullToRefreshListView) findViewById(R.id.pull_to_listView);
		realListView = pull_to_listView.getRefreshableView();
		realListView.setDividerHeight(0);
		// The adapter holds this same list instance, so results must be copied into it rather than
		// assigned as a new list.
		mAdapter = new ChatSearchAdapter(this, data);
		realListView.setAdapter(mAdapter);
		realListView.setOnItemClickListener(this);

	}

	// Each search has its own tag, so that only the reply to the latest one is shown.
	private int searchTag = 68;

	/**
	 * 搜索请求
	 */
	private void searchObject(String keyWords) {
		// The tag is incremented before sending. Example: typing "a" sends tag 69 and then "ab"
		// sends tag 70, so a late reply tagged 69 no longer equals searchTag and is ignored.
		new SearchChatObjectService(this, ++searchTag, this).searchChatObject(keyWords,
				class_id, member_type);

	}

	/**
	 * 输入内容时，显示小x
	 * 
	 */
	private void displayClearButton(boolean b) {
		if (b) {
			if (btnDelete.getVisibility() != View.VISIBLE) {
				btnDelete.setVisibility(View.VISIBLE);
			}
		} else {
			if (btnDelete.getVisibility() != View.INVISIBLE) {
				btnDelete.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 刷新清除按钮：有焦点且有内容时才显示
	 * 
	 */
	private void refreshClearButtonState() {
		String text = etSearch.getText().toString();
		boolean isFoucs = etSearch.isFocused();
		if (!TextUtils.isEmpty(text) && isFoucs) {
			displayClearButton(true);
		} else {
			displayClearButton(false);
		}

	}

	@Override
	protected String getActivityName() {
		return "SearchChatObjectActivity";
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tvCancle:
			finish();
			break;
		case R.id.btnDelete:
			// Clearing the text fires afterTextChanged, which sends a search with empty keywords.
			etSearch.setText("");
			break;
		}
	}

	// 列表相关
	private ArrayList<ChatObjectEntity> data = new ArrayList<ChatObjectEntity>();
	private ChatSearchAdapter mAdapter;

	/**
	 * A reply to an older search than the latest is dropped. The list is replaced only when items
	 * are non-null, so an empty item list clears it and a null one keeps the old rows.
	 */
	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		// The tag is unboxed for the comparison; a null result is ignored and the list keeps its
		// rows.
		if (result != null && (Integer) tag == searchTag) {
			try {
				SearchObjectCallbackEntity callbackEntity = (SearchObjectCallbackEntity) result;
				if (callbackEntity != null && callbackEntity.getItems() != null) {
					data.clear();
					data.addAll(callbackEntity.getItems());
					mAdapter.notifyDataSetChanged();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void afterTextChanged(Editable arg0) {

		// Every edit sends a request, so typing three characters sends three searches, and only
		// the last reply is shown.
		String keyWords = etSearch.getText().toString();
		searchObject(keyWords);
		refreshClearButtonState();
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		refreshClearButtonState();
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		try {

			// List positions include header views, so they are subtracted. Example: with one
			// header, position 1 maps to data index 0. An index outside the list is caught below.
			ChatObjectEntity entity = data.get(position
					- realListView.getHeaderViewsCount());
			Bundle bundle = new Bundle();
			// chatType 1 with the chat username and real name; these are the extras HXChatActivity
			// receives.
			bundle.putInt("chatType", 1);
			bundle.putString("HxId", entity.getHx_username());
			bundle.putString("nick", entity.getTruename());
			gotoActivity(HXChatActivity.class, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
