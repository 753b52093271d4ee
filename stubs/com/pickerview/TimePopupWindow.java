// Stand-in for the pickerview TimePopupWindow (com.pickerview): only its listener type is used.
package com.pickerview;

import java.util.Date;

public class TimePopupWindow {

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}
}
