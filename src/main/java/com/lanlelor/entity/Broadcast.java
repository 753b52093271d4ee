/*
 * Response wrapper that adds one BroadcastItems detail to the fields it inherits from
 * BaseInfoEntity.
 */
package com.lanlelor.entity;

/**
 * 校园通知详情返回
 */
public class Broadcast extends BaseInfoEntity {

	private BroadcastItems items;
	
	public BroadcastItems getItems() {
		return items;
	}
	public void setItems(BroadcastItems items) {
		this.items = items;
	}
}
