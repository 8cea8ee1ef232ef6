package com.xiaomi.bluetooth.util;

public class StringEncodingUtils {
    /**
     * 判断字符串能否按 GB2312 或 UTF-8 往返编码, 都不行时返回空串
     */
    public static String getEncoding(String text) {
        try {
            String charset = "GB2312";
            // GB2312 is tried first, so any string it can round-trip, including plain ASCII, is
            // reported as GB2312 even if UTF-8 would also work.
            if (text.equals(new String(text.getBytes(charset),charset))) {
                return charset;
            }
        } catch (Exception ignored) {}


        try {
            String charset = "UTF-8";
            if (text.equals(new String(text.getBytes(charset),charset))) {
                return charset;
            }
        } catch (Exception ignored) {}
        // Also reached for a null input, since the exception from text is caught in both attempts.
        return "";
    }


    /**
     * decode URL-encoded string as utf8
     * %E5%A4%A9%E6%B0%94%E6%80%8E%E4%B9%88%E6%A0%B7 -> C
     * @param a_Str URL Parameters to be translated to Chinese characters
     * @return Chinese characters after translation,returns null to indicate the transformation failed
     */
    public static String utf8Togb2312(String a_Str) {

        StringBuffer sbuf = new StringBuffer();
        char inputCharacters;
        for (int i = 0 ; i < a_Str.length() ; i++) {
            inputCharacters = a_Str.charAt(i);
            // Each %XX becomes one char from 0 to 255, and '+' becomes a space. "a+b%41" gives "a
            // bA". A non-hex XX throws IllegalArgumentException.
            switch (inputCharacters) {
                case '%' :
                    try {
                        sbuf.append((char) Integer.parseInt(a_Str.substring(i + 1, i + 3), 16));
                    } catch (NumberFormatException e) {
                        throw new IllegalArgumentException();
                    }
                    // increasing i by 2, just to jump to the next one of the three sequence %XX.
                    i = i + 2;
                    break;
                case '+' :
                    sbuf.append(' ');
                    break;
                default :
                    sbuf.append(inputCharacters);
                    break;
            }
        }
        String outPutStr = sbuf.toString();
        String outPutChinese =  null;
        try {
            // ISO-8859-1 maps each char back to exactly one byte, so the %XX bytes can then be
            // decoded together as UTF-8.
            byte[] bytes = outPutStr.getBytes("8859_1");
            outPutChinese = new String( bytes,"UTF-8");
        } catch (Exception ignored) {}
        return outPutChinese;
    }
}
