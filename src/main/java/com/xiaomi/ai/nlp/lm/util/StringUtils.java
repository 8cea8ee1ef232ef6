/*
 * Provides string helpers: null, empty and blank tests, joining iterators, iterables and arrays
 * with a char or String separator, camelCase and underscore conversion, an overflow-checked
 * integer test, and parsing of Chinese or Arabic numerals. parseNumSupportZhDigits reads the
 * numeric prefix of a string through NUMERAL_VALUES and returns its value with the count of
 * characters consumed. normZhDigitsToArabic calls it at each position and rewrites each number it
 * finds in Arabic form.
 */
package com.xiaomi.ai.nlp.lm.util;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 字符串工具类
 */
public class StringUtils {
    public static final String EMPTY_STRING = "";
    /**
     * Maps each digit character (plain and formal Chinese forms, 〇, 两 and ASCII 0-9) to 0-9, and
     * each unit character to 10, 100, 1000, 10^4 or 10^8; the parser treats 0-9 as digits and 10
     * or more as multipliers.
     */
    private static final Map<Character, Integer> NUMERAL_VALUES = new HashMap<>();
    /**
     * Prints at most three fraction digits, with no grouping and no trailing zeros, so 3.0 prints
     * as 3; DecimalFormat is not thread-safe, hence the clone before each use below.
     */
    private static final DecimalFormat NUMBER_FORMAT = new DecimalFormat("#.###");

    static {
        NUMERAL_VALUES.put('零', 0);
        NUMERAL_VALUES.put('一', 1);
        NUMERAL_VALUES.put('二', 2);
        NUMERAL_VALUES.put('三', 3);
        NUMERAL_VALUES.put('四', 4);
        NUMERAL_VALUES.put('五', 5);
        NUMERAL_VALUES.put('六', 6);
        NUMERAL_VALUES.put('七', 7);
        NUMERAL_VALUES.put('八', 8);
        NUMERAL_VALUES.put('九', 9);
        NUMERAL_VALUES.put('0', 0);
        NUMERAL_VALUES.put('1', 1);
        NUMERAL_VALUES.put('2', 2);
        NUMERAL_VALUES.put('3', 3);
        NUMERAL_VALUES.put('4', 4);
        NUMERAL_VALUES.put('5', 5);
        NUMERAL_VALUES.put('6', 6);
        NUMERAL_VALUES.put('7', 7);
        NUMERAL_VALUES.put('8', 8);
        NUMERAL_VALUES.put('9', 9);
        NUMERAL_VALUES.put('十', 10);
        NUMERAL_VALUES.put('百', 100);
        NUMERAL_VALUES.put('千', 1000);
        NUMERAL_VALUES.put('万', 10000);
        NUMERAL_VALUES.put('亿', 100000000);
        NUMERAL_VALUES.put('两', 2);
        NUMERAL_VALUES.put('〇', 0);
        NUMERAL_VALUES.put('壹', 1);
        NUMERAL_VALUES.put('贰', 2);
        NUMERAL_VALUES.put('叁', 3);
        NUMERAL_VALUES.put('肆', 4);
        NUMERAL_VALUES.put('伍', 5);
        NUMERAL_VALUES.put('陆', 6);
        NUMERAL_VALUES.put('柒', 7);
        NUMERAL_VALUES.put('捌', 8);
        NUMERAL_VALUES.put('玖', 9);
        NUMERAL_VALUES.put('拾', 10);
        NUMERAL_VALUES.put('佰', 100);
        NUMERAL_VALUES.put('仟', 1000);
        NUMERAL_VALUES.put('萬', 10000);
        NUMERAL_VALUES.put('億', 100000000);
    }

    private static Integer parseInteger(String value) {
        return parseIntegerWithRadix(value, 10);
    }

    private static Integer parseIntegerWithRadix(String value, int radix) {
        // Returns null for null or empty input and for a lone minus sign; a leading plus sign is
        // rejected too, since Character.digit returns -1 for it.
        if (isNullOrEmpty(value)) {
            return null;
        } else {
            int len = value.length();
            if (len == 0) {
                return null;
            } else {
                boolean negative = value.charAt(0) == '-';
                if (negative) {
                    if (1 == len) {
                        return null;
                    }
                }

                int start = negative ? 1 : 0;
                return parseDigits(value, start, radix, negative);
            }
        }
    }

