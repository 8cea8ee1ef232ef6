/*
 * Callbacks for copying, correcting and reporting card text.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

public interface CardActionListener {
    void onCopy(String copyText);

    void onCorrect(String text, boolean enableRewakeUp);

    void onReport(String reportText);
}
