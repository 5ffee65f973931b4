/*
 * Escapes LIKE wildcards in string parameters. The escapeLike(sql, key, value) variant escapes
 * only when the SQL uses that named parameter right after LIKE.
 */
package com.solretec.common.base.repository.dao.impl;

import java.util.regex.Pattern;

/**
 * LIKE 参数转义: 值中的 \ % _ 前加 \ , 调用方自行加在首尾的 % 保留
 */
public class EscapeSqlHandlerImpl implements EscapeSqlHandler {

	private static final String LIKE_WILDCARD = "%";

	@Override
	public Object escape(Object val) {
		if (!(val instanceof String)) {
			return val;
		}
		// Backslashes are doubled first, so the backslashes added before % and _ are not doubled
		// again.
		return ((String) val).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
	}

	@Override
	public Object escapeLike(String sql, String dataKey, Object value) {
		// The match ignores case, and the lookahead keeps :name from matching :name2.
		Pattern likeParam = Pattern.compile("(?i)\\blike\\s+:" + Pattern.quote(dataKey) + "(?!\\w)");
		return likeParam.matcher(sql).find() ? escapeLike(value) : value;
	}

	@Override
	public Object escapeLike(Object value) {
		if (!(value instanceof String)) {
			return value;
		}
		String text = (String) value;
		int begin = text.startsWith(LIKE_WILDCARD) ? 1 : 0;
		// Example: %a_b% keeps both outer % signs and becomes %a\_b%. A lone % stays unchanged,
		// because end is never moved before begin.
		int end = text.length() > begin && text.endsWith(LIKE_WILDCARD) ? text.length() - 1 : text.length();
		return text.substring(0, begin) + escape(text.substring(begin, end)) + text.substring(end);
	}
}
