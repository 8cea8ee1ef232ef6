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
import com.xiaomi.xiaoailite.application.extension.SwitchBinder;
import com.xiaomi.xiaoailite.application.push.account.AccountManager;
import com.xiaomi.xiaoailite.application.push.manager.AiSuggestionManager;
import com.xiaomi.xiaoailite.application.push.model.AISuggestionSettingBean;
import com.xiaomi.xiaoailite.application.push.model.EventSetting;
import com.xiaomi.xiaoailite.application.push.model.SubSetting;
import com.xiaomi.xiaoailite.application.push.subscription.AutoSubscription;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.ToastUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

@Metadata(bv = {1, 0, 3}, d1 = "\0P\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0010\u000b\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\r\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\0 -2\u00020\u0001:\u0001-B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0013\u001a\u00020\u0014H\u0002J\"\u0010\u0015\u001a\u00020\u00142\b\u0010\u0016\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0017\u001a\u00020\u00182\u0006\u0010\u0019\u001a\u00020\u0018H\u0002J\u0018\u0010\u001a\u001a\u00020\u00142\u0006\u0010\u001b\u001a\u00020\n2\u0006\u0010\u001c\u001a\u00020\u001dH\u0014J\b\u0010\u001e\u001a\u00020\u0014H\u0016J\b\u0010\u001f\u001a\u00020\u0014H\u0002J\b\u0010 \u001a\u00020\u0014H\u0002J\u0010\u0010!\u001a\u00020\u00142\u0006\u0010\"\u001a\u00020\rH\u0002J\b\u0010#\u001a\u00020\u0014H\u0002J\u0010\u0010$\u001a\u00020\u00142\u0006\u0010%\u001a\u00020\rH\u0002J\b\u0010&\u001a\u00020\u0014H\u0014J\u0018\u0010'\u001a\u00020\u00142\u0006\u0010(\u001a\u00020\u000e2\u0006\u0010\u0019\u001a\u00020\u0018H\u0002J\"\u0010)\u001a\u00020\u00142\b\u0010\t\u001a\u0004\u0018\u00010\n2\u0006\u0010*\u001a\u00020+2\u0006\u0010,\u001a\u00020\u000eH\u0002R\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0007\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\b\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\t\u001a\u0004\u0018\u00010\nX\u0082\u000e\u00a2\u0006\u0002\n\0R'\u0010\u000b\u001a\u000e\u0012\u0004\u0012\u00020\r\u0012\u0004\u0012\u00020\u000e0\f8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\u0011\u0010\u0012\u001a\u0004\b\u000f\u0010\u0010\u00a8\u0006.", d2 = {"Lcom/xiaomi/xiaoailite/presenter/fragment/FestivalSettingFragment;", "Lcom/xiaomi/xiaoailite/presenter/fragment/BaseSettingFragment;", "()V", "festivalHolidaySwitch", "Landroid/widget/Switch;", "festivalMainSettingTitle", "Landroid/widget/TextView;", "festivalSwitch", "festivalTogetherSwitch", "rootView", "Landroid/view/View;", "valueMap", "Landroid/util/ArrayMap;", "", "", "getValueMap", "()Landroid/util/ArrayMap;", "valueMap$delegate", "Lkotlin/Lazy;", "disableSubSwitch", "", "handleClick", "switch", "key", "", "eventType", "initView", "view", "activity", "Landroid/app/Activity;", "onDestroy", "release", "restoreViewsChecked", "setSwitchEnable", "enable", "setSwitchUnchecked", "setViewsAlpha", "isChecked", "updateRealSetting", "updateSettingBean", "it", "updateSubSettingItem", "subItem", "Lcom/xiaomi/xiaoailite/application/push/model/SubSetting;", "resId", "Companion", "app_upgradeRelease"}, k = 1, mv = {1, 4, 0})
public final class FestivalSettingFragment extends BaseSettingFragment {

    public static final String TAG = "FestivalSettingFragment";

    private static final String EVENT_TYPE_FESTIVAL_REMINDER = "FESTIVAL_REMINDER";

    private static final String SUB_EVENT_TYPE_FESTIVAL_TOGETHER = "SUB_FESTIVAL_TOGETHER";

    private static final String SUB_EVENT_TYPE_FESTIVAL_HOLIDAY = "SUB_FESTIVAL_HOLIDAY";

    public static final Companion Companion = new Companion(null);

    private HashMap<Integer, View> _$_findViewCache;

    private final Lazy<ArrayMap<Boolean, Integer>> valueMap$delegate = LazyKt.lazy(() -> AccountManager.Companion.getBooleanArrayMap());

    private View rootView;

