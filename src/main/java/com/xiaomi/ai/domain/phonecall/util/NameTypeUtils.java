/*
 * Classifies a contact name into a NameType using word lists loaded once from classpath resources
 * when the class initializes. The static block fills the famous and relative name sets, and also a
 * yellow-page name set with a matching name-to-domain map; exceptions that escape the loaders are
 * rethrown as RuntimeException, so the class fails to initialize. getNameType tries exact list
 * hits first, then a fuzzy yellow-page match, then a digit test, and falls back to NORMAL. It
 * pairs the type with a (matched name, domain) pair that is filled only for yellow-page hits. The
 * getters return the shared sets themselves, not copies.
 */
package com.xiaomi.ai.domain.phonecall.util;

import com.xiaomi.ai.domain.phonecall.common.NameType;
import com.xiaomi.ai.domain.phonecall.contact.PhoneType;
import com.xiaomi.ai.nlp.lm.util.Pair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class NameTypeUtils {
  private static Set<String> famousNamesSet;
  private static Set<String> relativeNamesSet;
  private static Set<String> yellowPageSet;
  private static Map<String, String> yellowPageMap;
  /**
   * Matches whole strings of three or more Chinese or Arabic digits, e.g. "一二三" or "110", but not
   * "12".
   */
  private static final Pattern DIGIT_NUMBER_PAT = Pattern.compile(
      "^[零一二三四五六七八九0-9]{3,}$");

  private static final String FAMOUS_NAMES_FILE = "/famous-names.dat";
  private static final String RELATIVE_NAMES_FILE = "/relative-names.dat";
  private static final String YELLOW_PAGES_FILE = "/yellow-pages.dat";

  static {
    try {
      famousNamesSet = new HashSet<>();
      readNamesFile(FAMOUS_NAMES_FILE, famousNamesSet);

      relativeNamesSet = new HashSet<>();
      readNamesFile(RELATIVE_NAMES_FILE, relativeNamesSet);

      yellowPageSet = new HashSet<>();
      yellowPageMap = new HashMap<>(2000);
      readYellowPageFile(YELLOW_PAGES_FILE, yellowPageSet, yellowPageMap);

    } catch (Exception e) {
      throw new RuntimeException("failed to init static NameTypeUtils", e);
    }
  }

  public static Set<String> getFamousNamesSet() {
    return famousNamesSet;
  }

  /**
   * Scores every yellow-page name longer than three characters with calLevenshteinSim at threshold
   * 1, so a candidate within one edit counts as 1.0. The best score must exceed 0.9 to return
   * (name, domain); otherwise the result is ("",""). Example: a 12-character candidate two edits
   * from a 12-character query scores 1 - 2/12 ≈ 0.83 and is rejected.
   */
  public static Pair<String, String> getMostSimilarYellowPage(String name) {
    String bestName = "";
    double bestSim = 0.0;
    for (String candi : yellowPageSet) {
      // 不超过三个字不认为是生活机构
      if (candi.length() <= 3) {
        continue;
      }
      double thisSim = Similarity.calLevenshteinSim(name, candi, 1);
      if (thisSim > bestSim) {
        bestSim = thisSim;
        bestName = candi;
      } else if (thisSim == bestSim && candi.length() > bestName.length()) {
        bestName = candi;
      }
    }
    if (bestSim > 0.9) {
      return "".equals(bestName) ? new Pair<>("", "")
          : new Pair<>(bestName, yellowPageMap.get(bestName));
    }
    return new Pair<>("", "");
  }

  /**
   * The order of checks decides the result, so a name in both the famous and relative lists comes
   * back FAMOUS. An exact yellow-page hit skips the costly fuzzy scan over the whole set.
   */
  public static Pair<NameType, Pair<String, String>> getNameType(String booster) {
    if (famousNamesSet.contains(booster)) {
      return new Pair<>(NameType.FAMOUS, new Pair<>("", ""));
    }
    if (relativeNamesSet.contains(booster)) {
      return new Pair<>(NameType.RELATIVE, new Pair<>("", ""));
    }
    if (yellowPageSet.contains(booster)) {
      return new Pair<>(NameType.YELLOW_PAGE, new Pair<>(booster, yellowPageMap.get(booster)));
    }
    Pair<String, String> p = getMostSimilarYellowPage(booster);
    if (!p.getLeft().isEmpty()) {
      return new Pair<>(NameType.YELLOW_PAGE, p);
    }

    // The digit pattern is tested on the output of DigitQc.getQc, not on booster itself.
    String numbersStr = DigitQc.getQc(booster);
    if (DIGIT_NUMBER_PAT.matcher(numbersStr).matches()) {
      return new Pair<>(NameType.DIGIT, new Pair<>("", ""));
    }
    return new Pair<>(NameType.NORMAL, new Pair<>("", ""));
  }

  public static Set<String> getRelativeNamesSet() {
    return relativeNamesSet;
  }

  public static Set<String> getYellowPageSet() {
    return yellowPageSet;
  }

  /**
   * Static loading completes before main starts, so the printed time covers only the getNameType
   * call.
   */
  public static void main(String args[]) {
    long start = System.currentTimeMillis();
    Pair<NameType, Pair<String, String>> x = NameTypeUtils.getNameType("石家庄出租车叫车电话");
    System.out.println(x.getLeft());
    System.out.println(x.getRight());
    long end = System.currentTimeMillis();
    System.out.println("time is " + (end - start) + " ms");
  }

  /**
   * Adds each line as-is, without trimming, skipping empty lines and lines starting with "#".
   * Resources are resolved through PhoneType's class. An IOException is printed, and the set keeps
   * whatever was read before it.
   */
  private static void readNamesFile(String path, Set<String> box) {
    try (InputStream is = PhoneType.class.getResourceAsStream(path);
         BufferedReader b = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
      String line;
      while ((line = b.readLine()) != null) {
        if (!line.startsWith("#") && !line.isEmpty()) {
          box.add(line);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Expects lines shaped like "nameA|nameB:x_domain". Text before the first ":" holds
   * "|"-separated names, and the second "_"-separated part after it is the domain, so that line
   * maps both nameA and nameB to "domain".
   */
  private static void readYellowPageFile(String path, Set<String> nameList, Map<String, String> map) {
    try (InputStream is = PhoneType.class.getResourceAsStream(path);
         BufferedReader b = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
      String line;
      while ((line = b.readLine()) != null) {
        if (!line.startsWith("#") && !line.isEmpty()) {
          String lineKeys = line.split("\\:")[0];
          // A line with no ":" or no "_" after it throws ArrayIndexOutOfBoundsException, which is
          // not caught here and aborts class initialization.
          String domain = line.split("\\:")[1].split("_")[1];
          String[] names = lineKeys.split("\\|");
          for (String name : names) {
            nameList.add(name);
            // When a name appears on several lines, the last line's domain wins in the map.
            map.put(name, domain);
          }
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
