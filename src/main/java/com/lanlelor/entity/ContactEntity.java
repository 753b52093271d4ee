/*
 * Holds one contact's name and mobile number as strings, each with a getter and setter.
 */
package com.lanlelor.entity;

/**
 * 通讯录联系人
 */
public class ContactEntity {

	private String name;
	private String mobile;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
