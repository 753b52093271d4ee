/*
 * Shows one class's missions in a paged pull-to-refresh list, filled from
 * GetClassMissionListService replies that arrive in dataCallBack. The page field is the shared
 * state: view creation, pull-down and the PUBLISH_COMPLETE event set it to 1, so the reply
 * replaces the list, while pull-up raises it, so the reply is appended. A header row showing the
 * reply's planned count is rebuilt on every successful reply and opens FixedListActivity.
 * Observers registered in onCreate are removed in onDestroy; the DETAIL_CALLBACK_ACTION observer
 * patches single rows in place without reloading.
 */
package com.lanlelor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshBase;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.obvator.avd.ClassHomeActivity;
import com.obvator.avd.FixedListActivity;
import com.obvator.avd.MissionDetailActivity;
import com.obvator.avd.PublishActivity;
import com.obvator.avd.R;
import com.lanlelor.adapter.MissionListAdapter;
import com.lanlelor.base.util.KVO;
import com.lanlelor.entity.MissionListCallbackEntity;
import com.lanlelor.entity.PublishedListEntity;
import com.lanlelor.entity.TargetEntity;
import com.lanlelor.init.BaseFragment;
import com.lanlelor.init.MyApplication;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.GetClassMissionListService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import com.lanlelor.request.HttpTagUtil;
import com.lanlelor.base.util.HomeTagUtil;

