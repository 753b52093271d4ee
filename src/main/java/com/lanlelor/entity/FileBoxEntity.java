/*
 * Describes one box with box_id, create_uid and mid as longs, box_name and title strings, and
 * send_count and total_receiver ints. Values are stored exactly as set.
 */
package com.lanlelor.entity;

public class FileBoxEntity {

	private long box_id;
	private long create_uid;
	private long mid;
	private String box_name;
	/**
	 * Nothing keeps send_count at or below total_receiver. Both are independent ints that read 0
	 * until set.
	 */
	private int send_count;
	private int total_receiver;
	private String title;
	
	public long getBox_id() {
		return box_id;
	}
	public void setBox_id(long box_id) {
		this.box_id = box_id;
	}
	public long getCreate_uid() {
		return create_uid;
	}
	public void setCreate_uid(long create_uid) {
		this.create_uid = create_uid;
	}
	public long getMid() {
		return mid;
	}
	public void setMid(long mid) {
		this.mid = mid;
	}
	public String getBox_name() {
		return box_name;
	}
	public void setBox_name(String box_name) {
		this.box_name = box_name;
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
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
