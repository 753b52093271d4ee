/*
 * Binds a list of chat conversations to rows that show the peer's nickname, an unread-count badge,
 * a one-line digest of the last message and its time. getView reuses rows through ViewHolder and
 * starts an asynchronous nickname lookup in setNick on every bind. It builds the digest with
 * getMessageDigest, which picks a string resource or the message text by message type. The list
 * passed to the constructor is stored as given, not copied.
 */
package com.lanlelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.utils.DateUtils;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.obvator.avd.R;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.BaseInfoEntity;
import com.lanlelor.request.HttpAysnResultInterface;
import com.lanlelor.service.GetHxNickService;
import com.lanlelor.view.BadgeView;

import java.util.Date;
import java.util.List;
import com.lanlelor.request.HttpTagUtil;

public class ChatHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<EMConversation> data;

	public ChatHistoryAdapter(Context context, List<EMConversation> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, but getItem and getView index the list directly and assume
		// it is non-null whenever the count is positive.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Fetches the nickname asynchronously and writes it into tv when it arrives, unless tv has
	 * since been bound to another user. If the result is null, tv keeps whatever text it had,
	 * including a name left over from a recycled row.
	 */
	private void setNick(final String userName, final TextView tv) {
		// The tag is written before the request starts, so when this row is rebound to another
		// user, the newer tag makes the earlier callback fail its equals check.
		tv.setTag(userName);
		new GetHxNickService(context, HttpTagUtil.GET_HX_NICK, new HttpAysnResultInterface() {

			@Override
			public void dataCallBack(Object tag, int statusCode,
					Object result) {
				if (result != null && userName.equals(tv.getTag())) {
					BaseInfoEntity be = (BaseInfoEntity) result;
					tv.setText(StringUtil.formatString(be.getHx_nickname()));
				}
			}
		}).getNick(userName);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A freshly inflated row stores its holder as the view's tag and recycled rows read it
		// back, so the findViewById lookups and the BadgeView creation run once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chat_history_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EMConversation conversation = data.get(position);
		// 获取用户username或者群聊groupid
		String username = conversation.getUserName();
		// This runs on every bind, so each time a row is shown a new nickname request is issued.
		setNick(username, holder.tvName); // 设置用户昵称
		// The badge is hidden explicitly at zero because a recycled row may still show the count
		// of the conversation it held before.
		if (conversation.getUnreadMsgCount() > 0) { // 显示与此用户的消息未读数
			holder.bvUnRead.setText(String.valueOf(conversation
					.getUnreadMsgCount()));
			holder.bvUnRead.show();
		} else {
			holder.bvUnRead.hide();
		}
		// With zero messages, tvLastMsg and tvMsgTime are cleared, so a recycled row shows none.
		if (conversation.getMsgCount() != 0) { // 把最后一条消息的内容作为item的message内容
			// 获取最后一条消息的内容
			EMMessage lastMessage = conversation.getLastMessage();
			// The digest goes through SmileUtils.getSmiledText and is set with
			// BufferType.SPANNABLE, so any spans it adds are kept.
			holder.tvLastMsg
					.setText(SmileUtils.getSmiledText(context,
							(getMessageDigest(lastMessage, (context)))),
							TextView.BufferType.SPANNABLE);

			// getMsgTime is passed to java.util.Date, which reads it as milliseconds since the
			// epoch, and DateUtils.getTimestampString turns that into the label.
			holder.tvMsgTime.setText(DateUtils.getTimestampString(new Date(
					lastMessage.getMsgTime())));
		} else {
			holder.tvLastMsg.setText("");
			holder.tvMsgTime.setText("");
		}
		return convertView;
	}

	/**
	 * Received locations give the location_recv pattern filled with getFrom via String.format, and
	 * sent locations give location_prefix. Image, voice, video and file give fixed labels, text
	 * gives its body verbatim, and any other type gives an empty string.
	 */
	private String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		switch (message.getType()) {
		case LOCATION: // 位置消息
			if (message.direct == EMMessage.Direct.RECEIVE) {
				digest = getStrng(context, R.string.location_recv);
				digest = String.format(digest, message.getFrom());
				break;
			} else {
				digest = getStrng(context, R.string.location_prefix);
			}
			break;
		case IMAGE: // 图片消息
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			digest = getStrng(context, R.string.picture);
			break;
		case VOICE:// 语音消息
			digest = getStrng(context, R.string.voice);
			break;
		case VIDEO: // 视频消息
			digest = getStrng(context, R.string.video);
			break;
		case TXT: // 文本消息
			 TextMessageBody txtBody = (TextMessageBody) message.getBody();
			digest = txtBody.getMessage();
			break;
		case FILE: // 普通文件消息
			digest = getStrng(context, R.string.file);
			break;
		default:
			
			break;
		}

		return digest;
	}

	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	/**
	 * Caches one row's child views and a BadgeView, which is built on badge_container once and
	 * afterwards only re-labelled, shown or hidden in getView.
	 */
	class ViewHolder {

		View history_item_container;
		TextView tvName;
		TextView tvMsgTime;
		View badge_container;
		TextView tvLastMsg;
		BadgeView bvUnRead;

		public ViewHolder(View convertView) {
			history_item_container = convertView
					.findViewById(R.id.history_item_container);
			tvName = (TextView) convertView.findViewById(R.id.tvName);
			tvLastMsg = (TextView) convertView.findViewById(R.id.tvLastMsg);
			badge_container = convertView.findViewById(R.id.badge_container);
			bvUnRead = new BadgeView(context, badge_container);// 未读标识
			bvUnRead.setBadgePosition(5);
			tvMsgTime = (TextView) convertView.findViewById(R.id.tvMsgTime);
		}
	}
}
