package com.solretec.common.util.lang;

import org.apache.commons.lang3.StringUtils;

/**
 * 字符串工具, 继承 commons-lang3 的 StringUtils
 */
public class StringUtil extends StringUtils {

	/**
	 * 对象非 null 且其字符串形式非空白时为 true
	 */
	public static boolean checkObj(Object obj) {
		// A value whose toString is only whitespace, such as " ", counts as absent.
		return obj != null && isNotBlank(obj.toString());
	}

	/**
	 * 对象的字符串形式, null 为空字符串
	 */
	public static String toString(Object obj) {
		return obj == null ? "" : obj.toString();
	}
}
