/*
 * Converts between strings and Date values and formats elapsed time. DateTimeParse and
 * ParseDateToString both write the broken-down parts of a date into the public static fields, with
 * month, day, hour, minute and second padded to two digits, so callers read those fields after the
 * call. The fields are shared by every caller without synchronisation, and all parts use the
 * deprecated Date getters in the default time zone.
 */
package com.velritec.utils;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间工具类
 */

public class KYDateTimeUtil {
	
    /**
     * Hold the components from the most recent DateTimeParse or ParseDateToString call; the year
     * is unpadded and mTimeInMillis holds epoch milliseconds.
     */
    public static String  mYear="";
    public static String mMonth="";
    public static String mDay="";
    public static String mHour="";
    public static String mMinute="";
    public static String mSecond="";
    public static String mTimeInMillis="";
    /**
     * Pattern used by ParseStringToDate when it is given a null format.
     */
    public static String mDateFormat="yyyy-MM-dd HH:mm:ss";

    //根据指定的结构格式解析出当前的日期时间
    public static void DateTimeParse(String DateTime,String DateFormat){

           SimpleDateFormat  sdf  =   new  SimpleDateFormat(DateFormat);

           Date date=null;

           try {
            // DateTime must match DateFormat. On a ParseException, the fields keep their
            // previous values.
            date=sdf.parse(DateTime);
          } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

           // getYear counts from 1900 and getMonth from 0, hence the offsets.
           mYear = String.valueOf(date.getYear() + 1900);
           mMonth = String.valueOf(date.getMonth() + 1);
           mDay =String.valueOf(date.getDate());
           mHour= String.valueOf(date.getHours());
           mMinute= String.valueOf(date.getMinutes());
           mSecond= String.valueOf(date.getSeconds());
           mTimeInMillis=String.valueOf(date.getTime());

           // Pads single digits, e.g. getMonth() 2 becomes "3" and then "03".
           if((date.getMonth() + 1)<10)
               mMonth="0"+mMonth;
           if((date.getDate())<10)
               mDay="0"+mDay;
           if((date.getHours())<10)
               mHour="0"+mHour;
           if((date.getMinutes()) < 10)
               mMinute="0"+mMinute;
           if((date.getSeconds()) < 10)
               mSecond="0"+mSecond;
    }

    //获取系统时间  Android 特有方法
    @SuppressWarnings("deprecation")
	public static Date getCurrentSystemTime() {

        Time t = new Time();

        // Reads the current wall-clock time in the device's time zone.
        t.setToNow(); // 取得系统时间。

        int year = t.year;
        int month = t.month;
        int date = t.monthDay;
        int hour = t.hour; // 0-23
        int minute = t.minute;
        int second = t.second;

        // Time.month and the Date month are both zero-based
        Date mdate=new Date(year - 1900,month,date,hour,minute,second);
        return mdate;

    }


    //把字符串类型的时间转换为Date对象
    @SuppressWarnings("deprecation")
	public static Date ParseStringToDate(String DateTime, String DateFormat ){

        if (DateFormat==null)
            DateFormat= KYDateTimeUtil.mDateFormat;

        SimpleDateFormat sd= new SimpleDateFormat(DateFormat);

        Date date=null;

        try {

            // Returns null when parsing fails, so callers need to check the result.
            date=sd.parse(DateTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }
         return date;
    }

    public static String ParseDateToString(Date date){

        // Overwrites the same static fields as DateTimeParse, then joins them as yyyy-MM-dd
        // HH:mm:ss.
        mYear=String.valueOf(date.getYear()+1900);
        mMonth=String.valueOf(date.getMonth()+1);
        mDay=String.valueOf(date.getDate());
        mHour=String.valueOf(date.getHours());
        mMinute=String.valueOf(date.getMinutes());
        mSecond=String.valueOf(date.getSeconds());
        mTimeInMillis=String.valueOf(date.getTime());

        if((date.getMonth()+1)<10)
            mMonth="0"+mMonth;
        if((date.getDate())<10)
            mDay="0"+mDay;
        if((date.getHours())<10)
            mHour="0"+mHour;
        if((date.getMinutes())<10)
            mMinute="0"+mMinute;
        if((date.getSeconds())<10)
            mSecond="0"+mSecond;

         String strTime=mYear+"-"+mMonth+"-"+mDay+" "+mHour+":"+mMinute+":"+mSecond;

        return strTime;

    }

    //以人性化的方式显示日期，得到多少天前，多少小时，多少分钟前
    public static String converDateToString(Date ParsingDate){

        // Both sides are truncated to whole seconds; integer division picks the largest unit, e.g.
        // 90000 seconds gives 90000/86400 = 1 and "1天前".
        long diff = (ParsingDate.getTime()/1000);

        long sysdiff = (System.currentTimeMillis()/1000);

        long birthday = sysdiff - diff;

        String result = "";

        //大于1天
        if (birthday > 86400) {

            result = birthday / 86400 + "天前";

        }else if(birthday>3600){  //大于1小时

            result = birthday / 3600+"小时前";

        }else if(birthday>60){  //大于1分钟

            result = birthday / 60 +"分钟前";

        }else

        result="刚刚";

        return result;

    }
    


}
