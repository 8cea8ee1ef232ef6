/*
 * Turns a click on a word-card icon into an asynchronous assistant request. The id, words and type
 * from the page become a ResolveWords payload. That payload is wrapped with an optional
 * request-type context into an event and handed to the request controller. The method returns ""
 * as soon as the request is started, without waiting for its outcome.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.webkit.WebView;

import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Context;
import com.xiaomi.ai.api.common.Event;
import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.auth.RequestContextHelper;
import com.xiaomi.xiaoailite.ai.request2.EventRequestParam;
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class ClickWordCardIconPostDataHandler extends PostDataHandler {

    public static final String HANDLER_KEY = "clickWordCardIcon";

    public static final Companion companion = new Companion(null);

    @Override
    public String handleAction(WebView webView, JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        String id = jsonObject.optString("id");
        String words = jsonObject.optString("words");
        // Absent keys read as "", so a page may omit any of these three fields without an
        // exception.
        String type = jsonObject.optString("type");

        Template.ResolveWords resolveWords = new Template.ResolveWords(words);
        resolveWords.setId(id);
        // Only the exact text "MORE_HOMOPHONES" selects that type. Any other value falls back to
        // DETAILS, including "" from a missing key or a lowercase spelling.
        resolveWords.setType(Template.ResolveWordsType.MORE_HOMOPHONES.name().equals(type)
                ? Template.ResolveWordsType.MORE_HOMOPHONES
                : Template.ResolveWordsType.DETAILS);

        List<Context> contexts = new ArrayList<>();
        Context createRequestTypeContext = RequestContextHelper.createRequestTypeContext(
                new RequestContextHelper.RequestParams());
        // The helper may return null, in which case the event is built with an empty context list.
        if (createRequestTypeContext != null) {
            contexts.add(createRequestTypeContext);
        }

        Event query = APIUtils.buildEvent((EventPayload) resolveWords, contexts);
        // The cast lets setEvent be chained after setQueryOrigin, whose declared return type is
        // not EventRequestParam.Builder.
        EventRequestParam startRequestParam = ((EventRequestParam.Builder) new EventRequestParam.Builder()
                .setQueryOrigin("next_query")).setEvent(query)
                .build();
        AIRequestController.getInstance().startEventAsync(startRequestParam);
        return "";
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
