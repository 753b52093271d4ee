/*
 * Shows a class's paged list of dynamics: pulling down reloads page 1, and pulling up asks for the
 * next page. Each reply arrives in dataCallBack, which uses the shared page counter to decide
 * whether to replace or append rows in the list the adapter displays. It also rebuilds a header
 * row that counts pending scheduled items and shows an empty-state prompt. The fragment listens
 * for two KVO events from onCreate until onDestroy: a finished publish reloads page 1, and a
 * detail-screen action patches one row in place.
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

public class FragDynamic extends BaseFragment implements
        HttpAysnResultInterface, PullToRefreshBase.OnRefreshListener2<ListView>, KVO.Observer,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * class_id is kept as a string and parsed to a long when used. A non-numeric value throws, and
     * the exception is caught and printed, so no request or navigation happens.
     */
    private String class_id, class_name;
    private int member_type;
    private ClassHomeActivity context;
    /**
     * One-based page counter shared by the request side and the reply side. The reply handler
     * reads its current value to decide whether to clear or append.
     */
    private int page = 1;
    private MissionListAdapter mAdapter;
    /**
     * The adapter displays this same list. It is cleared and refilled on a successful page 1 reply
     * and appended to for later pages.
     */
    private ArrayList<PublishedListEntity> data = new ArrayList<PublishedListEntity>();
    private ListView realListView;
    private PullToRefreshListView pull_to_listView;
    private View loading_gif;
    private View emptyViewContainer;
    private TextView tvHint1, tvHint2, tvPublish;
    /**
     * Formats the current time as month-day and hour:minute for the pull-down "last updated"
     * label.
     */
    private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
            Locale.CHINA);
    /**
     * Kept so addHeadView can remove the previous header before adding a new one.
     */
    private View headView;// 待发布任务提示

    /**
     * The bundle must hold class_id, member_type and class_name, because onCreate reads all three.
     * With no bundle, getArguments() is null and onCreate throws.
     */
    public static FragDynamic getInstance(Bundle bundle) {
        FragDynamic frag = new FragDynamic();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These registrations are paired with the removeObserver calls in onDestroy, so events
        // reach this fragment from creation until destruction.
        MyApplication.getInstance().getKvo()
                .registerObserver("DETAIL_CALLBACK_ACTION", this);
        MyApplication.getInstance().getKvo()
                .registerObserver("PUBLISH_COMPLETE", this);
        Bundle bundle = getArguments();
        class_id = bundle.getString("class_id");
        member_type = bundle.getInt("member_type"); // 身份 3 不可发布
        class_name = bundle.getString("class_name"); // 用于发布标签选人
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().getKvo()
                .removeObserver("PUBLISH_COMPLETE", this);
        MyApplication.getInstance().getKvo()
                .removeObserver("DETAIL_CALLBACK_ACTION", this);
    }

    /**
     * Requests the current page with the class id, member type and a fixed 0 argument. The reply
     * comes back through dataCallBack with the GET_CLASS_MISSION_LIST tag.
     */
    private void loadData() {
        try {
            new GetClassMissionListService(getActivity(),
                    HttpTagUtil.GET_CLASS_MISSION_LIST, this)
                    .getClassMissionList(page, Long.parseLong(class_id),
                            member_type, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.class_mission, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        pull_to_listView = (PullToRefreshListView) view
                .findViewById(R.id.pull_to_listView);
        // BOTH enables pull-down and pull-up, which call onPullDownToRefresh and
        // onPullUpToRefresh.
        pull_to_listView.setMode(PullToRefreshBase.Mode.BOTH);
        pull_to_listView.setOnRefreshListener(this);
        emptyViewContainer = view.findViewById(R.id.emptyViewContainer);
        loading_gif = view.findViewById(R.id.loading_gif);
        tvHint1 = (TextView) view.findViewById(R.id.tvHint1);
        tvHint2 = (TextView) view.findViewById(R.id.tvHint2);
        tvPublish = (TextView) view.findViewById(R.id.tvPublish);
        realListView = pull_to_listView.getRefreshableView();
        // The host must be a ClassHomeActivity, or this cast throws.
        context = (ClassHomeActivity) getActivity();
        mAdapter = new MissionListAdapter(context, data);
        // The adapter is given the member type so that it can vary its rows by role.
        mAdapter.setMember_type(member_type);
        realListView.setAdapter(mAdapter);
        realListView.setOnItemClickListener(this);
        // Runs on every view creation, from page 1 again, which replaces the retained rows.
        page = 1;
        loadData();
    }

    @Override
    protected String getFragmentName() {
        return "FragDynamic";
    }

    // 待发布任务
    private void addHeadView(int num) {
        if (realListView.getHeaderViewsCount() > 0 && headView != null) {
            realListView.removeHeaderView(headView);
        }
        if (num > 0) {
            headView = LayoutInflater.from(context).inflate(
                    R.layout.home_fixed_time_item, null);
            TextView tvFixNum = (TextView) headView.findViewById(R.id.tvFixNum);
            // The count is turned into a string first, because setText with an int would treat it
            // as a resource id.
            tvFixNum.setText(num + "");
            realListView.addHeaderView(headView);
            headView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Opens FixedListActivity for the same class, passing only class_id.
                    Bundle bundle = new Bundle();
                    bundle.putString("class_id", class_id);
                    gotoActivity(FixedListActivity.class, bundle);
                }
            });
        }
    }

    @Override
    public void dataCallBack(Object tag, int statusCode, Object result) {
        try {
            // The tag is the Integer request code given to the service, and this switch routes on
            // it.
            switch ((Integer) tag) {
                case HttpTagUtil.GET_CLASS_MISSION_LIST:
                    // The refresh indicator and loading gif are stopped before any result checks,
                    // so failed or empty replies also end them.
                    pull_to_listView.onRefreshComplete();
                    loading_gif.setVisibility(View.GONE);
                    // A failed pull-up takes its page back, so the next one asks for it again.
                    if (page > 1 && (result == null || !isSuccess(((MissionListCallbackEntity) result).getCode()))) {
                        // Example: a pull-up moves page from 2 to 3, and page 3 fails, so page
                        // returns to 2. Page 1 is never taken back.
                        page--;
                    }
                    // A null result leaves the rows, header and empty view as they were.
                    if (result != null) {
                        MissionListCallbackEntity entity = (MissionListCallbackEntity) result;
                        if (entity != null) {
                            if (isSuccess(entity.getCode())) {
                                // Clearing only on page 1 makes a refresh replace the rows, while
                                // later pages append.
                                if (page == 1) {
                                    data.clear();
                                }
                                // The header is rebuilt on every successful reply, later pages
                                // included, from that reply's planned count.
                                addHeadView(entity.getPlanned());
                                // The empty state appears only when page 1 has no planned items
                                // and no rows. Member type 3 gets a read-only hint with the
                                // publish button hidden. Other roles get a publish prompt wired to
                                // onClick.
                                if (page == 1 && entity.getPlanned() == 0
                                        && (entity.getItems() == null || entity
                                        .getItems().size() == 0)) {
                                    emptyViewContainer.setVisibility(View.VISIBLE);
                                    if (member_type == 3) {
                                        tvHint1.setText("尚无动态");
                                        tvHint2.setText("如果有新动态我们会及时通知你");
                                        tvPublish.setVisibility(View.GONE);
                                    } else {
                                        tvHint1.setText("向班级中的成员发布个动态");
                                        tvHint2.setText("动态可以得到成员的点赞");
                                        tvPublish.setText("发布动态");
                                        tvPublish.setOnClickListener(this);
                                    }
                                } else if (page == 1) {
                                    emptyViewContainer.setVisibility(View.GONE);
                                }
                                if (entity.getItems() != null) {
                                    // A later page that succeeds with zero items shows a toast,
                                    // and page is not taken back. So if page 3 comes back empty,
                                    // the next pull-up asks for page 4.
                                    if (page > 1
                                            && entity.getItems().size() == 0) {
                                        showToastText("没有更多动态");
                                    }
                                    data.addAll(entity.getItems());
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // A non-success code shows the message sent with the reply, and
                                // the rows are left unchanged.
                                showToastText(entity.getMessage());
                            }
                        }
                    }
                    break;
            }

        } catch (Exception e) {
            // Any exception in handling, such as a result of another type failing the cast, is
            // printed and swallowed.
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = format.format(new Date());
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                "最后更新时间:" + label);
        // Resets to page 1 before loading, so the reply clears and replaces the rows.
        page = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request, so the reply is handled as that next page (a failed one
        // takes it back).
        page++;
        loadData();
    }

    @Override
    public void onEvent(String event, Object... args) {
        // For DETAIL_CALLBACK_ACTION, args[0] is an index into data, not a list row, and args[1]
        // is the feedback type. A praise action marks the row as praised and adds one to its
        // count, so 4 becomes 5. Any other type is stored as the row's feedback type. An
        // out-of-range index throws and is caught here.
        try {
            if (event.equals("PUBLISH_COMPLETE")) {
                page = 1;
                loadData();
            } else if (event.equals("DETAIL_CALLBACK_ACTION")) {
                int position = (Integer) args[0];
                int feedback_type = (Integer) args[1];
                if (feedback_type == HomeTagUtil.DETAIL_PRAISE_ACTION) {// 操作为点赞
                    data.get(position).setHave_praise(1);
                    data.get(position).setPraise_count(
                            data.get(position).getPraise_count() + 1);
                } else {
                    data.get(position).setFeedback_type(feedback_type);
                }
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int listPosition, long rowId) {
        if (member_type != 3) {
            // Header rows are subtracted before indexing data. With the pending-items header
            // present, list row 1 maps to data.get(0); with no headers, row 0 does. Member type 3
            // cannot open details.
            int position = listPosition - realListView.getHeaderViewsCount();
            PublishedListEntity entity = data.get(position);
            Bundle bundle = new Bundle();
            bundle.putLong("mid", entity.getMid());
            bundle.putString("author", entity.getAuthor());
            gotoActivity(MissionDetailActivity.class, bundle);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPublish:
                try {
                    // Builds a publish target for the whole class, with uid 0. It is passed as the
                    // serializable "target" along with isNeedBack 0.
                    TargetEntity entity = new TargetEntity();
                    entity.setClass_id(Long.parseLong(class_id));
                    entity.setClass_name(class_name);
                    entity.setUid(0L);
                    Bundle b = new Bundle();
                    b.putSerializable("target", entity);
                    b.putInt("isNeedBack", 0);
                    gotoActivity(PublishActivity.class, b);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // No other clickable view is registered with this listener.
            default:
                break;
        }
    }
}
