/*
 * Shows and edits one class's settings, with the class id and the viewer's role read from the
 * launching intent. Each resume sends two requests, one for the class details and one for the
 * teacher list. Their results, and those of the delete, remove and set-assistant requests, come
 * back to dataCallBack, which picks the branch by HttpTagUtil tag. Choosing a teacher, or the
 * creator row for a non-master, copies that member's fields into shared fields. The action
 * dialog's buttons then read those fields. A successful delete or leave fires the "DELETE_CLASS"
 * KVO event, and this activity observes that event and finishes.
 */
package com.obvator.avd;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leaking.slideswitch.SlideSwitch;
import com.lanlelor.adapter.TransferClassAdapter;
import com.lanlelor.base.util.DBService;
import com.lanlelor.base.util.KVO;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.entity.Creator;
import com.lanlelor.entity.EditClass;
import com.lanlelor.entity.EditClassItems;
import com.lanlelor.entity.TeamTeacherItems;
import com.lanlelor.entity.TeamTeachers;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.init.MyApplication;
import com.lanlelor.popuwindow.RemoveStudentWarnPopupwindow;
import com.lanlelor.popuwindow.TwoButtonPopupwindow;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.DeleteClassService;
import com.lanlelor.service.EditClassService;
import com.lanlelor.service.GetHxNickService;
import com.lanlelor.service.QuitClassService;
import com.lanlelor.service.RemoveClassMemberService;
import com.lanlelor.service.SetTeacherService;
import com.lanlelor.service.TeamTeacherService;
import com.lanlelor.view.ListViewForScrollView;

import java.util.ArrayList;
import com.lanlelor.request.HttpTagUtil;

