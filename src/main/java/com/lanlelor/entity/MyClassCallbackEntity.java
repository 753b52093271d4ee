/*
 * Response wrapper with two ClassEntity lists, managed and joined; TFragClass shows them as its
 * first and second groups.
 */
package com.lanlelor.entity;

import java.util.ArrayList;

/**
 * 我的班级返回
 */
public class MyClassCallbackEntity extends BaseInfoEntity {

	/**
	 * May be null; TFragClass.orEmpty then substitutes a list holding one placeholder.
	 */
	private ArrayList<ClassEntity> myManagementClasses;
	private ArrayList<ClassEntity> myJoinedClasses;
	
	public ArrayList<ClassEntity> getMyManagementClasses() {
		return myManagementClasses;
	}
	public void setMyManagementClasses(ArrayList<ClassEntity> myManagementClasses) {
		this.myManagementClasses = myManagementClasses;
	}
	public ArrayList<ClassEntity> getMyJoinedClasses() {
		return myJoinedClasses;
	}
	public void setMyJoinedClasses(ArrayList<ClassEntity> myJoinedClasses) {
		this.myJoinedClasses = myJoinedClasses;
	}
}
