/*
 * Tests one shared extractor that runs the configured parsers and domain adapters over a query,
 * measured against a fixed reference time. Each entity carries its token, its begin and end index,
 * date-time models keyed by type, and reference values as strings. The domain argument selects an
 * adapter that reshapes those values. The extractor must be initialised before extracting and is
 * destroyed once after all tests.
 */
package com.xiaomi.ai.nlp.factoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiaomi.ai.nlp.factoid.entities.LevelEntity;
import com.xiaomi.ai.nlp.factoid.entities.SeasonEpisodeEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTimeModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

/** Extraction through parser.conf.json, the parsers and the domain adapters, with a fixed "now". */
public class FactoidExtractorTest {
    /** Saturday 2017-09-30 00:00:00. */
    private static final DateTime NOW = new DateTime(2017, 9, 30, 0, 0, 0);
    /**
     * Built once for the class and destroyed once after it, so no test may destroy it.
     */
    private static FactoidExtractor extractor;

    @BeforeClass
    public static void init() throws Exception {
        extractor = new FactoidExtractor();
        extractor.init(4);
        // Parser groups are cut off after the timeout; a cold JVM needs more than the default.
        extractor.setExecTimeOut(20000);
    }

    @AfterClass
    public static void destroy() throws Exception {
        assertTrue(extractor.destroy());
    }

    /**
     * Asserts that exactly one entity is found and that it has a model of the given type. Failure
     * messages include the query and the entity list, so they show what was extracted.
     */
    private static DateTimeModel only(String query, String type) throws Exception {
        List<FactoidEntity> entities = extractor.extract(query, NOW);
        assertEquals(query + ": " + entities, 1, entities.size());
        DateTimeModel model = entities.get(0).getRefDateTimeModelMap().get(type);
        assertTrue(query + ": " + entities, model != null);
        return model;
    }

    @Test
    public void wakeUpTimeForTheTimeDomain() throws Exception {
        List<FactoidEntity> entities = extractor.extract("明天早上七点十五分叫我起床", "time", NOW);
        assertEquals(1, entities.size());
        FactoidEntity entity = entities.get(0);
        assertEquals("明天早上七点十五分", entity.getToken());
        assertEquals(0, entity.getBeginIndex());
        // The token has nine characters and spans 0 to 9, so the end index is exclusive.
        assertEquals(9, entity.getEndIndex());
        assertEquals("2017-10-01T07:15:00", entity.getRefDateTimeModelMap().get("date_time").getValue());
        JsonObject startTime = JsonParser.parseString(entity.getRefValues().get("start_time")).getAsJsonObject();
        // start_time is a JSON string whose ts is in milliseconds; dividing both sides by 1000
        // compares whole seconds.
        assertEquals(new DateTime(2017, 10, 1, 7, 15, 0).getMillis() / 1000, startTime.get("ts").getAsLong() / 1000);
    }

    @Test
    public void timeRangeSplitsIntoItsTwoEnds() throws Exception {
        List<FactoidEntity> ends = extractor.extract("明天八点到十点", "time", NOW);
        assertEquals(2, ends.size());
        assertEquals("2017-10-01T08:00:00", ends.get(0).getRefDateTimeModelMap().get("date_time").getValue());
        // The second end keeps only its own token, yet it inherits the day of the first end.
        assertEquals("十点", ends.get(1).getToken());
        assertEquals("2017-10-01T10:00:00", ends.get(1).getRefDateTimeModelMap().get("date_time").getValue());
    }

    @Test
    public void numbersInArabicAndChineseDigits() throws Exception {
        List<FactoidEntity> entities = extractor.extract("算下100加一百等于多少", NOW);
        assertEquals(2, entities.size());
        assertEquals("100", entities.get(0).getToken());
        assertEquals("100", entities.get(0).getRefValues().get("number"));
        assertEquals("一百", entities.get(1).getToken());
        // 算下100加 takes indices 0 to 5, so 一百 begins at 6. The digits and the Chinese words both
        // normalise to "100".
        assertEquals(6, entities.get(1).getBeginIndex());
        assertEquals("100", entities.get(1).getRefValues().get("number"));
    }

    @Test
    public void numberWords() throws Exception {
        // Each whole string is one token; 三万五 reads the trailing 五 as thousands after 万, giving
        // 35000.
        String[][] cases = {{"一百零五", "105"}, {"三万五", "35000"}, {"两千零一十", "2010"}, {"十五", "15"}, {"3.5", "3.5"}};
        for (String[] c : cases) {
            List<FactoidEntity> entities = extractor.extract(c[0], NOW);
            assertEquals(c[0], c[1], entities.get(0).getRefValues().get("number"));
            assertEquals(c[0], entities.get(0).getToken());
        }
    }

