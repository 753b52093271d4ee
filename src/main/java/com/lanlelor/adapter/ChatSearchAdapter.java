/*
 * Gives PersonAdapter a searched chat object's true name and memo. The row hides the memo line
 * when the memo is blank.
 */
package com.lanlelor.adapter;

import android.content.Context;

import com.lanlelor.entity.ChatObjectEntity;

import java.util.ArrayList;

/**
 * 新聊天：搜索到的聊天对象
 */
public class ChatSearchAdapter extends PersonAdapter<ChatObjectEntity> {

	public ChatSearchAdapter(Context context, ArrayList<ChatObjectEntity> data) {
		super(context, data);
	}

	protected String getName(ChatObjectEntity item) {
		return item.getTruename();
	}

	protected String getMemo(ChatObjectEntity item) {
		return item.getMemo();
	}
}
