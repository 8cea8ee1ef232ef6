/*
 * Pairs a GetTargetInfoResponse with a BaseError so both travel as one value. Nothing here checks
 * which of the two is set, so either or both may be null and readers must test each.
 */
package com.xiaomi.bluetooth.beans.bean;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetTargetInfoResponse;

public class TargetResponseWrap {
    private GetTargetInfoResponse mGetTargetInfoResponse;
    private BaseError mBaseError;
    /**
     * Stores both references as given, with no null check and no rule that only one may be
     * present.
     */
    public TargetResponseWrap(GetTargetInfoResponse getTargetInfoResponse,BaseError baseError){
        mGetTargetInfoResponse=getTargetInfoResponse;
        mBaseError=baseError;
    }
    public BaseError getBaseError() {
        return mBaseError;
    }

    public GetTargetInfoResponse getGetTargetInfoResponse() {
        return mGetTargetInfoResponse;
    }

    /**
     * The setters return void, unlike the chaining setters of ShowNotificationInfo, so each change
     * is its own statement.
     */
    public void setBaseError(BaseError baseError) {
        mBaseError = baseError;
    }

    public void setGetTargetInfoResponse(GetTargetInfoResponse getTargetInfoResponse) {
        mGetTargetInfoResponse = getTargetInfoResponse;
    }

    @Override
    public String toString() {
        return "TargetResponseWrap{" +
                "mGetTargetInfoResponse=" + mGetTargetInfoResponse +
                ", mBaseError=" + mBaseError +
                '}';
    }
}
