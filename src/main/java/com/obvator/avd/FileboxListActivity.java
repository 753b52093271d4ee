/*
 * Lists the user's boxes, fetched once when the screen opens through GetFileboxListService. The
 * reply's items are appended to the list the adapter reads and the adapter is notified. Tapping a
 * row opens FileBoxDeatilActivity with that box's mid, id and name. Pull-to-refresh is disabled,
 * so nothing here loads the list again.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshBase;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.lanlelor.adapter.FileBoxAdapter;
import com.lanlelor.entity.FileBoxEntity;
import com.lanlelor.entity.FileboxListCallbackEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.GetFileboxListService;

import java.util.ArrayList;
import com.lanlelor.request.HttpTagUtil;

public class FileboxListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HttpAysnResultInterface {
    private View loading_gif;
    private PullToRefreshListView pull_to_listView;
    private FileBoxAdapter mAdapter;
    /**
     * The adapter holds this same list, so rows are changed by mutating it and calling
     * notifyDataSetChanged.
     */
    private ArrayList<FileBoxEntity> data = new ArrayList<FileBoxEntity>();
    private ListView realListview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filebox_list_activity);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvTitle)).setText("收纳盒");
        findViewById(R.id.tvNextStep).setVisibility(View.GONE);
        loading_gif = findViewById(R.id.loading_gif);
        pull_to_listView = (PullToRefreshListView) findViewById(R.id.pull_to_listView);

        // The pull gesture is turned off; the view is used only as a list container.
        pull_to_listView.setMode(PullToRefreshBase.Mode.DISABLED);
        realListview = pull_to_listView.getRefreshableView();
        mAdapter = new FileBoxAdapter(this, data);
        realListview.setDividerHeight(0);
        realListview.setAdapter(mAdapter);
        realListview.setOnItemClickListener(this);
        loadData();
    }

    private void loadData() {
        GetFileboxListService getFileboxListService = new GetFileboxListService(this, HttpTagUtil.GET_FILEBOX_LIST, this);
        getFileboxListService.getFileboxList();
    }

    @Override
    protected String getActivityName() {
        return FileboxListActivity.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of data: position 1 reads data.get(0), and position 0 would
        // ask for index -1.
        FileBoxEntity fileBoxEntity = data.get(position - 1);
        Bundle bundle = new Bundle();
        bundle.putLong("mid", fileBoxEntity.getMid());
        bundle.putLong("box_id", fileBoxEntity.getBox_id());
        bundle.putString("box_name", fileBoxEntity.getBox_name());
        gotoActivity(FileBoxDeatilActivity.class, bundle);
    }

    @Override
    public void dataCallBack(Object tag, int statusCode, Object result) {
        try {
            // An early return still runs the finally block, so the loading indicator is hidden on
            // every path.
            if (result == null) {
                return;
            }
            // The tag isn't checked; any result that isn't this type throws a ClassCastException,
            // which is caught below.
            FileboxListCallbackEntity fileboxListCallbackEntity = (FileboxListCallbackEntity) result;
            if (fileboxListCallbackEntity != null) {
                if (fileboxListCallbackEntity.getItems() != null && fileboxListCallbackEntity.getItems().size() > 0) {
                    // Items are appended without clearing, so the list only stays free of
                    // duplicates while loadData runs once.
                    data.addAll(fileboxListCallbackEntity.getItems());
                    mAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loading_gif.setVisibility(View.GONE);
            // Ends any refresh animation even though pulling is disabled.
            pull_to_listView.onRefreshComplete();
        }

    }

}
