/*
 * Response wrapper with an int planned figure and a list of PublishedListEntity items, beside the
 * inherited BaseInfoEntity fields.
 */
package com.lanlelor.entity;

import java.util.ArrayList;

/**
 * 任务列表返回，planned 为预定发布数
 */
public class MissionListCallbackEntity extends BaseInfoEntity {

	/**
	 * Stored as given; it is not computed from items.
	 */
	private int planned;
	private ArrayList<PublishedListEntity> items;
	
	public int getPlanned() {
		return planned;
	}
	public void setPlanned(int planned) {
		this.planned = planned;
	}
	public ArrayList<PublishedListEntity> getItems() {
		return items;
	}
	public void setItems(ArrayList<PublishedListEntity> items) {
		this.items = items;
	}
}
