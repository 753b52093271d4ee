/*
 * Response wrapper holding a list of FileListEntity items, each one file's type and path, plus the
 * inherited fields.
 */
package com.lanlelor.entity;

import java.util.ArrayList;

/**
 * 学生提交文件列表返回
 */
public class StudentFileListCallbackEntity extends BaseInfoEntity {

	private ArrayList<FileListEntity> items;
	
	public ArrayList<FileListEntity> getItems() {
		return items;
	}
	public void setItems(ArrayList<FileListEntity> items) {
		this.items = items;
	}
}
