/*
 * Response wrapper with two SchoolListEntity lists, mySchool and adSchool, each with its own
 * getter and setter, beside the inherited BaseInfoEntity fields.
 */
package com.lanlelor.entity;

import java.util.ArrayList;

/**
 * 校园列表返回
 */
public class SchoolListCallbackEntity extends BaseInfoEntity {

	/**
	 * The two lists are independent; nothing here keeps them disjoint.
	 */
	private ArrayList<SchoolListEntity> mySchool;
	private ArrayList<SchoolListEntity> adSchool;
	
	public ArrayList<SchoolListEntity> getMySchool() {
		return mySchool;
	}
	public void setMySchool(ArrayList<SchoolListEntity> mySchool) {
		this.mySchool = mySchool;
	}
	public ArrayList<SchoolListEntity> getAdSchool() {
		return adSchool;
	}
	public void setAdSchool(ArrayList<SchoolListEntity> adSchool) {
		this.adSchool = adSchool;
	}
}
