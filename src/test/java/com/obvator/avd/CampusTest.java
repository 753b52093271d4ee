/*
 * Robolectric tests for the campus tab and the school screens opened from it: the school list,
 * paged notices with read counts, school details and classes, the principal's mailbox, and leaving
 * a school. campusTab opens the main screen on the campus tab and keeps its controller in main.
 * school() and leaveASchool use that controller to catch started intents and reload the tab.
 * Results are checked against the StubServer's Schools, Classes and Accounts, and school 1 is the
 * seeded school. Tests that change membership first add a freshly registered account with
 * newSchoolMember.
 */
package com.obvator.avd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.Accounts;
import stubserver.Classes;
import stubserver.Schools;

public class CampusTest extends AppTest {
	/**
	 * Set only by campusTab, so school() and any pause or resume need campusTab to have run first.
	 */
	private ActivityController<TMainActivity> main;

	/** The campus tab's school list, once loaded. */
	private ListView campusTab(String mobile) {
		main = mainTab(mobile, R.id.rbCampus);
		final ListView list = tabList(main.get());
		// The list fills asynchronously from the server, so callers receive it only once it has
		// rows.
		waitFor(() -> rows(list) > 0);
		return list;
	}

	/** Opens the first school of the tab (阳光实验小学, for its members). */
	private PrimarySchoolActivity school(ListView list) {
		pick(list, 0);
		// The row click starts the school screen from the hosting main activity, so the intent is
		// read from main.
		return follow(nextStarted(main.get()));
	}

	private CampusSetActivity campusSet(String mobile) {
		PrimarySchoolActivity s = school(campusTab(mobile));
		click(s, R.id.school_set);
		final CampusSetActivity set = follow(nextStarted(s));
		// school_id is filled in once the settings screen has loaded, and later steps depend on
		// it.
		waitFor(() -> set.school_id != null);
		return set;
	}

	private String newSchoolMember() {
		String mobile = register(1, "新老师");
		// Makes a new account a member of school 1 on the server, so leaving or adding classes
		// does not change the seeded accounts.
		Schools.schools.get(1L).members.add(Accounts.byMobile(mobile).uid);
		return mobile;
	}

	@Test
	public void seeMySchools() {
		ListView list = campusTab("13800000001");
		assertEquals("阳光实验小学", text(list, 0, R.id.tvCampusName));
		assertEquals("我的校园", text(list, 0, R.id.tvTag));
		assertEquals("育才中学", text(list, 1, R.id.tvCampusName));
		assertEquals("推广校园", text(list, 1, R.id.tvTag));
	}

	@Test
	public void readNoticesPageByPage() {
		final PrimarySchoolActivity s = school(campusTab("13800000002"));
		PullToRefreshListView pull = (PullToRefreshListView) s.findViewById(R.id.pull_to_listView);
		final ListView list = pull.getRefreshableView();
		// The first page holds 10 notices, one pull-up loads 2 more for 12, and a third pull finds
		// none and shows a toast.
		waitFor(() -> rows(list) == 10);
		assertEquals("寒假通知", text(list, 0, R.id.tv_notices));
		assertTrue(pull.pullUp());
		waitFor(() -> rows(list) == 12);
		assertTrue(pull.pullUp());
		waitToast("没有更多通知");

		String uv = text(list, 0, R.id.tv_count);
		boolean unread = "未读".equals(text(list, 0, R.id.tv_state));
		pick(list, 0);
		assertEquals("已读", text(list, 0, R.id.tv_state));
		// Opening a notice adds a reader only if it was unread, e.g. count 5 and unread gives 6,
		// while an already read notice stays at 5.
		String counted = String.valueOf(Integer.parseInt(uv) + (unread ? 1 : 0));
		assertEquals(counted, text(list, 0, R.id.tv_count));
		final BroadcastContextActivity notice = follow(nextStarted(s));
		final TextView content = (TextView) notice.findViewById(R.id.tv_context);
		waitFor(() -> content.getText().length() > 0);
		assertEquals("祝大家寒假愉快。", content.getText().toString());
		assertEquals(counted, text(notice, R.id.tv_count));
		// The server's readers for the notice at index 11 must equal the count shown in the list
		// and on the detail screen.
		assertEquals(Integer.parseInt(counted), Schools.schools.get(1L).notices.get(11).readers.size());
	}

