/*
 * Shows one class's feed of published items for a teacher or admin, with pull-to-refresh paging, a
 * member-count header, invite options and links to editing, publishing and detail screens.
 * onCreate reads the class extras and calls initView, which wires the views and sends the first
 * page request; onResume asks for the member count. Both server replies come back through
 * dataCallBack, keyed by request tag, and update the shared data list and header views. Events
 * from other screens arrive through onEvent: they reload, patch a row or close the screen. The
 * three observers registered in onCreate are removed in onDestroy.
 */
package com.obvator.avd;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshBase;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.umeng.socialize.sso.UMSsoHandler;
import com.lanlelor.adapter.MissionListAdapter;
import com.lanlelor.base.util.DBService;
import com.lanlelor.base.util.KVO;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.base.util.UMShareUtil;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.entity.MissionListCallbackEntity;
import com.lanlelor.entity.PublishedListEntity;
import com.lanlelor.entity.TargetEntity;
import com.lanlelor.init.BaseFragmentActivity;
import com.lanlelor.init.MyApplication;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.GetClassMemberNumService;
import com.lanlelor.service.GetClassMissionListService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import com.lanlelor.request.HttpTagUtil;
import com.lanlelor.base.util.HomeTagUtil;

/**
 * 老师端班级页面
 * 
 * 
 */
