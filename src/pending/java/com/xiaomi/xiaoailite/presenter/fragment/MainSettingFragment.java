/*
 * Shows and edits the AI suggestion notification settings: a push switch, an in-app popup switch
 * and a list of per-event settings under them. initView finds the views, sets both switches from
 * local key-value storage, attaches the adapter to the RecyclerView and registers
 * updateRealSetting as the refresh action. updateRealSetting reads the setting bean from
 * AiSuggestionManager and copies its values into the switches, the stored keys, the banner and the
 * adapter. When a switch changes, the new state is sent to the server on the IO pool if the
 * network is available, then stored and reported; with no network the switch is flipped back on
 * the UI thread and a toast is shown.
 */
package com.xiaomi.xiaoailite.presenter.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.xiaomi.ai.api.TrackLogV3;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.extension.SwitchBinder;
import com.xiaomi.xiaoailite.application.push.manager.AiSuggestionManager;
import com.xiaomi.xiaoailite.application.push.util.AccountManager;
import com.xiaomi.xiaoailite.application.push.model.AISuggestionSettingBean;
import com.xiaomi.xiaoailite.application.push.model.AppPopupSetting;
import com.xiaomi.xiaoailite.application.push.model.EventSetting;
import com.xiaomi.xiaoailite.application.push.model.MainSetting;
import com.xiaomi.xiaoailite.application.statistic.report.StatisticReporter;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.ui.adapter.AISuggestionEventSettingsAdapter;
import com.xiaomi.xiaoailite.ui.widget.LinearLayoutManagerWrapper;
import com.xiaomi.xiaoailite.ui.widget.ShapeRelativeLayout;
import com.xiaomi.xiaoailite.utils.ToastUtils;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.log.AppLogger;
import com.xiaomi.xiaoailite.widgets.wrapper.TextViewWrapper;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知设置总开关界面.
 */
public final class MainSettingFragment extends BaseSettingFragment {

    /**
     * Tag for the log lines written by both switch listeners.
     */
    public static final String TAG = "AISuggestionMainSettingFragment";

    /**
     * Matched against the main setting's event type in updateRealSetting, and also sent to the
     * server when the push switch changes.
     */
    private static final String EVENT_TYPE_XIAO_AI_REMINDER = "XIAO_AI_REMINDER";
    /**
     * Sent to the server when the in-app popup switch changes.
     */
    private static final String EVENT_TYPE_APP_POPUP_REMINDER = "APP_POPUP_REMINDER";

    private Switch pushSwitch, appInternalSwitch;
    private HashMap<Integer, View> cachedViews;
    /**
     * Created with the fragment and an empty list, so initView can attach it and updateRealSetting
     * can call setData before any server data exists.
     */
    private AISuggestionEventSettingsAdapter adapter = new AISuggestionEventSettingsAdapter(
        VAApplication.getContext(), new ArrayList<>());

    /**
     * Maps a checked state to the integer status sent to the server and reported. It is built on
     * the first getValueMap call and reused after that.
     */
    private final Lazy<Map<Boolean, Integer>> valueMapLazy =
        LazyKt.lazy(() -> AccountManager.BooleanArrayMapHolder.getBooleanArrayMap());

    private Map<Boolean, Integer> getValueMap() {
        return valueMapLazy.getValue();
    }

