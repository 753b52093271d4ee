/*
 * Plain holder for one chat message: direction, time, content and sender name, all strings with a
 * getter and setter each.
 */
package com.lanlelor.entity;

/**
 * 一条聊天消息，direction 为 "right" 时是自己发的
 */
public class ChatEntity {

	/**
	 * Any string is accepted; nothing in this class limits it to particular values.
	 */
	private String direction;
	private String time;
	private String content;
	private String truename;
	
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTruename() {
		return truename;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
}
