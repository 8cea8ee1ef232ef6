/*
 * Runs a settings screen with one switch for the weather reminder, kept in step with the local
 * preference "key_ai_suggestion_weather" and the WEATHER_REMINDER entry of the suggestion setting
 * bean held by AiSuggestionManager. In initView, switching on needs the master push preference, a
 * network connection and granted location permissions: the switch is turned back off at once and
 * only set on again, and saved, once the permission check reports a grant. Switching off needs
 * only the first two and saves at once. updateRealSetting, registered as the refresh callback,
 * pushes the bean's value back into the switch, the preference, the dimming and the banner.
 * updateItemLayout and onResume show or hide a location-permission hint under the title.
 */
package com.xiaomi.xiaoailite.presenter.fragment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;
import androidx.transition.TransitionManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.xiaomi.xiaoailite.application.extensions.SwitchBinder;
import com.xiaomi.xiaoailite.application.push.manager.AiSuggestionManager;
import com.xiaomi.xiaoailite.application.push.model.AISuggestionSettingBean;
import com.xiaomi.xiaoailite.application.push.model.EventSetting;
import com.xiaomi.xiaoailite.application.push.subscription.AutoSubscription;
import com.xiaomi.xiaoailite.application.utils.PermissionUtils;
import com.xiaomi.xiaoailite.application.utils.ServerConfig;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.ui.dialog.controller.PermissionsDeniedForeverController;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.ToastUtils;
import com.xiaomi.xiaoailite.utils.log.AppLogger;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ActivityDialogController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager;
import com.xiaomi.xiaoailite.widgets.wrapper.TextViewWrapper;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Function: 天气开关
 */
public final class WeatherSettingFragment extends BaseSettingFragment {
    public static final String TAG = "WeatherSettingFragment";
    public static final String EVENT_TYPE_WEATHER_REMINDER = "WEATHER_REMINDER";
    public static final WeatherSettingFragment.Companion companion = new WeatherSettingFragment.Companion(null);
    private Switch weatherSwitch;
    private TextView weatherTitle;
    private TextView weatherSubTitle;
    private ConstraintLayout weatherLayout;
    private PermissionsDeniedForeverController controller;
    /**
     * Per-fragment cache of views looked up by id, created lazily in _$_findCachedViewById and
     * emptied in onDestroyView.
     */
    private HashMap _$_findViewCache;
    /**
     * Built on the first getValueMap call from WeatherValueMapProvider; it maps the switch state
     * to the number sent as the setting value, and release empties it.
     */
    private final Lazy valueMap$delegate = LazyKt.lazy((Function0) WeatherValueMapProvider.INSTANCE);

    /**
     * Only stores the layout and title resource ids through the base class setters; nothing is
     * inflated here.
     */
    public WeatherSettingFragment() {
        setLayoutRes(com.xiaomi.xiaoailite.R.layout.fragment_weather_setting_ai_suggestion);
        setTitleRes(com.xiaomi.xiaoailite.R.string.txt_ai_suggestion_setting_title_weather);
    }

