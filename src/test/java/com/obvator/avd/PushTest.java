/*
 * Checks push delivery. A server action by one account makes StubServer push to another account,
 * which the app stores as a UMPushEntity row and shows as a badge on class 1001 in the class tab.
 * In each test that expects a push, the receiving account logs in last through loginWithPush, so
 * it is the stored user whose classes the main screen shows. The other account only supplies a
 * token for calls. Tests wait for the class list to load before triggering the push, then wait for
 * one stored row and the matching badge.
 */
package com.obvator.avd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lanlelor.entity.ClassEntity;
import com.lanlelor.entity.UMPushEntity;
import com.lanlelor.entity.UserEntity;
import com.lanlelor.init.MyApplication;
import com.lanlelor.view.UMengPushUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTest {

	/** Logs in as the login screen does, with the push alias, and drops what earlier tests queued for it. */
	private static UserEntity loginWithPush(String mobile) {
		UserEntity user = loginAs(mobile);
		call("", "{action:'pushPull',alias:'" + user.getUid() + "'}");
		// Registers the uid as the push alias, so pushes the server addresses to that uid reach
		// this app.
		new UMengPushUtil().addAlice(RuntimeEnvironment.getApplication(), user.getUid());
		return user;
	}

	private static List<UMPushEntity> stored() {
		return MyApplication.getDB().findAll(UMPushEntity.class);
	}

	private static String post(String token, int needFeedback) {
		// Posts to class 1001 directly through the server as the given account; the feedback test
		// passes 1 so students can answer.
		return call(token, "{action:'createMission',content:'明天交作业',need_feedback:" + needFeedback
				+ ",open_time:'',box_name:'',target_info:[{target_type:'class',target_id:1001}],mission_detail:[]}");
	}

	/** The badge on 三年级一班 in the class tab, as shown ("" when hidden). */
	private static String badge(TMainActivity main, int group) {
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.expandablelist);
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int i = 0; i < a.getChildrenCount(group); i++) {
			// Returns null while the group does not list class 1001, so tests can wait for the
			// list to load.
			if ("1001".equals(((ClassEntity) a.getChild(group, i)).getClass_id())) {
				View row = a.getChildView(group, i, false, null, list);
				// The badge is the second child of class_container's parent.
				TextView b = (TextView) ((ViewGroup) row.findViewById(R.id.class_container).getParent()).getChildAt(1);
				return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "";
			}
		}
		return null;
	}

	@Test
	public void aPostReachesTheStudentsClass() {
		String teacher = loginAs("13800000001").getToken();
		loginWithPush("13800000003");
		TMainActivity main = start(TMainActivity.class, null);
		// The student's class is read from group 1, and the teacher's from group 0 in the next
		// test.
		waitFor(() -> badge(main, 1) != null);
		post(teacher, 0);
		waitFor(() -> stored().size() == 1);
		UMPushEntity push = stored().get(0);
		assertEquals(1001, push.getStudentClient_missionClassId());
		waitFor(() -> badge(main, 1).equals("" + push.getStudent_class_num()));
	}

	@Test
	public void feedbackReachesTheTeachersPost() {
		String student = loginAs("13800000003").getToken();
		UserEntity teacher = loginWithPush("13800000001");
		post(teacher.getToken(), 1);
		// Takes items[0] of the class's mission list as the post just made.
		long mid = JsonParser.parseString(call(teacher.getToken(), "{action:'classMission11',member_type:1,mission_type:1,class_id:1001,page:1,pagesize:10}"))
				.getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("mid").getAsLong();
		TMainActivity main = start(TMainActivity.class, null);
		waitFor(() -> badge(main, 0) != null);
		call(student, "{action:'feedback',mid:" + mid + ",feedback_type:1}");
		waitFor(() -> stored().size() == 1);
		UMPushEntity push = stored().get(0);
		assertEquals(mid, push.getTeacherClient_feedback_missionId());
		waitFor(() -> badge(main, 0).equals("" + push.getTeacher_class_num()));
	}

	@Test
	public void aPushWithNoUserLoggedInIsDropped() {
		UMessage msg = new UMessage();
		msg.custom = "{studentClient_missionClassId:1001,student_class_num:1}";
		PushAgent.getInstance(RuntimeEnvironment.getApplication()).getMessageHandler()
				.dealWithCustomMessage(RuntimeEnvironment.getApplication(), msg);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, stored().size());
	}
}
