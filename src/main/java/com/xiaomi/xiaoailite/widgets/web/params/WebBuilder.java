/*
 * Collects the settings for one AgentWeb-backed web view through chained setters, then creates it
 * in build. build first checks that the host activity is alive and that the url, parent view,
 * layout params, settings, client and error view are set; it logs the first gap and returns null.
 * It then configures AgentWeb with STRICT_CHECK security, direct page opening and unknown-url
 * interception, and loads the url. Afterwards it hands the web view's context to the client,
 * injects the JavaScript objects and, unless turned off, ties the web view to the host activity's
 * lifecycle.
 */
package com.xiaomi.xiaoailite.widgets.web.params;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.JsInterfaceHolder;
import com.xiaomi.xiaoailite.utils.ReferenceUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.R;
import com.xiaomi.xiaoailite.widgets.web.WebJsBridge;
import com.xiaomi.xiaoailite.widgets.web.WebLifeCycleObserver;
import com.xiaomi.xiaoailite.widgets.web.client.BrowserWebClient;
import com.xiaomi.xiaoailite.widgets.web.layout.ViewIdPair;
import com.xiaomi.xiaoailite.widgets.web.settings.WebSettingsProvider;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Web view param for builder.
 */
public class WebBuilder implements Serializable {
    private static final String TAG = "WebBuilder";
    /**
     * Held weakly, so a builder kept elsewhere does not by itself keep the activity alive. Once
     * the activity is gone, build fails its alive check.
     */
    private WeakReference<Activity> activityRef;
    private ViewGroup parentView;
    private ViewGroup.LayoutParams parentLayoutParams;
    private String url;
    private String title;
    /**
     * Defaults: progress indicator on, title bar shown and lifecycle observed; each can be turned
     * off before build.
     */
    private boolean indicatorEnabled = true;
    private boolean finishWhenBack;
    private boolean showTitleBar = true;
    private boolean jsInterfaceDisabled = false;
    /**
     * Optional caller-supplied WebView; when null, AgentWeb creates its own.
     */
    private WebView webView = null;
    private boolean observeLifeCycle = true;
    private WebLifeCycleObserver lifeCycleObserver;
    /**
     * Caller-added JavaScript objects by name. build injects a copy, so the default bridge it adds
     * never lands in this map.
     */
    private final Map<String, Object> jsObjects = new HashMap<>(2);
    private WebSettingsProvider webSettings = new WebSettingsProvider();
    /**
     * Default error page and its retry view id, passed to AgentWeb as the main-frame error view.
     */
    private ViewIdPair errorView = new ViewIdPair(R.layout.layout_webpage_error, R.id.btnRetry);
    private BrowserWebClient webClient = new BrowserWebClient();

    /**
     * A repeated key replaces the earlier object. Using the key app replaces the default
     * WebJsBridge that build would otherwise add.
     */
    public WebBuilder addJsInterface(String key, Object object) {
        jsObjects.put(key, object);
        return this;
    }

    private void injectJsObjects(AgentWeb agentWeb) {
        // Disabling skips every object, including the default app bridge.
        if (jsInterfaceDisabled) {
            Logger2.d(TAG,"[addJavaObject], JS interface disallowed!");
            return;
        }
        final Map<String, Object> inject = new HashMap<>(this.jsObjects);
        JsInterfaceHolder jsInterfaces = agentWeb.getJsInterfaceHolder();
        // The default bridge is added to a per-build copy of jsObjects, so each build binds it to
        // its own web view.
        if (!inject.containsKey("app")) {
            WebView webView = agentWeb.getWebCreator().getWebView();
            inject.put("app", new WebJsBridge(webView));
        }
        for (String key : inject.keySet()) {
            jsInterfaces.addJavaObject(key, inject.get(key));
        }
    }

    /**
     * The checks run in a fixed order and only the first failing one is logged. A null url fails,
     * but an empty url passes.
     */
    private boolean checkParamValid() {
        String msg;
        if (!ActivityUtils.isActivityAlive(ReferenceUtils.get(activityRef))) {
            msg = "[checkParamValid] Activity is not alive!";
        } else if (url == null) {
            msg = "[checkParamValid] Url is null!";
        } else if (parentView == null) {
            msg = "[checkParamValid] Parent view group is null!";
        } else if (parentLayoutParams == null) {
            msg = "[checkParamValid] Parent layout is null!";
        } else if (webSettings == null) {
            msg = "[checkParamValid] Web settings is null!";
        } else if (webClient == null) {
            msg = "[checkParamValid] Web client is null!";
        } else if (errorView == null) {
            msg = "[checkParamValid] Error view is null!";
        } else {
            return true;
        }
        Logger2.e(TAG,msg);
        return false;
    }

    public WebBuilder disableJsInterface() {
        jsInterfaceDisabled = true;
        return this;
    }

    public WebBuilder enableIndicator(boolean enable) {
        indicatorEnabled = enable;
        return this;
    }

    @Deprecated
    public WebBuilder finishWhenBack(boolean finishWhenBack) {
        this.finishWhenBack = finishWhenBack;
        return this;
    }

