/*
 * Response wrapper carrying a list of ShowEntity items plus the inherited BaseInfoEntity fields.
 */
package com.lanlelor.entity;

import java.util.ArrayList;

/**
 * 附件列表返回
 */
public class FujianCallbackEntity extends BaseInfoEntity {

	private ArrayList<ShowEntity> items;
	
	public ArrayList<ShowEntity> getItems() {
		return items;
	}
	public void setItems(ArrayList<ShowEntity> items) {
		this.items = items;
	}
}
