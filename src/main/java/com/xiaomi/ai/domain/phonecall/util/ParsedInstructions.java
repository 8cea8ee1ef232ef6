package com.xiaomi.ai.domain.phonecall.util;

import com.xiaomi.ai.api.Phone;
import com.xiaomi.ai.api.SpeechRecognizer;
import com.xiaomi.ai.api.SpeechSynthesizer;
import com.xiaomi.ai.api.Template;

/**
 * The phone-call instructions of the last answer, as Instruction3_0Util finds them in the request
 * context: the phone intention, and the toast, speech and expect-speech that went with it.
 */
public class ParsedInstructions {
    private Phone.PhoneIntention intention;
    private Template.Toast toast;
    private SpeechSynthesizer.Speak speak;
    private SpeechRecognizer.ExpectSpeech expectSpeech;

    public Phone.PhoneIntention getIntention() {
        return intention;
    }

    public void setIntention(Phone.PhoneIntention intention) {
        this.intention = intention;
    }

    public Template.Toast getToast() {
        return toast;
    }

    public void setToast(Template.Toast toast) {
        this.toast = toast;
    }

    public SpeechSynthesizer.Speak getSpeak() {
        return speak;
    }

    public void setSpeak(SpeechSynthesizer.Speak speak) {
        this.speak = speak;
    }

    public SpeechRecognizer.ExpectSpeech getExpectSpeech() {
        return expectSpeech;
    }

    public void setExpectSpeech(SpeechRecognizer.ExpectSpeech expectSpeech) {
        this.expectSpeech = expectSpeech;
    }
}
