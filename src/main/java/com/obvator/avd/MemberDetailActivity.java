/*
 * Shows one class member's details and offers actions that depend on member_type and on whether
 * uid is the signed-in user. onCreate reads uid, class_id, memo and member_type from the intent.
 * initView sets visibility from these values and requests the details, and dataCallBack fills in
 * the name and phone once the server replies. Removal goes through a confirm popup and closes the
 * screen on success, and an edited remark comes back through onActivityResult.
 */
package com.obvator.avd;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanlelor.base.util.DBService;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.entity.MemberDetailCallbackEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.popuwindow.RemoveStudentWarnPopupwindow;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.GetHxNickService;
import com.lanlelor.service.GetMemberInfoService;
import com.lanlelor.service.RemoveClassMemberService;
import com.lanlelor.request.HttpTagUtil;

/**
 * 幼儿个人详细信息页面（老师）
 *
 */
public class MemberDetailActivity extends BaseActivity implements View.OnClickListener,HttpAysnResultInterface,RemoveStudentWarnPopupwindow.OnEndListener{
	private TextView tvNickLabel;
	private TextView tvNickName,tvRealName;
	private TextView tvPhoneNo;
	/**
	 * Null until a GET_MEMBER_DETAIL reply arrives. The call and chat actions return early while
	 * it or its items are missing.
	 */
	private MemberDetailCallbackEntity memberDetail;
	private long uid;
	private long class_id;
	private RemoveStudentWarnPopupwindow removePopupwindow;
	private View deleteStudent;
	private View arrowSetMemo,content_view;

