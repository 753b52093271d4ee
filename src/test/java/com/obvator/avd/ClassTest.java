/*
 * Robolectric tests of class work reached from the class tab: creating and joining classes, member
 * roles, remarks and removal, calls and chats, the class avatar, name, transfer, collaborators,
 * deleting and leaving, the class home with its paged task and update lists, invitations and
 * scheduled posts. Server state is set up through call with JSON actions, and screens are driven
 * by the static helpers here: shown and waitShown find visible text in a view tree, clickRow and
 * clickPopup click list rows and confirm popups, and edit and editRefused walk an edit screen.
 * klass builds a class with three accounts and returns a fixed-order array that these tests and
 * ChatTabTest index into. The back helpers pause and resume a screen so its resume handling runs
 * again after a child screen closes.
 */
package com.obvator.avd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.lanlelor.base.util.UMShareUtil;
import com.lanlelor.entity.TargetEntity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Class jobs, each from TMainActivity's class tab. */
public class ClassTest extends AppTest {

	/** The first view under root showing this text (null if none). */
	static View shown(View root, String text) {
		// A match must be a TextView whose text equals this one and that is shown; gone views and
		// views under a hidden parent are skipped, so a null result can prove text is not visible.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			// Depth-first over children in order, returning the first hit.
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = shown(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	static View waitShown(Activity a, String text) {
		// The one-element array lets the lambda store the found view, since a lambda cannot assign
		// a local variable.
		final View[] v = new View[1];
		// Each poll searches the whole decor view again, so a view added after the call is still
		// found.
		waitFor(() -> (v[0] = shown(a.getWindow().getDecorView(), text)) != null);
		return v[0];
	}

	/** Clicks the list row that holds this view. */
	static void clickRow(View inRow) {
		AbsListView list = listOf(inRow);
		// The adapter position is turned into a child index by subtracting the first visible
		// position, because getChildAt counts only the laid-out children; e.g. position 12 with 10
		// first visible is child 2.
		int pos = list.getPositionForView(inRow);
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getItemIdAtPosition(pos));
		// Idling the main looper runs the work the item click posted before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AbsListView listOf(View inRow) {
		return up(inRow, AbsListView.class);
	}

	/** The nearest view of this type that holds v. */
	@SuppressWarnings("unchecked")
	static <T> T up(View v, Class<T> type) {
		// Walks up the parents until one is of the type; if none is, the walk reaches a parent
		// that is not a view or is null and ends with an exception.
		while (!type.isInstance(v)) {
			v = (View) v.getParent();
		}
		return (T) v;
	}

	/** Whether text a shows in a list row above text b's row. */
	static boolean above(Activity act, String a, String b) {
		View va = shown(act.getWindow().getDecorView(), a), vb = shown(act.getWindow().getDecorView(), b);
		// Both texts must be shown; positions are compared by each view's own list, and the
		// comparison is strict, so a shared row counts as not above.
		return va != null && vb != null && listOf(va).getPositionForView(va) < listOf(vb).getPositionForView(vb);
	}

	/** Clicks a view of the latest popup window (the confirm popups). */
	static void clickPopup(int id) {
		// Only the latest popup counts, and it must be showing, so a dismissed earlier popup does
		// not satisfy the wait.
		waitFor(() -> popup() != null && popup().isShowing());
		click(popup().getContentView(), id);
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens the edit screen behind a row, checks its blank-field toast, saves the value and hands back the result. */
	static void edit(Activity from, int row, int field, String blankToast, String value) {
		click(from, row);
		Intent intent = nextStarted(from);
		Activity edit = follow(intent);
		// A single space is typed first to check that a blank value is refused with its toast
		// before the real value is saved.
		type(edit, field, " ");
		click(edit, R.id.tvNextStep);
		waitToast(blankToast);
		type(edit, field, value);
		click(edit, R.id.tvNextStep);
		// The edit screen's result is handed back to from with the intent that started it, so from
		// can refresh.
		returnTo(from, intent, edit);
	}

	/** Saves a value in the edit screen behind a row: the server's refusal shows and the screen stays. */
	static void editRefused(Activity from, int row, int field, String value, String refusal) {
		click(from, row);
		Activity edit = follow(nextStarted(from));
		type(edit, field, value);
		click(edit, R.id.tvNextStep);
		waitToast(refusal);
		// A refused save leaves the edit screen open rather than finishing it.
		assertFalse(edit.isFinishing());
	}

	/** A class with its master, a teacher and a parent who joined it: {master, teacher, parent, code, id, name}. */
	static String[] klass(String name) {
		// The order matters: the master creates the class before the teacher and parent join it
		// with its code.
		String master = register(1, "吴老师"), teacher = register(1, "郑老师"), parent = register(2, "冯家长");
		String code = code();
		call(token(master), "{action:'createClass',class_name:'" + name + "',class_code:'" + code + "'}");
		call(token(teacher), "{action:'joinClass',class_code:'" + code + "'}");
		call(token(parent), "{action:'joinClass',class_code:'" + code + "'}");
		// The class id is looked up by code among the master's managed classes, so it needs the
		// master's token.
		return new String[] { master, teacher, parent, code, classId(token(master), code), name };
	}

	/** Logs in and opens the class's home from the class tab. */
	static Activity home(String mobile, String[] k) {
		TMainActivity main = mainTab(mobile, R.id.rbClass).get();
		// The class row is found by the class name, k[5], and the home counts as loaded once it
		// shows the class code.
		clickRow(waitShown(main, k[5]));
		Activity home = follow(nextStarted(main));
		waitShown(home, "班级代码：" + k[3]);
		return home;
	}

	/** Opens the members (member_container) or the settings (classinfo_container) from the class home. */
	static Activity open(String mobile, String[] k, int container) {
		Activity home = home(mobile, k);
		// When the requested container is not shown on this account's home, ivPublish is clicked
		// instead.
		click(home, home.findViewById(container).isShown() ? container : R.id.ivPublish);
		return follow(nextStarted(home));
	}

	/** Posts to the class as its master: a task (need_feedback 1) or a plain post, now or at openTime. */
	static void post(String[] k, int task, String text, String openTime) {
		// An empty openTime posts now; a later time makes it a scheduled post, as scheduledPosts
		// uses.
		call(token(k[0]), "{action:'createMission',content:'" + text + "',need_feedback:" + task + ",open_time:'" + openTime
				+ "',box_name:'',mission_detail:[],target_info:[{target_type:'class',target_id:" + k[4] + "}]}");
	}

	/** The id of the caller's class with this code. */
	static String classId(String token, String code) {
		JsonObject r = JsonParser.parseString(call(token, "{action:'myClass'}")).getAsJsonObject();
		// Only myManagementClasses is searched; a code not found there gives null.
		for (JsonElement c : r.getAsJsonArray("myManagementClasses")) {
			if (code.equals(c.getAsJsonObject().get("class_code").getAsString())) {
				return c.getAsJsonObject().get("class_id").getAsString();
			}
		}
		return null;
	}

	static String code() {
		// Each class gets its own code; createClass shows that a reused code is refused.
		return "c" + newMobile();
	}

	static void back(ActivityController<TMainActivity> main) {
		// Pausing and resuming the main controller makes the class tab run its resume handling
		// again.
		main.pause().resume();
	}

	/** Returns to a screen from the one it opened. */
	static void back(Activity a) {
		// The activity form does the same pause and resume through Robolectric's instrumentation.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
	}

	@Test
	public void createClass() {
		ActivityController<TMainActivity> main = mainTab(register(1, "孙老师"), R.id.rbClass);
		waitShown(main.get(), "创建班级").performClick();
		Activity add = follow(nextStarted(main.get()));
		// The name is checked before the code: an empty form names the class name, and a named one
		// names the code.
		click(add, R.id.tvconfirm);
		waitToast("班级名称不能为空");
		type(add, R.id.etClassName, "一年级二班");
		click(add, R.id.tvconfirm);
		waitToast("班级代码不能为空");
		String code = code();
		type(add, R.id.etClassCode, code);
		click(add, R.id.tvconfirm);
		waitToast("创建成功");
		// A created class closes the add screen.
		assertTrue(add.isFinishing());
		back(main);
		waitShown(main.get(), "一年级二班");
		waitShown(main.get(), "班级代码：" + code);
		// Once the teacher has a class, the create button is gone from the tab.
		assertEquals(null, shown(main.get().getWindow().getDecorView(), "创建班级"));
		// a code is one class's only
		waitShown(main.get(), "我管理的班级");
		((View) shown(main.get().getWindow().getDecorView(), "我管理的班级").getParent()).findViewById(R.id.ivAdd).performClick();
		add = follow(nextStarted(main.get()));
		type(add, R.id.etClassName, "一年级三班");
		type(add, R.id.etClassCode, code);
		click(add, R.id.tvconfirm);
		// Reusing the first class's code is refused.
		waitToast("班级代码已存在");
	}

	@Test
	public void joinClass() {
		String teacher = token(register(1, "周老师"));
		String code = code();
		call(teacher, "{action:'createClass',class_name:'二年级三班',class_code:'" + code + "'}");
		ActivityController<TMainActivity> main = mainTab(register(2, "钱家长"), R.id.rbClass);
		waitShown(main.get(), "加入班级").performClick();
		Activity join = follow(nextStarted(main.get()));
		click(join, R.id.tvNextStep);
		waitToast("班级代码不能为空");
		// A code no class has gives its own toast, distinct from the empty one.
		type(join, R.id.etClassCode, "nope");
		click(join, R.id.tvNextStep);
		waitToast("班级代码不存在");
		type(join, R.id.etClassCode, code);
		click(join, R.id.tvNextStep);
		waitToast("加入成功");
		assertTrue(join.isFinishing());
		back(main);
		waitShown(main.get(), "二年级三班");
		// After joining, the join button no longer shows.
		assertEquals(null, shown(main.get().getWindow().getDecorView(), "加入班级"));
		// a post to the class shows as an unread badge on its row
		call(teacher, "{action:'createMission',content:'明天春游',need_feedback:0,open_time:'',box_name:'',mission_detail:[],"
				+ "target_info:[{target_type:'class',target_id:" + classId(teacher, code) + "}]}");
		back(main);
		// After resuming, the class row shows the unread count 1 for the one new post.
		waitShown(main.get(), "1");
	}

	@Test
	public void memberRoles() {
		String[] k = klass("四年级一班");
		Activity list = open(k[0], k, R.id.member_container);
		// Master above the 普通成员 heading, ordinary members below it, where the teacher starts.
		waitFor(() -> above(list, "吴老师", "普通成员") && above(list, "普通成员", "郑老师"));
		clickRow(shown(list.getWindow().getDecorView(), "郑老师"));
		// Setting the teacher as assistant moves the row above the heading; the same dialog button
		// then reads as a cancel and moves it back.
		clickDialog(R.id.btnSetAssistant);
		waitFor(() -> above(list, "郑老师", "普通成员"));
		clickRow(shown(list.getWindow().getDecorView(), "郑老师"));
		assertEquals("取消协作老师身份", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btnSetAssistant)).getText());
		clickDialog(R.id.btnSetAssistant);
		waitFor(() -> above(list, "普通成员", "郑老师"));
		// a parent can't be made a collaborating teacher
		clickRow(shown(list.getWindow().getDecorView(), "冯家长"));
		// The parent's dialog hides the assistant button altogether.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btnSetAssistant).getVisibility());
	}

