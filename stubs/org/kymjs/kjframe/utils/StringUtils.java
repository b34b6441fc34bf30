// Stand-in for KJFrame's StringUtils.
package org.kymjs.kjframe.utils;

public class StringUtils {
	public static boolean isEmpty(CharSequence input) {
		return input == null || input.toString().trim().length() == 0;
	}
}
