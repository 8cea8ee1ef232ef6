/*
 * Handles a web page prompt by simulating an assistant request. The id and tts fields go into
 * AsrTtsParams. Unless the call is a fast double click, the tts text is turned into TTS
 * instructions and sent through AIRequestController as a simulated request with origin Prompt. It
 * always returns null.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.webkit.WebView;

import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.operations.payload.InstructionFactory;
import com.xiaomi.xiaoailite.ai.request2.SimulateRequestParam;
import com.xiaomi.xiaoailite.presenter.main.js.model.AsrTtsParams;
import com.xiaomi.xiaoailite.widgets.web.FastClickUtils;
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler;

import org.json.JSONObject;

import java.util.ArrayList;

public final class StartAsrPostDataHandler extends PostDataHandler {
    
    @Override
    public String handleAction(WebView webview, JSONObject param) {
        String id = param.optString("id");
        String tts = param.optString("tts");
        AsrTtsParams asrTtsParams = new AsrTtsParams(id, tts);
        if (!FastClickUtils.isFastDoubleClick()) {
            String ttsText = asrTtsParams.getTts();
            ArrayList instructions = InstructionFactory.produceTtsInstruction(ttsText, ttsText, true);
            // The cast restores the SimulateRequestParam.Builder type after setQueryOrigin, so
            // setInstructions can be chained.
            SimulateRequestParam requestParam = ((SimulateRequestParam.Builder) new SimulateRequestParam.Builder()
                    .setQueryOrigin("Prompt")).setInstructions(instructions).build();
            AIRequestController.getInstance().startSimulateAsync(requestParam);
        }
        return null;
    }
    
    public StartAsrPostDataHandler() {
        super();
    }
}
