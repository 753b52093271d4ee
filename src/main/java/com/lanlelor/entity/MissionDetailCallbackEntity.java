/*
 * Response wrapper holding one MissionDetailEntity plus the inherited BaseInfoEntity fields.
 */
package com.lanlelor.entity;

/**
 * 任务详情返回
 */
public class MissionDetailCallbackEntity extends BaseInfoEntity {

	private MissionDetailEntity items;
	
	public MissionDetailEntity getItems() {
		return items;
	}
	public void setItems(MissionDetailEntity items) {
		this.items = items;
	}
}
