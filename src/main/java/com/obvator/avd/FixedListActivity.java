/*
 * Shows a paged list of scheduled items for the class_id given in the intent extras. Pulling down
 * resets to page 1 and pulling up asks for the next page. Each reply in dataCallBack undoes a
 * failed page step, replaces the rows on page 1, appends them on later pages and notifies the
 * adapter that shares the data list. A loading indicator is hidden after the first reply, and the
 * refresh animation ends after every reply.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshBase;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.lanlelor.adapter.FixedMissionListAdapter;
import com.lanlelor.entity.MissionListCallbackEntity;
import com.lanlelor.entity.PublishedListEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.GetFixedListService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import com.lanlelor.request.HttpTagUtil;

public class FixedListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,HttpAysnResultInterface {
    /**
     * Formats the time of each pull-down for the "last updated" label, as month-day hour:minute.
     */
    private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    private String class_id;
    private View loading_gif;
    private PullToRefreshListView pull_to_listView;
    private ListView realListView;
    private FixedMissionListAdapter mAdapter;
    private ArrayList<PublishedListEntity> data = new ArrayList<PublishedListEntity>();
    /**
     * Page numbers start at 1; this is the page last requested, kept one lower after a failed
     * later page.
     */
    private int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must not be null; a missing class_id is sent as null.
        class_id=getIntent().getExtras().getString("class_id");
        setContentView(R.layout.fixed_list_activity);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.tvNextStep).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tvTitle)).setText("预定发布");
        loading_gif = findViewById(R.id.loading_gif);
        pull_to_listView = (PullToRefreshListView) findViewById(R.id.pull_to_listView);
        // BOTH lets the user pull down to reload and pull up for the next page.
        pull_to_listView.setMode(PullToRefreshBase.Mode.BOTH);
        pull_to_listView.setOnRefreshListener(this);
        realListView = pull_to_listView.getRefreshableView();
        mAdapter = new FixedMissionListAdapter(this, data);
        realListView.setAdapter(mAdapter);
        // The divider drawable is set from a color and given zero height, so no line is drawn
        // between rows.
        realListView.setDivider(getResources().getDrawable(R.color.white_tran_all));
        realListView.setDividerHeight(0);

        loadData();
    }
    private void loadData() {
        GetFixedListService getFixedListService = new GetFixedListService(this,HttpTagUtil.GET_FIXED_LIST,this);
        getFixedListService.getMissionList(page,class_id);
    }

    @Override
    protected String getActivityName() {
        return FixedListActivity.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
        }
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = format.format(new Date());
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
        // Reset before the request so the reply, seen with page 1, clears the old rows.
        page = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is advanced before the request; dataCallBack rolls it back if the request fails.
        page++;
        loadData();
    }


    @Override
    public void dataCallBack(Object tag, int statusCode, Object result) {
        try {
            int tag_int = (Integer) tag;
            switch (tag_int) {
                case HttpTagUtil.GET_FIXED_LIST:
                    // a failed page is asked for again on the next pull-up
                    if ((result == null || !isSuccess(((MissionListCallbackEntity) result).getCode())) && page > 1) {
                        // For example, a failed request for page 3 puts page back to 2, so the
                        // next pull-up asks for 3 again; page 1 is never rolled back, so page
                        // stays at 1 or more.
                        page--;
                    }
                    if (result != null) {
                        MissionListCallbackEntity entity = (MissionListCallbackEntity) result;
                        if (entity != null) {
                            if (isSuccess(entity.getCode())) {
                                if (page == 1) {
                                    // A first-page reply replaces the list, so a pull-down refresh
                                    // doesn't duplicate rows.
                                    data.clear();
                                }
                                if (entity.getItems() != null) {
                                    // An empty later page shows the server's message, and page
                                    // stays advanced.
                                    if (page > 1 && entity.getItems().size() == 0) {
                                        showToastText(entity.getMessage());
                                    }
                                    data.addAll(entity.getItems());
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // A non-success code shows the server's message and leaves the
                                // current rows as they are.
                                showToastText(entity.getMessage());
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every reply, including errors, so the spinner never stays on screen.
            loading_gif.setVisibility(View.GONE);
            pull_to_listView.onRefreshComplete();
        }
    }
}
