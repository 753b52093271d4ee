/*
 * Integer codes 0 to 4 for the actions on a detail item, plus a page size of 10 items.
 */
package com.lanlelor.base.util;

public class HomeTagUtil {
	public static final int DETAIL_PRAISE_ACTION = 0; // 点赞
	public static final int DETAIL_RIGHT_ACTION = 1; // 正确
	public static final int DETAIL_CHA_ACTION = 2; // 错误
	public static final int DETAIL_STAR_ACTION = 3; // 收藏
	public static final int DETAIL_DOUBT_ACTION = 4; // 疑问
	
	public static final int PAGE_SIZE = 10;
}
