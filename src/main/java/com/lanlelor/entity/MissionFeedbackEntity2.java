/*
 * Pairs a count with a list of MissionFeedbackEntity3 items; count is stored on its own and is not
 * derived from the list size.
 */
package com.lanlelor.entity;

import java.util.ArrayList;

/**
 * 一种反馈的人数和人员
 */
public class MissionFeedbackEntity2 {

	private int count;
	private ArrayList<MissionFeedbackEntity3> items;
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public ArrayList<MissionFeedbackEntity3> getItems() {
		return items;
	}
	public void setItems(ArrayList<MissionFeedbackEntity3> items) {
		this.items = items;
	}
}
