/*
 * Builds the fixed set of day and month strings used as query dates.
 */
package com.telderix.qmsales.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil {

    /**
     * 查询日期：[0]今天、[1]昨天（yyyy-MM-dd），[2]本月、[3][4]前两个月（yyyy-MM）
     */
    public static String[] getQueryDate() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
        String[] dates = new String[5];
        Calendar c = Calendar.getInstance();
        dates[0] = day.format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, -1);
        dates[1] = day.format(c.getTime());
        // Reset to now after stepping back a day; otherwise, on the first of a month, [2] would
        // already be the previous month. Calendar rolls the year back in January.
        c = Calendar.getInstance();
        for (int i = 2; i < dates.length; i++) {
            dates[i] = month.format(c.getTime());
            c.add(Calendar.MONTH, -1);
        }
        return dates;
    }
}
