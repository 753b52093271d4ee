/*
 * Wraps a response: a code and message, overall send_count and total_receiver, and a list of
 * FileBoxDetailEntity items.
 */
package com.lanlelor.entity;

import java.util.ArrayList;

public class FileboxReceivedCallbackEntity {

	private int code;
	private String message;
	private int send_count;
	private int total_receiver;
	/**
	 * The getter returns this same list object, not a copy, so changes made through it show up in
	 * the entity. The field is null until set.
	 */
	private ArrayList<FileBoxDetailEntity> items;
	
	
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
	public int getSend_count() {
		return send_count;
	}
	public void setSend_count(int send_count) {
		this.send_count = send_count;
	}
	public int getTotal_receiver() {
		return total_receiver;
	}
	public void setTotal_receiver(int total_receiver) {
		this.total_receiver = total_receiver;
	}
	public ArrayList<FileBoxDetailEntity> getItems() {
		return items;
	}
	public void setItems(ArrayList<FileBoxDetailEntity> items) {
		this.items = items;
	}
	
	
}
