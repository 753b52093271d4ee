/*
 * Shows the home screen of one class. It reads the class id from the launching intent and keeps
 * the content hidden until EditClassService answers. That reply fills the header, builds a
 * two-page pager of mission and dynamic fragments, and then asks GetClassMemberNumService for the
 * new-member mark. Both replies reach dataCallBack, keyed by their HttpTagUtil tags, and the info
 * request runs on every onResume, so the screen is rebuilt each time it comes back into view. The
 * tabs, the pager and a half-width sliding line are kept in step through the checked-change and
 * page listeners, and a KVO observer that lives from onCreate to onDestroy closes the screen on a
 * DELETE_CLASS event.
 */
package com.obvator.avd;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ryg.expandable.ui.StickyLayout;
import com.lanlelor.adapter.MissionViewPagerAdapter;
import com.lanlelor.base.util.DBService;
import com.lanlelor.base.util.KVO;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.base.util.UMShareUtil;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.entity.EditClass;
import com.lanlelor.entity.EditClassItems;
import com.lanlelor.entity.TargetEntity;
import com.lanlelor.fragments.FragDynamic;
import com.lanlelor.fragments.FragMission;
import com.lanlelor.init.BaseFragment;
import com.lanlelor.init.BaseFragmentActivity;
import com.lanlelor.init.MyApplication;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.EditClassService;
import com.lanlelor.service.GetClassMemberNumService;
import com.wheel.widget.RoundImageView;

import java.util.ArrayList;
import com.lanlelor.request.HttpTagUtil;

/**
 * Acts as its own listener for views, dialog buttons, the pager, the sticky header and HTTP
 * replies, so onClick dispatches on view ids and dataCallBack dispatches on request tags.
 */
