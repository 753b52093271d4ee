/*
 * Date helpers: adding days and the formats used for the server, the wheel picker and recording
 * length.
 */
package com.lanlelor.base.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * n天之后的同一时刻
	 */
	public static Date datePlusOneDay(Date date, int n) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// n may be negative. Calendar carries over month and year ends, and the time of day is
		// kept.
		c.add(Calendar.DAY_OF_MONTH, n);
		return c.getTime();
	}

	/**
	 * yyyy-MM-dd，发给服务器的日期
	 */
	public static String formatShortDate(Date date) {
		// A new formatter is built on each call.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/**
	 * 滚轮上显示的日期，如 09月01日 周二
	 */
	public static String formatShortDate2(Date date) {
		return new SimpleDateFormat("MM月dd日 EEE", Locale.CHINA).format(date);
	}

	/**
	 * 录音时长，如 00:07
	 */
	public static String formatLongMil(long ms) {
		// For example, 7500 ms becomes 7 s and shows "00:07". Minutes never roll into hours, so
		// 3,725,000 ms shows "62:05".
		long s = ms / 1000;
		return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
	}
}
