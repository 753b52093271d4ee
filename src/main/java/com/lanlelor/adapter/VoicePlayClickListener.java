/*
 * Click handler for one voice message. Static fields shared by every instance let only one clip
 * play at a time. A click while audio is playing first stops the current clip, and if that clip
 * was this message the click ends there. Otherwise it starts this clip, swaps in the animated
 * icon, and for received messages marks the message listened and may send a read receipt.
 * stopPlayVoice undoes all of this and refreshes the adapter. The activity must be an
 * HXChatActivity.
 */
package com.lanlelor.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.obvator.avd.HXChatActivity;
import com.obvator.avd.R;
import com.lanlelor.init.BaseActivity;

import java.io.File;

/**
 * 点击语音消息：播放，再点停止；同一时间只放一条
 */
public class VoicePlayClickListener implements View.OnClickListener {
	/**
	 * isPlaying, currentPlayListener and mediaPlayer are static and describe the single clip
	 * playing across all messages. stopPlayVoice clears them together.
	 */
	public static boolean isPlaying = false;
	public static VoicePlayClickListener currentPlayListener;
	private static MediaPlayer mediaPlayer;

	private EMMessage message;
	private ImageView voiceIconView;
	private ImageView iv_read_status;
	private BaseAdapter adapter;
	private BaseActivity activity;
	private String username;

	public VoicePlayClickListener(EMMessage message, ImageView v, ImageView iv_read_status,
			BaseAdapter adapter, BaseActivity activity, String username) {
		this.message = message;
		this.voiceIconView = v;
		this.iv_read_status = iv_read_status;
		this.adapter = adapter;
		this.activity = activity;
		this.username = username;
	}

	@Override
	public void onClick(View v) {
		if (isPlaying) {
			// The comparison is made before stopping because stopPlayVoice resets playMsgId to
			// null.
			boolean same = message.getMsgId().equals(((HXChatActivity) activity).playMsgId);
			currentPlayListener.stopPlayVoice();
			if (same) {
				return;
			}
		}
		// If the local path is missing or the file is absent, the click only shows a toast. Any
		// clip that was playing has already been stopped.
		String path = ((VoiceMessageBody) message.getBody()).getLocalUrl();
		if (path == null || !new File(path).exists()) {
			activity.showToastText("语音文件不存在");
			return;
		}
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			// On natural completion this listener stops itself. By then it is currentPlayListener,
			// so the guard in stopPlayVoice lets the call through.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlayVoice();
				}
			});
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
			activity.showToastText("语音播放失败");
			return;
		}
		// The shared state is claimed only after start has succeeded.
		isPlaying = true;
		currentPlayListener = this;
		((HXChatActivity) activity).playMsgId = message.getMsgId();
		voiceIconView.setImageResource(R.drawable.voice_anim);
		((AnimationDrawable) voiceIconView.getDrawable()).start();
		if (message.direct == EMMessage.Direct.RECEIVE) {
			message.setListened(true);
			if (iv_read_status != null) {
				iv_read_status.setVisibility(View.INVISIBLE);
			}
			// A read receipt is sent only once per message and only in one-to-one chat. isAcked is
			// set only when the call does not throw, so a failed receipt is tried again on the
			// next play.
			if (!message.isAcked && message.getChatType() == EMMessage.ChatType.Chat) {
				try {
					EMChatManager.getInstance().ackMessageRead(username, message.getMsgId());
					message.isAcked = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 只停止本条正在放的语音
	 */
	public void stopPlayVoice() {
		// Does nothing unless this instance owns current playback, so a stale listener on a reused
		// row cannot stop another message's clip.
		if (!isPlaying || currentPlayListener != this) {
			return;
		}
		if (voiceIconView.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) voiceIconView.getDrawable()).stop();
		}
		// Restores the static icon matching the message's direction.
		voiceIconView.setImageResource(message.direct == EMMessage.Direct.RECEIVE
				? R.drawable.soundthree : R.drawable.soundthree_right);
		mediaPlayer.stop();
		mediaPlayer.release();
		mediaPlayer = null;
		isPlaying = false;
		currentPlayListener = null;
		((HXChatActivity) activity).playMsgId = null;
		// The adapter is refreshed so the rows redraw from the message state, for example the
		// cleared read dot.
		adapter.notifyDataSetChanged();
	}
}
