/*
 * Turns date-time text into a Date and back, splits a date into zero-padded text fields, and words
 * the time elapsed since a date. DateTimeParse and ParseDateToString both write the shared static
 * fields mYear through mTimeInMillis, so the fields hold whichever date was handled last, and
 * calls from several threads overwrite each other's values. ParseStringToDate reads text in the
 * default layout mDateFormat, which is the same layout ParseDateToString writes.
 */
package com.velritec.milk.utils;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KYDateTimeUtil {

	/* NOTE output ******/
	public static String mYear = "";
	public static String mMonth = "";
	public static String mDay = "";
	public static String mHour = "";
	public static String mMinute = "";
	public static String mSecond = "";
	public static String mTimeInMillis = "";
	/**
	 * Default pattern that ParseStringToDate uses when it is given a null format.
	 */
	public static String mDateFormat = "yyyy-MM-dd HH:mm:ss";

	/** 分解日期时间 **/
	public static void DateTimeParse(String DateTime, String DateFormat) {
		/* 创建出日期时间，分解时使用 */
		Date dt = null;

		/* 创建初始化 */
		SimpleDateFormat df = new SimpleDateFormat(DateFormat);

		/* 从文本转换成日期时间 */
		try {
			dt = df.parse(DateTime);
		} catch (ParseException e) {
			e.printStackTrace();
			// On a parse failure the shared fields keep the values from the previous call.
			return;
		}
		
		// Date keeps the year as an offset from 1900 and counts months from 0, so both are shifted
		// here.
		mYear = String.valueOf(dt.getYear() + 1900);
		mMonth = String.valueOf(dt.getMonth() + 1);
		mDay = String.valueOf(dt.getDate());
		mHour = String.valueOf(dt.getHours());
		mMinute = String.valueOf(dt.getMinutes());
		mSecond = String.valueOf(dt.getSeconds());
        // Epoch milliseconds, left unpadded.
        mTimeInMillis = String.valueOf(dt.getTime());
		
        // Fields below 10 get a leading zero, so month 3 becomes "03" and minute 7 becomes "07".
        if((dt.getMonth() + 1) < 10){
        	mMonth = "0" + mMonth;
        }
        if(dt.getDate() < 10){
        	mDay = "0" + mDay;
        }
        if(dt.getHours() < 10){
        	mHour = "0" + mHour;
        }
        if(dt.getMinutes() < 10){
        	mMinute = "0" + mMinute;
        }
        if(dt.getSeconds() < 10){
        	mSecond = "0" + mSecond;
        }

	}
	
	public static Date getCurrentSystemTime(){
		Time time = new Time();
		time.setToNow();
		
		// Fields are read in the device's local time zone, and milliseconds are not carried over
		// to the Date.
		int year = time.year;
		int month = time.month;
		int day = time.monthDay;
		int hour = time.hour;
		int minute = time.minute;
		int second = time.second;
		
		// Time.month 与 Date 的月份一样从0开始
		Date date = new Date(year-1900,month,day,hour,minute,second);
		return date;
	}
	
	/**将返回的string date 转换成date*/
	public static Date ParseStringToDate(String DateTime_String, String DateFormat){
	    /* 创建出日期时间，分解时使用 */
	    String mDateFormat1 = DateFormat;
	    // A null format falls back to mDateFormat, and any other value is passed to
	    // SimpleDateFormat as given.
	    if(mDateFormat1==null)
	    	mDateFormat1 = mDateFormat;
		Date date = null;

		SimpleDateFormat df = new SimpleDateFormat(mDateFormat1);
		
		/* 从文本转换成日期时间 */
		try {
			date = df.parse(DateTime_String);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Null when the text does not match the format.
		return date;
	}
	
	/**将返回的date转换成string*/
	public static String ParseDateToString(Date date){
		mYear = String.valueOf(date.getYear() + 1900);
		mMonth = String.valueOf(date.getMonth() + 1);
		mDay = String.valueOf(date.getDate());
		mHour = String.valueOf(date.getHours());
		mMinute = String.valueOf(date.getMinutes());
		mSecond = String.valueOf(date.getSeconds());
        mTimeInMillis = String.valueOf(date.getTime());
		
        if((date.getMonth() + 1) < 10){
        	mMonth = "0" + mMonth;
        }
        if(date.getDate() < 10){
        	mDay = "0" + mDay;
        }
        if(date.getHours() < 10){
        	mHour = "0" + mHour;
        }
        if(date.getMinutes() < 10){
        	mMinute = "0" + mMinute;
        }
        if(date.getSeconds() < 10){
        	mSecond = "0" + mSecond;
        }
        
        // Yields the mDateFormat layout, so month 3, day 9 and hour 8 appear as "-03-09 08:".
        return mYear+"-"+mMonth+"-"+mDay+" "+mHour+":"+mMinute+":"+mSecond;
	}
	
	/**将返回的date转换成string*/
	public static String converDateToString(Date date){
		// Both times are cut to whole seconds before subtracting.
		long timeInterval = date.getTime()/1000;
		long currentTime = System.currentTimeMillis()/1000;
		
		long gap = currentTime - timeInterval;
		String dateStr = "刚刚";
		// Only the largest unit is reported, rounded down. A gap of 7200 s gives "2小时前", and
		// exactly 86400 s is not more than a day, so it reads "24小时前".
		if(gap>86400){//时间间隔大于一天,单位为天
			dateStr = gap/86400+"天前";
			return dateStr;
		}
		if (gap>3600) {//时间间隔大于一小时,单位为小时
			dateStr = gap/3600+"小时前";
			return dateStr;
			
		}
		if(gap>60){//时间间隔大于一分钟
			dateStr = gap/60+"分钟前";
			return dateStr;
		}
		// Gaps of 60 s or less, and dates in the future with a negative gap, keep "刚刚".
		return dateStr;
	}
}
