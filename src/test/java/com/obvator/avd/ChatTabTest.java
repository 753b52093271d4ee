/*
 * Robolectric tests of the chat tab of TMainActivity and the screens it leads to: the chat list
 * and its search, IM conversations shown above server chats, a paged one-to-one chat, starting a
 * chat with a class member, and the chat settings with work times. Each test first sets up server
 * data through call with JSON actions such as sendMsg, under accounts made by register, then opens
 * the screen and waits on list rows or texts before asserting. The field main keeps the controller
 * of the last main activity opened, and later screens are reached by reading the intents it starts
 * and following them.
 */
package com.obvator.avd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshListView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.leaking.slideswitch.SlideSwitch;
import com.wheel.view.WheelView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import stubserver.Accounts;

public class ChatTabTest extends AppTest {
	/**
	 * Set by chatTab and by tests that open the main tab directly; tests read main.get() to find
	 * the activity whose started intents they follow.
	 */
	private ActivityController<TMainActivity> main;

	/**
	 * sendMsg and chatContent address the peer by uid, while tests hold mobiles, so the uid comes
	 * from the stub server's account record for that mobile.
	 */
	private static long uid(String mobile) {
		return Accounts.byMobile(mobile).uid;
	}

	private static void send(String from, String to, String text) {
		// Sent with the sender's token to the receiver's uid; the text goes inside single quotes
		// as it is, so the tests' message texts hold no quote.
		call(token(from), "{action:'sendMsg',group_id:0,to_uid:" + uid(to) + ",content:'" + text + "'}");
	}

	/** The chat tab's list once it shows this many chats. */
	private ListView chatTab(String mobile, final int chats) {
		// Logs in as mobile on the chat radio button and keeps the controller in main, so callers
		// can follow screens started from it.
		main = mainTab(mobile, R.id.rbChat);
		final ListView list = tabList(main.get());
		// Waits for exactly this row count, so chatTab(me, 0) returns only once the list has no
		// server chats.
		waitFor(() -> rows(list) == chats);
		return list;
	}

	/** Index of the row that shows this name. */
	private static int row(ListView list, int id, String name) {
		// The loop has no end test and returns only when some row shows the name, so callers pass
		// a name they know is listed.
		for (int i = 0;; i++)
			if (name.equals(text(list, i, id)))
				return i;
	}

	@Test
	public void seeAndSearchMyChats() {
		String me = register(1, "陈老师"), a = register(2, "周同学"), b = register(2, "吴同学");
		// One message each way gives me two chats; the one to b is sent last.
		send(a, me, "老师好");
		send(me, b, "明天交作业");
		final ListView list = chatTab(me, 2);
		// The chat with b had the latest message, so it is row 0, and each row's last-message
		// field shows that chat's own text.
		assertEquals("吴同学", text(list, 0, R.id.tvName));
		assertEquals("明天交作业", text(list, 0, R.id.tvLastMsg));
		assertEquals("老师好", text(list, 1, R.id.tvLastMsg));
		type(main.get(), R.id.etSearch, "周");
		// Searching 周 keeps only the chat whose name holds it, 周同学.
		waitFor(() -> rows(list) == 1);
		assertEquals("周同学", text(list, 0, R.id.tvName));
		type(main.get(), R.id.etSearch, "郑");
		// A search with no match shows the toast and leaves the earlier single row in place rather
		// than emptying the list.
		waitToast("暂无聊天记录");
		assertEquals(1, rows(list));
	}

