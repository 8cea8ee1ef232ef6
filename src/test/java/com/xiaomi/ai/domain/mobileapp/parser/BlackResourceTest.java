package com.xiaomi.ai.domain.mobileapp.parser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** The app blacklist: whole queries, words and fragments, each matched by its own type. */
public class BlackResourceTest {

    @Test
    public void aSubstringEntryMatchesEveryQueryHoldingIt() throws Exception {
        BlackResource resource = new BlackResource();
        InputStream lines = new ByteArrayInputStream("小游戏\t子串干预\n打开日历\tquery干预\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(resource.init(Collections.singletonList(lines)));

        assertTrue(resource.matchBlackSubstring("打开小游戏中心"));
        assertTrue(resource.matchBlackSubstring("小游戏"));
        assertFalse(resource.matchBlackSubstring("打开游戏"));
        // A whole-query entry is not a fragment.
        assertFalse(resource.matchBlackSubstring("打开日历"));
        assertTrue(resource.matchBlackQuery("打开日历"));
    }
}
