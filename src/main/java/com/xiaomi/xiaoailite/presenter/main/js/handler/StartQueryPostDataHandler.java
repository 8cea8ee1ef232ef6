/*
 * Starts a background NLP query for a web page card and records the click. All seven parameters
 * are read into a QueryParams object. If the call is not a fast double click, its query text is
 * sent to AIRequestController as an NLP request with origin Prompt. The skill click is then
 * reported with the card type, id and query text. Null is returned either way.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.webkit.WebView;

import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.request2.NlpRequestParam;
import com.xiaomi.xiaoailite.application.statistic.event.SelteToStatReporter;
import com.xiaomi.xiaoailite.presenter.main.js.model.QueryParams;
import com.xiaomi.xiaoailite.widgets.web.FastClickUtils;
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler;

import org.json.JSONObject;

/**
 * H5 调用 App 端 AI 请求的后台查询
 */
public final class StartQueryPostDataHandler extends PostDataHandler {
    public static final String TAG = "StartQueryPostDataHandler";
    public static final Companion Companion = new Companion();
    
    @Override
    public String handleAction(WebView webview, JSONObject param) {
        String id = param.optString("id");
        String queryText = param.optString("queryText");
        String cardId = param.optString("card_id");
        String cardTypeParam = param.optString("card_type");
        String skillId = param.optString("skill_id");
        String skillTitle = param.optString("skill_title");
        QueryParams queryParams = new QueryParams("queryAction",
                id, queryText, cardId, cardTypeParam, skillId, skillTitle);
        // A second tap soon after the first is dropped, so neither a duplicate query nor a
        // duplicate click report is made.
        if (!FastClickUtils.isFastDoubleClick()) {
            NlpRequestParam requestParam = ((NlpRequestParam.Builder) new NlpRequestParam.Builder()
                    .setQuery(queryParams.getQueryText()).setQueryOrigin("Prompt")).build();
            AIRequestController.getInstance().startNlpAsync(requestParam);
            SelteToStatReporter reporter = SelteToStatReporter.INSTANCE;
            String cardType = queryParams.getCardType();
            // Only a null from getCardType becomes "default"; the query text fills both text
            // arguments of the report.
            reporter.reportHomepageSkillClick(cardType == null ? "default" : cardType, queryParams.getId(),
                    queryParams.getQueryText(), queryParams.getQueryText());
        }
        return null;
    }
    
    public StartQueryPostDataHandler() {
        super();
    }
    
    public static final class Companion {
        
        private Companion() {
            super();
        }
    }
}
