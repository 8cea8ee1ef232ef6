package com.xiaomi.xiaoailite.ai.translation.model;

import static org.junit.Assert.assertEquals;

import com.xiaomi.xiaoailite.ai.result.AsrResult;

import org.junit.Test;

/**
 * The live lines of a simultaneous translation: a result that is not final replaces itself with
 * the next one; a final one (or the last of its translation) closes its segment, and the highlight
 * starts after the closed segments. Segments in Latin letters are kept apart by a space.
 */
public class SimultaneousResultTest {

    private static AsrResult result(String text, String translation, boolean isFinal) {
        AsrResult result = new AsrResult();
        result.text = text;
        result.destText = translation;
        result.finalResult = isFinal;
        return result;
    }

    @Test
    public void anOpenSegmentIsReplacedAndAClosedOneKept() {
        SimultaneousResult lines = new SimultaneousResult();
        lines.addAsrResult(result("今天", "jin tian", false));
        lines.addAsrResult(result("今天天气", "jin tian tian qi", true));
        assertEquals("今天天气", lines.getSrcText());
        assertEquals("jin tian tian qi", lines.getDestText());
        assertEquals(0, lines.getSrcStartHighLightIndex());

        lines.addAsrResult(result("很好", "hen hao", false));
        assertEquals("今天天气很好", lines.getSrcText());
        assertEquals("jin tian tian qi hen hao", lines.getDestText());
        assertEquals(4, lines.getSrcStartHighLightIndex());
        assertEquals(17, lines.getDestStartHighLightIndex());
    }
}
