/*
 * Response wrapper with two TargetEntity lists, receiver classes and receiver students, plus the
 * inherited BaseInfoEntity fields.
 */
package com.lanlelor.entity;

import java.util.ArrayList;

/**
 * 可发布对象返回
 */
public class TargetCallbackEntity extends BaseInfoEntity {

	private ArrayList<TargetEntity> receiverClasses;
	/**
	 * Both lists use the same TargetEntity type, so class entries and student entries share one
	 * shape.
	 */
	private ArrayList<TargetEntity> receiverStudent;
	
	public ArrayList<TargetEntity> getReceiverClasses() {
		return receiverClasses;
	}
	public void setReceiverClasses(ArrayList<TargetEntity> receiverClasses) {
		this.receiverClasses = receiverClasses;
	}
	public ArrayList<TargetEntity> getReceiverStudent() {
		return receiverStudent;
	}
	public void setReceiverStudent(ArrayList<TargetEntity> receiverStudent) {
		this.receiverStudent = receiverStudent;
	}
}