    /**
     * The base class uses these ids for the layout and the title.
     */
    public MainSettingFragment() {
        setLayoutId(R.layout.fragment_setting_ai_suggestion);
        setTitleId(R.string.personal_info_ai_suggestion);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateRealSetting() {
        FragmentActivity activity = getActivity();
        // If the activity is gone, the method returns without touching views or storage.
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }

        // 更新总开关和banner状态
        AISuggestionSettingBean aiSuggestionSettingBean = AiSuggestionManager.Companion.getAiSuggestionSettingBean();
        // A null bean or a null main setting skips the switch and banner update.
        MainSetting mainSetting = aiSuggestionSettingBean != null ? aiSuggestionSettingBean.getMainSetting() : null;
        // The main setting is applied only when its event type is the reminder type. For any other
        // type, the push switch and its stored value stay as they are.
        if (mainSetting != null && EVENT_TYPE_XIAO_AI_REMINDER.equals(mainSetting.getEventType())) {
            boolean isPushSwitchOn = mainSetting.getSetting() == 1;
            if (pushSwitch != null) {
                pushSwitch.setChecked(isPushSwitchOn);
            }
            // Stored so the next initView can set the switch from storage.
            MmkvSharedPrefs.Companion.getDefaultInstance().put("key_ai_suggestion_push", isPushSwitchOn);
            // The banner is filled only while the root view exists, because _$_findCachedViewById
            // returns null without one.
            if (getView() != null) {
                TextViewWrapper bannerTitle = (TextViewWrapper) _$_findCachedViewById(R.id.tv_banner_title);
                bannerTitle.setText(mainSetting.getEventTypeCn());
                TextViewWrapper bannerSummary = (TextViewWrapper) _$_findCachedViewById(R.id.tv_banner_summary);
                bannerSummary.setText(mainSetting.getEventTypeTipsDetail());
                AiSuggestionManager.Companion.setBanner(activity, mainSetting.getBackground(),
                    (ShapeRelativeLayout) _$_findCachedViewById(R.id.layout_banner_main));
            }
        }

        // The bean is read from the manager again for each section.
        AISuggestionSettingBean popupSettingBean = AiSuggestionManager.Companion.getAiSuggestionSettingBean();
        AppPopupSetting appPopupSetting = popupSettingBean != null
            ? popupSettingBean.getAppPopupSetting() : null;
        if (appPopupSetting != null) {
            // Any value other than 0 turns the switch on. For example, 2 counts as on here but as
            // off for the push switch.
            boolean isInternalOn = appPopupSetting.getSetting() != 0;
            if (appInternalSwitch != null) {
                appInternalSwitch.setChecked(isInternalOn);
            }
            MmkvSharedPrefs.Companion.getDefaultInstance().put("key_ai_suggestion_app_internal",
                isInternalOn);
        }

        // 更新AI提醒总开关条下的设置选项
        AISuggestionSettingBean eventSettingBean = AiSuggestionManager.Companion.getAiSuggestionSettingBean();
        List<EventSetting> eventSettingList =
            eventSettingBean != null
                ? eventSettingBean.getEventSettings() : null;
        // A null list leaves the adapter's current items in place. An empty list clears them.
        if (eventSettingList != null) {
            adapter.setData(eventSettingList);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initView(View view, Activity activity) {
        Resources resources = activity.getResources();
        ConstraintLayout layoutAiSuggestion = view.findViewById(R.id.layout_ai_suggestion);
        // Both rows use the same row layout. The switch and title ids are therefore looked up
        // inside each row's container, because a lookup from the root would return the first row's
        // views both times.
        pushSwitch = layoutAiSuggestion.findViewById(R.id.switch_setting);
        TextView tvTitle = layoutAiSuggestion.findViewById(com.xiaomi.bluetoothwidget.R.id.tv_title);
        tvTitle.setText(resources.getText(R.string.txt_ai_suggestion_setting_push));

        ConstraintLayout layoutAppInternal = view.findViewById(R.id.layout_app_internal);
        appInternalSwitch = layoutAppInternal.findViewById(R.id.switch_setting);
        TextView tvTitle2 = layoutAppInternal.findViewById(com.xiaomi.bluetoothwidget.R.id.tv_title);
        tvTitle2.setText(resources.getText(R.string.txt_ai_suggestion_setting_app_internal));

        MmkvSharedPrefs sharedPref = MmkvSharedPrefs.Companion.getDefaultInstance();
        // The push switch is set only when a value has been stored; otherwise it keeps its layout
        // default.
        if (sharedPref.contains("key_ai_suggestion_push")) {
            if (pushSwitch != null) {
                pushSwitch.setChecked(sharedPref.getBoolean("key_ai_suggestion_push"));
            }
        }

        if (appInternalSwitch != null) {
            // The popup switch defaults to on when nothing has been stored yet.
            appInternalSwitch.setChecked(sharedPref.getBoolean("key_ai_suggestion_app_internal", true));
        }

        // 更新AI提醒总开关条下的设置选项
        RecyclerView recyclerView = view.findViewById(R.id.rv_event_settings);
        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh or other refresh triggers in the base class rerun updateRealSetting.
        // Unit is returned because the action is a Kotlin function type.
        setRefreshAction(() -> {
            updateRealSetting();
            return Unit.INSTANCE;
        });

        // 点击push switch问题处理
        if (pushSwitch != null) {
            SwitchBinder.setOnCheckedListener(pushSwitch, isChecked -> {
                AppLogger.d(TAG, " switch_ai_suggestion_push isCheck:" + isChecked);
                // The status is worked out when the switch changes. If the map has no entry for
                // the checked state, 1 is used.
                Integer integer = getValueMap().get(isChecked);
                int status = integer != null ? integer.intValue() : 1;
                // The server call, the storage write and the report run on the IO pool, off the
                // main thread.
                ThreadPoolManager.getInstance().executeOnIOPool(new Runnable() {
                    @Override
                    public final void run() {
                        // The stored value is written only after the server update call returns.
                        if (NetworkUtils.isAvailable()) {
                            AiSuggestionManager.Companion.updateSettingFormNetwork(
                                MainSettingFragment.EVENT_TYPE_XIAO_AI_REMINDER, status);
                            sharedPref.put("key_ai_suggestion_push", isChecked);
                            TrackLogV3.LiteExtendJson json = new TrackLogV3.LiteExtendJson();
                            Integer booleanArrayMap = getValueMap().get(isChecked);
                            // If the map has no entry, the report is skipped, but the server call
                            // with status 1 and the storage write have already run.
                            if (booleanArrayMap == null) {
                                return;
                            }
                            json.setStatus(booleanArrayMap);
                            StatisticReporter.StatisticReporterHolder.getInstance().reportStateEvent(
                                "lite_ai_suggestion_push_setting", json);
                        } else {
                            // The switch is flipped back on the UI thread, because views must not
                            // be changed from the IO pool.
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    if (pushSwitch != null) {
                                        pushSwitch.setChecked(!isChecked);
                                    }
                                    ToastUtils.showLong(R.string.toast_ai_suggestion_setting_no_network);
                                }
                            });
                        }
                    }
                });
                // Unit is returned because SwitchBinder takes a Kotlin function.
                return Unit.INSTANCE;
            });
        }