    // accumulates negatively to detect overflow
    private static Integer parseDigits(String value, int start, int radix, boolean negative) {
        // Digits are accumulated as a negative number because Integer.MIN_VALUE has no positive
        // counterpart; max is the smallest value that can still be multiplied by the radix without
        // overflow.
        int max = Integer.MIN_VALUE / radix;
        int result = 0;
        int len = value.length();
        while (start < len) {
            int digit = Character.digit(value.charAt(start++), radix);
            if (digit == -1) {
                return null;
            }
            // result is already below MIN_VALUE / radix, so the next multiplication would
            // overflow.
            if (max > result) {
                return null;
            }
            int next = result * radix - digit;
            if (next > result) {
                return null;
            }
            result = next;
        }
        if (!negative) {
            result = -result;
            // Only MIN_VALUE stays negative after negation: "2147483648" accumulates to
            // -2147483648 and is rejected, while "-2147483648" is accepted.
            if (result < 0) {
                return null;
            }
        }
        return (result <= Integer.MAX_VALUE && result >= Integer.MIN_VALUE) ? result : null;
    }

    public static String camel2Underscore(String str) {
        return camel2Underscore(str, false);
    }

    public static String camel2Underscore(String str, boolean captial) {
        if (isEmpty(str)) {
            return str;
        }

        StringBuilder sb = new StringBuilder();
        // Puts an underscore before each uppercase character and lowercases it, so "HelloWorld"
        // becomes "_hello_world".
        for (char c : str.toCharArray()) {
            if (Character.isUpperCase(c)) {
                sb.append("_");
            }
            sb.append(Character.toLowerCase(c));
        }

        // Drops the underscore that a leading capital produced, giving "hello_world"; with captial
        // set, the first letter is then raised, giving "Hello_world".
        if (sb.indexOf("_") == 0) {
            sb.deleteCharAt(0);
        }

        if (captial && !Character.isUpperCase(sb.charAt(0))) {
            char letter = sb.charAt(0);
            sb.deleteCharAt(0);
            sb.insert(0, Character.toUpperCase(letter));
        }

        return sb.toString();
    }

