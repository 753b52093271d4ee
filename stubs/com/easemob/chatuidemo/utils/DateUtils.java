// Stand-in for the Easemob demo's DateUtils: chat times and when to show them.
package com.easemob.chatuidemo.utils;

import com.easemob.chat.EMMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

	/** A new time header after this gap between two messages. */
	private static final long INTERVAL = 5 * 60 * 1000;

	/** "HH:mm" today, "昨天 HH:mm" yesterday, else "M月d日 HH:mm". */
	public static String getTimestampString(Date date) {
		long days = day(System.currentTimeMillis()) - day(date.getTime());
		String pattern = days == 0 ? "HH:mm" : days == 1 ? "昨天 HH:mm" : "M月d日 HH:mm";
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** The year ("yyyy年") put before getTimestampString's month and day when not this year. */
	public static String getDate(long millis) {
		SimpleDateFormat year = new SimpleDateFormat("yyyy年", Locale.CHINA);
		String y = year.format(new Date(millis));
		boolean recent = day(System.currentTimeMillis()) - day(millis) <= 1;
		return recent || y.equals(year.format(new Date())) ? "" : y;
	}

	public static boolean isShowDate(EMMessage prev, EMMessage cur) {
		return day(prev.getMsgTime()) != day(cur.getMsgTime());
	}

	public static boolean isShowTime(EMMessage prev, EMMessage cur) {
		return cur.getMsgTime() - prev.getMsgTime() > INTERVAL || isShowDate(prev, cur);
	}

	private static long day(long millis) {
		return (millis + TimeZone.getDefault().getOffset(millis)) / 86400000L;
	}
}
