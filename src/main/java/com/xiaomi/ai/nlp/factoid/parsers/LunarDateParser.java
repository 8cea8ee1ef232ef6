/*
 * Converts Chinese lunar calendar dates such as 腊月二十 or 闰四月初八, optionally with a year and a 农历/阴历
 * marker, into a LunarEntity holding the matching solar date at midnight. parseMatch reads the
 * year, month, leap flag and day from named groups and from Year and Number entities found
 * earlier. It converts them with LunarUtil.lunar2Solar. For dates that cross into the next solar
 * year without a written-out year, it retries with the previous lunar year.
 */
package com.xiaomi.ai.nlp.factoid.parsers;

import com.google.code.regexp.Matcher;
import com.google.code.regexp.Pattern;
import com.xiaomi.ai.nlp.factoid.entities.Entity;
import com.xiaomi.ai.nlp.factoid.entities.EntityType;
import com.xiaomi.ai.nlp.factoid.entities.LunarEntity;
import com.xiaomi.ai.nlp.factoid.entities.NumberEntity;
import com.xiaomi.ai.nlp.factoid.entities.YearEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.utils.LunarUtil;
import com.xiaomi.ai.nlp.factoid.utils.Solar;
import com.xiaomi.ai.nlp.lm.util.StringUtils;
import com.xiaomi.ai.nlp.factoid.utils.debug.DebugTool;

import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

public class LunarDateParser extends RegexBasedParser {

  /**
   * Used only to decide whether the year text was written out: two or four digits, or two or four
   * of the numerals 一 to 九. find() accepts such a run anywhere in the text.
   */
  private static Pattern yearPattern = Pattern.compile("\\d{2}|\\d{4}|" +
          "(一|二|三|四|五|六|七|八|九){2}|" +
          "(一|二|三|四|五|六|七|八|九){4}");

  private static Pattern pattern;

  static {
    List<String> patterns = Arrays.asList(
            "(?:农历|阴历)?" +
                    "(?<lunarYear><Year>)?的?(?:农历|阴历)?(?<lunarLeap>闰)?" +
                    "(?<lunarMonth><Number>|正|冬|腊)月" +
                    "(?<lunarTens>初|廿|卅)?" +
                    "(?<lunarDay><Number>)日?"
    );
    String p = StringUtils.join(patterns, "|");
    pattern = Pattern.compile(p);
  }

  private static List<EntityType> numberTypes =
          Arrays.asList(EntityType.Number, EntityType.Year);

  @Override
  protected Entity parseMatch(String text,
                              Matcher matcher,
                              TreeMap<Integer, Entity> foundEntities,
                              DateTime referenceTime,
                              DebugTool debugTool, boolean timing) {
    if (timing) {
      debugTool.outputDebugInfo("matches lunar date pattern");
    }
    // Without a year group, the lunar year defaults to the reference time's year.
    int year = referenceTime.getYear();
    int start = -1;
    boolean fullYearProvided = false;
    if (matcher.group("lunarYear") != null) {
      YearEntity yearEntity = (YearEntity) foundEntities.get(matcher.start("lunarYear"));
      year = yearEntity.getStartDateTime().getYear();
      start = relativeStart(matcher, "lunarYear", yearEntity);
      if (yearPattern.matcher(yearEntity.getText()).find()) {
        fullYearProvided = true;
      }
    }
    int month = 0;
    NumberEntity monthNum = null;
    String lunarMonth = matcher.group("lunarMonth");
    // 正, 冬 and 腊 name months 1, 11 and 12 directly. Other months come from a number entity, and a
    // value outside 1..12 becomes 0 so the match is rejected further down.
    if (lunarMonth.equals("正")) {
      month = 1;
    } else if (lunarMonth.equals("冬")) {
      month = 11;
    } else if (lunarMonth.equals("腊")) {
      month = 12;
    } else {
      monthNum = (NumberEntity) foundEntities.get(matcher.start("lunarMonth"));
      month = (int) monthNum.getValue();
      if (month < 1 || month > 12) {
        month = 0;
      }
    }
    // With no year, the span starts at the month number. For a named month it starts at
    // toOriginalOffset of the whole match's start, which then includes any leading 农历 marker.
    if (start == -1) {
      if (monthNum == null) {
        start = toOriginalOffset(matcher.start(), foundEntities);
      } else {
        start = relativeStart(matcher, "lunarMonth", monthNum);
      }
    }
    boolean lunarLeap = false;
    if (matcher.group("lunarLeap") != null) {
      lunarLeap = true;
    }
    int day = 0;
    int prefix = 0;
    String lunarTens = matcher.group("lunarTens");
    // 初 and a missing tens marker both leave the prefix at 0.
    if (lunarTens != null) {
      if (lunarTens.equals("廿")) {
        prefix = 2;
      } else if (lunarTens.equals("卅")) {
        prefix = 3;
      } else {
        prefix = 0;
      }
    }
    NumberEntity dayNum = (NumberEntity) foundEntities.get(matcher.start("lunarDay"));
    int dayValue = (int) dayNum.getValue();
    // A single digit combines with the tens marker, so 廿三 gives 23 and 初八 gives 8. Values 10..30
    // are taken as they are and ignore the marker. Anything else leaves the day at 0.
    if (dayValue >= 1 && dayValue <= 9) {
      day = prefix * 10 + dayValue;
    } else if (dayValue >= 10 && dayValue <= 30) {
      day = dayValue;
    }
    int end = relativeEnd(matcher, "lunarDay", dayNum);

    // A rejected month and a rejected day both end here, before any conversion.
    if (month == 0 || day == 0) {
      return null;
    }
    Solar solar = LunarUtil.lunar2Solar(year, month, day, lunarLeap);
    if (solar == null) {
      return null;
    }
    int sYear = solar.getYear();
    // The previous lunar year is used instead when the converted date lies in a later solar year,
    // the reference month is January to June, and no written-out year was given. For example, a 腊月
    // date that lands in the next January is moved back so it falls in the current solar year.
    if (year < sYear && referenceTime.getMonthOfYear() <= 6 && !fullYearProvided) {
      //过年了
      solar = LunarUtil.lunar2Solar(year - 1, month, day, lunarLeap);
      if (solar == null) {
        return null;
      }
      sYear = solar.getYear();
    }
    int sMonth = solar.getMonth();
    int sDay = solar.getDay();

    // The solar date is returned at midnight, with start and end taken from the year or month
    // through the day number.
    return new LunarEntity(start, end, text.substring(start, end),
            new DateTime(sYear, sMonth, sDay, 0, 0, 0));
  }

  /**
   * Gets the entity type this parser detects.
   */
  @Override
  protected EntityType getEntityType() {
    return EntityType.LunarDate;
  }

  @Override
  protected List<EntityType> getEntityTypes() {
    return numberTypes;
  }

  @Override
  protected Pattern getPattern() {
    return pattern;
  }

  @Override
  public String getName() {
    return "LunarDateParser";
  }
}
