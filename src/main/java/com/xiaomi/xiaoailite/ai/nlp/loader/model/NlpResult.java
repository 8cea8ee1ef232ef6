/*
 * Mutable value holder for one NLP result: recognised text, domain, confidence score, request id
 * and whether the result is final. Every field is set through its setter after construction.
 */
package com.xiaomi.xiaoailite.ai.nlp.loader.model;

public class NlpResult {
    private boolean finalResult;
    private String text;
    private String domain;
    private double confidence;
    private String requestId;

    public NlpResult() {
        // Starts at 0 until setConfidence is called.
        confidence = 0;
    }

    public String getText() {
        return this.text;
    }

    public boolean isFinal() {
        return this.finalResult;
    }

    public String getDomain() {
        return this.domain;
    }

    public double getConfidence() {
        return this.confidence;
    }

    /**
     * Stored in finalResult, which isFinal reads.
     */
    public void setFinal(boolean isFinal) {
        this.finalResult = isFinal;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setConfidence(double confidence) {
        this.confidence = confidence;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    public String toString() {
        // Prints every field except requestId.
        return "[mIsFinal : " + this.finalResult + ", mText : " + this.text + ", mDomain : " + this.domain + ", mConfidence : " + this.confidence + "]";
    }

}
