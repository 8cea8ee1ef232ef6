/*
 * Shows and edits the IOT reminder part of the AI suggestion settings: a top switch and three
 * sub-switches for air quality, temperature and humidity. initView binds the switches and fills
 * them from MmkvSharedPrefs keys. It then attaches click listeners and passes a callback that
 * reruns updateSettingBean to setUpdateSettingBeanTask. updateSettingBean copies the banner
 * content, row texts and server values from AiSuggestionManager's setting bean into the views, and
 * writes the sub-values back into the prefs. A click first checks the master push pref, the
 * network and the login. It then sends the new value through updateSettingFormNetwork on the IO
 * pool and mirrors it into the prefs and the in-memory bean.
 */
package com.xiaomi.xiaoailite.presenter.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.push.manager.AiSuggestionManager;
import com.xiaomi.xiaoailite.application.push.model.AISuggestionSettingBean;
import com.xiaomi.xiaoailite.application.push.model.EventSetting;
import com.xiaomi.xiaoailite.application.push.model.SubSetting;
import com.xiaomi.xiaoailite.domain.usecase.account.AccountUseCase;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.ToastUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class IOTSettingFragment extends BaseSettingFragment {
    public static final String TAG = "IOTSettingFragment";
    /**
     * Event type of the EventSetting this fragment reads and writes. The three SUB_ constants
     * below match the SubSetting event types inside it.
     */
    private static final String EVENT_TYPE_IOT_REMINDER = "IOT_REMINDER";
    private static final String SUB_EVENT_TYPE_IOT_AIR_QUALITY = "SUB_IOT_AIR_QUALITY";
    private static final String SUB_EVENT_TYPE_IOT_TEMPERATURE = "SUB_IOT_TEMPERATURE";
    private static final String SUB_EVENT_TYPE_IOT_HUMIDITY = "SUB_IOT_HUMIDITY";
    public static final Companion Companion = new Companion(null);
    /**
     * Title of the top row. disableSubSwitch dims it to 0.26 alpha together with the top switch,
     * and updateSettingBean restores it to 1.0 when master push is on.
     */
    private TextView iotMainSettingTitle;
    /**
     * Top switch for the whole IOT reminder. Its checked state decides whether a sub-switch tap is
     * sent at all.
     */
    private Switch iotSwitch;
    /**
     * Each sub-switch is the switch_setting view inside its own row layout. The helpers below
     * check, enable and dim all three together.
     */
    private Switch iotAirQualitySwitch;
    private Switch iotTemperatureSwitch;
    private Switch iotHumiditySwitch;
    /**
     * Set at the end of initView and cleared in release. updateSettingBean finds the banner and
     * the rows through it, so while it is null those views are left untouched.
     */
    private View rootView;
    /**
     * Id-to-view cache behind _$_findCachedViewById. It is created on the first lookup and emptied
     * in onDestroyView, so views of a destroyed layout are not handed out again.
     */
    private HashMap viewCache;

    /**
     * Fills the IOT_REMINDER event of the current bean into the screen: banner, row texts, and one
     * pref per known sub-type. It then sets the switch states according to the master push pref,
     * and lastly disables the section when the user is not logged in.
     */
    @Override
    protected void updateSettingBean() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            MmkvSharedPrefs prefs = MmkvSharedPrefs.Companion.getDefaultInstance();
            // Stops once the host activity is finishing or destroyed, because the steps below pass
            // it to setBanner and setIcon and change its views.
            if (!ActivityUtils.isActivityAlive(activity)) {
                return;
            }
            AISuggestionSettingBean aiSuggestionSettingBean = AiSuggestionManager.instance
                    .getAiSuggestionSettingBean();
            if (aiSuggestionSettingBean != null) {
                List<EventSetting> eventSettings = aiSuggestionSettingBean.getEventSettings();
                if (eventSettings != null) {
                    for (EventSetting settingItem : eventSettings) {
                        String eventType = settingItem.getEventType();
                        if (Intrinsics.areEqual(eventType, EVENT_TYPE_IOT_REMINDER)) {
                            // The banner is found through rootView. Before initView has stored it,
                            // the banner, icon and title views stay null and only setBanner and
                            // setIcon receive a null view.
                            View rootView = this.rootView;
                            RelativeLayout banner = null;
                            //获取背景的View
                            if (rootView != null) {
                                banner = (RelativeLayout) rootView.findViewById(R.id.layout_iot_banner);
                            }
                            AiSuggestionManager.instance.setBanner(activity, settingItem.getBackground(),
                                    banner);
                            ImageView icon = banner == null ? null : (ImageView) banner
                                    .findViewById(R.id.iv_banner_icon);
                            AiSuggestionManager.instance.setIcon(activity, settingItem.getIcon(), icon);
                            TextView tvTitle = banner == null ? null : (TextView) banner
                                    .findViewById(R.id.tv_banner_title);
                            if (tvTitle != null) {
                                tvTitle.setText(settingItem.getEventTypeCn());
                            }
                            TextView textView = banner == null ? null : (TextView) banner
                                    .findViewById(R.id.tv_banner_subtitle);
                            if (textView != null) {
                                textView.setText(settingItem.getEventTypeTipsDetail());
                            }
                            List<SubSetting> subSettings = settingItem.getSubSettings();

                            if (subSettings != null) {
                                // Starts from the stored values, with true as the default, so a
                                // sub-type the server leaves out keeps its last known state when
                                // the sub-switches are restored below.
                                boolean history_air_quality_value = prefs
                                        .getBoolean("key_ai_suggestion_iot_air_quality", true);
                                boolean history_temperature_value = prefs
                                        .getBoolean("key_ai_suggestion_iot_temperature", true);
                                boolean history_humidity_value = prefs
                                        .getBoolean("key_ai_suggestion_iot_humidity", true);
                                for (SubSetting subItem : subSettings) {
                                    String eventTypeCn = subItem.getEventType();
                                    // Each known sub-type shows its row and turns the server
                                    // setting into a boolean: 0 gives false, and any other value
                                    // gives true. For example, getSetting() returning 2 stores
                                    // true. The pref is written so that initView and
                                    // restoreViewsChecked later see the server state. Unknown
                                    // sub-types are ignored.
                                    switch (eventTypeCn) {
                                        case SUB_EVENT_TYPE_IOT_AIR_QUALITY:
                                            updateSubSettingItem(IOTSettingFragment.this.rootView, subItem,
                                                    R.id.layout_iot_air_quality);
                                            history_air_quality_value = subItem.getSetting() != 0;
                                            prefs.put("key_ai_suggestion_iot_air_quality", history_air_quality_value);
                                            break;
                                        case SUB_EVENT_TYPE_IOT_TEMPERATURE:
                                            updateSubSettingItem(IOTSettingFragment.this.rootView, subItem,
                                                    R.id.layout_iot_temperature);
                                            history_temperature_value = subItem.getSetting() != 0;
                                            prefs.put("key_ai_suggestion_iot_temperature", history_temperature_value);
                                            break;
                                        case SUB_EVENT_TYPE_IOT_HUMIDITY:
                                            updateSubSettingItem(IOTSettingFragment.this.rootView, subItem,
                                                    R.id.layout_iot_humidity);
                                            history_humidity_value = subItem.getSetting() != 0;
                                            prefs.put("key_ai_suggestion_iot_humidity", history_humidity_value);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                //更新子项的背景和switch显示
                                boolean pushOpen = prefs.getBoolean("key_ai_suggestion_push");
                                if (pushOpen) {
                                    if (iotSwitch != null) {
                                        iotSwitch.setChecked(settingItem.getSetting() != 0);
                                    }
                                    if (iotMainSettingTitle != null) {
                                        iotMainSettingTitle.setAlpha(1.0F);
                                    }
                                    if (iotSwitch != null) {
                                        iotSwitch.setAlpha(1.0F);
                                    }
                                    // The value is read back from the switch, so a missing top
                                    // switch counts as checked.
                                    boolean switchChecked =
                                            iotSwitch != null ? iotSwitch.isChecked() : true;
                                    setViewsAlpha(switchChecked);
                                    // With the top switch off, the sub-switches are shown
                                    // unchecked but their prefs are kept, which lets a later
                                    // top-switch tap restore them.
                                    if (!switchChecked) {
                                        setSwitchUnchecked();
                                    } else {
                                        if (iotAirQualitySwitch != null) {
                                            iotAirQualitySwitch.setChecked(history_air_quality_value);
                                        }
                                        if (iotTemperatureSwitch != null) {
                                            iotTemperatureSwitch.setChecked(history_temperature_value);
                                        }
                                        if (iotHumiditySwitch != null) {
                                            iotHumiditySwitch.setChecked(history_humidity_value);
                                        }
                                    }
                                    // The sub-switches are clickable only while the top switch is
                                    // on.
                                    setSwitchEnable(switchChecked);
                                } else {
                                    disableSubSwitch();
                                }
                                // The top switch itself is clickable only while master push is on.
                                if (iotSwitch != null) {
                                    iotSwitch.setEnabled(pushOpen);
                                }
                            } else {
                                return;
                            }
                        }
                    }
                    // The login check comes after the event loop. For a logged-out user it
                    // overrides the states set above and shows the section disabled and unchecked.
                    VAApplication app = VAApplication.getInstance();
                    boolean login = app.isLogin();
                    if (!login) {
                        disableSubSwitch();
                    }
                }
            }
        }
    }

    /**
     * Makes one sub-item row visible and fills its title and subtitle from the SubSetting. Nothing
     * happens if root is null or the row id is not found in it.
     */
    private void updateSubSettingItem(View root, SubSetting subItem, int subViewId) {
        if (root != null) {
            ConstraintLayout layout = root.findViewById(subViewId);
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
                // Each row must contain tv_title and tv_subtitle, because they are used without a
                // null check.
                TextView title = layout.findViewById(R.id.tv_title);
                title.setText(subItem.getEventTypeCn());
                TextView subTitle = layout.findViewById(R.id.tv_subtitle);
                subTitle.setText(subItem.getEventTypeTips());
            }
        }
    }

    /**
     * Writes value into each SubSetting of the IOT_REMINDER event whose type equals subEventType.
     * The cached bean then matches what was just sent, without fetching it again. handleClick
     * calls this on the IO pool.
     */
    private void updateRealSetting(final int value, String subEventType) {
        AISuggestionSettingBean aiSuggestionSettingBean = AiSuggestionManager.instance
                .getAiSuggestionSettingBean();
        if (aiSuggestionSettingBean != null) {
            List<EventSetting> eventSettings = aiSuggestionSettingBean.getEventSettings();
            if (eventSettings != null) {
                for (EventSetting settingItem : eventSettings) {
                    String eventType = settingItem.getEventType();
                    if (Intrinsics.areEqual(eventType, EVENT_TYPE_IOT_REMINDER)) {
                        List<SubSetting> subSettings = settingItem.getSubSettings();
                        if (subSettings != null) {
                            for (SubSetting subItem : subSettings) {
                                String subEventTypeCn = subItem.getEventType();
                                if (Intrinsics.areEqual(subEventTypeCn, subEventType)) {
                                    subItem.setSetting(value);
                                }
                            }
                        } else {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds the views of the inflated layout and sets each switch from its pref only when that key
     * exists, so the layout's default state stays otherwise. Then it wires the click handlers. The
     * layout_iot row and the three sub-rows must exist, because their lookups are not
     * null-checked. rootView and the update task are set last.
     */
    @Override
    protected void initView(final View view, final Activity activity) {
        Resources resources = activity.getResources();
        // Each row holds its own tv_title and switch_setting, so those ids are looked up inside
        // the row rather than in the whole view.
        ConstraintLayout layout = view.findViewById(R.id.layout_iot);
        iotMainSettingTitle = layout.findViewById(R.id.tv_title);
        if (iotMainSettingTitle != null) {
            iotMainSettingTitle
                    .setText(resources.getText(R.string.txt_ai_suggestion_setting_weather_open));
        }
        iotSwitch = layout.findViewById(R.id.switch_setting);
        final ConstraintLayout layoutIotAirQuality = view.findViewById(R.id.layout_iot_air_quality);
        final ConstraintLayout layoutIotTemperature = view.findViewById(R.id.layout_iot_temperature);
        final ConstraintLayout layoutIotHumidity = view.findViewById(R.id.layout_iot_humidity);
        MmkvSharedPrefs prefs = MmkvSharedPrefs.Companion.getDefaultInstance();
        // contains is checked first, so a key that was never saved leaves the switch as inflated
        // instead of overwriting it.
        if (prefs.contains("key_ai_suggestion_iot")) {
            if (iotSwitch != null) {
                iotSwitch.setChecked(
                        prefs.getBoolean("key_ai_suggestion_iot"));
            }
        }
        iotAirQualitySwitch = layoutIotAirQuality.findViewById(R.id.switch_setting);
        if (prefs.contains("key_ai_suggestion_iot_air_quality")) {
            if (iotAirQualitySwitch != null) {
                iotAirQualitySwitch.setChecked(
                        prefs.getBoolean("key_ai_suggestion_iot_air_quality"));
            }
        }
        iotTemperatureSwitch = layoutIotTemperature.findViewById(R.id.switch_setting);
        if (prefs.contains("key_ai_suggestion_iot_temperature")) {
            if (iotTemperatureSwitch != null) {
                iotTemperatureSwitch.setChecked(
                        prefs.getBoolean("key_ai_suggestion_iot_temperature"));
            }
        }
        iotHumiditySwitch = layoutIotHumidity.findViewById(R.id.switch_setting);
        if (prefs.contains("key_ai_suggestion_iot_humidity")) {
            if (iotHumiditySwitch != null) {
                iotHumiditySwitch.setChecked(
                        prefs.getBoolean("key_ai_suggestion_iot_humidity"));
            }
        }
        VAApplication vaApp = VAApplication.getInstance();
        // Kept for the top-switch listener, which starts login when a logged-out user taps it.
        final AccountUseCase accountUseCase = vaApp.getAccountUserCase();

        if (iotSwitch != null) {
            // A Switch toggles itself before its click listener runs, so isChecked below is the
            // new state. Each rejected case flips it back with setChecked(!isChecked). The checks
            // run in this order: master push, then network, then login.
            iotSwitch.setOnClickListener(new View.OnClickListener() {

                /**
                 * Called when a view has been clicked.
                 *
                 * @param v The view that was clicked.
                 */
                @Override
                public final void onClick(View v) {
                    VAApplication app = VAApplication.getInstance();
                    boolean login = app.isLogin();
                    boolean pushOpen = prefs
                            .getBoolean("key_ai_suggestion_push");
                    boolean isChecked =
                            iotSwitch != null ? iotSwitch.isChecked() : true;
                    if (pushOpen) {
                        NetworkManager netManager = NetworkManager.getInstance();
                        if (netManager.isNetworkAvailable()) {
                            if (login) {
                                if (isChecked) {
                                    // Turning the top switch on restores each sub-switch from its
                                    // pref. Turning it off unchecks them but leaves the prefs as
                                    // they are.
                                    setViewsAlpha(true);
                                    restoreViewsChecked();
                                } else {
                                    setViewsAlpha(false);
                                    setSwitchUnchecked();
                                }
                                setSwitchEnable(isChecked);

                                // Turns the boolean state into the server value through the lazily
                                // built map. When the map has no entry for the state, 1 is sent.
                                int replyValue = getValueMap().get(isChecked) == null ? 1
                                        : getValueMap().get(isChecked);
                                // The network call runs on the IO pool. The pref and the bean
                                // below are updated at once, without waiting for that call.
                                ThreadPoolManager.getInstance().executeOnIOPool(
                                        new Runnable() {
                                            @Override
                                            public final void run() {
                                                AiSuggestionManager.instance
                                                        .updateSettingFormNetwork(
                                                                EVENT_TYPE_IOT_REMINDER,
                                                                replyValue);
                                            }
                                        });
                                prefs.put("key_ai_suggestion_iot", isChecked);
                                // Mirrors the value into the in-memory bean, so a later
                                // updateSettingBean shows the new top state.
                                AISuggestionSettingBean aiSuggestionSettingBean = AiSuggestionManager.instance
                                        .getAiSuggestionSettingBean();
                                if (aiSuggestionSettingBean != null) {
                                    List<EventSetting> eventSettings = aiSuggestionSettingBean
                                            .getEventSettings();
                                    if (eventSettings != null) {
                                        for (EventSetting settingItem : eventSettings) {
                                            String eventType = settingItem.getEventType();
                                            if (Intrinsics.areEqual(eventType, EVENT_TYPE_IOT_REMINDER)) {
                                                settingItem.setSetting(replyValue);
                                            }
                                        }
                                    }
                                }

                            } else {
                                // Not logged in: the tap is undone and login is started, and
                                // nothing is sent or stored.
                                if (iotSwitch != null) {
                                    iotSwitch.setChecked(!isChecked);
                                }
                                if (accountUseCase != null) {
                                    accountUseCase.login(activity);
                                }
                                return;
                            }
                        } else {
                            // No network: the tap is undone and a toast is shown, but the
                            // sub-switches keep their enabled state.
                            if (iotSwitch != null) {
                                iotSwitch.setChecked(!isChecked);
                            }
                            ToastUtils.showLong(R.string.toast_ai_suggestion_setting_no_network);
                        }
                    } else {
                        // Master push is off: the tap is undone, the user is asked to turn on the
                        // master switch, and the sub-switches stay disabled.
                        if (iotSwitch != null) {
                            iotSwitch.setChecked(!isChecked);
                        }
                        ToastUtils.showLong(R.string.toast_ai_suggestion_setting_open_master_switch);
                        setSwitchEnable(false);
                    }
                }
            });
        }

        if (iotAirQualitySwitch != null) {
            iotAirQualitySwitch.setOnClickListener(new View.OnClickListener() {

                /**
                 * Called when a view has been clicked.
                 *
                 * @param v The view that was clicked.
                 */
                @Override
                public final void onClick(View v) {
                    // All three sub-switches share handleClick. Only the pref key and the sub
                    // event type differ.
                    handleClick(iotAirQualitySwitch,
                            "key_ai_suggestion_iot_air_quality",
                            SUB_EVENT_TYPE_IOT_AIR_QUALITY);
                }
            });
        }
        if (iotTemperatureSwitch != null) {
            iotTemperatureSwitch.setOnClickListener(new View.OnClickListener() {

                /**
                 * Called when a view has been clicked.
                 *
                 * @param v The view that was clicked.
                 */
                @Override
                public final void onClick(View v) {
                    handleClick(iotTemperatureSwitch,
                            "key_ai_suggestion_iot_temperature", SUB_EVENT_TYPE_IOT_TEMPERATURE);
                }
            });
        }
        if (iotHumiditySwitch != null) {
            iotHumiditySwitch.setOnClickListener(new View.OnClickListener() {

                /**
                 * Called when a view has been clicked.
                 *
                 * @param v The view that was clicked.
                 */
                @Override
                public final void onClick(View v) {
                    handleClick(iotHumiditySwitch,
                            "key_ai_suggestion_iot_humidity", SUB_EVENT_TYPE_IOT_HUMIDITY);
                }
            });
        }
        // Stored after the listeners are attached. The callback passed next reruns
        // updateSettingBean, which needs rootView to find the banner and the rows.
        this.rootView = view;
        setUpdateSettingBeanTask(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                updateSettingBean();
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Handles a sub-switch tap after the switch has toggled. If master push and the top switch are
     * both on, it sends the new state on the IO pool and then records it in the bean and the pref.
     * Otherwise it flips the switch back and shows a toast naming the switch that must be turned
     * on.
     */
    private void handleClick(final Switch switchBtn, final String settingKey,
            final String subEventTypeCn) {
        final MmkvSharedPrefs prefs = MmkvSharedPrefs.Companion
                .getDefaultInstance();
        boolean pushOpen = prefs
                .getBoolean("key_ai_suggestion_push");
        boolean superSwitch =
                iotSwitch != null ? iotSwitch.isChecked() : true;
        boolean itemSwitch =
                switchBtn != null ? switchBtn.isChecked() : true;
        if (pushOpen) {
            if (superSwitch) {
                // Captured on the UI thread, so the background task sends the state the user chose
                // even if the switch changes before the task runs.
                final boolean itemChecked = itemSwitch;
                ThreadPoolManager.getInstance().executeOnIOPool(
                        new Runnable() {
                            @Override
                            public final void run() {
                                NetworkManager netManager = NetworkManager.getInstance();
                                // Network availability is checked on the IO thread, just before
                                // the send.
                                if (netManager.isNetworkAvailable()) {
                                    int replyValue = getValueMap().get(itemChecked) == null ?
                                            1 : getValueMap().get(itemChecked);
                                    AiSuggestionManager.instance
                                            .updateSettingFormNetwork(subEventTypeCn,
                                                    replyValue);
                                    // The bean and the pref are updated only after
                                    // updateSettingFormNetwork returns, and still on the IO
                                    // thread.
                                    updateRealSetting(replyValue, subEventTypeCn);
                                    prefs.put(settingKey, itemChecked);
                                } else {
                                    // The revert must run on the UI thread. It re-reads the switch
                                    // and flips its current state rather than using itemChecked.
                                    ThreadUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            boolean itemOld = switchBtn != null ? switchBtn.isChecked() : true;
                                            if (switchBtn != null) {
                                                switchBtn.setChecked(!itemOld);
                                            }
                                            ToastUtils.showLong(
                                                    R.string.toast_ai_suggestion_setting_no_network);
                                        }
                                    });
                                }
                            }
                        });
            } else {
                // Top switch is off: the sub-switch tap is undone, and nothing is sent or stored.
                if (switchBtn != null) {
                    switchBtn.setChecked(!itemSwitch);
                }
                ToastUtils.showLong(R.string.toast_ai_suggestion_setting_open_top_switch);
            }
        } else {
            if (switchBtn != null) {
                switchBtn.setChecked(!itemSwitch);
            }
            ToastUtils.showLong(R.string.toast_ai_suggestion_setting_open_master_switch);
        }
    }

    /**
     * Makes the three rows fully opaque when true and sets them to 0.26 alpha when false, the same
     * dimmed value disableSubSwitch uses for the top row. The rows are found through the view
     * cache, so nothing changes while getView() returns null.
     */
    private void setViewsAlpha(boolean switchChecked) {
        if (switchChecked) {
            View viewInfo =
                    _$_findCachedViewById(R.id.layout_iot_air_quality);
            if (viewInfo != null) {
                viewInfo.setAlpha(1.0F);
            }
            viewInfo = _$_findCachedViewById(R.id.layout_iot_temperature);
            if (viewInfo != null) {
                viewInfo.setAlpha(1.0F);
            }
            viewInfo = _$_findCachedViewById(R.id.layout_iot_humidity);
            if (viewInfo != null) {
                viewInfo.setAlpha(1.0F);
            }
        } else {
            View viewInfo =
                    _$_findCachedViewById(R.id.layout_iot_air_quality);
            if (viewInfo != null) {
                viewInfo.setAlpha(0.26F);
            }
            viewInfo = _$_findCachedViewById(R.id.layout_iot_temperature);
            if (viewInfo != null) {
                viewInfo.setAlpha(0.26F);
            }
            viewInfo = _$_findCachedViewById(R.id.layout_iot_humidity);
            if (viewInfo != null) {
                viewInfo.setAlpha(0.26F);
            }
        }
    }

    /**
     * Changes only whether the sub-switches are clickable. Their checked state is left as it is.
     */
    private void setSwitchEnable(boolean enable) {
        if (iotAirQualitySwitch != null) {
            iotAirQualitySwitch.setEnabled(enable);
        }
        if (iotTemperatureSwitch != null) {
            iotTemperatureSwitch.setEnabled(enable);
        }
        if (iotHumiditySwitch != null) {
            iotHumiditySwitch.setEnabled(enable);
        }
    }

    /**
     * Returns the map built once by valueMap$delegate through BooleanArrayMapProvider. Every call
     * after the first returns that same instance.
     */
    private final ArrayMap<Boolean, Integer> getValueMap() {
        return (ArrayMap<Boolean, Integer>) valueMap$delegate.getValue();
    }

    /**
     * Drops the stored view references, passes null to setAutoSubscription and clears the map
     * returned by getValueMap. It runs from onDestroy.
     */
    private void release() {
        iotMainSettingTitle = null;
        rootView = null;
        setAutoSubscription(null);
        getValueMap().clear();
    }

    /**
     * Greys out the whole section. The top switch is unchecked and dimmed with its title, the rows
     * are dimmed, and the sub-switches are unchecked and disabled. The prefs are left alone, and
     * the top switch's enabled flag is set separately by its callers.
     */
    private void disableSubSwitch() {
        if (iotSwitch != null) {
            iotSwitch.setChecked(false);
        }
        if (iotSwitch != null) {
            iotSwitch.setAlpha(0.26F);
        }
        if (iotMainSettingTitle != null) {
            iotMainSettingTitle.setAlpha(0.26F);
        }
        setViewsAlpha(false);
        setSwitchUnchecked();
        setSwitchEnable(false);
    }

    /**
     * Changes only the on-screen checked state. The pref keys keep the user's choices, so
     * restoreViewsChecked can bring them back.
     */
    private void setSwitchUnchecked() {
        if (iotAirQualitySwitch != null) {
            iotAirQualitySwitch.setChecked(false);
        }
        if (iotTemperatureSwitch != null) {
            iotTemperatureSwitch.setChecked(false);
        }
        if (iotHumiditySwitch != null) {
            iotHumiditySwitch.setChecked(false);
        }
    }

    /**
     * Sets each sub-switch from its pref key, mirroring setSwitchUnchecked. The top-switch
     * listener calls it when the top switch is turned on.
     */
    private void restoreViewsChecked() {
        MmkvSharedPrefs prefs = MmkvSharedPrefs.Companion.getDefaultInstance();
        if (iotAirQualitySwitch != null) {
            iotAirQualitySwitch
                    .setChecked(prefs.getBoolean("key_ai_suggestion_iot_air_quality"));
        }
        if (iotTemperatureSwitch != null) {
            iotTemperatureSwitch
                    .setChecked(prefs.getBoolean("key_ai_suggestion_iot_temperature"));
        }
        if (iotHumiditySwitch != null) {
            iotHumiditySwitch
                    .setChecked(prefs.getBoolean("key_ai_suggestion_iot_humidity"));
        }
    }

    @Override
    public void onDestroy() {
        // release runs after the base class has handled destruction.
        super.onDestroy();
        release();
    }

    /**
     * Called when the view previously created by [.onCreateView] has
     * been detached from the fragment.  The next time the fragment needs to be displayed, a new
     * view will be created.  This is called
     * after [.onStop] and before [.onDestroy].  It is called
     * *regardless* of whether [.onCreateView] returned a
     * non-null view.  Internally it is called after the view's state has been saved but before it
     * has been removed from its parent.
     */
    @Override
    public void onDestroyView() {
        // Clears the cached views so that lookups after a new view is created find the new
        // instances.
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    // 开关状态与上报给服务端的设置值的对应关系
    private final Lazy valueMap$delegate = LazyKt.lazy(BooleanArrayMapProvider.INSTANCE);

    /**
     * companion object
     */
    public static final class Companion {
        /**
         * Holds no members. The static Companion field is built through the marker constructor
         * below.
         */
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        // Empties the cache but keeps the map, so the next lookup starts fresh without allocating
        // again.
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Looks id up in getView() and caches the result per id. With no fragment view it returns null
     * without caching. A view that is not found is stored as null and searched again on the next
     * call.
     */
    @Override
    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    {
        // Instance initializer: it runs after BaseSettingFragment's constructor and before this
        // class's constructor body. It sets the layout, the title and the bottom navigation flag
        // for this screen.
        setResLayout(R.layout.fragment_iot_setting_ai_suggestion);
        setTitleRes(R.string.txt_ai_suggestion_setting_title_iot);
        this.setVisibleBottomNavigationView(true);
    }
}
