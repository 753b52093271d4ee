/*
 * Binds conversation rows: the partner's name, the last message and the time, each passed through
 * formatString so that null shows as empty. A BadgeView on each row shows the unread count.
 */
package com.lanlelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvator.avd.R;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.ChatListEntity;
import com.lanlelor.view.BadgeView;

import java.util.ArrayList;

/**
 * 会话列表：对方姓名、最后一条消息、时间、未读数
 */
public class ChatListAdapter extends RowAdapter<ChatListEntity> {

	public ChatListAdapter(Context context, ArrayList<ChatListEntity> data) {
		super(context, data);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_history_item, null);
			// The badge is built once per inflated row and kept in the view's tag. A reused row
			// gets it back from the tag instead of wrapping the container a second time.
			BadgeView badge = new BadgeView(context, convertView.findViewById(R.id.badge_container));
			badge.setBadgePosition(5);
			convertView.setTag(badge);
		}
		ChatListEntity entity = data.get(position);
		((TextView) convertView.findViewById(R.id.tvName)).setText(StringUtil.formatString(entity.getTruename()));
		((TextView) convertView.findViewById(R.id.tvLastMsg)).setText(StringUtil.formatString(entity.getContent()));
		((TextView) convertView.findViewById(R.id.tvMsgTime)).setText(StringUtil.formatString(entity.getTime()));
		BadgeView badge = (BadgeView) convertView.getTag();
		// The text is set even when the badge will be hidden, so it is always current.
		badge.setText(String.valueOf(entity.getUnread()));
		// A count of zero or below hides the badge. For example, 3 shows "3", and 0 hides it.
		if (entity.getUnread() > 0) {
			badge.show();
		} else {
			badge.hide();
		}
		return convertView;
	}
}
