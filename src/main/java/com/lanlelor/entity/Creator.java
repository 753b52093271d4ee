/*
 * Plain holder for one class member record: user id, class id, real name, mobile, chat username,
 * memo and member type, each a String with a getter and setter.
 */
package com.lanlelor.entity;

/**
 * 班级创建者，id 类字段都是 String
 */
public class Creator {

	private String uid;
	private String class_id;
	private String truename;
	private String mobile;
	private String hx_username;
	private String memo;
	/**
	 * Stored as a String here, whereas MemberEntity keeps member_type as an int, so values from
	 * the two types need converting before they are compared.
	 */
	private String member_type;
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getClass_id() {
		return class_id;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	public String getTruename() {
		return truename;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getHx_username() {
		return hx_username;
	}
	public void setHx_username(String hx_username) {
		this.hx_username = hx_username;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getMember_type() {
		return member_type;
	}
	public void setMember_type(String member_type) {
		this.member_type = member_type;
	}
}
