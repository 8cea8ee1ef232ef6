package com.xiaomi.ai.nlp.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logging helpers of the NLP library.
 */
public class LogUtil {

    /**
     * The throwable's stack trace as text, for error messages.
     */
    public static String getError(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
