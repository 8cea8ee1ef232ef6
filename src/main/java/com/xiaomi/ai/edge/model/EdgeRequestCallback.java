/*
 * Lets edge code fetch the online recognizer's final and partial text.
 */
package com.xiaomi.ai.edge.model;

public interface EdgeRequestCallback {
    String obtainOnlineFinalAsrText();

    String obtainOnlinePartialAsrText();
}
