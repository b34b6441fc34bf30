/*
 * Maps a value of type V to a key of type K, so callers can work with keys without knowing V.
 */
package com.velritec.milk.utils.assort;

public interface KeySort<K, V> {

	public K getKey(V type);

}
