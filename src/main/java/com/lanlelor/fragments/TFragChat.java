/*
 * Chat tab that combines two sources: local Easemob conversations, built as rows inside one header
 * layout above the list, and the server chat list shown by ChatListAdapter. onResume refreshes
 * both sources. Each change in the search box sends a search request, and the search reply and the
 * chat-list reply both replace the rows only when they hold items; otherwise the server message is
 * shown as a toast. The two buttons open ChatSetActivity and ChatClassActivity.
 */
package com.lanlelor.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshBase;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.obvator.avd.ChatActivity;
import com.obvator.avd.ChatClassActivity;
import com.obvator.avd.ChatSetActivity;
import com.obvator.avd.HXChatActivity;
import com.obvator.avd.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.lanlelor.adapter.ChatHistoryAdapter;
import com.lanlelor.adapter.ChatListAdapter;
import com.lanlelor.base.util.DBService;
import com.lanlelor.entity.ChatListCallbackEntity;
import com.lanlelor.entity.ChatListEntity;
import com.lanlelor.init.BaseFragment;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.GetChatListService;
import com.lanlelor.service.SearchChatListService;

import java.util.ArrayList;
import java.util.List;
import com.lanlelor.request.HttpTagUtil;

public class TFragChat extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener,TextWatcher ,HttpAysnResultInterface{
	private PullToRefreshListView pullToRefreshListView;
	private ListView realListView;
	private ChatListAdapter mAdapter;
	private ArrayList<ChatListEntity> data=new ArrayList<ChatListEntity>();
	private EditText etSearch;
	private View loading_gif;
	private LinearLayout history;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.t_frag_chat, null);
		initView(view);
		return view;

	}
	
	public void onResume(){
	    super.onResume();
	    loadData();
	    loadHistory();
	
	}
	
	private void initView(View view){
		view.findViewById(R.id.firstButton).setOnClickListener(this);
		view.findViewById(R.id.firstButton).setVisibility(View.VISIBLE);
		if(DBService.getMemberType()==2){
			 view.findViewById(R.id.firstButton).setVisibility(View.VISIBLE);
		}
		view.findViewById(R.id.secondButton).setOnClickListener(this);
		etSearch=(EditText)view.findViewById(R.id.etSearch);
		etSearch.addTextChangedListener(this);
		
		pullToRefreshListView=(PullToRefreshListView) view.findViewById(R.id.pull_to_listView);
	    pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	    pullToRefreshListView.setOnRefreshListener(this);
	    loading_gif=view.findViewById(R.id.loading_gif);
		
		realListView=pullToRefreshListView.getRefreshableView();
		
		realListView.setOnItemClickListener(this);
		realListView.setDividerHeight(0);
		
		// The header is added before setAdapter, because older Android versions reject
		// addHeaderView on a ListView that already has an adapter.
		addHeadView();
	
		// The adapter and the search and list replies share this data list, so a reply that
		// replaces data changes the rows after notifyDataSetChanged.
		mAdapter=new ChatListAdapter(getActivity(), data);
		realListView.setAdapter(mAdapter);
	}
	
	private void loadData(){
		GetChatListService service=new GetChatListService(getActivity(), HttpTagUtil.GET_CHAT_LIST, this);
		service.getChatList();
	}
	
	private void search(String keyword){
		SearchChatListService service=new SearchChatListService(getActivity(), HttpTagUtil.SEARCH_CHAT_LIST, this);
		service.searchChatList(keyword);
	}

	/**
	 * 环信会话列表，放在服务器会话之上
	 */
	private void addHeadView(){
		history=new LinearLayout(getActivity());
		history.setOrientation(LinearLayout.VERTICAL);
		realListView.addHeaderView(history);
	}

	/**
	 * Clears the header rows first so each onResume rebuilds them rather than stacking duplicates;
	 * ChatHistoryAdapter is used only to build rows, with no view recycling.
	 */
	private void loadHistory(){
		history.removeAllViews();
		// Copies the conversation map's values into a list so the rows can be built by index, in
		// the order the map returns them.
		List<EMConversation> list=new ArrayList<EMConversation>(EMChatManager.getInstance().getAllConversations().values());
		ChatHistoryAdapter adapter=new ChatHistoryAdapter(getActivity(), list);
		for(int i=0;i<list.size();i++){
			// Declared final so the click listener can use the row and its conversation id after
			// the loop moves on.
			final View row=adapter.getView(i, null, history);
			final String hxId=list.get(i).getUserName();
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					bundle.putInt("chatType", 1);
					bundle.putString("HxId", hxId);
					// The nickname is read from the row's tvName when the row is tapped, so it is
					// whatever the adapter put there.
					bundle.putString("nick", ((TextView)row.findViewById(R.id.tvName)).getText().toString());
					gotoActivity(HXChatActivity.class,bundle);
				}
			});
			history.addView(row);
		}
	}
	


	@Override
	protected String getFragmentName() {
		return "TFragChat";
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.secondButton:
			gotoActivityWithoutAnim(ChatClassActivity.class);
			break;
          case R.id.firstButton:
        	gotoActivityWithoutAnim(ChatSetActivity.class);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Positions count the header rows, which have no entry in data.
		ChatListEntity entity=data.get(arg2-realListView.getHeaderViewsCount());
		Bundle bundle=new Bundle();
		bundle.putLong("to_uid", entity.getTo_uid());
		bundle.putLong("group_id", entity.getGroup_id());
		gotoActivity(ChatActivity.class,bundle);
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// Each edit, including clearing the box, sends a search with the full current text; the
		// list shows whichever non-empty reply is handled last.
		String keyword=etSearch.getText().toString();
		search(keyword);
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			switch ((Integer)tag) {
			case HttpTagUtil.GET_CHAT_LIST:
				if(result!=null){
					ChatListCallbackEntity entity=(ChatListCallbackEntity)result;
					if(entity!=null){
						if(isSuccess(entity.getCode())){
							
							if(entity.getItems()!=null){
								// An empty item list keeps the rows already shown and shows the
								// server message instead.
								if(entity.getItems().size()>0){
									data.clear();
									data.addAll(entity.getItems());
									mAdapter.notifyDataSetChanged();
								}else{
									showToastText(entity.getMessage());
								}
							}
						}else{
							showToastText(entity.getMessage());
						}
					}
				}
				break;
			case HttpTagUtil.SEARCH_CHAT_LIST://搜索回来了
				if(result!=null){
					ChatListCallbackEntity entity=(ChatListCallbackEntity)result;
					if(entity!=null){
						if(isSuccess(entity.getCode())){
							if(entity.getItems()!=null){
								// The search reply is handled the same way as the full list: the
								// rows are replaced only when the reply has matches.
								if(entity.getItems().size()>0){
									data.clear();
									data.addAll(entity.getItems());
									mAdapter.notifyDataSetChanged();
								}else{
									showToastText(entity.getMessage());
								}
							}
						}else{
							showToastText(entity.getMessage());
						}
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Runs for both tags and after a caught exception, so the refresh indicator and the
			// loading view always end.
			pullToRefreshListView.onRefreshComplete();
			loading_gif.setVisibility(View.GONE);
		}
	}

}
