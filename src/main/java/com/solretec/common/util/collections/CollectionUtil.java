package com.solretec.common.util.collections;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;

/**
 * 集合工具, 继承 commons-collections 的 CollectionUtils
 */
public class CollectionUtil extends CollectionUtils {

	/**
	 * 第一个元素, 集合为 null 或空时为 null
	 */
	public static <T> T getFirst(Collection<T> collection) {
		// For a HashSet or other unordered collection, "first" is whichever element iteration
		// yields first.
		return isEmpty(collection) ? null : collection.iterator().next();
	}
}