    private Switch festivalSwitch;

    private TextView festivalMainSettingTitle;

    private Switch festivalTogetherSwitch;

    private Switch festivalHolidaySwitch;

    public FestivalSettingFragment() {
        this.setLayoutId(R.layout.fragment_festival_setting_ai_suggestion);
        this.setTitleId(R.string.txt_ai_suggestion_setting_main_title_festaval);
    }

    private final void updateSettingBean(int value, String eventType) {
        AISuggestionSettingBean settingBean = AiSuggestionManager.INSTANCE.getAiSuggestionSettingBean();
        if (settingBean != null) {
            List<EventSetting> eventSettings = settingBean.getEventSettings();
            if (eventSettings != null) {
                for (EventSetting eventSetting : eventSettings) {
                    if (Intrinsics.areEqual(eventSetting.getEventType(), EVENT_TYPE_FESTIVAL_REMINDER)) {
                        List<SubSetting> subSettings = eventSetting.getSubSettings();
                        if (subSettings == null) {
                            return;
                        }

                        for (SubSetting subSetting : subSettings) {
                            if (Intrinsics.areEqual(subSetting.getEventType(), eventType)) {
                                subSetting.setSetting(value);
                            }
                        }
                    }
                }
            }
        }
    }

    private final void updateSubSettingItem(View rootView, SubSetting subItem, int resId) {
        if (rootView != null) {
            ConstraintLayout itemLayout = (ConstraintLayout) rootView.findViewById(resId);
            if (itemLayout != null) {
                itemLayout.setVisibility(View.VISIBLE);
                TextView title = (TextView) itemLayout.findViewById(com.xiaomi.bluetoothwidget.R.id.tv_title);
                title.setText((CharSequence) subItem.getEventTypeCn());
                TextView subTitle = (TextView) itemLayout.findViewById(com.xiaomi.xiaoailite.data.R.id.tv_subtitle);
                subTitle.setText((CharSequence) subItem.getEventTypeTips());
            }
        }
    }

    private final void handleClick(final Switch itemSwitch, final String key, final String eventType) {
        final MmkvSharedPrefs preferences = MmkvSharedPrefs.Companion.getDefaultInstance();
        boolean pushEnabled = preferences.getBoolean("key_ai_suggestion_push");
        Switch mainSwitch = this.festivalSwitch;
        boolean mainChecked;
        if (mainSwitch != null) {
            mainChecked = mainSwitch.isChecked();
        } else {
            mainChecked = true;
        }

        boolean itemChecked;
        if (itemSwitch != null) {
            itemChecked = itemSwitch.isChecked();
        } else {
            itemChecked = true;
        }

        if (pushEnabled) {
            if (mainChecked) {
                final boolean checked = itemChecked;
                ThreadPoolManager.getInstance().executeOnIOPool(new Runnable() {

                    @Override
                    public final void run() {
                        NetworkManager networkManager = NetworkManager.getInstance();
                        if (networkManager.isNetworkAvailable()) {
                            // Falls back to the "open" value (1) when the map has no entry.
                            Integer mapped = FestivalSettingFragment.this.getValueMap().get(checked);
                            int settingValue;
                            if (mapped != null) {
                                settingValue = mapped;
                            } else {
                                settingValue = 1;
                            }

                            AiSuggestionManager.INSTANCE.updateSettingFormNetwork(eventType, settingValue);
                            FestivalSettingFragment.this.updateSettingBean(settingValue, eventType);
                            preferences.put(key, checked);
                        } else {
                            ThreadUtils.runOnUiThread((Runnable) (new Runnable() {

                                @Override
                                public final void run() {
                                    boolean current;
                                    if (itemSwitch != null) {
                                        current = itemSwitch.isChecked();
                                    } else {
                                        current = true;
                                    }

                                    if (itemSwitch != null) {
                                        itemSwitch.setChecked(!current);
                                    }

                                    ToastUtils.showLong(R.string.toast_ai_suggestion_setting_no_network);
                                }
                            }));
                        }

                    }
                });
            } else {
                if (itemSwitch != null) {
                    itemSwitch.setChecked(!itemChecked);
                }

                ToastUtils.showLong(R.string.toast_ai_suggestion_setting_open_top_switch);
            }
        } else {
            if (itemSwitch != null) {
                itemSwitch.setChecked(!itemChecked);
            }

            ToastUtils.showLong(R.string.toast_ai_suggestion_setting_open_master_switch);
        }

    }

    private final ArrayMap<Boolean, Integer> getValueMap() {
        return this.valueMap$delegate.getValue();
    }

