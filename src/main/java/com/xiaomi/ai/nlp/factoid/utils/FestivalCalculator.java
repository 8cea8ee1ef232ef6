/*
 * Answers festival and solar-term date questions from two classpath tables loaded by the static
 * initializer: /festival.conf fills festivalRules and festivalsByKeyword, and /solar_terms.conf
 * fills solarTermDates. A festival's date is computed per year from one of three rule kinds: a
 * fixed solar month and day, a lunar month and day converted with LunarUtil, or an nth weekday of
 * a month. Solar-term dates are read straight from the table. getFestivals walks every year of a
 * range through these lookups and returns dated names in time order. All methods are static and
 * share these maps.
 */
package com.xiaomi.ai.nlp.factoid.utils;

import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.lm.util.Pair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FestivalCalculator {
  // solar: 阳历 lunar: 阴历 western: 西历 solar_term: 节气
  private static final String solarKey = "solar";
  private static final String lunarKey = "lunar";
  private static final String westernKey = "western";
  private static final String solarTermKey = "solar_term";

  /**
   * Filled by loadFestivals: the outer key is the fourth field of each line, the inner key the
   * first field, and the value the date field.
   */
  private static Map<String, Map<String, String>> festivalRules;
  /**
   * Keyword to a map from year string to that year's term date at midnight.
   */
  private static Map<String, Map<String, DateTime>> solarTermDates;
  /**
   * Each keyword from a line's third field maps to the set of fourth-field values of the lines
   * that list it.
   */
  private static Map<String, Set<String>> festivalsByKeyword;

  static {
    // An IOException only prints a message; a failure in loadFestivals also skips loadSolarTerms.
    try {
      loadFestivals();
      loadSolarTerms();
    } catch (IOException e) {
      System.out.println("Failed to initialize FestivalCalculator");
    }
  }

  private static void loadFestivals() throws IOException {
    festivalRules = new HashMap<String, Map<String, String>>();
    festivalsByKeyword = new HashMap<String, Set<String>>();
    BufferedReader br = new BufferedReader(new InputStreamReader(FestivalCalculator.class.getResourceAsStream("/festival.conf")));
    String line;

    // Lines are name,date,keywords,type. Lines starting with # and lines without exactly four
    // comma fields are skipped, and the keywords are separated by |.
    while ((line = br.readLine()) != null) {
      if (line.startsWith("#")) {
        continue;
      }
      String[] fields = line.split(",");
      if (fields.length != 4) {
        continue;
      }
      String name = fields[0].trim();
      String date = fields[1].trim();
      String keywords = fields[2].trim();
      String type = fields[3].trim();
      String[] keywordsArry = keywords.split("\\|");
      for (String keyword : keywordsArry) {
        if (!festivalRules.containsKey(type)) {
          festivalRules.put(type, new HashMap<String, String>());
        }
        festivalRules.get(type).put(name, date);
        if (!festivalsByKeyword.containsKey(keyword)) {
          festivalsByKeyword.put(keyword, new HashSet<String>());
        }
        festivalsByKeyword.get(keyword).add(type);
      }
    }
    br.close();
  }

  /**
   * Orders longer strings first and treats equal lengths as equal, so a three-character keyword
   * sorts before a two-character one.
   */
  private static int compareByLength(String v1, String v2) {
    int l1 = v1.length();
    int l2 = v2.length();
    if (l1 == l2) {
      return 0;
    }
    else if (l1 < l2) {
      return 1;
    }
    return -1;
  }

  private static void loadSolarTerms() throws IOException {
    solarTermDates = new HashMap<String, Map<String, DateTime>>();
    BufferedReader br = new BufferedReader(new InputStreamReader(FestivalCalculator.class.getResourceAsStream("/solar_terms.conf")));
    String line;

    // Lines are year,MMDD,keywords, where the first two digits are the month and the next two the
    // day. Every |-separated keyword on the line maps that year to the same DateTime, so aliases
    // of a term share one date.
    while ((line = br.readLine()) != null) {
      if (line.startsWith("#")) {
        continue;
      }
      String[] fields = line.split(",");
      if (fields.length != 3) {
        continue;
      }
      String year = fields[0].trim();
      String monthDay = fields[1].trim();
      String termKeywords = fields[2].trim();

      DateTime termDate = new DateTime(Integer.valueOf(year), Integer.valueOf(monthDay.substring(0, 2)), Integer.valueOf(monthDay.substring(2, 4)), 0, 0, 0);
      String[] keywordsArry = termKeywords.split("\\|");
      for (String keyword : keywordsArry) {
        if (!solarTermDates.containsKey(keyword)) {
          solarTermDates.put(keyword, new HashMap<String, DateTime>());
        }
        solarTermDates.get(keyword).put(year, termDate);
      }
    }
    br.close();
  }

  public static List<String> getAllFestivals() {
    List<String> listText = new ArrayList<String>();
    for (Map.Entry<String, Set<String>> entry : festivalsByKeyword.entrySet()) {
      listText.add(entry.getKey());
    }
    // Collections.sort is stable, so keywords of equal length keep their HashMap iteration order.
    Collections.sort(listText, new Comparator<String>() {
      @Override
      public int compare(String o1, String o2) {
        return compareByLength(o1, o2);
      }
    });
    return listText;
  }

  public static List<String> getAllSolarTerms() {
    List<String> solarList = new ArrayList<String>();
    solarList.addAll(solarTermDates.keySet());
    Collections.sort(solarList, new Comparator<String>() {
      @Override
      public int compare(String o1, String o2) {
        return compareByLength(o1, o2);
      }
    });
    return solarList;
  }

  /**
   * For each value linked to the keyword, adds the inner-key set of festivalRules under that
   * value. An unknown keyword yields an empty set.
   */
  public static Set<String> getFesTypes(String keyword) {
    Set<String> types = new HashSet<String>();
    if (!festivalsByKeyword.containsKey(keyword)) {
      return types;
    }
    for (String type : festivalsByKeyword.get(keyword)) {
      types.addAll(festivalRules.get(type).keySet());
    }
    return types;
  }

  /**
   * Any type other than solar, lunar or western is looked up as a solar term.
   */
  public static DateTime getFestivalByType(String term, String type, int year) {
    if (type.equals(solarKey)) {
      return getSolarFestival(term, year);
    }
    else if (type.equals(lunarKey)) {
      return getLunarFestival(term, year);
    }
    else if (type.equals(westernKey)) {
      return getWestFesival(term, year);
    }
    else {
      return getSolarTerm(term, year);
    }
  }

  public static List<Pair<DateTime, String>> getFestivals(DateTime startDt, DateTime endDt) {
    // Reversed bounds are swapped by recursing once with the arguments exchanged.
    if (startDt.getMillis() > endDt.getMillis()) {
      return getFestivals(endDt, startDt);
    }
    // Bounds widen to whole days and are compared in whole seconds, so a date at midnight on the
    // last day is still inside.
    DateTime startDate = startDt.withTimeAtStartOfDay();
    DateTime endDate = endDt.withTimeAtEndOfDay();
    long startSec = startDate.getMillis() / 1000;
    long endSec = endDate.getMillis() / 1000;

    int startYear = startDate.getYear();
    int endYear = endDate.getYear();
    List<Pair<DateTime, String>> result = new ArrayList<Pair<DateTime, String>>();
    // Rules are evaluated for every calendar year the range touches. E.g. 2019-12-20 to 2020-01-10
    // checks 2019 and 2020 and keeps only dates inside the range.
    for (int year = startYear; year <= endYear; ++year) {
      for (String keyword : festivalRules.keySet()) {
        for (String type : festivalRules.get(keyword).keySet()) {
          DateTime date = null;
          if (type.equals(solarTermKey)) {
            date = getSolarTerm(keyword, year);
          }
          else {
            date = getFestivalByType(keyword, type, year);
          }
          if (date == null) {
            continue;
          }
          long sec = date.getMillis() / 1000;
          if (sec < startSec || sec > endSec) {
            continue;
          }
          result.add(new Pair<DateTime, String>(date, keyword));
        }
      }

      // Several keywords can share one term date in a year. This set, fresh for each year, keeps
      // only the first keyword reached for each date, which depends on HashMap order.
      Set<Long> addedTermMillis = new HashSet<Long>();
      for (String keywords : solarTermDates.keySet()) {
        String keyword = keywords.split("\\|")[0];
        DateTime date = getSolarTerm(keyword, year);
        if (date == null) {
          continue;
        }
        long sec = date.getMillis() / 1000;
        if (sec < startSec || sec > endSec) {
          continue;
        }
        if (!addedTermMillis.add(date.getMillis())) {
          continue;
        }
        result.add(new Pair<DateTime, String>(date, keyword));
      }
    }
    // Sorts by date only. Because the sort is stable, entries at the same instant keep insertion
    // order, with festivals before solar terms within a year.
    Collections.sort(result, new Comparator<Pair<DateTime, String>>() {
      @Override
      public int compare(Pair<DateTime, String> o1, Pair<DateTime, String> o2) {
        long millis1 = o1.getKey().getMillis();
        long millis2 = o2.getKey().getMillis();
        if (millis1 == millis2) {
          return 0;
        }
        else {
          return (millis1 < millis2) ? -1 : 1;
        }
      }
    });
    return result;
  }

  public static DateTime getLunarFestival(String term, int year) {
    if (festivalRules.containsKey(term) && festivalRules.get(term).containsKey(lunarKey)) {
      String date = festivalRules.get(term).get(lunarKey);
      // The rule string is MMDD: the first two digits are the lunar month and the next two the
      // lunar day.
      int lunarMonth = Integer.valueOf(date.substring(0, 2));
      int lunarDay = Integer.valueOf(date.substring(2, 4));
      Solar solar = LunarUtil.lunar2Solar(year, lunarMonth, lunarDay, false);
      if (solar == null) {
        return null;
      }
      int realYear = solar.getYear();
      // A lunar date late in lunar year Y can fall in solar year Y+1. In that case the same lunar
      // date of lunar year Y-1 is converted instead, and its solar year is used as is.
      if (realYear > year) {
        solar = LunarUtil.lunar2Solar(year - 1, lunarMonth, lunarDay, false);
        if (solar == null) {
          return null;
        }
        realYear = solar.getYear();
      }

      int month = solar.getMonth();
      int day = solar.getDay();
      return new DateTime(realYear, month, day, 0, 0 ,0);
    }
    return null;
  }

  /**
   * An unknown keyword yields a new empty set; a known one returns the set held in
   * festivalsByKeyword.
   */
  public static Set<String> getNormFestivals(String keyword) {
    if (!festivalsByKeyword.containsKey(keyword)) {
      return new HashSet<String>();
    }
    return festivalsByKeyword.get(keyword);
  }

  public static DateTime getSolarFestival(String term, int year) {
    if (festivalRules.containsKey(term) && festivalRules.get(term).containsKey(solarKey)) {
      String date = festivalRules.get(term).get(solarKey);
      int month = Integer.valueOf(date.substring(0, 2));
      int day =  Integer.valueOf(date.substring(2, 4));
      // The rule string is a Gregorian MMDD, placed in the requested year at midnight.
      return new DateTime(year, month, day, 0, 0, 0);
    }
    return null;
  }

  /**
   * Years are stored as strings, so the int year is converted before the lookup. Returns null when
   * the term or the year is not in the table.
   */
  public static DateTime getSolarTerm(String term, int year) {
    String yearStr = String.valueOf(year);
    if (solarTermDates.containsKey(term) && solarTermDates.get(term).containsKey(yearStr)) {
      return solarTermDates.get(term).get(yearStr);
    }
    return null;
  }

  public static DateTime getWestFesival(String term, int year) {
    if (festivalRules.containsKey(term) && festivalRules.get(term).containsKey(westernKey)) {
      String date = festivalRules.get(term).get(westernKey);
      int month = Integer.valueOf(date.substring(0, 2));
      // The rule string is MMnw: a two-digit month, a one-digit ordinal week and a one-digit
      // weekday, compared with getDayOfWeek.
      int ordinal = Integer.valueOf(date.substring(2, 3));
      int weeKDay = Integer.valueOf(date.substring(3, 4));

      DateTime currentDate = new DateTime(year, month, 1, 0, 0, 0);
      // Starts from the first of the month moved forward ordinal-1 weeks, then advances to the
      // next day with the wanted weekday. E.g. from weekday 3 with rule weekday 7 it moves 4 days;
      // from weekday 6 with rule weekday 2 it moves 2-6+7 = 3 days.
      currentDate = currentDate.plusWeeks(ordinal - 1);

      int localWday = currentDate.getDayOfWeek();
      int dayDelta = 0;
      if (localWday < weeKDay) {
        dayDelta = weeKDay - localWday;
      }
      else if (localWday > weeKDay) {
        dayDelta = weeKDay - localWday + 7;
      }
      else {
        return currentDate;
      }

      currentDate = currentDate.plusDays(dayDelta);
      return currentDate;
    }
    return null;
  }
}
