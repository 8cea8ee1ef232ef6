/*
 * Builds the personal-center settings screen and acts as the view half of a presenter pair:
 * `initViews` finds every row, wires throttled Rx click streams into `disposables`, and paints the
 * initial state. After that, the injected presenter pushes account, device, cache and app-update
 * state back through the `PersonalInfoView` callbacks. MMKV change events keep the wake-up and
 * full-duplex status labels current. The version row moves between four states (latest, can
 * update, downloading, download finished), and each state fully resets the visibility of the row's
 * subviews. Red-dot bindings and the MMKV listener made in `onCreate` are undone in `onDestroy`.
 */
package com.xiaomi.xiaoailite.presenter.info;

import static com.jakewharton.rxbinding3.view.RxView.clicks;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.tencent.mmkv.MMKV;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.ui.activity.QuestionFeedBackActivity;
import com.xiaomi.bluetooth.ui.widget.DeviceItemTab;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.appcontrol.AppLaunchHelper;
import com.xiaomi.xiaoailite.ai.engine.ModeManager;
import com.xiaomi.xiaoailite.ai.fullduplex.FullDuplexActivity;
import com.xiaomi.xiaoailite.ai.request.history.HistoryRecordActivity;
import com.xiaomi.xiaoailite.application.bluetooth.CacheFoundBluetoothViewModel;
import com.xiaomi.xiaoailite.application.db.DbTransferUtils;
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.PersonalCenterReportUtils;
import com.xiaomi.xiaoailite.application.update2.UpdateManager;
import com.xiaomi.xiaoailite.application.manager.RedDotManager;
import com.xiaomi.xiaoailite.application.utils.AppUtils;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;
import com.xiaomi.xiaoailite.application.utils.HistoryRecordUtils;
import com.xiaomi.xiaoailite.application.utils.LiteH5Utils;
import com.xiaomi.xiaoailite.application.utils.OtaAppUtils;
import com.xiaomi.xiaoailite.domain.account.model.AccountInfo2;
import com.xiaomi.xiaoailite.image.ImageManager;
import com.xiaomi.xiaoailite.image.ScaleType;
import com.xiaomi.xiaoailite.image.target.ImageViewTarget;
import com.xiaomi.xiaoailite.presenter.activity.BaseActivity;
import com.xiaomi.xiaoailite.presenter.activity.DebugActivity;
import com.xiaomi.xiaoailite.presenter.activity.DeleteServiceActivity;
import com.xiaomi.xiaoailite.presenter.activity.PermissionManagementActivity;
import com.xiaomi.xiaoailite.presenter.activity.SettingLaboratoryActivity;
import com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity;
import com.xiaomi.xiaoailite.presenter.activity.ToneSettingActivity;
import com.xiaomi.xiaoailite.presenter.activity.UserPolicyActivity;
import com.xiaomi.xiaoailite.presenter.userinfo.UserInfoCollectListActivity;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.ui.dialog.LoginRequiredDialogController;
import com.xiaomi.xiaoailite.ui.dialog.LogoutDialogController;
import com.xiaomi.xiaoailite.ui.dialog.MessageDialogController;
import com.xiaomi.xiaoailite.ui.dialog.PersonalInfoDialogController;
import com.xiaomi.xiaoailite.ui.widget.PersonalSpeakGuideLayout;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.utils.mmkv.MmkvChangeListener;
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager;

import dagger.android.AndroidInjection;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import kotlin.Unit;

/**
 * Each `show*` or `set*` callback below may be called by the presenter at any time after
 * `onCreate`, so every one rewrites all the views it touches rather than relying on the previous
 * state.
 */
public final class PersonalInfoActivity extends BaseActivity implements PersonalInfoContract.PersonalInfoView {
    private static final String TAG = "PersonalInfoActivity";
    /**
     * Boolean intent extra; when true, `showSpeakGuide` overlays the guide on the device tab.
     */
    public static final String EXTRA_SHOW_SPEAK_GUIDE = "show_speak_guide";

    /**
     * Value of the "position" extra that makes `scrollToVersionIfNeeded` scroll to the version
     * row; any other non-empty value is ignored.
     */
    private static final String APP_VERSION_POSITION = "appVersion";

    /**
     * Filled by `AndroidInjection.inject` in `onCreate`, before any view callback can run.
     */
    @Inject
    PersonalInfoContract.Presenter presenter;

    private Button testConfigButton;
    private ImageView avatarImage;
    private TextView userNameText;
    private TextView accountTipText;
    private View loginText;

