/*
 * Null-tolerant list checks: a null list counts as size 0 and as empty.
 */
package com.velritec.utils;

import java.util.List;

public class ListUtils {

	public static int getSize(List<?> list) {
		return list == null ? 0 : list.size();
	}

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}
}
