/*
 * Lets a teacher hand a class over to one of its collaborating teachers. onResume fetches the
 * teacher list for class_id into the adapter's data; tapping a row stores that teacher's uid in
 * user_id and shows a confirmation popup. Confirming sends the transfer request, and a successful
 * reply fires "DELETE_CLASS" so other listening screens close, then finishes this one. A
 * DELETE_CLASS event from elsewhere also finishes this screen.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlelor.adapter.TransferClassAdapter;
import com.lanlelor.base.util.KVO;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.entity.TeamTeacherItems;
import com.lanlelor.entity.TeamTeachers;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.init.MyApplication;
import com.lanlelor.popuwindow.TwoButtonPopupwindow;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.TeamTeacherService;
import com.lanlelor.service.TransferClassService;

import java.util.ArrayList;
import com.lanlelor.request.HttpTagUtil;

public class TransferClass extends BaseActivity implements View.OnClickListener,
		HttpAysnResultInterface, AdapterView.OnItemClickListener,
		TwoButtonPopupwindow.OnEndListener, KVO.Observer {
	private TextView tvTitle, tvNextStep, tv_news;
	private ListView list;
	private String class_id;
	/**
	 * Shared with the adapter; it is cleared and refilled on each TEAM_TEACHER reply.
	 */
	private ArrayList<TeamTeacherItems> data = new ArrayList<TeamTeacherItems>();
	private TransferClassAdapter adapter;
	/**
	 * Created on the first row tap and reused; destroyed in onDestroy.
	 */
	private TwoButtonPopupwindow twoButtonPopupwindow;
	/**
	 * Empty-state container, shown with the "暂无协作成员信息!" message only when the reply has no
	 * teachers.
	 */
	private LinearLayout ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().getKvo().registerObserver("DELETE_CLASS", this);
		setContentView(R.layout.collaborative_teacher);
		// The key is "class_id", not "id" as in the class page; getExtras() must not be null.
		class_id = getIntent().getExtras().getString("class_id");
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvNextStep = (TextView) findViewById(R.id.tvNextStep);
		tv_news = (TextView) findViewById(R.id.tv_news);
		ll = (LinearLayout) findViewById(R.id.ll);
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(this);
		tvTitle.setText("转让班级");
		tvNextStep.setVisibility(View.GONE);
		// 添加数据源
		adapter = new TransferClassAdapter(this, data);
		list.setAdapter(adapter);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume, so the list reflects changes made on other screens.
		TeamTeacher();
	}

	/**
	 * The "1" argument is passed to the service as given.
	 */
	public void TeamTeacher() {
		TeamTeacherService teamTeacherService = new TeamTeacherService(this, HttpTagUtil.TEAM_TEACHER, this);
		teamTeacherService.getTeachers(class_id, "1");
	}

	@Override
	protected String getActivityName() {
		return "TransferClass";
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

	/**
	 * Uid chosen by the last row tap, read later by request() once the popup is confirmed.
	 */
	String user_id;

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		// index maps straight into data because this list has no header views.
		TeamTeacherItems entity = data.get(index);
		user_id = entity.getUid();
		if (twoButtonPopupwindow == null) {
			twoButtonPopupwindow = new TwoButtonPopupwindow(this);
		}
		twoButtonPopupwindow.show(this, "是否转让班级？", "");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().getKvo().removeObserver("DELETE_CLASS", this);
		if (twoButtonPopupwindow != null) {
			twoButtonPopupwindow.destroy();
		}
	}

	@Override
	public void onCancleEnd() {
		// Cancelling only closes the popup; user_id keeps its value until the next tap.
		if (twoButtonPopupwindow != null) {
			twoButtonPopupwindow.dismiss();
		}
	}

	@Override
	public void onComfirmEnd() {
		if (twoButtonPopupwindow != null) {
			twoButtonPopupwindow.dismiss();
		}
		// Sends the transfer to user_id; the reply arrives in dataCallBack under TRANSFER_CLASS.
		request();
		// After this, this screen no longer reacts to DELETE_CLASS; on success it finishes itself
		// right after firing that event.
		MyApplication.getInstance().getKvo().removeObserver("DELETE_CLASS", this);
	}

	private void request() {
		loadingDialog("正在转让班级...");
		TransferClassService transferClassService = new TransferClassService(this,
				HttpTagUtil.TRANSFER_CLASS, this);
		transferClassService.transfer(class_id, user_id);
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			switch ((Integer) tag) {
			case HttpTagUtil.TEAM_TEACHER:// 协作老师
				// Closes any loading dialog; the list request itself does not open one.
				dialogDismissNoDelay();
				if (result != null) {
					TeamTeachers entity = (TeamTeachers) result;
					if (entity != null) {
						// Cleared before refilling, so a reply without items leaves an empty list
						// and the empty-state view.
						data.clear();
						if (entity.getItems() != null
								&& (entity.getItems().size() > 0)) {
							data.addAll(entity.getItems());
							ll.setVisibility(View.GONE);
						} else {
							tv_news.setText("暂无协作成员信息!");
							ll.setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case HttpTagUtil.TRANSFER_CLASS:// 转让
				dialogDismissNoDelay();
				if (result != null) {
					BaseInfoEntity entity = (BaseInfoEntity) result;
					// Only success acts; otherwise the loading dialog is closed and the screen
					// stays open with no message.
					if (isSuccess(entity.getCode())) {
						showToastText("修改成功!");
						// The class page and other DELETE_CLASS observers finish when this fires.
						MyApplication.getInstance().getKvo().fire("DELETE_CLASS", 0);
						finish();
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

	@Override
	public void onEvent(String event, Object... args) {
		// Registered only for DELETE_CLASS, so any event that arrives closes the screen.
		finish();
	}
}
