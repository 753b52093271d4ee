/*
 * Serializable holder for one receiver: user and class ids as longs, class name, real name, memo,
 * member count and an isSelect flag, each with a getter and setter.
 */
package com.lanlelor.entity;

import java.io.Serializable;

/**
 * 发布对象，uid 为 0 时是整个班级
 */
public class TargetEntity implements Serializable {

	/**
	 * A primitive long, so it reads 0 until it is set.
	 */
	private long uid;
	private long class_id;
	private String class_name;
	private String truename;
	private String memo;
	private int member_count;
	/**
	 * Defaults to false; read through isSelect and written through setSelect.
	 */
	private boolean isSelect;
	
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public long getClass_id() {
		return class_id;
	}
	public void setClass_id(long class_id) {
		this.class_id = class_id;
	}
	public String getClass_name() {
		return class_name;
	}
	public void setClass_name(String class_name) {
		this.class_name = class_name;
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
	public int getMember_count() {
		return member_count;
	}
	public void setMember_count(int member_count) {
		this.member_count = member_count;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
