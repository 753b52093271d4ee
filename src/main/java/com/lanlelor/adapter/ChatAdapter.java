/*
 * Displays ChatEntity messages as rows in two layouts, one for the user's own messages and one for
 * other people's. getItemViewType sorts each entry by its direction. getViewTypeCount tells the
 * list there are two kinds, so a recycled view is only handed back for the same kind, and getView
 * can cast its tag to the matching holder. A time bar is shown on every fifth row, chosen by
 * position rather than by the message times.
 */
package com.lanlelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvator.avd.R;
import com.lanlelor.base.util.StringUtil;
import com.lanlelor.entity.ChatEntity;

import java.util.ArrayList;

public class ChatAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ChatEntity> data;

	public ChatAdapter(Context context, ArrayList<ChatEntity> data) {
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		// A null list means no messages and zero rows.
		return (null == data ? 0 : data.size());
	}

	public Object getItem(int item) {
		return data.get(item);
	}

	public long getItemId(int id) {
		return id;
	}
	public int getViewTypeCount() {
		// This must match the number of distinct values getItemViewType returns, 0 and 1.
		// Otherwise a row built from the other layout could be passed in, and the holder cast
		// would fail.
		return 2;
	}
	public int getItemViewType(int position) {
		// Only the exact string "right" gives type 0; a null direction or any other value falls to
		// type 1.
		if ("right".equals(data.get(position).getDirection())) {
			return 0;
		}else {
			return 1;
		}
	}
	public View getView(int position, View convertView, ViewGroup arg2) {
		ChatEntity entity=data.get(position);
		switch (getItemViewType(position)) {
		case 0:
			MineHolder mineHolder;
			if (convertView==null) {
				convertView=LayoutInflater.from(context).inflate(R.layout.chat_mine_item, null);
				mineHolder=new MineHolder(convertView);
				convertView.setTag(mineHolder);
			}else {
				mineHolder=(MineHolder) convertView.getTag();
			}
			// Example: positions 0, 5 and 10 show the time bar while 1 to 4 hide it. The time text
			// is still set on every row, hidden or not.
			if (position%5==0) {
				mineHolder.chatTimeContainer.setVisibility(View.VISIBLE);
			}else {
				mineHolder.chatTimeContainer.setVisibility(View.GONE);
			}
			mineHolder.tvChatTime.setText(StringUtil.formatString(entity.getTime()));
			// Own messages show a fixed label instead of a name taken from the entity.
			mineHolder.tvName.setText("我");
			mineHolder.tvContent.setText(StringUtil.formatString(entity.getContent()));
			break;
		case 1:
			OtherHolder otherHolder;
			if (convertView==null) {
				convertView=LayoutInflater.from(context).inflate(R.layout.chat_other_item, null);
				otherHolder=new OtherHolder(convertView);
				convertView.setTag(otherHolder);
			}else {
				otherHolder=(OtherHolder) convertView.getTag();
			}
			// Other people's rows use the same every-fifth-position rule, so the bar depends on
			// the position and not on who sent the message.
			if (position%5==0) {
				otherHolder.chatTimeContainer.setVisibility(View.VISIBLE);
			}else {
				otherHolder.chatTimeContainer.setVisibility(View.GONE);
			}
			otherHolder.tvChatTime.setText(StringUtil.formatString(entity.getTime()));
			// For other people's messages the sender name comes from the entity's truename.
			otherHolder.tvName.setText(StringUtil.formatString(entity.getTruename()));
			otherHolder.tvContent.setText(StringUtil.formatString(entity.getContent()));
			break;
		default:
			break;
		}
		return convertView;
	}

	class MineHolder {
		View chatTimeContainer;
		TextView tvChatTime;
		TextView tvName;
		TextView tvContent;
		public MineHolder(View v) {
			chatTimeContainer=v.findViewById(R.id.chatTimeContainer);
			tvChatTime=(TextView) v.findViewById(R.id.tvChatTime);
			tvName=(TextView) v.findViewById(R.id.tvName);
			tvContent=(TextView) v.findViewById(R.id.tvContent);
		}
	}
	class OtherHolder {
		View chatTimeContainer;
		TextView tvChatTime;
		TextView tvName;
		TextView tvContent;
		public OtherHolder(View v) {
			chatTimeContainer=v.findViewById(R.id.chatTimeContainer);
			tvChatTime=(TextView) v.findViewById(R.id.tvChatTime);
			tvName=(TextView) v.findViewById(R.id.tvName);
			tvContent=(TextView) v.findViewById(R.id.tvContent);
		}
	}
}