	private int member_type;
	/**
	 * Remark shown in the nickname row. It is replaced when ModifyRemarkName returns a new name,
	 * so a later edit starts from the new value.
	 */
	private String memo;
	private View ivPhone,startChatContainer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// A missing extra throws inside this try and is only printed, leaving the remaining
			// fields at 0 or null. The layout is still built.
			uid=getIntent().getExtras().getLong("uid");
			class_id=getIntent().getExtras().getLong("class_id");
			memo=getIntent().getExtras().getString("memo");
			member_type=getIntent().getExtras().getInt("member_type");
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.member_detail_activity);
		initView();
	}

	private void initView(){
		arrowSetMemo=findViewById(R.id.arrowSetMemo);
		content_view=findViewById(R.id.content_view);
		tvNickLabel=(TextView)findViewById(R.id.tvNickLabel);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.tvNextStep).setVisibility(View.GONE);
		TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
		startChatContainer=findViewById(R.id.startChatContainer);
		tvTitle.setText("个人信息");

		tvRealName = (TextView)findViewById(R.id.tvRealName);
		tvNickName = (TextView)findViewById(R.id.tvNickName);
		ivPhone = findViewById(R.id.ivPhone);
		ivPhone.setOnClickListener(this);
		tvPhoneNo = (TextView)findViewById(R.id.tvPhoneNo);

		findViewById(R.id.startChatContainer).setOnClickListener(this);
		deleteStudent = findViewById(R.id.deleteStudent);
		deleteStudent.setOnClickListener(this);

		// The remark fills the row first. In the member_type 1 self case, it is overwritten with
		// the stored nickname under a changed label.
		tvNickName.setText(StringUtil.formatString(memo)); //先显示备注
		// With member_type 1, viewing another member enables removal and remark editing, while
		// viewing oneself hides every action. Other types never allow removal or remark editing,
		// and hide calling and chat only when viewing oneself.
		if(member_type==1){

			if(uid==DBService.getUid()){ //查看自己
				deleteStudent.setVisibility(View.GONE);
				ivPhone.setVisibility(View.GONE);
				startChatContainer.setVisibility(View.GONE);
				arrowSetMemo.setVisibility(View.GONE);
				tvNickLabel.setText("签名");
				//签名应根据之前存储的用户信息进行显示
				tvNickName.setText(StringUtil.formatString(DBService.getUserInfo().getNickname()));

			}else{ //查看他人，可移除并修改备注
				deleteStudent.setVisibility(View.VISIBLE);
				// The remark row is made clickable only in this branch, so the ll_remark case in
				// onClick can be reached only here.
				findViewById(R.id.ll_remark).setOnClickListener(this);
				arrowSetMemo.setVisibility(View.VISIBLE);
			}	
		}else{
			deleteStudent.setVisibility(View.GONE);
			arrowSetMemo.setVisibility(View.GONE);
			if(uid==DBService.getUid()){ //查看自己
				ivPhone.setVisibility(View.GONE);
				startChatContainer.setVisibility(View.GONE);
			}
		}

		loadData();
	}

	private void loadData(){
		loadingDialog("正在加载个人详细资料...");
		// The reply comes to dataCallBack under GET_MEMBER_DETAIL. content_view is shown only for
		// a successful reply.
		new GetMemberInfoService(this, HttpTagUtil.GET_MEMBER_DETAIL, this).get(uid,class_id);
	}


	@Override
	protected String getActivityName() {
		return "MemberDetailActivity";
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		case R.id.ll_remark:
			Intent remarkIntent=new Intent(this,ModifyRemarkName.class);
			remarkIntent.putExtra("remark_name", memo);
			remarkIntent.putExtra("class_id", class_id);
			remarkIntent.putExtra("uid", uid);
			// onActivityResult does not check request code 0; it handles only resultCode 1.
			this.startActivityForResult(remarkIntent, 0);
			break;
		case R.id.ivPhone:
			if(memberDetail==null||memberDetail.getItems()==null){
				return;
			}
			Intent intent=new Intent();   
			// ACTION_CALL places the call straight away instead of opening the dialer with the
			// number.
			intent.setAction(Intent.ACTION_CALL);   
			intent.setData(Uri.parse("tel:" + memberDetail.getItems().getMobile()));   
			startActivity(intent);   
			break;
		case R.id.deleteStudent:
			if(removePopupwindow==null){
				removePopupwindow = new RemoveStudentWarnPopupwindow(this);
			}
			// The popup is created once and reused. Its confirm leads to onComfirmEnd, which
			// starts the removal.
			removePopupwindow.show(this);
			break;

		case R.id.startChatContainer:

			if(memberDetail==null||memberDetail.getItems()==null){
				return;
			}
			// The bundle is final so the anonymous callback below can add the fetched nickname to
			// it before opening the chat.
			final Bundle bundle = new Bundle();
			String hx_username=memberDetail.getItems().getHx_username();

			bundle.putString("HxId", memberDetail.getItems().getHx_username());
			bundle.putInt("chatType", 1);//必传参数
			loadingDialog("正在初始化...");
			//获取环信昵称更新
			new GetHxNickService(this,HttpTagUtil.GET_HX_NICK,new HttpAysnResultInterface() {

				@Override
				public void dataCallBack(Object tag, int statusCode, Object result) {
					// The chat screen opens only after the nickname lookup succeeds. This callback
					// is separate from the activity's dataCallBack: it dismisses the dialog first,
					// toasts on a failure code and does nothing on a null result.
					dialogDismissNoDelay();
					if(result!=null){
						BaseInfoEntity entity=(BaseInfoEntity)result;
						if(isSuccess(entity.getCode())){    
							bundle.putString("nick", entity.getHx_nickname());
							gotoActivity(HXChatActivity.class,bundle);
						}else{
							showToastText("获取数据失败");
						}
					}
				}
			}).getNick(hx_username);
			break;
		}
	}

	private void removeMember(){
		loadingDialog("正在移除学生");
		// The ids are sent as decimal strings built by concatenation; for example, class_id 12 and
		// uid 345 become "12" and "345".
		new RemoveClassMemberService(this,HttpTagUtil.REMOVE_CLASS_MEMBER,this).remove(""+class_id,""+uid);
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			switch ((Integer) tag) {
			case HttpTagUtil.GET_MEMBER_DETAIL:
				dialogDismissNoDelay();
				if(result!=null){
					// The field is stored even on a failure code, so it is no longer null
					// afterwards. Only the success path shows the content and fills in the name
					// and phone.
					memberDetail=(MemberDetailCallbackEntity)result;
					if(isSuccess(memberDetail.getCode())){
						content_view.setVisibility(View.VISIBLE);

						tvRealName.setText(StringUtil.formatString(memberDetail.getItems().getTruename()));
						tvPhoneNo.setText(StringUtil.formatString(memberDetail.getItems().getMobile()));
					}
				}
				break;
			case HttpTagUtil.REMOVE_CLASS_MEMBER:
				dialogDismissNoDelay();
				if(result!=null){
					BaseInfoEntity entity=(BaseInfoEntity)result;
					// The server's message is shown whether or not the removal succeeded. Only
					// success closes the screen.
					showToastText(entity.getMessage());
					if(isSuccess(entity.getCode())){
						finish();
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
	public void onCancleEnd() {
		if(removePopupwindow!=null){
			removePopupwindow.dismiss();
		}
	}


	@Override
	public void onComfirmEnd() {
		// The removal request starts before the popup closes, and its result comes back under
		// REMOVE_CLASS_MEMBER.
		removeMember();
		if(removePopupwindow!=null){
			removePopupwindow.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 1 carries the new remark under "name". Any other code, including a cancel,
		// leaves memo and the label unchanged.
		switch (resultCode) {
		case 1: //修改成功名称
			memo=data.getExtras().getString("name");
			tvNickName.setText(memo);
			break;
		}
	}

}