        if (appInternalSwitch != null) {
            // Follows the same flow as the push switch, but with the popup event type, its own
            // storage key and its own report event name.
            SwitchBinder.setOnCheckedListener(appInternalSwitch, isChecked -> {
                AppLogger.d(TAG, " switch_ai_suggestion_app_internal isCheck:" + isChecked);
                Integer integer = getValueMap().get(isChecked);
                int status = integer != null ? integer.intValue() : 1;
                ThreadPoolManager.getInstance().executeOnIOPool(new Runnable() {
                    @Override
                    public final void run() {
                        if (NetworkUtils.isAvailable()) {
                            AiSuggestionManager.Companion.updateSettingFormNetwork(
                                MainSettingFragment.EVENT_TYPE_APP_POPUP_REMINDER, status);
                            sharedPref.put("key_ai_suggestion_app_internal", isChecked);
                            TrackLogV3.LiteExtendJson json = new TrackLogV3.LiteExtendJson();
                            Integer booleanArrayMap = getValueMap().get(isChecked);
                            if (booleanArrayMap == null) {
                                return;
                            }
                            json.setStatus(booleanArrayMap);
                            StatisticReporter.StatisticReporterHolder.getInstance().reportStateEvent(
                                "lite_ai_suggestion_app_remind_setting",
                                json);
                        } else {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    if (appInternalSwitch != null) {
                                        appInternalSwitch.setChecked(!isChecked);
                                    }
                                    ToastUtils.showLong(R.string.toast_ai_suggestion_setting_no_network);
                                }
                            });
                        }
                    }
                });
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is a field that outlives the view, so its item click listener is cleared
        // when the fragment is destroyed.
        adapter.setOnSettingItemClickListener(null);
    }

    /**
     * A single instance that has no members. Its private constructor prevents any other instance.
     */
    public static final Companion companion = new Companion();

    /**
     * The companion object.
     */
    public static final class Companion {

        private Companion() {
        }
    }

    /**
     * The adapter.
     */
    public final AISuggestionEventSettingsAdapter getAdapter() {
        return adapter;
    }

    /**
     * The adapter.
     */
    public final void setAdapter(AISuggestionEventSettingsAdapter adapter) {
        // Replaces the field. initView attaches whichever adapter is set when it runs, and
        // updateRealSetting feeds the adapter that is current when it runs.
        this.adapter = adapter;
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        // Only clears the map that exists; a map that was never created is left as null.
        HashMap<Integer, View> views = this.cachedViews;
        if (views != null) {
            views.clear();
        }

    }

    @Override
    public View _$_findCachedViewById(int id) {
        // The map is created on first use.
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap<>();
        }

        View view = this.cachedViews.get(id);
        // A cached view is returned without a new lookup. A null result is stored too, but it
        // reads back as null, so that id is looked up again on the next call.
        if (view == null) {
            View root = this.getView();
            // With no root view, null is returned and nothing is cached.
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.cachedViews.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared when the view is destroyed, so a recreated view never receives
        // views from the old layout.
        this._$_clearFindViewByIdCache();
    }

}
