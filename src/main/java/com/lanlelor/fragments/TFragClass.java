/*
 * Shows the user's classes in a two-group list that stays expanded, and opens a class when one is
 * tapped. onCreateView builds the fixed groups and an adapter over the shared groupList and
 * childList, then registers a receiver for the "UMMessage" broadcast. Both onResume and that
 * receiver call loadClasses, and dataCallBack handles the reply by rebuilding childList in group
 * order, notifying the adapter and expanding every group. onDestroyView unregisters the receiver,
 * so registration follows the view's lifecycle.
 */
package com.lanlelor.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.obvator.avd.ClassHomeActivity;
import com.obvator.avd.R;
import com.lanlelor.adapter.ExpandableClassAdapter;
import com.lanlelor.base.util.DBService;
import com.lanlelor.entity.ClassEntity;
import com.lanlelor.entity.GroupListEntity;
import com.lanlelor.entity.MyClassCallbackEntity;
import com.lanlelor.init.BaseFragment;
import com.lanlelor.init.BaseFragmentActivity;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.GetMyClassService;

import java.util.ArrayList;
import java.util.List;
import com.lanlelor.request.HttpTagUtil;

/**
 * 班级标签页：我管理的班级、我加入的班级
 */
public class TFragClass extends BaseFragment implements HttpAysnResultInterface,
		ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
	private ExpandableListView expandablelist;
	/**
	 * Group index i here must line up with childList index i; dataCallBack adds children in the
	 * same order, managed then joined.
	 */
	private ArrayList<GroupListEntity> groupList = new ArrayList<GroupListEntity>();
	private ArrayList<List<ClassEntity>> childList = new ArrayList<List<ClassEntity>>();
	private ExpandableClassAdapter mAdapter;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.t_frag_class, null);
		groupList.add(new GroupListEntity("我管理的班级", 0));
		groupList.add(new GroupListEntity("我加入的班级", 1));
		expandablelist = (ExpandableListView) view.findViewById(R.id.expandablelist);
		// The adapter receives the shared groupList and childList; dataCallBack refills childList
		// in place rather than replacing it, then calls notifyDataSetChanged.
		mAdapter = new ExpandableClassAdapter((BaseFragmentActivity) getActivity(), groupList, childList);
		expandablelist.setAdapter(mAdapter);
		expandablelist.setOnGroupClickListener(this);
		expandablelist.setOnChildClickListener(this);
		// Registered on the activity, so the unregister in onDestroyView must use the same
		// activity and receiver.
		getActivity().registerReceiver(pushReceiver, new IntentFilter("UMMessage"));
		return view;
	}

	/** 推送到达（新消息、新反馈）：重新取班级列表，角标显示服务器的未读数 */
	private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadClasses();
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(pushReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 创建、加入或离开班级后返回时刷新
		loadClasses();
	}

	private void loadClasses() {
		// Sends the stored token, tags the request GET_MY_CLASS and passes this fragment as the
		// result listener, so the reply reaches dataCallBack.
		new GetMyClassService(getActivity(), HttpTagUtil.GET_MY_CLASS, this).getClass(DBService.getToken());
	}

	@Override
	protected String getFragmentName() {
		return "TFragClass";
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		// A null result ends here with no toast and no list change, leaving the previous classes
		// on screen.
		if (result == null) {
			return;
		}
		MyClassCallbackEntity entity = (MyClassCallbackEntity) result;
		// isSuccess accepts only 200 and 201; any other code shows the server message and keeps
		// the old list.
		if (!isSuccess(entity.getCode())) {
			showToastText(entity.getMessage());
			return;
		}
		// Clearing first keeps exactly two child lists, index 0 managed and index 1 joined,
		// matching the two groups; without it each refresh would append two more.
		childList.clear();
		childList.add(orEmpty(entity.getMyManagementClasses(), 1));
		childList.add(orEmpty(entity.getMyJoinedClasses(), 3));
		mAdapter.notifyDataSetChanged();
		// Expanding again after each refresh keeps both groups open, since onGroupClick stops
		// manual toggling.
		for (int i = 0; i < groupList.size(); i++) {
			expandablelist.expandGroup(i);
		}
	}

	/**
	 * 没有班级时放一个空项，显示创建（member_type 1）或加入的按钮
	 */
	private List<ClassEntity> orEmpty(ArrayList<ClassEntity> list, int member_type) {
		// A null list is replaced so that the placeholder has a list to go into.
		if (list == null) {
			list = new ArrayList<ClassEntity>();
		}
		// Example: an empty joined list becomes a list of one placeholder with member_type 3 and
		// the empty-head flag set; a non-empty list is returned unchanged.
		if (list.isEmpty()) {
			ClassEntity empty = new ClassEntity();
			empty.setEmptyHead(true);
			empty.setMember_type(member_type);
			list.add(empty);
		}
		return list;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning true consumes the tap, so a group is never collapsed or expanded by the user.
		return true; // 分组常开
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Placeholders from orEmpty are ignored; only a real class opens ClassHomeActivity, with
		// its class_id under the key "id".
		ClassEntity entity = childList.get(groupPosition).get(childPosition);
		if (!entity.isEmptyHead()) {
			Bundle bundle = new Bundle();
			bundle.putString("id", entity.getClass_id());
			gotoActivity(ClassHomeActivity.class, bundle);
		}
		// The child click counts as handled in both cases.
		return true;
	}
}
