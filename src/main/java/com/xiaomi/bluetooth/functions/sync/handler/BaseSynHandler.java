/*
 * Base for sync handlers chained in sequence, holding the shared sync controller and an optional
 * next handler.
 */
package com.xiaomi.bluetooth.functions.sync.handler;

import com.xiaomi.bluetooth.functions.syn.SynConnectOperation;
import com.xiaomi.bluetooth.functions.syn.bean.SynRequest;

public abstract class BaseSynHandler implements SynHandler {

    /**
     * Shared by all subclasses; log prefixes tell them apart.
     */
    protected static final String TAG = "BaseDeviceSynHandler";

    protected SynHandler nextHandler;

    protected SynConnectOperation synController;

    public BaseSynHandler(SynConnectOperation synController) {
        this.synController = synController;
    }

    public SynHandler getNextSynState() {
        return nextHandler;
    }

    public void setNextSynState(SynHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    public void runNextHandler(SynRequest synRequest){
        SynHandler next = getNextSynState();
        // With no next handler the request is dropped silently, which ends the chain.
        if(null != next){
            next.startSyn(synRequest);
        }
    }
}
