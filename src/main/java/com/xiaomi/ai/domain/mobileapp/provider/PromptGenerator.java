/*
 * Builds ordered lists of hint entries for app actions and turns such lists back into typed hints.
 * makePromptHints takes either loose arguments or a command JSONObject, checks the client version
 * against thresholds, and dispatches on the action string to one builder. Each builder returns a
 * JSONArray of objects holding a user-facing "text" and an "action" label. genHints reads such a
 * list from a Prompt, maps each label through parseHintTag, and returns the hints together with a
 * tag-to-text map.
 */
package com.xiaomi.ai.domain.mobileapp.provider;

import com.google.gson.JsonObject;
import com.xiaomi.ai.api.Application;
import com.xiaomi.ai.domain.mobileapp.common.ActionType;
import com.xiaomi.ai.domain.mobileapp.common.Prompt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromptGenerator {
    /**
     * Version thresholds: makePromptHints compares the client version with MIN_VERSION_CLOSE and
     * MIN_VERSION_INSTALL_QUERY, and a client at or above a value gets that feature.
     */
    public static final int MIN_VERSION_NEW_PROMPT = 304002000;
    public static final int MIN_VERSION_INSTALL_QUERY = 300000108;
    public static final int MIN_VERSION_CLOSE = 300000106;

    /**
     * Collapses the builders' action labels into hint tags, with several labels sharing one tag;
     * for example OPEN, CLOSE and INSTALL all become EXECUTE, and any unlisted label becomes
     * UNKNOWN.
     */
    private static Application.HintTag parseHintTag(String tag) {
        switch (tag) {
            case "CLOSE":
            case "OPEN":
            case "CLOSE_CURRENT":
            case "INSTALL":
            case "UNINSTALL":
                return Application.HintTag.EXECUTE;
            case "NOT_FOUND_CLOSE":
            case "NOT_FOUND":
                return Application.HintTag.NOT_INSTALLED;
            case "NOT_SUPPORT":
                return Application.HintTag.NOT_SUPPORTED;
            case "TOO_MANY_CLOSE":
            case "QUERY":
                return Application.HintTag.TOO_MANY;
            default:
                return Application.HintTag.UNKNOWN;
        }
    }

    /**
     * A single fixed entry; its UNINSTALL label maps to EXECUTE in parseHintTag.
     */
    private static JSONArray uninstallPrompt() throws JSONException {
        JSONArray hints = new JSONArray();
        JSONObject non_support = new JSONObject();
        non_support.put("text", "小爱还不支持卸载应用，先手动卸载吧");
        non_support.put("action", "UNINSTALL");
        hints.put(non_support);
        return hints;
    }

    /**
     * With supportQuery, this returns four entries in the order install, query, not-found,
     * not-supported, and the count picks the wording. Without it, the result is one INSTALL entry
     * asking the user to install manually.
     */
    private static JSONArray installPrompts(int count, String target, boolean downloadNow,
                                             boolean supportQuery) throws JSONException {
        JSONArray hints = new JSONArray();
        if (supportQuery) {
            JSONObject install = new JSONObject();
            JSONObject query = new JSONObject();
            JSONObject not_found = new JSONObject();
            JSONObject non_support = new JSONObject();
            // Only count 1 and count 2 or more fill the first three objects. For count 0, such as
            // a command with no apps array, those objects stay empty but are still appended before
            // the not-supported entry.
            if (count == 1) {
                install.put("text", String.format("你已安装%s，正在打开", target));
                install.put("action", "INSTALL");
                query.put("text", String.format("你已安装多个%s应用，请问你要打开第几个？", target));
                query.put("action", "QUERY");
                not_found.put("text", String.format("找到%s啦，快点击安装吧", target));
                not_found.put("action", "NOT_FOUND");
            } else if (count >= 2) {
                install.put("text", String.format("你已安装%s, 正在打开", target));
                install.put("action", "INSTALL");
                query.put("text", String.format("你已安装多个%s应用，请问你要打开第几个？", target));
                query.put("action", "QUERY");
                not_found.put("text", String.format("为你找到多个%s应用，快点击下载吧", target));
                not_found.put("action", "NOT_FOUND");
            }
            non_support.put("text", "小爱还不支持安装该应用哦");
            non_support.put("action", "NOT_SUPPORT");
            hints.put(install);
            hints.put(query);
            hints.put(not_found);
            hints.put(non_support);
        } else {
            JSONObject install = new JSONObject();
            install.put("text", "小爱还不支持安装应用，先手动安装吧");
            install.put("action", "INSTALL");
            hints.put(install);
        }
        return hints;
    }

    /**
     * Returns four entries in the order open, query, not-found, not-supported; as in
     * installPrompts, a count below 1 leaves the first three objects empty.
     */
    private static JSONArray openPrompts(String action, int count, String target, boolean downloadNow,
                                          String defAction, String defPrompt) throws JSONException {
        JSONArray hints = new JSONArray();
        JSONObject open = new JSONObject();
        JSONObject query = new JSONObject();
        JSONObject not_found = new JSONObject();
        JSONObject non_support = new JSONObject();
        String ok = "好";
        // The OPEN text becomes defPrompt only when action equals defAction; with the public
        // defaults both choices give the same text.
        if (action.equals(defAction)) {
            ok = defPrompt;
        }
        if (count == 1) {
            open.put("text", ok);
            open.put("action", "OPEN");
            query.put("text", "找到以下应用，请问你需要打开第几个？");
            query.put("action", "QUERY");
            not_found.put("text", String.format("你还没有%s，快点安装吧", target));
            not_found.put("action", "NOT_FOUND");
        } else if (count >= 2) {
            open.put("text", ok);
            open.put("action", "OPEN");
            query.put("text", "找到以下应用，请问你需要打开第几个？");
            query.put("action", "QUERY");
            not_found.put("text", String.format("为你找到多个%s应用，快点击安装吧", target));
            not_found.put("action", "NOT_FOUND");
        }
        non_support.put("text", "小爱还不支持打开该应用哦");
        non_support.put("action", "NOT_SUPPORT");
        hints.put(open);
        hints.put(query);
        hints.put(not_found);
        hints.put(non_support);
        return hints;
    }

    /**
     * With supportClose, this returns three entries: close, NOT_FOUND_CLOSE and TOO_MANY_CLOSE.
     * Without it, one upgrade entry is labelled NOT_FOUND, which parseHintTag maps to
     * NOT_INSTALLED.
     */
    private static JSONArray closePrompts(String action, String defAction, String defPrompt, boolean supportClose) throws JSONException {
        JSONArray hints = new JSONArray();
        JSONObject close = new JSONObject();
        JSONObject then = new JSONObject();
        JSONObject def = new JSONObject();
        if (supportClose) {
            close.put("text", action.equals(defAction) ? defPrompt : "已关闭");
            close.put("action", "CLOSE");
            then.put("text", "没有可以关闭的app");
            then.put("action", "NOT_FOUND_CLOSE");
            def.put("text", "应用太多啦，请告诉我具体想关闭的应用哦");
            def.put("action", "TOO_MANY_CLOSE");
            hints.put(close);
            hints.put(then);
            hints.put(def);
        } else {
            JSONObject not_support = new JSONObject();
            not_support.put("text", "现在的小爱还不会关闭应用，等待升级到最新版吧");
            not_support.put("action", "NOT_FOUND");
            hints.put(not_support);
        }

        return hints;
    }

    /**
     * Fallback for any unrecognised action; its QUERY label maps to TOO_MANY.
     */
    private static JSONArray unsupportedPrompt() throws JSONException {
        JSONArray hints = new JSONArray();
        JSONObject unsupported = new JSONObject();
        unsupported.put("text", "小爱还不支持该操作，请等待更新吧");
        unsupported.put("action", "QUERY");
        hints.put(unsupported);
        return hints;
    }

    /**
     * Converts a Prompt's items into hints in item order. A null prompt gives an empty list and an
     * empty map, and items missing "text" or "action" are skipped.
     */
    public static Pair<List<Application.Hint>, Map<String, String>> genHints(Prompt prompt) {
        List<Application.Hint> hints = new ArrayList<Application.Hint>();
        Map<String, String> prompts = new HashMap<String, String>();
        if (prompt == null) {
            return Pair.of(hints, prompts);
        }
        for (int i = 0; i < prompt.items.size(); ++i) {
            JsonObject hint_obj = prompt.items.get(i).getAsJsonObject();
            if (hint_obj == null) {
                continue;
            }
            if (!hint_obj.has("text") || !hint_obj.has("action")) {
                continue;
            }
            String text = hint_obj.get("text").getAsString();
            Application.HintTag tag = parseHintTag(hint_obj.get("action").getAsString());
            Application.Hint hint = new Application.Hint(tag, text);
            hints.add(hint);
            // The map is keyed by tag, so labels that share a tag overwrite each other. For
            // example, NOT_FOUND_CLOSE followed by NOT_FOUND both map to NOT_INSTALLED: the map
            // keeps only the second text, while the list keeps both hints.
            prompts.put(hint.getTag().toString(), hint.getDescription());
        }
        return Pair.of(hints, prompts);
    }


    public static JSONArray makePromptHints(String action, String target, int num,
                                            int clientVersion, boolean download) throws JSONException {
        return makePromptHints(action, target, num, clientVersion, download,
                "OPEN", "好");
    }

    public static JSONArray makePromptHints(String action, String target, int num,
                                            int clientVersion, boolean download, String defAction,
                                            String defPrompt) throws JSONException {
        // 根据客户端版本决定提示内容
        boolean supportClose = (clientVersion >= MIN_VERSION_CLOSE);
        // Example: clientVersion 300000107 meets the close threshold (300000106) but not the
        // install-query one (300000108). Close then gets full hints, while install gets the single
        // manual-install entry.
        boolean supportQuery = (clientVersion >= MIN_VERSION_INSTALL_QUERY);

        // CLOSE and CLOSE_CURRENT share the close builder. A null action matches none of the
        // equals checks and falls through to unsupportedPrompt.
        if (ActionType.OPEN.getAction().equals(action)) {
            return openPrompts(action, num, target, download, defAction, defPrompt);

        } else if (ActionType.CLOSE.getAction().equals(action) ||
                ActionType.CLOSE_CURRENT.getAction().equals(action)) {
            return closePrompts(action, defAction, defPrompt, supportClose);

        } else if (ActionType.INSTALL.getAction().equals(action)) {
            return installPrompts(num, target, download, supportQuery);

        } else if (ActionType.UNINSTALL.getAction().equals(action)) {
            return uninstallPrompt();
        }
        return unsupportedPrompt();
    }

    public static JSONArray makePromptHints(JSONObject cmd, int clientVersion) throws JSONException {
        return makePromptHints(cmd, clientVersion,
                "OPEN", "好");
    }

    /**
     * Missing keys become "", "", 0 and false for action, name, app count and download_now.
     */
    public static JSONArray makePromptHints(JSONObject cmd, int clientVersion,
                                           String defAction, String defPrompt) throws JSONException {
        String action = cmd.optString("action", "");
        JSONArray apps = cmd.optJSONArray("apps");
        // The app count picks the one-versus-many wording; for example, an apps array of length 3
        // selects the multiple-apps not-found text.
        int num = apps != null ? apps.length() : 0;
        return makePromptHints(
                action,
                cmd.optString("name", ""), num,
                clientVersion,
                cmd.optBoolean("download_now", false), defAction, defPrompt);
    }

    /**
     * CLOSE_CURRENT folds into CLOSE and unknown strings give UNKNOWN; a null action throws, as
     * any switch on a String does.
     */
    public static Application.ApplicationOp parseIntentionAction(String action) {
        switch (action) {
            case "OPEN":
                return Application.ApplicationOp.OPEN;
            case "INSTALL":
                return Application.ApplicationOp.INSTALL;
            case "CLOSE":
                return Application.ApplicationOp.CLOSE;
            case "CLOSE_CURRENT":
                return Application.ApplicationOp.CLOSE;
            case "UNINSTALL":
                return Application.ApplicationOp.UNINSTALL;
            default:
                return Application.ApplicationOp.UNKNOWN;
        }
    }


}
