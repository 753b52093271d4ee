/*
 * Lists chat classes as rows, each with a label and a slide switch that shows whether chat is
 * allowed. Moving the switch writes the new state into the entity held in the shared list, then
 * calls notifyDataSetChanged. The list then redraws, and the label is recomputed from the entity.
 */
package com.lanlelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leaking.slideswitch.SlideSwitch;
import com.obvator.avd.R;
import com.lanlelor.entity.ChatClassEntity;

import java.util.ArrayList;

/**
 * 聊天设置：每行一个允许聊天的开关
 */
public class ChatAllowAdapter extends RowAdapter<ChatClassEntity> {

	public ChatAllowAdapter(Context context, ArrayList<ChatClassEntity> data) {
		super(context, data);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused. The label, switch state and listener below are all reset for each
		// position, so a recycled row never keeps the previous entity's state.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_allow_item, null);
		}
		final ChatClassEntity entity = data.get(position);
		final TextView tvState = (TextView) convertView.findViewById(R.id.tvState);
		tvState.setText(entity.isOpen() ? "允许聊天" : "不允许聊天");
		SlideSwitch swAllow = (SlideSwitch) convertView.findViewById(R.id.swAllow);
		swAllow.setState(entity.isOpen());
		// A new listener is set on every bind and captures this row's entity, which replaces any
		// listener left on a reused view.
		swAllow.setSlideListener(new SlideSwitch.SlideListener() {
			public void open() {
				entity.setOpen(true);
				notifyDataSetChanged();
			}

			public void close() {
				entity.setOpen(false);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
