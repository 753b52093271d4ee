/*
 * Response wrapper with a list of TeamTeacherItems beside the inherited BaseInfoEntity fields.
 */
package com.lanlelor.entity;

import java.util.ArrayList;

/**
 * 协作老师列表返回
 */
public class TeamTeachers extends BaseInfoEntity {

	private ArrayList<TeamTeacherItems> items;
	
	public ArrayList<TeamTeacherItems> getItems() {
		return items;
	}
	public void setItems(ArrayList<TeamTeacherItems> items) {
		this.items = items;
	}
}
