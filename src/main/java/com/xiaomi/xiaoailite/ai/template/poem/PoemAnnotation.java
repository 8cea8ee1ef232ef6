/*
 * Holds one annotation as character offsets into a poem's text plus its note text; PoemDetailsData
 * builds them with end equal to start plus the annotated length, so end is exclusive.
 */
package com.xiaomi.xiaoailite.ai.template.poem;

/**
 * PoemAnnotation
 */
public class PoemAnnotation {
    private int mStart;
    private int mEnd;
    private String mAnnotation;

    /**
     * @param start text's start
     * @param end text's end
     * @param annotation text's annotation
     */
    public PoemAnnotation(int start, int end, String annotation) {
        mStart = start;
        mEnd = end;
        mAnnotation = annotation;
    }

    public String getAnnotation() {
        return mAnnotation;
    }

    public int getEnd() {
        return mEnd;
    }

    public int getStart() {
        return mStart;
    }

    public void setAnnotation(String annotation) {
        mAnnotation = annotation;
    }

    public void setEnd(int end) {
        mEnd = end;
    }

    public void setStart(int start) {
        mStart = start;
    }
}