    @Override
    protected void initView(View view, Activity activity) {
        this.weatherLayout = (ConstraintLayout) view.findViewById(com.xiaomi.xiaoailite.R.id.layout_weather);
        // The subtitle is created in code and not attached here; updateItemLayout adds it to
        // weatherLayout or removes it, depending on the location permission.
        TextViewWrapper subTitleView = new TextViewWrapper((Context) activity);
        subTitleView.setTextColor(subTitleView.getResources()
                .getColor(com.xiaomi.xiaoailite.R.color.notification_setting_title_sub_color));
        subTitleView.setText(subTitleView.getResources()
                .getText(com.xiaomi.xiaoailite.R.string.setting_weather_without_location_permission));
        subTitleView.setTextSize(12.7F);
        // The id lets the ConstraintSet calls in updateItemLayout address this view once it is
        // added to the layout.
        subTitleView.setId(com.xiaomi.xiaoailite.data.R.id.tv_subtitle);
        this.weatherSubTitle = (TextView) subTitleView;
        ConstraintLayout layout = this.weatherLayout;
        // Stays null if the layout is missing, so every later use of weatherSwitch and
        // weatherTitle checks for null first.
        this.weatherSwitch = layout != null
                ? (Switch) layout.findViewById(com.xiaomi.xiaoailite.R.id.switch_setting) : null;
        ConstraintLayout layout1 = this.weatherLayout;
        this.weatherTitle = layout1 != null
                ? (TextView) layout1.findViewById(com.xiaomi.bluetoothwidget.R.id.tv_title) : null;
        final MmkvSharedPrefs preferences = MmkvSharedPrefs.Companion.getDefaultInstance();
        // The stored value is applied only if the key exists; on first use the switch keeps the
        // checked state from the layout.
        if (preferences.contains("key_ai_suggestion_weather")) {
            Switch switchView = this.weatherSwitch;
            if (switchView != null) {
                switchView.setChecked(preferences.getBoolean("key_ai_suggestion_weather"));
            }
        }

        Switch switchView = this.weatherSwitch;
        if (switchView != null) {
            final class SwitchCheckListener implements Function1<Boolean, Unit> {
                @Override
                public Unit invoke(Boolean isChecked) {
                    onCheckedChanged(isChecked.booleanValue());
                    return Unit.INSTANCE;
                }

                /**
                 * Every outcome except a saved switch-off ends with the switch showing the old
                 * state until something sets it again: a missing master switch or network gives a
                 * toast, and switching on waits for the permission result.
                 */
                public void onCheckedChanged(final boolean isChecked) {
                    int messageRes;
                    // The master push preference counts as on when it has never been stored.
                    if (preferences.getBoolean("key_ai_suggestion_push", true)) {
                        NetworkManager networkManager = NetworkManager.getInstance();
                        if (networkManager.isNetworkAvailable()) {
                            // Looks up the number for the new state; a missing entry, including
                            // after release has emptied the map, falls back to 1. For example,
                            // with an empty map both on and off give settingValue 1.
                            Integer value = getValueMap().get(isChecked);
                            if (value == null) {
                                value = 1;
                            }
                            final int settingValue = value;
                            // Switching on is not saved yet: the switch goes back to off, and only
                            // the grant callback below saves the state and checks it again.
                            if (isChecked) {
                                // keep the switch off until the location permission is granted
                                Switch current = weatherSwitch;
                                if (current != null) {
                                    current.setChecked(!isChecked);
                                }
                                PermissionUtils.Companion permissionUtils = PermissionUtils.Companion;
                                String[] permissions = ServerConfig.Permission.LOCATION_PERMISSIONS;

                                final class PermissionGrantedCallback implements Function1<List<String>, Unit> {
                                    @Override
                                    public Unit invoke(List<String> granted) {
                                        // Runs after the permission check reports a grant, with
                                        // the captured isChecked (true here) and settingValue, so
                                        // the saved state matches what the user asked for.
                                        saveSwitchState(settingValue, preferences, isChecked);
                                        Switch granteeSwitch = weatherSwitch;
                                        if (granteeSwitch != null) {
                                            granteeSwitch.setChecked(isChecked);
                                        }
                                        // Passing true removes the permission hint from the layout
                                        // now that location access is granted.
                                        updateItemLayout(true);
                                        return Unit.INSTANCE;
                                    }
                                }

                                final class PermissionDeniedCallback
                                        implements Function2<List<String>, List<String>, Unit> {
                                    @Override
                                    public Unit invoke(List<String> permissionsDeniedForever,
                                            List<String> permissionsDenied) {
                                        // Reads the first two entries of LOCATION_PERMISSIONS, so
                                        // that array must hold at least two. A plain denial that
                                        // is not permanent shows nothing, and the switch stays
                                        // off.
                                        if (permissionsDeniedForever.contains(ServerConfig.Permission.LOCATION_PERMISSIONS[0])
                                                || permissionsDeniedForever.contains(ServerConfig.Permission.LOCATION_PERMISSIONS[1])) {
                                            // mask 8: the fourth argument takes its default value
                                            controller = new PermissionsDeniedForeverController(activity,
                                                    com.xiaomi.xiaoailite.R.string.location_permission_dialog_title,
                                                    com.xiaomi.xiaoailite.R.string.location_permission_dialog_content,
                                                    0, (View.OnClickListener) PermissionDialogClickListener.INSTANCE, 8, null);
                                            // The controller is kept in a field so onDestroy can
                                            // ask DialogManager to dismiss it if it is still
                                            // queued or shown.
                                            DialogManager.getInstance().askForShow((ActivityDialogController) controller);
                                        }
                                        return Unit.INSTANCE;
                                    }
                                }

                                // Passes the grant callback as the one-list function and the
                                // denial callback as the two-list function.
                                permissionUtils.executeAfterCheckPermissions(permissions,
                                        (Function1) new PermissionGrantedCallback(),
                                        (Function2) new PermissionDeniedCallback());
                            } else {
                                // Switching off needs no permission, so the value is sent and
                                // stored at once.
                                saveSwitchState(settingValue, preferences, isChecked);
                            }
                            // The in-memory bean gets the new value on both branches, including
                            // while the switch-on is still waiting for the permission result.
                            AISuggestionSettingBean settingBean = AiSuggestionManager.INSTANCE.getAiSuggestionSettingBean();
                            if (settingBean != null) {
                                List<EventSetting> eventSettings = settingBean.getEventSettings();
                                if (eventSettings != null) {
                                    for (EventSetting setting : eventSettings) {
                                        if ("WEATHER_REMINDER".equals(setting.getEventType())) {
                                            setting.setSetting(settingValue);
                                        }
                                    }
                                }
                            }
                            return;
                        }
                        // No network: the switch is turned back to its previous state and the
                        // no-network toast is shown below.
                        Switch current = weatherSwitch;
                        if (current != null) {
                            current.setChecked(!isChecked);
                        }
                        messageRes = com.xiaomi.xiaoailite.R.string.toast_ai_suggestion_setting_no_network;
                    } else {
                        // Master push switch off: the change is turned back and the user is told
                        // to enable the master switch first.
                        Switch current = weatherSwitch;
                        if (current != null) {
                            current.setChecked(!isChecked);
                        }
                        messageRes = com.xiaomi.xiaoailite.R.string.toast_ai_suggestion_setting_open_master_switch;
                    }
                    ToastUtils.showLong(messageRes);
                }
            }
            // Registers the handler through SwitchBinder; the revert calls above happen inside
            // this handler.
            SwitchBinder.setOnCheckedListener(switchView, (Function1) new SwitchCheckListener());
        }

        final class RealSettingCallback implements Function0<Unit> {
            @Override
            public Unit invoke() {
                updateRealSetting();
                return Unit.INSTANCE;
            }
        }
        // Lets the base class ask for updateRealSetting whenever it refreshes, without knowing
        // this fragment's details.
        setRefreshCallback((Function0) new RealSettingCallback());
    }

