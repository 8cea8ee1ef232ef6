/*
 * Holds the text of one simultaneous-interpretation session as parallel lists of source segments
 * and translated segments. addAsrResult either overwrites the last pair or appends a new one,
 * depending on needUpdate. It then recomputes both highlight starts from the joined text, so they
 * always point at the newest segment. join puts a space between two segments only where an ASCII
 * letter or digit meets another, and the getters use the same join. vadEnd is only set from
 * outside.
 */
package com.xiaomi.xiaoailite.ai.translation.model;

import com.google.gson.Gson;
import com.xiaomi.xiaoailite.ai.result.AsrResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One simultaneous-interpretation session on screen: the recognised source segments and their
 * translations. A segment that is not final yet ({@link #needUpdate}) is replaced by the next result;
 * the highlight indices mark where the newest segment starts in the joined texts.
 */
public final class SimultaneousResult {
    private String destLang;
    /**
     * Stored as passed, and the getters return these same lists, so any caller edits change what
     * join produces. Index i in srcList pairs with index i in destList.
     */
    private final List<String> srcList;
    private int srcStartHighLightIndex;
    private final List<String> destList;
    private int destStartHighLightIndex;
    private boolean needUpdate;
    private boolean vadEnd;

    public SimultaneousResult() {
        // Starts with an empty target language, no segments, highlights at 0 and both flags false.
        this("", new ArrayList<>(), 0, new ArrayList<>(), 0, false, false);
    }

    public SimultaneousResult(String destLang, List<String> srcList, int srcStartHighLightIndex,
            List<String> destList, int destStartHighLightIndex, boolean needUpdate, boolean vadEnd) {
        this.destLang = destLang;
        this.srcList = srcList;
        this.srcStartHighLightIndex = srcStartHighLightIndex;
        this.destList = destList;
        this.destStartHighLightIndex = destStartHighLightIndex;
        this.needUpdate = needUpdate;
        this.vadEnd = vadEnd;
    }

    /** Merges a recognition result: it replaces the open segment, or starts a new one. */
    public void addAsrResult(AsrResult asrResult) {
        String src = asrResult.text == null ? "" : asrResult.text;
        String dest = asrResult.destText == null ? "" : asrResult.destText;
        // The isEmpty check stops set(-1) from throwing when needUpdate is true but no segment
        // exists yet, for example when the constructor was given empty lists.
        if (needUpdate && !srcList.isEmpty()) {
            srcList.set(srcList.size() - 1, src);
            destList.set(destList.size() - 1, dest);
        } else {
            srcList.add(src);
            destList.add(dest);
        }
        // Length of the joined text minus the new segment's length. Example: ["Hello"] then a
        // non-final "world" gives "Hello world" (11 chars), so the start is 11 − 5 = 6. A final
        // "world again" then replaces that segment: 17 − 11 = 6, and needUpdate becomes false.
        srcStartHighLightIndex = join(srcList).length() - src.length();
        destStartHighLightIndex = join(destList).length() - dest.length();
        // A final result or the last piece of a translation closes the segment, so the next result
        // starts a new one.
        needUpdate = !(asrResult.finalResult || asrResult.translationLast);
    }

    /** Segments of words written in Latin letters are kept apart by a space. */
    private static String join(List<String> parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            // "你好" followed by "world" gets no space because '好' is not ASCII; "Hi" followed by
            // "there" gets one. Empty parts never add a space.
            if (builder.length() > 0 && !part.isEmpty() && isLatin(builder.charAt(builder.length() - 1))
                    && isLatin(part.charAt(0))) {
                builder.append(' ');
            }
            builder.append(part);
        }
        return builder.toString();
    }

    private static boolean isLatin(char c) {
        return c < 0x80 && Character.isLetterOrDigit(c);
    }

    public String getSrcText() {
        return join(srcList);
    }

    public String getDestText() {
        return join(destList);
    }

    public String getDestLang() {
        return destLang;
    }

    public void setDestLang(String destLang) {
        this.destLang = destLang;
    }

    public List<String> getSrcList() {
        return srcList;
    }

    public List<String> getDestList() {
        return destList;
    }

    public int getSrcStartHighLightIndex() {
        return srcStartHighLightIndex;
    }

    public void setSrcStartHighLightIndex(int index) {
        this.srcStartHighLightIndex = index;
    }

    public int getDestStartHighLightIndex() {
        return destStartHighLightIndex;
    }

    public void setDestStartHighLightIndex(int index) {
        this.destStartHighLightIndex = index;
    }

    public boolean getNeedUpdate() {
        return needUpdate;
    }

    public boolean getVadEnd() {
        return vadEnd;
    }

    public void setVadEnd(boolean vadEnd) {
        this.vadEnd = vadEnd;
    }

    /**
     * Gson names the JSON keys after these fields, so renaming a field changes the JSON produced.
     */
    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
