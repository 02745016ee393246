/*
 * Builds Monday-to-Sunday week ranges relative to today as yyyy-MM-dd strings. getMondayPlus gives
 * the day offset from today back to this week's Monday. getMondayDate and getSundayDate shift that
 * offset by whole weeks, the two list builders collect weeks -8 through 0, and getDateMaps pairs
 * them into start and end maps. All results live in shared static collections that each call
 * clears and refills.
 */
package com.telderix.qmsales.utils;

import android.annotation.SuppressLint;

import com.telderix.qmsales.Constant;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 返回查询日期的时间列表
 */
public class RankDateUtils {
    /**
     * Every getter returns these same static objects, so a list kept from an earlier call changes
     * when the getter runs again.
     */
    public static ArrayList<Map<String, String>> dates = new ArrayList<>();
    public static Map<String, String> dateMap = null;
    public static ArrayList<String> mondayDates = new ArrayList<>();
    public static ArrayList<String> sundayDates = new ArrayList<>();

    public static ArrayList<Map<String, String>> getDateMaps() {
        dates.clear();
        // Only indexes 0 to 7, weeks -8 through -1, are read, so the current week at index 8 never
        // reaches the maps, and both lists are rebuilt on every iteration.
        for (int i = 0; i < 8; i++) {
            dateMap = new HashMap<>();
            dateMap.put(Constant.STARTDATE, getMondayDates().get(i));
            dateMap.put(Constant.ENDDATE, getSundayDates().get(i));
            dates.add(dateMap);
        }
        return dates;
    }

    public static ArrayList<String> getMondayDates() {
        mondayDates.clear();
        //获取前8周及本周的周一
        for (int i = -8; i < 1; i++) {
            mondayDates.add(getMondayDate(i));
        }
        return mondayDates;
    }

    public static ArrayList<String> getSundayDates() {
        sundayDates.clear();
        //获取前8周及本周的周日
        for (int i = -8; i < 1; i++) {
            sundayDates.add(getSundayDate(i));
        }
        return sundayDates;
    }

    /**
     * 获得当前日期与本周一相差的天数
     *
     * @return
     */
    private static int getMondayPlus() {
        Calendar cd = Calendar.getInstance();
        // 获得今天是一周的第几天，星期日是第一天，星期一是第二天......
        int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK); // 获得今天是一周的第几天
        // Sunday is DAY_OF_WEEK 1 but counts as the last day of the week, hence -6. Otherwise
        // Monday (2) gives 0 and Wednesday (4) gives -2.
        if (dayOfWeek == 1) {
            return -6;
        } else {
            return 2 - dayOfWeek;
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static String getMondayDate(int weeks) {
        int mondayPlus = getMondayPlus();
        GregorianCalendar currentDate = new GregorianCalendar();
        // Example: on a Wednesday with weeks = -1, the shift is -2 + 7 * -1 = -9 days, which lands
        // on the previous week's Monday.
        currentDate.add(GregorianCalendar.DATE, mondayPlus + 7 * weeks);
        Date monday = currentDate.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String mondayDate = sdf.format(monday);
        return mondayDate;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getSundayDate(int weeks) {
        int mondayPlus = getMondayPlus();
        GregorianCalendar currentDate = new GregorianCalendar();
        // The extra 6 days move from that week's Monday to its Sunday.
        currentDate.add(GregorianCalendar.DATE, mondayPlus + 7 * weeks + 6);
        Date sunday = currentDate.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String sundayDate = sdf.format(sunday);
        return sundayDate;
    }

    /**
     * @param date1
     * @param date2
     * @return -1,date1<date2
     * <p/>
     * 0,date1<-->date2
     * <p/>
     * 1，date1>date2
     */
    public static int compareDate(String date1, String date2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(date1);
            Date dt2 = df.parse(date2);
            if (dt1.getTime() > dt2.getTime()) {
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Also reached when either string fails to parse, so 0 means either equal dates or
        // unparseable input.
        return 0;
    }
}
