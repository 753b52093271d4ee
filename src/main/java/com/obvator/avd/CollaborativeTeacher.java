/*
 * Lets the user pick a class member to become a collaborating teacher. On start it opens a loading
 * dialog, loads the class members and fills a list whose adapter shares the data list. Tapping a
 * row stores that member's uid and opens a confirm popup. Confirming sends SetTeacherService with
 * the class id and the uid. Both replies reach dataCallBack under their HttpTagUtil tags: a
 * successful set closes the screen, and a member reply refreshes the rows or shows a notice when
 * there are no members.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlelor.adapter.CollaborativeTeacherAdapter;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.entity.TeamTeacherItems;
import com.lanlelor.entity.TeamTeachers;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.popuwindow.TwoButtonPopupwindow;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.SetTeacherService;
import com.lanlelor.service.TeamTeacherService;

import java.util.ArrayList;
import com.lanlelor.request.HttpTagUtil;

/********************************以下是添加协作老师**************************************/
public class CollaborativeTeacher extends BaseActivity implements
		View.OnClickListener, HttpAysnResultInterface, AdapterView.OnItemClickListener,
		TwoButtonPopupwindow.OnEndListener {
	private ListView list;
	private TextView tvNextStep, tvTitle, tv_news, tv_name;
	private LinearLayout ll;
	private CollaborativeTeacherAdapter adapter;
	String class_id;
	/**
	 * Shared with the adapter; it is cleared and refilled in place, so notifyDataSetChanged shows
	 * the new rows.
	 */
	private ArrayList<TeamTeacherItems> data = new ArrayList<TeamTeacherItems>();
	private TwoButtonPopupwindow twoButtonPopupwindow;// 设置协作老师的确认弹出框
	/**
	 * Uid of the last tapped row, which request() reads after the popup is confirmed.
	 */
	String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collaborative_teacher);
		// The class id comes as the string extra class_id and is later parsed as a long in
		// request().
		class_id = getIntent().getExtras().getString("class_id");
		init();

	}

	private void init() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvNextStep = (TextView) findViewById(R.id.tvNextStep);
		tv_news = (TextView) findViewById(R.id.tv_news);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText("成员");
		ll = (LinearLayout) findViewById(R.id.ll);
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(this);
		tvTitle.setText("添加协作老师");
		tvNextStep.setVisibility(View.GONE);
		adapter = new CollaborativeTeacherAdapter(this, data);
		list.setAdapter(adapter);
		TeamTeacher();
	}

	@Override
	protected String getActivityName() {
		return "CollaborativeTeacher";
	}

	public void TeamTeacher() {
		loadingDialog("正在加载班级成员...");
		// Member list request with "2" as its second argument; the loading dialog opened here is
		// closed when the TEAM_TEACHER reply arrives.
		new TeamTeacherService(this, HttpTagUtil.TEAM_TEACHER, this).getTeachers(
				class_id, "2");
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		uid = data.get(position).getUid();
		// Created on the first tap and reused after that; onDestroy destroys it.
		if (twoButtonPopupwindow == null) {
			twoButtonPopupwindow = new TwoButtonPopupwindow(this);
		}
		twoButtonPopupwindow.show(this, "是否设置成协作老师？", "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (twoButtonPopupwindow != null) {
			twoButtonPopupwindow.destroy();
		}
	}

	@Override
	public void onCancleEnd() {
		if (twoButtonPopupwindow != null) {
			twoButtonPopupwindow.dismiss();
		}
	}

	@Override
	public void onComfirmEnd() {
		if (twoButtonPopupwindow != null) {
			twoButtonPopupwindow.dismiss();
		}
		request();
	}

	private void request() {
		loadingDialog("正在设置协作老师...");
		// The class id and the uid are both parsed as long and sent with 1 as the third argument;
		// the reply closes the loading dialog under SET_ASSISTANT.
		new SetTeacherService(this, HttpTagUtil.SET_ASSISTANT, this).set(
				Long.parseLong(class_id), Long.parseLong(uid),
				1);
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			switch ((Integer) tag) {
			case HttpTagUtil.SET_ASSISTANT:
				dialogDismissNoDelay();
				if (result != null) {
					BaseInfoEntity entity = (BaseInfoEntity) result;
					// Only a success code finishes the screen; any other code leaves the list
					// open.
					if (isSuccess(entity.getCode())) {
						finish();
					}
				}
				break;
			case HttpTagUtil.TEAM_TEACHER:
				dialogDismissNoDelay();
				if (result != null) {
					TeamTeachers entity = (TeamTeachers) result;
					if (entity != null) {
						// Cleared before refilling, so an empty reply also empties the list and
						// shows the no-member notice in ll.
						data.clear();
						if (entity.getItems() != null
								&& entity.getItems().size() > 0) {

							data.addAll(entity.getItems());
							ll.setVisibility(View.GONE);
						} else {
							tv_news.setText("暂无成员信息!");
							ll.setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
