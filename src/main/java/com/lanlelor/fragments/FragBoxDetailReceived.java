/*
 * Shows one list of a file box's detail entries with pulling turned off, and opens a student's
 * file list when a row is tapped. The box id comes from the host activity's intent extras. It goes
 * to FileBoxDetailAdapter with mode 1, together with the list that onItemClick later indexes.
 */
package com.lanlelor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.pulltorefresh.view.PullToRefreshBase;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.obvator.avd.R;
import com.obvator.avd.StudentFileListActivity;
import com.lanlelor.adapter.FileBoxDetailAdapter;
import com.lanlelor.entity.FileBoxDetailEntity;
import com.lanlelor.init.BaseFragment;

import java.util.ArrayList;

public class FragBoxDetailReceived extends BaseFragment implements AdapterView.OnItemClickListener{
    private ListView realListView;
    private PullToRefreshListView pull_to_listView;
    private View loading_gif;
    /**
     * The same list object is handed to the adapter and read by onItemClick, so both work on one
     * set of rows.
     */
    private ArrayList<FileBoxDetailEntity> data = new ArrayList<FileBoxDetailEntity>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pull_to_refresh_with_gif, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        loading_gif = view.findViewById(R.id.loading_gif);
        pull_to_listView = (PullToRefreshListView) view
                .findViewById(R.id.pull_to_listView);
        // With the mode set to DISABLED, neither pulling down nor pulling up starts a refresh.
        pull_to_listView.setMode(PullToRefreshBase.Mode.DISABLED);
        realListView = pull_to_listView.getRefreshableView();
        realListView.setOnItemClickListener(this);
        // Requires extras on the activity's intent. If there are none, getExtras() returns null
        // and this line throws. A missing box_id key reads as 0.
        realListView.setAdapter(new FileBoxDetailAdapter(activity, data, activity.getIntent().getExtras().getLong("box_id"), 1, loading_gif));
    }

    @Override
    protected String getFragmentName() {
        return "FragBoxDetailReceived";
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // 第0行是下拉头
        FileBoxDetailEntity entity = data.get(arg2 - 1);
        // Tapping the first data row gives arg2 = 1, which maps to data.get(0). That entry's box
        // id, user id and real name are passed to StudentFileListActivity.
        Bundle bundle = new Bundle();
        bundle.putLong("box_id", entity.getBox_id());
        bundle.putLong("uid", entity.getUid());
        bundle.putString("name", entity.getTruename());
        gotoActivity(StudentFileListActivity.class, bundle);
    }
}
