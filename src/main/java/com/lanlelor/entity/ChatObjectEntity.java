/*
 * Groups the values that identify one chat target: group_id and to_uid as longs, plus truename,
 * hx_username and memo strings, each held in a plain field with a matching getter and setter.
 */
package com.lanlelor.entity;

public class ChatObjectEntity {

	private long group_id;
	private long to_uid;
	private String truename;
	private String hx_username;
	private String memo;
	
	public long getGroup_id() {
		return group_id;
	}
	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}
	public long getTo_uid() {
		return to_uid;
	}
	public void setTo_uid(long to_uid) {
		this.to_uid = to_uid;
	}
	public String getTruename() {
		return truename;
	}
	public void setTruename(String truename) {
		this.truename = truename;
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
	
}
