/*
 * One conversation row that extends ChatObjectEntity with the latest content, its time and an
 * unread count.
 */
package com.lanlelor.entity;

/**
 * 会话列表的一行
 */
public class ChatListEntity extends ChatObjectEntity {

	private String content;
	private String time;
	/**
	 * A primitive int, so it reads 0 until it is set.
	 */
	private int unread;
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getUnread() {
		return unread;
	}
	public void setUnread(int unread) {
		this.unread = unread;
	}
}
