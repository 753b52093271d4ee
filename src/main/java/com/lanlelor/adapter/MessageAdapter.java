/*
 * Binds the messages of one chat conversation to a list, using one row layout for the other
 * party's messages and one for the user's own. Each row shows text, an image or a voice clip.
 * refreshList copies the conversation's messages into the adapter's list on a posted runnable and
 * redraws. getView then reuses or inflates a holder, sets the date header, and passes image and
 * voice rows to handleImageMessage and handleVoiceMessage. Voice messages not yet sent go out
 * through sendMsgInBackground, whose callbacks reach updateSendedView. The list starts empty, and
 * the constructor requires the context to be a BaseActivity.
 */
package com.lanlelor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatuidemo.utils.DateUtils;
import com.easemob.chatuidemo.utils.ImageCache;
import com.easemob.chatuidemo.utils.ImageUtils;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.easemob.util.EMLog;
import com.obvator.avd.HXChatActivity;
import com.obvator.avd.R;
import com.obvator.avd.ShowBigImage;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.init.BaseActivity;
import com.lanlelor.init.MyApplication;
import com.lanlelor.task.LoadImageTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

	/**
	 * Passed as the remote directory when a sent image's local file is missing, so the viewer gets
	 * a path to fetch from instead of none.
	 */
	public static final String IMAGE_DIR = "chat/image/";
	public VoicePlayClickListener voicePlayClickListener;

	/**
	 * The six view types must stay in the range 0 to 5, below the count of 6 returned by
	 * getViewTypeCount, or the ListView's view recycling fails.
	 */
	private static final int MESSAGE_TYPE_RECV_TXT = 0;
	private static final int MESSAGE_TYPE_SENT_TXT = 1;
	private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
	private static final int MESSAGE_TYPE_RECV_IMAGE = 3;
	private static final int MESSAGE_TYPE_SENT_VOICE = 4;
	private static final int MESSAGE_TYPE_RECV_VOICE = 5;

	private Context context;
	/**
	 * Filled only by refreshList; until then getCount returns 0 and no rows are drawn.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private String username;
	private BaseActivity activity;
	/**
	 * Looked up once by username in the constructor and later reread by refreshList.
	 */
	private EMConversation conversation;
	private String nick;

	public MessageAdapter(Context context, String username, String nick,
			int chatType) {
		this.username = username;
		this.context = context;
		activity = (BaseActivity) context;
		conversation = EMChatManager.getInstance().getConversation(username);
		this.nick = nick;
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int i) {
		return messages.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getViewTypeCount() {
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		// Any type other than TXT or IMAGE falls through to the voice types, so direction alone
		// decides between the last two codes.
		EMMessage emMessage = messages.get(position);
		if (emMessage == null) {
			return -1;
		}

		if (emMessage.getType() == EMMessage.Type.TXT) {
			return emMessage.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_TXT
					: MESSAGE_TYPE_SENT_TXT;
		}

		if (emMessage.getType() == EMMessage.Type.IMAGE) {
			return emMessage.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_IMAGE
					: MESSAGE_TYPE_SENT_IMAGE;

		}

		return emMessage.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE
				: MESSAGE_TYPE_SENT_VOICE;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		try {
			EMMessage message = messages.get(position);
			// The three receive types share the other-party layout, and the three sent types share
			// the user's layout. Because the ListView recycles views per view type, a recycled
			// convertView here always carries the matching holder class in its tag.
			if (getItemViewType(position) == MESSAGE_TYPE_RECV_TXT
					|| getItemViewType(position) == MESSAGE_TYPE_RECV_IMAGE
					|| getItemViewType(position) == MESSAGE_TYPE_RECV_VOICE) {
				// 他人的信息
				OHolder holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.message_from_other_item, null);
					holder = new OHolder(convertView);
					convertView.setTag(holder);
				} else {
					holder = (OHolder) convertView.getTag();
				}

				holder.tvName.setText(StringUtil.formatString(nick));
				if (position != 0 && messages.get(position - 1) != null
						&& messages.get(position).getMsgTime() != 0) {// 不是第一条
					DateUtils.isShowDate(messages.get(position - 1), message);
				}

				// Only the last row shows downView. A recycled row must have it hidden again, so
				// both branches set it.
				if (position == messages.size() - 1) {
					holder.downView.setVisibility(View.VISIBLE);
				} else {
					holder.downView.setVisibility(View.GONE);
				}

				holder.tvTime.setText(DateUtils.getTimestampString(new Date(
						message.getMsgTime())));

				// The first row always gets a date header. Later rows ask DateUtils.isShowTime
				// whether enough separates them from the previous message.
				boolean isShow = true;
				if (position == 0) {
				} else if (messages.get(position - 1) != null
						&& messages.get(position).getMsgTime() != 0) {
					isShow = DateUtils.isShowTime(messages.get(position - 1),
							message);
				}

				if (isShow) {
					holder.dateContainer.setVisibility(View.VISIBLE);
					// The header text is the date followed directly by the timestamp string of the
					// same message time.
					holder.tvDate.setText(DateUtils.getDate(message
							.getMsgTime())
							+ DateUtils.getTimestampString(new Date(message
									.getMsgTime())));
				} else {
					holder.dateContainer.setVisibility(View.GONE);
				}

				// Every branch sets all three content areas, because a recycled row may still show
				// the image or voice area of an earlier message.
				if (getItemViewType(position) == MESSAGE_TYPE_RECV_TXT) {
					holder.imgContainer.setVisibility(View.GONE);
					holder.txtContent.setVisibility(View.VISIBLE);
					TextMessageBody txtBody = (TextMessageBody) message
							.getBody();
					Spannable span = SmileUtils.getSmiledText(context,
							txtBody.getMessage());
					holder.txtContent.setText(span, TextView.BufferType.SPANNABLE);
					holder.recordContainer.setVisibility(View.GONE);
				} else if (getItemViewType(position) == MESSAGE_TYPE_RECV_IMAGE) {
					holder.imgContainer.setVisibility(View.VISIBLE);
					holder.txtContent.setVisibility(View.GONE);
					holder.recordContainer.setVisibility(View.GONE);
					handleImageMessage(message, holder.imgContent, position,
							convertView);
				} else {
					holder.imgContainer.setVisibility(View.GONE);
					holder.txtContent.setVisibility(View.GONE);
					holder.recordContainer.setVisibility(View.VISIBLE);
					handleVoiceMessage(message, holder.ivVoiceAnim,
							holder.tvRecordLength, position, convertView,
							holder.recordContainer);
				}
			} else {
				// 自己的信息
				MHolder mHolder;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.message_from_me_item, null);
					mHolder = new MHolder(convertView);
					convertView.setTag(mHolder);
				} else {
					mHolder = (MHolder) convertView.getTag();
				}

				// Own rows show a fixed label in place of the nick used for the other party.
				mHolder.tvName.setText("我");

				if (position == messages.size() - 1) {
					mHolder.downView.setVisibility(View.VISIBLE);
				} else {
					mHolder.downView.setVisibility(View.GONE);
				}

				if (position != 0 && messages.get(position - 1) != null
						&& messages.get(position).getMsgTime() != 0) {// 不是第一条
					DateUtils.isShowDate(messages.get(position - 1), message);
				}

				mHolder.tvTime.setText(DateUtils.getTimestampString(new Date(
						message.getMsgTime())));

				// Same header rule as for received rows, except that here the previous message's
				// time must be non-zero before isShowTime is asked.
				boolean isShow = true;
				if (position == 0) {
				} else if (messages.get(position - 1) != null
						&& messages.get(position - 1).getMsgTime() != 0) {
					isShow = DateUtils.isShowTime(messages.get(position - 1),
							message);
				}

				if (isShow) {
					mHolder.dateContainer.setVisibility(View.VISIBLE);
					mHolder.tvDate.setText(DateUtils.getDate(message
							.getMsgTime())
							+ DateUtils.getTimestampString(new Date(message
									.getMsgTime())));
				} else {
					mHolder.dateContainer.setVisibility(View.GONE);
				}

				if (getItemViewType(position) == MESSAGE_TYPE_SENT_TXT) {// 文字
					mHolder.imgContainer.setVisibility(View.GONE);
					mHolder.txtContent.setVisibility(View.VISIBLE);
					TextMessageBody txtBody = (TextMessageBody) message
							.getBody();
					Spannable span = SmileUtils.getSmiledText(context,
							txtBody.getMessage());
					mHolder.txtContent.setText(span, TextView.BufferType.SPANNABLE);
					mHolder.recordContainer.setVisibility(View.GONE);
				} else if (getItemViewType(position) == MESSAGE_TYPE_SENT_IMAGE) {// 图片
					mHolder.imgContainer.setVisibility(View.VISIBLE);
					mHolder.txtContent.setVisibility(View.GONE);
					mHolder.recordContainer.setVisibility(View.GONE);
					handleImageMessage(message, mHolder.imgContent, position,
							convertView);
				} else {// 音频
					mHolder.imgContainer.setVisibility(View.GONE);
					mHolder.txtContent.setVisibility(View.GONE);
					mHolder.recordContainer.setVisibility(View.VISIBLE);
					handleVoiceMessage(message, mHolder.ivVoiceAnim,
							mHolder.tvRecordLength, position, convertView,
							mHolder.recordContainer);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// If an exception was caught, the view is returned in whatever state binding reached.
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row of the user's layout. Built once per inflation,
	 * it also sizes the image view through setParam.
	 */
	class MHolder {
		TextView tvName;
		TextView tvTime;
		TextView txtContent;
		ImageView imgContent;
		View recordContainer;
		ImageView ivVoiceAnim;
		TextView tvRecordLength;
		View dateContainer;
		TextView tvDate;
		View userNameContainer;
		View downView;
		View imgContainer;

		public MHolder(View v) {
			tvName = (TextView) v.findViewById(R.id.tvName);
			tvTime = (TextView) v.findViewById(R.id.tvTime);
			txtContent = (TextView) v.findViewById(R.id.txtContent);
			imgContent = (ImageView) v.findViewById(R.id.imgContent);
			recordContainer = v.findViewById(R.id.recordContainer);
			ivVoiceAnim = (ImageView) v.findViewById(R.id.ivVoiceAnim);
			tvRecordLength = (TextView) v.findViewById(R.id.tvRecordLength);
			dateContainer = v.findViewById(R.id.dateContainer);
			tvDate = (TextView) v.findViewById(R.id.tvDate);
			userNameContainer = v.findViewById(R.id.userNameContainer);
			downView = v.findViewById(R.id.downView);
			imgContainer = v.findViewById(R.id.imgContainer);
			setParam(imgContent);

		}

	}

	/**
	 * Same lookups as MHolder, but on the other party's row layout.
	 */
	class OHolder {
		TextView tvName;
		TextView tvTime;
		TextView txtContent;
		ImageView imgContent;
		View recordContainer;
		ImageView ivVoiceAnim;
		TextView tvRecordLength;
		View dateContainer;
		TextView tvDate;
		View userNameContainer;
		View downView;
		View imgContainer;

		public OHolder(View v) {
			tvName = (TextView) v.findViewById(R.id.tvName);
			tvTime = (TextView) v.findViewById(R.id.tvTime);
			txtContent = (TextView) v.findViewById(R.id.txtContent);
			imgContent = (ImageView) v.findViewById(R.id.imgContent);
			recordContainer = v.findViewById(R.id.recordContainer);
			ivVoiceAnim = (ImageView) v.findViewById(R.id.ivVoiceAnim);
			tvRecordLength = (TextView) v.findViewById(R.id.tvRecordLength);
			dateContainer = v.findViewById(R.id.dateContainer);
			tvDate = (TextView) v.findViewById(R.id.tvDate);
			userNameContainer = v.findViewById(R.id.userNameContainer);
			downView = v.findViewById(R.id.downView);
			imgContainer = v.findViewById(R.id.imgContainer);
			setParam(imgContent);

		}
	}

	/**
	 * Scales the voice bubble with the clip length: 2 or less gets a fifth of the screen width, 60
	 * or more gets two thirds, and lengths between add a fixed step each. With a 1080 wide screen,
	 * min is 216, max is 720 and the step is (720 - 216) / 60 = 8 by integer division. A length of
	 * 10 then gives 216 + 8 * 8 = 280, and a length of 59 gives 672 before the cap of 720 applies
	 * at 60.
	 */
	private void setVoiceContainerParam(View v, int time) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v
				.getLayoutParams();
		final int min = MyApplication.screenSize.x / 5;
		final int max = MyApplication.screenSize.x * 2 / 3;
		int m = (max - min) / 60;
		if (time <= 2) {
			lp.width = min;
		} else if (time >= 60) {
			lp.width = max;
		} else {
			lp.width = min + ((time - 2) * m);
		}
		v.setLayoutParams(lp);

	}

	private void handleVoiceMessage(EMMessage message, ImageView iv_voice,
			final TextView tv_length, int position, View convertView,
			View recordContainer) {
		VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
		final int len = voiceBody.getLength();
		// The width is set before the length check, so a zero length still gets the minimum
		// bubble.
		setVoiceContainerParam(recordContainer, len);
		if (len > 0) {
			// A length of 7 is shown as 7 followed by a double quote mark. For zero or less the
			// label is made INVISIBLE rather than GONE, so it keeps its space in the row.
			tv_length.setText(voiceBody.getLength() + "\"");
			tv_length.setVisibility(View.VISIBLE);
		} else {
			tv_length.setVisibility(View.INVISIBLE);
		}

		// The field holds only the listener of the most recently bound voice row. A clip that plays
		// goes on when rows are bound again; its playMsgId keeps its animation below.
		voicePlayClickListener = new VoicePlayClickListener(message, iv_voice,
				null, this, activity, username);
		convertView.setOnClickListener(voicePlayClickListener);
		// The long click is consumed and does nothing, so a long press on the icon does not also
		// start the row's click.
		iv_voice.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		// The animation is resumed only for the message the activity is currently playing, also in
		// a new or recycled view. This assumes the activity is an HXChatActivity. Otherwise the
		// static icon is set, which also clears a recycled row's running animation.
		if (((HXChatActivity) activity).playMsgId != null
				&& ((HXChatActivity) activity).playMsgId.equals(message
						.getMsgId()) && VoicePlayClickListener.isPlaying) {
			iv_voice.setImageResource(R.drawable.voice_anim);
			AnimationDrawable voiceAnimation = (AnimationDrawable) iv_voice
					.getDrawable();
			voiceAnimation.start();
		} else {
			if (message.direct == EMMessage.Direct.RECEIVE) {
				iv_voice.setImageResource(R.drawable.soundthree);
			} else {
				iv_voice.setImageResource(R.drawable.soundthree_right);
			}
		}

		if (message.direct == EMMessage.Direct.RECEIVE) {
			message.isListened();
			// While a received voice file is still downloading, a callback is set so the list
			// redraws on the UI thread once the download succeeds and the row can be bound again.
			if (message.status == EMMessage.Status.INPROGRESS) {
				FileMessageBody fileMessageBody = (FileMessageBody) message
						.getBody();
				fileMessageBody.setDownloadCallback(new EMCallBack() {

					@Override
					public void onSuccess() {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								notifyDataSetChanged();
							}
						});

					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String error) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
							}
						});
					}
				});
			}
		} else {
			// 只有新建的消息需要发送
			if (message.status != EMMessage.Status.SUCCESS
					&& message.status != EMMessage.Status.FAIL
					&& message.status != EMMessage.Status.INPROGRESS) {
				sendMsgInBackground(message);
			}
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param message
	 */
	public void sendMsgInBackground(final EMMessage message) {
		// Success and error both lead to updateSendedView, so the row is redrawn either way and
		// only a failure adds a toast.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				updateSendedView(message);
			}

			@Override
			public void onError(int code, String error) {
				updateSendedView(message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}

		});
	}

	/**
	 * 更新ui上消息发送状态
	 * 
	 * @param message
	 */
	private void updateSendedView(final EMMessage message) {
		// The send callbacks may run off the UI thread, so the toast and the redraw are posted to
		// the activity's UI thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The toast text is the send-failure string followed by a reason chosen by error
				// code. Codes other than the two checked here get the connection-failure text.
				if (message.status == EMMessage.Status.FAIL) {
					if (message.getError() == -2001) {// 包含非法字符，拒接发送
						Toast toast = Toast.makeText(
								activity,
								activity.getString(R.string.send_fail)
										+ activity
												.getString(R.string.error_send_invalid_content),
								Toast.LENGTH_SHORT);
						toast.show();
					} else if (message.getError() == -2000) { // 没有在群内，拒接发送
						Toast toast = Toast.makeText(
								activity,
								activity.getString(R.string.send_fail)
										+ activity
												.getString(R.string.error_send_not_in_the_group),
								Toast.LENGTH_SHORT);
						toast.show();
					} else {
						Toast toast = Toast.makeText(
								activity,
								activity.getString(R.string.send_fail)
										+ activity
												.getString(R.string.connect_failuer_toast),
								Toast.LENGTH_SHORT);
						toast.show();
					}
				}

				notifyDataSetChanged();
			}
		});
	}

	private void handleImageMessage(EMMessage message, ImageView iv,
			int position, View convertView) {
		// A received image first gets the placeholder in both branches, so a recycled row never
		// shows the previous message's picture.
		if (message.direct == EMMessage.Direct.RECEIVE) {// 接收
			if (message.status == EMMessage.Status.INPROGRESS) {
				// 正在接收图片
				iv.setImageResource(R.drawable.album_defalut);
			} else {
				iv.setImageResource(R.drawable.album_defalut);
				ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
				// Loading starts only once the body has a local URL. The thumbnail path comes from
				// the thumbnail URL, or from the full remote URL when the thumbnail URL is empty.
				if (imgBody.getLocalUrl() != null) {
					String remotePath = imgBody.getRemoteUrl();
					String filePath = ImageUtils.getImagePath(remotePath);
					String thumbRemoteUrl = imgBody.getThumbnailUrl();
					if (TextUtils.isEmpty(thumbRemoteUrl)
							&& !TextUtils.isEmpty(remotePath)) {
						thumbRemoteUrl = remotePath;
					}
					String thumbnailPath = ImageUtils
							.getThumbnailImagePath(thumbRemoteUrl);
					showImageView(thumbnailPath, iv, filePath,
							imgBody.getRemoteUrl(), message);
				}
			}
			return;
		}

		// 发送的消息
		ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
		// For a sent image, the local file serves as both the thumbnail source and the full-size
		// image. The remote directory stays null while the file exists and becomes IMAGE_DIR once
		// it is gone.
		String filePath = imgBody.getLocalUrl();
		if (filePath != null && new File(filePath).exists()) {
			showImageView(ImageUtils.getThumbnailImagePath(filePath), iv,
					filePath, null, message);
		} else {
			showImageView(ImageUtils.getThumbnailImagePath(filePath), iv,
					filePath, IMAGE_DIR, message);
		}

	}

	/**
	 * load image into image view
	 * 
	 * @param thumbernailPath
	 * @param iview
	 * @return always true
	 */
	private boolean showImageView(final String thumbernailPath,
			final ImageView iview, final String localFullSizePath,
			String remoteDir, final EMMessage message) {
		// The remote directory is copied into a final local so the click listener below can read
		// it.
		final String remotepath = remoteDir;
		EMLog.d("###", "local = " + localFullSizePath + " remote: "
				+ remotepath);
		// first check if the thumbnail image already loaded into cache
		Bitmap bitmap = ImageCache.getInstance().get(thumbernailPath);
		// On a cache hit the bitmap is set and a click listener is attached right here. On a miss,
		// LoadImageTask receives the same paths, chat type, view and message and takes over
		// loading.
		if (bitmap != null) {
			// thumbnail image is already loaded, reuse the drawable
			iview.setImageBitmap(bitmap);
			iview.setClickable(true);
			iview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ShowBigImage.class);
					File file = new File(localFullSizePath);
					// The viewer gets a file URI when the full-size image is on disk. Otherwise it
					// gets the body's secret and the remote path so it can fetch the image itself.
					if (file.exists()) {
						Uri uri = Uri.fromFile(file);
						intent.putExtra("uri", uri);
					} else {
						// The local full size pic does not exist yet,
						// pass what is needed to fetch it remotely
						ImageMessageBody body = (ImageMessageBody) message
								.getBody();
						intent.putExtra("secret", body.getSecret());
						intent.putExtra("remotepath", remotepath);
					}
					// A read acknowledgement is sent only for received one-to-one messages that
					// have not been acked yet. isAcked is set only after the call returns, so a
					// failed ack is tried again on the next tap, and a successful one is not
					// repeated.
					if (message != null
							&& message.direct == EMMessage.Direct.RECEIVE
							&& !message.isAcked
							&& message.getChatType() != EMMessage.ChatType.GroupChat
							&& message.getChatType() != EMMessage.ChatType.ChatRoom) {
						try {
							EMChatManager.getInstance().ackMessageRead(
									message.getFrom(), message.getMsgId());
							message.isAcked = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					activity.startActivity(intent);
				}
			});
			return true;
		} else {
			new LoadImageTask().execute(thumbernailPath, localFullSizePath,
					remotepath, message.getChatType(), iview, activity, message);
			return true;
		}

	}

	public void refreshList() {
		// The Handler belongs to the calling thread's looper, so the list is replaced on a later
		// pass of that looper, not during this call.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				// The list is cleared and refilled from the conversation's full message list, so
				// messages added or removed there since the last refresh are picked up.
				messages.clear();
				messages.addAll(conversation.getAllMessages());
				for (int i = 0; i < messages.size(); i++) {
					conversation.getMessage(i);
				}
				notifyDataSetChanged();
			}
		});
	}

	public void refreshSelectLast() {
		refreshList();
		// Both runnables go to the same looper queue in order, so the selection runs after the
		// reload and sees the new list size. With 12 messages it selects position 11, and with
		// none it does nothing.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				// Unlike refreshSeekTo, this casts the activity to HXChatActivity without checking
				// its type first.
				ListView listView = ((HXChatActivity) activity).getListView();
				if (messages.size() > 0) {
					listView.setSelection(messages.size() - 1);
				}
			}
		});
	}

	public void refreshSeekTo(final int position) {
		new Handler().post(new Runnable() {
			public void run() {
				// The seek is skipped when the activity is not an HXChatActivity, since only that
				// class supplies the ListView.
				if (activity instanceof HXChatActivity) {
					ListView listView = ((HXChatActivity) activity)
							.getListView();
					listView.setSelection(position);
				}
			}
		});
	}

	// 按屏幕宽度设置图片尺寸
	private void setParam(ImageView iv) {
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) iv
				.getLayoutParams();
		// Sizes each image view once, when its holder is built: a quarter of the screen width wide
		// and 1.5 times that tall. On a 1080 wide screen that is 270 by 405.
		param.width = MyApplication.screenSize.x / 4;
		param.height = (int) (param.width * 1.5);
		iv.setLayoutParams(param);
	}
}
