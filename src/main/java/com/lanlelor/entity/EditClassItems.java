/*
 * Extends ClassEntity with the school name, the current user's member type and the list of class
 * creators.
 */
package com.lanlelor.entity;

import java.util.ArrayList;

/**
 * 班级资料，avatar 为图标资源名
 */
public class EditClassItems extends ClassEntity {

	private String school_name;
	/**
	 * An int here, while each Creator in creators keeps member_type as a String.
	 */
	private int my_member_type;
	private ArrayList<Creator> creators;
	
	public String getSchool_name() {
		return school_name;
	}
	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}
	public int getMy_member_type() {
		return my_member_type;
	}
	public void setMy_member_type(int my_member_type) {
		this.my_member_type = my_member_type;
	}
	public ArrayList<Creator> getCreators() {
		return creators;
	}
	public void setCreators(ArrayList<Creator> creators) {
		this.creators = creators;
	}
}
