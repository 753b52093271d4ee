/*
 * Response wrapper holding one MemberEntity beside the inherited BaseInfoEntity fields.
 */
package com.lanlelor.entity;

/**
 * 成员详情返回
 */
public class MemberDetailCallbackEntity extends BaseInfoEntity {

	private MemberEntity items;
	
	public MemberEntity getItems() {
		return items;
	}
	public void setItems(MemberEntity items) {
		this.items = items;
	}
}
