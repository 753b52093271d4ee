/*
 * Holds a school's id, name, class info, type and area, all as strings with a getter and setter
 * each.
 */
package com.lanlelor.entity;

/**
 * 学校资料，全部是 String
 */
public class Infrom {

	/**
	 * A String here, while SchoolListEntity stores school_id as a long, so matching records of the
	 * two types needs a conversion.
	 */
	private String school_id;
	private String school_name;
	private String myClasses;
	private String school_type;
	private String area;
	
	public String getSchool_id() {
		return school_id;
	}
	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}
	public String getSchool_name() {
		return school_name;
	}
	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}
	public String getMyClasses() {
		return myClasses;
	}
	public void setMyClasses(String myClasses) {
		this.myClasses = myClasses;
	}
	public String getSchool_type() {
		return school_type;
	}
	public void setSchool_type(String school_type) {
		this.school_type = school_type;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
}