    @Test
    public void clockTimesWithZeroMinutesAndSeconds() throws Exception {
        assertEquals("2017-09-30T09:00:00", only("9:00", "date_time").getValue());
        assertEquals("2017-09-30T10:30:00", only("10:30:00", "date_time").getValue());
    }

    @Test
    public void datesRelativeToNow() throws Exception {
        // The reference is midnight, so 后天 is two days on, at 15:00 on the second.
        assertEquals("2017-10-02T15:00:00", only("后天下午三点", "date_time").getValue());
        assertEquals("2017-09-30T21:00:00", only("晚上九点", "date_time").getValue());
        DateTimeModel offset = only("三天后", "date");
        assertEquals("2017-10-03", offset.getValue());
        assertEquals("offset", offset.getSubType());
        // The reference day is a Saturday: next week's Monday and this week's Sunday.
        assertEquals("2017-10-02", only("下周一", "date").getValue());
        assertEquals("2017-10-01", only("这周日", "date").getValue());
        DateTimeModel lastYear = only("去年", "duration");
        // A year span runs from the first second of the year to the last, 23:59:59.
        assertEquals("2016-01-01T00:00:00", lastYear.getStart());
        assertEquals("2016-12-31T23:59:59", lastYear.getEnd());
        // Three quarters of an hour past eight.
        assertEquals("2017-09-30T08:45:00", only("八点钟三刻", "date_time").getValue());
    }

    @Test
    public void dayOffsetsAndDayWords() throws Exception {
        DateTimeModel offset = only("3日后", "date");
        assertEquals("2017-10-03", offset.getValue());
        assertEquals("offset", offset.getSubType());
        // After a month the number is the day of that month.
        List<FactoidEntity> monthDay = extractor.extract("5月3日以后", NOW);
        // The month and day are taken as a date in the reference year, even though that date is
        // already past.
        assertEquals("2017-05-03", monthDay.get(0).getRefDateTimeModelMap().get("date").getValue());
        // Offsets chain: tomorrow plus two days is three days after the reference.
        assertEquals("2017-10-03", only("明天的后天", "date").getValue());
        DateTimeModel todayTomorrow = only("今明天", "duration");
        assertEquals("2017-09-30T00:00:00", todayTomorrow.getStart());
        assertEquals("2017-10-01T23:59:59", todayTomorrow.getEnd());
    }

    @Test
    public void monthsSpanWholeDaysWhateverTheTimeOfDay() throws Exception {
        // Even with a reference time of 10:30, the month starts at 00:00:00 on its first day and
        // ends at 23:59:59 on its last.
        List<FactoidEntity> entities = extractor.extract("上个月", new DateTime(2017, 9, 30, 10, 30, 0));
        DateTimeModel lastMonth = entities.get(0).getRefDateTimeModelMap().get("duration");
        assertEquals("2017-08-01T00:00:00", lastMonth.getStart());
        assertEquals("2017-08-31T23:59:59", lastMonth.getEnd());
    }

    @Test
    public void festivalsAndLunarDates() throws Exception {
        List<FactoidEntity> entities = extractor.extract("明天是国庆节吗", NOW);
        // The relative day comes first and the festival second, in query order.
        assertEquals(2, entities.size());
        DateTimeModel festival = entities.get(1).getRefDateTimeModelMap().get("date");
        assertEquals("国庆节", entities.get(1).getToken());
        assertEquals("2017-10-01", festival.getValue());
        assertTrue(festival.getFestivalTag());
        // A festival already past this year is next year's.
        assertEquals("2018-04-06", only("米粉节", "date").getValue());
        // Lunar festivals and dates: 2017's mid-autumn day is October 4th.
        assertEquals("2017-10-04", only("中秋节", "date").getValue());
        // Asking for the lunar date itself yields the same solar day as the mid-autumn festival.
        assertEquals("2017-10-04", only("农历八月十五", "lunar_date").getValue());
        // An explicit year overrides the reference year for a lunar festival.
        assertEquals("2018-02-16", only("二零一八年春节", "date").getValue());
        // The second Sunday of May.
        assertEquals("2018-05-13", only("母亲节", "date").getValue());
        // A solar term, from solar_terms.conf.
        assertEquals("2017-12-22", only("冬至", "date").getValue());
    }

    @Test
    public void offsetsOverTwoUnits() throws Exception {
        // Both units are summed: two and a half hours before midnight is 21:30 the day before, and
        // after it is 02:30.
        assertEquals("2017-09-29T21:30:00", only("两小时三十分钟前", "date_time").getValue());
        assertEquals("2017-09-30T02:30:00", only("两小时三十分钟后", "date_time").getValue());
    }

