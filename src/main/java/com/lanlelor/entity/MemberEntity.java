/*
 * Plain holder for one class member: numeric user and group ids, a string class id, name, memo,
 * mobile, chat username and three int codes, each with a getter and setter.
 */
package com.lanlelor.entity;

/**
 * 班级成员，member_type 1 管理员 2 协作老师 3 普通成员
 */
public class MemberEntity {

	/**
	 * A long here, whereas Creator and TeamTeacherItems keep uid as a String.
	 */
	private long uid;
	/**
	 * class_id stays a String while uid and group_id are long, so the id fields do not share one
	 * type.
	 */
	private String class_id;
	private long group_id;
	private String truename;
	private String memo;
	private String mobile;
	private String hx_username;
	private int member_type;
	private int user_type;
	/**
	 * Primitive int fields such as is_new read 0 until set, so 0 cannot be told apart from a
	 * missing value.
	 */
	private int is_new;
	
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public String getClass_id() {
		return class_id;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	public long getGroup_id() {
		return group_id;
	}
	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}
	public String getTruename() {
		return truename;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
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
	public int getMember_type() {
		return member_type;
	}
	public void setMember_type(int member_type) {
		this.member_type = member_type;
	}
	public int getUser_type() {
		return user_type;
	}
	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}
	public int getIs_new() {
		return is_new;
	}
	public void setIs_new(int is_new) {
		this.is_new = is_new;
	}
}