public class TClassActivity extends BaseFragmentActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, HttpAysnResultInterface,
		AdapterView.OnItemClickListener, KVO.Observer {
	private ListView realListView;
	private PullToRefreshListView pull_to_listView;
	/**
	 * Loading indicator; dataCallBack hides it in its finally block after any reply, whichever tag
	 * it carries.
	 */
	private View loading_gif;
	/**
	 * Holds the same data list instance below, so changes to data show up after
	 * notifyDataSetChanged.
	 */
	private MissionListAdapter mAdapter;
	private TextView tvClassName, tvClassCode;
	private View headView;
	private String class_id, class_name, class_code;
	/**
	 * newMemberDot is only updated for member_type 1, in the GET_MEMBER_NUM reply.
	 */
	private View add_hint_container,newMemberDot;
	private TextView tvMemberNum;
	/**
	 * 3 is also handled, as an admin who cannot publish or open items.
	 */
	private int member_type;// 1:老师 2:家长
	/**
	 * Created anew by each invite() call and dismissed by the invite option and cancel cases in
	 * onClick, so those cases rely on invite() having run first.
	 */
	private Dialog inviteDialog;
	/**
	 * Fully transparent, used as the invite dialog's window background so only its content view is
	 * drawn.
	 */
	ColorDrawable dw = new ColorDrawable(0x00000000);
	/**
	 * Feed rows in server order; page 1 replies replace them and later pages are appended.
	 */
	private ArrayList<PublishedListEntity> data = new ArrayList<PublishedListEntity>();
	/**
	 * 1-based page of the next mission list request; pull-down resets it and pull-up increments
	 * it.
	 */
	private int page = 1;
	private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
			Locale.CHINA);

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These three event names must match the ones removed in onDestroy, or this activity stays
		// registered after it is gone.
		MyApplication.getInstance().getKvo()
				.registerObserver("DETAIL_CALLBACK_ACTION", this);
		MyApplication.getInstance().getKvo().registerObserver("PUBLISH_COMPLETE", this);
		MyApplication.getInstance().getKvo().registerObserver("DELETE_CLASS", this);
		setContentView(R.layout.t_class_activity);
		// getExtras() is expected to be non-null with all four keys; the same keys are passed on
		// to EditClassActivity.
		class_id = getIntent().getExtras().getString("id");
		class_name = getIntent().getExtras().getString("name");
		class_code = getIntent().getExtras().getString("class_code");
		member_type = getIntent().getExtras().getInt("member_type");
		// initView must run after the extras are read, since it shows class_name and class_code
		// and loadData parses class_id.
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().getKvo().removeObserver("PUBLISH_COMPLETE", this);
		MyApplication
				.getInstance()
				.getKvo()
				.removeObserver("DETAIL_CALLBACK_ACTION", this);
		MyApplication.getInstance().getKvo().removeObserver("DELETE_CLASS", this);
	}

	private void initView() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.ivPublish).setOnClickListener(this);
		findViewById(R.id.ivHint).setOnClickListener(this);
		findViewById(R.id.ivHint).setOnClickListener(this);
		add_hint_container = findViewById(R.id.add_hint_container);
		findViewById(R.id.ivCancleAdd).setOnClickListener(this);
		findViewById(R.id.ivInviteStudent).setOnClickListener(this);
		findViewById(R.id.ivInviteTeacher).setOnClickListener(this);
		tvClassName = (TextView) findViewById(R.id.tvClassName);
		tvClassName.setText(class_name);
		tvClassCode = (TextView) findViewById(R.id.tvClassCode);
		tvClassCode.setText(StringUtil.formatCodeString(class_code));
		loading_gif = findViewById(R.id.loading_gif);
		pull_to_listView = (PullToRefreshListView) findViewById(R.id.pull_to_listView);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
		pull_to_listView.setMode(PullToRefreshBase.Mode.BOTH);
		pull_to_listView.setOnRefreshListener(this);
		realListView = pull_to_listView.getRefreshableView();
		realListView.setOnItemClickListener(this);
		// Together with a zero divider height, this removes visible separators between rows.
		realListView
				.setDivider(getResources().getDrawable(R.color.white_tran_all));
		realListView.setDividerHeight(0);
		// The adapter takes member_type so its rows can differ by role.
		mAdapter = new MissionListAdapter(TClassActivity.this, data);
		mAdapter.setMember_type(member_type);
		realListView.setAdapter(mAdapter);
		// The member header inflated here is held only in this local; the headView field is set
		// only by addHeadView.
		View headView = LayoutInflater.from(this).inflate(
				R.layout.t_class_head1, null);
		headView.findViewById(R.id.member_go).setOnClickListener(this);
		headView.findViewById(R.id.add_member_go).setOnClickListener(this);
		newMemberDot = headView.findViewById(R.id.newMemberDot);
		tvMemberNum = (TextView) headView.findViewById(R.id.tvMemberNum);
		// Admins lose the publish button and never get the member header, so their rows start at
		// list position 0.
		if (member_type == 3) {// 管理员
			findViewById(R.id.ivPublish).setVisibility(View.GONE);
		} else {
			realListView.addHeaderView(headView);
		}
		// First load uses page 1; the reply arrives later in dataCallBack.
		loadData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the member count and new-member dot refresh
		// after visiting other screens.
		countNum();
	}

	// 成员数量统计
	private void countNum() {
		GetClassMemberNumService memberNumService = new GetClassMemberNumService(
				TClassActivity.this, HttpTagUtil.GET_MEMBER_NUM, TClassActivity.this);
		memberNumService.getNum(class_id);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		try {
			GetClassMissionListService service = new GetClassMissionListService(
					TClassActivity.this, HttpTagUtil.GET_CLASS_MISSION_LIST, TClassActivity.this);
			// A non-numeric class_id throws here and is caught below, so no request is sent and no
			// callback will arrive.
			service.getClassMissionList(page, Long.parseLong(class_id),
					member_type, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getActivityName() {
		return "TClassActivity";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.ivHint:
			Intent intent = new Intent(TClassActivity.this,
					EditClassActivity.class);
			intent.putExtra("name", class_name);
			intent.putExtra("id", class_id);
			intent.putExtra("class_code", class_code);
			intent.putExtra("member_type", member_type);
			// Request code 0; onActivityResult acts on resultCode 1, which carries the edited
			// name.
			startActivityForResult(intent, 0);
			break;
		case R.id.ivPublish:
			try {
				TargetEntity entity = new TargetEntity();
				// Publishing targets the whole class, with uid 0 and the class id parsed to long;
				// a parse failure is caught and nothing opens.
				entity.setClass_id(Long.parseLong(class_id));
				entity.setClass_name(class_name);
				entity.setUid(0);
				Bundle b = new Bundle();
				b.putSerializable("target", entity);
				gotoActivity(PublishActivity.class, b);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.invite_type1:
			// The same invite text and join link, ending in class_code, are built for the SMS, and
			// the two share helpers below add a title as well.
			sendSMS("我是"
					+ DBService.getUserInfo().getTruename()
					+ "，我在魔法老师创建了"
					+ class_name
					+ "("
					+ "班级代码为："
					+ class_code
					+ ")"
					+ ",以后就用它来发布班级通知，作业和动态。快来加入班级，一起来学习吧！"
					+ "http://www.classinvite.example/Invite/joinMT/code/"
					+ class_code);
			// Dismissal follows the send, so it depends on inviteDialog having been created by
			// invite().
			inviteDialog.dismiss();
			break;
		case R.id.invite_type2:
			UMShareUtil.getInstance().WXShare(
					TClassActivity.this,
					"在魔法老师，实现更好的沟通",
					"我是"
							+ DBService.getUserInfo().getTruename()
							+ "，我在魔法老师创建了"
							+ class_name
							+ "("
							+ "班级代码为："
							+ class_code
							+ ")"
							+ ",以后就用它来发布班级通知，作业和动态。快来加入班级，一起来学习吧！",
					"http://www.classinvite.example/Invite/joinMT/code/"
							+ class_code, null, new UMShareUtil.ShareAction() {

						@Override
						public void onSuccess() {
						}
					});
			inviteDialog.dismiss();
			break;
		case R.id.invite_type3:
			UMShareUtil.getInstance().qqShare(
					TClassActivity.this,
					"在魔法老师，实现更好的沟通",
					"我是"
							+ DBService.getUserInfo().getTruename()
							+ "，我在魔法老师创建了"
							+ class_name
							+ "("
							+ "班级代码为："
							+ class_code
							+ ")"
							+ ",以后就用它来发布班级通知，作业和动态。快来加入班级，一起来学习吧！",
					"http://www.classinvite.example/Invite/joinMT/code/"
							+ class_code, null, new UMShareUtil.ShareAction() {

						@Override
						public void onSuccess() {
						}
					});
			inviteDialog.dismiss();
			break;
		case R.id.cancleSelected:
			inviteDialog.dismiss();
			break;
		case R.id.ivCancleAdd:
			add_hint_container.setVisibility(View.GONE);
			break;
		case R.id.ivInviteStudent:
			// Both invite buttons and the header's add-member entry open the same invite dialog.
			invite();
			break;
		case R.id.ivInviteTeacher:
			invite();
			break;
		case R.id.member_go:
			Bundle bundle = new Bundle();
			bundle.putString("id", class_id);
			bundle.putString("name", class_name);
			bundle.putInt("member_type", member_type);
			gotoActivity(MemberListActivity.class, bundle);
			break;
		case R.id.add_member_go:
			invite();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送短信
	 * 
	 * @param smsBody
	 */
	private void sendSMS(String smsBody) {
		// With no recipient after "smsto:", the user picks one in the messaging app; the body
		// comes from the "sms_body" extra.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);
		intent.putExtra("sms_body", smsBody);
		startActivity(intent);
	}

	public void invite() {
		View view;
		Button invite_type3, invite_type2, invite_type1, cancleSelected;
		try {
			// The view's four buttons all use this activity's onClick, which tells them apart by
			// view id.
			view = View.inflate(TClassActivity.this, R.layout.select_photo,
					null);
			invite_type2 = (Button) view.findViewById(R.id.invite_type2);
			invite_type1 = (Button) view.findViewById(R.id.invite_type1);
			invite_type3 = (Button) view.findViewById(R.id.invite_type3);
			cancleSelected = (Button) view.findViewById(R.id.cancleSelected);
			invite_type1.setOnClickListener(this);
			invite_type2.setOnClickListener(this);
			invite_type3.setOnClickListener(this);
			cancleSelected.setOnClickListener(this);
			inviteDialog = new Dialog(TClassActivity.this);
			inviteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			inviteDialog.setContentView(view);
			Window regionWindow = inviteDialog.getWindow();
			// With bottom gravity, full width and the transparent background, the dialog appears
			// as a bottom sheet.
			regionWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
			regionWindow
					.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.WRAP_CONTENT);
			regionWindow.setWindowAnimations(R.style.view_animation);
			regionWindow.setBackgroundDrawable(dw);
			inviteDialog.setCanceledOnTouchOutside(true);
			inviteDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = UMShareUtil
				.getInstance()
				.getUmsocialService()
				.getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		switch (resultCode) {
		case 1:// 编辑班级名称
			// Assumes data has extras whenever resultCode is 1.
			class_name = data.getExtras().getString("name");
			tvClassName.setText(class_name);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Label uses the "MM-dd HH:mm" pattern set on the format field.
		String label = format.format(new Date());
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最后更新时间:" + label);
		// Page 1 makes dataCallBack clear the list before adding the reply.
		page = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The next reply is appended because data is cleared only when page is 1.
		page++;
		loadData();
	}

	/**
	 * Replaces the fixed-time header with one showing num, or removes it when num is 0 or less;
	 * called on every successful list reply.
	 */
	private void addHeadView(int num) {

		// Only the header that addHeadView stored is removed; the member header from initView is
		// never in the field and stays.
		if (realListView.getHeaderViewsCount() > 0 && headView != null) {
			realListView.removeHeaderView(headView);
		}
		// E.g. num 3 inflates a fresh header reading "3" that opens FixedListActivity for this
		// class; num 0 leaves the header removed.
		if (num > 0) {
			headView = LayoutInflater.from(TClassActivity.this).inflate(
					R.layout.home_fixed_time_item, null);
			TextView tvFixNum = (TextView) headView.findViewById(R.id.tvFixNum);
			tvFixNum.setText(String.valueOf(num));
			realListView.addHeaderView(headView);
			headView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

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
			// Tag is unboxed as Integer; both requests pass this activity as the callback, so the
			// tag tells the replies apart.
			switch ((Integer) tag) {
			case HttpTagUtil.GET_CLASS_MISSION_LIST:
				if (result != null) {
					MissionListCallbackEntity entity = (MissionListCallbackEntity) result;
					if (entity != null) {
						if (isSuccess(entity.getCode())) {
							// Clearing here, not at request time, keeps the old rows visible until
							// a page-1 reply succeeds.
							if (page == 1) {
								data.clear();
							}

							// getPlanned() drives the fixed-time header count.
							addHeadView(entity.getPlanned());

							if (entity.getItems() != null) {
								// An empty page after the first shows the server message, likely
								// to mean no more items; page itself is left unchanged.
								if (page > 1 && entity.getItems().size() == 0) {
									showToastText(entity.getMessage());
								}
								if (entity.getItems().size() > 0) {
									for (int i = 0; i < entity.getItems()
											.size(); i++) {
										// Role follows this screen's member_type, not each item: 1
										// gives "teacher" and any other value gives "student".
										if (member_type == 1) {
											entity.getItems().get(i).setRole(
													"teacher");
										} else {
											entity.getItems().get(i).setRole(
													"student");
										}
									}
								}
								data.addAll(entity.getItems());
							}
							mAdapter.notifyDataSetChanged();
						} else {
							showToastText(entity.getMessage());
						}
					}
				}
				break;
			case HttpTagUtil.GET_MEMBER_NUM:
				if (result != null) {
					BaseInfoEntity entity = (BaseInfoEntity) result;
					if (entity != null) {
						// Text is "成员/" followed by the count, e.g. "成员/25".
						tvMemberNum.setText("成员/" + entity.getMember_count());
						if(member_type == 1){
							if(entity.getHave_new_member()<=0){
								newMemberDot.setVisibility(View.GONE);
							}else{
								newMemberDot.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after any reply, success or exception, so the pull-to-refresh spinner never
			// stays stuck on a reply.
			loading_gif.setVisibility(View.GONE);
			pull_to_listView.onRefreshComplete();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int listPosition, long arg3) {
		if (member_type == 3) {// 管理员不能点击

		} else {
			// List positions include headers; e.g. with the member and fixed-time headers,
			// listPosition 2 is data index 0.
			int position = listPosition - realListView.getHeaderViewsCount();
			// 点击头部或尾部时不对应列表数据
			if (position < 0 || position >= data.size()) {
				return;
			}
			PublishedListEntity entity = data.get(position);
			Bundle bundle = new Bundle();
			bundle.putLong("mid", entity.getMid());
			bundle.putString("author", entity.getAuthor());
			// Sent so the detail screen can return it as args[0] of DETAIL_CALLBACK_ACTION, which
			// onEvent uses to index data.
			bundle.putInt("position", position);
			bundle.putInt("member_type", member_type);
			if (member_type == 1) {
				bundle.putString("role", "teacher");
			} else {
				bundle.putString("role", "student");
			}
			// the detail screen that reads these extras and answers with DETAIL_CALLBACK_ACTION
			bundle.putInt("isNeedFeedBack", entity.getNeed_feedback());
			bundle.putInt("praise_info", entity.getPraise_count());
			bundle.putInt("have_praise", entity.getHave_praise());
			// Marks the item as the user's own when its direction is "right".
			bundle.putBoolean("isowned", "right".equals(entity.getDirection()));
			bundle.putInt("is_teacher", member_type == 3 ? 0 : 1);
			gotoActivity(PublishDetailActivity.class, bundle);
		}

	}

	@Override
	public void onEvent(String event, Object... args) {
		try {
			// A completed publish reloads from page 1 so the new item appears.
			if(event.equals("PUBLISH_COMPLETE")){
				page=1;
				loadData();
			}
			if (event.equals("DETAIL_CALLBACK_ACTION")) {// 详情反馈
				// args must hold the position sent from onItemClick and a feedback type as
				// Integers; a bad cast or index is caught below.
				int position = (Integer) args[0];
				int feedback_type = (Integer) args[1];
				if (feedback_type == HomeTagUtil.DETAIL_PRAISE_ACTION) {
					// A praise marks the row as praised and adds one, e.g. a count of 4 becomes 5;
					// any other type is stored as the row's feedback type.
					data.get(position).setHave_praise(1);
					data.get(position).setPraise_count(
							data.get(position).getPraise_count() + 1);
				} else {
					data.get(position).setFeedback_type(feedback_type);
				}
				mAdapter.notifyDataSetChanged();
			}
			if(event.equals("DELETE_CLASS")){
				// A class deleted or transferred elsewhere closes this screen.
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
