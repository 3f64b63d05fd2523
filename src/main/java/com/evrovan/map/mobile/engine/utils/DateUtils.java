/*
 * Formats a millisecond epoch timestamp as "yyyy-MM-dd HH:mm:ss" in the default time zone, using
 * one shared static formatter.
 */
package com.evrovan.map.mobile.engine.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	static DateFormat simpleDataFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public static String formatChineseDate(long longtimeStamp){
		
		Date date = new Date(longtimeStamp);
		return simpleDataFormater.format(date);
	}
}