    private final void setSwitchEnable(boolean enable) {
        Switch holidaySwitch = this.festivalHolidaySwitch;
        if (holidaySwitch != null) {
            holidaySwitch.setEnabled(enable);
        }

        Switch togetherSwitch = this.festivalTogetherSwitch;
        if (togetherSwitch != null) {
            togetherSwitch.setEnabled(enable);
        }

    }

    private final void setSwitchUnchecked() {
        Switch holidaySwitch = this.festivalHolidaySwitch;
        if (holidaySwitch != null) {
            holidaySwitch.setChecked(false);
        }

        Switch togetherSwitch = this.festivalTogetherSwitch;
        if (togetherSwitch != null) {
            togetherSwitch.setChecked(false);
        }

    }

    private final void release() {
        this.festivalMainSettingTitle = (TextView) null;
        this.rootView = (View) null;
        this.setAutoSubscription((AutoSubscription) null);
        this.getValueMap().clear();
    }

    private final void disableSubSwitch() {
        Switch mainSwitch = this.festivalSwitch;
        if (mainSwitch != null) {
            mainSwitch.setChecked(false);
        }

        mainSwitch = this.festivalSwitch;
        if (mainSwitch != null) {
            mainSwitch.setAlpha(0.26F);
        }

        TextView title = this.festivalMainSettingTitle;
        if (title != null) {
            title.setAlpha(0.26F);
        }

        this.setViewsAlpha(false);
        this.setSwitchUnchecked();
        this.setSwitchEnable(false);
    }

    private final void restoreViewsChecked() {
        MmkvSharedPrefs preferences = MmkvSharedPrefs.Companion.getDefaultInstance();
        Switch holidaySwitch = this.festivalHolidaySwitch;
        if (holidaySwitch != null) {
            holidaySwitch.setChecked(preferences.getBoolean("key_ai_suggestion_festival_holiday"));
        }

        Switch togetherSwitch = this.festivalTogetherSwitch;
        if (togetherSwitch != null) {
            togetherSwitch.setChecked(preferences.getBoolean("key_ai_suggestion_festival_together"));
        }

    }

    private final void setViewsAlpha(boolean isChecked) {
        View layout;
        if (isChecked) {
            layout = this._$_findCachedViewById(R.id.layout_festival_holiday);
            if (layout != null) {
                layout.setAlpha(1.0F);
            }

            layout = this._$_findCachedViewById(R.id.layout_festival_together);
            if (layout != null) {
                layout.setAlpha(1.0F);
            }

        } else {
            layout = this._$_findCachedViewById(R.id.layout_festival_holiday);
            if (layout != null) {
                layout.setAlpha(0.26F);
            }

            layout = this._$_findCachedViewById(R.id.layout_festival_together);
            if (layout != null) {
                layout.setAlpha(0.26F);
            }

        }

    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap<Integer, View> cache = this._$_findViewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap<>();
        }

