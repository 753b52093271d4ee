/*
 * String helpers for display, blank checks, mobile numbers and byte-limited truncation.
 */
package com.lanlelor.base.util;

import java.io.UnsupportedEncodingException;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 显示用：null和"null"显示为空串
	 */
	public static String formatString(String s) {
		if (s == null || "null".equals(s)) {
			return "";
		}
		return s;
	}

	/**
	 * 班级代码显示
	 */
	public static String formatCodeString(String code) {
		return "班级代码：" + formatString(code);
	}

	public static boolean isBlank(String s) {
		// Whitespace-only counts as blank here, while isEmpty treats it as non-empty.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * 11位手机号
	 */
	public static boolean isMobile(String s) {
		// Accepts exactly 11 digits: a leading 1, a second digit from 3 to 9, then 9 more.
		return s != null && s.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 按GBK字节数截取，不截断汉字
	 */
	public static String subStr(String s, int maxBytes) throws UnsupportedEncodingException {
		if (s == null) {
			return "";
		}
		int bytes = 0;
		for (int i = 0; i < s.length(); i++) {
			// Each character is measured on its own in GBK. For example, with maxBytes 5, "ab汉字"
			// counts 1, 1, 2, then 2 (total 6), so it returns "ab汉".
			bytes += String.valueOf(s.charAt(i)).getBytes("GBK").length;
			if (bytes > maxBytes) {
				return s.substring(0, i);
			}
		}
		return s;
	}
}
