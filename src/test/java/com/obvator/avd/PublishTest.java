/*
 * Drives the publish flow end to end. Each test opens the compose screen through
 * PublishChooseActivity for class 1001 and fills it through the app's own screens: targets, album,
 * recorder, attachments, file box and time wheels. It then taps publish and checks what StubServer
 * recorded in Missions.missions or returns on later calls. The @Before method puts five photos in
 * a fake MediaStore provider and logs in as 13800000001, so every test starts as that account with
 * the same album. Tests that change server state (the clock shift, the assistant flag) put it back
 * in finally blocks.
 */
package com.obvator.avd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanlelor.adapter.SelectedShowAdapter;
import com.lanlelor.base.util.FileUtil;
import com.lanlelor.base.util.KVO;
import com.lanlelor.entity.ShowEntity;
import com.lanlelor.entity.TargetEntity;
import com.lanlelor.init.MyApplication;
import com.wheel.view.WheelView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Missions;
import stubserver.StubServer;

public class PublishTest extends AppTest {

	/** The device's photo album: MediaStore rows for the image files a test puts there. */
	public static class Album extends ContentProvider {
		/**
		 * Static so that the provider instance Robolectric creates sees what album() put there; it
		 * is cleared before each test so files from earlier tests do not pile up as extra rows.
		 */
		static final List<String> paths = new ArrayList<>();

		public boolean onCreate() {
			return true;
		}

		/**
		 * Answers only MediaStore's external volume. Each file gives one row (id from 1, path, 0),
		 * so the caller's projection must have exactly three columns or MatrixCursor.addRow
		 * throws. Any other URI gets an empty cursor with the requested columns.
		 */
		public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(projection);
			if (uri.getPath().startsWith("/external"))
				for (int i = 0; i < paths.size(); i++) c.addRow(new Object[]{i + 1, paths.get(i), 0});
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes are not supported: inserts give no URI, and deletes and updates touch no rows.
		 */
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void album() throws Exception {
		Album.paths.clear();
		for (int i = 0; i < 5; i++) {
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".jpg");
			// Blank 40x30 JPEGs are enough for the album grid to show and for an upload to be a
			// readable image; the first test reads one back with ImageIO.
			ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
			Album.paths.add(f.getPath());
		}
		// The "media" authority is the one MediaStore URIs use, so the app's album queries land in
		// Album.query.
		Robolectric.setupContentProvider(Album.class, "media");
		// The refusal test treats 13800000001 as the class master of 三年级一班, so publishing to class
		// 1001 is allowed as this account.
		loginAs("13800000001");
	}

	private static TargetEntity class1001() {
		TargetEntity t = new TargetEntity();
		t.setClass_id(1001);
		t.setClass_name("三年级一班");
		return t;
	}

	/** ClassHomeActivity's publish button, then 任务 or 动态. */
	private static PublishActivity compose(int chooser) {
		Activity c = start(PublishChooseActivity.class, new Intent().putExtra("target", class1001()));
		click(c, chooser);
		return follow(nextStarted(c));
	}

