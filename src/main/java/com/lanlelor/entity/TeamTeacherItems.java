/*
 * Extends Creator with one more String field, user_type, and its getter and setter.
 */
package com.lanlelor.entity;

/**
 * 协作老师/成员，全部是 String
 */
public class TeamTeacherItems extends Creator {

	private String user_type;
	
	public String getUser_type() {
		return user_type;
	}
	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}
}
