/*
 * Names each kind of entity together with the comma-separated names of the parsers that produce
 * it. getParsers splits that list into a new set on each call. Minute therefore yields both
 * MinuteParser and QuarterParser, while every other kind yields one name.
 */
package com.xiaomi.ai.nlp.factoid.entities;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public enum EntityType {
    Number("NumberParser"),
    Age("AgeParser"),
    Level("LevelParser"),
    Rating("RatingParser"),
    SeasonEpisode("SeasonEpisodeParser"),
    Temperature("TemperatureParser"),
    Fraction("FractionParser"),
    Currency("CurrencyParser"),

    Year("YearParser"),
    Month("MonthParser"),
    Week("WeekParser"),
    Day("DayParser"),
    Hour("HourParser"),
    Minute("MinuteParser,QuarterParser"),
    Second("SecondParser"),
    DateTime("DateTimeParser"),
    Festival("FestivalParser"),

    LunarDate("LunarDateParser");


    private String parserNames;

    EntityType(String parserNames){
        this.parserNames = parserNames;
    }

    public Set<String> getParsers(){
        return new HashSet<>(Arrays.asList(parserNames.split(",")));
    }

}
