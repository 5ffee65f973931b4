/*
 * Formats a Date as text through commons-lang3's DateFormatUtils, using a SimpleDateFormat-style
 * pattern in the default time zone.
 */
package com.solretec.common.util.lang;

import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * 日期工具
 */
public class DateUtil {

	private DateUtil() {
	}

	/**
	 * 按格式输出日期, 如 yyyyMM
	 */
	public static String format(Date date, String pattern) {
		return DateFormatUtils.format(date, pattern);
	}
}
