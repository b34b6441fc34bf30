/*
 * Map capped at 20 entries; once an insertion makes 21, the eldest entry by insertion order is
 * removed.
 */
package com.velritec.milk.base;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("serial")
class CacheLRU<K, V> extends LinkedHashMap<K, V> {

	private static final int MAX_ENTRIES = 20;

	private static final long serialVersionUID = 1L;

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > MAX_ENTRIES;
	}

}
