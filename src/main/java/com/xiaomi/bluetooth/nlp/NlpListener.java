/*
 * Callback through which NlpManager hands over each non-empty query text.
 */
package com.xiaomi.bluetooth.nlp;

public interface NlpListener {
     void onNlpQuery(String text);
}
