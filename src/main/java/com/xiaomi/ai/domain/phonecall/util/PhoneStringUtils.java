/*
 * Converts a phone number written in Chinese numerals to Arabic digits, one character at a time.
 * It covers the plain forms, the financial forms and 幺 as 1. Characters outside the table pass
 * through unchanged.
 */
package com.xiaomi.ai.domain.phonecall.util;

import java.util.HashMap;
import java.util.Map;

public class PhoneStringUtils {
  /**
   * ASCII digits map to themselves, so a string mixing both scripts normalizes in a single lookup
   * per character.
   */
  private static final Map<Character, String> zhDigitToArabic = new HashMap<>();

  static {
    zhDigitToArabic.put('零', "0");
    zhDigitToArabic.put('一', "1");
    zhDigitToArabic.put('二', "2");
    zhDigitToArabic.put('三', "3");
    zhDigitToArabic.put('四', "4");
    zhDigitToArabic.put('五', "5");
    zhDigitToArabic.put('六', "6");
    zhDigitToArabic.put('七', "7");
    zhDigitToArabic.put('八', "8");
    zhDigitToArabic.put('九', "9");
    zhDigitToArabic.put('0', "0");
    zhDigitToArabic.put('1', "1");
    zhDigitToArabic.put('2', "2");
    zhDigitToArabic.put('3', "3");
    zhDigitToArabic.put('4', "4");
    zhDigitToArabic.put('5', "5");
    zhDigitToArabic.put('6', "6");
    zhDigitToArabic.put('7', "7");
    zhDigitToArabic.put('8', "8");
    zhDigitToArabic.put('9', "9");
    zhDigitToArabic.put('幺', "1");
    zhDigitToArabic.put('壹', "1");
    zhDigitToArabic.put('贰', "2");
    zhDigitToArabic.put('叁', "3");
    zhDigitToArabic.put('肆', "4");
    zhDigitToArabic.put('伍', "5");
    zhDigitToArabic.put('陆', "6");
    zhDigitToArabic.put('柒', "7");
    zhDigitToArabic.put('捌', "8");
    zhDigitToArabic.put('玖', "9");
  }

  /**
   * Each mapped character becomes exactly one digit, so the output has the input's length; for
   * example, "幺三八-壹2" becomes "138-12".
   */
  public static String normZhPhoneNumberToArabic(String zhNumber) {
    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < zhNumber.length(); i++) {
      Character c = zhNumber.charAt(i);
      buffer.append(zhDigitToArabic.containsKey(c) ? zhDigitToArabic.get(c) : c.toString());
    }
    return buffer.toString();
  }
}
