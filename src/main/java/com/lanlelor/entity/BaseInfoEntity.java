/*
 * Carries a numeric code and message together with group values (group_id, member_count, complete,
 * have_new_member), hx_nickname and upToken. Each field is set and read only through its own
 * getter and setter, which neither validate nor convert values.
 */
package com.lanlelor.entity;

public class BaseInfoEntity {

	private int code;
	private int complete;
	/**
	 * This is a long, unlike the int fields beside it. Until it is set it reads as 0, so a real 0
	 * cannot be told apart from a value that was never set.
	 */
	private long group_id;
	private int have_new_member;
	private String hx_nickname;
	private int member_count;
	private String message;
	private String upToken;
	
	
	
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	
	
	public String getUpToken() {
		return upToken;
	}

	public void setUpToken(String upToken) {
		this.upToken = upToken;
	}

	public long getGroup_id() {
		return group_id;
	}

	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}

	public int getComplete() {
		return complete;
	}

	public void setComplete(int complete) {
		this.complete = complete;
	}

	public String getHx_nickname() {
		return hx_nickname;
	}

	public void setHx_nickname(String hx_nickname) {
		this.hx_nickname = hx_nickname;
	}

	public int getMember_count() {
		return member_count;
	}

	public void setMember_count(int member_count) {
		this.member_count = member_count;
	}

	public int getHave_new_member() {
		return have_new_member;
	}

	public void setHave_new_member(int have_new_member) {
		this.have_new_member = have_new_member;
	}
	
	
}