    private View currentDeviceGroup;
    private DeviceItemTab myDeviceTab;
    private DeviceItemTab personalSpeakGuideDevice;
    /**
     * Stays null unless the speak-guide extra was set and until `hideSpeakGuide` runs;
     * `setDeviceInfo` tests it for null, so these two fields double as the "guide is showing"
     * flag.
     */
    private PersonalSpeakGuideLayout speakGuideLayout;

    private TextView voiceTriggerStatus;
    private TextView fullDuplexStatus;

    private TextView cacheSizeText;
    /**
     * Set only by `showClearCacheProgressDialog` and later dismissed through this reference in
     * `dismissClearCacheDialogAndToast`.
     */
    private MessageDialogController clearCacheDialog;

    private View currentVersionView;
    private TextView currentVersionSummary;
    private TextView currentVersionTitle;
    private ImageView currentVersionArrow;
    /**
     * Current subscription on the version row; it is kept so a later `showAppCanUpdateView` can
     * dispose it before subscribing again, instead of stacking a second handler.
     */
    private Disposable updateClickDisposable;
    /**
     * Same role as `updateClickDisposable`, but for the install button used by
     * `showAppDownloadFinish`.
     */
    private Disposable installClickDisposable;

    private TextView downloadProgressText;
    private ProgressBar downloadProgressBar;

    private Button installNewVersionButton;

    private TextView logoutText;
    private TextView deleteText;

    /**
     * Called once from `onCreate` after `setContentView`, so every `findViewById` here resolves
     * against the personal-info layout. It also seeds the status labels, cache size and version
     * row before the presenter is attached.
     */
    private void initViews() {
        Toolbar toolbar = findViewById(com.xiaomi.bluetoothwidget.R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.widget_toolbar_back_icon);
        TextView toolbarTitle = toolbar.findViewById(com.xiaomi.xiaoailite.data.R.id.toolbar_title);
        toolbarTitle.setText(R.string.personal_info_title_name);
        toolbar.setNavigationOnClickListener(this::onBackClick);

        testConfigButton = findViewById(R.id.btn_test_config);
        disposables.add(clicks(testConfigButton)
            .subscribe(this::onDebugClick));

        avatarImage = findViewById(R.id.iv_user_avatar);
        userNameText = findViewById(R.id.tv_user_name);
        accountTipText = findViewById(R.id.tv_account_tip);
        loginText = findViewById(R.id.tv_login);

        // The account header is throttled to one tap per second, like `bindClick`, so a quick
        // double tap cannot start two login flows.
        View userAccountView = findViewById(R.id.v_user_account);
        disposables.add(clicks(userAccountView)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe(this::onLoginClick));

        bindClick(R.id.tv_history_record, this::onHistoryClick);
        bindClick(R.id.tv_training_plan, this::onTrainingPlanClick);

        // The laboratory, add-device and upgradable-version red dots are bound by key here and
        // unbound by the same keys in `onDestroy`.
        bindClick(R.id.tv_laboratory, this::onLaboratoryClick);
        // RedDot
        RedDotManager.getInstance().bindState("key_setting_laboratory_red_dot",
            findViewById(R.id.iv_laboratory_red_dot));

        currentDeviceGroup = findViewById(R.id.tv_current_device_group);
        myDeviceTab = findViewById(R.id.device_item);
        // The tag set by `setDeviceInfo` is what `onNavigationClick` later reads back, so this tab
        // only opens details once a device has been pushed.
        myDeviceTab.setClickKey("profile_my_device");
        myDeviceTab.setOnClickListener(this::onNavigationClick);

        bindClick(R.id.tv_my_device, this::onMyDeviceClick);
        View myDeviceRedDot = findViewById(R.id.my_device_red_dot);
        RedDotManager.getInstance().bindState("key_show_add_device_red_dot", myDeviceRedDot);

        bindClick(R.id.tv_voice_trigger, this::onVoiceWakeupClick);
        voiceTriggerStatus = findViewById(R.id.tv_voice_trigger_status);
        // `updateVoiceWakeupStatus` returns early while `voiceTriggerStatus` is null, so the field
        // must be assigned before this first call.
        voiceTriggerStatus.setVisibility(View.VISIBLE);
        updateVoiceWakeupStatus();

        bindClick(R.id.tv_full_duplex, this::onFullDuplexClick);
        fullDuplexStatus = findViewById(R.id.tv_full_duplex_status);
        updateFullDuplexStatus();

        bindClick(R.id.tone_setting, this::onToneSettingClick);

        bindClick(R.id.tv_clear_cache, this::onClearCacheClick);
        cacheSizeText = findViewById(R.id.tv_cache_size);
        updateCacheSize();

        currentVersionView = findViewById(R.id.v_current_version);
        currentVersionSummary = findViewById(R.id.tv_current_version_summary);
        currentVersionSummary.setVisibility(View.VISIBLE);
        currentVersionTitle = findViewById(R.id.tv_current_version_title);
        currentVersionArrow = findViewById(R.id.iv_current_version_arrow);

        downloadProgressText = findViewById(R.id.tv_download_progress);
        downloadProgressBar = findViewById(R.id.download_progress_bar);

        installNewVersionButton = findViewById(R.id.btn_install_new_version);

        View currentVersionRedDot = findViewById(R.id.current_version_red_dot);
        RedDotManager.getInstance().bindState("key_version_upgradable_red_dot", currentVersionRedDot);
        // The version row starts in the "latest" state; the presenter switches it later through
        // the other `showApp*` callbacks.
        showAppIsLatest();

        bindClick(R.id.tv_my_alarm, PersonalInfoActivity::onAlarmClick);
        bindClick(R.id.tv_my_calendar, PersonalInfoActivity::onCalendarClick);

        // Rapid taps on the "other" group header are collected; enough of them unlock the debug entry
        View otherGroupView = findViewById(R.id.tv_other_group);
        // `share()` lets the buffer and its debounce boundary use one click subscription on the
        // view instead of subscribing to the view's clicks twice.
        Observable<Unit> hiddenAppClick = clicks(otherGroupView).share();
        // `buffer` closes each batch when 300 ms pass with no new tap. For example, five taps each
        // under 300 ms apart arrive as one list of five, while four taps followed by a pause
        // arrive as a list of four.
        Observable<List<Unit>> hiddenAppBuffer = hiddenAppClick.buffer(hiddenAppClick.debounce(300, TimeUnit.MILLISECONDS));
        // `debounce` emits on RxJava's computation scheduler, so results are moved back to the
        // main thread before views are touched.
        disposables.add(hiddenAppBuffer.observeOn(AndroidSchedulers.mainThread()).subscribe(this::onOtherGroupTaps));

        bindClick(R.id.tv_feedback, this::onFeedbackClick);

        bindClick(R.id.tv_permission_management, this::onPermissionClick);

        bindClick(R.id.tv_privacy_policy, this::onPrivacyPolicyClick);
        bindClick(R.id.tv_collect_list, this::onCollectListClick);
        bindClick(R.id.tv_data_share, this::onDataShareClick);
        // Runs after every row exists, because its layout listener looks up the version row by id.
        scrollToVersionIfNeeded();

        logoutText = findViewById(R.id.tv_logout);
        disposables.add(clicks(logoutText)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe(this::onLogoutClick));

        deleteText = findViewById(R.id.tv_delete);
        disposables.add(clicks(deleteText)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe(this::onDeleteClick));

        // The speak guide must be set up before the presenter is attached in `onCreate`, so that
        // `setDeviceInfo` finds `personalSpeakGuideDevice` already assigned.
        showPrivacyTips();
        showSpeakGuide();

        updateTestConfigVisibility();
    }

