/*
 * Pairs a group title with an int flag; the constructor sets both and the setters can change them
 * later.
 */
package com.lanlelor.entity;

/**
 * 分组标题，本地使用
 */
public class GroupListEntity {

	private String title;
	/**
	 * TFragClass creates its two groups with flags 0 and 1, in list order.
	 */
	private int flag;
	
	public GroupListEntity(String title, int flag) {
		this.title = title;
		this.flag = flag;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
}
