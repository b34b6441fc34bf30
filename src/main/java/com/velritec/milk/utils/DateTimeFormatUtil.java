/*
 * Converts between dates, strings, calendars and epoch milliseconds, and renders timestamps as
 * zero-padded month, day, hour and minute text, including day labels for today, yesterday and the
 * day before. Most string helpers first parse their input through strToCalendar with the fixed
 * "yyyy-MM-dd HH:mm:ss" pattern and then read Calendar fields, so text in any other layout fails
 * to parse. Failures are handled differently per method: some throw ParseException, some print the
 * stack trace and return null, and dateStr2milliSeconds returns 0. Formatters are created inside
 * the methods that use them, so no formatter is shared between calls.
 */
package com.velritec.milk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeFormatUtil {
	/**
	 * 按照指定格式将时间转变成指定格式的字符串
	 * @param date date日期
	 * @param pattern 格式，若为null 则为yyyy-MM-dd HH:mm
	 * @return
	 */
	public static String dateToString(Date date, String pattern){
		String currentPattern ="yyyy-MM-dd HH:mm";
	      if(pattern != null)
	          currentPattern   = pattern;
	      // SimpleDateFormat built from a pattern alone uses the device's default locale and time
	      // zone.
	      SimpleDateFormat sdf = new SimpleDateFormat(currentPattern);
	      return sdf.format(date);
	}
	/**
	 * 按照指定格式将字符串转化为为时间
	 * @param dateString 时间字符串
	 * @param pattern 格式，若为null 则为yyyy-MM-dd HH:mm:ss
	 * @return date
	 */
	public static Date stringToDate (String dateString, String pattern){
		String currentPattern = "yyyy-MM-dd HH:mm:ss";
		if(pattern != null)
			currentPattern = pattern;
		SimpleDateFormat df = new SimpleDateFormat(currentPattern);
		// Stays null when parsing fails, so callers get null rather than an exception for
		// malformed input.
		Date d = null;
		try{
		d =df.parse(dateString);
		}catch(ParseException e){
		e.printStackTrace();   
		}
		return d;
		} 
	/**
	 * 按照"yyyy-MM-dd HH:mm:ss"将字符串装换为calendar
	 * @param str
	 * @return
	 * @throws ParseException
	 */
	public static Calendar strToCalendar(String str) throws ParseException{
		// Throws ParseException when str does not begin with the fixed pattern; text after the
		// seconds is ignored, because DateFormat.parse reads from the start only. The formatter is
		// lenient by default, so a month of 13 rolls into the next year instead of failing.
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}
	/**
	 * 年-月-日 yyyy-MM-dd 字符串格式
	 * @param str 为"yyyy-MM-dd HH:mm:ss"格式
	 */
	public static String year_Month_Day(String str){
		// Example: "2020-03-05 08:07:00" gives Calendar.MONTH 2, plus one is 3, padded to "03", so
		// the result is "2020-03-05". A parse failure prints the trace and returns null.
		try {
			Calendar cal = strToCalendar(str);
			String year = cal.get(Calendar.YEAR)+"";
			// Calendar.MONTH counts from 0, hence the +1 here and in every helper below.
			String month = ((cal.get(Calendar.MONTH))+1)+"";
			String day = cal.get(Calendar.DAY_OF_MONTH)+"";
			int monthToInt = cal.get(Calendar.MONTH)+1;
			int dayToInt = cal.get(Calendar.DAY_OF_MONTH);
			if(monthToInt < 10){
				month = "0"+month;
			}
			if(dayToInt < 10){
				day = "0"+day;
			}
			return year+"-"+month+"-"+day;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same padding as year_Month_Day, but the year is dropped and ParseException reaches the
	 * caller; "2020-11-02 10:00:00" yields "11-02".
	 */
	public static String month_Day(String str) throws ParseException{
		Calendar cal = strToCalendar(str);
		String month = ((cal.get(Calendar.MONTH))+1)+"";
		String day = cal.get(Calendar.DAY_OF_MONTH)+"";
		int monthToInt = cal.get(Calendar.MONTH)+1;
		int dayToInt = cal.get(Calendar.DAY_OF_MONTH);
		if(monthToInt < 10){
			month = "0"+month;
		}
		if(dayToInt < 10){
			day = "0"+day;
		}
		return month+"-"+day;
	}
	/**
	 * 10-22   20：00 月日  时分
	 * @param str 为"yyyy-MM-dd HH:mm:ss"格式
	 * @return
	 */
	public static String month_Day_Hour_Minute(String str){
		// Month-day, two spaces, then 24-hour time: "2020-10-22 20:05:00" becomes "10-22  20:05".
		// HOUR_OF_DAY runs 0 to 23, so midnight prints as "00".
		try { 
			Calendar cal = strToCalendar(str);
			String month = ((cal.get(Calendar.MONTH))+1)+"";
			String day = cal.get(Calendar.DAY_OF_MONTH)+"";
			String hour = cal.get(Calendar.HOUR_OF_DAY)+"";
			String minute = cal.get(Calendar.MINUTE)+"";
			int monthToInt = cal.get(Calendar.MONTH)+1;
			int dayToInt = cal.get(Calendar.DAY_OF_MONTH);
			int minuteToInt = cal.get(Calendar.MINUTE);
			int hourToInt = cal.get(Calendar.HOUR_OF_DAY);
			if(monthToInt  < 10){
				month = "0"+month;
			}
			if(dayToInt < 10){
				day = "0"+day;
			}
			if(minuteToInt < 10){
				minute = "0"+minute;
			}
			if(hourToInt < 10){
				hour = "0"+hour;
			}
			return month+"-"+day+"  "+hour+":"+minute;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 10-22   20：00 月日  时分
	 *如果不是今天  则显示月日时分   如果是今天  显示 今天   时分
	 * @param str 为"yyyy-MM-dd HH:mm:ss"格式
	 * @return
	 * @throws ParseException 
	 */
	public static String month_Day_Hour_Minute_Or_Today_Hour_Minute(String str) throws ParseException{
		// For any other day, today_Hour_Minute returns text without 今天, so control falls to the
		// month-day form. A malformed str throws here before that fallback is reached.
		if(today_Hour_Minute(str).contains("今天")){
			return today_Hour_Minute(str);
		}
		return month_Day_Hour_Minute(str);
	}

	/**
	 * 20：00 
	 * @param str 为"yyyy-MM-dd HH:mm:ss"格式
	 * @return
	 * @throws ParseException
	 */
	public static String hour_Minute(String str) throws ParseException{
		Calendar cal = strToCalendar(str);
		String hour = cal.get(Calendar.HOUR_OF_DAY)+"";
		int minuteToInt = cal.get(Calendar.MINUTE);
		int hourToInt = cal.get(Calendar.HOUR_OF_DAY);
		String minute = cal.get(Calendar.MINUTE)+"";
		// Each field is padded to two digits: "... 09:05:00" gives "09:05".
		if(hourToInt < 10){
			hour = "0"+hour;
		}
		if(minuteToInt < 10){
			minute = "0"+minute;
		}
		return hour+":"+minute;
	}
	/**
	 * 今天   时分
	 * @param str 为"yyyy-MM-dd HH:mm:ss"格式
	 * @return
	 * @throws ParseException
	 */
	public static String today_Hour_Minute(String str) throws ParseException{
		Calendar cal = strToCalendar(str);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);  
		int day = cal.get(Calendar.DAY_OF_MONTH); 
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);

		String minuteStr = cal.get(Calendar.MINUTE)+"";
		String hourStr = cal.get(Calendar.HOUR_OF_DAY)+"";
		if(hour < 10){
			hourStr ="0"+hour;
		}
		if(minute < 10){
			minuteStr ="0"+minute;
		}
		// The current time is formatted and re-parsed through strToCalendar, so both calendars are
		// built the same way in the default time zone. Only year, month and day are compared, so
		// hour and minute never affect the outcome.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		cal = strToCalendar(df.format(date));
		if(year == cal.get(Calendar.YEAR) && month == cal.get(Calendar.MONTH) && day == cal.get(Calendar.DAY_OF_MONTH) ){
			return "今天"+"    "+hourStr+":"+minuteStr;
		}
		// Any other day, past or future, gets this fixed text, which the caller detects by the
		// absence of 今天.
		return "str is not day!";
	}
	/**
	 * 判断是否是今天
	 * @param str 为"yyyy-MM-dd HH:mm:ss"格式
	 * @return
	 * @throws ParseException
	 */
	public static boolean isToday(String str) throws ParseException{
		Calendar cal = strToCalendar(str);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);  
		int day = cal.get(Calendar.DAY_OF_MONTH); 
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);

		// Same day test as today_Hour_Minute; the parsed hour and minute are read but do not enter
		// the result.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		cal = strToCalendar(df.format(date));
		if(year == cal.get(Calendar.YEAR) && month == cal.get(Calendar.MONTH) && day == cal.get(Calendar.DAY_OF_MONTH) ){
			return true;
		}
		return false;
	}
	/**
	 * 比较两时间是否是同一天
	 * @param dateA
	 * @param dateB
	 * @return
	 */
	public static boolean compareDate(Date dateA,Date dateB){
		// Compares year, month and day of month through Date's own getters, which use the default
		// time zone, so two instants at any hours of the same day compare true.
		if(dateA.getYear() == dateB.getYear()
				&&dateA.getMonth() == dateB.getMonth()
				&&dateA.getDate() == dateB.getDate()){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 将 long型毫秒数转换 为日期字符串
	 */
	public static String milliSeconds2DateStr(long milliseconds , String format){
		// A null format falls back to the minutes-only default of dateToString(Date, String).
		Date date = new Date(milliseconds);
		String dstr = dateToString(date , format);
		return dstr;
	}

	/**
	 * 将 日期字符串转换 为long型 毫秒数
	 */
	public static long dateStr2milliSeconds(String strDate , String format){
		// Stays 0 on a parse failure, a value that cannot be told apart from the epoch instant
		// itself.
		long milliseconds=0;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			Date date =sdf.parse(strDate);
			milliseconds = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return  milliseconds;
	}

	/**
	 * 
	 * @param date : 传入的要被解析的日期
	 * @return : 解析过后的日期字符串.
	 * @description : 将一个日期解析成 特定的日期字符串
	 */
	public static String dateToString(Date date){
		//当前日期
		Date nowDate = new Date();
		Calendar nowCalendar = Calendar.getInstance();
		nowCalendar.setTime(nowDate);
		//传入的日期
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		//小时  分
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		
		String minuteStr = cal.get(Calendar.MINUTE)+"";
		String hourStr = cal.get(Calendar.HOUR_OF_DAY)+"";
		
		if(hour < 10){
			hourStr ="0"+hour;
		}
		
		if(minute < 10){
			minuteStr ="0"+minute;
		}else{
			minuteStr =minute+"";
		}
		
		// Same-day dates show the time with seconds; one or two days earlier in the same month get
		// a 昨天 or 前天 prefix with hours and minutes; everything else gets the full seconds pattern.
		String timeStr;
		
		//在同一年里
		if( nowCalendar.get(Calendar.YEAR) == cal.get(Calendar.YEAR) ){
			//同月中
			if( nowCalendar.get(Calendar.MONTH) == cal.get(Calendar.MONTH) ){
				// 同一天里
				if(nowCalendar.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH) ){
					// Splitting the full pattern on its single space keeps only the time part, so
					// 09:05:30 today returns "09:05:30".
					String[] splits=dateToString(date, "yyyy-MM-dd HH:mm:ss").split(" ");
					timeStr =splits[1];
				}
				//如果是昨天
				 else if( nowCalendar.get(Calendar.DAY_OF_MONTH) - cal.get(Calendar.DAY_OF_MONTH) == 1){
					// Only the day-of-month difference within the same month counts: on the 1st, a
					// date on the 31st of the previous month differs in MONTH and takes the full
					// pattern.
					timeStr = "昨天  "+hourStr+":"+minuteStr;
				}
				//如果是前天
				 else if( nowCalendar.get(Calendar.DAY_OF_MONTH) - cal.get(Calendar.DAY_OF_MONTH) == 2){
					timeStr = "前天  "+hourStr+":"+minuteStr;
				}
				//其他不符合要求的情况
				else{
					// Reached for dates three or more days earlier and for later days of the
					// current month, whose difference is negative: with today the 10th and a date
					// on the 12th, the difference is -2.
					timeStr = dateToString(date , "yyyy-MM-dd HH:mm:ss");
				}
			}else{
				timeStr = dateToString(date , "yyyy-MM-dd HH:mm:ss");
			}
		}else{
			timeStr = dateToString(date , "yyyy-MM-dd HH:mm:ss");
		}
		return timeStr;
	}
}
