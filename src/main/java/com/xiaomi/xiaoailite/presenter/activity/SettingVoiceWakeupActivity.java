package com.xiaomi.xiaoailite.presenter.activity;

import kotlin.Metadata;

/**
 * 设置中，智能语音唤醒界面
 */
@Metadata(bv = {1, 0, 3}, d1 = "\0@\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0003\u0018\0 \u00172\u00020\u0001:\u0001\u0017B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\t\u001a\u00020\nH\u0002J\u0012\u0010\u000b\u001a\u00020\n2\b\u0010\f\u001a\u0004\u0018\u00010\rH\u0014J(\u0010\u000e\u001a\u00020\n2\u0006\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\u00122\u0006\u0010\u0013\u001a\u00020\u00122\u0006\u0010\u0014\u001a\u00020\u0015H\u0002J\u0010\u0010\u0016\u001a\u00020\n2\u0006\u0010\u0014\u001a\u00020\u0015H\u0002R\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0005\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0006\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\bX\u0082.\u00a2\u0006\u0002\n\0\u00a8\u0006\u0018", d2 = {"Lcom/xiaomi/xiaoailite/presenter/activity/SettingVoiceWakeupActivity;",
        "Lcom/xiaomi/xiaoailite/presenter/activity/BaseActivity;", "()V", "mBackgroundSwitch",
        "Landroid/widget/Switch;", "mBlockWakeupSwitch", "mForegroundSwitch", "mVoiceWakeupBgDialogController",
        "Lcom/xiaomi/xiaoailite/ui/dialog/controller/VoiceWakeupBgDialogController;", "checkAudioPermission", "",
        "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "setItemInfo", "layout", "Landroid/view/View;",
        "title", "", "subTitle", "isChecked", "", "setWakeupBlockCheckable", "Companion", "app_upgradeRelease"}, k = 1, mv = {1,
        4, 1})
public final class SettingVoiceWakeupActivity extends com.xiaomi.xiaoailite.presenter.activity.BaseActivity {
    private static final java.lang.String TAG = "SettingVoiceWakeupActivity";
    public static final com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity.Companion Companion = new com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity.Companion(null);
    private android.widget.Switch foregroundSwitch;
    private android.widget.Switch backgroundSwitch;
    private android.widget.Switch blockWakeupSwitch;
    private com.xiaomi.xiaoailite.ui.dialog.VoiceWakeupBgDialogController voiceWakeupBgDialogController;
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
    
    private final void checkAudioPermission() {
        android.widget.Switch s = this.foregroundSwitch;
        if (s != null) {
            s.setChecked(false);
        }
        android.widget.Switch s2 = this.backgroundSwitch;
        if (s2 != null) {
            s2.setChecked(false);
        }
        com.xiaomi.xiaoailite.widgets.permission.MagicPermissionUtils.checkAudioPermission(com.xiaomi.xiaoailite.R.string.permission_audio_title, com.xiaomi.xiaoailite.R.string.permission_audio_message_asr, com.xiaomi.xiaoailite.application.utils.Constants.PermissionGroups.PERMISSIONS_MICROPHONE);
    }
    
    private final void setItemInfo(android.view.View layout, int title, int subTitle, boolean isChecked) {
        android.widget.TextView tvTitle = layout.findViewById(com.xiaomi.bluetoothwidget.R.id.tv_title);
        tvTitle.setText(title);
        android.widget.TextView tvSubTitle = layout.findViewById(com.xiaomi.xiaoailite.data.R.id.tv_subtitle);
        tvSubTitle.setText(subTitle);
        android.widget.Switch sw = layout.findViewById(com.xiaomi.xiaoailite.R.id.switch_setting);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(sw, "switchSetting");
        sw.setChecked(isChecked);
    }
    
