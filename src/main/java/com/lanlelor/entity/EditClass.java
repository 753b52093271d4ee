/*
 * Response wrapper holding one EditClassItems record beside the inherited BaseInfoEntity fields.
 */
package com.lanlelor.entity;

/**
 * 班级资料返回
 */
public class EditClass extends BaseInfoEntity {

	private EditClassItems items;
	
	public EditClassItems getItems() {
		return items;
	}
	public void setItems(EditClassItems items) {
		this.items = items;
	}
}