        View view = this._$_findViewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected void updateRealSetting() {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            MmkvSharedPrefs preferences = MmkvSharedPrefs.Companion.getDefaultInstance();
            if (!ActivityUtils.isActivityAlive((Activity) activity)) {
                return;
            }

            AISuggestionSettingBean settingBean = AiSuggestionManager.INSTANCE.getAiSuggestionSettingBean();
            if (settingBean != null) {
                List<EventSetting> eventSettings = settingBean.getEventSettings();
                if (eventSettings != null) {
                    for (EventSetting eventSetting : eventSettings) {
                        if (!Intrinsics.areEqual(eventSetting.getEventType(), EVENT_TYPE_FESTIVAL_REMINDER)) {
                            continue;
                        }

                        View root = this.rootView;
                        RelativeLayout bannerLayout;
                        if (root != null) {
                            bannerLayout = (RelativeLayout) root.findViewById(R.id.layout_banner_festival);
                        } else {
                            bannerLayout = null;
                        }

                        AiSuggestionManager.INSTANCE.setBanner(activity, eventSetting.getBackground(), (View) bannerLayout);
                        ImageView bannerIcon;
                        if (bannerLayout != null) {
                            bannerIcon = (ImageView) bannerLayout.findViewById(R.id.iv_banner_icon);
                        } else {
                            bannerIcon = null;
                        }

                        AiSuggestionManager.INSTANCE.setIcon(activity, eventSetting.getIcon(), bannerIcon);
                        TextView bannerTitle;
                        if (bannerLayout != null) {
                            bannerTitle = (TextView) bannerLayout.findViewById(R.id.tv_banner_title);
                        } else {
                            bannerTitle = null;
                        }

                        if (bannerTitle != null) {
                            bannerTitle.setText((CharSequence) eventSetting.getEventTypeCn());
                        }

                        TextView bannerSubtitle;
                        if (bannerLayout != null) {
                            bannerSubtitle = (TextView) bannerLayout.findViewById(R.id.tv_banner_subtitle);
                        } else {
                            bannerSubtitle = null;
                        }

                        if (bannerSubtitle != null) {
                            bannerSubtitle.setText((CharSequence) eventSetting.getEventTypeTipsDetail());
                        }

                        List<SubSetting> subSettings = eventSetting.getSubSettings();
                        if (subSettings == null) {
                            return;
                        }

                        boolean holidayChecked = preferences.getBoolean("key_ai_suggestion_festival_holiday", true);
                        boolean togetherChecked = preferences.getBoolean("key_ai_suggestion_festival_together", true);
                        for (SubSetting subSetting : subSettings) {
                            String eventType = subSetting.getEventType();
                            switch (eventType) {
                                case SUB_EVENT_TYPE_FESTIVAL_TOGETHER: {
                                    this.updateSubSettingItem(this.rootView, subSetting, R.id.layout_festival_together);
                                    boolean checked = subSetting.getSetting() != 0;
                                    preferences.put("key_ai_suggestion_festival_together", checked);
                                    togetherChecked = checked;
                                    break;
                                }
                                case SUB_EVENT_TYPE_FESTIVAL_HOLIDAY: {
                                    this.updateSubSettingItem(this.rootView, subSetting, R.id.layout_festival_holiday);
                                    boolean checked = subSetting.getSetting() != 0;
                                    preferences.put("key_ai_suggestion_festival_holiday", checked);
                                    holidayChecked = checked;
                                    break;
                                }
                                default:
                                    break;
                            }
                        }

                        boolean pushEnabled = preferences.getBoolean("key_ai_suggestion_push");
                        if (pushEnabled) {
                            Switch mainSwitch = this.festivalSwitch;
                            if (mainSwitch != null) {
                                mainSwitch.setChecked(eventSetting.getSetting() != 0);
                            }

                            TextView title = this.festivalMainSettingTitle;
                            if (title != null) {
                                title.setAlpha(1.0F);
                            }

                            mainSwitch = this.festivalSwitch;
                            if (mainSwitch != null) {
                                mainSwitch.setAlpha(1.0F);
                            }

                            boolean mainChecked = true;
                            mainSwitch = this.festivalSwitch;
                            if (mainSwitch != null) {
                                mainChecked = mainSwitch.isChecked();
                            }

                            this.setViewsAlpha(mainChecked);
                            if (!mainChecked) {
                                this.setSwitchUnchecked();
                            } else {
                                Switch holidaySwitch = this.festivalHolidaySwitch;
                                if (holidaySwitch != null) {
                                    holidaySwitch.setChecked(holidayChecked);
                                }

                                Switch togetherSwitch = this.festivalTogetherSwitch;
                                if (togetherSwitch != null) {
                                    togetherSwitch.setChecked(togetherChecked);
                                }
                            }

                            this.setSwitchEnable(mainChecked);
                        } else {
                            this.disableSubSwitch();
                        }

                        Switch mainSwitch = this.festivalSwitch;
                        if (mainSwitch != null) {
                            mainSwitch.setEnabled(pushEnabled);
                        }
                    }
                }
            }
        }

    }

    @Override
    protected void initView(View view, Activity activity) {
        Resources resources = activity.getResources();
        ConstraintLayout festivalLayout = (ConstraintLayout) view.findViewById(R.id.layout_festival);
        TextView title = (TextView) festivalLayout.findViewById(com.xiaomi.bluetoothwidget.R.id.tv_title);
        this.festivalMainSettingTitle = title;
        if (title != null) {
            title.setText(resources.getText(R.string.txt_ai_suggestion_setting_weather_open));
        }

        this.festivalSwitch = (Switch) festivalLayout.findViewById(R.id.switch_setting);
        final MmkvSharedPrefs preferences = MmkvSharedPrefs.Companion.getDefaultInstance();
        Switch currentSwitch = this.festivalSwitch;
        if (currentSwitch != null) {
            currentSwitch.setChecked(preferences.getBoolean("key_ai_suggestion_festival"));
        }

        this.festivalTogetherSwitch = (Switch) ((ConstraintLayout) view.findViewById(R.id.layout_festival_together)).findViewById(R.id.switch_setting);
        if (preferences.contains("key_ai_suggestion_festival_together")) {
            currentSwitch = this.festivalTogetherSwitch;
            if (currentSwitch != null) {
                currentSwitch.setChecked(preferences.getBoolean("key_ai_suggestion_festival_together"));
            }
        }

        this.festivalHolidaySwitch = (Switch) ((ConstraintLayout) view.findViewById(R.id.layout_festival_holiday)).findViewById(R.id.switch_setting);
        if (preferences.contains("key_ai_suggestion_festival_holiday")) {
            currentSwitch = this.festivalHolidaySwitch;
            if (currentSwitch != null) {
                currentSwitch.setChecked(preferences.getBoolean("key_ai_suggestion_festival_holiday"));
            }
        }

        currentSwitch = this.festivalSwitch;
        if (currentSwitch != null) {
            SwitchBinder.setOnCheckedListener(currentSwitch, new Function1<Boolean, Unit>() {

                @Override
                public Unit invoke(Boolean isChecked) {
                    this.onCheckedChanged(isChecked);
                    return Unit.INSTANCE;
                }

                private void onCheckedChanged(boolean isChecked) {
                    if (preferences.getBoolean("key_ai_suggestion_push")) {
                        NetworkManager networkManager = NetworkManager.getInstance();
                        if (networkManager.isNetworkAvailable()) {
                            if (isChecked) {
                                FestivalSettingFragment.this.restoreViewsChecked();
                            } else {
                                FestivalSettingFragment.this.setSwitchUnchecked();
                            }

                            FestivalSettingFragment.this.setViewsAlpha(isChecked);
                            FestivalSettingFragment.this.setSwitchEnable(isChecked);
                            // Falls back to the "open" value (1) when the map has no entry.
                            Integer mapped = FestivalSettingFragment.this.getValueMap().get(isChecked);
                            final int settingValue;
                            if (mapped != null) {
                                settingValue = mapped;
                            } else {
                                settingValue = 1;
                            }

                            ThreadPoolManager.getInstance().executeOnIOPool((Runnable) () ->
                                    AiSuggestionManager.INSTANCE.updateSettingFormNetwork(EVENT_TYPE_FESTIVAL_REMINDER, settingValue));
                            preferences.put("key_ai_suggestion_festival", isChecked);
                            AISuggestionSettingBean settingBean = AiSuggestionManager.INSTANCE.getAiSuggestionSettingBean();
                            if (settingBean != null) {
                                List<EventSetting> eventSettings = settingBean.getEventSettings();
                                if (eventSettings != null) {
                                    for (EventSetting eventSetting : eventSettings) {
                                        if (Intrinsics.areEqual(eventSetting.getEventType(), EVENT_TYPE_FESTIVAL_REMINDER)) {
                                            eventSetting.setSetting(settingValue);
                                        }
                                    }
                                }
                            }
                        } else {
                            Switch mainSwitch = FestivalSettingFragment.this.festivalSwitch;
                            if (mainSwitch != null) {
                                mainSwitch.setChecked(!isChecked);
                            }

                            ToastUtils.showLong(R.string.toast_ai_suggestion_setting_no_network);
                        }
                    } else {
                        Switch mainSwitch = FestivalSettingFragment.this.festivalSwitch;
                        if (mainSwitch != null) {
                            mainSwitch.setChecked(!isChecked);
                        }

                        ToastUtils.showLong(R.string.toast_ai_suggestion_setting_open_master_switch);
                        FestivalSettingFragment.this.setSwitchEnable(false);
                    }

                }
            });
        }

        currentSwitch = this.festivalTogetherSwitch;
        if (currentSwitch != null) {
            currentSwitch.setOnClickListener((View.OnClickListener) (clicked ->
                    this.handleClick(this.festivalTogetherSwitch, "key_ai_suggestion_festival_together", SUB_EVENT_TYPE_FESTIVAL_TOGETHER)));
        }

        currentSwitch = this.festivalHolidaySwitch;
        if (currentSwitch != null) {
            currentSwitch.setOnClickListener((View.OnClickListener) (clicked ->
                    this.handleClick(this.festivalHolidaySwitch, "key_ai_suggestion_festival_holiday", SUB_EVENT_TYPE_FESTIVAL_HOLIDAY)));
        }

        this.rootView = view;
        this.setOnSettingChangedListener(() -> {
            this.updateRealSetting();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this._$_clearFindViewByIdCache();
    }

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0004\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\b", d2 = {"Lcom/xiaomi/xiaoailite/presenter/fragment/FestivalSettingFragment$Companion;", "", "()V", "EVENT_TYPE_FESTIVAL_REMINDER", "", "SUB_EVENT_TYPE_FESTIVAL_HOLIDAY", "SUB_EVENT_TYPE_FESTIVAL_TOGETHER", "TAG", "app_upgradeRelease"}, k = 1, mv = {1, 4, 0})
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