    public static boolean isBlank(CharSequence cs) {
        if (null == cs) {
            return true;
        }

        int cr = cs.length();
        if (0 == cr) {
            return true;
        }

        for (int i = 0; i < cr; ++i) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    public static boolean isEmpty(CharSequence cs) {
        return null == cs || 0 == cs.length();
    }

    public static boolean isInteger(String value) {
        // True only for an optional minus sign followed by decimal digits within int range, so
        // "+5", " 5" and "2147483648" are all false.
        Integer result = parseInteger(value);
        return null != result;
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }

    public static boolean isNullOrEmpty(String value) {
        return null == value || value.isEmpty();
    }

    public static boolean isNumeric(CharSequence cs) {
        if (null != cs && 0 != cs.length()) {
            int sz = cs.length();

            for (int i = 0; i < sz; ++i) {
                // Character.isDigit also accepts non-ASCII Unicode digits, and there is no sign or
                // length check, so "-1" is false while an 11-digit string is true.
                if (!Character.isDigit(cs.charAt(i))) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public static String join(Iterable<?> iterable, char separator) {
        if (null == iterable) {
            return null;
        }

        return join(iterable.iterator(), separator);
    }

    public static String join(Iterable<?> iterable, String separator) {
        if (null == iterable) {
            return null;
        }

        return join(iterable.iterator(), separator);
    }

    public static String join(Iterator<?> iterator, char separator) {
        if (null == iterator) {
            return null;
        }

        if (!iterator.hasNext()) {
            return EMPTY_STRING;
        }

        Object first = iterator.next();
        StringBuilder buf = new StringBuilder(256);
        // Null elements add no text but still get their separators, so [a, null, b] joined with
        // ',' gives "a,,b".
        if (null != first) {
            buf.append(first);
        }

        while(iterator.hasNext()) {
            buf.append(separator);
            Object obj = iterator.next();
            if (null != obj) {
                buf.append(obj);
            }
        }

        return buf.toString();
    }

    public static String join(Iterator<?> iterator, String separator) {
        if (null == iterator) {
            return null;
        }

        if (!iterator.hasNext()) {
            return EMPTY_STRING;
        }

        Object first = iterator.next();
        StringBuilder buf = new StringBuilder(256);
        if (null != first) {
            buf.append(first);
        }

        while(iterator.hasNext()) {
            // A null separator joins the elements with nothing between them.
            if (null != separator) {
                buf.append(separator);
            }
            Object obj = iterator.next();
            if (null != obj) {
                buf.append(obj);
            }
        }

        return buf.toString();
    }

    public static <T> String join(T... elements) {
        // null can only match the String-separator overload, so the elements are concatenated with
        // no separator: join("a", "b") gives "ab".
        return join(elements, null);
    }

    public static String join(Object[] array, char separator) {
        if (null == array) {
            return null;
        }

        return join(array, separator, 0, array.length);
    }

    public static String join(Object[] array, char separator, int startIndex, int endIndex) {
        if(null == array) {
            return null;
        }

        // endIndex is exclusive; an empty or reversed range gives an empty string, and an index
        // outside the array throws ArrayIndexOutOfBoundsException.
        int noOfItems = endIndex - startIndex;
        if (noOfItems <= 0) {
            return EMPTY_STRING;
        } else {
            StringBuilder buf = new StringBuilder(noOfItems * 16);

            for(int i = startIndex; i < endIndex; ++i) {
                if (i > startIndex) {
                    buf.append(separator);
                }

                if (array[i] != null) {
                    buf.append(array[i]);
                }
            }

            return buf.toString();
        }
    }

    public static String join(Object[] array, String separator) {
        if (null == array) {
            return null;
        }

        return join(array, separator, 0, array.length);
    }

    public static String join(Object[] array, String separator, int startIndex, int endIndex) {
        if (null == array) {
            return null;
        }

        // A null separator is treated as empty, matching the iterator version.
        if (null == separator) {
            separator = "";
        }

        int noOfItems = endIndex - startIndex;
        if (noOfItems <= 0) {
            return EMPTY_STRING;
        } else {
            StringBuilder buf = new StringBuilder(noOfItems * 16);

            for(int i = startIndex; i < endIndex; ++i) {
                if (i > startIndex) {
                    buf.append(separator);
                }

                if (array[i] != null) {
                    buf.append(array[i]);
                }
            }

            return buf.toString();
        }
    }

    public static String normZhDigitsToArabic(String expr) {
        if (isEmpty(expr)) {
            return expr;
        }

        StringBuilder result = new StringBuilder();
        int pos = 0;
        while (pos < expr.length()) {
            // Parses the number starting at pos; a consumed length of 0 means no number starts
            // here, so that character is copied unchanged and the scan moves on by one. For
            // example, "三点五个" parses as 3.5 over three characters and yields "3.5个".
            Pair<Double, Integer> numPair = parseNumSupportZhDigits(expr.substring(pos));
            if (0 == numPair.getRight()) {
                result.append(expr.charAt(pos));
                ++pos;
                continue;
            }
            // keep leading zeros that the number format drops
            int zeroNum = 0;
            // Counts the run of leading zeros ('零' or '0') inside the consumed span.
            for (int i = pos; i < (pos + numPair.getRight()); ++i) {
                if ('零' == expr.charAt(i) || '0' == expr.charAt(i)) {
                    ++zeroNum;
                } else {
                    break;
                }
            }
            String numStr = ((DecimalFormat) NUMBER_FORMAT.clone()).format(numPair.getLeft());
            // Subtracts the zeros that the formatted number already begins with, so "零" formats as
            // "0" with no extra padding, while "零零七" has value 7 and two leading zeros and becomes
            // "007".
            for (int i = 0; i < numStr.length(); ++i) {
                if ('0' == numStr.charAt(i)) {
                    --zeroNum;
                } else {
                    break;
                }
            }
            for (int i = 0; i < zeroNum; ++i) {
                result.append('0');
            }
            result.append(numStr);
            pos += numPair.getRight();
        }
        return result.toString();
    }

    /**
     * Returns the value of the numeric prefix of expr and the number of characters it spans, where
     * 0 means no number was read; empty input and exactly "零点" give (0.0, 0). numValue holds
     * completed 亿 sections, currentSum the section below 亿, currentValue the pending digit run,
     * decimalPoint the divisor for fraction digits, and lastValue the latest unit.
     */
    public static Pair<Double, Integer> parseNumSupportZhDigits(String expr) {
        if (isEmpty(expr) || expr.equals("零点")) {
            return Pair.of(0.0, 0);
        }

        int lastValue = 1;
        double currentSum = 0.0, currentValue = 0.0;
        double decimalPoint = 1.0;
        double numValue = 0.0;
        int index = 0;
        boolean floating = false;
        while (index < expr.length()) {
            Character ch = expr.charAt(index);
            // A point counts only after at least one character, and pending digits move into
            // currentSum. The point is consumed only when a digit 0-9 follows it; otherwise
            // parsing ends just before it, so "三点" gives 3 over one character.
            if ((('点' == ch || '.' == ch) && index > 0)) {
                currentSum += currentValue;
                currentValue = 0.0;
                decimalPoint = 1.0;
                floating = true;
                if ((index + 1) < expr.length() && NUMERAL_VALUES.containsKey(expr.charAt(index + 1))) {
                    int charValue = NUMERAL_VALUES.get(expr.charAt(index + 1));
                    if (charValue >= 0 && charValue <= 9) {
                        ++index;
                        continue;
                    }
                }
                break;
            }
            int charValue = NUMERAL_VALUES.containsKey(ch) ? NUMERAL_VALUES.get(ch) : -1;
            // A number may begin with 十 but not with 百, 千, 万 or 亿, which give a length of 0.
            if (0 == index && (100000000 == charValue || 10000 == charValue || 1000 == charValue || 100 == charValue)) {
                break;
            } else if (100000000 == charValue) {
                // 亿 multiplies the earlier 亿 sections and the current section by 10^8: "两亿三千万"
                // gives 2×10^8 here, then 3000×10^4, for a total of 230000000.
                numValue = numValue * charValue + (currentSum + currentValue / decimalPoint) * charValue;
                lastValue = charValue;
                currentValue = 0.0;
                currentSum = 0.0;
                decimalPoint = 1.0;
                floating = false;
            } else if (10000 == charValue) {
                // 万 scales the section so far, including any fraction: "三点五万" gives (3 + 5/10) ×
                // 10000 = 35000.
                currentSum = (currentSum + currentValue / decimalPoint) * charValue;
                lastValue = charValue;
                currentValue = 0.0;
                decimalPoint = 1.0;
                floating = false;
            } else if (charValue >= 10) {
                // A unit with no digit before it counts as one of that unit, so "十五" starts from
                // 10.
                if (0.0 == currentValue) {
                    currentValue = 1.0;
                }
                currentSum += charValue * currentValue;
                lastValue = charValue;
                currentValue = 0.0;
            } else if (-1 == charValue) {
                break;
            } else {
                // A zero clears the unit scaling, so "三百零五" gives 305 rather than 350.
                if (0 == charValue) {
                    lastValue = 1;
                }
                // Digit runs build up in base ten; after a point, each digit also multiplies the
                // divisor by ten.
                currentValue = currentValue * 10 + charValue;
                if (floating) {
                    decimalPoint *= 10;
                }
            }
            ++index;
        }

        // A trailing digit after a unit is scaled by a tenth of that unit, so "三百五" is 300 + 5×10
        // = 350 and "一万五" is 15000; when fraction digits were read, no scaling applies.
        if (lastValue >= 10) {
            lastValue = lastValue / 10;
        }
        if (decimalPoint > 1.0) {
            lastValue = 1;
        }

        return Pair.of(currentSum + (currentValue * lastValue / decimalPoint) + numValue, index);
    }

    public static String underscore2Camel(String str) {
        return underscore2Camel(str, false);
    }

    public static String underscore2Camel(String str, boolean capital) {
        if (isEmpty(str)) {
            return str;
        } else {
            StringBuilder sb = new StringBuilder();
            char[] chs = str.toCharArray();
            boolean first = false;
            char[] letters = chs;
            int length = chs.length;

            // Each underscore is dropped and sets a flag that uppercases the next character, so
            // "hello_world" becomes "helloWorld"; repeated underscores act as one.
            for(int i = 0; i < length; ++i) {
                char e = letters[i];
                if (e == '_') {
                    first = true;
                } else if (first) {
                    sb.append(Character.toUpperCase(e));
                    first = false;
                } else {
                    sb.append(e);
                }
            }

            // Input made only of underscores gives an empty string.
            if (sb.length() == 0) {
                return EMPTY_STRING;
            }
            char head = sb.charAt(0);
            char converted;
            // With capital set, the first character is raised ("HelloWorld"); otherwise it is
            // lowered, so "_foo" becomes "foo" even though the underscore first made it "Foo".
            if (capital) {
                sb.deleteCharAt(0);
                converted = Character.toUpperCase(head);
                sb.insert(0, converted);
            } else if (Character.isUpperCase(head)) {
                sb.deleteCharAt(0);
                converted = Character.toLowerCase(head);
                sb.insert(0, converted);
            }

            return sb.toString();
        }
    }

    public static String upperFirstChar(String str) {
        // Null and empty strings are returned unchanged; otherwise only the first character
        // changes, so "abc" gives "Abc".
        return isEmpty(str) ? str : Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }
}