public class FragMission extends BaseFragment implements HttpAysnResultInterface , PullToRefreshBase.OnRefreshListener2<ListView>,KVO.Observer , AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView realListView;
	
	/**
	 * 用来显示下拉时间
	 */
	private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
			Locale.CHINA);

	private ClassHomeActivity context;
	private PullToRefreshListView pull_to_listView;
	/**
	 * One-based page number sent with each request; dataCallBack reads it to decide between
	 * replacing and appending.
	 */
	private int page=1;
	private View headView;
	/**
	 * Held by the fragment and handed to the adapter, so changes here appear after
	 * notifyDataSetChanged, and the list outlives view re-creation.
	 */
	private ArrayList<PublishedListEntity> data=new ArrayList<PublishedListEntity>();
	private MissionListAdapter mAdapter;
	/**
	 * Read from the arguments; 3 hides the publish button in the empty state and makes rows ignore
	 * taps.
	 */
	private int member_type;
	private String class_id;
	private String class_name;
	private TextView tvPublish;
	private View emptyViewContainer;
	private View loading_gif;
	private TextView tvHint1,tvHint2;

	

	/**
	 * The bundle must hold class_id, member_type and class_name, because onCreate reads them from
	 * getArguments() with no null check; a null bundle makes onCreate throw.
	 */
	public static FragMission getInstance(Bundle bundle){
		FragMission f=new FragMission();
		f.setArguments(bundle);
		return f;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These keys must match the ones removed in onDestroy, or the application-wide KVO keeps
		// calling this fragment after it is gone.
		MyApplication.getInstance().getKvo().registerObserver("DETAIL_CALLBACK_ACTION", this);
		MyApplication.getInstance().getKvo().registerObserver("PUBLISH_COMPLETE", this);
		Bundle bundle=getArguments();
		class_id=bundle.getString("class_id");
		member_type=bundle.getInt("member_type");
		class_name=bundle.getString("class_name");
	}
	
	public void onDestroy(){
		super.onDestroy();
		MyApplication.getInstance().getKvo().removeObserver("PUBLISH_COMPLETE", this);
		MyApplication.getInstance().getKvo().removeObserver("DETAIL_CALLBACK_ACTION", this);
	}
	
	
	/**
	 * A null or non-numeric class_id makes Long.parseLong throw NumberFormatException; it is
	 * caught here, so no request goes out and the loading view stays visible.
	 */
	private void loadData(){
       try {
   		GetClassMissionListService  service =new GetClassMissionListService(getActivity(),HttpTagUtil.GET_CLASS_MISSION_LIST, this);
   			service.getClassMissionList(page, Long.parseLong(class_id),member_type,1);
		} catch (Exception e) {
         e.printStackTrace();
		}
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.class_mission, null);
		initView(view);
		return view;

	}
	
	private void initView(View view){
		pull_to_listView = (PullToRefreshListView) view.findViewById(R.id.pull_to_listView);
		pull_to_listView.setMode(PullToRefreshBase.Mode.BOTH);
		pull_to_listView.setOnRefreshListener(this);
		
		emptyViewContainer=view.findViewById(R.id.emptyViewContainer);
		loading_gif=view.findViewById(R.id.loading_gif);
		tvHint1=(TextView) view.findViewById(R.id.tvHint1);
		tvHint2=(TextView) view.findViewById(R.id.tvHint2);
		tvPublish =(TextView) view.findViewById(R.id.tvPublish);
		
		realListView=pull_to_listView.getRefreshableView();
		
		
		// The host activity must be a ClassHomeActivity, otherwise this cast throws
		// ClassCastException while the view is being built.
		context=(ClassHomeActivity) getActivity();
		mAdapter=new MissionListAdapter(context, data);
		mAdapter.setMember_type(member_type);
		
		realListView.setAdapter(mAdapter);
		realListView.setOnItemClickListener(this);
		
		
			     // Each view creation (also when the pager attaches this fragment again) loads page 1,
			     // which replaces the retained list.
			     page=1;
			     loadData();
		
		
	
	}

	

	@Override
	protected String getFragmentName() {
		return "FragMission";
	}

	   /**
	    * Removes the previous header before adding a new one, so repeated replies keep at most one
	    * header; with nums 0 the old header is only removed. For example, planned 3 shows a header
	    * reading "3".
	    */
	   private void addHeadView(int nums){
		   if(realListView.getHeaderViewsCount()>0 && headView!=null){
			   realListView.removeHeaderView(headView);
		   }
	   
		   if(nums>0){
			   headView=LayoutInflater.from(context).inflate(R.layout.home_fixed_time_item, null);
				   TextView tvFixNum=(TextView)headView.findViewById(R.id.tvFixNum);
				   tvFixNum.setText(nums+"");
				   realListView.addHeaderView(headView);
			        headView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Bundle bundle=new Bundle();
							bundle.putString("class_id", class_id);
							gotoActivity(FixedListActivity.class,bundle);
						}
					});
					
		   }
	   
	   }
	   
	   
	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
	  try {
		switch ((Integer)tag) {
		case HttpTagUtil.GET_CLASS_MISSION_LIST://获取任务列表回调
			pull_to_listView.onRefreshComplete();
			loading_gif.setVisibility(View.GONE);
			// A failed pull-up takes its page back, so the next pull-up asks for it again.
			if(page>1 && (result==null || !isSuccess(((MissionListCallbackEntity)result).getCode()))){
				// For example, pull-up raises page 2 to 3; if that request fails, page drops back
				// to 2.
				page--;
			}
			if(result!=null){
				MissionListCallbackEntity entity=(MissionListCallbackEntity)result;
				if(entity!=null){
					if(isSuccess(entity.getCode())){
						// Page 1 clears the list before items are added, so a refresh replaces the
						// rows instead of duplicating them.
						if(page==1){
							data.clear();
						}
						addHeadView(entity.getPlanned());
						// The empty state is shown only when the first page has neither planned
						// missions nor items; a non-empty later page never touches it.
						if(page==1 && entity.getPlanned()==0 && (entity.getItems()==null||entity.getItems().size()==0)){
							emptyViewContainer.setVisibility(View.VISIBLE);
							if(member_type==3){
								tvHint1.setText("尚无任务");
								tvHint2.setText("如果有新任务我们会及时通知你");
								tvPublish.setVisibility(View.GONE);
							}else{
							    tvHint1.setText("向班级中的成员发布新任务");
							    tvHint2.setText("任务可以得到成员的及时反馈");
							    tvPublish.setText("发布任务");
							    tvPublish.setOnClickListener(this);
							}
						}else{
							if(page==1){
								emptyViewContainer.setVisibility(View.GONE);
							}
						}
						
						
						if(entity.getItems()!=null){
							// An empty reply on a later page means the list is exhausted; the
							// toast reports it and nothing is added.
							if(page>1 && entity.getItems().size()==0){
								showToastText("没有更多任务");
							}
							data.addAll(entity.getItems());
						}
					
						 mAdapter.notifyDataSetChanged();
		
					}else{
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
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Stamps the pull time as MM-dd HH:mm in the refresh header.
		String label = format.format(new Date());
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+label);
		page=1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The counter is raised before the request, and the reply is appended by the page > 1
		// path (or, on failure, lowers it again).
		page++;
		loadData();
	}

	@Override
	public void onEvent(String event, Object... args) {
		try {
			if(event.equals("PUBLISH_COMPLETE")){
				page=1;
				loadData();
			}else if(event.equals("DETAIL_CALLBACK_ACTION")){
				// args[0] is an index into data, with no header offset, and args[1] is the
				// feedback type; a bad index or a wrong type throws and is caught below, so the
				// row stays unchanged.
				int position=(Integer)args[0];
				int feedback_type=(Integer)args[1];
				if(feedback_type==HomeTagUtil.DETAIL_PRAISE_ACTION){
					// A praise is applied locally as have_praise 1 and one more praise, with no
					// reload from the server.
					data.get(position).setHave_praise(1);
					data.get(position).setPraise_count(data.get(position).getPraise_count()+1);
				}else{
					data.get(position).setFeedback_type(feedback_type);
				}
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int listPosition, long arg3) {
		if(member_type!=3){
			// The list position counts header rows; with the planned header shown, position 1 maps
			// to data index 0.
			int position = listPosition - realListView.getHeaderViewsCount();
			PublishedListEntity entity=data.get(position);
			Bundle bundle=new Bundle();
			bundle.putLong("mid", entity.getMid());
			bundle.putString("author", entity.getAuthor());
			gotoActivity(MissionDetailActivity.class,bundle);
		}
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvPublish:
			try {
				TargetEntity entity=new TargetEntity();
				// A class_id that fails to parse throws here and is caught, so the tap opens
				// nothing.
				entity.setClass_id(Long.parseLong(class_id));
				entity.setClass_name(class_name);
				entity.setUid(0L);
				Bundle b=new Bundle();
				b.putInt("isNeedBack", 1);
				b.putSerializable("target", entity);
				gotoActivity(PublishActivity.class,b);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	
}
