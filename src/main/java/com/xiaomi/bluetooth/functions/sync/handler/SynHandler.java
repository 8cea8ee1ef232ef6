/*
 * Contract for one step in the chain of sync handlers.
 */
package com.xiaomi.bluetooth.functions.sync.handler;

import com.xiaomi.bluetooth.functions.syn.bean.SynRequest;

public interface SynHandler {
    void startSyn(SynRequest request);
}
