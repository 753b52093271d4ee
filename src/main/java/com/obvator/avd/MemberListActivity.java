/*
 * Shows a class's members in an expandable list grouped by role and offers per-member actions
 * through a bottom dialog. The group headers are fixed once in initView from member_type and the
 * switch string resource. Each onResume fetches the members, and the reply refills childList so
 * that its lists line up with those headers. Tapping a member saves the group position, child
 * position and entity, which the dialog buttons, the remove confirmation popup and the remove
 * reply all read later. Replies for loading, removing and setting an assistant return through
 * dataCallBack and are dispatched by request tag.
 */
package com.obvator.avd;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lanlelor.adapter.ExpandableMemberAdapter;
import com.lanlelor.base.util.DBService;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.entity.GroupListEntity;
import com.lanlelor.entity.MemberCallbackEntity;
import com.lanlelor.entity.MemberEntity;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.popuwindow.RemoveStudentWarnPopupwindow;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.CancleNewStatusService;
import com.lanlelor.service.GetClassMemberService;
import com.lanlelor.service.GetHxNickService;
import com.lanlelor.service.RemoveClassMemberService;
import com.lanlelor.service.SetTeacherService;

import java.util.ArrayList;
import java.util.List;
import com.lanlelor.request.HttpTagUtil;

public class MemberListActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, HttpAysnResultInterface, RemoveStudentWarnPopupwindow.OnEndListener {

