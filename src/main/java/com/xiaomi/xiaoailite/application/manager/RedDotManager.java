package com.xiaomi.xiaoailite.application.manager;

import android.content.Context;
import android.view.View;

import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

@Metadata(bv = {1, 0, 3}, d1 = "\u00002\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010$\n\u0002\u0010\u000e\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u0011\n\0\n\u0002\u0010%\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\r\u0018\0 \u00182\u00020\u0001:\u0002\u0018\u0019B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0016\u0010\f\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u00052\u0006\u0010\u000f\u001a\u00020\u000bJ\u0010\u0010\u0010\u001a\u00020\u00062\u0006\u0010\u000e\u001a\u00020\u0005H\u0002J\u000e\u0010\u0011\u001a\u00020\u00062\u0006\u0010\u000e\u001a\u00020\u0005J\u0010\u0010\u0012\u001a\u00020\u00062\u0006\u0010\u000e\u001a\u00020\u0005H\u0002J\u0016\u0010\u0013\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u00052\u0006\u0010\u0014\u001a\u00020\u0006J\u000e\u0010\u0015\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u0005J\b\u0010\u0016\u001a\u00020\rH\u0002J\u0018\u0010\u0017\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u00052\u0006\u0010\u000f\u001a\u00020\u000bH\u0002R\u001a\u0010\u0003\u001a\u000e\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u00060\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0R \u0010\u0007\u001a\u0014\u0012\u0004\u0012\u00020\u0005\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00050\b0\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0R\u001a\u0010\t\u001a\u000e\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u000b0\nX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u001a", d2 = {"Lcom/xiaomi/xiaoailite/application/manager/RedDotManager;", "", "()V", "mDefaultState", "", "", "", "mStateRelationMap", "", "mViewStateMap", "", "Landroid/view/View;", "bindState", "", "key", "v", "getDefaultState", "getState", "getStateFromSp", "setState", "state", "unbindState", "updateAllViewState", "updateViewState", "Companion", "Holder", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class RedDotManager {
    public static final Companion COMPANION = new Companion(null);
    public static final String KEY_AI_SUGGESTION_RED_DOT = "key_ai_suggestion_red_dot";
    public static final String KEY_MAIN_PAGE_ADD_DEVICE_RED_DOT = "key_main_page_add_device_red_dot";
    public static final String KEY_SETTING_LABORATORY_RED_DOT = "key_setting_laboratory_red_dot";
    public static final String KEY_SHOW_ADD_DEVICE_RED_DOT = "key_show_add_device_red_dot";
    public static final String KEY_TOP_TITLE_VIEW_RED_DOT = "key_top_title_view_red_dot";
    public static final String KEY_TRANSLATION_MORE_RED_DOT = "key_translation_more_red_dot";
    public static final String KEY_TRANSLATION_RED_DOT = "key_translation_red_dot";
    public static final String KEY_VERSION_UPGRADABLE_RED_DOT = "key_version_upgradable_red_dot";
    private final Map<String, Boolean> mDefaultState;
    private final Map<String, String[]> mStateRelationMap;
    private final Map<String, View> mViewStateMap;

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u00c2\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u0011\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0007", d2 = {"Lcom/xiaomi/xiaoailite/application/manager/RedDotManager$Holder;", "", "()V", "INSTANCE", "Lcom/xiaomi/xiaoailite/application/manager/RedDotManager;", "getINSTANCE", "()Lcom/xiaomi/xiaoailite/application/manager/RedDotManager;", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    private static final class Holder {
        public static final Holder INSTANCE = new Holder();
        private static final RedDotManager MANAGER_INSTANCE = new RedDotManager(null);

        private Holder() {
        }

        public final RedDotManager getINSTANCE() {
            return MANAGER_INSTANCE;
        }
    }

    private RedDotManager() {
        this.mViewStateMap = new LinkedHashMap();
        Pair[] pairArr = new Pair[3];
        pairArr[0] = TuplesKt.to(KEY_TOP_TITLE_VIEW_RED_DOT, new String[]{"key_version_upgradable_red_dot"});
        pairArr[1] = TuplesKt.to(KEY_MAIN_PAGE_ADD_DEVICE_RED_DOT, new String[]{KEY_SHOW_ADD_DEVICE_RED_DOT});
        pairArr[2] = TuplesKt.to(KEY_SETTING_LABORATORY_RED_DOT, new String[0]);
        this.mStateRelationMap = MapsKt.mapOf(pairArr);
        this.mDefaultState = MapsKt.mapOf(TuplesKt.to(KEY_TRANSLATION_RED_DOT, true), TuplesKt.to(KEY_TRANSLATION_MORE_RED_DOT, true));
    }

    public RedDotManager(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    @JvmStatic
    public static final RedDotManager getInstance() {
        return COMPANION.getInstance();
    }

    public final void bindState(String key, View view) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(view, "v");
        this.mViewStateMap.put(key, view);
        updateViewState(key, view);
    }

    public final void unbindState(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.mViewStateMap.remove(key);
    }

    public final boolean getState(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // A key with related keys is shown when any of its related keys is set.
        String[] relatedKeys = this.mStateRelationMap.get(key);
        if (relatedKeys != null) {
            for (String relatedKey : relatedKeys) {
                if (getStateFromSp(relatedKey)) {
                    return true;
                }
            }
            return false;
        }
        return getStateFromSp(key);
    }

    public final void setState(String key, boolean state) {
        Intrinsics.checkNotNullParameter(key, "key");
        if (getStateFromSp(key) != state) {
            MmkvSharedPrefs.Companion companion = MmkvSharedPrefs.Companion;
            Context context = VAApplication.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "VAApplication.getContext()");
            companion.getDefaultInstance(context).put(key, state);
            updateAllViewState();
        }
    }

    private final void updateViewState(String key, View view) {
        boolean state = getState(key);
        HandlerUtils2.postOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                view.setVisibility(state ? View.VISIBLE : View.GONE);
            }
        });
    }

    private final void updateAllViewState() {
        for (Map.Entry<String, View> entry : this.mViewStateMap.entrySet()) {
            updateViewState(entry.getKey(), entry.getValue());
        }
    }

    private final boolean getStateFromSp(String key) {
        MmkvSharedPrefs.Companion companion = MmkvSharedPrefs.Companion;
        Context context = VAApplication.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "VAApplication.getContext()");
        return companion.getDefaultInstance(context).getBoolean(key, getDefaultState(key));
    }

    private final boolean getDefaultState(String key) {
        Boolean defaultState = this.mDefaultState.get(key);
        return defaultState != null && defaultState.booleanValue();
    }

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\b\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\b\u0010\f\u001a\u00020\rH\u0007R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u000e", d2 = {"Lcom/xiaomi/xiaoailite/application/manager/RedDotManager$Companion;", "", "()V", "KEY_AI_SUGGESTION_RED_DOT", "", "KEY_MAIN_PAGE_ADD_DEVICE_RED_DOT", "KEY_SETTING_LABORATORY_RED_DOT", "KEY_SHOW_ADD_DEVICE_RED_DOT", "KEY_TOP_TITLE_VIEW_RED_DOT", "KEY_TRANSLATION_MORE_RED_DOT", "KEY_TRANSLATION_RED_DOT", "KEY_VERSION_UPGRADABLE_RED_DOT", "getInstance", "Lcom/xiaomi/xiaoailite/application/manager/RedDotManager;", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @JvmStatic
        public final RedDotManager getInstance() {
            return Holder.INSTANCE.getINSTANCE();
        }
    }
}
