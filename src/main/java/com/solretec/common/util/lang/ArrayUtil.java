package com.solretec.common.util.lang;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 数组工具, 继承 commons-lang3 的 ArrayUtils
 */
public class ArrayUtil extends ArrayUtils {
}
