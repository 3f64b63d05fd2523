/*
 * Static time helpers for formatting and parsing dates, working in the default time zone. Each
 * method builds its own SimpleDateFormat, Calendar or android Time, so no formatter state is
 * shared between calls. getServerTimeMillis corrects the local clock by the stored server delta.
 * The relative formatters compare against the current time.
 */
package cn.bradalin.tmred.utils;

import android.annotation.SuppressLint;
import android.text.format.Time;

import cn.bradalin.tmred.videocall.utils.CacheVariableUtils;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtils {

	private static final String TAG = TimeUtils.class.getSimpleName();
	
	
	/**
	 * 获取服务器当前时间戳，单位:ms
	 * 
	 * @return long
	 */
	public static long getServerTimeMillis() {
		// Adds the cached server offset to the local clock, so local 1,000,000 with delta 250
		// returns 1,000,250.
		long currentStamp = System.currentTimeMillis();
		long delta = CacheVariableUtils.getInstance().getServerTimeStampDelta();
		long adjustedStamp = currentStamp + delta;
		LogUtils.log(TAG, "time_adjust currentStamp:" + currentStamp
				+ ",delta:" + delta
				+ ",adjustedStamp:" + adjustedStamp);
		return adjustedStamp;
	}
	
	/**
	 * Hour, minute and second are set to 0, but the millisecond field is not, so the result can be
	 * up to 999 ms past local midnight.
	 */
	public static long getDayStartMillis() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);//将小时，分钟，秒全部置为0
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		long stamp = calendar.getTimeInMillis();
		return stamp;
	}
	
	public static String formatMonthDayTime(long milliseconds) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM dd HH:mm");
		Date date = new Date(milliseconds);
		return sdf.format(date);
	}
	
	public static String formatChineseMonthDayTime(long milliseconds) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
		Date date = new Date(milliseconds);
		return sdf.format(date);
	}

	// 格式化时间  HH:mm
	public static String formatHourMinute(long milliseconds){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Date date = new Date(milliseconds);
		return sdf.format(date);
	}

	/**
	 * 格式化一个时长，分秒格式
	 * @param duration 毫秒时长
	 * @return
	 */
	public static String formatMinuteSecond(long duration) {
		// Formats the duration as an instant in the default zone, so only its minutes and seconds
		// show. With a whole-hour zone offset, 125,000 ms gives "02:05", and 3,725,000 ms also
		// gives "02:05".
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
		Date date = new Date(duration);
		return sdf.format(date);
	}

	public static String formatDate(long milliseconds) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(milliseconds);
		return sdf.format(date);
	}

	/**
	 * 获取yyyyMMdd格式化的时间
	 * @param milliseconds
	 * @return
     */
	public static String formatCompactDate(long milliseconds) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date(milliseconds);
		return sdf.format(date);
	}

	/**
	 * 获取昨天的日期
	 * @return
     */
	public static String getYesterdayCompactDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Subtracting a day rolls across month and year boundaries, so the first of a month gives
		// the last day of the previous month.
		calendar.add(Calendar.DAY_OF_MONTH, -1);//计算当前日期减去1的日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(calendar.getTime());
	}

	// 获取当前时间 格式为：2013-02-22 10:43:39.984
	public static Timestamp getNowTimestamp() {
		Timestamp ts = new Timestamp(System.currentTimeMillis());
		return ts;
	}

	// 获取当前日期 格式为：2013-02-22
	public static String getNowDate() {
		Timestamp time = getNowTimestamp();
		String nowDate = time.toString();
		// Timestamp.toString begins with yyyy-mm-dd, so the first 10 characters are the date when
		// the year has four digits.
		return nowDate.substring(0, 10);

	}

	// 获取当前时间几时几秒 格式为10:12:21
	public static String getCurrentTimeOfDay() {
		Time time = new Time();
		time.setToNow();
		// The fields are not zero-padded, so 09:05:07 comes out as "9:5:7".
		return time.hour + ":" + time.minute + ":" + time.second;
	}

	// 获得格式如这样的日期 6月24日
	public static String getTodayChineseDate() {
		Time time = new Time();
		time.setToNow();
		int year = time.year;
		// Time.month counts from 0, hence the +1, so June gives "6月".
		return (time.month + 1) + "月" + time.monthDay + "日";
	}

	// 获得给定毫秒数的中文日期，如3月4日
	public static String formatChineseDate(long milliseconds) {
		Time time = new Time();
		time.set(milliseconds);
		int year = time.year;
		return (time.month + 1) + "月" + time.monthDay + "日";
	}

	// 把日期字符串转化成时间戳，如2012-05-03 转化成时间戳：2012-05-03 00:00:00
	public static Timestamp parseDateToTimestamp(String timeString) {
		// Inputs longer than 10 characters return null. "2012-05-03" becomes Timestamp(112, 4, 3),
		// because this constructor takes years since 1900 and a 0-based month. Non-numeric parts
		// throw NumberFormatException.
		if (timeString.length() > 10) {
			return null;
		} else {
			String[] timeArray = timeString.trim().split("-");
			return new Timestamp(Integer.parseInt(timeArray[0]) - 1900,
					Integer.parseInt(timeArray[1]) - 1,
					Integer.parseInt(timeArray[2]), 0, 0, 0, 0);
		}
	}

	// 把日期字符串转化成毫秒数，如2012-05-03 转化成毫秒数
	public static long parseDateMillis(String dateString) {
		return parseTimeMillis(dateString, "yyyy-MM-dd");
	}

	// 把时间字符串转化成毫秒数，如2012-05-03 10:24:21 转化成毫秒数
	public static long parseTimeMillis(String dateString, String pattern) {
		// Returns 0 when parsing fails, which cannot be told apart from the epoch.
		long millis = 0;
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		try {
			millis = format.parse(dateString).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;
	}

	// 获取显示的时间
	public static String formatRelativeTime(long milliseconds) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		Date date = new Date(milliseconds);
		String time = sdf.format(date);
		try {
			long now = System.currentTimeMillis();

			// The whole days elapsed decide the output. Under one day it shows hours, minutes or
			// seconds ago: 90 minutes gives "1小时前" and 30 seconds gives "30秒前". A day or more
			// keeps the "MM月dd日" date. A time 30 minutes in the future truncates to 0 days, 0
			// hours and 0 minutes, but its seconds are negative, so it also keeps the date.
			int days = (int) ((now - milliseconds) / (1000 * 3600 * 24));
			if (days < 1 && days >= 0) {
				int hours = (int) ((now - milliseconds) / (1000 * 3600));
				if (hours < 1) {
					int minutes = (int) ((now - milliseconds) / (1000 * 60));
					if (minutes < 1) {

						int seconds = (int) ((now - milliseconds) / 1000);
						if (seconds >= 0 && seconds<60) {
							time = seconds + "秒前";
						}
					} else {
						time = minutes + "分钟前";
					}
				} else {
					time = hours + "小时前";
				}
			}
		} catch (Exception e) {

			LogUtils.logError("TimestampUtils", "getUpdateTime", e);
		}
		return time;
	}

	public static String formatYear(long milliseconds) {
		Date date = new Date(milliseconds);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		String year = sdf.format(date);
		return year;
	}

	/**
	 * 格式化日期，如果是今年，显示月日，否则显示年月日
	 */
	public static String formatSmartDate(long milliseconds) {
		Date nowDate = new Date();
		Date date = new Date(milliseconds);
		String dateFormat = "MM月dd日";
		// Compares the four-digit years as strings and adds the year only when it differs from the
		// current year.
		if (!formatYear(nowDate.getTime()).equals(
				formatYear(milliseconds)) ) {
			dateFormat = "yyyy年MM月dd日";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		String time = sdf.format(date);
		return time;
	}

	/**
	 * 获取年 月 日
	 * @param milliseconds
	 * @return
	 */
	public static String formatDateWithDashes(long milliseconds) {
		Date date = new Date(milliseconds);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String day = sdf.format(date);
		return day;
	}

	/**
	 * 格式化 在 需求中 的 时间.
	 * 在 今天以前 显示 月日
	 * 在 今天显示 时分
	 * @param mMillSec
	 * @return
	 * @throws ParseException
	 */
	public static String formatDateOrTime(long mMillSec) throws ParseException{
		long now = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		Date time1 =new Date(mMillSec);
		Date time = new Date(now);
		calendar.setTime(time1);
		// The diff is whole days between now and the given time. Only when that is 0 (less than 24
		// hours either way) is Utils.compareToDay consulted: 0 keeps "MM-dd", anything else
		// switches to "HH:mm".
		long diff = now - mMillSec * 1;
		long days = diff / (1000 * 60 * 60 * 24);
		SimpleDateFormat format = new SimpleDateFormat("MM-dd");
		if(days==0){
			//同一天
			int result = Utils.compareToDay(time1, time);
			if(result==0){
				format = new SimpleDateFormat("MM-dd");
			}else{
				format = new SimpleDateFormat("HH:mm");
			}
		}
		String time_string  = format.format(time1);
		return time_string;
	}

	public static String formatDateTime(long mMillSec){
		Date date = new Date(mMillSec);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String value = sdf.format(date);
		return value;
	}

	public static String formatDayString(long date) {
		Date time = new Date(date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String value = sdf.format(time);
		return value;
	}

	/**
	 * The round trip rejects lenient parses. "2020-02-30" parses as 1 March and formats to
	 * "2020-03-01", and "2020-2-3" formats to "2020-02-03", so both return false.
	 */
	public static boolean isValidDate(String s){
		DateFormat dfFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date=null;
		try {
			date = dfFormat.parse(s);
		} catch (Exception e) {
			return false;
		}
		if(!s.equals(dfFormat.format(date))){
			return false;
		}
		return true;
	}

	/**
	 * 传入时间戳和今天零点比较，不早于今天零点返回true，否则返回false
	 * 
	 * @param time
	 * @return
	 */
	public static boolean isBeforeToday(long time) {

		// Today's midnight is found by formatting now as yyyy-MM-dd and parsing it back. For
		// example, 08:00 today gives a negative diff and returns true, while 23:00 yesterday
		// returns false.
		Date beginDate = new Date(time);
		Date currentTime = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String carentTimeStr = dateFormat.format(currentTime);
		Date curdate = null;
		try {
			curdate = dateFormat.parse(carentTimeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long diff = curdate.getTime() - beginDate.getTime();
		return diff <= 0;
	}

	/**
	 * Delegates to formatDate, giving a "yyyy-MM-dd" string.
	 */
	public static String getDateString(long milliseconds) {
		return formatDate(milliseconds);
	}
}