    @Override
    protected void updateRealSetting() {
        FragmentActivity activity = getActivity();
        // Returns without touching any view when the host activity is null or no longer alive.
        if (!ActivityUtils.isActivityAlive((Activity) activity)) {
            return;
        }
        AISuggestionSettingBean settingBean = AiSuggestionManager.INSTANCE.getAiSuggestionSettingBean();
        if (settingBean != null) {
            List<EventSetting> eventSettings = settingBean.getEventSettings();
            if (eventSettings != null) {
                for (EventSetting setting : eventSettings) {
                    // Only the WEATHER_REMINDER entry drives this screen; other event types in the
                    // bean are skipped.
                    if ("WEATHER_REMINDER".equals(setting.getEventType())) {
                        MmkvSharedPrefs preferences = MmkvSharedPrefs.Companion.getDefaultInstance();
                        boolean resValue = preferences.getBoolean("key_ai_suggestion_push", true);
                        // Any nonzero server value counts as on; 0 is off.
                        boolean isOpenValue = setting.getSetting() != 0;
                        PermissionUtils.Companion permissionUtils = PermissionUtils.Companion;
                        String[] permissions = ServerConfig.Permission.LOCATION_PERMISSIONS;
                        boolean isGrant = permissionUtils.isGranted(Arrays.copyOf(permissions, permissions.length));
                        this.updateItemLayout(isGrant);
                        // The stored state is on only if the server says on and location is
                        // granted; for example setting 1 without permission stores false and
                        // leaves the switch off.
                        preferences.put("key_ai_suggestion_weather", isOpenValue && isGrant);
                        Switch switchView = this.weatherSwitch;
                        // With the master push preference on, the switch reflects the server value
                        // and permission at full opacity. With it off, the switch is forced off
                        // and both views are dimmed to 0.26 alpha.
                        if (resValue) {
                            if (switchView != null) {
                                switchView.setChecked(isOpenValue && isGrant);
                            }
                            TextView title = this.weatherTitle;
                            if (title != null) {
                                title.setAlpha(1.0F);
                            }
                            Switch current = this.weatherSwitch;
                            if (current != null) {
                                current.setAlpha(1.0F);
                            }
                        } else {
                            if (switchView != null) {
                                switchView.setChecked(false);
                            }
                            Switch current = this.weatherSwitch;
                            if (current != null) {
                                current.setAlpha(0.26F);
                            }
                            TextView title = this.weatherTitle;
                            if (title != null) {
                                title.setAlpha(0.26F);
                            }
                        }

                        if (!isGrant) {
                            // Runs RefreshLocationDeniedTask on the IO pool whenever location is
                            // not granted.
                            ThreadPoolManager.getInstance().executeOnIOPool((Runnable) RefreshLocationDeniedTask.INSTANCE);
                        }

                        Switch current = this.weatherSwitch;
                        if (current != null) {
                            // The switch is disabled while the master push preference is off, so
                            // it cannot be toggled then.
                            current.setEnabled(resValue);
                        }

                        if (activity != null) {
                            RelativeLayout banner = (RelativeLayout) activity.findViewById(com.xiaomi.xiaoailite.R.id.layout_banner_weather);
                            if (banner != null) {
                                // Background and icon are replaced only when the bean supplies
                                // non-empty strings; otherwise the layout defaults stay.
                                if (!TextUtils.isEmpty((CharSequence) setting.getBackground())) {
                                    AiSuggestionManager.INSTANCE.setBanner(activity, setting.getBackground(), (View) banner);
                                }
                                ImageView iconView = (ImageView) banner.findViewById(com.xiaomi.xiaoailite.R.id.iv_banner_icon);
                                if (iconView != null) {
                                    if (!TextUtils.isEmpty((CharSequence) setting.getIcon())) {
                                        AiSuggestionManager.INSTANCE.setIcon(activity, setting.getIcon(), iconView);
                                    }
                                    AppLogger.d("WeatherSettingFragment", "bannerTitle: " + setting.getEventTypeCn()
                                            + "  bannerSummary: " + setting.getEventTypeTipsDetail());
                                    // banner title
                                    TextView titleView = (TextView) banner.findViewById(2131297438);
                                    if (titleView != null) {
                                        if (!TextUtils.isEmpty((CharSequence) setting.getEventTypeCn())) {
                                            titleView.setText((CharSequence) setting.getEventTypeCn());
                                            AppLogger.d("WeatherSettingFragment", "bannerTitle.text: " + titleView.getText());
                                        }
                                        // banner summary
                                        TextView summaryView = (TextView) banner.findViewById(2131297437);
                                        if (summaryView != null) {
                                            if (!TextUtils.isEmpty((CharSequence) setting.getEventTypeTipsDetail())) {
                                                summaryView.setText((CharSequence) setting.getEventTypeTipsDetail());
                                                AppLogger.d("WeatherSettingFragment", "bannerSummary.text: " + summaryView.getText());
                                            }
                                            // The loop goes on to later bean entries only when the
                                            // summary view exists. A missing activity, banner,
                                            // icon, title or summary view ends the method at one
                                            // of the returns below.
                                            continue;
                                        }
                                        return;
                                    }
                                }
                                return;
                            }
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Switches the row between two constraint layouts: title alone and centred, or title with the
     * permission hint under it. TOP 3, BOTTOM 4, START 6 and END 7 are ConstraintSet sides, 0 as a
     * target is the parent, and -2 is WRAP_CONTENT.
     */
    private final void updateItemLayout(boolean hasLocationPermission) {
        if (this.weatherSubTitle != null) {
            ConstraintLayout it = this.weatherLayout;
            if (it != null) {
                ConstraintSet set = new ConstraintSet();
                // Cloning keeps every current constraint, so only the sides changed below differ
                // when the set is applied.
                set.clone(this.weatherLayout);
                if (hasLocationPermission) {
                    // Removing is done only if the hint is attached; otherwise the cloned set is
                    // applied unchanged.
                    if (it.indexOfChild((View) this.weatherSubTitle) > -1) {
                        set.clear(com.xiaomi.xiaoailite.data.R.id.tv_subtitle);
                        it.removeView((View) this.weatherSubTitle);
                        set.constrainHeight(com.xiaomi.bluetoothwidget.R.id.tv_title, SizeUtils.dp2px(53.3F));
                        // Pinning the title's top and bottom to the parent's top and bottom, with
                        // a fixed 53.3dp height, centres it vertically once the hint is gone.
                        set.connect(com.xiaomi.bluetoothwidget.R.id.tv_title, 3, 0, 3, 0);
                        set.connect(com.xiaomi.bluetoothwidget.R.id.tv_title, 4, 0, 4, 0);
                    }
                } else {
                    if (it.indexOfChild((View) this.weatherSubTitle) > -1) {
                        // The hint is already shown, so nothing is rebuilt or animated.
                        return;
                    }

                    // show the permission hint below the title
                    set.clear(com.xiaomi.bluetoothwidget.R.id.tv_title, 3);
                    set.clear(com.xiaomi.bluetoothwidget.R.id.tv_title, 4);
                    // Width 0 is MATCH_CONSTRAINT, so the hint fills the space between its start
                    // and end constraints.
                    set.constrainWidth(com.xiaomi.xiaoailite.data.R.id.tv_subtitle, 0);
                    set.constrainHeight(com.xiaomi.xiaoailite.data.R.id.tv_subtitle, -2);
                    set.constrainHeight(com.xiaomi.bluetoothwidget.R.id.tv_title, -2);
                    // Title sits 15dp below the parent top, and the hint sits 2dp below the title,
                    // starts 23.3dp after the title start, ends with the title and keeps 12dp
                    // above the parent bottom.
                    set.connect(com.xiaomi.bluetoothwidget.R.id.tv_title, 3, 0, 3, SizeUtils.dp2px(15.0F));
                    set.connect(com.xiaomi.xiaoailite.data.R.id.tv_subtitle, 3,
                            com.xiaomi.bluetoothwidget.R.id.tv_title, 4, SizeUtils.dp2px(2.0F));
                    set.connect(com.xiaomi.xiaoailite.data.R.id.tv_subtitle, 6,
                            com.xiaomi.bluetoothwidget.R.id.tv_title, 6, SizeUtils.dp2px(23.3F));
                    set.connect(com.xiaomi.xiaoailite.data.R.id.tv_subtitle, 7,
                            com.xiaomi.bluetoothwidget.R.id.tv_title, 7, 0);
                    set.connect(com.xiaomi.xiaoailite.data.R.id.tv_subtitle, 4, 0, 4, SizeUtils.dp2px(12.0F));
                    // The view is added before applyTo so the set's constraints for its id take
                    // effect on it.
                    it.addView((View) this.weatherSubTitle);
                }

                // Starting the transition before applying the set animates the move between the
                // two layouts.
                TransitionManager.beginDelayedTransition((ViewGroup) it);
                set.applyTo(it);
            }
        }
    }

    /**
     * Sends the setting number to WeatherSettingSyncTask on the IO pool and stores the switch
     * state locally; the local write does not wait for the sync task.
     */
    private final void saveSwitchState(int settingValue, MmkvSharedPrefs spUtils, boolean isChecked) {
        ThreadPoolManager.getInstance().executeOnIOPool((Runnable) new WeatherSettingSyncTask(settingValue));
        spUtils.put("key_ai_suggestion_weather", isChecked);
    }

    private final ArrayMap<Boolean, Integer> getValueMap() {
        return (ArrayMap<Boolean, Integer>) this.valueMap$delegate.getValue();
    }

    private final void release() {
        this.setAutoSubscription((AutoSubscription) null);
        this.weatherTitle = (TextView) null;
        this.weatherSwitch = (Switch) null;
        // Empties the lazily built map rather than dropping it, so a later getValueMap returns an
        // empty map and lookups fall back to 1.
        this.getValueMap().clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any location-permission dialog still held by DialogManager before the
        // reference is dropped.
        PermissionsDeniedForeverController it = this.controller;
        if (it != null) {
            DialogManager.getInstance().askForDismiss((ActivityDialogController) it);
        }

        this.controller = (PermissionsDeniedForeverController) null;
        this.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache drops references to views of the destroyed view tree, so they are not
        // returned after the view is recreated.
        this._$_clearFindViewByIdCache();
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap cache = this._$_findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public View _$_findCachedViewById(int id) {
        // Returns a view for the id from the cache, or finds it in the current root view and
        // caches the result.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View cached = (View) this._$_findViewCache.get(id);
        if (cached == null) {
            View root = this.getView();
            if (root == null) {
                // Before the view exists, or after it is destroyed, null is returned and nothing
                // is cached.
                return null;
            }

            cached = root.findViewById(id);
            // A null result is stored too, but the null check above makes the next call search
            // again.
            this._$_findViewCache.put(id, cached);
        }

        return cached;
    }

    @Override
    public void onResume() {
        // Permission can change while the fragment is in the background, so the hint is updated on
        // every resume.
        super.onResume();
        PermissionUtils.Companion permissionUtils = PermissionUtils.Companion;
        String[] permissions = ServerConfig.Permission.LOCATION_PERMISSIONS;
        boolean isGrant = permissionUtils.isGranted(Arrays.copyOf(permissions, permissions.length));
        this.updateItemLayout(isGrant);
        if (!isGrant) {
            // Runs ResumeLocationDeniedTask on the IO pool whenever location is still not granted
            // on resume.
            ThreadPoolManager.getInstance().executeOnIOPool((Runnable) ResumeLocationDeniedTask.INSTANCE);
        }
    }

    /**
     * Has no members besides its constructors; the public one takes a DefaultConstructorMarker and
     * only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