	@Test
	public void memberDetailAndRemark() {
		String[] k = klass("四年级二班");
		Activity list = open(k[0], k, R.id.member_container);
		clickRow(waitShown(list, "冯家长"));
		clickDialog(R.id.btnLookDetail);
		Activity detail = follow(nextStarted(list));
		// The member detail shows the parent's mobile, k[2].
		waitShown(detail, k[2]);
		edit(detail, R.id.ll_remark, R.id.et_remark_name, "备注名不能为空", "小冯妈妈");
		waitShown(detail, "小冯妈妈");
		back(list);
		// Back on the list after resuming, the remark replaces the name.
		waitShown(list, "小冯妈妈");
		// the parent has left the class when the next remark is saved
		call(token(k[2]), "{action:'quitClass',class_id:'" + k[4] + "'}");
		// The same save after the parent quit is refused with the member-not-in-class toast.
		editRefused(detail, R.id.ll_remark, R.id.et_remark_name, "冯妈妈", "该成员不在班级中");
	}

	@Test
	public void removeMember() {
		String[] k = klass("四年级三班");
		Activity list = open(k[0], k, R.id.member_container);
		clickRow(waitShown(list, "冯家长"));
		clickDialog(R.id.btnRemove);
		// Lets a second of posted main-looper work run before the confirm popup is looked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		clickPopup(R.id.end_filebox_comfirm);
		waitToast("移除成功");
		// A confirmed removal shows the toast and drops the parent's row.
		waitFor(() -> shown(list.getWindow().getDecorView(), "冯家长") == null);
	}

