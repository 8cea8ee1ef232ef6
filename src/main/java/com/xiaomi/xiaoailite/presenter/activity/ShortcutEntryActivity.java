package com.xiaomi.xiaoailite.presenter.activity;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006H\u0014\u00a8\u0006\u0007", d2 = {"Lcom/xiaomi/xiaoailite/presenter/activity/ShortcutEntryActivity;",
        "Lcom/xiaomi/xiaoailite/presenter/activity/BaseActivity;", "()V", "onCreate", "", "savedInstanceState",
        "Landroid/os/Bundle;", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class ShortcutEntryActivity extends com.xiaomi.xiaoailite.presenter.activity.BaseActivity {
    private java.util.HashMap cachedViews;
    
    public void _$_clearFindViewByIdCache() {
        if (cachedViews != null)
            cachedViews.clear();
    }
    
    public android.view.View _$_findCachedViewById(int viewId) {
        if (cachedViews == null) {
            cachedViews = new java.util.HashMap();
        }
        android.view.View view = (android.view.View) cachedViews.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            cachedViews.put(viewId, view);
        }
        return view;
    }
    
    @java.lang.Override()
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isActivityExist = com.xiaomi.xiaoailite.utils.ActivityUtils.isActivityExistsInStack(com.xiaomi.xiaoailite.presenter.main.MainTabActivity.class);
        java.lang.String uriString = "";
        android.content.Intent intent = getIntent();
        if (intent != null) {
            java.lang.String uriExtra = intent.getStringExtra("uri");
            if (uriExtra != null) {
                uriString = uriExtra;
            }
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uriString, "intent?.getStringExtra(S…rtcutUtils.KEY_URI) ?: \"\"");
        final android.net.Uri uri = android.net.Uri.parse(uriString);
        java.lang.String launchName = com.xiaomi.ai.api.TrackLogV3.LiteEventType.LAUNCH.name();
        java.lang.String launchType = "";
        android.content.Intent intent2 = getIntent();
        if (intent2 != null) {
            java.lang.String launchTypeExtra = intent2.getStringExtra(launchName);
            if (launchTypeExtra != null) {
                launchType = launchTypeExtra;
            }
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(launchType, "intent?.getStringExtra(launchName) ?: \"\"");
        if (isActivityExist) {
            com.xiaomi.xiaoailite.application.utils.SchemeHandler.INSTANCE.handleSelteToLiteExternalScheme(uri, this, false, true);
            com.xiaomi.xiaoailite.application.statistic.event.SelteToStatReporter.INSTANCE.reportHomepageShow(launchType);
            {
                android.content.Intent startIntent = getIntent();
                if (startIntent != null) {
                    java.lang.String from = startIntent.getStringExtra("from");
                    if (from != null) {
                        com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper.INSTANCE.reportAppLaunch(from);
                    }
                }
            }
        } else {
            android.content.Intent viewIntent = new android.content.Intent("android.intent.action.VIEW");
            viewIntent.setData(uri);
            viewIntent.putExtra(launchName, launchType);
            com.xiaomi.xiaoailite.utils.ActivityUtils.startActivity(viewIntent);
        }
        finish();
    }
}
