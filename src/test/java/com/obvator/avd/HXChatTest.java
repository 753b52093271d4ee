/*
 * Exercises the one-to-one IM chat screen under Robolectric. Two freshly registered teachers log
 * in one after the other, and the chat is opened with the extras the member lists pass. A text, an
 * album photo and a recording are then sent through the UI. Tests check the rendered rows, message
 * status in the chat SDK, what the peer sees after the login switches (unread counts, read acks,
 * photo and voice playback), that playback survives a list refresh, that a too-short recording is
 * dropped, and that the big-image screen loads or reports failure. The main looper is advanced by
 * hand, so posted work only runs in idle or explicit idleFor calls.
 */
package com.obvator.avd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.lanlelor.adapter.ChatHistoryAdapter;
import com.lanlelor.adapter.VoicePlayClickListener;
import com.lanlelor.entity.UserEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class HXChatTest extends AppTest {

	/** Opens the thread as the member lists do. */
	static HXChatActivity open(UserEntity peer) {
		// chatType 1 is paired with the peer's HX user name and display name. The title bar is
		// later expected to show that display name.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HXChatActivity.class);
		intent.putExtra("chatType", 1).putExtra("HxId", peer.getHx_username()).putExtra("nick", peer.getTruename());
		HXChatActivity chat = start(HXChatActivity.class, intent);
		// Running the posted main-looper work lets the initial message load and list layout finish
		// before callers read rows.
		idle();
		return chat;
	}

	static void idle() {
		// Advances the paused main looper's clock by 100 ms and runs every task that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static View row(HXChatActivity chat, int position) {
		ListView list = chat.getListView();
		// getChildAt only counts views on screen, so the adapter position is shifted by the first
		// visible one. A row that isn't laid out gives null, which is why sendThree checks for
		// null before using it.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Sends a text, an album photo and a 3 s recording as a user does. */
	static void sendThree(HXChatActivity chat) throws Exception {
		type(chat, R.id.etContent, "明天带作业本");
		click(chat, R.id.btnSend);

		// The app's placeholder drawable is copied to a temp file, so the album pick hands back a
		// real, readable PNG.
		File photo = File.createTempFile("photo", ".png");
		Files.copy(Paths.get("src/main/res/drawable/ph_image.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		click(chat, R.id.btnPhoto);
		clickDialog(R.id.btnSelectFromAlbum);
		// Choosing the album must start an ACTION_PICK for a result. The result is then fed back
		// with the temp file's URI as the picked image.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		click(chat, R.id.btnVoice);
		// The recorder is read from the activity's private field. Its shadow's output path is
		// written with bytes spelling an AMR header, so the file sent is not empty.
		MediaRecorder recorder = ReflectionHelpers.getField(chat, "recorder");
		FileOutputStream out = new FileOutputStream(shadowOf(recorder).getOutputPath());
		out.write(new byte[] { '#', '!', 'A', 'M', 'R', '\n', 0 });
		out.close();
		// Three seconds of looper time pass between start and stop, so the row later shows a
		// length of 3". In tooShortRecordingIsNotSent no time passes, and nothing is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		click(chat, R.id.btnVoice);
		// The photo row's image becomes a BitmapDrawable only once it has loaded. That is taken as
		// the point when all three sends are on screen.
		waitFor(() -> row(chat, 1) != null && ((ImageView) row(chat, 1).findViewById(R.id.imgContent)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void sendTextPhotoAndVoice() throws Exception {
		UserEntity peer = loginAs(register(1, "刘老师"));
		loginAs(register(1, "张老师"));
		HXChatActivity chat = open(peer);
		assertEquals("刘老师", text(chat.getWindow().getDecorView(), R.id.tvTitle));
		// An empty send shows a toast and adds no row, so the three messages later sit at
		// positions 0, 1 and 2.
		click(chat, R.id.btnSend);
		waitToast("消息内容不能为空");

		sendThree(chat);
		assertEquals("明天带作业本", text(row(chat, 0), R.id.txtContent));
		assertEquals(View.VISIBLE, row(chat, 1).findViewById(R.id.imgContainer).getVisibility());
		assertEquals("3\"", text(row(chat, 2), R.id.tvRecordLength));
		assertEquals("我", text(row(chat, 2), R.id.tvName));
		// Each message in the SDK conversation keyed by the peer's HX name must have reached
		// SUCCESS.
		for (EMMessage m : EMChatManager.getInstance().getConversation(peer.getHx_username()).getAllMessages()) {
			assertEquals(EMMessage.Status.SUCCESS, m.status);
		}
	}

	@Test
	public void peerReadsAndAnswers() throws Exception {
		UserEntity peer = loginAs(register(1, "周老师"));
		UserEntity me = loginAs(register(1, "吴老师"));
		HXChatActivity chat = open(peer);
		sendThree(chat);
		chat.finish();

		// the peer's conversation list: name from the server, 3 unread
		loginAs(peer.getMobile());
		// The peer's conversation is keyed by the sender's HX name. The history adapter is built
		// on a bare host activity to render one row as the conversation list would.
		EMConversation c = EMChatManager.getInstance().getConversation(me.getHx_username());
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		View item = new ChatHistoryAdapter(host, Arrays.asList(c)).getView(0, null, new FrameLayout(host));
		// The name is fetched from the server, so the row's name field only fills in later.
		waitFor(() -> "吴老师".equals(text(item, R.id.tvName)));
		assertEquals("[语音]", text(item, R.id.tvLastMsg));
		// Three messages have been sent and none opened, so 3 are unread. Opening the chat below
		// must bring the conversation's count to 0.
		assertEquals(3, EMChatManager.getInstance().getUnreadMsgsCount());

		HXChatActivity peerChat = open(me);
		assertEquals(0, c.getUnreadMsgCount());
		assertEquals("吴老师", text(row(peerChat, 0), R.id.tvName));
		assertEquals("明天带作业本", text(row(peerChat, 0), R.id.txtContent));
		waitFor(() -> ((ImageView) row(peerChat, 1).findViewById(R.id.imgContent)).getDrawable() instanceof BitmapDrawable);
		row(peerChat, 1).findViewById(R.id.imgContent).performClick();
		ShowBigImage big = follow(nextStarted(peerChat));
		assertTrue(((ImageView) big.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);

		// the voice plays from the sender's file, and counts as listened
		EMMessage voice = c.getLastMessage();
		// Registering a 3000 ms clip for the voice's local file gives the shadow player something
		// to prepare and play.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((VoiceMessageBody) voice.getBody()).getLocalUrl()),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		row(peerChat, 2).performClick();
		assertTrue(((ImageView) row(peerChat, 2).findViewById(R.id.ivVoiceAnim)).getDrawable() instanceof AnimationDrawable);
		assertTrue(voice.isListened());

		type(peerChat, R.id.etContent, "收到");
		click(peerChat, R.id.btnSend);
		// Logging back in as the sender makes the peer's "收到" reply the one unread message counted
		// below.
		loginAs(me.getMobile());
		// read acks: the photo was opened and the voice played
		List<EMMessage> mine = EMChatManager.getInstance().getConversation(peer.getHx_username()).getAllMessages();
		assertTrue(mine.get(1).isAcked && mine.get(2).isAcked);
		assertEquals(1, EMChatManager.getInstance().getUnreadMsgsCount());
		HXChatActivity back = open(peer);
		// row() returns null for rows that aren't laid out. The list is therefore moved and the
		// looper idled before the reply at position 3 is read.
		back.getListView().setSelection(3); // scrolls down
		idle();
		assertEquals("收到", text(row(back, 3), R.id.txtContent));
		assertEquals("周老师", text(row(back, 3), R.id.tvName));
	}

	@Test
	public void voiceGoesOnWhenTheListRefreshes() throws Exception {
		UserEntity peer = loginAs(register(1, "钱老师"));
		loginAs(register(1, "冯老师"));
		HXChatActivity chat = open(peer);
		sendThree(chat);
		VoiceMessageBody voice = (VoiceMessageBody) EMChatManager.getInstance().getConversation(peer.getHx_username()).getLastMessage().getBody();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getLocalUrl()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Playback starts, and the next send refreshes the list. The voice must keep playing and
		// its row must keep the animation.
		row(chat, 2).performClick();
		type(chat, R.id.etContent, "听到了吗");
		click(chat, R.id.btnSend);
		idle();
		assertTrue(VoicePlayClickListener.isPlaying);
		assertTrue(((ImageView) row(chat, 2).findViewById(R.id.ivVoiceAnim)).getDrawable() instanceof AnimationDrawable);
		// the row scrolled away and back gets a new view
		View back = chat.getListView().getAdapter().getView(2, null, chat.getListView());
		assertTrue(((ImageView) back.findViewById(R.id.ivVoiceAnim)).getDrawable() instanceof AnimationDrawable);
		// A second click on the playing row stops it and clears the static isPlaying flag.
		row(chat, 2).performClick();
		assertFalse(VoicePlayClickListener.isPlaying);
	}

	@Test
	public void tooShortRecordingIsNotSent() {
		UserEntity peer = loginAs(register(1, "郑老师"));
		loginAs(register(1, "孙老师"));
		HXChatActivity chat = open(peer);
		// The first click starts recording and relabels the button. Stopping with no looper time
		// passed must give the too-short toast and leave the conversation empty.
		click(chat, R.id.btnVoice);
		assertEquals("停止录音", text(chat.getWindow().getDecorView(), R.id.btnVoice));
		click(chat, R.id.btnVoice);
		waitToast("录音时间太短");
		assertEquals(0, EMChatManager.getInstance().getConversation(peer.getHx_username()).getMsgCount());
	}

	@Test
	public void bigImageIsDownloadedFromItsRemotePath() throws Exception {
		File remote = File.createTempFile("remote", ".png");
		Files.copy(Paths.get("src/main/res/drawable/ph_image.png"), remote.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// remotepath points at a local temp copy of the placeholder PNG, so the screen can load it
		// into a bitmap.
		Intent intent = new Intent().putExtra("secret", "s").putExtra("remotepath", remote.getPath());
		ShowBigImage big = start(ShowBigImage.class, intent);
		assertTrue(((ImageView) big.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
		// The same path with an extra character doesn't exist, which must end in the load-failure
		// toast.
		start(ShowBigImage.class, intent.putExtra("remotepath", remote.getPath() + "x"));
		waitToast("图片加载失败");
	}
}
