/*
 * Response wrapper with a list of FileBoxEntity items on top of the inherited BaseInfoEntity
 * fields.
 */
package com.lanlelor.entity;

import java.util.ArrayList;

/**
 * 消息箱列表返回
 */
public class FileboxListCallbackEntity extends BaseInfoEntity {

	private ArrayList<FileBoxEntity> items;
	
	public ArrayList<FileBoxEntity> getItems() {
		return items;
	}
	public void setItems(ArrayList<FileBoxEntity> items) {
		this.items = items;
	}
}
