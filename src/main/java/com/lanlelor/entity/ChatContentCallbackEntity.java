/*
 * Response wrapper carrying a list of ChatEntity messages alongside the fields inherited from
 * BaseInfoEntity.
 */
package com.lanlelor.entity;

import java.util.ArrayList;

/**
 * 聊天记录返回
 */
public class ChatContentCallbackEntity extends BaseInfoEntity {

	private ArrayList<ChatEntity> items;
	
	public ArrayList<ChatEntity> getItems() {
		return items;
	}
	public void setItems(ArrayList<ChatEntity> items) {
		this.items = items;
	}
}
