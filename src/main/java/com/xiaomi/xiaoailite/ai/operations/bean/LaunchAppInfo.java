/*
 * Turns a launcher payload from an assistant response into one user-visible action and carries it
 * out. The parse overloads fill whichever of name, intent, URL, follow-up query and raw
 * instruction JSON are present. They create the object lazily, so a null result means nothing
 * usable was found. launch then tries an interception, a named system app, the intent, the URL,
 * the follow-up query and finally the instruction list, and the first present field decides the
 * path. setFromHistory, called before launch, stops instructions from being replayed, and
 * needLaunchThirdApp reports whether the action leaves this app.
 */
package com.xiaomi.xiaoailite.ai.operations.bean;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.Launcher;
import com.xiaomi.ai.api.Nlp;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.ConversationManager;
import com.xiaomi.xiaoailite.ai.appcontrol.AppLaunchHelper;
import com.xiaomi.xiaoailite.ai.template.common.JsonSerialiable;
import com.xiaomi.xiaoailite.application.utils.LiteH5Utils;
import com.xiaomi.xiaoailite.application.utils.SchemeHandler;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.UriUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.web.H5Utils;
import com.xiaomi.xiaoailite.widgets.web.params.WebBuilder;

import java.util.List;
import java.util.Locale;

public final class LaunchAppInfo implements JsonSerialiable {

    private static final String TAG = "LaunchAppInfo";

    /**
     * ACTIVITY is compared case-insensitively in launchWithIntent, while SERVICE and BROADCAST
     * must match exactly.
     */
    private static final String TYPE_ACTIVITY = "ACTIVITY";
    private static final String TYPE_SERVICE = "SERVICE";
    private static final String TYPE_BROADCAST = "BROADCAST";

    private static final String TYPE_INTENT_AI_WEB = "intent_aiweb";


    private String mName;
    private IntentInfo mIntent;
    private String mUrl;
    private String mNextQuery;
    private String mInstructionList;
    /**
     * When true, launch and launchWithIntent skip the simulate path and fall back to the plain
     * intent or nothing.
     */
    private boolean mFromHistory = false;

