/*
 * Tests lunar-to-solar conversion, which returns null for dates that do not exist or lie outside
 * the supported range, along with cyclical year names, the text formats of a lunar date, and
 * festival lookup by calendar. The last test lists the festivals between two dates.
 */
package com.xiaomi.ai.nlp.factoid.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;

import org.junit.Test;

public class LunarUtilTest {

    private static String solar(int year, int month, int day, boolean leap) {
        Solar s = LunarUtil.lunar2Solar(year, month, day, leap);
        // Zero-pads month and day and passes null through unchanged.
        return s == null ? null : String.format("%d-%02d-%02d", s.getYear(), s.getMonth(), s.getDay());
    }

    @Test
    public void lunarToSolar() {
        assertEquals("1900-01-31", solar(1900, 1, 1, false));
        assertEquals("2019-02-05", solar(2019, 1, 1, false));
        assertEquals("2018-06-18", solar(2018, 5, 5, false));
        // 2017 has a leap sixth month, 2020 a leap fourth; twelfth months end in the next solar year.
        assertEquals("2017-07-23", solar(2017, 6, 1, true));
        assertEquals("2020-05-23", solar(2020, 4, 1, true));
        assertEquals("2018-01-24", solar(2017, 12, 8, false));
        assertEquals("2100-02-09", solar(2100, 1, 1, false));
        // Dates that do not exist.
        assertNull(solar(2018, 6, 1, true));
        // That twelfth month ends before day 30.
        assertNull(solar(2021, 12, 30, false));
        // Years before 1900 are out of range.
        assertNull(solar(1899, 1, 1, false));
    }

    @Test
    public void names() {
        assertEquals("丁酉", LunarUtil.cyclical(2017));
        assertEquals("甲子", LunarUtil.cyclical(1984));
        // The leap flag prints as 闰, and the year is followed by its cyclical name in parentheses.
        assertEquals("2017(丁酉)年闰六月初一", new Lunar(2017, 6, 1, true).toString());
        assertEquals("腊月廿三", new Lunar(2017, 12, 23, false).toString(Lunar.LunarType.monthDay));
        assertEquals("冬月二十", new Lunar(2017, 11, 20, false).toString(false, true, true));
        assertEquals("正月三十", new Lunar(2017, 1, 30, false).toString(false, true, true));
    }

    @Test
    public void festivalDates() {
        assertEquals("2018-10-01", FestivalCalculator.getSolarFestival("国庆节", 2018).toString("yyyy-MM-dd"));
        assertEquals("2018-11-22", FestivalCalculator.getWestFesival("感恩节", 2018).toString("yyyy-MM-dd"));
        assertEquals("2018-06-17", FestivalCalculator.getWestFesival("父亲节", 2018).toString("yyyy-MM-dd"));
        assertEquals("2019-01-13", FestivalCalculator.getLunarFestival("腊八节", 2019).toString("yyyy-MM-dd"));
        assertEquals("2018-04-05", FestivalCalculator.getSolarTerm("清明", 2018).toString("yyyy-MM-dd"));
        // Mid-autumn is a lunar festival, so the solar lookup finds nothing.
        assertNull(FestivalCalculator.getSolarFestival("中秋节", 2018));
        // Between two dates, in date order.
        StringBuilder names = new StringBuilder();
        for (com.xiaomi.ai.nlp.lm.util.Pair<DateTime, String> p
                : FestivalCalculator.getFestivals(new DateTime(2018, 9, 20, 0, 0, 0), new DateTime(2018, 10, 1, 0, 0, 0))) {
            names.append(p.getValue()).append(' ');
        }
        // Pairs come in date order, and the end date counts: the festival falling on it is listed
        // last.
        assertEquals("秋分 中秋节 国庆节 ", names.toString());
    }
}