    /**
     * Shared wiring for plain rows: the first tap passes and any further taps within one second
     * are dropped. The subscription goes into `disposables` so it is cleared with the activity.
     */
    private void bindClick(int resId, Consumer<Unit> consumer) {
        View view = findViewById(resId);
        disposables.add(clicks(view)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe(consumer));
    }

    /**
     * Wraps the bitmap in a circular drawable and reveals the avatar, which
     * `showAccountInfoDefault` hides.
     */
    private void setAvatar(Bitmap avatar) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), avatar);
        drawable.setCircular(true);
        avatarImage.setImageDrawable(drawable);
        avatarImage.setVisibility(View.VISIBLE);
    }

    /**
     * Reads back the device info that `setDeviceInfo` stored as the tab's tag; the tab is visible
     * only after a non-null info was set.
     */
    private void onNavigationClick(View v) {
        XmBluetoothDeviceInfo info = (XmBluetoothDeviceInfo) myDeviceTab.getTag();
        com.xiaomi.bluetooth.util.ActivityUtils.startDeviceDetail(this, info, false);
        OnetrackReporter.getInstance().reportDeviceDetailsExpose("个人中心", info);
    }

    /**
     * Only two MMKV keys matter here; every other key change is ignored.
     */
    private void onMmkvChanged(MMKV mmkv, String key) {
        if ("full_duplex_state".equals(key)) {
            updateFullDuplexStatus();
        } else if ("key_voice_wakeup_switch_state".equals(key)) {
            updateVoiceWakeupStatus();
        }
    }

    /**
     * The user name and the logged-in tip are set at once, while the avatar waits for the
     * asynchronous image load.
     */
    private void showAccountInfoInternal(AccountInfo2 accountInfo) {
        Logger2.d(TAG, "showAccountInfoInternal");
        // Without an icon, the login text and any earlier avatar stay as they were.
        if (accountInfo.icon() != null) {
            ImageManager.with(this).load(accountInfo.icon()).asBitmap().scaleType(ScaleType.CENTER_CROP).into(new ImageViewTarget(avatarImage) {
                @Override
                public void onResourceReady(Bitmap resource) {
                    // The login text is hidden only when the bitmap is ready, so the header is
                    // never left without both the avatar and the login text.
                    loginText.setVisibility(View.INVISIBLE);
                    setAvatar(resource);
                }
            });
        }
        userNameText.setText(accountInfo.userName());
        accountTipText.setText(R.string.personal_info_account_tip_login);
    }

    private void onDeleteClick(Unit v) {
        DeleteServiceActivity.start(this, true);
    }

    private void setCacheSizeText(String text) {
        cacheSizeText.setText(text);
    }

    /**
     * A batch of five or more quick taps (see the buffer in `initViews`) shows the test-config
     * button and enables debug mode; smaller batches do nothing.
     */
    private void onOtherGroupTaps(List<Unit> events) {
        if (events != null && events.size() >= 5) {
            testConfigButton.setVisibility(View.VISIBLE);
            DebugConfig.enableDebug();
        }
    }

    /**
     * Does nothing when the activity has no intent or the `EXTRA_SHOW_SPEAK_GUIDE` extra is absent
     * or false. In that case `speakGuideLayout` and `personalSpeakGuideDevice` stay null.
     */
    private void showSpeakGuide() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        boolean isShowSpeakGuide = intent.getBooleanExtra(EXTRA_SHOW_SPEAK_GUIDE, false);
        if (!isShowSpeakGuide) {
            return;
        }
        // The guide is anchored to `myDeviceTab` through `setBaselineLayout`, and `hideSpeakGuide`
        // undoes this with `removeBaselineLayout`.
        speakGuideLayout = findViewById(R.id.personal_speak_guide);
        speakGuideLayout.setBaselineLayout(myDeviceTab);
        speakGuideLayout.setVisibility(View.VISIBLE);
        speakGuideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSpeakGuide();
            }
        });
        // The guide's own device tab receives the same tag as `myDeviceTab` in `setDeviceInfo`,
        // and its click listener reads that tag when opening device details with the "speak_guide"
        // source.
        personalSpeakGuideDevice = speakGuideLayout.findViewById(R.id.personal_speak_guide_device);
        personalSpeakGuideDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSpeakGuide();
                XmBluetoothDeviceInfo xmBluetoothDeviceInfo = (XmBluetoothDeviceInfo) v.getTag();
                com.xiaomi.bluetooth.util.ActivityUtils.startDeviceDetail(PersonalInfoActivity.this, xmBluetoothDeviceInfo,
                    false, "speak_guide");
            }
        });
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onLogoutClick(Unit v) {
        presenter.handleLogoutClick();
    }

    /**
     * The null check makes repeat calls harmless, since both click listeners of the guide can call
     * this method.
     */
    private void hideSpeakGuide() {
        if (speakGuideLayout != null) {
            speakGuideLayout.removeBaselineLayout();
            speakGuideLayout.setVisibility(View.GONE);
            // Clearing both fields stops `setDeviceInfo` from updating a guide that is no longer
            // shown.
            speakGuideLayout = null;
            personalSpeakGuideDevice = null;
        }
    }

    private static void onClearCacheCancel(View v) {
    }

    private void onDataShareClick(Unit view) {
        LiteH5Utils.INSTANCE.startH5ByBrowser(this, "https://privacy.example/data-share/zh_CN/");
    }

    private void onClearCacheConfirm(View v) {
        presenter.startClearCache();
    }

    /**
     * Reads the "position" extra; a missing intent, extra or empty value means no scroll and no
     * listener.
     */
    private void scrollToVersionIfNeeded() {
        final Intent extra = getIntent();
        final String target = extra == null ? null : extra.getStringExtra("position");
        if (TextUtils.isEmpty(target)) {
            return;
        }
        final ScrollView scrollView = findViewById(R.id.scrollview);
        // Child positions are only known after layout, so the scroll waits for the first global
        // layout pass.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Only `APP_VERSION_POSITION` schedules a scroll, 50 ms later on the UI thread;
                // other targets fall through.
                switch (target) {
                    case APP_VERSION_POSITION:
                        HandlerUtils2.postDelayedOnUiThread(() -> scrollToVersion(scrollView), 50);
                        break;
                }
                // The listener removes itself on its first call, so the scroll happens once and
                // not on every later relayout.
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            private void scrollToVersion(ScrollView scrollView) {
                // start scroll
                final View version = findViewById(R.id.v_current_version);
                // Scrolls vertically to the bottom edge of the version row, as reported by
                // `getBottom()`.
                if (version != null) {
                    scrollView.scrollTo(0, version.getBottom());
                }
            }
        });
    }

    private void onCollectListClick(Unit view) {
        startActivity(UserInfoCollectListActivity.class);
    }

    /**
     * Reads the switch state straight from MMKV, defaulting to false when the key is absent, and
     * shows enabled or disabled text with the matching color. It is also called from
     * `onMmkvChanged` when that key changes.
     */
    private void updateVoiceWakeupStatus() {
        if (voiceTriggerStatus == null) {
            return;
        }
        int colorResId;
        final Context context = getApplicationContext();
        final Resources resources = context.getResources();
        boolean switchState = MmkvSharedPrefs.getDefaultInstance(context)
            .getBoolean("key_voice_wakeup_switch_state", false);
        if (switchState) {
            voiceTriggerStatus.setText(R.string.personal_info_setting_status_enabled);
            colorResId = R.color.full_duplex_open;
        } else {
            voiceTriggerStatus.setText(R.string.personal_info_setting_status_disabled);
            colorResId = R.color.full_duplex_close;
        }
        voiceTriggerStatus.setTextColor(resources.getColor(colorResId));
    }

    /**
     * The activity finishes even if the presenter is null, so confirming logout always leaves this
     * screen.
     */
    private void onLogoutConfirm(View v) {
        if (this.presenter != null) {
            this.presenter.startLogout();
        }
        finish();
    }

    private void onPrivacyPolicyClick(Unit view) {
        startActivity(UserPolicyActivity.class);
    }

    private void onLoginConfirm(View v) {
        presenter.startLogin();
    }

    private void onPermissionClick(Unit view) {
        // When `showPrivacyDialog` returns true, the click stops here; the same guard appears on
        // feedback, my device, training plan and login.
        if (GuidePrivacyUtils.showPrivacyDialog(this)) {
            return;
        }
        startActivity(PermissionManagementActivity.class);
    }

    private void onFeedbackClick(Unit view) {
        if (GuidePrivacyUtils.showPrivacyDialog(this)) {
            return;
        }
        presenter.handleFeedbackClick();
    }

    /**
     * Unlike the wake-up label, this state comes from `ModeManager` and not from MMKV; the MMKV
     * "full_duplex_state" key only triggers the refresh.
     */
    private void updateFullDuplexStatus() {
        if (fullDuplexStatus == null) {
            return;
        }
        // The color resources are the same pair used for the voice wake-up label.
        final boolean isFullDuplexMode = ModeManager.getInstance().isFullDuplexMode();
        Resources resources = VAApplication.getContext().getResources();
        if (isFullDuplexMode) {
            fullDuplexStatus.setText(R.string.personal_info_setting_status_enabled);
            fullDuplexStatus.setTextColor(resources.getColor(R.color.full_duplex_open));
        } else {
            fullDuplexStatus.setText(R.string.personal_info_setting_status_disabled);
            fullDuplexStatus.setTextColor(resources.getColor(R.color.full_duplex_close));
        }
    }

    private static void onCalendarClick(Unit view) {
        AppLaunchHelper.getInstance().launchApp("com.android.calendar", false);
        PersonalCenterReportUtils.reportUserCenterSettingClickEvent("我的日程");
    }

    /**
     * Called only from `initViews`; later debug unlocking shows the button directly in
     * `onOtherGroupTaps`.
     */
    private void updateTestConfigVisibility() {
        testConfigButton.setVisibility(DebugConfig.isTestConfigOn() ? View.VISIBLE : View.GONE);
    }

    private static void onAlarmClick(Unit view) {
        AppLaunchHelper.launchAlarms();
        PersonalCenterReportUtils.reportUserCenterSettingClickEvent("我的闹钟");
    }

    /**
     * Logged-out header: placeholder name and tip, avatar cleared and hidden, login text shown.
     */
    private void showAccountInfoDefault() {
        Logger2.d(TAG, "showAccountInfoDefault");
        userNameText.setText(R.string.personal_info_login_txt);
        accountTipText.setText(R.string.personal_info_account_tip_not_login);
        avatarImage.setImageDrawable(null);
        avatarImage.setVisibility(View.GONE);
        loginText.setVisibility(View.VISIBLE);
    }

    /**
     * While a database transfer is in progress, only a tip is shown and the presenter is not asked
     * to clear anything.
     */
    private void onClearCacheClick(Unit view) {
        if (DbTransferUtils.isTransferring()) {
            DbTransferUtils.showTransferTip();
            return;
        }
        // Starts a fresh size read on a worker thread before the presenter's dialog flow begins.
        updateCacheSize();
        presenter.handleClearCacheClick();
    }

    /**
     * The size is computed off the UI thread; `loadCacheSizeInternal` posts the result back.
     */
    private void updateCacheSize() {
        HandlerUtils2.postOnWorkThread(this::loadCacheSizeInternal);
    }

    private void onToneSettingClick(Unit view) {
        ActivityUtils.startActivity(this, ToneSettingActivity.class);
        PersonalCenterReportUtils.reportUserCenterSettingClickEvent("音色设置");
    }

    /**
     * Skips the update while a transfer is running, so the label keeps its previous text.
     */
    private void loadCacheSizeInternal() {
        if (DbTransferUtils.isTransferring()) {
            return;
        }
        final String formatCacheSize = HistoryRecordUtils.getInstance().getFormatSize();
        // `setText` must run on the UI thread, so the already formatted size is handed back
        // through `runOnUiThread`.
        runOnUiThread((() -> setCacheSizeText(formatCacheSize)));
    }

    private void onFullDuplexClick(Unit view) {
        startActivity(FullDuplexActivity.class);
        PersonalCenterReportUtils.reportUserCenterSettingClickEvent("连续对话设置");
    }

    /**
     * Last step of the clear-cache flow: it closes the progress dialog opened by
     * `showClearCacheProgressDialog` and sets the label to a fixed zero instead of measuring
     * again.
     */
    private void dismissClearCacheDialogAndToast() {
        DialogManager.getInstance().askForDismiss(clearCacheDialog, true);
        ToastUtils2.showShort(R.string.personal_info_clear_cache_complete);
        cacheSizeText.setText("0M");
    }

    private void onVoiceWakeupClick(Unit view) {
        startActivity(SettingVoiceWakeupActivity.class);

        PersonalCenterReportUtils.reportUserCenterSettingClickEvent("语音唤醒");
    }

    /**
     * Clears the cached bluetooth scan data before opening device management.
     */
    private void onMyDeviceClick(Unit view) {
        if (GuidePrivacyUtils.showPrivacyDialog(this)) {
            return;
        }
        CacheFoundBluetoothViewModel.getInstance().clearData();
        com.xiaomi.bluetooth.util.ActivityUtils.onlyStartDeviceManage("profile_my_device");
    }

    private void onLaboratoryClick(Unit view) {
        startActivity(SettingLaboratoryActivity.class);
        PersonalCenterReportUtils.reportUserCenterPageClickEvent(getString(R.string.personal_info_laboratory));
    }

    private void onTrainingPlanClick(Unit view) {
        if (GuidePrivacyUtils.showPrivacyDialog(this)) {
            return;
        }
        presenter.handleTrainingPlanClick();
        PersonalCenterReportUtils.reportUserCenterPageClickEvent(getString(R.string.personal_info_my_training_plan));
    }

    private void onHistoryClick(Unit view) {
        startActivity(HistoryRecordActivity.class);
        PersonalCenterReportUtils.reportUserCenterPageClickEvent(getString(R.string.history_record_title));
    }

    private void onLoginClick(Unit view) {
        if (GuidePrivacyUtils.showPrivacyDialog(this)) {
            return;
        }
        presenter.handleLoginClick();
        PersonalCenterReportUtils.reportUserCenterPageClickEvent(getString(R.string.account_info));
    }

    private void onDebugClick(Unit view) {
        startActivity(DebugActivity.class);
    }

    private void onUpdateClick(Unit view) {
        presenter.handleCheckUpdateClick();
    }

    private static void onInstallUpdateClick(Unit view) {
        UpdateManager.getInstance().checkUpdateApp();
    }

    /**
     * May be called off the main thread, so the dialog and toast work is posted to the UI thread.
     */
    @Override
    public void clearCacheComplete() {
        runOnUiThread(this::dismissClearCacheDialogAndToast);
    }

    /**
     * Injection happens before `super.onCreate`, as Dagger's `AndroidInjection` requires for
     * activities. `initViews` runs before `presenter.setView`, so every view callback finds its
     * views already bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_personal_info_center);
        initViews();
        if (this.presenter != null) {
            this.presenter.setView(this);
        }
        // Adding the presenter as a lifecycle observer lets it follow this activity's lifecycle
        // events from here on.
        getLifecycle().addObserver(this.presenter);
        // Registers the same `mmkvListener` instance that `onDestroy` unregisters.
        MmkvSharedPrefs.getDefaultInstance(getApplicationContext()).registerOnMmkvChangeListener(mmkvListener);
        PersonalCenterReportUtils.reportUserCenterPageViewEvent();

    }

    /**
     * Undoes the MMKV registration and the three red-dot bindings made in `initViews`.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MmkvSharedPrefs.getDefaultInstance(getApplicationContext()).unregisterOnMmkvChangeListener(mmkvListener);
        RedDotManager.getInstance().unbindState("key_show_add_device_red_dot");
        RedDotManager.getInstance().unbindState("key_version_upgradable_red_dot");
        RedDotManager.getInstance().unbindState("key_setting_laboratory_red_dot");
    }

    /**
     * A null info hides both the device group header and the tab. Otherwise the info is stored as
     * the tag for click handlers and mirrored onto the speak-guide tab if that guide is showing.
     */
    @Override
    public void setDeviceInfo(XmBluetoothDeviceInfo info) {
        if (info == null) {
            myDeviceTab.setVisibility(View.GONE);
            currentDeviceGroup.setVisibility(View.GONE);

        } else {
            currentDeviceGroup.setVisibility(View.VISIBLE);
            myDeviceTab.setVisibility(View.VISIBLE);
            myDeviceTab.setTag(info);
            myDeviceTab.setDeviceInfo(info);
            if (personalSpeakGuideDevice != null) {
                personalSpeakGuideDevice.setTag(info);
                personalSpeakGuideDevice.setDeviceInfo(info);
            }
        }
    }

    /**
     * A single stored instance is used so that unregistering in `onDestroy` removes exactly what
     * `onCreate` registered.
     */
    private MmkvChangeListener mmkvListener = (mmkv, key) -> onMmkvChanged(mmkv, key);

    /**
     * A null account is treated like a logged-out one; logout and delete are shown only when
     * `isLogin()` is true.
     */
    @Override
    public void showAccountInfo(AccountInfo2 accountInfo) {
        Logger2.d(TAG, "showAccountInfo");
        final int visibility;
        if (accountInfo == null || !accountInfo.isLogin()) {
            showAccountInfoDefault();
            visibility = View.GONE;
        } else {
            showAccountInfoInternal(accountInfo);
            visibility = View.VISIBLE;
        }
        logoutText.setVisibility(visibility);
        deleteText.setVisibility(visibility);
    }

    /**
     * "Can update" state: the summary shows the current and available versions, the arrow is
     * visible, and tapping the row asks the presenter to check for updates.
     */
    @Override
    public void showAppCanUpdateView() {
        currentVersionTitle.setVisibility(View.VISIBLE);
        currentVersionTitle.setText(R.string.personal_info_current_version);
        final String versionName = OtaAppUtils.getInstance().getUpdateApkVersionName();
        final Resources resources = getResources();
        final String summary = resources.getString(R.string.personal_info_can_upgrade_to, AppUtils.getAppVersionName(), versionName);
        currentVersionSummary.setVisibility(View.VISIBLE);
        currentVersionSummary.setText(summary);
        currentVersionArrow.setVisibility(View.VISIBLE);
        downloadProgressBar.setVisibility(View.GONE);
        downloadProgressText.setVisibility(View.GONE);
        installNewVersionButton.setVisibility(View.GONE);
        // `CompositeDisposable.remove` also disposes the old subscription, so repeated calls keep
        // one click handler on the row.
        if (updateClickDisposable != null) {
            disposables.remove(updateClickDisposable);
        }
        updateClickDisposable = clicks(currentVersionView).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onUpdateClick);
        disposables.add(updateClickDisposable);
        final Intent intent = getIntent();
        // When the activity was started with the update-version action, the check starts right
        // away as if the row had been tapped.
        if (intent != null && "com.xiaomi.xiaoailite.ACTION_UPDATE_VERSION".equals(intent.getAction())) {
            presenter.handleCheckUpdateClick();
        }
    }

    /**
     * "Download finished" state: the install button replaces the arrow, and its subscription is
     * replaced the same way as in `showAppCanUpdateView`.
     */
    @Override
    public void showAppDownloadFinish() {
        currentVersionTitle.setVisibility(View.VISIBLE);
        currentVersionTitle.setText(R.string.personal_info_download_finished);

        currentVersionSummary.setVisibility(View.VISIBLE);
        final String versionName = OtaAppUtils.getInstance().getUpdateApkVersionName();
        final Resources resources = getResources();
        final String summary = resources.getString(R.string.personal_info_download_new_version, versionName);
        currentVersionSummary.setText(summary);
        currentVersionArrow.setVisibility(View.GONE);
        downloadProgressBar.setVisibility(View.GONE);
        downloadProgressText.setVisibility(View.GONE);
        installNewVersionButton.setVisibility(View.VISIBLE);
        if (installClickDisposable != null) {
            disposables.remove(installClickDisposable);
        }
        installClickDisposable = clicks(installNewVersionButton).observeOn(AndroidSchedulers.mainThread()).subscribe(PersonalInfoActivity::onInstallUpdateClick);
        disposables.add(installClickDisposable);
        // Removes the version row's click listener, so in this state only the install button
        // reacts.
        currentVersionView.setOnClickListener(null);
        final Intent intent = getIntent();
        if (intent != null && "com.xiaomi.xiaoailite.ACTION_UPDATE_VERSION".equals(intent.getAction())) {
            UpdateManager.getInstance().checkUpdateApp();
        }
    }

    /**
     * Only updates the bar and the percent text; they are visible only after `showAppIsUpdating`.
     * For example, `progress` 42 is passed both to `setProgress` and as the argument of the
     * percent string.
     */
    @Override
    public void showAppDownloadProgress(int progress) {
        downloadProgressBar.setProgress(progress);
        downloadProgressText.setText(getString(R.string.personal_info_download_percent, progress));
    }

    /**
     * "Latest" state: title and summary are shown, every update control is hidden, and the row
     * listener is cleared.
     */
    @Override
    public void showAppIsLatest() {
        currentVersionTitle.setVisibility(View.VISIBLE);
        currentVersionTitle.setText(R.string.personal_info_current_version);
        final Resources resources = getResources();
        final String summary = resources.getString(R.string.personal_info_app_newest_version, AppUtils.getAppVersionName());
        currentVersionSummary.setVisibility(View.VISIBLE);
        currentVersionSummary.setText(summary);
        currentVersionArrow.setVisibility(View.GONE);
        downloadProgressBar.setVisibility(View.GONE);
        downloadProgressText.setVisibility(View.GONE);
        installNewVersionButton.setVisibility(View.GONE);
        currentVersionView.setOnClickListener(null);
    }

    /**
     * "Downloading" state: the summary is replaced by the progress bar and percent text that
     * `showAppDownloadProgress` fills.
     */
    @Override
    public void showAppIsUpdating() {
        currentVersionTitle.setVisibility(View.VISIBLE);
        currentVersionTitle.setText(R.string.personal_info_downloading);
        currentVersionSummary.setVisibility(View.GONE);
        currentVersionArrow.setVisibility(View.GONE);
        downloadProgressBar.setVisibility(View.VISIBLE);
        downloadProgressText.setVisibility(View.VISIBLE);
        installNewVersionButton.setVisibility(View.GONE);
        currentVersionView.setOnClickListener(null);
    }

    /**
     * Confirming leads to `presenter.startClearCache`, and canceling runs the empty
     * `onClearCacheCancel`.
     */
    @Override
    public void showClearCacheDialog() {
        PersonalInfoDialogController controller =
            new PersonalInfoDialogController(this, view -> onClearCacheConfirm(view), view -> onClearCacheCancel(view));
        DialogManager.getInstance().askForShow(controller);
    }

    /**
     * The controller is kept in `clearCacheDialog` so that `dismissClearCacheDialogAndToast` can
     * ask `DialogManager` to dismiss this same instance.
     */
    @Override
    public void showClearCacheProgressDialog() {
        this.clearCacheDialog = new MessageDialogController(this, R.string.personal_info_clear_cache_progress);
        DialogManager.getInstance().askForShow(this.clearCacheDialog, true);
    }

    /**
     * Confirming the dialog calls `presenter.startLogin`.
     */
    @Override
    public void showLoginDialog() {
        DialogManager.getInstance().askForShow(new LoginRequiredDialogController(this, this::onLoginConfirm));
    }

    @Override
    public void showLogoutDialog() {
        DialogManager.getInstance().askForShow(new LogoutDialogController(this, this::onLogoutConfirm));
    }

    @Override
    public void showProfilePage() {
        LiteH5Utils.INSTANCE.startPersonalProfilePage(this);
    }

    /**
     * Builds an explicit intent for the given class and starts it through `ActivityUtils`; most
     * row handlers use this overload.
     */
    @Override
    public void startActivity(Class activityClass) {
        Intent intent = new Intent(this, activityClass);
        ActivityUtils.startActivity(this, intent);
    }

    /**
     * Uses the framework `startActivity(Intent)`, not the class-based overload above.
     */
    @Override
    public void startFeedbackPage() {
        startActivity(new Intent(this, QuestionFeedBackActivity.class));
    }
}
