/*
 * Holds the logged-in user's record and maps it to a database table through the @Table and @Id
 * annotations from org.kymjs.aframe. The response code and message sit next to the uid, token,
 * chat username and password, user type and names, so one object carries both the login result and
 * the profile.
 */
package com.lanlelor.entity;

import org.kymjs.aframe.database.annotate.Id;
import org.kymjs.aframe.database.annotate.Table;

/**
 * 登录用户，登录返回的全部资料存入 userEntity 表
 */
@Table(name = "userEntity")
public class UserEntity {
	/**
	 * The annotation marks this int as the primary-key column; it is separate from the server-side
	 * uid.
	 */
	@Id(column = "id")
	private int id;
	/**
	 * Kept with the profile fields, so the stored record also holds whatever code and message it
	 * was built with.
	 */
	private int code;
	private String message;
	private long uid;
	private String token;
	private String hx_username;
	/** The chat password the server issued for this user's hx_username. */
	private String hx_password;
	private int user_type;
	private String truename;
	private String nickname;
	private String mobile;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getHx_username() {
		return hx_username;
	}

	public void setHx_username(String hx_username) {
		this.hx_username = hx_username;
	}

	public String getHx_password() {
		return hx_password;
	}

	public int getUser_type() {
		return user_type;
	}

	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