	@Test
	public void schoolInfoAndMyClasses() {
		String mobile = newSchoolMember();
		// Uses the mobile as class_code, so the class can be found uniquely among all classes
		// below.
		call(loginAs(mobile).getToken(), "{action:'createClass',class_name:'四年级二班',class_code:'" + mobile + "'}");
		CampusSetActivity set = campusSet(mobile);
		assertEquals("阳光实验小学", text(set, R.id.tv_school_name));
		// A class count of 1 means only the class just created belongs to this new member.
		assertEquals("1", text(set, R.id.tv_class_number));
		assertEquals("北京市海淀区", text(set, R.id.tv_area));
		click(set, R.id.ll_class);
		PlaceClassActivity place = follow(nextStarted(set));
		final ListView list = (ListView) place.findViewById(R.id.list);
		waitFor(() -> rows(list) == 1);
		assertEquals("四年级二班", text(list, 0, R.id.tvClassName));
		pick(list, 0);
		Intent home = shadowOf(place).getNextStartedActivity();
		assertEquals(ClassHomeActivity.class.getName(), home.getComponent().getClassName());
		// Finds the created class by its code and checks that the intent carries its class_id as a
		// string.
		for (Classes.Clazz c : Classes.classes.values())
			if (c.class_code.equals(mobile))
				assertEquals(String.valueOf(c.class_id), home.getStringExtra("id"));
	}

	@Test
	public void writeToThePrincipal() {
		CampusSetActivity set = campusSet("13800000002");
		click(set, R.id.ll_mailbox);
		PrincipalMailboxActivity mail = follow(nextStarted(set));
		click(mail, R.id.tv_send);
		waitToast("输入内容不能为空");
		type(mail, R.id.et_context, "建议增加课外活动");
		// The counter shows 8, the length of the typed text.
		assertEquals("8", text(mail, R.id.tv_context1));
		// With rb2 checked the stored letter carries the sender's uid, while the next test leaves
		// it unchecked and gets 0.
		click(mail, R.id.rb2);
		click(mail, R.id.tv_send);
		waitToast("发送成功!");
		assertTrue(mail.isFinishing());
		JsonObject letter = Schools.letters.get(Schools.letters.size() - 1);
		assertEquals("建议增加课外活动", letter.get("content").getAsString());
		assertEquals(Accounts.byMobile("13800000002").uid, letter.get("uid").getAsLong());
	}

	@Test
	public void anonymousLetterHasNoSender() {
		loginAs("13800000003");
		// Opens the mailbox directly, with school_id passed as a string extra.
		PrincipalMailboxActivity mail = start(PrincipalMailboxActivity.class, new Intent().putExtra("school_id", "1"));
		type(mail, R.id.et_context, "匿名信");
		click(mail, R.id.tv_send);
		waitToast("发送成功!");
		assertEquals(0, Schools.letters.get(Schools.letters.size() - 1).get("uid").getAsLong());
	}

	@Test
	public void leaveASchool() {
		String mobile = newSchoolMember();
		final CampusSetActivity set = campusSet(mobile);
		click(set, R.id.tv_leave_campus);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tvComfirm);
		waitToast("退出成功!");
		assertTrue(set.isFinishing());
		// Pausing and resuming main makes the campus tab reload, after which school 1 shows the
		// promoted tag.
		main.pause().resume();
		final ListView list = tabList(main.get());
		waitFor(() -> "推广校园".equals(text(list, 0, R.id.tvTag)));
		assertFalse(Schools.schools.get(1L).members.contains(Accounts.byMobile(mobile).uid));
	}

	@Test
	public void leavingTwiceShowsTheServerMessage() {
		String mobile = newSchoolMember();
		CampusSetActivity set = campusSet(mobile);
		// Leaving through the server first makes the screen's own request fail, so the server's
		// message is shown and the screen stays open.
		call(loginAs(mobile).getToken(), "{action:'quitSchool',school_id:1}");
		click(set, R.id.tv_leave_campus);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tvComfirm);
		waitToast("你不在该学校中");
		assertFalse(set.isFinishing());
	}
}