    /**
     * 处理voiceassist scheme的url，aiweb时打开网页
     */
    private boolean handleAiWeb(Intent intent) {
        // A null intent comes from a failed Intent.parseUri in launchWithIntent.
        if (intent == null) {
            return false;
        }
        String scheme = intent.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        // Lowercasing with the default locale lets "VoiceAssist" and "voiceassist" match the same
        // case.
        String schemeLower = scheme.toLowerCase(Locale.getDefault());
        switch (schemeLower) {
            case "voiceassist":
                Context context = ActivityUtils.getTopActivityOrContext();
                if (context != null) {
                    Uri uri = intent.getData();
                    if (uri != null && "aiweb".equalsIgnoreCase(uri.getHost())) {
                        String url = UriUtils.getQueryParameter(uri, "url");
                        String showTitle = UriUtils.getQueryParameter(uri, "showTitlebar");
                        // Any showTitlebar value other than the exact string "0" keeps the title
                        // bar, e.g. "1" or "false" both show it.
                        boolean showTitleBar = !"0".equals(showTitle);
                        WebBuilder webBuilder = new WebBuilder();
                        webBuilder.setUrl(url).showTitleBar(showTitleBar);
                        H5Utils.startWebActivity(context, webBuilder);
                    }
                    // True is returned for every voiceassist-scheme intent once a context exists,
                    // even when the host is not aiweb and no page opens, so launchWithIntent stops
                    // there.
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * 拦截处理一些URI
     */
    private boolean intercept() {
        if (mIntent == null) {
            return false;
        }
        String uri = mIntent.getUri();
        if (StringUtils.isEmpty(uri)) {
            return false;
        }

        // A substring match, so the marker can appear anywhere in the URI; the application context
        // is used, not the top activity.
        if (uri.contains("MainTabMoreSkillWebActivity")) {
            Context context = VAApplication.getContext();
            LiteH5Utils.INSTANCE.startMoreSkillActivity(context);
            return true;
        }

        return false;
    }

    private void launchWithIntent(IntentInfo intentInfo, boolean fromVoice) {
        if (intentInfo == null) {
            return;
        }

        String type = intentInfo.getType();
        String uri = intentInfo.getUri();
        String packageName = intentInfo.getPackageName();
        // Instructions are parsed from the intent params before the type is checked, even for
        // SERVICE or BROADCAST types that never use them.
        List<Instruction<?>> instructions = intentInfo.getInstructionList();

        if (TYPE_ACTIVITY.equalsIgnoreCase(type)) {
            // 不是历史记录且带有指令时，走simulate逻辑
            if (!mFromHistory && !CollectionUtils.isEmpty(instructions)) {
                ConversationManager.getInstance().startSimulateAsync(instructions);
                return;
            }

            Intent intent = null;
            try {
                // On failure intent stays null, which makes handleAiWeb return false and the
                // browser branch treat the scheme as empty.
                intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            } catch (Exception e) {
                Logger2.logDebug(TAG, "launchWithIntent parseUri failed e = " + e, e);
            }
            if (handleAiWeb(intent)) {
                return;
            }
            String myPkgName = VAApplication.getContext().getPackageName();
            // A URI aimed at this app's own package is dispatched in-process by scheme: http/https
            // open the built-in web view and xiaoailite goes to the local scheme handler.
            if (TextUtils.equals(myPkgName, packageName)) {
                if (TextUtils.isEmpty(uri)) {
                    return;
                }
                // 处理xiaoailite & http & https
                Context context = ActivityUtils.getTopActivityOrContext();
                if (context == null) {
                    return;
                }
                Uri parsedUri = Uri.parse(uri);
                String scheme = parsedUri.getScheme();
                // A URI without a scheme maps to "" so the switch never sees null and drops to
                // startActivitySafely.
                switch (scheme == null ? "" : scheme) {
                    case "http":
                    case "https":
                        H5Utils.startWebActivity(context, uri);
                        return;
                    case "xiaoailite":
                        // 处理本地scheme
                        SchemeHandler.INSTANCE.handleSelteToLiteLocalScheme(parsedUri, context);
                        return;
                    default:
                        break;
                }
            } else {
                // Only the stock browser package or an explicitly empty string match here; a null
                // package fails both tests and goes straight to startActivitySafely.
                if ("com.android.browser".equals(packageName) || "".equals(packageName)) {
                    String scheme;
                    if (intent == null) {
                        scheme = "";
                    } else {
                        scheme = intent.getScheme();
                    }
                    // Example: package "com.android.browser" with an https URI gives scheme
                    // "https", not mibrowser, so launchBrowserWithUri handles it; a mibrowser
                    // scheme instead reaches startActivitySafely.
                    boolean isStartForMiBrowser = "mibrowser".equalsIgnoreCase(scheme);
                    if (!isStartForMiBrowser) {
                        AppLaunchHelper.launchBrowserWithUri(uri, fromVoice);
                        return;
                    }
                    Logger2.logDebug(TAG, "launchWithIntent: start for mi browser");
                }
            }
            // Shared fallback for own-package URIs with other schemes, mibrowser URIs and every
            // third-party package.
            AppLaunchHelper.startActivitySafely(uri, packageName, fromVoice);
        } else if (TYPE_SERVICE.equals(type)) {
            // Types other than ACTIVITY, SERVICE and BROADCAST, including null, do nothing.
            AppLaunchHelper.launchService(uri, packageName);
        } else if (TYPE_BROADCAST.equals(type)) {
            AppLaunchHelper.launchBroadcast(uri, packageName);
        }
    }

    /**
     * Returns false for any name outside the three alert names, letting launch continue with the
     * intent, URL, query or instructions.
     */
    private boolean launchWithName(String name, boolean fromVoice) {
        boolean handled = true;
        switch (name) {
            case "ALERT_ALARM":
                AppLaunchHelper.launchAlarms();
                break;
            case "ALERT_TIMER":
                AppLaunchHelper.launchTimer();
                break;
            case "ALERT_REMINDER":
                String packageName = "com.android.calendar";
                Logger2.logDebug(TAG, "launchCalendar: packageName = " + packageName);
                AppLaunchHelper.getInstance().launchApp(packageName, fromVoice);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    private void launchWithUrl(String url, boolean needAudio) {
        // The fromVoice flag from launch is passed through as needAudio.
        AppLaunchHelper.launchBrowserWithUrl(url, needAudio);
    }

    /**
     * Unwraps an Optional, mapping a null Optional and an absent value to null.
     */
    private static <T> T optionalGet(Optional<T> optional) {
        return (optional != null && optional.isPresent()) ? optional.get() : null;
    }

    public static LaunchAppInfo parse(Optional<Template.Launcher> optional) {
        // The unwrapped launcher may be null, which the overload below returns as null.
        Template.Launcher launcher = optionalGet(optional);
        return parse(launcher);
    }

    /**
     * This form fills only name, intent and URL; the follow-up query and instructions come only
     * from a Template.Launcher.
     */
    public static LaunchAppInfo parse(Launcher.LaunchApp app) {
        if (app == null) {
            return null;
        }

        // Stays null unless one field is non-empty, so callers can test the result for null
        // instead of checking each field.
        LaunchAppInfo launchAppInfo = null;

        String appName = app.getName();
        if (!TextUtils.isEmpty(appName)) {
            launchAppInfo = new LaunchAppInfo();
            launchAppInfo.setName(appName);
        }

        IntentInfo intentInfo = IntentInfo.parse(app.getIntent());
        if (intentInfo != null ) {
            if (launchAppInfo == null) {
                launchAppInfo = new LaunchAppInfo();
            }
            launchAppInfo.setIntentInfo(intentInfo);
        }

        String url = optionalGet(app.getUrl());
        if (!TextUtils.isEmpty(url)) {
            if (launchAppInfo == null) {
                launchAppInfo = new LaunchAppInfo();
            }
            launchAppInfo.setUrl(url);
        }

        if (DebugConfig.isTestConfigOn()) {
            Logger2.logInfo(TAG, "parse Launcher.LaunchApp: " + launchAppInfo);
        }
        return launchAppInfo;
    }

    /**
     * This form never sets a name, so launches built from it skip launchWithName.
     */
    public static LaunchAppInfo parse(Template.Launcher launcher) {
        if (launcher == null) {
            return null;
        }

        LaunchAppInfo launchAppInfo = null;
        IntentInfo intentInfo = IntentInfo.parse(launcher.getIntent());
        if (intentInfo != null) {
            launchAppInfo = new LaunchAppInfo();
            launchAppInfo.setIntentInfo(intentInfo);
        }

        String url = optionalGet(launcher.getUrl());
        if (!TextUtils.isEmpty(url)) {
            if (launchAppInfo == null) {
                launchAppInfo = new LaunchAppInfo();
            }
            launchAppInfo.setUrl(url);
        }

        Nlp.InvokeNlpRequest nextRequest = UrlUtils.optionalGet(launcher.getNextRequest());
        if (nextRequest != null) {
            String query = nextRequest.getQuery();
            if (!StringUtils.isEmpty(query)) {
                if (launchAppInfo == null) {
                    launchAppInfo = new LaunchAppInfo();
                }
                launchAppInfo.setNextQuery(query);
            }
        }

        // Even an empty array creates the object and stores "[]"; launch then finds an empty list
        // and does nothing for it.
        ArrayNode instructionsNode = UrlUtils.optionalGet(launcher.getInstructions());
        if (instructionsNode != null) {
            if (launchAppInfo == null) {
                launchAppInfo = new LaunchAppInfo();
            }
            // Stored as JSON text and turned back into Instruction objects by getInstructionList.
            launchAppInfo.setInstructionList(instructionsNode == null ? null : instructionsNode.toString());
        }

        if (DebugConfig.isTestConfigOn()) {
            Logger2.logInfo(TAG, "parse Template.Launcher: " + launchAppInfo);
        }
        return launchAppInfo;
    }

    public List<Instruction<?>> getInstructionList() {
        if (StringUtils.isEmpty(mInstructionList)) {
            return null;
        }
        try {
            // Non-array JSON throws ClassCastException and, like malformed text, ends in a null
            // result.
            ArrayNode instrNode = (ArrayNode) new ObjectMapper().readTree(mInstructionList);
            List<Instruction<?>> instructionList = APIUtils.readInstructions(instrNode);
            return instructionList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getNextQuery() {
        return mNextQuery;
    }

    /**
     * Returns null when there is no intent or its URI is empty; mUrl is never consulted.
     */
    public Uri getUri() {
        // 只处理mIntent里面的Uri
        if (mIntent == null) {
            return null;
        }
        String sUri = mIntent.getUri();
        if (StringUtils.isEmpty(sUri)) {
            return null;
        }
        Uri uri = Uri.parse(sUri);
        return uri;
    }

    public void launch(boolean fromVoice) {
        // 拦截
        if  (intercept()) {
            return;
        }

        boolean handled = false;
        if (!TextUtils.isEmpty(mName)) {
            Logger2.logDebug(TAG, "launch with name: " + mName);
            handled = launchWithName(mName, fromVoice);
        }
        if (handled) {
            return;
        }

        // Parsed on every launch, even when an earlier branch will be taken and the list goes
        // unused.
        List<Instruction<?>> instructions = getInstructionList();
        // An intent takes priority over the URL even if launchWithIntent ends up doing nothing for
        // its type.
        if (mIntent != null) {
            Logger2.logDebug(TAG, "launch with intent");
            launchWithIntent(mIntent, fromVoice);
        } else if (mUrl != null) {
            Logger2.logDebug(TAG, "launch with url");
            launchWithUrl(mUrl, fromVoice);
        } else if (!StringUtils.isEmpty(mNextQuery)) {
            ConversationManager.getInstance().startNlpRequest(
                mNextQuery, true, "next_query");
        } else if (!mFromHistory && CollectionUtils.isNotEmpty(instructions)) {
            ConversationManager.getInstance().startSimulateAsync(instructions);
        }
    }

    public boolean needLaunchThirdApp() {
        // Any non-empty name counts as a third-party launch, even one launchWithName would not
        // handle.
        if (!TextUtils.isEmpty(mName)) {
            Logger2.logDebug(TAG, "needLaunchThirdApp: name = " + mName);
            return true;
        }
        if (mIntent == null) {
            return false;
        }
        String packageName = mIntent.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // The stock browser, the voiceassist package and this app's own package count as internal
        // targets, so only other packages return true.
        return !"com.android.browser".equals(packageName)
            && !"com.miui.voiceassist".equals(packageName)
            && !VAApplication.getContext().getPackageName().equals(packageName);
    }

    public void setFromHistory(boolean history) {
        mFromHistory = history;
    }

    public void setInstructionList(String mInstructionList) {
        this.mInstructionList = mInstructionList;
    }

    public void setIntentInfo(IntentInfo intentInfo) {
        mIntent = intentInfo;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setNextQuery(String nextQuery) {
        this.mNextQuery = nextQuery;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * The next query and the instruction JSON are not included in this output.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LaunchAppInfo[");
        sb.append("mName: ");
        sb.append(mName);
        sb.append(", mIntent: ");
        sb.append(mIntent);
        sb.append(", mUrl = ");
        sb.append(mUrl);
        sb.append("]");
        return sb.toString();
    }
}
