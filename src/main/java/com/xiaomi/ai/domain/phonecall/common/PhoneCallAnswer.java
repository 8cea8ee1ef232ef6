package com.xiaomi.ai.domain.phonecall.common;

/**
 * The phone-call domain's answer to a query: the parsed intention, the content to speak, show and
 * call, the final action and domain, and the answer text. It travels as JSON in the "answer" array
 * of a response and comes back as the last answer of the next turn.
 */
public class PhoneCallAnswer {
    private String domain = "";
    private String action = "";
    private String text = "";
    private PhoneCallIntention intention;
    private PhoneCallContent content;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public PhoneCallIntention getIntention() {
        return intention;
    }

    public void setIntention(PhoneCallIntention intention) {
        this.intention = intention;
    }

    public PhoneCallContent getContent() {
        return content;
    }

    public void setContent(PhoneCallContent content) {
        this.content = content;
    }
}
