package com.xiaomi.xiaoailite.presenter.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.xiaomi.xiaoailite.ai.request.utils.AIActionUtils;
import com.xiaomi.xiaoailite.presenter.activity.BaseActivity;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

/**
 * 中转页：将 intent 的 action 转交给 MainTabActivity 处理
 */
@Metadata(bv = {1, 0, 3}, d1 = "\0\"\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \u000b2\u00020\u0001:\u0001\u000bB\u0005\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006H\u0002J\u0012\u0010\u0007\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006H\u0002J\u0012\u0010\b\u001a\u00020\u00042\b\u0010\t\u001a\u0004\u0018\u00010\nH\u0014\u00a8\u0006\f", d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/BlankActivity;", "Lcom/xiaomi/xiaoailite/presenter/activity/BaseActivity;", "()V", "launchCommonActivity", "", "action", "", "launchVoiceCommand", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "Companion", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class BlankActivity extends BaseActivity {
    public static final String TAG = "BlankActivity";
    public static final Companion Companion = new Companion(null);
    private HashMap _$_findViewCache;
    
    private final void launchVoiceCommand(String action) {
        List<Activity> activityList = com.xiaomi.xiaoailite.utils.ActivityUtils.getActivityList();
        if (activityList != null && activityList.size() > 1) {
            Logger2.d(TAG, "launchVoiceCommand: handleAIAction directly");
            AIActionUtils.handleAIAction(action);
        } else {
            Logger2.d(TAG, "launchVoiceCommand: launch MainTabActivity");
            Intent intent = new Intent((Context) this, MainTabActivity.class);
            intent.setAction(action);
            try {
                ActivityUtils.startActivity((Context) this, intent);
            } catch (Exception e) {
                Logger2.e(TAG, "launchVoiceCommand failed: " + e.toString());
            }
        }
    }
    
    private final void launchCommonActivity(String action) {
        Logger2.d(TAG, "launchCommonActivity");
        Intent intent = new Intent((Context) this, MainTabActivity.class);
        intent.setAction(action);
        intent.setData(Uri.parse("exampleapp://" + System.currentTimeMillis()));
        try {
            ActivityUtils.startActivity((Context) this, intent);
        } catch (Exception e) {
            Logger2.w(TAG, "launchCommonActivity failed", e);
        }
    }
    
    public void _$_clearFindViewByIdCache() {
        HashMap cache = this._$_findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }
    
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String intentAction;
        if (intent != null) {
            intentAction = intent.getAction();
        } else {
            intentAction = null;
        }
        String action = intentAction;
        if (Intrinsics.areEqual("android.intent.action.VOICE_COMMAND", action)) {
            this.launchVoiceCommand(action);
        } else {
            this.launchCommonActivity(action);
        }
        this.finish();
        this.overridePendingTransition(0, 0);
    }
    
    @Metadata(bv = {1, 0, 3}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", d2 = {"Lcom/xiaomi/xiaoailite/presenter/main/BlankActivity$Companion;", "", "()V", "TAG", "", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Companion {
        private Companion() {
        }
        
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
