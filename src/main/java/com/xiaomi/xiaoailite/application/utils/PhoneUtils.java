/*
 * Checks whether a string is exactly 11 digits starting with 1, compiling the pattern again on
 * every call.
 */
package com.xiaomi.xiaoailite.application.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {
	//匹配11位的手机号码，第一位是1，其余10位为任意数字
	private static final String PHONE_REGEX = "^[1]\\d{10}$";

	//校验手机号是否合法
	public static boolean isLegalPhoneNumber(String mobile) {
		Pattern p = Pattern.compile(PHONE_REGEX);
		Matcher m = p.matcher(mobile);
		return m.matches();
	}
}