    public ViewIdPair getErrorView() {
        return errorView;
    }

    public WebLifeCycleObserver getLifeCycleObserver() {
        return lifeCycleObserver;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public BrowserWebClient getWebClient() {
        return webClient;
    }

    public boolean isFinishWhenBack() {
        return finishWhenBack;
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public WebBuilder setErrorView(ViewIdPair errorView) {
        this.errorView = errorView;
        return this;
    }

    public WebBuilder setLifeCycleObserver(WebLifeCycleObserver lifeCycleObserver) {
        this.lifeCycleObserver = lifeCycleObserver;
        return this;
    }

    /**
     * Required before build. The activity, container and layout params feed AgentWeb.with and
     * setAgentWebParent, and a null parent or layout params fails checkParamValid.
     */
    public WebBuilder setParent(Activity context, ViewGroup parentView,
                                ViewGroup.LayoutParams layoutParams) {
        activityRef = new WeakReference<>(context);
        this.parentView = parentView;
        parentLayoutParams = layoutParams;
        return this;
    }

    @Deprecated
    public WebBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public WebBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public WebBuilder setWebClient(BrowserWebClient webClient) {
        this.webClient = webClient;
        return this;
    }

    public WebBuilder setWebSetting(WebSettingsProvider webSetting) {
        this.webSettings = webSetting;
        return this;
    }

    /**
     * Takes effect only if set before build; AgentWeb is then handed this view instead of creating
     * one.
     */
    public WebBuilder setWebView(WebView webView) {
        this.webView = webView;
        return this;
    }

    /**
     * Whether the built web view follows the host activity's pause, resume and destroy.
     */
    public WebBuilder shouldObserveLifeCycle(boolean observe) {
        observeLifeCycle = observe;
        return this;
    }

    public WebBuilder showTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
        return this;
    }

    /**
     * Returns null when validation fails or any step throws; the exception is logged, not
     * rethrown. Each call creates a new AgentWeb and, when observing, registers a new set of
     * activity callbacks.
     */
    public AgentWeb build() {
        if (!checkParamValid()) return null;
        try {
            AgentWeb.IndicatorBuilder indicatorBuilder = AgentWeb.with(ReferenceUtils.get(activityRef)).
                    setAgentWebParent(parentView, parentLayoutParams);
            AgentWeb.CommonBuilder create;
            // Both branches lead to the same CommonBuilder stage; only the progress indicator
            // differs.
            if (indicatorEnabled) {
                create = indicatorBuilder.useDefaultIndicator();
            } else {
                create = indicatorBuilder.closeIndicator();
            }
            if (webView != null) {
                create.setWebView(webView);
            }
            create = create.setAgentWebWebSettings(webSettings.get())
                    .setWebViewClient(webClient.getWebViewClient())
                    .useMiddlewareWebClient(webClient.getMiddlewareWebClient())
                    .setWebChromeClient(webClient.getWebChromeClient())
                    .useMiddlewareWebChrome(webClient.getMiddlewareWebChrome())
                    .setMainFrameErrorView(errorView.getLayout(), errorView.getViewId())
                    .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)
                    .interceptUnkownUrl();
            // The web view exists only after this chain. The client context, JS objects and
            // lifecycle hooks are therefore applied afterwards, when go has already been given the
            // url.
            AgentWeb agentWeb = create.createAgentWeb().ready().go(url);
            if (agentWeb != null) {
                WebView view = agentWeb.getWebCreator().getWebView();
                // The client gets the web view's own context, which is available only once the
                // view exists.
                webClient.setContext(view.getContext());
                injectJsObjects(agentWeb);
                if (observeLifeCycle) {
                    registerActivityCallbacks(agentWeb);
                }
            }
            return agentWeb;
        } catch (Exception e) {
            Logger2.e(TAG,"Build agent web failed!", e);
        }
        return null;
    }

    /**
     * Forwards the host activity's pause and resume to the web view and destroys the web lifecycle
     * together with the host activity.
     */
    private void registerActivityCallbacks(AgentWeb agentWeb) {
        // If the activity has already been collected, nothing is registered.
        final Activity hostActivity = ReferenceUtils.get(activityRef);
        if(hostActivity != null) {
            // Registered on the Application, so it hears about every activity. Each callback
            // compares identity with the host activity and ignores the rest.
            hostActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Destroys the AgentWeb lifecycle, then unregisters this callback so the
                    // Application stops holding it.
                    if (hostActivity == activity) {
                        agentWeb.getWebLifeCycle().onDestroy();
                        hostActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (hostActivity == activity) {
                        // The view is looked up on each event, and a null view is skipped.
                        WebView v = agentWeb.getWebCreator().getWebView();
                        if (v != null) {
                            v.onPause();
                        }
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (hostActivity == activity) {
                        WebView v = agentWeb.getWebCreator().getWebView();
                        if (v != null) {
                            v.onResume();
                        }
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }


            });
        }
    }

    @Override
    public String toString() {
        return String.format("WebBuilder[mUrl: %s" + "mTitle: %s, mActivity: %s]", url, title, ReferenceUtils.get(activityRef));
    }
}
