/*
 * One notice list row: id, title, summary and time as strings, plus two int values, uv and
 * had_read.
 */
package com.lanlelor.entity;

/**
 * 学校通知列表的一行
 */
public class Items {

	private String notice_id;
	private String title;
	private String summary;
	private String time;
	private int uv;
	/**
	 * An int rather than a boolean; being a primitive it reads 0 until set, so an unset value
	 * looks the same as 0.
	 */
	private int had_read;
	
	public String getNotice_id() {
		return notice_id;
	}
	public void setNotice_id(String notice_id) {
		this.notice_id = notice_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getUv() {
		return uv;
	}
	public void setUv(int uv) {
		this.uv = uv;
	}
	public int getHad_read() {
		return had_read;
	}
	public void setHad_read(int had_read) {
		this.had_read = had_read;
	}
}
