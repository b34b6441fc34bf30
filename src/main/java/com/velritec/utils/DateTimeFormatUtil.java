/*
 * Converts between Date, Calendar, millisecond and string forms, and produces display strings for
 * timestamps. Most methods that take a string go through strToCalendar, which parses with the
 * "yyyy-MM-dd HH:mm:ss" pattern via stringToDate. They then pad month, day, hour and minute to two
 * digits. The today checks format the current time in that same pattern, parse it back, and
 * compare year, month and day with the input. Depending on the method, a parse failure is either
 * printed and returned as null or zero, or thrown as ParseException.
 */
package com.velritec.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * datetime format helper
 */
public class DateTimeFormatUtil {

    public static String dateToString(Date date, String formatType) {

        String formatTypeTemp = formatType;

        // A null pattern falls back to minute precision with no seconds, e.g. a time of 9:05
        // prints as 09:05 after the date part.
        if (formatType == null)
            formatTypeTemp = "yyyy-MM-dd HH:mm";

        // A new formatter is built on each call, so no formatter instance is shared between
        // callers or threads.
        SimpleDateFormat sdf = new SimpleDateFormat(formatTypeTemp);
        return sdf.format(date);
    }

    /**
     * convert a string to date.
     *
     * @param str        string date
     * @param formatType format type
     * @return
     */
    public static Date stringToDate(String str, String formatType) {

        String formatTypeTemp = formatType;

        if (formatType == null)
            formatTypeTemp = "yyyy-MM-dd HH:mm:ss";

        SimpleDateFormat df = new SimpleDateFormat(formatTypeTemp);
        Date date = null;
        try {
            // parse(String) may stop before the end of the text, so trailing characters after a
            // valid date are ignored rather than rejected; a failure is printed and null is
            // returned.
            date = df.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * convert string to calendar
     *
     * @param str
     * @return
     * @throws ParseException
     */
    public static Calendar strToCalendar(String str) throws ParseException {
        // Unparseable text comes back as null and is reported as the declared ParseException.
        Date date = stringToDate(str, null);
        if (date == null)
            throw new ParseException(str, 0);
        // getInstance uses the default time zone and locale, so the fields read later follow the
        // device settings.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * format in year - month - day
     *
     * @param str
     * @return
     */
    public static String year_Month_Day(String str) {
        String str_end = null;
        Calendar cal = null;
        try {
            cal = strToCalendar(str);
            String S_year = cal.get(Calendar.YEAR) + "";
            // Calendar.MONTH is zero-based, hence the +1; single-digit values get a leading zero,
            // e.g. month index 2 and day 7 become 03 and 07.
            String S_month = (cal.get(Calendar.MONTH) + 1) + "";
            String S_day = cal.get(Calendar.DAY_OF_MONTH) + "";
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);

            if (month < 10) {
                S_month = "0" + month;
            }

            if (day < 10) {
                S_day = "0" + day;
            }

            str_end = S_year + "-" + S_month + "-" + S_day;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str_end;
    }

    /**
     * format in month - day
     *
     * @param str
     * @return
     * @throws ParseException
     */
    public static String month_Day(String str) throws ParseException {
        // Unlike year_Month_Day, a parse failure is thrown to the caller here rather than turned
        // into null.
        Calendar cal = strToCalendar(str);
        String S_month = (cal.get(Calendar.MONTH) + 1) + "";
        String S_day = cal.get(Calendar.DAY_OF_MONTH) + "";
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        if (month < 10) {
            S_month = "0" + month;
        }

        if (day < 10) {
            S_day = "0" + day;
        }

        return S_month + "-" + S_day;
    }

    /**
     * format with out year
     *
     * @param str
     * @return
     */
    public static String month_Day_Hour_Minute(String str) {

        String str_end = null;
        Calendar cal = null;
        try {
            cal = strToCalendar(str);

            String S_month = (cal.get(Calendar.MONTH) + 1) + "";
            String S_day = cal.get(Calendar.DAY_OF_MONTH) + "";
            String S_hour = cal.get(Calendar.HOUR_OF_DAY) + "";
            String S_minute = cal.get(Calendar.MINUTE) + "";

            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int minute = cal.get(Calendar.MINUTE);
            int hour = cal.get(Calendar.HOUR_OF_DAY);

            if (month < 10)
                S_month = "0" + month;

            if (day < 10)
                S_day = "0" + day;

            if (minute < 10)
                S_minute = "0" + minute;

            if (hour < 10)
                S_hour = "0" + hour;

            // Two spaces separate the date and time, e.g. month 11, day 4 at 8:30 gives 11-04
            // 08:30.
            str_end = S_month + "-" + S_day + "  " + S_hour + ":" + S_minute;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str_end;
    }

    public static String month_Day_Hour_Minute_Or_Today_Hour_Minute(String str)
            throws ParseException {
        // today_Hour_Minute includes the marker only when str falls on the current date, so today
        // gets that form and other days get the month-day form. str is parsed up to three times,
        // and a parse failure throws from the first call.
        if (today_Hour_Minute(str).contains("今天"))
            return today_Hour_Minute(str);
        else
            return month_Day_Hour_Minute(str);
    }

    /**
     * format hour:minite
     *
     * @param str
     * @return
     * @throws ParseException
     */
    public static String hour_Minute(String str) throws ParseException {
        Calendar cal = strToCalendar(str);
        String S_hour = cal.get(Calendar.HOUR_OF_DAY) + "";
        String S_minute = cal.get(Calendar.MINUTE) + "";
        int minute = cal.get(Calendar.MINUTE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // The padding is added to the strings already built, e.g. hour 7 and minute 5 give 07:05.
        if (hour < 10)
            S_hour = "0" + S_hour;
        if (minute < 10)
            S_minute = "0" + S_minute;

        return S_hour + ":" + S_minute;
    }

    /**
     * format today:hour:minute
     *
     * @param str
     * @return
     * @throws ParseException
     */
    public static String today_Hour_Minute(String str) throws ParseException {
        Calendar cal = strToCalendar(str);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        String S_hour = "";
        String S_minute = "";
        S_minute = cal.get(Calendar.MINUTE) + "";
        S_hour = cal.get(Calendar.HOUR_OF_DAY) + "";
        if (hour < 10)
            S_hour = "0" + S_hour;
        if (minute < 10)
            S_minute = "0" + S_minute;
        Date dt = new Date(System.currentTimeMillis());
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The current time goes through the same format and parse path as the input. Only year,
        // month and day are compared, so any time on the current date matches.
        cal = strToCalendar(sf.format(dt));
        if (year == cal.get(Calendar.YEAR) && month == cal.get(Calendar.MONTH)
                && day == cal.get(Calendar.DAY_OF_MONTH)) {
            str = "今天    " + S_hour + ":" + S_minute;
        } else {
            // Any other day gets a fixed text without the marker, which is how
            // month_Day_Hour_Minute_Or_Today_Hour_Minute tells the two cases apart.
            str = "str is not day!";
        }
        return str;
    }

    /**
     * is today
     *
     * @param str
     * @return
     * @throws ParseException
     */
    public static boolean isToday(String str) throws ParseException {
        Calendar cal = strToCalendar(str);
        boolean B_day = false;
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        Date dt = new Date(System.currentTimeMillis());
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        cal = strToCalendar(sf.format(dt));

        // The same day comparison as in today_Hour_Minute, returned as a boolean; the time of day
        // does not affect the result.
        if (year == cal.get(Calendar.YEAR) && month == cal.get(Calendar.MONTH)
                && day == cal.get(Calendar.DAY_OF_MONTH)) {
            B_day = true;
        }

        return B_day;
    }

    public static boolean compareDate(Date date1, Date date2) {
        // The year, month and day getters read fields in the default time zone, so two times on
        // the same local day count as equal.
        if (date1.getYear() != date2.getYear() || date1.getMonth() != date2.getMonth()
                || date1.getDate() != date2.getDate()) {
            return false;
        }
        return true;
    }

    /**
     * 将毫秒数转为指定日期格式的日期字符串
     */
    public static String milliSeconds2DateStr(long milliseconds, String dateFormat) {
        Date d = new Date(milliseconds);
        // A null dateFormat falls back to the minute-precision default of dateToString(Date,
        // String).
        String dstr = dateToString(d, dateFormat);
        return dstr;
    }

    /**
     * 将日期字符串转为毫秒数
     */
    public static long dateStr2milliSeconds(String strDate, String dateFormat) {
        long milliSeconds = 0;
        // There is no default pattern here, so dateFormat must be given.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        try {
            Date date = sdf.parse(strDate);
            milliSeconds = date.getTime();
        } catch (ParseException e) {
            // A failed parse leaves 0, which cannot be told apart from the epoch instant itself.
            e.printStackTrace();
        }
        return milliSeconds;
    }

    /**
     * Builds a relative label: the clock time for today, a marker plus HH:mm for one or two days
     * earlier in the same month, and the full timestamp otherwise.
     */
    public static String dateToString(Date date) {
        String timeStr = null;
        Date nowDate = new Date();
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(nowDate);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        String hour;
        String minute;
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        int minuteOfHour = cal.get(Calendar.MINUTE);

        if (minuteOfHour < 10)
            minute = "0" + minuteOfHour;
        else
            minute = minuteOfHour + "";

        if (hourOfDay < 10)
            hour = "0" + hourOfDay;
        else hour = hourOfDay + "";

        if (nowCalendar.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) { // 年份相同
            if (nowCalendar.get(Calendar.MONTH) == cal.get(Calendar.MONTH)) { // 月份相同
                if (nowCalendar.get(Calendar.DAY_OF_MONTH) == cal
                        .get(Calendar.DAY_OF_MONTH)) { // 如果为当天
                    String str = dateToString(date, "yyyy-MM-dd HH:mm:ss");
                    // The full pattern has exactly one space, so index 1 is the HH:mm:ss part.
                    String[] splits = str.split(" ");
                    timeStr = splits[1];// 时分秒

                } else if (nowCalendar.get(Calendar.DAY_OF_MONTH)
                        - cal.get(Calendar.DAY_OF_MONTH) == 1) { // 如果为昨天
                    timeStr = "昨天" + "  " + hour + ":" + minute;
                } else if (nowCalendar.get(Calendar.DAY_OF_MONTH)
                        - cal.get(Calendar.DAY_OF_MONTH) == 2) { // 前天
                    timeStr = "前天" + "  " + hour + ":" + minute;

                } else {
                    timeStr = dateToString(date, "yyyy-MM-dd HH:mm:ss");
                }

            } else {
                timeStr = dateToString(date, "yyyy-MM-dd HH:mm:ss");
            }
        } else {
            timeStr = dateToString(date, "yyyy-MM-dd HH:mm:ss");
        }
        return timeStr;
    }
}
