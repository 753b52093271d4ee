/*
 * Holds one class record: identifiers and names as strings, and int settings such as option_msg,
 * option_join, open_status, flag and member_type. It also has an unReadNum count, an avatar string
 * and two boolean fields. Each field has a plain accessor pair with no checks, so any consistency
 * between values is left to the code that fills the object.
 */
package com.lanlelor.entity;

public class ClassEntity {

	/**
	 * Ids here are kept as String, while other entities in this package keep ids such as uid and
	 * group_id as long. Comparisons across them need a conversion, and String ids must be compared
	 * with equals.
	 */
	private String class_id;
	private String class_name;
	private String class_code;
	private String create_uid;
	private String school_id;
	private int option_msg;
	private int option_join;
	private int open_status;
	private int flag;
	/**
	 * The field is named isEmpty, but its accessors follow the boolean bean pattern
	 * isEmpty/setEmpty. Accessor-based tools therefore see a property called empty, while
	 * field-based ones see isEmpty; isEmptyHead works the same way.
	 */
	private boolean isEmpty;
	private boolean isEmptyHead;
	private String create_user_name;
	private int unReadNum;
	private int member_type;
	private String avatar;

	public boolean isEmptyHead() {
		return isEmptyHead;
	}

	public void setEmptyHead(boolean isEmptyHead) {
		this.isEmptyHead = isEmptyHead;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getClass_code() {
		return class_code;
	}

	public void setClass_code(String class_code) {
		this.class_code = class_code;
	}

	public String getCreate_uid() {
		return create_uid;
	}

	public void setCreate_uid(String create_uid) {
		this.create_uid = create_uid;
	}

	public String getSchool_id() {
		return school_id;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public int getOption_msg() {
		return option_msg;
	}

	public void setOption_msg(int option_msg) {
		this.option_msg = option_msg;
	}

	public int getOption_join() {
		return option_join;
	}

	public void setOption_join(int option_join) {
		this.option_join = option_join;
	}

	public int getOpen_status() {
		return open_status;
	}

	public void setOpen_status(int open_status) {
		this.open_status = open_status;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	public void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	public String getCreate_user_name() {
		return create_user_name;
	}

	public void setCreate_user_name(String create_user_name) {
		this.create_user_name = create_user_name;
	}

	public int getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(int unReadNum) {
		this.unReadNum = unReadNum;
	}

	public int getMember_type() {
		return member_type;
	}

	public void setMember_type(int member_type) {
		this.member_type = member_type;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