    private final void setWakeupBlockCheckable(boolean isChecked) {
        android.widget.Switch s = this.blockWakeupSwitch;
        if (s != null) {
            s.setChecked(isChecked);
        }
        com.xiaomi.xiaoailite.utils.MmkvSharedPrefs.Companion.getDefaultInstance().put("key_voice_wakeup_block_switch_state", isChecked);
        com.xiaomi.xiaoailite.application.statistic.onetrack.report2.PersonalCenterReportUtils.companion.reportUserCenterSettingSwitchStateEvent("智能屏蔽", isChecked);
    }
    
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.xiaomi.xiaoailite.R.layout.activity_setting_voice_wakeup);
        androidx.appcompat.widget.Toolbar toolbar = findViewById(com.xiaomi.bluetoothwidget.R.id.toolbar);
        toolbar.setNavigationIcon(com.xiaomi.xiaoailite.R.drawable.widget_toolbar_back_icon);
        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
            @java.lang.Override()
            public final void onClick(android.view.View it) {
                com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity.this.finish();
            }
        });
        android.widget.TextView toolbarText = toolbar.findViewById(com.xiaomi.xiaoailite.data.R.id.toolbar_title);
        toolbarText.setText(com.xiaomi.xiaoailite.R.string.personal_info_voice_wakeup);
        toolbarText.setTextColor(-16777216);
        this.foregroundSwitch = _$_findCachedViewById(com.xiaomi.xiaoailite.R.id.layout_voice_wakeup_foreground).findViewById(com.xiaomi.xiaoailite.R.id.switch_setting);
        this.backgroundSwitch = _$_findCachedViewById(com.xiaomi.xiaoailite.R.id.layout_voice_wakeup_background).findViewById(com.xiaomi.xiaoailite.R.id.switch_setting);
        this.blockWakeupSwitch = _$_findCachedViewById(com.xiaomi.xiaoailite.R.id.layout_voice_wakeup_block).findViewById(com.xiaomi.xiaoailite.R.id.switch_setting);
        com.xiaomi.xiaoailite.utils.MmkvSharedPrefs.Companion instance = com.xiaomi.xiaoailite.utils.MmkvSharedPrefs.Companion;
        android.app.Application application = getApplication();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(application, "application");
        boolean wakeupForegroundState = instance.getDefaultInstance(application).getBoolean("key_voice_wakeup_switch_state", false);
        android.view.View foregroundLayout = _$_findCachedViewById(com.xiaomi.xiaoailite.R.id.layout_voice_wakeup_foreground);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(foregroundLayout, "layout_voice_wakeup_foreground");
        setItemInfo(foregroundLayout, com.xiaomi.xiaoailite.R.string.personal_info_voice_wakeup_foreground_title, com.xiaomi.xiaoailite.R.string.personal_info_voice_wakeup_foreground_subtitle, wakeupForegroundState);
        android.widget.Switch s = this.foregroundSwitch;
        if (s != null) {
            s.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                @java.lang.Override()
                public final void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                    if ((isChecked && com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils.showPrivacyDialog(com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity.this))) {
                        android.widget.Switch s = com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity.this.foregroundSwitch;
                        if (s != null) {
                            s.setChecked(false);
                        }
                        android.widget.Switch s2 = com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity.this.backgroundSwitch;
                        if (s2 != null) {
                            s2.setChecked(false);
                        }
                        return;
                    }
                    if (isChecked && !com.blankj.utilcode.util.PermissionUtils.isGranted(com.xiaomi.xiaoailite.application.utils.Constants.PermissionGroups.PERMISSIONS_MICROPHONE)) {
                        com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity.this.checkAudioPermission();
                        return;
                    }
                    com.xiaomi.xiaoailite.utils.MmkvSharedPrefs.Companion.getDefaultInstance().put("key_voice_wakeup_switch_state", isChecked);
                    if (isChecked) {
                        if (!com.xiaomi.xiaoailite.utils.MmkvSharedPrefs.Companion.getDefaultInstance().contains("key_voice_wakeup_block_switch_state")) {
                            android.widget.Switch s3 = com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity.this.blockWakeupSwitch;
                            if (s3 != null) {
                                s3.setChecked(true);
                            }
                            com.xiaomi.xiaoailite.utils.MmkvSharedPrefs.Companion.getDefaultInstance().put("key_voice_wakeup_block_switch_state", isChecked);
                            com.xiaomi.xiaoailite.application.statistic.onetrack.report2.PersonalCenterReportUtils.companion.reportUserCenterSettingStateEvent("智能屏蔽", "开");
                        }
                        com.xiaomi.xiaoailite.application.statistic.onetrack.report2.PersonalCenterReportUtils.companion.reportUserCenterSettingStateEvent("App内语音唤醒", "开");
                    } else {
                        com.xiaomi.xiaoailite.application.statistic.onetrack.report2.PersonalCenterReportUtils.companion.reportUserCenterSettingStateEvent("App内语音唤醒", "关");
                        android.widget.Switch s4 = com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity.this.backgroundSwitch;
                        if (s4 != null) {
                            s4.setChecked(false);
                        }
                        com.xiaomi.xiaoailite.utils.MmkvSharedPrefs.Companion.getDefaultInstance().put("key_voice_wakeup_background_switch_state", false);
                        com.xiaomi.xiaoailite.application.statistic.onetrack.report2.PersonalCenterReportUtils.companion.reportUserCenterSettingStateEvent("后台语音唤醒", "关");
                        com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity.this.setWakeupBlockCheckable(isChecked);
                    }
                    android.widget.Switch s5 = com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity.this.blockWakeupSwitch;
                    if (s5 != null) {
                        s5.setEnabled(isChecked);
                    }
                    android.view.View layoutVoiceWakeupBlock = com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity.this._$_findCachedViewById(com.xiaomi.xiaoailite.R.id.layout_voice_wakeup_block);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(layoutVoiceWakeupBlock, "layout_voice_wakeup_block");
                    layoutVoiceWakeupBlock.setAlpha((isChecked ? 1.0F : 0.5F));
                    com.xiaomi.xiaoailite.utils.log.Logger2.logDebug(com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity.TAG, ("voice_wakeup_foreground_switch_change:  " + isChecked + " "));
                }
            });
        }
        com.xiaomi.xiaoailite.utils.MmkvSharedPrefs.Companion backgroundInstance = com.xiaomi.xiaoailite.utils.MmkvSharedPrefs.Companion;
        android.app.Application application2 = getApplication();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(application2, "application");
        boolean wakeupBackgroundState = backgroundInstance.getDefaultInstance(application2).getBoolean("key_voice_wakeup_background_switch_state", false);
        android.view.View backgroundLayout = _$_findCachedViewById(com.xiaomi.xiaoailite.R.id.layout_voice_wakeup_background);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(backgroundLayout, "layout_voice_wakeup_background");
        setItemInfo(backgroundLayout, com.xiaomi.xiaoailite.R.string.personal_info_voice_wakeup_background_title, com.xiaomi.xiaoailite.R.string.personal_info_voice_wakeup_background_subtitle, wakeupBackgroundState);
        android.widget.Switch s2 = this.backgroundSwitch;
        if (s2 != null) {
            com.xiaomi.xiaoailite.application.view.SwitchListenerKt.setOnCheckedListener(s2, new kotlin.jvm.functions.Function1<java.lang.Boolean, kotlin.Unit>() {
                @java.lang.Override()
                public kotlin.Unit invoke(java.lang.Boolean isChecked) {
                    invoke(isChecked.booleanValue());
                    return kotlin.Unit.INSTANCE;
                }

                public final void invoke(boolean isChecked) {
                    com.xiaomi.xiaoailite.utils.log.Logger2.logDebug(com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity.TAG, ("voice_wakeup_background_switch status:  " + isChecked + " "));
                    if ((isChecked && com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils.showPrivacyDialog(com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity.this))) {
                        android.widget.Switch s = com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity.this.foregroundSwitch;
                        if (s != null) {
                            s.setChecked(false);
                        }
                        android.widget.Switch s2 = com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity.this.backgroundSwitch;
                        if (s2 != null) {
                            s2.setChecked(false);
                        }
                        return;
                    }
                    if (isChecked && !com.blankj.utilcode.util.PermissionUtils.isGranted(com.xiaomi.xiaoailite.application.utils.Constants.PermissionGroups.PERMISSIONS_MICROPHONE)) {
                        com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity.this.checkAudioPermission();
                        return;
                    }
                    if (isChecked) {
                        if (!com.xiaomi.xiaoailite.utils.MmkvSharedPrefs.Companion.getDefaultInstance().getBoolean("check_status")) {
                            android.widget.Switch s3 = com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity.this.backgroundSwitch;
                            if (s3 != null) {
                                s3.setChecked(false);
                            }
                            com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity.this.voiceWakeupBgDialogController = new com.xiaomi.xiaoailite.ui.dialog.VoiceWakeupBgDialogController(com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity.this, new android.view.View.OnClickListener() {
                                @java.lang.Override()
                                public final void onClick(android.view.View it) {
                                    android.widget.Switch s = com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity.this.backgroundSwitch;
                                    if (s != null) {
                                        s.setChecked(true);
                                    }
                                    android.widget.Switch s2 = com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity.this.foregroundSwitch;
                                    if (s2 != null) {
                                        s2.setChecked(true);
                                    }
                                    com.xiaomi.xiaoailite.utils.MmkvSharedPrefs.Companion.getDefaultInstance().put("key_voice_wakeup_background_switch_state", true);
                                    com.xiaomi.xiaoailite.application.statistic.onetrack.report2.PersonalCenterReportUtils.companion.reportUserCenterSettingStateEvent("后台语音唤醒", "开");
                                }
                            });
                            com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager.getInstance().askForShow(com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity.this.voiceWakeupBgDialogController);
                            return;
                        }
                        android.widget.Switch s4 = com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity.this.foregroundSwitch;
                        if (s4 != null) {
                            s4.setChecked(true);
                        }
                        com.xiaomi.xiaoailite.utils.MmkvSharedPrefs.Companion.getDefaultInstance().put("key_voice_wakeup_background_switch_state", true);
                        com.xiaomi.xiaoailite.application.statistic.onetrack.report2.PersonalCenterReportUtils.companion.reportUserCenterSettingStateEvent("后台语音唤醒", "开");
                        return;
                    }
                    com.xiaomi.xiaoailite.utils.MmkvSharedPrefs.Companion.getDefaultInstance().put("key_voice_wakeup_background_switch_state", false);
                    com.xiaomi.xiaoailite.application.statistic.onetrack.report2.PersonalCenterReportUtils.companion.reportUserCenterSettingStateEvent("后台语音唤醒", "关");
                }
            });
        }
        boolean wakeupBlockState = com.xiaomi.xiaoailite.utils.MmkvSharedPrefs.Companion.getDefaultInstance().getBoolean("key_voice_wakeup_block_switch_state", wakeupForegroundState);
        android.view.View blockLayout = _$_findCachedViewById(com.xiaomi.xiaoailite.R.id.layout_voice_wakeup_block);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(blockLayout, "layout_voice_wakeup_block");
        setItemInfo(blockLayout, com.xiaomi.xiaoailite.R.string.personal_info_voice_wakeup_block_title, com.xiaomi.xiaoailite.R.string.personal_info_voice_wakeup_block_subtitle, wakeupBlockState);
        android.widget.Switch blockSwitch = this.blockWakeupSwitch;
        if (blockSwitch != null) {
            blockSwitch.setEnabled(wakeupForegroundState);
            android.view.View layoutVoiceWakeupBlock = _$_findCachedViewById(com.xiaomi.xiaoailite.R.id.layout_voice_wakeup_block);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(layoutVoiceWakeupBlock, "layout_voice_wakeup_block");
            layoutVoiceWakeupBlock.setAlpha((wakeupForegroundState ? 1.0F : 0.5F));
            com.xiaomi.xiaoailite.application.view.SwitchListenerKt.setOnCheckedListener(blockSwitch, new kotlin.jvm.functions.Function1<java.lang.Boolean, kotlin.Unit>() {
                @java.lang.Override()
                public kotlin.Unit invoke(java.lang.Boolean isChecked) {
                    invoke(isChecked.booleanValue());
                    return kotlin.Unit.INSTANCE;
                }

                public final void invoke(boolean isChecked) {
                    com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity.this.setWakeupBlockCheckable(isChecked);
                }
            });
        }
        onCreateFinished();
    }
    
    @kotlin.Metadata(bv = {1, 0, 3}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", d2 = {"Lcom/xiaomi/xiaoailite/presenter/activity/SettingVoiceWakeupActivity$Companion;",
            "", "()V", "TAG", "", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Companion {
        
        private Companion() {
            super();
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * End of the screen's set-up: every row is bound by now and nothing else is laid out.
     */
    private void onCreateFinished() {
    }
}
