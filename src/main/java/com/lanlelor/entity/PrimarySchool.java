/*
 * Response wrapper holding a list of Items notice rows and the inherited BaseInfoEntity fields.
 */
package com.lanlelor.entity;

import java.util.ArrayList;

/**
 * 学校通知列表返回
 */
public class PrimarySchool extends BaseInfoEntity {

	private ArrayList<Items> items;
	
	public ArrayList<Items> getItems() {
		return items;
	}
	public void setItems(ArrayList<Items> items) {
		this.items = items;
	}
}
