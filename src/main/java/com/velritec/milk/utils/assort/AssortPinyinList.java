/*
 * hashList files each added name under getFirstChar's key, in first-seen group order until a
 * caller sorts the keys with KEY_ORDER.
 */
package com.velritec.milk.utils.assort;

import java.io.UnsupportedEncodingException;
import java.util.Comparator;

/**
 * Names grouped by the upper-case initial of their first character (Chinese characters by their
 * pinyin initial, from the GB2312 level-1 order); anything else goes under "#", which sorts last.
 */
public class AssortPinyinList {
	/** GB2312 area-position codes where each initial of LETTERS starts; the last one ends Z. */
	private static final int[] AREA = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722,
			3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	private final HashList<String, String> hashList = new HashList<String, String>(new KeySort<String, String>() {
		@Override
		public String getKey(String value) {
			return getFirstChar(value);
		}
	});

	public static final Comparator<String> KEY_ORDER = new Comparator<String>() {
		@Override
		public int compare(String a, String b) {
			// For example, "A" comes before "Z", and "Z" comes before "#".
			return a.equals(b) ? 0 : a.equals("#") ? 1 : b.equals("#") ? -1 : a.compareTo(b);
		}
	};

	public HashList<String, String> getHashList() {
		return hashList;
	}

	public static String getFirstChar(String value) {
		if (value == null || value.length() == 0) {
			return "#";
		}
		char c = value.charAt(0);
		if (c < 128) {
			// ASCII input: letters are upper-cased, and digits and symbols go to "#".
			c = Character.toUpperCase(c);
			return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
		}
		try {
			byte[] b = String.valueOf(c).getBytes("GB2312");
			// A character GB2312 cannot hold becomes a one-byte replacement, so it lands under
			// "#".
			if (b.length == 2) {
				// The byte pair 0xB0, 0xA1 gives (176-160)*100 + (161-160) = 1601, which meets
				// AREA[0] and maps to "A".
				int code = ((b[0] & 0xff) - 160) * 100 + (b[1] & 0xff) - 160;
				for (int i = 0; i < LETTERS.length(); i++) {
					// AREA has one more entry than LETTERS, so AREA[i + 1] stays in bounds; codes
					// outside every range give "#".
					if (code >= AREA[i] && code < AREA[i + 1]) {
						return String.valueOf(LETTERS.charAt(i));
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
		}
		return "#";
	}
}
