/*
 * Holds one attachment's file name and path as strings, each with a getter and setter.
 */
package com.lanlelor.entity;

/**
 * 任务附件
 */
public class MissionAttachmentEntity {

	private String file_name;
	private String path;
	
	public String getFile_name() {
		return file_name;
	}
	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
}
