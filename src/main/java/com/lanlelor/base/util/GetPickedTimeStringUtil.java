/*
 * Builds two parallel 60-entry arrays of days, starting today, once per instance. dayItems is for
 * display, with index 0 shown as 今天, and realDayItems uses DateUtil's short format, so index i in
 * both arrays refers to the same day.
 */
package com.lanlelor.base.util;

import java.util.Date;

public class GetPickedTimeStringUtil {

    private String[] dayItems = new String[60];
    private String[] realDayItems = new String[60];
    
    
    {
        dayItems[0] = "今天";
        Date date = new Date();
        
        for(int i=1; i<60; i++) {
            dayItems[i] = DateUtil.formatShortDate2(DateUtil.datePlusOneDay(date, i));
        }
        
        for(int i=0; i<60; i++) {
            realDayItems[i] = DateUtil.formatShortDate(DateUtil.datePlusOneDay(date, i));
        }
    }
    
    public String[] getDayItems() {
        return dayItems;
    }
    
    public String[] getRealDayItems() {
        return realDayItems;
    }
    
}
