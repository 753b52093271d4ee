/*
 * Holds one row of file box details: a file_count, box_id and uid as longs, and upload_time and
 * truename strings. upload_time is kept as raw text, so any parsing or ordering by time happens
 * outside this class.
 */
package com.lanlelor.entity;

public class FileBoxDetailEntity {

	private int file_count;
	private long box_id;
	private long uid;
	private String upload_time;
	private String truename;
	
	public int getFile_count() {
		return file_count;
	}
	public void setFile_count(int file_count) {
		this.file_count = file_count;
	}
	public long getBox_id() {
		return box_id;
	}
	public void setBox_id(long box_id) {
		this.box_id = box_id;
	}
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public String getUpload_time() {
		return upload_time;
	}
	public void setUpload_time(String upload_time) {
		this.upload_time = upload_time;
	}
	public String getTruename() {
		return truename;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	
	
}
