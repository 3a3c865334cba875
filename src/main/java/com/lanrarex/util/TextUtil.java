/*
 * Static text helpers with no shared state: an index-string builder, length and pattern checks for
 * email, name and password input, extraction of image and audio details from message markup, a
 * random token, and bucketing of counts and elapsed time into fixed labels.
 */
package com.lanrarex.util;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class TextUtil {

	/**
	 * 用户锁定状态值
	 */
	public static final int USER_FROZEN_STATE = 3;

	/**
	 * 最小资料补全完成度数
	 */
	public static final int MIN_INFO_COMPLETION = 15;

	public static final int MIN_INFO_COMPLETION_GAP = 20;

	/**
	 * 获取字符串的索引字符
	 * 
	 * @param SourceStr
	 * @return
	 */
	public static String getAlphaString(String SourceStr) {
		// Maps each char through getAlpha and concatenates the results; "a7B" gives "A7B", and a
		// two-byte GB2312 character adds its decimal char code; a null source gives "".
		StringBuilder sb = new StringBuilder();
		if (SourceStr != null) {

			for (int i = 0; i < SourceStr.length(); i++) {
				try {
					String Result = getAlpha(SourceStr.charAt(i));
					if (Result.charAt(0) != 0) {
						sb.append(Result);
					}
				} catch (Exception e) {
				}
			}
		}

		return sb.toString();
	}

	/**
	 * 数字和大写字母原样返回，小写字母转为大写，其他字符返回 gbValue 的结果
	 * 
	 * @param char1
	 * @return
	 */
	public static String getAlpha(char char1) {
		String Result = "";

		// ASCII ranges: 48-57 are digits, 97-122 lowercase letters (shifted down by 32 to
		// uppercase), and 65-90 uppercase letters.
		if (char1 >= 48 && char1 <= 57) {
			Result += char1;
		} else if (char1 >= 97 && char1 <= 122) {
			Result += (char) (char1 - 97 + 65);
		} else if (char1 >= 65 && char1 <= 90) {
			Result += char1;
		} else {

			int gbValue = gbValue(char1);
			Result += gbValue;
		}
		return Result;
	}

	/**
	 * GB2312 中占两个字节的字符返回其字符值，否则返回 -1
	 * 
	 * @param ch
	 * @return
	 */
	private static int gbValue(char ch) {
		String str = "";
		str += ch;
		byte[] bytes = null;
		try {
			// A character that GB2312 cannot encode becomes one replacement byte, so the length
			// test gives -1; the catch covers only an unsupported charset, which leaves bytes
			// null.
			bytes = str.getBytes("GB2312");
		} catch (Exception e) {
		}
		return bytes == null || bytes.length != 2 ? -1 : ch;
	}

	/**
	 * 检查string是否为number
	 * 
	 * @param str
	 * @return
	 */
	public static final boolean isNumeric(String str) {
		// An empty string returns true, Character.isDigit also accepts non-ASCII digits, and null
		// throws.
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 检查Email是否合法
	 * 
	 * @param email
	 * @return
	 */
	public static final boolean isValidEmailAddress(String email) {
		String ePattern = "^[_A-Za-z0-9._%+-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9.-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		return email.matches(ePattern);
	}

	/**
	 * 检查是否是合法的名字
	 * 
	 * @param realname
	 * @return
	 */
	public static final boolean isValidName(String realname) {

		String reg = "(^[a-zA-Z\u4e00-\u9fa5][a-zA-Z \\-\u4e00-\u9fa5]*[a-zA-Z\u4e00-\u9fa5]$)";

		return realname.matches(reg);
	}

	public static final boolean isValidEmailLength(String email) {
		return email.length() >= 1 && email.length() <= 50;
	}

	/**
	 * 检查密码是否不合法
	 * 
	 * @param pwd
	 * @return
	 */
	public static final boolean isInvalidPasswordLength(String pwd) {
		// True for lengths 0 through 5.
		return pwd.length() >= 0 && pwd.length() < 6;
	}

	/**
	 * 检查密码是否合法
	 * 
	 * @param pwd
	 * @return
	 */
	public static final boolean isValidPassword(String pwd) {
		// Allows 1 to 20 characters; TextUtils.isEmpty treats null as empty, so null returns
		// false.
		return !TextUtils.isEmpty(pwd) && pwd.length() <= 20;
	}

	/**
	 * 获取@之前的int
	 * 
	 * @param emailAddress
	 * @return
	 */
	public static final int asInt(String emailAddress) {

		StringBuilder sb = new StringBuilder();

		// Scans up to the first '@' (char 64) and keeps only digits, so "ab12c3@x" gives 123; with
		// no '@', charAt runs past the end and throws, and with no digits, new Integer("") throws
		// NumberFormatException.
		for (int i = 0; emailAddress.charAt(i) != 64; i++) {
			if (Character.isDigit(emailAddress.charAt(i))) {
				sb.append(emailAddress.charAt(i));
			}
		}

		return new Integer(sb.toString());
	}

	public static final boolean isValidMsgImage(String msg) {
		return msg.contains("<img src=\"http");
	}

	public static final boolean isValidMsgAudio(String msg) {
		return msg.contains("<audio src=\"http");
	}

	public static final String getImageUrl(String msg) {

		String result = "";
		String img = "";
		Pattern p_image;
		Matcher m_image;
		// The lazy +? stops at the first image extension, the query part is optional, and
		// CASE_INSENSITIVE lets .PNG match.
		String regEx_img = "https?://[^\\s\"'<>]+?\\.(jpg|bmp|gif|png)(\\?[^\\s\"'<>]*)?";
		p_image = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
		m_image = p_image.matcher(msg);
		while (m_image.find()) {
			img = m_image.group();
			result += "," + img;
		}
		// Each match was added with a leading comma, so dropping the first char leaves "u1,u2";
		// with no matches the result stays "".
		int index = result.indexOf(",");
		if (index >= 0) {
			result = result.substring(1);
		}
		return result;
	}

	/**
	 * 取得audio的url地址
	 * 
	 * @param mgs
	 * @return
	 */
	public static final String getAudioSrc(String mgs) {

		// Returns the value of the first src attribute, or null when src=" or its closing quote is
		// missing.
		return StringUtils.substringBetween(mgs, "src=\"", "\"");
	}

	/**
	 * 获取到音频时长
	 * 
	 * @param msg
	 * @return
	 */
	public static final String getAudioDuration(String msg) {
		return StringUtils.substringBetween(msg, "duration=\"", "\"");
	}

	/**
	 * randomly
	 * 
	 * @return
	 */
	public static final String getRandomString() {

		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		// 20 picks from the 36-character alphabet.
		for (int i = 0; i < 20; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}

	public static String getNetworkSize(int networkSize) {
		String size;
		// Buckets are inclusive and zero or negatives give "0"; 7 gives "6-10" and 501 gives
		// ">500".
		if (networkSize <= 0) {
			size = "0";
		} else if (networkSize == 1) {
			size = "1";
		} else if (networkSize >= 2 && networkSize <= 5) {
			size = "2-5";
		} else if (networkSize >= 6 && networkSize <= 10) {
			size = "6-10";
		} else if (networkSize >= 11 && networkSize <= 20) {
			size = "11-20";
		} else if (networkSize >= 21 && networkSize <= 50) {
			size = "21-50";
		} else if (networkSize >= 51 && networkSize <= 100) {
			size = "51-100";
		} else if (networkSize >= 101 && networkSize <= 200) {
			size = "101-200";
		} else if (networkSize >= 201 && networkSize <= 500) {
			size = "201-500";
		} else {
			size = ">500";
		}
		return size;
	}

	/**
	 * 返回用户注册时间长度
	 * 
	 * @param registerDate
	 * @return
	 */
	public static String getOldness(long registerDate) {

		String dayStr = "";

		Calendar regCalendar = Calendar.getInstance();
		regCalendar.setTimeInMillis(registerDate);

		Calendar calendarNow = Calendar.getInstance();

		// Whole days are truncated toward zero, so a future date gives zero or a negative count
		// and "0Day".
		long differ = calendarNow.getTimeInMillis() - regCalendar.getTimeInMillis();

		final long DAY = (long) 1000 * 60 * 60 * 24;

		long dayNumber = differ / DAY;

		if (dayNumber <= 0) {
			dayStr = "0Day";
		} else if (dayNumber >= 1 && dayNumber <= 3) {
			dayStr = "1-3Days";
		} else if (dayNumber >= 4 && dayNumber <= 7) {
			dayStr = "4-7Days";
		} else if (dayNumber >= 8 && dayNumber <= 14) {
			dayStr = "8-14Days";
		} else if (dayNumber >= 15 && dayNumber <= 30) {
			dayStr = "15-30Days";
		} else if (dayNumber >= 31 && dayNumber <= 90) {
			dayStr = "31-90Days";
		} else if (dayNumber >= 91 && dayNumber <= 365) {
			dayStr = "91-365Days";
		} else if (dayNumber > 365) {
			// Integer division: 366-729 days give "1Year" and 800 days give "2Years".
			long year = dayNumber / 365;
			if (year == 1) {
				dayStr = "1Year";
			} else {
				dayStr = year + "Years";
			}
		}
		return dayStr;
	}

	/**
	 * 根据注册时间判断是否为新用户（30天内注册）
	 * 
	 * @param registerDate
	 * @return
	 */
	public static String getType(long registerDate) {
		long currentTime = System.currentTimeMillis();

		// 30L keeps the product in long because 30 days is 2,592,000,000 ms, above the int
		// maximum; exactly 30 days ago counts as "Normal".
		return (currentTime - registerDate < 30L * 24 * 60 * 60 * 1000) ? "Recent" : "Normal";
	}

}
