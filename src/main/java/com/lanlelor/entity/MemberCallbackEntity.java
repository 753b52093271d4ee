/*
 * Wraps a member response: code and message, a member_count, and separate teachers and students
 * lists of MemberEntity. member_count is stored on its own and is not computed from the two list
 * sizes.
 */
package com.lanlelor.entity;

import java.util.ArrayList;

public class MemberCallbackEntity {

	private int code;
	private String message;
	private int member_count;
	/**
	 * Both lists are null until set, and their getters hand back the stored list itself rather
	 * than a copy.
	 */
	private ArrayList<MemberEntity> teachers;
	private ArrayList<MemberEntity> students;
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	public ArrayList<MemberEntity> getTeachers() {
		return teachers;
	}
	public void setTeachers(ArrayList<MemberEntity> teachers) {
		this.teachers = teachers;
	}
	public ArrayList<MemberEntity> getStudents() {
		return students;
	}
	public void setStudents(ArrayList<MemberEntity> students) {
		this.students = students;
	}
	public int getMember_count() {
		return member_count;
	}
	public void setMember_count(int member_count) {
		this.member_count = member_count;
	}
	
	
}