	/** The list row that shows this name. */
	private static View row(Activity a, String name) {
		ListView list = list(a.getWindow().getDecorView());
		// Targets and files arrive over HTTP, so this waits until at least one row is below the
		// headers before scanning.
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
		// There is no end index, so callers must pass a name that is in the list.
		for (int i = list.getHeaderViewsCount();; i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) v.findViewById(R.id.tvName)).getText().toString())) return v;
		}
	}

	/** Picks n photos in the album screen the camera sheet opens. */
	private static Activity album(PublishActivity p, int n) {
		click(p, R.id.ivCamera);
		clickDialog(R.id.btnSelectFromAlbum);
		Activity album = follow(nextStarted(p));
		GridView grid = (GridView) album.findViewById(R.id.gv_show_all);
		waitFor(() -> grid.getAdapter() != null);
		// Taps the first n cells in order. The album screen is returned unconfirmed, so a caller
		// can press btnComfirm or, with five, check the limit toast.
		for (int i = 0; i < n; i++) click(grid.getAdapter().getView(i, null, grid), R.id.thumbnail_back);
		return album;
	}

	private static int picked(PublishActivity p) {
		// Counts the items in the strip under the message; for example, two photos give 2, and a
		// recording after them gives 3.
		return ((ViewGroup) ((ViewGroup) p.findViewById(R.id.horizontalListView)).getChildAt(0)).getChildCount();
	}

	private static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Records a voice as a user does, and returns what the recorder wrote. */
	private static byte[] record(PublishActivity p) throws Exception {
		// the recorder writes its file named after the second it starts
		byte[] voice = "3gp voice".getBytes("UTF-8");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.CHINA);
		long now = System.currentTimeMillis();
		// Writes three files, for this second and the next two. With now at 10:00:00.700 the names
		// end 10-00-00, 10-00-01 and 10-00-02, so recording must start within that window for the
		// app to read these bytes.
		for (long t = now; t < now + 3000; t += 1000) {
			FileOutputStream out = new FileOutputStream(FileUtil.checkAndMkdirs(FileUtil.DEFAULT_CACHE_FOLDER) + sdf.format(new Date(t)) + ".3gp");
			out.write(voice);
			out.close();
		}
		// ivRecord opens the recording panel; the control's first tap starts recording and the
		// second stops it, which adds the clip to the strip.
		click(p, R.id.ivRecord);
		click(p, R.id.ivRecordControl);
		click(p, R.id.ivRecordControl);
		return voice;
	}

	@Test
	public void publishTaskWithPhotosAndVoiceToAClass() throws Exception {
		PublishActivity p = compose(R.id.ivMission);
		assertEquals("发送给：三年级一班,", text(p, R.id.tvReceiver));
		click(p, R.id.setCallbackContainer);
		Activity mode = follow(nextStarted(p));
		// Choosing needContainer closes the mode screen at once; 需反馈 is then sent as need_feedback
		// 1.
		click(mode, R.id.needContainer);
		assertTrue(mode.isFinishing());
		assertEquals("需反馈", text(p, R.id.tvCallbackState));
		type(p, R.id.etMessage, "明天带上水彩笔");

		Activity album = album(p, 2);
		click(album, R.id.btnComfirm);
		assertEquals(2, picked(p));

		byte[] voice = record(p);
		assertEquals(3, picked(p));

		final boolean[] complete = new boolean[1];
		// Registered before the tap so the PUBLISH_COMPLETE event sent on success is seen.
		MyApplication.getInstance().getKvo().registerObserver("PUBLISH_COMPLETE", new KVO.Observer() {
			public void onEvent(String event, Object... args) {
				complete[0] = true;
			}
		});
		// New missions are appended, so the count before publishing is the new mission's index.
		int before = Missions.missions.size();
		click(p, R.id.ivPublish);
		waitFor(() -> p.isFinishing());
		waitToast("发布成功!");
		assertTrue(complete[0]);

		Missions.Mission m = Missions.missions.get(before);
		assertEquals("明天带上水彩笔", m.content);
		assertEquals(1, m.need_feedback);
		assertEquals(2, m.pics.size());
		// pics holds URLs served by StubServer; decoding one as an image shows the JPEG arrived
		// whole.
		assertTrue(ImageIO.read(new URL(m.pics.get(0))) != null);
		// The audio URL must return exactly the bytes record() wrote for the recorder.
		assertArrayEquals(voice, get(m.audio));
	}

	@Test
	public void recordingPlaysAndStops() throws Exception {
		PublishActivity p = compose(R.id.ivMission);
		record(p);
		// With only a recording picked, item 0 of the strip's adapter is that clip, and its image
		// path is the audio file.
		SelectedShowAdapter a = ReflectionHelpers.getField(p, "mAdapter");
		// ShadowMediaPlayer needs media info for a data source before it can prepare it;
		// MediaInfo(3000, 0) is a 3000 ms clip with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((ShowEntity) a.getItem(0)).getImagePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		View play = p.findViewById(R.id.ivStartVoice);
		play.performClick();
		MediaPlayer first = ReflectionHelpers.getField(a, "mPlayer");
		assertTrue(first.isPlaying());
		// a second tap stops it, and a clip that plays to its end lets its player go as well
		play.performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		play.performClick();
		MediaPlayer second = ReflectionHelpers.getField(a, "mPlayer");
		// Idling 4 s of looper time runs past the 3000 ms clip, so its completion deselects the
		// play button and releases the second player.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(play.isSelected());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
	}

	@Test
	public void turnedAwayUploadPublishesNothing() throws Exception {
		PublishActivity p = compose(R.id.ivMission);
		type(p, R.id.etMessage, "看图写话");
		click(album(p, 1), R.id.btnComfirm);
		// A new entry in upTokens shows the app has asked the server for an upload token.
		int before = Missions.missions.size(), issued = StubServer.upTokens.size();
		// Tapped without idling the main looper, so whatever the HTTP thread posts waits until
		// waitToast runs the looper, after the tokens are cleared.
		p.findViewById(R.id.ivPublish).performClick();
		// the upload token is no longer good when the photo goes up: the server turns it away
		for (int i = 0; StubServer.upTokens.size() == issued; i++) {
			assertTrue(i < 1000);
			Thread.sleep(10);
		}
		synchronized (StubServer.class) {
			StubServer.upTokens.clear();
		}
		waitToast("上传失败");
		// A failed upload stops before createMission: no mission is added and the screen stays
		// open for another try.
		assertEquals(before, Missions.missions.size());
		assertTrue(!p.isFinishing());
	}

	@Test
	public void mistakesOnTheComposeScreen() {
		PublishActivity p = compose(R.id.ivMission);
		click(p, R.id.ivPublish);
		waitToast("请先输入文字");

		click(p, R.id.addTargetContainer);
		Activity targets = follow(nextStarted(p));
		// 三年级一班 starts selected from the target extra, so this tap clears it and the receiver line
		// keeps only its prefix.
		click(row(targets, "三年级一班"), R.id.ivSelect);
		click(targets, R.id.tvNextStep);
		assertEquals("发送给：", text(p, R.id.tvReceiver));
		type(p, R.id.etMessage, "通知");
		click(p, R.id.ivPublish);
		waitToast("请先选择发布对象");

		// Five taps go past the four-photo limit, which the album screen reports with a toast.
		album(p, 5);
		waitToast("最多只能选择四张图片哦~");
	}

	@Test
	public void publishPostToAStudentWithAttachmentsAndFileBox() {
		PublishActivity p = compose(R.id.ivDynamic);
		assertEquals("普通", text(p, R.id.tvCallbackState));
		click(p, R.id.addTargetContainer);
		Activity targets = follow(nextStarted(p));
		click(row(targets, "三年级一班"), R.id.ivSelect);
		// 李明 becomes the only receiver; the server records him as target_uid 10003.
		click(row(targets, "李明"), R.id.ivSelect);
		click(targets, R.id.tvNextStep);
		assertEquals("发送给：李明,", text(p, R.id.tvReceiver));

		click(p, R.id.fujianContainer);
		Activity files = follow(nextStarted(p));
		click(row(files, "课程表.pdf"), R.id.ivSelect);
		click(row(files, "作业要求.doc"), R.id.ivSelect);
		click(files, R.id.tvNextStep);
		assertTrue(files.isFinishing());

		click(p, R.id.fileboxContainer);
		// The file-box control opens a PopupWindow rather than an activity, so it is taken from
		// the application shadow.
		PopupWindow box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(box.getContentView(), R.id.tvCreate);
		waitToast("收纳盒名称不能为空");
		((TextView) box.getContentView().findViewById(R.id.etFileboxCode)).setText("手抄报");
		click(box.getContentView(), R.id.tvCreate);
		assertEquals(3, picked(p));

		type(p, R.id.etMessage, "请交手抄报");
		int before = Missions.missions.size();
		click(p, R.id.ivPublish);
		waitFor(() -> p.isFinishing());
		Missions.Mission m = Missions.missions.get(before);
		assertEquals(0, m.need_feedback);
		assertEquals(10003, m.target_uid);
		assertEquals(2, m.attachments.size());
		assertEquals("手抄报", m.box.box_name);
	}

	@Test
	public void scheduledPostWaitsForItsTime() {
		PublishActivity p = compose(R.id.ivMission);
		type(p, R.id.etMessage, "周五春游");
		click(p, R.id.ivFixedTime);
		// getRootView reaches the whole dialog layout from the day wheel so btnSubmit can be
		// found.
		View wheels = ShadowDialog.getLatestDialog().findViewById(R.id.dayWheel).getRootView();
		((WheelView) wheels.findViewById(R.id.dayWheel)).setCurrentItem(2);
		click(wheels, R.id.btnSubmit);
		assertTrue(text(p, R.id.tvFixedTime).startsWith("已预定，时间："));
		click(p, R.id.ivPublish);
		waitFor(() -> p.isFinishing());

		String token = com.lanlelor.base.util.DBService.getToken();
		// The scheduled post is listed by plannedMission but not yet by the class's mission list.
		assertTrue(call(token, "{action:'plannedMission',class_id:'1001',page:1}").contains("周五春游"));
		assertTrue(!call(token, "{action:'classMission11',class_id:1001,mission_type:1,page:1}").contains("周五春游"));
		// Moves StubServer's clock ahead by 3 × 24 × 3600 × 1000 = 259,200,000 ms, past the chosen
		// time; finally sets it back to 0 for later tests.
		StubServer.timeShift = 3L * 24 * 3600 * 1000;
		try {
			assertTrue(call(token, "{action:'classMission11',class_id:1001,mission_type:1,page:1}").contains("周五春游"));
		} finally {
			StubServer.timeShift = 0;
		}
	}

	@Test
	public void refusedPublishSaysSoAndTheRetrySendsEachPhotoOnce() {
		// 赵老师 is an ordinary member of 三年级一班 until the class master makes him a collaborating teacher
		long zhao = loginAs("13800000002").getUid();
		PublishActivity p = compose(R.id.ivMission);
		type(p, R.id.etMessage, "下周测验");
		click(album(p, 2), R.id.btnComfirm);
		int before = Missions.missions.size();
		click(p, R.id.ivPublish);
		waitToast("只有老师可以在班级中发布");
		assertFalse(p.isFinishing());

		// A direct login call gives 13800000001's token while the app's stored user stays
		// 13800000002.
		String wang = token("13800000001");
		call(wang, "{action:'setAssistant',class_id:1001,uid:" + zhao + ",state:1}");
		try {
			click(p, R.id.ivPublish);
			waitFor(() -> p.isFinishing());
			waitToast("发布成功!");
			assertEquals(before + 1, Missions.missions.size());
			// The retry's mission holds two pictures, one for each photo picked.
			assertEquals(2, Missions.missions.get(before).pics.size());
		} finally {
			// Resets him to an ordinary member whether or not the asserts pass.
			call(wang, "{action:'setAssistant',class_id:1001,uid:" + zhao + ",state:0}");
		}
	}
}
