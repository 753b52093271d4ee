/*
 * Response wrapper carrying a list of ChatObjectEntity search results plus the inherited
 * BaseInfoEntity fields.
 */
package com.lanlelor.entity;

import java.util.ArrayList;

/**
 * 搜索聊天对象返回
 */
public class SearchObjectCallbackEntity extends BaseInfoEntity {

	private ArrayList<ChatObjectEntity> items;
	
	public ArrayList<ChatObjectEntity> getItems() {
		return items;
	}
	public void setItems(ArrayList<ChatObjectEntity> items) {
		this.items = items;
	}
}