	@Test
	public void imConversationsShowAboveServerChats() {
		String me = register(1, "郑老师"), peer = register(2, "冯同学");
		// Logging in as each account yields its IM user name; peerHx is what a click on the
		// conversation must hand on.
		String myHx = loginAs(me).getHx_username();
		String peerHx = loginAs(peer).getHx_username();
		EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
		m.addBody(new TextMessageBody("老师在吗"));
		m.setReceipt(myHx);
		// Sent through the IM SDK after the last loginAs, which was peer's, so it goes from peer
		// to me with no server chat behind it.
		EMChatManager.getInstance().sendMessage(m, null);
		ListView list = chatTab(me, 0);
		// IM conversations sit in a header of the list, not among its rows, so the row is the
		// first child of the last header view, built through the adapter.
		final View row = ((ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list)).getChildAt(0);
		waitFor(() -> "冯同学".equals(((TextView) row.findViewById(R.id.tvName)).getText().toString()));
		assertEquals("老师在吗", ((TextView) row.findViewById(R.id.tvLastMsg)).getText().toString());
		row.performClick();
		// Clicking the conversation starts the IM chat with the peer's IM id and nickname as
		// extras.
		Intent im = nextStarted(main.get());
		assertEquals(peerHx, im.getStringExtra("HxId"));
		assertEquals("冯同学", im.getStringExtra("nick"));
	}

	@Test
	public void chatAndPageOlderMessages() {
		String me = register(1, "孙老师"), peer = register(2, "钱同学");
		// Twenty-one messages are one more than a page of 20, so one pull-down must bring exactly
		// one older message.
		for (int i = 1; i <= 21; i++)
			send(peer, me, "第" + i + "条");
		pick(chatTab(me, 1), 0);
		ChatActivity chat = follow(nextStarted(main.get()));
		final PullToRefreshListView pull = (PullToRefreshListView) chat.findViewById(R.id.pull_to_listView);
		final ListView list = pull.getRefreshableView();
		// Newest first: the first page holds messages 21 down to 2, with 第21条 at row 0.
		waitFor(() -> rows(list) == 20);
		assertEquals("第21条", text(list, 0, R.id.tvContent));
		assertTrue(pull.pullDown());
		// The pull-down adds the one remaining message, 第1条, at the bottom, row 20.
		waitFor(() -> rows(list) == 21);
		assertEquals("第1条", text(list, 20, R.id.tvContent));

		click(chat, R.id.tvPush);
		// An empty input is refused with a toast before anything is sent.
		waitToast("消息内容不能为空");
		type(chat, R.id.inputChatContent, "收到");
		click(chat, R.id.tvPush);
		waitFor(() -> "收到".equals(text(list, 0, R.id.tvContent)));
		assertEquals("我", text(list, 0, R.id.tvName));
		// The count falls from 21 back to 20, so after sending, the list shows one page again with
		// the new message, labelled 我, on top.
		assertEquals(20, rows(list));
		// The server stored the reply: the peer's first page of this chat holds it.
		assertTrue(call(token(peer), "{action:'chatContent',group_id:0,to_uid:" + uid(me) + ",page:1,pagesize:20}")
				.contains("收到"));
		send(peer, me, "谢谢老师");
		// Pulling up fetches the peer's newer message, which lands at row 0 under the peer's name.
		assertTrue(pull.pullUp());
		waitFor(() -> "谢谢老师".equals(text(list, 0, R.id.tvContent)));
		assertEquals("钱同学", text(list, 0, R.id.tvName));
	}