	@Test
	public void callAndChat() {
		String[] k = klass("四年级四班");
		Activity list = open(k[0], k, R.id.member_container);
		clickRow(waitShown(list, "冯家长"));
		clickDialog(R.id.btnCallPhone);
		Intent call = nextStarted(list);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call dialog starts ACTION_CALL with tel: and the parent's mobile.
		assertEquals("tel:" + k[2], call.getDataString());
		// The same dialog's chat button starts HXChatActivity with the parent's name as nick.
		clickDialog(R.id.btnChat);
		Intent chat = nextStarted(list);
		assertEquals(HXChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("冯家长", chat.getStringExtra("nick"));
	}

	@Test
	public void classAvatar() {
		String[] k = klass("五年级一班");
		Activity set = open(k[0], k, R.id.classinfo_container);
		click(set, R.id.ll_photo);
		Activity head = follow(nextStarted(set));
		// Grid child 4, the fifth icon, is picked; the class image then comes from ico_5.
		clickRow(((ViewGroup) head.findViewById(R.id.grid_view)).getChildAt(4));
		waitToast("修改成功!");
		assertTrue(head.isFinishing());
		back(set);
		waitFor(() -> shadowOf(((ImageView) set.findViewById(R.id.iv_class)).getDrawable()).getCreatedFromResId() == R.drawable.ico_5);
	}

	@Test
	public void renameClass() {
		String[] k = klass("五年级二班");
		Activity set = open(k[0], k, R.id.classinfo_container);
		waitShown(set, "五年级二班");
		edit(set, R.id.ll_class_name, R.id.et_class_name, "修改班级名称不能为空", "五年级三班");
		waitShown(set, "五年级三班");
		// the class has been deleted when the next name is saved
		call(token(k[0]), "{action:'deleteClass',class_id:'" + k[4] + "'}");
		// Renaming a deleted class is refused with the class-not-found toast.
		editRefused(set, R.id.ll_class_name, R.id.et_class_name, "五年级四班", "班级不存在");
	}

	@Test
	public void transferClass() {
		String[] k = klass("五年级四班");
		Activity set = open(k[0], k, R.id.classinfo_container);
		click(set, R.id.ll_ganapati);
		Activity transfer = follow(nextStarted(set));
		clickRow(waitShown(transfer, "郑老师"));
		clickPopup(R.id.tvComfirm);
		waitToast("修改成功!");
		assertTrue(transfer.isFinishing());
		// A confirmed transfer closes both the transfer screen and the settings.
		assertTrue(set.isFinishing());
		Activity now = open(k[1], k, R.id.classinfo_container);
		waitShown(now, "郑老师");
		// The teacher, now master, sees the delete button in the settings.
		waitShown(now, "删除班级");
	}

	@Test
	public void addCollaborator() {
		String[] k = klass("五年级五班");
		Activity set = open(k[0], k, R.id.classinfo_container);
		click(set, R.id.ll_add_teacher);
		Activity add = follow(nextStarted(set));
		clickRow(waitShown(add, "郑老师"));
		// Only the teacher is offered; the parent is not listed.
		assertEquals(null, shown(add.getWindow().getDecorView(), "冯家长"));
		clickPopup(R.id.tvComfirm);
		waitFor(add::isFinishing);
		back(set);
		waitShown(set, "协作老师");
		// nobody left to add
		click(set, R.id.ll_add_teacher);
		// With the only teacher already added, the add screen shows the empty message.
		waitShown(follow(nextStarted(set)), "暂无成员信息!");
	}

	@Test
	public void assistantFromSettings() {
		String[] k = klass("五年级六班");
		Activity set = open(k[0], k, R.id.classinfo_container);
		// the class info's reply also fills the selected member's fields (with the master), so it comes first
		waitShown(set, k[5]);
		clickRow(waitShown(set, "郑老师"));
		assertEquals("设置为协作老师", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btnSetAssistant)).getText());
		clickDialog(R.id.btnSetAssistant);
		waitShown(set, "协作老师");
		String team = "{action:'teamTeacher',class_id:" + k[4] + ",type:'1'}";
		// teamTeacher with type '1' reports the teacher's member_type as "2" while an assistant,
		// and not after the cancel.
		assertTrue(call(token(k[0]), team).matches(".*\"member_type\":\"2\".*"));
		clickRow(shown(set.getWindow().getDecorView(), "郑老师"));
		clickDialog(R.id.btnSetAssistant);
		waitFor(() -> shown(set.getWindow().getDecorView(), "协作老师") == null);
		assertFalse(call(token(k[0]), team).contains("\"member_type\":\"2\""));
	}

	@Test
	public void deleteClass() {
		String[] k = klass("六年级一班");
		Activity home = home(k[0], k);
		click(home, R.id.classinfo_container);
		Activity set = follow(nextStarted(home));
		waitShown(set, "删除班级").performClick();
		clickPopup(R.id.tvComfirm);
		waitFor(set::isFinishing);
		// Deleting the class closes the settings and the class home.
		assertTrue(home.isFinishing());
		// With no class left, the tab offers create again.
		waitShown(mainTab(k[0], R.id.rbClass).get(), "创建班级");
	}

	@Test
	public void leaveClass() {
		String[] k = klass("六年级二班");
		Activity set = open(k[2], k, R.id.classinfo_container);
		waitShown(set, "离开班级").performClick();
		clickPopup(R.id.tvComfirm);
		waitFor(set::isFinishing);
		// After leaving, the parent's tab offers join again.
		waitShown(mainTab(k[2], R.id.rbClass).get(), "加入班级");
	}

	@Test
	public void classHome() {
		String[] k = klass("一年级三班");
		Activity home = home(k[0], k);
		waitShown(home, "一年级三班");
		// A new class home shows the ico_13 logo.
		assertEquals(R.drawable.ico_13, shadowOf(((ImageView) home.findViewById(R.id.ivCampusLogo)).getDrawable()).getCreatedFromResId());
		// The master sees the new-member dot, since two members joined.
		waitFor(() -> home.findViewById(R.id.newMemberDot).isShown());
		waitShown(home, "发布任务");
		click(home, R.id.ivPublish);
		Intent choose = nextStarted(home);
		assertEquals(PublishChooseActivity.class.getName(), choose.getComponent().getClassName());
		// Publishing starts PublishChooseActivity with the class as its target, id k[4].
		assertEquals(Long.parseLong(k[4]), ((TargetEntity) choose.getSerializableExtra("target")).getClass_id());
		// a member: no mark, no actions, a passive hint
		Activity member = home(k[2], k);
		waitShown(member, "尚无任务");
		// The parent sees neither the dot nor the action container.
		assertTrue(!member.findViewById(R.id.newMemberDot).isShown() && !member.findViewById(R.id.ActionContainer).isShown());
	}

	@Test
	public void classPostsPaging() {
		String[] k = klass("一年级四班");
		// Twelve tasks and one update: tasks load ten to a page, so the second page holds two.
		for (int i = 1; i <= 12; i++) {
			post(k, 1, "任务" + i, "");
		}
		post(k, 0, "动态一", "");
		Activity home = home(k[2], k);
		waitShown(home, "任务12");
		PullToRefreshListView tasks = up(shown(home.getWindow().getDecorView(), "任务12"), PullToRefreshListView.class);
		waitFor(() -> rows(tasks.getRefreshableView()) == 10);
		assertTrue(tasks.pullUp());
		waitFor(() -> rows(tasks.getRefreshableView()) == 12);
		tasks.pullUp();
		// A third pull-up finds nothing and shows the no-more toast.
		waitToast("没有更多任务");
		home.findViewById(R.id.rbDynamic).performClick();
		waitShown(home, "动态一");
		// back on the class home, its reloaded pages still show the checked updates tab
		ViewPager pages = (ViewPager) home.findViewById(R.id.missionViewPager);
		PagerAdapter before = pages.getAdapter();
		back(home);
		waitFor(() -> pages.getAdapter() != before);
		// Item 1 of the pager is the updates page.
		assertEquals(1, pages.getCurrentItem());
	}

	/** A class with twelve tasks and twelve posts: two pages of each. */
	static String[] pages(String name) {
		String[] k = klass(name);
		// Twelve of each kind, so each list has a first page of ten and a second of two.
		for (int i = 1; i <= 12; i++) {
			post(k, 1, "任务" + i, "");
			post(k, 0, "动态" + i, "");
		}
		return k;
	}

	/** The class home's 任务 or 动态 list, once its first page is in. */
	static PullToRefreshListView tab(Activity home, String kind) {
		home.findViewById(kind.equals("任务") ? R.id.rbMission : R.id.rbDynamic).performClick();
		// The item numbered 12 is the newest, so its showing means the first page is in; the list
		// is the one that holds it.
		PullToRefreshListView l = up(waitShown(home, kind + "12"), PullToRefreshListView.class);
		waitFor(() -> rows(l.getRefreshableView()) == 10);
		return l;
	}

	@Test
	public void pullUpAfterAFailedOne() {
		String[] k = pages("一年级七班");
		Activity home = home(k[2], k);
		for (String kind : new String[] { "任务", "动态" }) {
			PullToRefreshListView l = tab(home, kind);
			// out of the class, the pull-up fails; back in, the next one brings page 2
			call(token(k[2]), "{action:'quitClass',class_id:" + k[4] + "}");
			l.pullUp();
			// The failed pull-up must end before rejoining, or the next pull-up would overlap it.
			waitFor(() -> !l.isRefreshing());
			call(token(k[2]), "{action:'joinClass',class_code:'" + k[3] + "'}");
			l.pullUp();
			waitFor(() -> rows(l.getRefreshableView()) == 12);
		}
	}

	@Test
	public void backToTheClassHomeListsEachPostOnce() {
		String[] k = pages("一年级八班");
		Activity home = home(k[2], k);
		PullToRefreshListView tasks = tab(home, "任务"), posts = tab(home, "动态");
		for (PullToRefreshListView l : new PullToRefreshListView[] { tasks, posts }) {
			l.pullUp();
			waitFor(() -> rows(l.getRefreshableView()) == 12);
		}
		// the class info reply makes the tabs' views anew: each lists its first page again
		back(home);
		// Waits until neither list still has its two pages before checking that each holds exactly
		// ten rows.
		waitFor(() -> rows(tasks.getRefreshableView()) != 12 && rows(posts.getRefreshableView()) != 12);
		assertEquals(10, rows(tasks.getRefreshableView()));
		assertEquals(10, rows(posts.getRefreshableView()));
	}

	@Test
	public void invite() {
		String[] k = klass("一年级五班");
		Activity home = home(k[0], k);
		click(home, R.id.add_container);
		clickDialog(R.id.invite_type1);
		Intent sms = nextStarted(home);
		// The SMS invite targets smsto: with a body naming the class and its code.
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("一年级五班(班级代码为：" + k[3] + ")"));
		UMSocialService share = UMShareUtil.getInstance().getUmsocialService();
		click(home, R.id.add_container);
		clickDialog(R.id.invite_type2);
		assertEquals(SHARE_MEDIA.WEIXIN, share.getLastPlatform());
		// The WeChat share's text plus its link equals the SMS body.
		assertEquals(sms.getStringExtra("sms_body"), share.getLastShared().getShareContent() + share.getLastShared().getTargetUrl());
		click(home, R.id.add_container);
		clickDialog(R.id.invite_type3);
		assertEquals(SHARE_MEDIA.QQ, share.getLastPlatform());
		// The QQ share's text holds the class code.
		assertTrue(share.getLastShared().getShareContent().contains(k[3]));
	}

	@Test
	public void scheduledPosts() {
		String[] k = klass("一年级六班");
		// Posts opened far in the future stay scheduled and are counted on the home.
		post(k, 1, "明天的作业", "2099-01-01 08:00:00");
		post(k, 1, "后天的作业", "2099-01-02 08:00:00");
		Activity home = home(k[0], k);
		((View) waitShown(home, "条预定发布").getParent()).performClick();
		Activity fixed = follow(nextStarted(home));
		// Scheduled times show to the minute.
		waitShown(fixed, "2099-01-01 08:00");
		((View) shown(fixed.getWindow().getDecorView(), "明天的作业").getParent()).findViewById(R.id.deleteFixedItem).performClick();
		clickPopup(R.id.tvComfirm);
		waitFor(() -> shown(fixed.getWindow().getDecorView(), "明天的作业") == null);
		((View) shown(fixed.getWindow().getDecorView(), "后天的作业").getParent()).findViewById(R.id.deleteFixedItem).performClick();
		clickPopup(R.id.tvComfirm);
		// Deleting the last scheduled post closes the screen.
		waitFor(fixed::isFinishing);
	}

	@Test
	public void scheduledPostsPlayOneVoiceAtATime() {
		String[] k = klass("一年级七班");
		String voice = "http://127.0.0.1:" + StubServer.port() + "/files/f.3gp";
		// The stub server serves a one-byte file at that address, which the player cannot read.
		StubServer.files.put("f.3gp", new byte[]{2});
		for (String text : new String[]{"周一听写", "周二听写"})
			call(token(k[0]), "{action:'createMission',content:'" + text + "',need_feedback:1,open_time:'2099-01-01 08:00:00',box_name:'',"
					+ "mission_detail:[{mission_type:2,content:'" + voice + "',length:'5'}],target_info:[{target_type:'class',target_id:" + k[4] + "}]}");
		Activity home = home(k[0], k);
		((View) waitShown(home, "条预定发布").getParent()).performClick();
		Activity fixed = follow(nextStarted(home));
		View one = ((View) waitShown(fixed, "周一听写").getParent()).findViewById(R.id.btnVoice);
		View two = ((View) waitShown(fixed, "周二听写").getParent()).findViewById(R.id.btnVoice);
		// a clip the player can't read: the loading dialog goes and the user is told
		one.performClick();
		waitToast("语音播放失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Registering media info of 5000 ms for the address lets the player load the clip.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(5000, 0));
		one.performClick();
		waitFor(one::isSelected);
		two.performClick();
		waitFor(two::isSelected);
		// Starting the second clip deselects the first, so only one plays at a time.
		assertFalse(one.isSelected());
	}

	@Test
	public void memberSeesOnlyTheTeachers() {
		String[] k = klass("二年级一班");
		Activity list = open(k[2], k, R.id.member_container);
		waitShown(list, "吴老师");
		// A parent sees the teachers but neither the members heading nor other parents.
		assertEquals(null, shown(list.getWindow().getDecorView(), "普通成员"));
		assertEquals(null, shown(list.getWindow().getDecorView(), "冯家长"));
	}

	@Test
	public void assistantIsListedAmongManagedClasses() {
		String[] k = klass("二年级二班");
		// The master makes the teacher an assistant with state 1.
		call(token(k[0]), "{action:'setAssistant',class_id:" + k[4] + ",uid:" + loginAs(k[1]).getUid() + ",state:1}");
		TMainActivity main = mainTab(k[1], R.id.rbClass).get();
		// The class is listed above the joined-classes heading, with the assistant tag on its row.
		waitFor(() -> above(main, "二年级二班", "我加入的班级"));
		assertTrue(((View) shown(main.getWindow().getDecorView(), "二年级二班").getParent()).findViewById(R.id.tvAssistantTag).isShown());
	}
}
