/*
 * Holds a lunar calendar date as year, month, day and a leap-month flag, with value equality over
 * all four fields and Chinese text rendering through LunarUtil's cyclical, getChnMonth and
 * getChnDay.
 */
package com.xiaomi.ai.nlp.factoid.utils;

import java.io.Serializable;

public class Lunar implements Serializable {
  private static final long serialVersionUID = 1602338350199825098L;

  private int day;

  private boolean leap;

  private int month;

  private int year;

  public Lunar() {
  }

  public Lunar(int year, int month, int day, boolean leap) {
    this.year = year;
    this.month = month;
    this.day = day;
    this.leap = leap;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    Lunar other = (Lunar) obj;
    if (day != other.day)
      return false;
    if (leap != other.leap)
      return false;
    if (month != other.month)
      return false;
    if (year != other.year)
      return false;
    return true;
  }

  public int getDay() {
    return day;
  }

  /**
   * Inside a leap month, days after the 15th report the following month number. E.g. leap month 4
   * day 20 gives 5 and day 10 gives 4; non-leap dates always give month.
   */
  public int getEffectiveMonth() {
    return (leap && day > 15) ? month + 1 : month;
  }

  public int getMonth() {
    return month;
  }

  public int getYear() {
    return year;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + day;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false. Every field compared
    // in equals is mixed in, so equal objects get equal hashes.
    result = prime * result + (leap ? 1231 : 1237);
    result = prime * result + month;
    result = prime * result + year;
    return result;
  }

  public boolean isLeap() {
    return leap;
  }

  public void setDay(int day) {
    this.day = day;
  }

  public void setLeap(boolean leap) {
    this.leap = leap;
  }

  public void setMonth(int month) {
    this.month = month;
  }

  public void setYear(int year) {
    this.year = year;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Full form: the numeric year, the cyclical name in parentheses, 年, 闰 for a leap month, then
    // the Chinese month with 月 and the Chinese day.
    sb.append(getYear()).append("(").append(LunarUtil.cyclical(getYear())).append(")年").append(isLeap() ? "闰" : "").append(LunarUtil.getChnMonth(getMonth())).append(
        "月").append(LunarUtil.getChnDay(getDay()));
    return sb.toString();
  }

  public String toString(LunarType type) {
    StringBuilder sb = null;
    // monthDay drops the year, nonNumYear keeps only the cyclical name of the year, and any other
    // type, yearMonthDay included, gives the full form. The month-and-day tail is shared by all
    // three.
    if (type == LunarType.monthDay) {
      sb = new StringBuilder();
      sb.append(isLeap() ? "闰" : "");
    } else if (type == LunarType.nonNumYear) {
      sb = new StringBuilder();
      sb.append(LunarUtil.cyclical(getYear()));
      sb.append("年").append(isLeap() ? "闰" : "");
    } else {
      sb = new StringBuilder();
      sb.append(getYear()).append("(").append(LunarUtil.cyclical(getYear())).append(")年").append(isLeap() ? "闰" : "");
    }
    sb.append(LunarUtil.getChnMonth(getMonth())).append("月").append(LunarUtil.getChnDay(getDay()));
    return sb.toString();
  }

  /**
   * Each flag adds its part in year, month, day order. The 闰 mark goes with the month, so it is
   * left out when month is false.
   */
  public String toString(boolean year, boolean month, boolean day) {
    StringBuilder sb = new StringBuilder();
    if (year) {
      sb.append(getYear()).append("(").append(LunarUtil.cyclical(getYear())).append(")年");
    }
    if (month) {
      sb.append(isLeap() ? "闰" : "").append(LunarUtil.getChnMonth(getMonth())).append("月");
    }
    if (day) {
      sb.append(LunarUtil.getChnDay(getDay()));
    }
    return sb.toString();
  }

  public enum LunarType {
    yearMonthDay, monthDay, nonNumYear
  }
}