public class ClassHomeActivity extends BaseFragmentActivity implements
		StickyLayout.OnGiveUpTouchEventListener, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, KVO.Observer,
		StickyLayout.OnPassHeightListener, HttpAysnResultInterface {

	private TextView tvTitle;
	private View ivPublish;
	private String class_id;
	private StickyLayout stickyLayout;
	private RoundImageView ivCampusLogo;
	private TextView tvClassName;
	private TextView tvClassCode;
	private RadioGroup rgClass;
	private ViewPager missionViewPager;
	private MissionViewPagerAdapter mAdapter;
	/**
	 * Role of the current user in this class, taken from the info reply; 3 turns the publish
	 * button into an edit entry and hides the action row, and 1 is the only value that can show
	 * the new-member dot.
	 */
	private int member_type;
	private View content_layout;
	private View ActionContainer;
	private String class_code;
	private String class_name;
	private String avatar;
	private View slidingLine;
	/**
	 * Layout params of the sliding line, reused by onPageScrolled to shift its left margin; the
	 * width is set to half the screen width in initView.
	 */
	private LinearLayout.LayoutParams params;
	/**
	 * Fully transparent colour used as the invite dialog's window background, so only the inflated
	 * layout is drawn.
	 */
	ColorDrawable dw = new ColorDrawable(0x00000000);
	/**
	 * Replaced on each invite() call; the invite and cancel buttons dismiss the most recent one.
	 */
	private Dialog inviteDialog;
	private View newMemberDot;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the layout is set and removed in onDestroy, so a DELETE_CLASS event
		// sent through the app-wide KVO finishes this screen.
		MyApplication.getInstance().getKvo().registerObserver("DELETE_CLASS", this);
		setContentView(R.layout.class_home_activity);
		// The class id arrives as the string extra "id"; an intent with no extras makes
		// getExtras() return null and this line throw.
		this.class_id = getIntent().getExtras().getString("id");
		initView();

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first, so each return to this screen fetches the
		// class again and rebuilds the pager in setValue.
		getClassInfo();
	}
	
	private void countNum(){
		// The reply comes back to dataCallBack under GET_MEMBER_NUM; the request is sent only
		// after the class info reply has set member_type.
		new GetClassMemberNumService(this, HttpTagUtil.GET_MEMBER_NUM, this).getNum(class_id);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().getKvo().removeObserver("DELETE_CLASS", this);
	}
	
	/**
	 * Shows a dialog with three invite buttons and a cancel button, all routed to onClick; if
	 * building it throws, the error is printed and the dialog is not shown.
	 */
	public void invite(){
		try {
			View view = View.inflate(this, R.layout.select_photo, null);
			Button invite_type2 = (Button) view.findViewById(R.id.invite_type2);
			Button invite_type1 = (Button) view.findViewById(R.id.invite_type1);
			Button invite_type3 = (Button) view.findViewById(R.id.invite_type3);
			Button cancleSelected = (Button) view.findViewById(R.id.cancleSelected);
			invite_type1.setOnClickListener(this);
			invite_type2.setOnClickListener(this);
			invite_type3.setOnClickListener(this);
			cancleSelected.setOnClickListener(this);
			inviteDialog = new Dialog(this);
			inviteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			inviteDialog.setContentView(view);
			Window regionWindow = inviteDialog.getWindow();
			regionWindow.setGravity(Gravity.BOTTOM);
			// Full width and content height, pinned to the bottom of the screen, with the
			// view_animation style and the transparent background.
			regionWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			regionWindow.setWindowAnimations(R.style.view_animation);
			regionWindow.setBackgroundDrawable(dw);
			inviteDialog.setCanceledOnTouchOutside(true);
			inviteDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called after each class info reply that has items; it reveals the content hidden in initView
	 * and rebuilds both fragments from the current class id, role and name.
	 */
	private void setValue() {
		content_layout.setVisibility(View.VISIBLE);
		tvTitle.setText(StringUtil.formatString(class_name));
		tvClassName.setText(StringUtil.formatString(class_name));
		tvClassCode.setText(StringUtil.formatCodeString(class_code));
		if (avatar != null && !avatar.equals("")) {
			// The avatar string is used as the name of a drawable in this package and resolved to
			// that drawable's resource id.
			int resId = getResources().getIdentifier(avatar, "drawable", getPackageName());
			ivCampusLogo.setImageResource(resId);
		}
		ivPublish.setOnClickListener(this);
		// Role 3 hides the member, invite and class info actions and marks ivPublish selected,
		// which onClick reads to open EditClassActivity instead of the publish chooser.
		if(member_type == 3){
			ActionContainer.setVisibility(View.GONE);
			ivPublish.setSelected(true);
		}else{
			ivPublish.setSelected(false);
			ActionContainer.setVisibility(View.VISIBLE);
			findViewById(R.id.member_container).setOnClickListener(this);
			findViewById(R.id.add_container).setOnClickListener(this);
			findViewById(R.id.classinfo_container).setOnClickListener(this);
		}
		// Both fragments get the same bundle with class_id, member_type and class_name; the
		// adapter order puts missions on page 0 and dynamics on page 1, and onPageSelected relies
		// on the radio buttons being in that same order.
		ArrayList<BaseFragment> frags = new ArrayList<BaseFragment>();
		Bundle bundle = new Bundle();
		bundle.putString("class_id", class_id);
		bundle.putInt("member_type", member_type);
		bundle.putString("class_name", class_name);
		frags.add(FragMission.getInstance(bundle));
		frags.add(FragDynamic.getInstance(bundle));
		mAdapter = new MissionViewPagerAdapter(getSupportFragmentManager(), frags);
		missionViewPager.setAdapter(mAdapter);
		rgClass.setOnCheckedChangeListener(this);
		missionViewPager.setOnPageChangeListener(this);
		// a new adapter starts at page 0: show the page of the checked tab again
		missionViewPager.setCurrentItem(rgClass.getCheckedRadioButtonId() == R.id.rbDynamic ? 1 : 0);
	}

	/**
	 * Only binds views and the listeners that need no class data; the listeners that depend on the
	 * role wait for setValue.
	 */
	private void initView() {
		content_layout = findViewById(R.id.content_layout);
		content_layout.setVisibility(View.GONE);
		newMemberDot = findViewById(R.id.newMemberDot);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		// The title starts fully transparent; getHeight sets its alpha from the height that
		// StickyLayout passes in.
		tvTitle.setTextColor(Color.argb(0, 51, 51, 48));
		findViewById(R.id.back_btn).setOnClickListener(this);
		ivPublish = findViewById(R.id.ivPublish);
		stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
		stickyLayout.setOnGiveUpTouchEventListener(this);
		stickyLayout.setmOnPassHeightListener(this);
		ivCampusLogo = (RoundImageView) findViewById(R.id.ivCampusLogo);
		tvClassName = (TextView) findViewById(R.id.tvClassName);
		tvClassCode = (TextView) findViewById(R.id.tvClassCode);
		ActionContainer = findViewById(R.id.ActionContainer);
		rgClass = (RadioGroup) findViewById(R.id.rgClass);
		slidingLine = findViewById(R.id.slidingLine);
		missionViewPager = (ViewPager) findViewById(R.id.missionViewPager);
		params = (LinearLayout.LayoutParams) slidingLine.getLayoutParams();
		// The sliding line spans one of the two tabs, for example 540 px on a screen 1080 px wide.
		params.width = MyApplication.screenSize.x / 2;
		slidingLine.setLayoutParams(params);
	}

	@Override
	protected String getActivityName() {
		return "ClassHomeActivity";
	}

	@Override
	public boolean giveUpTouchEvent(MotionEvent event) {
		// Returns false only while the sticky layout's mStatus is 1; for any other status the
		// touch event is given up.
		if (stickyLayout.mStatus == 1) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.ivPublish:
			// Selected only for role 3 (set in setValue): that role opens class editing, and every
			// other role opens the publish chooser.
			if(ivPublish.isSelected()){
				Intent intent = new Intent(this, EditClassActivity.class);
				intent.putExtra("id", class_id);
				intent.putExtra("member_type", member_type);
				startActivityForResult(intent, 0);
			}else{
				try {
					TargetEntity entity = new TargetEntity();
					// The target is the whole class, with uid 0; a class id that is not a number
					// throws here, the error is printed and the chooser does not open.
					entity.setClass_id(Long.parseLong(class_id));
					entity.setClass_name(class_name);
					entity.setUid(0L);
					Bundle b = new Bundle();
					b.putSerializable("target", entity);
					gotoActivity(PublishChooseActivity.class, b);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.member_container:
			Bundle bundle = new Bundle();
			bundle.putString("id", class_id);
			bundle.putString("name", class_name);
			bundle.putInt("member_type", member_type);
			gotoActivity(MemberListActivity.class, bundle);
			break;
		case R.id.add_container:
			invite();
			break;
		case R.id.classinfo_container:
			Intent intent = new Intent(this, EditClassActivity.class);
			intent.putExtra("id", class_id);
			intent.putExtra("member_type", member_type);
			startActivityForResult(intent, 0);
			break;
		case R.id.invite_type1:
			// The SMS text names the current user, the class name and the class code, and ends
			// with a join link that carries the class code.
			sendSMS("我是" + DBService.getUserInfo().getTruename() + "，我在" + "魔法老师" + "创建了" 
					+ class_name +"(班级代码为：" + class_code + "),以后就用它来发布班级通知，作业和动态。快来加入班级，一起来学习吧！" 
					+ "http://www.classinvite.example/Invite/joinMT/code/"+class_code);
			inviteDialog.dismiss();
			break;
		case R.id.invite_type2:
			// Same message as the SMS case, passed to the share helper with a title, the join link
			// and an empty success callback; the dialog is dismissed right after the call.
			UMShareUtil.getInstance().WXShare(this, "在魔法老师，实现更好的沟通", "我是" + DBService.getUserInfo().getTruename() + "，我在" + "魔法老师" + "创建了"+class_name+"(班级代码为："+class_code+"),以后就用它来发布班级通知，作业和动态。快来加入班级，一起来学习吧！", "http://www.classinvite.example/Invite/joinMT/code/"+class_code, null, new UMShareUtil.ShareAction() {
				
				@Override
				public void onSuccess() {
				}
			});
			inviteDialog.dismiss();
			break;
		case R.id.invite_type3:
			UMShareUtil.getInstance().qqShare(this, "在魔法老师，实现更好的沟通", "我是" + DBService.getUserInfo().getTruename() + "，我在" + "魔法老师" + "创建了"+class_name+"(班级代码为："+class_code+"),以后就用它来发布班级通知，作业和动态。快来加入班级，一起来学习吧！", "http://www.classinvite.example/Invite/joinMT/code/"+class_code, null, new UMShareUtil.ShareAction() {
				
				@Override
				public void onSuccess() {
				}
			});
			inviteDialog.dismiss();
			break;
		case R.id.cancleSelected:
			// Cancel only closes the dialog.
			inviteDialog.dismiss();
		default:
			break;
		}
	}
	
	private void sendSMS(String smsBody) {    
		// An smsto: address with no number opens a messaging app with only the body filled in, so
		// the user picks the recipient.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,smsToUri);
		intent.putExtra("sms_body", smsBody);
		startActivity(intent);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An unknown id falls back to page 0, the missions page.
		int currentId = 0;
		switch (checkedId) {
		case R.id.rbMission:
			currentId = 0;
			break;
		case R.id.rbDynamic:
			currentId = 1;
			break;
		default:
			break;
		}
		missionViewPager.setCurrentItem(currentId);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	
	public void getClassInfo(){
		new EditClassService(this, HttpTagUtil.EDIT_CLASS_NUMBER, this).getClassInfo(class_id);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Shifts the line's left margin by whole tab widths plus the fraction scrolled: with a
		// width of 540, position 0 at offset 0.5 gives 270, and position 1 at offset 0 gives 540.
		if (position == 0) {
			params.setMargins((int) (params.width * positionOffset), 0, 0, 0);
		} else {
			params.setMargins(params.width * position
					+ (int) (params.width * positionOffset), 0, 0, 0);
		}
		slidingLine.setLayoutParams(params);
	}

	/**
	 * Checks the radio button whose child index equals the page; that fires onCheckedChanged,
	 * which asks for the page already shown.
	 */
	@Override
	public void onPageSelected(int position) {
		((RadioButton) rgClass.getChildAt(position)).setChecked(true);
	}

	@Override
	public void onEvent(String event, Object... args) {
		try {
			// DELETE_CLASS is the only event registered; it closes this screen, and a null event
			// throws inside the try, where the error is printed.
			if(event.equals("DELETE_CLASS")){
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getHeight(int height) {
		// A height of zero or less is clamped to 1 so the division cannot be by zero; the alpha is
		// 255 / height in integer division, so 1 gives 255, 2 gives 127 and 300 gives 0.
		if(height<=0)height=1;
		int alph = 0;
		if ((255/height)<0){
			alph = 0;
		}else alph = 255/height;
		tvTitle.setTextColor(Color.argb(alph, 51, 51, 48));
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			// The tag is the HttpTagUtil constant passed to the service constructor; a null result
			// or missing items leaves the screen as it was, so on the first load the content stays
			// hidden.
			switch ((Integer)tag) {
			case HttpTagUtil.EDIT_CLASS_NUMBER:
				if(result!=null){
					EditClass entity = (EditClass) result;
					EditClassItems items = entity.getItems();
					if(items!=null){
						this.class_name = items.getClass_name();
						this.class_code = items.getClass_code();
						this.member_type = items.getMy_member_type();
						this.avatar = items.getAvatar();
						setValue();
						// the mark is for the master, so it is asked once the role is known
						countNum();
					}
				}
				break;
			case HttpTagUtil.GET_MEMBER_NUM:
				if (result != null) {
					BaseInfoEntity entity = (BaseInfoEntity) result;
					// member_type comes from the 264 reply, which sends this request.
					if (entity != null && member_type == 1) {
						setBvMember(entity.getHave_new_member());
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
	
	/**
	 * Shows the new-member dot when the count is positive and hides it for zero or a negative
	 * count.
	 */
	private void setBvMember(int num) {
		if (num > 0) {
			newMemberDot.setVisibility(View.VISIBLE);
		} else {
			newMemberDot.setVisibility(View.GONE);
		}
	}
	
}
