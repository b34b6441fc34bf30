/*
 * Static string checks: a blank test using trim, an alphanumeric regex match, and a per-char emoji
 * test based on ranges.
 */
package com.velritec.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	/** null、空串或只含空白字符 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 只含字母和数字（至少一个字符） */
	public static boolean isDigitOrAlphabet(String str) {
		return str != null && str.matches("[0-9a-zA-Z]+");
	}

	/** 不属于普通文本字符（代理对的一半等，即表情字符） */
	public static boolean isEmojiCharacter(char c) {
		// Only tab, line feed, carriage return, 0x20 to 0xD7FF and 0xE000 to 0xFFFD count as text.
		// Each half of a surrogate pair, 0xFFFE, 0xFFFF and the other control characters return
		// true.
		return !(c == 0x0 || c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF)
				|| (c >= 0xE000 && c <= 0xFFFD));
	}
}
