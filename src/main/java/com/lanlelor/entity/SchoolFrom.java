/*
 * Response wrapper holding one Infrom record beside the inherited fields.
 */
package com.lanlelor.entity;

/**
 * 学校资料返回
 */
public class SchoolFrom extends BaseInfoEntity {

	private Infrom items;
	
	public Infrom getItems() {
		return items;
	}
	public void setItems(Infrom items) {
		this.items = items;
	}
}