	@Test
	public void newChatWithAClassMember() {
		// klass hands back {master, teacher, parent, code, id, name}; k[0], the master, does the
		// clicking.
		String[] k = ClassTest.klass("五年级一班");
		main = mainTab(k[0], R.id.rbChat);
		click(main.get(), R.id.secondButton);
		ChatClassActivity classes = follow(nextStarted(main.get()));
		final ListView classList = list(classes.getWindow().getDecorView());
		waitFor(() -> rows(classList) == 1);
		pick(classList, 0);
		ChatIndividualActivity members = follow(nextStarted(classes));
		final ListView memberList = list(members.getWindow().getDecorView());
		// The class's member list for the master has two rows, one of them the parent 冯家长.
		waitFor(() -> rows(memberList) == 2);
		pick(memberList, row(memberList, R.id.tvName, "冯家长"));
		Intent im = nextStarted(members);
		assertEquals(HXChatActivity.class.getName(), im.getComponent().getClassName());
		assertEquals("冯家长", im.getStringExtra("nick"));
		assertEquals(Accounts.byMobile(k[2]).hx, im.getStringExtra("HxId"));
		// Picking the parent starts HXChatActivity with the parent's IM id and chatType 1.
		assertEquals(1, im.getIntExtra("chatType", 0));

		// Clicking list position 1 opens the member search screen rather than a chat.
		memberList.performItemClick(null, 1, 0);
		SearchChatObjectActivity search = follow(nextStarted(members));
		final ListView found = list(search.getWindow().getDecorView());
		// 郑 matches only the teacher 郑老师, whose IM id must be passed on when picked.
		type(search, R.id.etSearch, "郑");
		waitFor(() -> rows(found) == 1);
		pick(found, 0);
		assertEquals(Accounts.byMobile(k[1]).hx, nextStarted(search).getStringExtra("HxId"));
		type(search, R.id.etSearch, "不存在");
		// A name nobody has leaves the search list empty.
		waitFor(() -> rows(found) == 0);
	}

	@Test
	public void aMemberSeesNoStudents() {
		String[] k = ClassTest.klass("五年级一班");
		loginAs(k[2]);
		// The parent opens the member screen directly with the class id and member_type 3.
		ChatIndividualActivity members = start(ChatIndividualActivity.class,
				new Intent().putExtra("class_id", k[4]).putExtra("member_type", 3));
		final ListView list = list(members.getWindow().getDecorView());
		waitFor(() -> rows(list) > 0);
		// Waiting for any row, then asserting exactly one, proves the parent sees only the master
		// 吴老师 and not the other teacher.
		assertEquals(1, rows(list));
		assertEquals("吴老师", text(list, 0, R.id.tvName));
	}

	@Test
	public void chatSettingsAndWorkTime() {
		main = mainTab("13800000002", R.id.rbChat);
		click(main.get(), R.id.firstButton);
		ChatSetActivity set = follow(nextStarted(main.get()));
		ListView rows = list(set.getWindow().getDecorView());
		click(set, R.id.tvAllowAll);
		// tvAllowAll flips its label to 关闭所有 and sets row 3 to allowed.
		assertEquals("关闭所有", text(set, R.id.tvAllowAll));
		assertEquals("允许聊天", text(rows, 3, R.id.tvState));
		// The switch is taken from a view the adapter builds for row 3, offset past the header
		// views.
		SlideSwitch sw = (SlideSwitch) rows.getAdapter().getView(3 + rows.getHeaderViewsCount(), null, rows)
				.findViewById(R.id.swAllow);
		assertTrue(sw.isOpen());
		sw.performClick();
		assertEquals("不允许聊天", text(rows, 3, R.id.tvState));
		// Switching off row 3 leaves row 4 allowed, so each switch acts on its own row.
		assertEquals("允许聊天", text(rows, 4, R.id.tvState));

		click(set, R.id.workTimeSetGo);
		SetWorkTimeActivity time = follow(nextStarted(set));
		// Tapping the end time makes the wheels edit it: hour item 18 and minute item 30 give
		// 18:30.
		click(time, R.id.tvEndTime);
		((WheelView) time.findViewById(R.id.hourWheel)).setCurrentItem(18);
		((WheelView) time.findViewById(R.id.minWheel)).setCurrentItem(30);
		assertEquals("18:30", text(time, R.id.tvEndTime));
		click(time, R.id.tvStartTime);
		((WheelView) time.findViewById(R.id.hourWheel)).setCurrentItem(8);
		// Only the hour wheel is set for the start time; the minute wheel keeps its 30 and the
		// hour is padded to two digits, giving 08:30, while the end time stays 18:30.
		assertEquals("08:30", text(time, R.id.tvStartTime));
		assertEquals("18:30", text(time, R.id.tvEndTime));
	}
}
