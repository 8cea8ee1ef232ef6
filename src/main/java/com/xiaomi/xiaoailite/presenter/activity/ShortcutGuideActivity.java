package com.xiaomi.xiaoailite.presenter.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.RomUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.appcontrol.AppLaunchHelper;
import com.xiaomi.xiaoailite.ui.widget.LinearLayoutManagerWrapper;
import com.xiaomi.xiaoailite.widgets.DividerItemForRecyclerView;
import com.xiaomi.xiaoailite.widgets.wrapper.RecyclerViewWrapper;

import kotlin.Metadata;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 教程Activity
@Metadata(bv = {1, 0, 3}, d1 = "\0$\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004H\u0002J\u000e\u0010\u0006\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004H\u0002J\u000e\u0010\u0007\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004H\u0002J\u0012\u0010\b\u001a\u00020\t2\b\u0010\n\u001a\u0004\u0018\u00010\u000bH\u0014\u00a8\u0006\f", d2 = {"Lcom/xiaomi/xiaoailite/presenter/activity/ShortcutGuideActivity;", "Lcom/xiaomi/xiaoailite/presenter/activity/BaseActivity;", "()V", "createHuaweiGuideInfos", "", "Lcom/xiaomi/xiaoailite/presenter/activity/GuideInfo;", "createOppoGuideInfos", "createVivoGuideInfos", "onCreate", "", "savedInstanceState", "Landroid/os/Bundle;", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class ShortcutGuideActivity extends BaseActivity {
    private HashMap _$_findViewCache;
    
    private final java.util.List<com.xiaomi.xiaoailite.presenter.activity.GuideInfo> createHuaweiGuideInfos() {
        ArrayList<GuideInfo> list = new ArrayList<>(3);
        list.add(new GuideInfo(R.string.setting_step_1, R.string.setting_guide_huawei_1, R.drawable.shortcut_guide_huawei_1));
        list.add(new GuideInfo(R.string.setting_step_2, R.string.setting_guide_huawei_2, R.drawable.shortcut_guide_huawei_2));
        list.add(new GuideInfo(R.string.setting_step_3, R.string.setting_guide_huawei_3, R.drawable.shortcut_guide_huawei_3));
        return list;
    }
    
    private final java.util.List<com.xiaomi.xiaoailite.presenter.activity.GuideInfo> createVivoGuideInfos() {
        ArrayList<GuideInfo> list = new ArrayList<>(3);
        list.add(new GuideInfo(R.string.setting_step_1, R.string.setting_guide_vivo_1, R.drawable.shortcut_guide_vivo_1));
        list.add(new GuideInfo(R.string.setting_step_2, R.string.setting_guide_vivo_2, R.drawable.shortcut_guide_vivo_2));
        list.add(new GuideInfo(R.string.setting_step_3, R.string.setting_guide_vivo_3, R.drawable.shortcut_guide_vivo_3));
        return list;
    }
    
    private final java.util.List<com.xiaomi.xiaoailite.presenter.activity.GuideInfo> createOppoGuideInfos() {
        ArrayList<GuideInfo> list = new ArrayList<>(3);
        list.add(new GuideInfo(R.string.setting_step_1, R.string.setting_guide_oppo_1, R.drawable.shortcut_guide_oppo_1));
        list.add(new GuideInfo(R.string.setting_step_2, R.string.setting_guide_oppo_2, R.drawable.shortcut_guide_oppo_2));
        list.add(new GuideInfo(R.string.setting_step_3, R.string.setting_guide_oppo_3, R.drawable.shortcut_guide_oppo_3));
        return list;
    }
    
    @java.lang.Override()
    protected void onCreate(@org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<GuideInfo> guideInfos;
        if (RomUtils.isHuawei()) {
            guideInfos = createHuaweiGuideInfos();
        } else if (RomUtils.isVivo()) {
            guideInfos = createVivoGuideInfos();
        } else {
            if (!RomUtils.isOppo()) {
                // Only these vendors have a guide
                finish();
                return;
            }
            guideInfos = createOppoGuideInfos();
        }
        setContentView(R.layout.activity_shortcut_guide);
        Toolbar toolbar = (Toolbar) findViewById(com.xiaomi.bluetoothwidget.R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.widget_toolbar_back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ShortcutGuideActivity.this.finish();
            }
        });
        ((TextView) toolbar.findViewById(com.xiaomi.xiaoailite.data.R.id.toolbar_title)).setText(R.string.setting_guide);
        RecyclerViewWrapper recyclerView = (RecyclerViewWrapper) findViewById(R.id.recycler_view);
        Context context = this;
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(context));
        recyclerView.addItemDecoration(new DividerItemForRecyclerView(context, 1,
                UIUtil.dip2px(context, 0.7),
                getResources().getColor(R.color.black_10)));
        recyclerView.setAdapter(new ShortcutGuideAdapter(context, guideInfos));
        View goSettingView = findViewById(R.id.tv_go_setting);
        if (goSettingView != null) {
            goSettingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Activity activity = ShortcutGuideActivity.this;
                    if (ActivityUtils.isActivityAlive(activity)) {
                        if (RomUtils.isOppo()) {
                            AppLaunchHelper.launchSystemSettings(activity);
                        } else {
                            AppLaunchHelper.launchApplicationDetailsSettings(activity,
                                    activity.getPackageName());
                        }
                    }
                }
            });
        }
    }
    
    public void _$_clearFindViewByIdCache() {
        HashMap cache = _$_findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }
    
    public android.view.View _$_findCachedViewById(int viewId) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            _$_findViewCache.put(viewId, view);
        }
        return view;
    }
    
    public ShortcutGuideActivity() {
        super();
    }
}
