/*
 * Keeps the logged-in user as a UserEntity row in the app-wide KJDB from MyApplication.getDB(),
 * and treats the presence of any such row as being logged in. Saving first deletes every stored
 * row and logout deletes them all. The getters read the last row, or fall back to a fixed default
 * when none exists.
 */
package com.lanlelor.base.util;

import com.lanlelor.entity.UserEntity;
import com.lanlelor.init.MyApplication;

import java.util.List;

import org.kymjs.aframe.database.KJDB;

/**
 * 数据库工具类
 */
public class DBService {

	public static KJDB getDB() {
		return MyApplication.getDB();
	}

	/**
	 * 保存用户信息
	 * 
	 * @param user
	 */
	public static void saveUsrInfo(UserEntity user) {
		if (user != null) {
			// Clearing the old rows before the save keeps at most one user stored at a time.
			List<UserEntity> userList = getDB().findAll(UserEntity.class);
			if (userList != null && userList.size() > 0) {
				for (int i = 0; i < userList.size(); i++) {
					getDB().delete(userList.get(i));
				}
			}
			getDB().save(user);
		}
	}

	/**
	 * 获取登录用户信息
	 * 
	 * @return
	 */
	public static UserEntity getUserInfo() {
		List<UserEntity> userList = getDB().findAll(UserEntity.class);
		if (userList != null && userList.size() > 0) {
			// If more than one row exists, the last one in findAll order wins.
			return userList.get(userList.size() - 1);
		} else
			return null;
	}

	/**
	 * 判断是否登录
	 * 
	 * @return
	 */
	public static boolean isLogin() {
		List<UserEntity> userList = getDB().findAll(UserEntity.class);
		if (userList != null && userList.size() > 0) {
			return true;
		} else
			return false;
	}

	/**
	 * 用户注销、即清除本地缓存的用户信息
	 */
	public static void logout() {
		List<UserEntity> userList = getDB().findAll(UserEntity.class);
		if (userList != null && userList.size() > 0) {
			for (int i = 0; i < userList.size(); i++) {
				getDB().delete(userList.get(i));
			}
		} else {
			return;
		}
	}

	/**
	 * 未登录时默认为 1
	 * 
	 * @return user_type
	 */
	public static int getMemberType() {
		UserEntity userInfo = getUserInfo();
		if (userInfo != null) {
			return userInfo.getUser_type();
		}
		return 1;
	}

	/**
	 * 
	 * @return 用户token
	 */
	public static String getToken() {
		UserEntity userInfo = getUserInfo();
		if (userInfo != null) {
			return userInfo.getToken();
		}
		return "";
	}

	/**
	 * 
	 * @return 用户id
	 */
	public static long getUid() {
		UserEntity userInfo = getUserInfo();
		if (userInfo != null) {
			return userInfo.getUid();
		}
		return 0;
	}
}
