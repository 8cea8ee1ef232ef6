/*
 * Maps action names to WebActionHandler instances. The constructor fills the map with seven
 * built-in handlers and then runs every initializer registered through registerInitProxy. Because
 * put does not overwrite without force, initializers can add handlers but cannot replace a
 * built-in one that way. put drops actions outside allowedActions. get never returns null: a
 * missing or empty action yields a new UnknownActionHandler.
 */
package com.xiaomi.xiaoailite.widgets.web;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.web.handler.GetVersionHandler;
import com.xiaomi.xiaoailite.widgets.web.handler.IsInstalledHandler;
import com.xiaomi.xiaoailite.widgets.web.handler.IsSelteToLiteHandler;
import com.xiaomi.xiaoailite.widgets.web.handler.LaunchAppByIntentHandler;
import com.xiaomi.xiaoailite.widgets.web.handler.LaunchAppHandler;
import com.xiaomi.xiaoailite.widgets.web.handler.LaunchSkillActivityHandler;
import com.xiaomi.xiaoailite.widgets.web.handler.SetTitleHandler;
import com.xiaomi.xiaoailite.widgets.web.handler.UnknownActionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manager and factory of WebActionHandler.
 */
public class WebHandlerManager {
    /**
     * Shared by all managers and guarded by its own lock. An initializer registered after a
     * manager is constructed never runs for that manager.
     */
    private static List<WebHandlerInitializer> registeredInitializers = new ArrayList<>();
    /**
     * Whitelist of bare action names: null allows every action and an empty list blocks all.
     */
    private final List<String> allowedActions;
    private Map<String, WebActionHandler> handlers = new HashMap<>();

    public WebHandlerManager(List<String> allowedActions) {
        this.allowedActions = allowedActions;
        registerDefaultHandlers();
    }

    private void registerDefaultHandlers() {
        put(WebActionHandler.ACTION_GET_VERSION, new GetVersionHandler());
        put(WebActionHandler.ACTION_IS_INSTALLED, new IsInstalledHandler());
        put(WebActionHandler.ACTION_LAUNCH_APP, new LaunchAppHandler());
        put(WebActionHandler.ACTION_LAUNCH_APP_BY_INTENT, new LaunchAppByIntentHandler());
        put(WebActionHandler.ACTION_LAUNCH_SKILL_ACTIVITY, new LaunchSkillActivityHandler());
        put(WebActionHandler.ACTION_IS_SELTETO_LITE, new IsSelteToLiteHandler());
        put(WebActionHandler.ACTION_SET_TITLE, new SetTitleHandler());

        synchronized (registeredInitializers) {
            for (WebHandlerInitializer initializer : registeredInitializers) {
                initializer.init(this);
            }
        }
    }

    /**
     * Register a handle init proxy.
     *
     * @param init The init proxy.
     */
    public static void registerInitProxy(WebHandlerInitializer init) {
        if (init == null) return;
        synchronized (registeredInitializers) {
            registeredInitializers.add(init);
        }
    }

    /**
     * Get handler of action.
     *
     * @param action Action to handle.
     */
    public WebActionHandler get(String action) {
        // Lookup uses the action string exactly as given, while put stores under getPreSuffix() +
        // action. A handler with a non-empty prefix is therefore found only by the prefixed name.
        // put never stores null, so a present key never yields null here.
        WebActionHandler handler = StringUtils.isEmpty(action) ? null
                : (handlers.containsKey(action) ? handlers.get(action) : null);
        return (handler == null) ? new UnknownActionHandler(action) : handler;
    }

    public void put(String action, WebActionHandler handler) {
        put(action, handler, false);
    }

    /**
     * Add action and handler.
     *
     * @param action  Handler-related action.
     * @param handler Action handler.
     */
    public void put(String action, WebActionHandler handler, boolean force) {
        if (StringUtils.isEmpty(action) || handler == null) {
            Logger2.d("WebHandlerManager","key or value is empty!");
            return;
        }
        // Disabled action.
        if (allowedActions != null && !allowedActions.contains(action)) return;
        final String h = handler.getPreSuffix() + action;
        // Without force, the first handler stored for a key wins and later ones are ignored
        // without a log. force replaces it.
        if (!handlers.containsKey(h) || force) {
            handlers.put(h, handler);
            Logger2.d("WebHandlerManager","put action handler " + h);
        }
    }

    /**
     * Runs once for each manager constructed after it was registered, inside that manager's
     * constructor, and may extend the map through put.
     */
    public interface WebHandlerInitializer {
        void init(WebHandlerManager manager);
    }
}
