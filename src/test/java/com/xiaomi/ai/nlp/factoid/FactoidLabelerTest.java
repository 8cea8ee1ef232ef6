package com.xiaomi.ai.nlp.factoid;

import static org.junit.Assert.assertEquals;

import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;

import org.junit.Test;

public class FactoidLabelerTest {
    private static final DateTime NOW = new DateTime(2017, 9, 30, 0, 0, 0);

    @Test
    public void labelsAWholeQueryWithItsReferenceValue() throws Exception {
        // Warm the parsers' classes up: the labeler gives each parser group only 100 ms.
        FactoidExtractor warm = new FactoidExtractor();
        warm.init(2);
        warm.setExecTimeOut(20000);
        warm.extract("后天下午三点", "weather", NOW);
        warm.destroy();

        assertEquals("20171002", FactoidLabeler.label("后天", "weather", "date", NOW));
        assertEquals("2017-10-01", FactoidLabeler.label("明天", "calendar", "date", NOW));
        // Not a whole-query entity, or no value of that type: the query itself.
        assertEquals("后天去哪", FactoidLabeler.label("后天去哪", "weather", "date", NOW));
        assertEquals("后天", FactoidLabeler.label("后天", "weather", "year", NOW));
        // Vague words in the video domains.
        assertEquals("des", FactoidLabeler.label("最近", "video", "date", NOW));
    }
}