    @Test
    public void domainAdaptersShapeTheReferenceValues() throws Exception {
        FactoidEntity weather = extractor.extract("后天北京天气怎么样", "weather", NOW).get(0);
        // Weather, news and video use compact yyyyMMdd values; video gives a year as its start and
        // end joined by '<'.
        assertEquals("20171002", weather.getRefValues().get("date"));
        FactoidEntity video = extractor.extract("去年的电影", "video", NOW).get(0);
        assertEquals("20160101<20161231", video.getRefValues().get("year"));
        FactoidEntity news = extractor.extract("昨天的新闻", "news", NOW).get(0);
        assertEquals("20170929", news.getRefValues().get("time"));
        FactoidEntity alarm = extractor.extract("明天早上七点十五分叫我起床", "alarm", NOW).get(0);
        // The alarm adapter packs value and token into one JSON string.
        JsonObject dateTime = JsonParser.parseString(alarm.getRefValues().get("date_time")).getAsJsonObject();
        assertEquals("2017-10-01T07:15:00", dateTime.get("value").getAsString());
        assertEquals("明天早上七点十五分", dateTime.get("token").getAsString());
        FactoidEntity other = extractor.extract("明天", "calendar", NOW).get(0);
        assertEquals("2017-10-01", other.getRefValues().get("date"));
        FactoidEntity temperature = extractor.extract("空调调到二十六度", "smartMiot", NOW).get(0);
        // Smart-device values are normalised: the temperature as a decimal string, 50 percent as
        // "%0.5", and a level as a plain number.
        assertEquals("26.0", temperature.getRefValues().get("factoid_temperature"));
        assertEquals("%0.5", extractor.extract("亮度调到百分之五十", "smartMiot", NOW).get(0).getRefValues().get("fraction"));
        assertEquals("3", extractor.extract("灯光调到三档", "smartMiot", NOW).get(0).getRefValues().get("level"));
        // The alarm adapter drops "now".
        assertTrue(extractor.extract("现在", "alarm", NOW).isEmpty());
    }

    @Test
    public void alarmForAnHourAlreadyPastTodayMovesToTheEvening() throws Exception {
        FactoidEntity alarm = extractor.extract("今天八点", "alarm", new DateTime(2017, 9, 30, 10, 0, 0)).get(0);
        JsonObject dateTime = JsonParser.parseString(alarm.getRefValues().get("date_time")).getAsJsonObject();
        // At 10:00, eight o'clock today is already past, so it becomes 20:00; value_timestamp is
        // compared in whole seconds.
        assertEquals("2017-09-30T20:00:00", dateTime.get("value").getAsString());
        assertEquals(new DateTime(2017, 9, 30, 20, 0, 0).getMillis() / 1000,
                dateTime.get("value_timestamp").getAsLong() / 1000);
    }

    @Test
    public void nestedEntitiesAreFilteredButKeptByExtractAll() throws Exception {
        List<FactoidEntity> all = extractor.extractAll("后天下午三点", NOW);
        List<FactoidEntity> filtered = extractor.extract("后天下午三点", NOW);
        // extract drops the entities nested inside the whole span, while extractAll keeps them.
        assertEquals(1, filtered.size());
        assertTrue(all.size() > 1);
    }

    @Test
    public void halfDaySpans() throws Exception {
        DateTimeModel ahead = only("未来半天", "duration");
        // Half a day is 12 hours from the reference, forward for 未来 and backward for 过去.
        assertEquals("2017-09-30T00:00:00", ahead.getStart());
        assertEquals("2017-09-30T12:00:00", ahead.getEnd());
        DateTimeModel back = only("过去半天", "duration");
        assertEquals("2017-09-29T12:00:00", back.getStart());
        assertEquals("2017-09-30T00:00:00", back.getEnd());
    }

    @Test
    public void aLevelIsTaggedAsALevelNotAsASeasonOrEpisode() {
        // Two entity kinds built with arguments of the same shape must keep distinct tags.
        assertEquals("<Level>", new LevelEntity(0, 2, "三档", 3).getEntityTag());
        assertEquals("<SeasonEpisode>", new SeasonEpisodeEntity(0, 3, "第三集", 3).getEntityTag());
    }

    @Test(expected = RuntimeException.class)
    public void extractBeforeInitFails() throws Exception {
        // A new extractor that was never initialised throws on its first extract.
        new FactoidExtractor().extract("明天", NOW);
    }
}