public class EditClassActivity extends BaseActivity implements
		View.OnClickListener, HttpAysnResultInterface, KVO.Observer, TwoButtonPopupwindow.OnEndListener,AdapterView.OnItemClickListener,com.lanlelor.popuwindow.RemoveStudentWarnPopupwindow.OnEndListener{

	/**
	 * Created anew for every confirmation and destroyed in onDestroy; both confirmations reuse
	 * this one field.
	 */
	private TwoButtonPopupwindow twoButtonPopupwindow;
	private String class_id;
	private String class_code;
	private String class_name;
	/**
	 * Read from the "member_type" extra, defaulting to 0, so any value other than 1 gets the
	 * ordinary-member layout and actions.
	 */
	private int member_type;
	private TextView tvClassName;
	private TextView tvClassCode;
	private ImageView iv;
	private ImageView iv_photo;
	private LinearLayout ll_class_name;
	private LinearLayout ll_photo;
	private LinearLayout ll_ganapati;
	private TextView tv_ganapati;
	private LinearLayout ll_add_teacher;
	private TextView tv_transfer;
	private TextView tv_school;
	private ImageView iv_class;
	private Dialog actionDialog;
	private RemoveStudentWarnPopupwindow removePopupwindow;
    private ListViewForScrollView list_teacher;
    private ArrayList<TeamTeacherItems> data = new ArrayList<TeamTeacherItems>();
    private TransferClassAdapter adapter;
	private SlideSwitch sw_chat;
	private SlideSwitch sw_join;

	/**
	 * The fields from here to user_uid describe the currently selected member. onItemClick fills
	 * them from a teacher row, the EDIT_CLASS_NUMBER callback fills them from the first creator,
	 * and the dialog buttons and removeMember read them.
	 */
	String hx_username;
	String Mobile;
	String uid;
	String user_class_id;
	String memo;
	String user_member_type;
	String user_type;
	long user_uid;
	/**
	 * Set to "DELETE" or "REMOVE" just before the confirmation popup opens, so onComfirmEnd knows
	 * which action was confirmed.
	 */
	String type;
	
	/**
	 * A ColorDrawable of 0 is fully transparent; it is the action dialog's window background, so
	 * only the inflated layout is drawn.
	 */
	ColorDrawable dw = new ColorDrawable(0);
	
	@Override
	protected String getActivityName() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with removeObserver in onDestroy; onEvent finishes this screen when any
		// DELETE_CLASS event fires.
		MyApplication.getInstance().getKvo().registerObserver("DELETE_CLASS", this);
		setContentView(R.layout.edit_class_activity);
		// If the intent has no extras, getExtras() returns null and the exception is swallowed, so
		// class_id stays null and member_type stays 0.
		try {
			class_id = getIntent().getExtras().getString("id");
			member_type = getIntent().getIntExtra("member_type", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Must run after member_type is read, because initView chooses visibility and labels from
		// it.
		initView();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Both requests are resent on every resume, so returning from the photo, transfer or
		// collaborating-teacher screens shows current data.
		TeamTeacher();
		ClassInform();
	}
	
	/**
	 * The result arrives in dataCallBack under EDIT_CLASS_NUMBER.
	 */
	public void ClassInform(){
		EditClassService service = new EditClassService(this,HttpTagUtil.EDIT_CLASS_NUMBER,this);
		service.getClassInfo(class_id);
	}
	
	/**
	 * The result arrives in dataCallBack under TEAM_TEACHER and replaces the adapter's list.
	 */
	public void TeamTeacher(){
		TeamTeacherService service = new TeamTeacherService(this,HttpTagUtil.TEAM_TEACHER,this);
		service.getTeachers(class_id,"1");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the observer stops later DELETE_CLASS events from reaching this destroyed
		// activity.
		MyApplication.getInstance().getKvo().removeObserver("DELETE_CLASS", this);
		if (twoButtonPopupwindow != null) {
			twoButtonPopupwindow.destroy();
		}
	}
	
	// member_type 1: the current user is the class master
	private void delete() {
		// Both branches use the DELETE_CLASS tag, so one callback branch closes the loading dialog
		// and fires the event for either delete or leave.
		if (member_type == 1) {
			loadingDialog("正在删除班级");
			DeleteClassService service = new DeleteClassService(this, HttpTagUtil.DELETE_CLASS, this);
			service.delete(class_id);
		} else {
			loadingDialog("正在离开班级");
			QuitClassService service = new QuitClassService(this, HttpTagUtil.DELETE_CLASS, this);
			service.quit(class_id);
		}
	}

	private void initView() {
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.tvNext).setOnClickListener(this);
		findViewById(R.id.tvNext).setVisibility(View.GONE);
		iv = (ImageView) findViewById(R.id.iv);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		tvClassName = (TextView) findViewById(R.id.tvClassName);
		tvClassCode = (TextView) findViewById(R.id.tvClassCode);
		ll_class_name = (LinearLayout) findViewById(R.id.ll_class_name);
		ll_class_name.setOnClickListener(this);
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		ll_photo.setOnClickListener(this);
		ll_ganapati = (LinearLayout) findViewById(R.id.ll_ganapati);
		ll_ganapati.setOnClickListener(this);
		ll_add_teacher = (LinearLayout) findViewById(R.id.ll_add_teacher);
		ll_add_teacher.setOnClickListener(this);
		tv_ganapati = (TextView) findViewById(R.id.tv_ganapati);
		tv_transfer = (TextView) findViewById(R.id.tv_transfer);
		tv_school = (TextView) findViewById(R.id.tv_school);
		iv_class = (ImageView) findViewById(R.id.iv_class);
		list_teacher = (ListViewForScrollView) findViewById(R.id.lv_teacherr);
		list_teacher.setOnItemClickListener(this);
		adapter = new TransferClassAdapter(this, data);
		list_teacher.setAdapter(adapter);
	
		TextView tvCancleSubscribe = (TextView) findViewById(R.id.tvCancleSubscribe);
		// The creator row stays clickable in both roles; onClick decides whether it opens the
		// transfer screen or the action dialog.
		if (member_type == 1) {
			tvCancleSubscribe.setText("删除班级");
			iv.setVisibility(View.VISIBLE);
			iv_photo.setVisibility(View.VISIBLE);
			ll_class_name.setClickable(true);
			ll_photo.setClickable(true);
			tv_transfer.setVisibility(View.VISIBLE);
			ll_ganapati.setClickable(true);
			ll_add_teacher.setVisibility(View.VISIBLE);
		} else {
			tvCancleSubscribe.setText("离开班级");
			iv.setVisibility(View.GONE);
			iv_photo.setVisibility(View.GONE);
			ll_class_name.setClickable(false);
			ll_photo.setClickable(false);
			tv_transfer.setVisibility(View.GONE);
			ll_ganapati.setClickable(true);
			ll_add_teacher.setVisibility(View.GONE);
		}
		tvCancleSubscribe.setOnClickListener(this);
		sw_chat = (SlideSwitch) findViewById(R.id.sw_chat);
		sw_join = (SlideSwitch) findViewById(R.id.sw_join);
		sw_chat.setShapeType(SlideSwitch.SHAPE_CIRCLE);
		sw_join.setShapeType(SlideSwitch.SHAPE_CIRCLE);
		sw_chat.setSlideListener(new SlideSwitch.SlideListener() {
			@Override
			public void open() {
				
			}
			@Override
			public void close() {
				
			}
		});
		sw_join.setSlideListener(new SlideSwitch.SlideListener() {
			@Override
			public void open() {
				
			}
			@Override
			public void close() {
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ivBack:
			// The caller gets result code 1 with the latest class_name under "name", including a
			// name changed on the rename screen.
			intent = new Intent();
			intent.putExtra("name", class_name);
			setResult(1, intent);
			finish();
			break;
		case R.id.ll_photo:
			intent = new Intent(EditClassActivity.this, ClassHeadActivity.class);
			intent.putExtra("class_id", class_id);
			startActivity(intent);
			break;
		case R.id.ll_class_name:
				intent = new Intent(this, ModifyClassName.class);
				intent.putExtra("class_id", class_id);
				intent.putExtra("class_name", class_name);
				// Request code 0; onActivityResult reads the new name back when the rename screen
				// returns RESULT_OK.
				startActivityForResult(intent, 0);
			break;
		case R.id.ll_ganapati:
			// A master transfers the class. Others get the action dialog for the creator loaded by
			// the EDIT_CLASS_NUMBER callback. user_type is not needed there, because
			// actionDialogShow tests member_type == 1 first.
			if (member_type == 1) {

					intent = new Intent(this, TransferClass.class);
					intent.putExtra("class_id", class_id);
					startActivity(intent);
			} else {
				
				actionDialogShow();
			
			}
			break;
			
		case R.id.ll_add_teacher:
			intent = new Intent(this, CollaborativeTeacher.class);
			intent.putExtra("class_id", class_id);
			startActivity(intent);
		break;
		case R.id.tvCancleSubscribe:
			twoButtonPopupwindow = new TwoButtonPopupwindow(this);
			// Makes onComfirmEnd call delete(), which deletes for a master and leaves for anyone
			// else.
			type = "DELETE";
			if (member_type == 1) {
				twoButtonPopupwindow.show(this, "是否删除班级？","删除后该班级将不存在");
			} else {
				twoButtonPopupwindow.show(this,"是否离开班级？", "离开后该班级不再出现在列表中");
			}
			break;
			
			// btnChat and the buttons below live in the dialog built by actionDialogShow, which
			// sets this activity as their listener.
			case R.id.btnChat:
				// Final so the anonymous callback below can add the nickname before opening the
				// chat.
				final Bundle bchat = new Bundle();
				bchat.putString("HxId", hx_username);
				bchat.putInt("chatType", 1);
				loadingDialog("正在初始化...");
				// Uses its own callback rather than this activity, so the nickname result skips
				// dataCallBack. The chat opens only on a successful code; a null result just
				// closes the loading dialog.
				new GetHxNickService(this, HttpTagUtil.GET_HX_NICK,new HttpAysnResultInterface() {
					@Override
					public void dataCallBack(Object tag, int statusCode,Object result) {
						dialogDismissNoDelay();
						if(result != null) {
							BaseInfoEntity bie = (BaseInfoEntity) result;
							if (isSuccess(bie.getCode())) {
								bchat.putString("nick", bie.getHx_nickname());
                                gotoActivity(HXChatActivity.class, bchat);
							}else {
								showToastText("获取数据失败");
							}
						}
					}
				}).getNick(hx_username);
				
				// The dialog closes as soon as the request is sent, without waiting for the
				// nickname.
				if(actionDialog != null) actionDialog.dismiss();
				break;
			case R.id.btnCallPhone:
				intent = new Intent();
				// ACTION_CALL places the call directly; it is started only when the selected
				// member has a non-empty number.
				intent.setAction(Intent.ACTION_CALL);
				if(Mobile!=null && !"".equals(Mobile)){
					intent.setData(Uri.parse("tel:"+Mobile));
					startActivity(intent);
				}else {
					showToastText("暂无对方电话号码");
				}
				break;
				
			case R.id.btnLookDetail:
				if(actionDialog != null) actionDialog.dismiss();
				Bundle bundle = new Bundle();
				// The member's uid and class id are held as strings and parsed to long here for
				// the detail screen.
				bundle.putLong("uid", Long.parseLong(uid));
				bundle.putLong("class_id", Long.parseLong(user_class_id));
				bundle.putString("memo", memo);
				// the viewer's role, as MemberDetailActivity reads it
				bundle.putInt("member_type", member_type);
				gotoActivity(MemberDetailActivity.class, bundle);
				break;
				
			case R.id.btnSetAssistant:
				if(actionDialog != null) actionDialog.dismiss();
				// member type 2: collaborating teacher
				if (Integer.parseInt(user_member_type) == 2) {
					
					// A type 2 member is cancelled with state 0; any other type is set with state 1.
					setAssistant(0, Long.parseLong(uid));
				} else {
					setAssistant(1, Long.parseLong(uid));
				}
				break;
			case R.id.btnRemove:
				// Makes onComfirmEnd remove the member whose uid is currently selected.
				type = "REMOVE";
				if(actionDialog != null) actionDialog.dismiss();
				twoButtonPopupwindow = new TwoButtonPopupwindow(this);
				twoButtonPopupwindow.show(this, "是否从班级里移除？", "");
				break;
			case R.id.btnCancle:
				if(actionDialog != null) actionDialog.dismiss();
				break;

		default:
			break;
		}
	}

/**
 * class_id is parsed from its string form. The SET_ASSISTANT result reloads the teacher list on
 * success so the changed role shows.
 */
private void setAssistant(int state,long uid) {
		
		loadingDialog("正在处理...");
		SetTeacherService service = new SetTeacherService(this, HttpTagUtil.SET_ASSISTANT, this);
		service.set(Long.parseLong(class_id), uid, state);
	}

	/**
	 * Builds a new bottom sheet on each call. Its buttons are routed back to onClick, and they act
	 * on the member fields filled before this call.
	 */
	private void actionDialogShow() {
		View view = View.inflate(this, R.layout.target_action_dialog, null);
		view.findViewById(R.id.btnChat).setOnClickListener(this);
		view.findViewById(R.id.btnCallPhone).setOnClickListener(this);
		view.findViewById(R.id.btnLookDetail).setOnClickListener(this);
		
		
		Button btnSetAssistant = (Button) view
				.findViewById(R.id.btnSetAssistant);
		View lineSetAssistant = view.findViewById(R.id.lineSetAssistant);
		btnSetAssistant.setOnClickListener(this);
		
		View btnRemove = view
				.findViewById(R.id.btnRemove);
		View lineRemove = view.findViewById(R.id.lineRemove);
		btnRemove.setOnClickListener(this);	
		
		// Only a master may remove members, so the button and its divider line are hidden
		// otherwise.
		if (member_type == 1) {
			btnRemove.setVisibility(View.VISIBLE);
			lineRemove.setVisibility(View.VISIBLE);
			} else {
			btnRemove.setVisibility(View.GONE);
			lineRemove.setVisibility(View.GONE);
			}
		
		
		// only the class master may change the role of another teacher (user type 1)
		if (member_type == 1 && Integer.parseInt(user_type) == 1) {
		
			btnSetAssistant.setVisibility(View.VISIBLE);
			lineSetAssistant.setVisibility(View.VISIBLE);
			// For a member type other than 2 or 3 the button keeps the text from the layout.
			if (Integer.parseInt(user_member_type) == 2) {
				btnSetAssistant.setText("取消协作老师身份");
			} else if (Integer.parseInt(user_member_type) == 3) {
				btnSetAssistant.setText("设置为协作老师");
			} 
				
		} else {
			btnSetAssistant.setVisibility(View.GONE);
			lineSetAssistant.setVisibility(View.GONE);
		}	
		
		view.findViewById(R.id.btnCancle).setOnClickListener(this);

		// actionDialog always refers to the most recent dialog, which the button handlers dismiss.
		actionDialog = new Dialog(this);
		actionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		actionDialog.setContentView(view);
		Window window = actionDialog.getWindow();
		// Anchors the sheet to the bottom at full width, with the transparent background set on
		// the window.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.view_animation);
		window.setBackgroundDrawable(dw);
		actionDialog.setCanceledOnTouchOutside(true);
		actionDialog.show();
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Copies the tapped row into the shared selection fields; this is the only place user_type
		// is set.
		TeamTeacherItems entity = data.get(position);
		hx_username = entity.getHx_username();
		Mobile = entity.getMobile();
		uid = entity.getUid();
		user_class_id = entity.getClass_id();
		memo = entity.getMemo();
		user_member_type = entity.getMember_type();
		user_type = entity.getUser_type();
		// The user's own row is matched against the stored uid and gets a toast instead of the
		// dialog.
		if (Long.parseLong(uid) == DBService.getUid()) {
			
			showToastText("无法查看自己信息!");
		} else {
			actionDialogShow();
		}
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		String avatar;
		try {
			switch ((Integer) tag) {
				case HttpTagUtil.EDIT_CLASS_NUMBER:
					if (result != null) {
						EditClass eC = (EditClass) result;
						EditClassItems eci = eC.getItems();
						if (eC != null) {
							if (isSuccess(eC.getCode())) {
								// Kept so the back button and the rename screen receive the
								// current name.
								class_name = eci.getClass_name();
								tvClassName.setText(StringUtil.formatString(eci.getClass_name()));
								tvClassCode.setText(StringUtil.formatCodeString(eci.getClass_code()));
								tv_school.setText(StringUtil.formatString(eci.getSchool_name()));
								avatar = eci.getAvatar();
								// the avatar is the name of a bundled drawable
								if (avatar != null && !avatar.equals("") && !avatar.equals("null")) {
									// getIdentifier finds the drawable by name in this package; an
									// avatar of "ico_13" resolves to the same image as the default
									// R.drawable.ico_13.
									int ico_id = getResources().getIdentifier(avatar,"drawable", getPackageName());
									iv_class.setImageResource(ico_id);
								} else {
									iv_class.setImageResource(R.drawable.ico_13);
								}
								// The first creator is shown and becomes the selected member,
								// overwriting any earlier row selection.
								if (eci.getCreators() != null && eci.getCreators().size() > 0) {
									ArrayList<Creator> data = eci.getCreators();
									tv_ganapati.setText(StringUtil.formatString(data.get(0).getTruename()));
									Mobile = data.get(0).getMobile();
									hx_username = data.get(0).getHx_username();
									uid = data.get(0).getUid();
									user_class_id = data.get(0).getClass_id();
									memo = data.get(0).getMemo();
									user_member_type = data.get(0).getMember_type();
								}
							}
						}
					}
					break;
			case HttpTagUtil.TEAM_TEACHER:
				if (result!= null) {
					TeamTeachers teachers = (TeamTeachers) result;
					if (teachers != null) {
						// Clearing before adding makes the list mirror the response; a null or
						// empty items list leaves it empty, and the adapter is refreshed either
						// way.
						data.clear();
						if (teachers.getItems() != null && teachers.getItems().size()>0) {
							data.addAll(teachers.getItems());
						}
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case HttpTagUtil.DELETE_CLASS:
				// Closes the loading dialog opened by delete().
				dialogDismissNoDelay();
				if (result != null) {
					BaseInfoEntity bie = (BaseInfoEntity) result;
					if (isSuccess(bie.getCode())) {
						// Notifies every DELETE_CLASS observer, including this activity, which
						// then finishes in onEvent.
						MyApplication.getInstance().getKvo().fire("DELETE_CLASS", 0);
					} else {
						showToastText(StringUtil.formatString(bie.getMessage()));
					}
				}
				break;
			case HttpTagUtil.REMOVE_CLASS_MEMBER:
				dialogDismissNoDelay();
				if (result != null) {
					BaseInfoEntity entity = (BaseInfoEntity)  result;
					// The server message is shown whether or not the removal succeeded; the
					// teacher list is reloaded only on success.
					showToastText(entity.getMessage());
					if (isSuccess(entity.getCode())) {
						TeamTeacher();
					}
				}
				break;
			case HttpTagUtil.SET_ASSISTANT:
				dialogDismissNoDelay();
				if (result != null) {
					BaseInfoEntity entity = (BaseInfoEntity) result;
					if (isSuccess(entity.getCode())) {
						TeamTeacher();
						
					} else {
						showToastText(entity.getMessage());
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

	@Override
	public void onEvent(String key, Object... args) {
		try {
			if (key.equals("DELETE_CLASS")) {
				this.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onCancleEnd() {
		if (twoButtonPopupwindow != null) {
			twoButtonPopupwindow.dismiss();
		}
	}

	@Override
	public void onComfirmEnd() {
		if (twoButtonPopupwindow != null) {
			twoButtonPopupwindow.dismiss();
		}
		// Picks the action chosen by whichever button last opened the popup.
		if (type == "REMOVE") {
			this.removeMember(Long.parseLong(uid));
		} else if (type == "DELETE") {
			this.delete();
		}
	}
	
	/**
	 * Both ids are sent as strings. The REMOVE_CLASS_MEMBER callback shows the server message and
	 * reloads the teachers on success.
	 */
	private void removeMember(long uid) {
		loadingDialog("正在移除学生");
		RemoveClassMemberService service = new RemoveClassMemberService(this,
				HttpTagUtil.REMOVE_CLASS_MEMBER, this);
		service.remove("" + class_id, "" + uid);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked; a RESULT_OK result carries the new class name under
		// "name".
		switch (resultCode) {
			case RESULT_OK:
				class_name = data.getExtras().getString("name");
				tvClassName.setText(class_name);
				break;
			default:
				break;
		}
	}

}