    private TextView tvTitle;
    private ExpandableListView expandablelist;
    /**
     * Group headers; the list at index i of childList is shown under the header at index i, so
     * both lists must be built in the same order.
     */
    private ArrayList<GroupListEntity> groupList = new ArrayList<GroupListEntity>();
    /**
     * One member list per visible group, cleared and rebuilt on every load reply.
     */
    private ArrayList<List<MemberEntity>> childList = new ArrayList<List<MemberEntity>>();
    private ExpandableMemberAdapter mAdapter;
    private String class_id;
    private String class_name;
    private Dialog actionDialog;
    /**
     * Fully transparent ARGB colour, used as the dialog window background so only the inflated
     * layout is visible.
     */
    ColorDrawable dw = new ColorDrawable(0x00000000);
    /**
     * Member from the last child tap; every dialog button case in onClick acts on it.
     */
    private MemberEntity entity;
    /**
     * Static, so it is shared by all instances; it is set in initView and compared with "off" both
     * there and in the load reply, which relies on initView having run first.
     */
    private static String switch_String;
    private RemoveStudentWarnPopupwindow removePopupwindow;
    /**
     * The current user's role in this class, read from the intent; 1 enables the remove and
     * assistant buttons, and 3 shows only the administrator group.
     */
    private int member_type;
    private int groupPosition;
    private int childPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_list_activity);
        // The starting intent must carry extras, or getExtras returns null and this line throws; a
        // missing "member_type" reads as 0.
        class_id = getIntent().getExtras().getString("id");
        class_name = getIntent().getExtras().getString("name");
        member_type = getIntent().getExtras().getInt("member_type");
        initView();
    }

    private void initView() {
        switch_String = getResources().getString(R.string.switch_assistant);
        findViewById(R.id.back_btn).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(class_name);
        findViewById(R.id.tvNextStep).setVisibility(View.GONE);
        expandablelist = (ExpandableListView) findViewById(R.id.expandablelist);
        // Example: member_type 3 gives only the administrator header; any other type with the
        // switch "off" gives only the ordinary-member header; otherwise both headers appear in
        // that order.
        if (member_type == 3) {
            groupList.add(new GroupListEntity("管理员", 0));
        }else {
            if (switch_String.equals("off")) {
                groupList.add(new GroupListEntity("普通成员", 1));
            }else{
                groupList.add(new GroupListEntity("管理员", 0));
                groupList.add(new GroupListEntity("普通成员", 1));
            }
        }
        mAdapter = new ExpandableMemberAdapter(this, groupList, childList, member_type);
        expandablelist.setAdapter(mAdapter);
        expandablelist.setOnChildClickListener(this);
        expandablelist.setOnGroupClickListener(this);
    }

    private void loadData() {
        // The reply comes back to dataCallBack under the GET_CLASS_MEMBER tag.
        new GetClassMemberService(this, HttpTagUtil.GET_CLASS_MEMBER, this).getMember(DBService.getToken(), class_id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the screen returns to the front, for example after
        // MemberDetailActivity closes, so changes made there show up.
        loadData();
    }

    @Override
    protected String getActivityName() {
        return "MemberListActivity";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.btnChat:
                final Bundle bchat = new Bundle();
                // The dialog holding these buttons is built only after a child tap, so entity is
                // already set here.
                String hx_username = entity.getHx_username();
                bchat.putString("HxId", entity.getHx_username());
                bchat.putInt("chatType", 1);
                loadingDialog("正在初始化...");
                // This callback is separate from the activity's dataCallBack; on success it adds
                // the nickname and opens the chat, and a null result only hides the loading
                // dialog.
                new GetHxNickService(this, HttpTagUtil.GET_HX_NICK, new HttpAysnResultInterface() {
                    @Override
                    public void dataCallBack(Object tag, int statusCode, Object result) {
                        dialogDismissNoDelay();
                        if (result != null) {
                            BaseInfoEntity entity = (BaseInfoEntity) result;
                            if (isSuccess(entity.getCode())) {
                                bchat.putString("nick", entity.getHx_nickname());
                                gotoActivity(HXChatActivity.class, bchat);
                            } else {
                                showToastText("获取数据失败");
                            }
                        }
                    }
                }).getNick(hx_username);
                // The action dialog closes right after the request is sent, without waiting for
                // the nickname reply.
                if (actionDialog != null) {
                    actionDialog.dismiss();
                }
                break;
            case R.id.btnCallPhone:
                Intent intent = new Intent();
                // ACTION_CALL places the call directly instead of opening the dialer, and is
                // started only when a non-empty mobile number exists.
                intent.setAction(Intent.ACTION_CALL);
                if (entity.getMobile() != null && !"".equals(entity.getMobile())) {
                    intent.setData(Uri.parse("tel:" + entity.getMobile()));
                    startActivity(intent);
                } else {
                    showToastText("暂无对方电话号码");
                }
                break;
            case R.id.btnLookDetail:
                if (actionDialog != null) {
                    actionDialog.dismiss();
                }
                Bundle bundle = new Bundle();
                bundle.putLong("uid", entity.getUid());
                bundle.putLong("class_id", Long.parseLong(entity.getClass_id()));
                bundle.putString("memo", entity.getMemo());
                bundle.putInt("member_type", member_type);
                gotoActivity(MemberDetailActivity.class, bundle);
                break;
            case R.id.btnSetAssistant:
                if (actionDialog != null) {
                    actionDialog.dismiss();
                }
                // Member type 2 sends state 0 and any other type sends state 1. This mirrors the
                // button label chosen in actionDialogShow.
                if (entity.getMember_type() == 2) {
                    setAssistant(0, entity.getUid());
                } else {
                    setAssistant(1, entity.getUid());
                }
                break;
            case R.id.btnRemove:
                if (actionDialog != null) {
                    actionDialog.dismiss();
                }

                if (removePopupwindow == null) {
                    removePopupwindow = new RemoveStudentWarnPopupwindow(MemberListActivity.this);
                }
                // The warning popup opens 1000 ms after the action dialog is dismissed. The
                // activity is passed to show and implements the popup's OnEndListener, whose
                // onComfirmEnd starts the removal.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        removePopupwindow.show(MemberListActivity.this);
                    }
                }, 1000);
                break;
            case R.id.btnCancle:
                if (actionDialog != null) {
                    actionDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    private void setAssistant(int state, long uid) {
        loadingDialog("正在处理...");
        // The reply arrives in dataCallBack under SET_ASSISTANT, where success reloads the whole
        // list to show the new role.
        new SetTeacherService(this, HttpTagUtil.SET_ASSISTANT, this).set(Long.parseLong(class_id), uid, state);
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        // Returning false leaves expanding and collapsing to the list's default handling.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        // These saved positions are read later by actionDialogShow, onComfirmEnd and the remove
        // reply (tag 114). They must be stored before the dialog is built.
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        entity = childList.get(groupPosition).get(childPosition);
        // Tapping your own row opens the detail screen, which also receives group_id; tapping any
        // other row opens the action dialog.
        if (entity.getUid() == DBService.getUid()) {
            Bundle bundle = new Bundle();
            bundle.putLong("uid", entity.getUid());
            bundle.putLong("class_id", Long.parseLong(entity.getClass_id()));
            bundle.putLong("group_id", entity.getGroup_id());
            bundle.putString("memo", entity.getMemo());
            bundle.putInt("member_type", member_type);
            gotoActivity(MemberDetailActivity.class, bundle);
        } else {
            actionDialogShow();
            // The new flag is cleared both on the server and in the local entity, and the list
            // refreshes so the marker disappears at once.
            cancleNew(entity.getUid());
            entity.setIs_new(0);
            mAdapter.notifyDataSetChanged();
        }
        // Returning true marks the tap as handled.
        return true;
    }

    private void cancleNew(long uid) {
        // The reply reaches dataCallBack, which has no case for this tag, so it falls to default
        // and is ignored.
        new CancleNewStatusService(this, HttpTagUtil.CANCLE_NEW_STATUS, this).cancel(Long.parseLong(class_id), uid);
    }

    private void actionDialogShow() {
        View view = View.inflate(this, R.layout.target_action_dialog, null);
        view.findViewById(R.id.btnChat).setOnClickListener(this);
        view.findViewById(R.id.btnCallPhone).setOnClickListener(this);
        view.findViewById(R.id.btnLookDetail).setOnClickListener(this);
        Button btnSetAssistant = (Button) view.findViewById(R.id.btnSetAssistant);
        View lineSetAssistant = view.findViewById(R.id.lineSetAssistant);
        btnSetAssistant.setOnClickListener(this);

        // This local variable shadows the field but points to the same member, looked up from the
        // positions saved in onChildClick.
        MemberEntity entity = childList.get(groupPosition).get(childPosition);

        View btnRemove = view.findViewById(R.id.btnRemove);
        View lineRemove = view.findViewById(R.id.lineRemove);
        btnRemove.setOnClickListener(this);

        // Only a user with member_type 1 sees the remove button and its divider line.
        if (member_type == 1) {
            btnRemove.setVisibility(View.VISIBLE);
            lineRemove.setVisibility(View.VISIBLE);
        } else {
            btnRemove.setVisibility(View.GONE);
            lineRemove.setVisibility(View.GONE);
        }

        // The assistant button appears only when the current user has type 1 and the tapped
        // member's user_type is 1. Its label follows the member's member_type (2 or 3); any other
        // value keeps the layout's default text.
        if ((member_type == 1) && entity.getUser_type() == 1) {
            btnSetAssistant.setVisibility(View.VISIBLE);
            lineSetAssistant.setVisibility(View.VISIBLE);
            if (entity.getMember_type() == 2) {
                btnSetAssistant.setText("取消协作老师身份");
            } else if (entity.getMember_type() == 3) {
                btnSetAssistant.setText("设置为协作老师");
            }
        } else {
            btnSetAssistant.setVisibility(View.GONE);
            lineSetAssistant.setVisibility(View.GONE);
        }
        view.findViewById(R.id.btnCancle).setOnClickListener(this);
        // A new dialog is built on every tap and replaces the field, so onClick always dismisses
        // the most recent one.
        actionDialog = new Dialog(this);
        actionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        actionDialog.setContentView(view);
        Window regionWindow = actionDialog.getWindow();
        // Anchored to the bottom at full width with content height, so the dialog appears as a
        // bottom sheet.
        regionWindow.setGravity(Gravity.BOTTOM);
        regionWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        regionWindow.setWindowAnimations(R.style.view_animation);
        regionWindow.setBackgroundDrawable(dw);
        actionDialog.setCanceledOnTouchOutside(true);
        actionDialog.show();
    }

    private void removeMember(long uid) {
        loadingDialog("正在移除学生");
        // Both ids are sent as strings; the reply arrives under REMOVE_CLASS_MEMBER.
        new RemoveClassMemberService(this, HttpTagUtil.REMOVE_CLASS_MEMBER, this).remove(class_id + "", uid + "");
    }

    @Override
    public void dataCallBack(Object tag, int statusCode, Object result) {
        try {
            // Any exception here, including a bad cast or an out-of-range index, is caught and
            // printed, so a failed reply leaves the list as it was.
            switch ((Integer) tag) {
                case HttpTagUtil.GET_CLASS_MEMBER:
                    if (result != null) {
                        MemberCallbackEntity entity = (MemberCallbackEntity) result;
                        if (entity != null) {
                            ArrayList<MemberEntity> teachers = entity.getTeachers();
                            ArrayList<MemberEntity> students = entity.getStudents();
                            // Teachers are added only when the switch is not "off", and students
                            // only when member_type is not 3, matching the header order from
                            // initView. For example, with the switch on and member_type 1 the
                            // result is [teachers, students].
                            childList.clear();
                            if (!switch_String.equals("off")) {
                                if (teachers != null) {
                                    childList.add(teachers);
                                }
                            }
                            if (member_type != 3) {
                                if (students != null) {
                                    childList.add(students);
                                }
                            }
                            mAdapter.notifyDataSetChanged();

                            int groupCount = mAdapter.getGroupCount();
                            // Every group is expanded after each load, so all members show without
                            // tapping a header.
                            for (int i = 0; i < groupCount; i++) {
                                expandablelist.expandGroup(i);
                            }

                        }
                    }
                    break;
                case HttpTagUtil.REMOVE_CLASS_MEMBER:
                    dialogDismissNoDelay();
                    if (result != null) {
                        BaseInfoEntity entity = (BaseInfoEntity) result;
                        showToastText(entity.getMessage());
                        if (isSuccess(entity.getCode())) {
                            // Removes by the saved positions, which assumes the list has not been
                            // reloaded between the tap and this reply.
                            childList.get(groupPosition).remove(childPosition);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case HttpTagUtil.SET_ASSISTANT:
                    dialogDismissNoDelay();
                    if (result != null) {
                        BaseInfoEntity entity = (BaseInfoEntity) result;
                        if (isSuccess(entity.getCode())) {
                            loadData();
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
    public void finish() {
        super.finish();
        // Every exit, including the back key handled in onKeyDown, sends the clear-new request
        // with uid 0 after the normal finish.
        cancleNew(0);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press is routed through finish so that the same request fires, and returning
        // true stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCancleEnd() {
        if (removePopupwindow != null) {
            removePopupwindow.dismiss();
        }
    }

    @Override
    public void onComfirmEnd() {
        if (removePopupwindow != null) {
            removePopupwindow.dismiss();
        }
        // The member is looked up again from the positions saved in onChildClick, not taken from
        // the entity field.
        MemberEntity entity = childList.get(groupPosition).get(childPosition);
        removeMember(entity.getUid());
    }
}
