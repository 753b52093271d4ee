/*
 * Serializable holder for one school: a long id, name, cover, logo, title, summary and an isMine
 * flag, each with a getter and setter.
 */
package com.lanlelor.entity;

import java.io.Serializable;

/**
 * 校园，isMine 本地标记我的校园
 */
public class SchoolListEntity implements Serializable {

	/**
	 * A long, unlike the String school_id in Infrom.
	 */
	private long school_id;
	private String school_name;
	private String cover;
	private String logo;
	private String title;
	private String summary;
	/**
	 * Defaults to false and is read through isMine and written through setMine rather than through
	 * a getter named after the field.
	 */
	private boolean isMine;
	
	public long getSchool_id() {
		return school_id;
	}
	public void setSchool_id(long school_id) {
		this.school_id = school_id;
	}
	public String getSchool_name() {
		return school_name;
	}
	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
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
	public boolean isMine() {
		return isMine;
	}
	public void setMine(boolean isMine) {
		this.isMine = isMine;
	}
}
