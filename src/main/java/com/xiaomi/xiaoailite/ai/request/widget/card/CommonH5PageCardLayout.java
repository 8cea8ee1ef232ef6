/*
 * Shows an H5 page in a WebView placed below the skill bar. updateUI passes the entity to
 * loadH5Page. On first use that method creates the WebView with a JS bridge serving the
 * instruction payload and dialog id; on later calls it reloads the URL. It then subscribes to
 * refresh events, each of which is serialized to JSON and posted into the page. Detaching destroys
 * the WebView and drops the subscription, so the next load builds a fresh one.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.jsinject.JsInjector;
import com.xiaomi.xiaoailite.ai.operations.event.H5PageEvents;
import com.xiaomi.xiaoailite.ai.request.utils.WebViewUtils;
import com.xiaomi.xiaoailite.ai.template.TemplateH5PageEntity;
import com.xiaomi.xiaoailite.ai.translation.activity.TranslationChatActivity;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.presenter.main.js.handler.GetDialogIdPostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.GetPayloadPostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.RefreshH5PageHandler;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.web.WebHandlerManager;
import com.xiaomi.xiaoailite.widgets.web.WebJsBridge;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonH5PageCardLayout extends BaseCardLayout<TemplateH5PageEntity> {

    private static final String TAG = "CommonH5PageCardLayout";
    /**
     * Created lazily in loadH5Page; null before the first URL load and after detach.
     */
    private WebView webView;
    /**
     * At most one refresh subscription is kept, because loadH5Page unregisters the old one before
     * adding another.
     */
    private Disposable subscription;

    public CommonH5PageCardLayout(Context context) {
        super(context);
    }

    public CommonH5PageCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonH5PageCardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Wraps the payload as {"refreshH5Page":{"payload":...}}, then replaces each single quote with
     * the digit string in the code and escapes each double quote with a backslash before posting.
     * Example: a payload string a gives {\"refreshH5Page\":{\"payload\":\"a\"}}. A JSON error is
     * logged and nothing is sent.
     */
    private void postPayloadToJs(H5PageEvents.RefreshEvent event) {
        JSONObject payloadParam = new JSONObject();
        JSONObject methodParam = new JSONObject();
        try {
            payloadParam.put("payload", event.getPayload());
            methodParam.put("refreshH5Page", payloadParam);
        } catch (JSONException e) {
            Logger2.e(TAG, "postPayloadToJs: " + e.getMessage());
            return;
        }
        String result = methodParam.toString();

        result = result.replace("'","0000000000").replace("\"","\\\"");
        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, "loadWebView res: " + result);
        }
        CommonUtils.postDataToJs(webView, RefreshH5PageHandler.callback, result);
    }

    /**
     * Only the URL load type with a non-empty URL and a live top activity touches the WebView; the
     * event subscription below is renewed in every other case.
     */
    private void loadH5Page(TemplateH5PageEntity data) {
        if (data.getLoadType() == Template.H5PageLoadType.URL.getId()) {
            String url = data.getLoadUrl();
            if (!TextUtils.isEmpty(url)) {
                if (DebugConfig.isTestConfigOn()) {
                    Logger2.d(TAG, "loadWebView: url = " + url);
                }
                Activity activity = ActivityUtils.getTopActivity();
                if (ActivityUtils.isActivityAlive(activity)) {
                    if (webView == null) {
                        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.topToBottom = R.id.skill_bar;
                        // The WebView is created from the top activity, not this view's context.
                        // If creation fails the method returns, which also skips the subscription.
                        webView = WebViewUtils.createWebView(activity, this, layoutParams, url);
                        if (webView == null) {
                            return;
                        }

                        webView.setLayerType(View.LAYER_TYPE_NONE, null);

                        // card must be set, so this runs only after setData.
                        Instruction instruction = card.getInstruction();
                        JsInjector.injectInterface(webView, 27, instruction);

                        WebHandlerManager manager = new WebHandlerManager(null);

                        // The payload falls back to an empty string when serialization throws or
                        // returns null.
                        String payload = "";
                        try {
                            payload = APIUtils.toJsonString(instruction.getPayload());
                        } catch (Exception e) {
                            Logger2.e(TAG, "loadWebView: ", e);
                        }
                        if (payload == null) {
                            payload = "";
                        }
                        // from is 1 inside TranslationChatActivity or for chat-search data,
                        // otherwise 0, and is handed to the getPayload handler.
                        int from = 0;
                        if (activity instanceof TranslationChatActivity) {
                            from = 1;
                        } else if(data.isFromChatSearch()) {
                            from = 1;
                        }
                        GetPayloadPostDataHandler infoHandler = new GetPayloadPostDataHandler(payload, from);
                        manager.put("getPayload", infoHandler);

                        String dialogId = UrlUtils.optionalGet(instruction.getDialogId(), "");
                        GetDialogIdPostDataHandler dialogIdHandler = new GetDialogIdPostDataHandler(dialogId);
                        manager.put("getDialogId", dialogIdHandler);
                        // The page reaches getPayload and getDialogId through the object named
                        // app.
                        webView.addJavascriptInterface(new WebJsBridge(webView, manager), "app");
                    } else {
                        // An existing WebView just navigates to the new URL, and its handlers keep
                        // the payload and dialog id from when it was created.
                        webView.loadUrl(url);
                    }
                }
            }
        }
        if (subscription != null) {
            EventBus.getInstance().unregister(subscription);
        }
        subscription = EventBus.getInstance().register(H5PageEvents.RefreshEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> postPayloadToJs(event));
    }

    @Override
    protected void onDetachedFromWindow() {
        // The WebView is destroyed, removed from its parent and nulled, so a later load rebuilds
        // it together with its handlers.
        super.onDetachedFromWindow();
        if (webView != null) {
            webView.destroy();
            if (webView.getParent() instanceof ViewGroup) {
                Logger2.d(TAG, "onDetachedFromWindow");
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView = null;
        }
        if (subscription != null) {
            EventBus.getInstance().unregister(subscription);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void updateUI() {
        // Null data skips loading. Otherwise the skill bar is bound after the page, with the name
        // and icon URL and no comment.
        TemplateH5PageEntity pageEntity = data;

        if (pageEntity == null) {
            return;
        }
        loadH5Page(pageEntity);

        bindSkillUrlContent(pageEntity.getSkillName(), pageEntity.getSkillIconUrl());
    }
}
