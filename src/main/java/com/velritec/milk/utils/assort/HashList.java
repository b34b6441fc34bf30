/*
 * map holds each key's list and keyArr holds the key order; every index getter goes through
 * keyArr, so a given index names the same group in getKeyIndex and getValueListIndex.
 */
package com.velritec.milk.utils.assort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Values grouped under the key KeySort gives each; the keys keep their order (see sortKeyComparator).
 */
public class HashList<K, V> {
	private final KeySort<K, V> keySort;
	private final List<K> keyArr = new ArrayList<K>();
	private final HashMap<K, List<V>> map = new HashMap<K, List<V>>();

	public HashList(KeySort<K, V> keySort) {
		this.keySort = keySort;
	}

	public void add(V value) {
		K key = keySort.getKey(value);
		List<V> list = map.get(key);
		if (list == null) {
			list = new ArrayList<V>();
			map.put(key, list);
			// A new key is appended, so groups start in first-seen order.
			keyArr.add(key);
		}
		list.add(value);
	}

	public void sortKeyComparator(Comparator<K> comparator) {
		// Only the keys are reordered, and values inside a group keep their add order; keys added
		// later go to the end unsorted, so sort after all adds.
		Collections.sort(keyArr, comparator);
	}

	public int size() {
		return keyArr.size();
	}

	public K getKeyIndex(int index) {
		return keyArr.get(index);
	}

	public List<V> getValueListIndex(int index) {
		return map.get(keyArr.get(index));
	}

	/** The group index of key, or -1. */
	public int indexOfKey(K key) {
		// A linear equals search over the keys.
		return keyArr.indexOf(key);
	}
}
