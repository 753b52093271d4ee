/*
 * Response wrapper carrying a list of PlaceClassItems plus the inherited BaseInfoEntity fields.
 */
package com.lanlelor.entity;

import java.util.ArrayList;

/**
 * 学校下的班级返回
 */
public class PlaceClass extends BaseInfoEntity {

	private ArrayList<PlaceClassItems> items;
	
	public ArrayList<PlaceClassItems> getItems() {
		return items;
	}
	public void setItems(ArrayList<PlaceClassItems> items) {
		this.items = items;
	}
}
