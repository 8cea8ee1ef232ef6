package com.xiaomi.ai.nlp.tokenizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/** Segmentation with the dictionaries and bigram model under /lite. */
public class XiaomiSegmenterTest {
    private static XiaomiSegmenter segmenter;

    @BeforeClass
    public static void init() throws Exception {
        segmenter = new XiaomiSegmenter();
        assertTrue(segmenter.init());
    }

    @Test
    public void segmentsWithTheDictionaries() {
        assertEquals(Arrays.asList("我", "想", "听", "周杰伦", "的", "歌"), segmenter.segment("我想听周杰伦的歌"));
        assertEquals(Arrays.asList("明天", "北京", "天气", "怎么样"), segmenter.segment("明天北京天气怎么样"));
        // Latin words and numbers with a unit are one token each; letters are lower-cased.
        assertEquals(Arrays.asList("明天", "早上", "7点", "叫", "我", "起床"), segmenter.segment("明天早上7点叫我起床"));
        assertEquals(Arrays.asList("打开", "wifi"), segmenter.segment("打开WiFi"));
        // Full-width letters too.
        assertEquals(Arrays.asList("打开", "wifi"), segmenter.segment("打开ＷｉＦｉ"));
    }

    @Test
    public void userWordsAreMergedAndNormalised() throws Exception {
        // Unknown to the dictionary: one character each, unless a user dictionary holds the word.
        assertEquals(Arrays.asList("我", "想", "听", "张", "学", "友", "的", "歌"), segmenter.segment("我想听张学友的歌"));
        assertEquals(Arrays.asList("我", "想", "听", "张学友", "的", "歌"),
                segmenter.segment("我想听张学友的歌", new HashSet<>(Collections.singletonList("张学友"))));
        XiaomiSegmenter own = new XiaomiSegmenter();
        assertTrue(own.init());
        own.addWordToUserDict("刘德华的歌");
        own.addNormWordToDict("放", "播放");
        assertEquals(Arrays.asList("播放", "刘德华的歌"), own.normSegment("放刘德华的歌"));
    }
}
