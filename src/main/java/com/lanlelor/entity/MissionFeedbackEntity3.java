/*
 * Holds one entry tied to a mission: mid, uid and group_id as longs, a feedback_type int, a
 * feedback_time string, and truename and hx_username strings. MissionDetailEntity keeps a list of
 * these in praise_info.
 */
package com.lanlelor.entity;

public class MissionFeedbackEntity3 {

	private long mid;
	private long uid;
	private long group_id;
	private int feedback_type;
	/**
	 * feedback_time stays as the string that was set, so sorting or comparing by time needs
	 * parsing elsewhere.
	 */
	private String feedback_time;
	private String truename;
	private String hx_username;
	
	
	public long getMid() {
		return mid;
	}
	public void setMid(long mid) {
		this.mid = mid;
	}
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public int getFeedback_type() {
		return feedback_type;
	}
	public void setFeedback_type(int feedback_type) {
		this.feedback_type = feedback_type;
	}
	public String getFeedback_time() {
		return feedback_time;
	}
	public void setFeedback_time(String feedback_time) {
		this.feedback_time = feedback_time;
	}
	public String getTruename() {
		return truename;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	public long getGroup_id() {
		return group_id;
	}
	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}
	public String getHx_username() {
		return hx_username;
	}
	public void setHx_username(String hx_username) {
		this.hx_username = hx_username;
	}
	
	
}
