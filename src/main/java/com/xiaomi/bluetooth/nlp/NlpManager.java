/*
 * Process-wide singleton that relays query text to a single NlpListener. setNlpQueryListener
 * stores the listener and replaces any earlier one. nlpQuery then passes each non-empty text to it
 * on the caller's thread.
 */
package com.xiaomi.bluetooth.nlp;

import android.text.TextUtils;

public class NlpManager {
    private NlpListener listener;

    private static class InstanceHolder {
        private static final NlpManager instance = new NlpManager();
    }

    private NlpManager() {

    }

    public static NlpManager getInstance() {
        return InstanceHolder.instance;
    }

    public void nlpQuery(String text){
        // With no listener set, or with null or empty text, the query is silently dropped; nothing
        // is buffered, so queries sent before registration are lost.
        if (listener != null&& !TextUtils.isEmpty(text)) {
            listener.onNlpQuery(text);
        }
    }

    public void setNlpQueryListener(NlpListener userActionListener) {
        this.listener = userActionListener;
    }


}
