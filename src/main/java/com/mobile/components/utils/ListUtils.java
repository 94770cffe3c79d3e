/*
 * Null-tolerant list size: getSize returns 0 for a null list instead of throwing.
 */
package com.mobile.components.utils;

import java.util.List;

public class ListUtils {

	/**
	 * 列表长度，null为0
	 */
	public static int getSize(List<?> list) {
		return list == null ? 0 : list.size();
	}
}
