/*
 * Runs a one-to-one chat screen on the easemob chat SDK. onCreate builds a MessageAdapter for the
 * other user. Text, camera or album images and recorded voice each become an EMMessage passed to
 * send, which sets the recipient, adds the message to the local conversation and refreshes the
 * list. The camera path and the recorder stay in fields across the camera round trip and across
 * the two voice button taps. onPause stops playback and finishes any running recording, which
 * sends it.
 */
package com.obvator.avd;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.lanlelor.adapter.MessageAdapter;
import com.lanlelor.adapter.VoicePlayClickListener;
import com.lanlelor.base.util.FileUtil;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.init.BaseActivity;

import java.io.File;

/**
 * 环信单聊：文字、图片、语音。extras: chatType, HxId(对方环信id), nick
 */
public class HXChatActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes that onActivityResult uses to tell camera results from album results.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;
	// 正在播放的语音消息id，由VoicePlayClickListener设置
	public String playMsgId;
	private String toChatUsername;
	private ListView listView;
	private EditText etContent;
	private TextView btnVoice;
	private MessageAdapter adapter;
	private Dialog selectPhotoDialog;
	/**
	 * File the camera is told to write to; onActivityResult reads it back.
	 */
	private String cameraPath;
	/**
	 * Non-null while a recording runs; the voice button and onPause test it.
	 */
	private MediaRecorder recorder;
	private File voiceFile;
	/**
	 * elapsedRealtime at the start of recording, used to get the voice length in seconds.
	 */
	private long recordStart;

	@Override
	protected String getActivityName() {
		return "HXChatActivity";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hx_chat_activity);
		toChatUsername = getIntent().getStringExtra("HxId");
		String nick = getIntent().getStringExtra("nick");
		((TextView) findViewById(R.id.tvTitle)).setText(StringUtil.formatString(nick));
		listView = (ListView) findViewById(R.id.listView);
		etContent = (EditText) findViewById(R.id.etContent);
		btnVoice = (TextView) findViewById(R.id.btnVoice);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.btnSend).setOnClickListener(this);
		findViewById(R.id.btnPhoto).setOnClickListener(this);
		btnVoice.setOnClickListener(this);
		adapter = new MessageAdapter(this, toChatUsername, nick,
				getIntent().getIntExtra("chatType", 1));
		listView.setAdapter(adapter);
	}

	/**
	 * LoadImageTask calls this to refresh the list after a thumbnail loads.
	 */
	public ListView getListView() {
		return listView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 显示离开期间收到的消息并标为已读
		adapter.refreshSelectLast();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any voice playback before the screen goes to the background.
		if (VoicePlayClickListener.isPlaying) {
			VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}
		if (recorder != null) {
			// Stopping here also sends what was recorded, or discards it if it is too short.
			stopRecord();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btnSend:
			String text = etContent.getText().toString();
			// Blank text is refused; non-blank text is sent as typed, without trimming.
			if (StringUtil.isBlank(text)) {
				showToastText("消息内容不能为空");
				return;
			}
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.addBody(new TextMessageBody(text));
			send(message);
			etContent.setText("");
			break;
		case R.id.btnPhoto:
			View view = View.inflate(this, R.layout.select_photo_container, null);
			view.findViewById(R.id.takePhoto).setOnClickListener(this);
			view.findViewById(R.id.btnSelectFromAlbum).setOnClickListener(this);
			view.findViewById(R.id.cancleSelected).setOnClickListener(this);
			// A new dialog is built on each tap, and selectPhotoDialog points at the latest one.
			selectPhotoDialog = new Dialog(this);
			selectPhotoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			selectPhotoDialog.setContentView(view);
			selectPhotoDialog.getWindow().setGravity(Gravity.BOTTOM);
			selectPhotoDialog.show();
			break;
		case R.id.takePhoto:
			selectPhotoDialog.dismiss();
			cameraPath = FileUtil.checkAndMkdirs(FileUtil.DEFAULT_CACHE_FOLDER) + "chat"
					+ System.currentTimeMillis() + ".jpg";
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The full-size photo is written to cameraPath instead of coming back in the result
			// Intent.
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
			startActivityForResult(camera, REQUEST_CAMERA);
			break;
		case R.id.btnSelectFromAlbum:
			selectPhotoDialog.dismiss();
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
			break;
		case R.id.cancleSelected:
			selectPhotoDialog.dismiss();
			break;
		case R.id.btnVoice:
			// One button toggles: the first tap starts recording, the second stops it and sends.
			if (recorder == null) {
				startRecord();
			} else {
				stopRecord();
			}
			break;
		}
	}

	/**
	 * 文字和图片在这里发送；语音消息由MessageAdapter在首次显示时发送
	 */
	private void send(EMMessage message) {
		message.setReceipt(toChatUsername);
		// Added to the local conversation first so the refresh below shows it at once.
		EMChatManager.getInstance().getConversation(toChatUsername).addMessage(message);
		if (message.getType() != EMMessage.Type.VOICE) {
			adapter.sendMsgInBackground(message);
		}
		adapter.refreshSelectLast();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		// If no camera path was set or the album returned no Uri, path stays null and the toast
		// below is shown.
		if (requestCode == REQUEST_CAMERA) {
			path = cameraPath;
		} else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
			path = getPath(data.getData());
		}
		if (path == null || !new File(path).exists()) {
			showToastText("找不到图片");
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		message.addBody(new ImageMessageBody(new File(path)));
		send(message);
	}

	// 相册返回content://或file://
	private String getPath(Uri uri) {
		if (!"content".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	private void startRecord() {
		voiceFile = new File(FileUtil.checkAndMkdirs(FileUtil.DEFAULT_CACHE_FOLDER), "voice"
				+ System.currentTimeMillis() + ".amr");
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setOutputFile(voiceFile.getPath());
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.prepare();
			recorder.start();
			// Taken after start so the measured length covers only recording time.
			recordStart = SystemClock.elapsedRealtime();
			btnVoice.setText("停止录音");
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the recorder is freed and nulled so the next tap starts afresh.
			recorder.release();
			recorder = null;
			showToastText("录音失败");
		}
	}

	// 结束录音，录到的文件作为语音消息发出
	private void stopRecord() {
		// Measured before stop and truncated, so 1999 ms counts as 1 second and 900 ms as 0.
		int seconds = (int) ((SystemClock.elapsedRealtime() - recordStart) / 1000);
		try {
			// stop can throw when nothing was captured; the error is printed and cleanup still
			// runs.
			recorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		recorder.release();
		recorder = null;
		btnVoice.setText("录音");
		// Recordings under one second or with empty files are deleted instead of sent.
		if (seconds < 1 || voiceFile.length() == 0) {
			voiceFile.delete();
			showToastText("录音时间太短");
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
		message.addBody(new VoiceMessageBody(voiceFile, seconds));
		send(message);
	}
}
