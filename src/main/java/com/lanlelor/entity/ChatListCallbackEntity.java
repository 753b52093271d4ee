/*
 * Response wrapper carrying a list of ChatListEntity rows alongside the fields inherited from
 * BaseInfoEntity.
 */
package com.lanlelor.entity;

import java.util.ArrayList;

/**
 * 会话列表返回
 */
public class ChatListCallbackEntity extends BaseInfoEntity {

	private ArrayList<ChatListEntity> items;
	
	public ArrayList<ChatListEntity> getItems() {
		return items;
	}
	public void setItems(ArrayList<ChatListEntity> items) {
		this.items = items;
	}
}
