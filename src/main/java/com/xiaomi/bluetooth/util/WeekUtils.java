/*
 * Converts between a weekday bit mask byte and a list of Weeks, where bit i, counting from the
 * least significant, stands for week value i. It also checks whether a time string lies in the
 * past.
 */
package com.xiaomi.bluetooth.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.xiaomi.bluetooth.beans.bean.Weeks;
import com.xiaomi.bluetooth.log.LogManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeekUtils {

    /**
     * 字节转数组
     *
     * @param b byte
     * @return List<Weeks>
     */
    public static List<Weeks> byte2Weeks(int b) {
        String s = ConvertUtils.bytes2Bits(new byte[]{(byte) b});
        LogManager.e("alex", "s = " + s);
        if (TextUtils.equals(s, "00000000")) {
            s = "0";
        }
        // For a byte with the top bit clear, parsing the bit string as a decimal number and
        // padding it to seven digits keeps the low seven bits: 0x05 gives "00000101", then 101,
        // then "0000101", so Weeks(2) and Weeks(0).
        int num = Integer.parseInt(s);
        s = String.format("%07d", num);
        List<Weeks> weeks = new ArrayList<>();
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '1') {
                weeks.add(new Weeks(6 - i));
            }
        }
        return weeks;
    }

    /**
     * 判断时间是否过期
     *
     * @param time 时间
     * @return 时间是否过期
     */
    public static boolean isPostDue(String time) {
        Date targetDay = TimeUtils.string2Date(time);
        long timeMillis = TimeUtils.date2Millis(targetDay);
        return timeMillis < System.currentTimeMillis();
    }

    /**
     * 周转换为字节
     *
     * @param weeksList item
     * @return int
     */
    public static int weeks2byte(List<Weeks> weeksList) {
        StringBuilder stringBuilder = new StringBuilder("0000000");
        if (weeksList != null && weeksList.size() > 0) {
            for (Weeks day : weeksList) {
                // Week values must be 0 to 6. Week w sets character 6 - w, the inverse of
                // byte2Weeks, so weeks 0 and 2 give "0000101".
                int pos = 6 - day.getWeek();
                stringBuilder.replace(pos, pos + 1, "1");
            }
        }
        byte[] b = ConvertUtils.bits2Bytes(stringBuilder.toString());
        return b[0];
    }
}
