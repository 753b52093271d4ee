/*
 * Shows the user's own schools followed by the other schools from GetMySchoolService, in a list
 * with pull-to-refresh turned off. A reload runs on every onResume, and each non-null reply clears
 * and refills the list, with own schools flagged as mine before they are added. The QUIT_SCHOOL
 * event, registered in onCreate and removed in onDestroy, only redraws the adapter over the
 * current data. Tapping a row passes that school's entity to PrimarySchoolActivity.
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
import com.obvator.avd.PrimarySchoolActivity;
import com.obvator.avd.R;
import com.lanlelor.adapter.CampusListAdapter;
import com.lanlelor.base.util.KVO;
import com.lanlelor.entity.SchoolListCallbackEntity;
import com.lanlelor.entity.SchoolListEntity;
import com.lanlelor.init.BaseFragment;
import com.lanlelor.init.MyApplication;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.GetMySchoolService;

import java.util.ArrayList;
import com.lanlelor.request.HttpTagUtil;

public class TFragCampus extends BaseFragment implements AdapterView.OnItemClickListener,HttpAysnResultInterface,KVO.Observer {
	private PullToRefreshListView pull_to_listView;
	private CampusListAdapter mAdapter;
	private ListView realListview;
	private View loading_gif;
	private ArrayList<SchoolListEntity> data=new ArrayList<SchoolListEntity>();

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.t_frag_campus, null);
		initView(view);
		return view;

	}
	
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().getKvo().registerObserver("QUIT_SCHOOL", this);
	}



	private void initView(View view){
		view.findViewById(R.id.back_btn).setVisibility(View.GONE);
		view.findViewById(R.id.tvNextStep).setVisibility(View.GONE);
		((TextView)view.findViewById(R.id.tvTitle)).setText("校园");
		
		pull_to_listView = (PullToRefreshListView) view.findViewById(R.id.pull_to_listView);
		// Refreshing is disabled, so the list is reloaded only through onResume.
		pull_to_listView.setMode(PullToRefreshBase.Mode.DISABLED);
		
	    realListview=pull_to_listView.getRefreshableView();
	    loading_gif=view.findViewById(R.id.loading_gif);
	    
	    mAdapter=new CampusListAdapter(getActivity(), data);
	    
		realListview.setAdapter(mAdapter);
		realListview.setDividerHeight(10);
		realListview.setOnItemClickListener(this);
	}
	
	public void onDestroy(){
		super.onDestroy();
		MyApplication.getInstance().getKvo().removeObserver("QUIT_SCHOOL", this);
	}
	
	

	@Override
	   public void onResume(){
		   super.onResume();
		   // Runs on each return to this tab, such as coming back from PrimarySchoolActivity, so
		   // the list reflects the latest server state.
		   loadData();
	   }
   

	 private void loadData(){
		 GetMySchoolService service=new GetMySchoolService(getActivity(), HttpTagUtil.GET_MY_SCHOOL, this);
		 service.getSchool();
	 }
	
	
	@Override
	protected String getFragmentName() {
		return "TFragCampus";
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		Bundle bundle=new Bundle();
	    // Subtracts the header count because list positions include header rows and data does not.
	    bundle.putSerializable("School",data.get(index-realListview.getHeaderViewsCount()));
	    gotoActivity(PrimarySchoolActivity.class,bundle);
		
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			// The reply is not checked by tag or code; any non-null result is treated as a school
			// list, and the loading view is hidden first so it goes away even if parsing fails.
			loading_gif.setVisibility(View.GONE);
			if(result!=null){
				data.clear();
				SchoolListCallbackEntity entity=(SchoolListCallbackEntity)result;
				if(entity!=null){
				ArrayList<SchoolListEntity> mySchool=entity.getMySchool();
				ArrayList<SchoolListEntity> adSchool=entity.getAdSchool();
				if(mySchool!=null){
					if(mySchool.size()>0){
						for(int i=0;i<mySchool.size();i++){
							mySchool.get(i).setMine(true);
						}
					}
					// Own schools go in first, so they sit above the other schools, which are
					// appended after them.
					data.addAll(mySchool);
				}
				if(adSchool!=null){
					data.addAll(adSchool);
				}
					
				}
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		
	}



	@Override
	public void onEvent(String event, Object... args) {
		try {
			if(event.equals("QUIT_SCHOOL")){
				// Only redraws the rows with the current data; the data is replaced on the next
				// onResume reload.
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		
	}

}
