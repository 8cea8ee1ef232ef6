/*
 * Handles Nlp.ConstructRequest by turning the request string in its payload into a new silent NLP
 * query. registerOperation parses the string into an Event and reads the query field from the
 * event's payload JSON. It then starts an asynchronous NLP request that carries over the session's
 * TTS-disable setting. Any exception from the cast, the parsing or the request start is logged and
 * swallowed.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import android.text.TextUtils;

import com.xiaomi.ai.api.Nlp;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Event;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.request2.NlpRequestParam;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import org.json.JSONObject;

/**
 * Nlp请求操作的Ops
 *
 */
public class NlpOperation extends BaseOperation {
    private static final String TAG = "NlpOperation";

    public NlpOperation(SessionTransaction session, Instruction instruction) {
        super(session, instruction);
    }

    private void registerOperation() {
        Logger2.logDebug(TAG, "constructRequest");
        try {
            Nlp.ConstructRequest constructRequest = (Nlp.ConstructRequest) instruction.getPayload();
            String requestStr = constructRequest.getRequest();
            // Returns without a request when no Event is read.
            Event event = APIUtils.readEvent(APIUtils.toJsonNode(requestStr));
            if (event == null) {
                return;
            }
            String payloadString = APIUtils.toJsonString(event.getPayload());
            JSONObject payloadJson = new JSONObject(payloadString);
            String nlpQuery = payloadJson.optString("query");
            // optString gives an empty string for an absent key, so a missing query and an empty
            // one both stop here.
            if (TextUtils.isEmpty(nlpQuery)) return;
            // The new request is marked silent with origin AutoOpenMic, and it copies the
            // session's disable-TTS flag.
            NlpRequestParam nlpRequestParam = new NlpRequestParam.Builder()
                    .setQueryOrigin("AutoOpenMic")
                    .setQuery(nlpQuery)
                    .setSilent(true)
                    .setDisableTts(session.isDisableTts())
                    .build();
            AIRequestController.getInstance().startNlpAsync(nlpRequestParam);
        } catch (Exception e) {
            Logger2.logError(TAG, "constructRequest fail: " + e.toString());
        }
    }

    @Override
    protected State onProcess() {
        switch (instruction.getFullName()) {
            case "Nlp.ConstructRequest":
                registerOperation();
                // Returns STATE_PROCESSING even when registerOperation returned early or failed;
                // nothing in this class later reports completion.
                return State.STATE_PROCESSING;
        }
        return super.onProcess();
    }
}
