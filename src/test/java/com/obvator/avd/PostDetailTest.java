/*
 * Tests the mission detail screens against the stub server. A teacher account posts missions with
 * two photos and a voice clip, and other accounts answer with feedback or praise, either through
 * the API or by tapping the UI. The tests check what the author's detail, the member's detail and
 * the class lists show. Helpers build the intents the list screens send, find a list row by its
 * text, and record every MediaPlayer created, so voice playback, replay and release on destroy can
 * be checked. Missions and StubServer.files are shared stub state, so each test picks its missions
 * by position from the end of the list.
 */
package com.obvator.avd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.lanlelor.album.AlbumViewPager;
import com.lanlelor.base.util.KVO;
import com.lanlelor.entity.PublishedListEntity;
import com.lanlelor.init.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.Missions;
import stubserver.StubServer;

public class PostDetailTest extends AppTest {
	/**
	 * Base URL of the stub's file route. Post media points here, and shadow player sources are
	 * registered under the same URL strings.
	 */
	private static final String FILES = "http://127.0.0.1:" + StubServer.port() + "/files/";

	/** A post of 王老师 to class 1001 with two photos and a voice, as PublishActivity sends it. */
	static long post(String token, int needFeedback, String text) {
		// The file bodies go into the stub first so the media URLs resolve. Both photos reuse
		// d1.jpg.
		StubServer.files.put("d1.jpg", new byte[]{1});
		StubServer.files.put("d.3gp", new byte[]{2});
		// Entries with mission_type 1 are the two photos. Type 2 is the voice with length 5, which
		// the detail shows as 5".
		call(token, "{action:'createMission',content:'" + text + "',need_feedback:" + needFeedback
				+ ",open_time:'',box_name:'',target_info:[{target_type:'class',target_id:1001}],mission_detail:["
				+ "{mission_type:1,content:'" + FILES + "d1.jpg'},{mission_type:1,content:'" + FILES + "d1.jpg'},"
				+ "{mission_type:2,content:'" + FILES + "d.3gp',length:'5'}]}");
		// The new mission is the last in the stub's list, so its mid is what the detail intents
		// need.
		return Missions.missions.get(Missions.missions.size() - 1).mid;
	}

