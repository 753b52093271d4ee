/*
 * Lists the members of one class, fetched with the class_id extra and the stored token, below a
 * search row added as a list header. Students are added only when member_type is not 3, and
 * teachers are added after them, minus the current user. Tapping the search row opens
 * SearchChatObjectActivity with the same class extras. Tapping a member opens HXChatActivity with
 * that member's chat username and real name.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.pulltorefresh.view.PullToRefreshBase;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.lanlelor.adapter.ChatIndiviualAdapter;
import com.lanlelor.base.util.DBService;
import com.lanlelor.entity.MemberCallbackEntity;
import com.lanlelor.entity.MemberEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.GetClassMemberService;

import java.util.ArrayList;
import com.lanlelor.request.HttpTagUtil;

/**
 * 聊天 个人列表
 */
public class ChatIndividualActivity extends BaseActivity implements
		View.OnClickListener, HttpAysnResultInterface, AdapterView.OnItemClickListener {

	private PullToRefreshListView pull_to_listView;
	private ListView realListView;
	private ArrayList<MemberEntity> data = new ArrayList<MemberEntity>();
	private ChatIndiviualAdapter mAdapter;

	private String class_id; // 班级 ID
	private int member_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// There is no guard here, so an intent without extras fails at creation; ChatClassActivity
		// always supplies both values.
		class_id = getIntent().getExtras().getString("class_id");
		member_type = getIntent().getExtras().getInt("member_type");
		setContentView(R.layout.chat_object_select_activity);
		setAnimFinish(false);
		initView();
	}

	private void initView() {
		View cancle_btn = findViewById(R.id.tvCancle);
		cancle_btn.setOnClickListener(this);

		View loading_gif = findViewById(R.id.loading_gif);
		// Hidden immediately because no code on this screen shows it again or hides it later.
		loading_gif.setVisibility(View.GONE);

		pull_to_listView = (PullToRefreshListView) findViewById(R.id.pull_to_listView);
		pull_to_listView.setMode(PullToRefreshBase.Mode.DISABLED);
		realListView = pull_to_listView.getRefreshableView();
		realListView.setDividerHeight(1);

		mAdapter = new ChatIndiviualAdapter(this, data);
		// The header is added before setAdapter, because older Android releases reject
		// addHeaderView after an adapter is set.
		addHeadView();
		realListView.setAdapter(mAdapter);
		realListView.setOnItemClickListener(this);

		loadData();
	}

	private void loadData() {
		new GetClassMemberService(this, HttpTagUtil.GET_CLASS_MEMBER, this)
				.getMember(DBService.getToken(), class_id);
	}

	private void addHeadView() {
		View headView = LayoutInflater.from(this).inflate(R.layout.search_item,
				null);
		realListView.addHeaderView(headView);
	}

	@Override
	protected String getActivityName() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCancle:
			finish();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			switch ((Integer) tag) {
			case HttpTagUtil.GET_CLASS_MEMBER:
				if (result != null) {
					MemberCallbackEntity entity = (MemberCallbackEntity) result;
					if (entity != null) {
						if (isSuccess(entity.getCode())) {
							// When member_type is 3 the students are skipped, so only teachers are
							// listed.
							if (member_type != 3) {
								if (entity.getStudents() != null) {
									data.addAll(entity.getStudents());
								}
							}
							if (entity.getTeachers() != null) {
								// Drops a teacher whose uid equals the stored user's uid, so the
								// user does not appear as their own chat partner.
								for (int i = 0; i < entity.getTeachers().size(); i++) {
									if (entity.getTeachers().get(i).getUid() == DBService
											.getUid()) {
										entity.getTeachers().remove(i);
									}
								}
								// Teachers go after any students, which determines the index that
								// a tapped row maps to.
								data.addAll(entity.getTeachers());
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
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		try {
			// Position 1 is treated as the search row and members start at position 2. For
			// example, position 5 maps to data.get(3).
			if (arg2 == 1) {
				Bundle bundle = new Bundle();
				bundle.putString("class_id", class_id);
				bundle.putInt("member_type", member_type);
				gotoActivity(SearchChatObjectActivity.class, bundle);
			} else {
				MemberEntity member = data.get(arg2 - 2);
				Bundle bundle = new Bundle();
				// Always sends chatType 1, together with the member's chat username and display
				// name.
				bundle.putInt("chatType", 1);
				bundle.putString("HxId", member.getHx_username());
				bundle.putString("nick", member.getTruename());
				gotoActivity(HXChatActivity.class, bundle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
