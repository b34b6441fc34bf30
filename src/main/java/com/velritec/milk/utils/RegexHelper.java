/*
 * Static checks that give false for null and true only when the whole string matches.
 */
package com.velritec.milk.utils;

import java.util.regex.Pattern;

/**
 * 手机号、邮箱格式校验
 */
public class RegexHelper {
	private static final Pattern CELL_PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** 11 位手机号，1 开头，第二位 3-9 */
	public static boolean checkCellPhone(String phone) {
		return phone != null && CELL_PHONE.matcher(phone).matches();
	}

	/** 邮箱，域名须带后缀（如 .com） */
	public static boolean checkEmailWithSuffix(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