	private static int icon(View row) {
		// Returns the drawable resource the state icon was created from, so a row's feedback kind
		// is compared by resource id.
		return shadowOf(((ImageView) row.findViewById(R.id.ivState)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void teacherSeesTheDetailAndWhoResponded() {
		String li = loginAs("13800000003").getToken(), zhao = loginAs("13800000002").getToken();
		String wang = loginAs("13800000001").getToken();
		// Only task asks for feedback. feedback_type 4 from the student lands in the doubt list (4
		// is the fourth, doubt icon in the student test). Type 3 from the second teacher lands in
		// the positive list with the s_positive_yes icon. The praise goes to plain.
		long task = post(wang, 1, "背诵古诗"), plain = post(wang, 0, "春游照片");
		call(li, "{action:'feedback',mid:" + task + ",feedback_type:4}");
		call(zhao, "{action:'feedback',mid:" + task + ",feedback_type:3}");
		call(li, "{action:'praise',mid:" + plain + "}");

		// FragMission opens the detail with these two extras
		Activity d = start(MissionDetailActivity.class, new Intent().putExtra("mid", task).putExtra("author", "王老师"));
		// wholeContainer becomes visible once the detail reply has been applied. Every check on
		// this screen waits for that first.
		waitFor(() -> d.findViewById(R.id.wholeContainer).getVisibility() == View.VISIBLE);
		assertEquals("王老师", text(d, R.id.tvName));
		assertEquals("背诵古诗", text(d, R.id.tvContent));
		assertEquals(View.VISIBLE, d.findViewById(R.id.sivPhoto2).getVisibility());
		assertEquals("5\"", text(d, R.id.tvVoiceLength));
		assertEquals("1", text(d, R.id.tvYFKNum));
		ListView yes = (ListView) d.findViewById(R.id.listViewY), doubt = (ListView) d.findViewById(R.id.listViewD);
		View zhaoRow = yes.getAdapter().getView(0, null, yes);
		assertEquals("赵老师", text(yes, 0, R.id.tvName));
		assertEquals(R.drawable.s_positive_yes, icon(zhaoRow));
		// Clicking the doubt container must show its list, with the student's row first.
		click(d, R.id.YYWContainer);
		assertEquals(View.VISIBLE, doubt.getVisibility());
		assertEquals("李明", text(doubt, 0, R.id.tvName));

		// Tapping the second photo must start the gallery at index 1 with both photos, and the
		// pager must land on item 1.
		click(d, R.id.sivPhoto2);
		Intent gallery = nextStarted(d);
		assertEquals(1, gallery.getIntExtra("INDEX", 0));
		assertEquals(2, ((ArrayList<?>) gallery.getSerializableExtra("LocalImageEntity")).size());
		assertEquals(1, ((AlbumViewPager) follow(gallery).findViewById(R.id.imageViewPager)).getCurrentItem());

		// the row's send icon opens the IM chat with that member
		click(doubt.getAdapter().getView(0, null, doubt), R.id.ivSend);
		Intent chat = nextStarted(d);
		assertEquals("李明", chat.getStringExtra("nick"));

		// A mission with no feedback shows the praise section instead, listing who praised.
		Activity p = start(MissionDetailActivity.class, new Intent().putExtra("mid", plain).putExtra("author", "王老师"));
		waitFor(() -> p.findViewById(R.id.wholeContainer).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, p.findViewById(R.id.praiseContainer).getVisibility());
		assertEquals("李明", text((ListView) p.findViewById(R.id.listViewP), 0, R.id.tvName));
	}

	/** The extras TClassActivity sends for a row of its list. */
	private static Intent detail(long mid, int needFeedback, boolean mine) {
		// mine sets isowned and is_teacher (1 or 0), which chooses between the author's and the
		// member's feedback container. position 2 comes back as the first argument of the detail
		// callback event.
		return new Intent().putExtra("mid", mid).putExtra("author", "王老师").putExtra("position", 2)
				.putExtra("isNeedFeedBack", needFeedback).putExtra("isowned", mine).putExtra("is_teacher", mine ? 1 : 0);
	}

	@Test
	public void studentGivesFeedbackAndPraiseAndTheAuthorSeesThem() {
		String wang = loginAs("13800000001").getToken();
		long task = post(wang, 1, "预习第三课"), plain = post(wang, 0, "运动会");
		loginAs("13800000003");
		// A one-element holder lets the anonymous observer pass the event's arguments back to the
		// test.
		final Object[][] fired = new Object[1][];
		MyApplication.getInstance().getKvo().registerObserver("DETAIL_CALLBACK_ACTION", new KVO.Observer() {
			public void onEvent(String event, Object... args) {
				fired[0] = args;
			}
		});
		Activity s = start(PublishDetailActivity.class, detail(task, 1, false));
		waitFor(() -> text(s, R.id.tvSubject).equals("王老师：预习第三课"));
		assertEquals(View.VISIBLE, s.findViewById(R.id.sCallBackContainer).getVisibility());
		// task is second from last because plain was posted after it.
		Missions.Mission m = Missions.missions.get(Missions.missions.size() - 2);
		int[] icons = {R.id.YesIcon, R.id.NoIcon, R.id.positiveIcon, R.id.doubtIcon};
		// The four icons map to types 1 to 4 in order. Each click must reach the stub as the entry
		// keyed 10003 with that type, and must fire the event as {2, type}. The last click, type
		// 4, leaves the doubt label.
		for (int k = 0; k < 4; k++) {
			final int type = k + 1;
			click(s, icons[k]);
			waitFor(() -> m.feedback.get(10003L) != null && m.feedback.get(10003L)[0] == type);
			assertArrayEquals(new Object[]{2, type}, fired[0]);
		}
		assertEquals("有疑问", text(s, R.id.tvCallbackState));

		Activity p = start(PublishDetailActivity.class, detail(plain, 0, false));
		waitFor(() -> text(p, R.id.tvSubject).equals("王老师：运动会"));
		click(p, R.id.ivPraise);
		// The count reads 1 right after the click, while the stub only records the praise later,
		// so the server side is checked by waiting.
		assertEquals("1人", text(p, R.id.tvPraiseNum));
		waitFor(() -> Missions.missions.get(Missions.missions.size() - 1).praises.containsKey(10003L));

		// the author's class page opens the detail with its extras
		loginAs("13800000001");
		Activity c = start(TClassActivity.class, new Intent().putExtra("id", "1001").putExtra("name", "三年级一班")
				.putExtra("class_code", "301").putExtra("member_type", 1));
		ListView posts = list(c.getWindow().getDecorView());
		waitFor(() -> rows(posts) > 0);
		// Adapter items are read after the header views. The list index of the praised mission is
		// handed to pick, which opens the detail with TClassActivity's own extras.
		for (int i = 0;; i++)
			if ("运动会".equals(((PublishedListEntity) posts.getAdapter().getItem(i + posts.getHeaderViewsCount())).getContent())) {
				pick(posts, i);
				break;
			}
		Activity praised = follow(nextStarted(c));
		assertEquals(View.VISIBLE, praised.findViewById(R.id.praiseContainer).getVisibility());
		assertEquals("1人", text(praised, R.id.tvPraiseNum));
		// Seen as author, the doubt count reads 1, and opening its container lists the student.
		Activity a = start(PublishDetailActivity.class, detail(task, 1, true));
		waitFor(() -> text(a, R.id.tvDoubtNum).equals("1人"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tCallBackContainer).getVisibility());
		click(a, R.id.callBackDoubtContainer);
		assertEquals("李明", text((ListView) a.findViewById(R.id.listViewD), 0, R.id.tvName));
	}

	/** The list row (of ClassHomeActivity's tabs) that shows this text. */
	private static View rowOf(Activity a, String text) {
		View v = ClassTest.waitShown(a, text);
		while (v.findViewById(R.id.ivFeedbackState) == null) v = (View) v.getParent();
		return v;
	}

	@Test
	public void studentAnswersFromTheClassList() {
		String wang = loginAs("13800000001").getToken();
		post(wang, 1, "抄写生字");
		post(wang, 0, "合唱比赛");
		Missions.Mission task = Missions.missions.get(Missions.missions.size() - 2), plain = Missions.missions.get(Missions.missions.size() - 1);
		loginAs("13800000003");
		Activity home = start(ClassHomeActivity.class, new Intent().putExtra("id", "1001"));
		int[] kinds = {R.id.ivGou, R.id.ivCha, R.id.ivXing, R.id.ivDoubt};
		for (int k = 0; k < 4; k++) {
			final int type = k + 1;
			// Each pass opens the answer sheet from the row's state icon and picks the k-th
			// choice. Types run 1 to 4, so the row ends on the doubt label.
			click(rowOf(home, "抄写生字"), R.id.ivFeedbackState);
			clickDialog(kinds[k]);
			// the sheet closes when the reply is back, after the server has stored the feedback
			waitFor(() -> task.feedback.get(10003L)[0] == type && !ShadowDialog.getLatestDialog().isShowing());
		}
		assertEquals("有疑问", ((TextView) rowOf(home, "抄写生字").findViewById(R.id.tvFeedbackState)).getText().toString());
		// The mission without feedback is read from the other tab.
		home.findViewById(R.id.rbDynamic).performClick();
		View row = rowOf(home, "合唱比赛");
		click(row, R.id.ivPraiseAction);
		assertEquals("已赞", ((TextView) row.findViewById(R.id.tvPraiseState)).getText().toString());
		waitFor(() -> plain.praises.containsKey(10003L));
	}

	/** The players the screens make, each failing as a device's does on a call in the wrong state. */
	private static List<MediaPlayer> players() {
		// A copy-on-write list lets players be added from the create listener while wait
		// conditions read it.
		List<MediaPlayer> made = new CopyOnWriteArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			// EMULATE makes a call in the wrong state fail as it would on a device, so a screen
			// that misuses its player is caught.
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			made.add(player);
		});
		return made;
	}

	@Test
	public void voicePlaysAgainAfterItEndsAndStopsWithTheScreen() {
		List<MediaPlayer> made = players();
		// Registers a 5000 ms clip for the voice URL. After five seconds of looper time playback
		// has finished and the button is deselected.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "d.3gp"), new ShadowMediaPlayer.MediaInfo(5000, 0));
		long task = post(loginAs("13800000001").getToken(), 1, "听录音");
		ActivityController<MissionDetailActivity> c = Robolectric.buildActivity(MissionDetailActivity.class,
				new Intent().putExtra("mid", task).putExtra("author", "王老师")).setup();
		waitFor(() -> c.get().findViewById(R.id.wholeContainer).getVisibility() == View.VISIBLE);
		View voice = c.get().findViewById(R.id.btnVoice);
		click(voice, R.id.btnVoice);
		waitFor(voice::isSelected);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(voice.isSelected());
		// After the clip ends, a second click must play again, so the finished player must still
		// be usable.
		click(voice, R.id.btnVoice);
		waitFor(voice::isSelected);
		// Destroying the screen must release its player, leaving it in END.
		c.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(made.get(0)).getState());

		ActivityController<PublishDetailActivity> p = Robolectric.buildActivity(PublishDetailActivity.class, detail(task, 1, true)).setup();
		waitFor(() -> text(p.get(), R.id.tvSubject).equals("王老师：听录音"));
		click(p.get(), R.id.record_container);
		// The second screen must create its own player, the second one recorded, and play it.
		waitFor(() -> made.size() == 2 && made.get(1).isPlaying());
		p.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(made.get(1)).getState());
	}

	/** Waits until the latest dialog is the voice's loading dialog, closed. */
	private static void voiceLoadingClosed() {
		// Both the dialog's text and its closed state are checked. Another dialog, or a loader
		// still showing, keeps the wait going.
		waitFor(() -> "正在加载音频文件".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.loading_text))
				&& !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void voiceThatFailsToLoadClosesItsLoadingDialog() {
		players();
		// Loading the voice source throws, so playback fails. Each detail screen must still
		// dismiss its loading dialog.
		ShadowMediaPlayer.addException(DataSource.toDataSource(FILES + "d.3gp"), new IOException("网络错误"));
		long task = post(loginAs("13800000001").getToken(), 1, "听录音");
		Activity d = start(MissionDetailActivity.class, new Intent().putExtra("mid", task).putExtra("author", "王老师"));
		waitFor(() -> d.findViewById(R.id.wholeContainer).getVisibility() == View.VISIBLE);
		click(d, R.id.btnVoice);
		voiceLoadingClosed();
		Activity p = start(PublishDetailActivity.class, detail(task, 1, true));
		waitFor(() -> text(p, R.id.tvSubject).equals("王老师：听录音"));
		click(p, R.id.record_container);
		voiceLoadingClosed();
	}

	@Test
	public void detailWithoutNetworkDoesNotStayLoading() {
		long task = post(loginAs("13800000001").getToken(), 1, "没有网络");
		// With no active network, neither detail screen may leave its loading dialog showing.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		start(MissionDetailActivity.class, new Intent().putExtra("mid", task).putExtra("author", "王老师"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		start(PublishDetailActivity.class, detail(task, 1, true));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void classListPlaysOneVoiceAtATime() {
		String wang = loginAs("13800000001").getToken();
		// Only the file body is placed in the stub, with no media info registered, so the first
		// play attempt fails with the failure toast.
		StubServer.files.put("d.3gp", new byte[]{2});
		for (String text : new String[]{"听写一", "听写二"})
			call(wang, "{action:'createMission',content:'" + text + "',need_feedback:1,open_time:'',box_name:'',target_info:"
					+ "[{target_type:'class',target_id:1001}],mission_detail:[{mission_type:2,content:'" + FILES + "d.3gp',length:'5'}]}");
		loginAs("13800000003");
		Activity home = start(ClassHomeActivity.class, new Intent().putExtra("id", "1001"));
		// a clip the player can't read: the loading dialog goes and the user is told
		click(rowOf(home, "听写一"), R.id.btnVoice);
		waitToast("语音播放失败");
		voiceLoadingClosed();

		// Once the clip can be played, starting the second voice must deselect the first, so only
		// one plays at a time.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "d.3gp"), new ShadowMediaPlayer.MediaInfo(5000, 0));
		View one = rowOf(home, "听写一").findViewById(R.id.btnVoice), two = rowOf(home, "听写二").findViewById(R.id.btnVoice);
		one.performClick();
		waitFor(one::isSelected);
		two.performClick();
		waitFor(two::isSelected);
		assertFalse(one.isSelected());
	}
}
