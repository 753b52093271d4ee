/*
 * Holds one submitted file's type and path as strings; neither value is checked or parsed here.
 */
package com.lanlelor.entity;

/**
 * 学生提交的文件
 */
public class FileListEntity {

	private String file_type;
	private String file_path;
	
	public String getFile_type() {
		return file_type;
	}
	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}
	public String getFile_path() {
		return file_path;
	}
	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}
}
