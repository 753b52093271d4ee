/*
 * Gives PersonAdapter a class member's true name and memo. Each row then shows the name, plus the
 * memo when it is not blank.
 */
package com.lanlelor.adapter;

import android.content.Context;

import com.lanlelor.entity.MemberEntity;

import java.util.ArrayList;

/**
 * 新聊天：班级成员
 */
public class ChatIndiviualAdapter extends PersonAdapter<MemberEntity> {

	public ChatIndiviualAdapter(Context context, ArrayList<MemberEntity> data) {
		super(context, data);
	}

	protected String getName(MemberEntity item) {
		return item.getTruename();
	}

	protected String getMemo(MemberEntity item) {
		return item.getMemo();
	}
}
