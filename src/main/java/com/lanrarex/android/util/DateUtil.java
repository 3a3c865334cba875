/*
 * Static helpers that compare Date values by calendar day, turn dates into short display text
 * relative to the current time, and parse or format fixed text patterns. Each day comparison
 * measures from 23:59 local time on one argument's day and divides by DAYTICKS, so results are
 * whole days truncated toward zero. On a ParseException the parsers return the current time
 * instead of throwing. The two ISO parsers share the static cacheTime offset.
 */
package com.lanrarex.android.util;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.lanrarex.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @description 获取时间格式的工具类
 */
public class DateUtil {

	/**
	 * Offset in milliseconds added to parsed ISO times. -1 means not yet set; the first successful
	 * non-empty parse in either ISO method fixes it for the rest of the process.
	 */
	private static long cacheTime = -1;

	/**
	 * 判断是否同一天
	 */
	public static boolean isToday(Date nowdate, Date olddate) {
		// The deprecated constructor gives 23:59 local time on nowdate's day. olddate counts only
		// if it is before that instant and less than a day earlier: 08:00 the same day leaves
		// 15h59m, which divides to 0, so the result is true.
		Date current = new Date(nowdate.getYear(), nowdate.getMonth(), nowdate.getDate(), 23, 59);
		if (current.getTime() - olddate.getTime() > 0) {
			if ((current.getTime() - olddate.getTime()) / DAYTICKS == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否为昨天或更早
	 * 
	 * @param nowdate
	 * @param olddate
	 */
	public static boolean isYesterdayOrPast(Date nowdate, Date olddate) {
		// 23:58 the previous day leaves 24h01m, a quotient of 1, so the result is true. 00:00 the
		// same day (23h59m) gives false, and so does a future olddate, whose quotient is negative.
		Date current = new Date(nowdate.getYear(), nowdate.getMonth(), nowdate.getDate(), 23, 59);
		if ((current.getTime() - olddate.getTime()) / DAYTICKS >= 1) {
			return true;
		}
		return false;
	}
	
	public static boolean isTomorrow(Date nowdate, Date olddate){
		return getDayDiff(nowdate, olddate) == 1;
	}
	
	public static boolean isOlder(Date nowdate, Date olddate){
		return getDayDiff(nowdate, olddate) >= 1;
	}
	
	public static boolean isNextWeek(Date nowdate, Date olddate){
		return getDayDiff(nowdate, olddate) >= 7 && getDayDiff(nowdate, olddate) < 14;
	}
	
	/**
	 * 计算两个日期相差的天数
	 */
	public static long getDayDiff(Date nowdate, Date olddate){
		// Measures from 23:59 on olddate's day back to the nowdate instant, so the result is
		// positive when olddate is later. With nowdate at 10:00 and olddate next day, the gap is
		// 37h59m, which gives 1; gaps under a day either way give 0.
		Date current = new Date(olddate.getYear(), olddate.getMonth(), olddate.getDate(), 23, 59);
		return (current.getTime() - nowdate.getTime()) / DAYTICKS;
	}
	
	private static long TENMINTICKS = 10 * 1000;
	private static long DAYTICKS = 24 * 60 * 60 * 1000L;

	/**
	 * 获取日期的描述文字
	 * 
	 */
	public static String getDateDescription(Date date) {
		Date daybefore = new Date();
		String value = null;
		long diff = getDayDiff(date, daybefore);
		SimpleDateFormat simple = null;
		// Branches in order: less than 10,000 ms in the past gives just_now alone; a future date
		// gives MM-dd HH:mm; diff 0 gives HH:mm; diff under 365 gives MM-dd HH:mm; otherwise
		// yyyy-MM-dd HH:mm.
		if (daybefore.getTime() - date.getTime() < TENMINTICKS
				&& daybefore.getTime() - date.getTime() >= 0) {
			value = ResourceUtil.getString(R.string.just_now);
		} else if (daybefore.getTime() - date.getTime() < 0) {
			value = DateUtil.getDayOfMonthString(date);
			simple = new SimpleDateFormat("HH:mm");
		} else if (diff == 0) {
			simple = new SimpleDateFormat("HH:mm");
		}else if (diff < 365) {
			value = DateUtil.getDayOfMonthString(date);
			simple = new SimpleDateFormat("HH:mm");
		}else {
			value = DateUtil.getDayOfYearString(date);
			simple = new SimpleDateFormat("HH:mm");
		}
		// simple is null only in the just_now branch, so that text is returned unchanged.
		// Otherwise the time is appended after a space, or used alone when no date prefix was set.
		if (simple != null) {
			if (value == null) {
				value = simple.format(date);
			}else {
			    value += " " + simple.format(date);
			}
		}
		return value;
	}

	/**
	 * 获取相对当前时间的描述文字
	 */
	public static String getDateDescription2(Date d) {
		if (d == null) {
			return ResourceUtil.getString(R.string.unknow_name);
		}
		// Elapsed time becomes whole minutes, then hours, then days, truncating at each step. 150
		// minutes gives 2 hours, and 3000 minutes gives 50 hours, so 2 days. Nine days or more
		// gives long_ago. A future date makes delta negative, which reads as just_now.
		long delta = System.currentTimeMillis() - d.getTime();
		delta = delta / 1000 / 60;// 分钟
		if (delta < 1) {
			return ResourceUtil.getString(R.string.just_now);
		} else if (delta < 60) {// 小于一个小时
			return delta + ResourceUtil.getString(R.string.minutes_ago);
		} else {
			delta = delta / 60;// 修改成小时
			if (delta < 24) {// 小于24个小时
				return delta + ResourceUtil.getString(R.string.hour_ago);
			} else {
				delta = delta / 24;// 天
				if (delta < 9) {
					return delta + ResourceUtil.getString(R.string.day_ago);
				} else {
					return ResourceUtil.getString(R.string.long_ago);
				}
			}
		}
	}

	public static String getDayOfMonthString(Date d) {
		SimpleDateFormat simple = new SimpleDateFormat("MM-dd");
		return simple.format(d);
	}

	/**
	 * 返回年月日
	 * 
	 */
	public static String getDayOfYearString(Date d) {
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
		return simple.format(d);
	}

	/**
	 * 解析带时区的ISO格式时间字符串
	 * 
	 * @param timeStr
	 */
	public static Date getDateFromString(String timeStr) {
		Date date = null;
		Date rdate = null;
		SimpleDateFormat simple = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		try {
			// TextUtils.isEmpty counts null as empty, so null or empty input returns the current
			// time.
			if (!TextUtils.isEmpty(timeStr)) {
				date = simple.parse(timeStr);
				// On the first call cacheTime comes from two parses of the same string. Every
				// later call adds the stored offset to the freshly parsed time.
				if (cacheTime == -1) {
					rdate = simple.parse(timeStr);
					cacheTime = rdate.getTime() - date.getTime();
				} else {
					rdate = new Date(date.getTime() + cacheTime);
				}
			} else {
				rdate = new Date();
			}
		} catch (ParseException e) {
			rdate = new Date();
		}
		return rdate;
	}

	/**
	 * 转换某种特定的格式
	 * 
	 * @param timeStr
	 */
	public static Date getDateFromString2(String timeStr) {
		Date date = null;
		Date rdate = null;
		SimpleDateFormat simple = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		try {
			if (!TextUtils.isEmpty(timeStr)) {
				date = simple.parse(timeStr);
				if (cacheTime == -1) {
					rdate = simple.parse(timeStr);
					cacheTime = rdate.getTime() - date.getTime();
				} else {
					rdate = new Date(date.getTime() + cacheTime);
				}
			} else {
				rdate = new Date();
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return new Date();
		}
		return rdate;
	}

	/**
	 * 解析yyyy-MM-dd HH:mm格式的时间
	 * 
	 * @param timeStr
	 */
	public static Date getDateFromFormat(String timeStr) {
		Date date = null;
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			date = simple.parse(timeStr);
		} catch (ParseException e) {
			date = new Date();
		}
		return date;
	}

	/**
	 * 解析GMT格式的时间字符串
	 * 
	 * @param timeStr
	 */
	public static Date getDateFromFormatGMT(String timeStr) {
		Date date = null;
		// Locale.US lets English weekday and month abbreviations parse whatever the device locale
		// is.
		SimpleDateFormat simple = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
		try {
			date = simple.parse(timeStr);
		} catch (ParseException e) {
			date = new Date();
		}
		return date;
	}

	public static String getDateString(Date d) {
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return simple.format(d);
	}

	public static String getDateString2(Date d) {
		String week = "";
		// Date.getDay gives 0 for Sunday through 6 for Saturday. Each value is mapped to the
		// matching Calendar constant to get the localized weekday name. The result is yyyy-MM-dd,
		// weekday and HH:mm joined by spaces.
		switch (d.getDay()) {
		case 0:
			week = DateUtils.getDayOfWeekString(Calendar.SUNDAY, 0);
			break;
		case 1:
			week = DateUtils.getDayOfWeekString(Calendar.MONDAY, 1);
			break;
		case 2:
			week = DateUtils.getDayOfWeekString(Calendar.TUESDAY, 2);
			break;
		case 3:
			week = DateUtils.getDayOfWeekString(Calendar.WEDNESDAY, 3);
			break;
		case 4:
			week = DateUtils.getDayOfWeekString(Calendar.THURSDAY, 4);
			break;
		case 5:
			week = DateUtils.getDayOfWeekString(Calendar.FRIDAY, 5);
			break;
		case 6:
			week = DateUtils.getDayOfWeekString(Calendar.SATURDAY, 6);
			break;
		}
		SimpleDateFormat simple = new SimpleDateFormat("HH:mm");
		String date = getDateStringFromDate(d) + " " + week + " " + simple.format(d);
		return date;
	}

	public static String getDateStringFromDate(Date d) {
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
		return simple.format(d);
	}

}
