package com.xiaomi.xiaoailite.presenter.fragment;

import android.app.Activity;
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
import com.xiaomi.xiaoailite.application.push.subscription.AutoSubscription;
import com.xiaomi.xiaoailite.application.push.manager.AiSuggestionManager;
import com.xiaomi.xiaoailite.application.push.model.AISuggestionSettingBean;
import com.xiaomi.xiaoailite.application.push.model.EventSetting;
import com.xiaomi.xiaoailite.application.push.model.SubSetting;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.ToastUtils;
import com.xiaomi.xiaoailite.widgets.wrapper.TextViewWrapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = "\0P\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\u0010\u000b\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0018\u0002\n\u0002\b\b\u0018\0 ,2\u00020\u0001:\u0001,B\u0005\u00a2\u0006\u0002\u0010\u0002J\"\u0010\u0013\u001a\u00020\u00142\b\u0010\u0015\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0016\u001a\u00020\u00172\u0006\u0010\u0018\u001a\u00020\u0017H\u0002J\u0018\u0010\u0019\u001a\u00020\u00142\u0006\u0010\u001a\u001a\u00020\b2\u0006\u0010\u001b\u001a\u00020\u001cH\u0014J\b\u0010\u001d\u001a\u00020\u0014H\u0016J\b\u0010\u001e\u001a\u00020\u0014H\u0002J\b\u0010\u001f\u001a\u00020\u0014H\u0002J\u0010\u0010 \u001a\u00020\u00142\u0006\u0010!\u001a\u00020\rH\u0002J\b\u0010\"\u001a\u00020\u0014H\u0002J\u0018\u0010#\u001a\u00020\u00142\u0006\u0010$\u001a\u00020%2\u0006\u0010&\u001a\u00020\u000eH\u0002J\u0010\u0010'\u001a\u00020\u00142\u0006\u0010(\u001a\u00020\rH\u0002J\b\u0010)\u001a\u00020\u0014H\u0014J\u0018\u0010*\u001a\u00020\u00142\u0006\u0010+\u001a\u00020\u000e2\u0006\u0010\u0018\u001a\u00020\u0017H\u0002R\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0007\u001a\u0004\u0018\u00010\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\t\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\n\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R'\u0010\u000b\u001a\u000e\u0012\u0004\u0012\u00020\r\u0012\u0004\u0012\u00020\u000e0\f8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\u0011\u0010\u0012\u001a\u0004\b\u000f\u0010\u0010\u00a8\u0006-", d2 = {"Lcom/xiaomi/xiaoailite/presenter/fragment/CourseSettingFragment;",
        "Lcom/xiaomi/xiaoailite/presenter/fragment/BaseSettingFragment;", "()V", "courseSwitch",
        "Landroid/widget/Switch;", "courseTitle", "Landroid/widget/TextView;", "rootView", "Landroid/view/View;",
        "todayCourseSwitch", "tomorrowCourseSwitch", "valueMap", "Landroid/util/ArrayMap;", "", "", "getValueMap",
        "()Landroid/util/ArrayMap;", "valueMap$delegate", "Lkotlin/Lazy;", "handleClick", "", "switch", "key", "",
        "eventType", "initView", "view", "activity", "Landroid/app/Activity;", "onDestroy", "release",
        "restoreViewsChecked", "setSwitchEnable", "enable", "setSwitchUnchecked", "setTitleAndSummary", "subItem",
        "Lcom/xiaomi/xiaoailite/application/push/model/SubSetting;", "resId", "setViewsAlpha", "isChecked",
        "updateRealSetting", "updateSettingBean", "it", "Companion", "app_upgradeRelease"}, k = 1, mv = {1, 4, 0})
public final class CourseSettingFragment extends BaseSettingFragment {
    public static final CourseSettingFragment.Companion Companion = new CourseSettingFragment.Companion((DefaultConstructorMarker)null);
    public static final String TAG = "CourseSettingFragment";
    private static final String EVENT_TYPE_COURSE_REMINDER = "COURSE_SCHEDULER_REMINDER";
    private static final String SUB_EVENT_TYPE_COURSE_TODAY_REMINDER = "SUB_COURSE_SCHEDULER_TODAY_REMINDER";
    private static final String SUB_EVENT_TYPE_COURSE_TOMORROW_REMINDER = "SUB_COURSE_SCHEDULER_TOMORROW_REMINDER";
    private View rootView;
    private TextView courseTitle;
    private Switch courseSwitch;
    private Switch tomorrowCourseSwitch;
    private Switch todayCourseSwitch;
    private HashMap _$_findViewCache;
    // maps a switch state to the setting value sent to the server
    private final Lazy valueMapDelegate$delegate = LazyKt.lazy((Function0)CourseSettingFragment$h.INSTANCE);
    
    private final void updateSettingBean(int value, String eventType) {
        AISuggestionSettingBean bean = AiSuggestionManager.INSTANCE.getAiSuggestionSettingBean();
        if (bean != null) {
            List settings = bean.getEventSettings();
            if (settings != null) {
                Iterator settingIterator = settings.iterator();

                while(true) {
                    EventSetting setting;
                    do {
                        if (!settingIterator.hasNext()) {
                            return;
                        }

                        setting = (EventSetting)settingIterator.next();
                    } while(!Intrinsics.areEqual(setting.getEventType(), "COURSE_SCHEDULER_REMINDER"));

                    List subSettings = setting.getSubSettings();
                    if (subSettings == null) {
                        break;
                    }

                    Iterator subIterator = subSettings.iterator();

                    while(subIterator.hasNext()) {
                        SubSetting subSetting = (SubSetting)subIterator.next();
                        if (Intrinsics.areEqual(subSetting.getEventType(), eventType)) {
                            subSetting.setSetting(value);
                        }
                    }
                }
            }
        }

    }
    
    private final void handleClick(final Switch itemSwitch, final String key, final String eventType) {
        final MmkvSharedPrefs appPreferences = MmkvSharedPrefs.Companion.getDefaultInstance();
        final boolean pushOpen = appPreferences.getBoolean("key_ai_suggestion_push");
        boolean courseOpen;
        Switch course = this.courseSwitch;
        if (course != null) {
            courseOpen = course.isChecked();
        } else {
            courseOpen = true;
        }

        final boolean itemChecked;
        if (itemSwitch != null) {
            itemChecked = itemSwitch.isChecked();
        } else {
            itemChecked = true;
        }

        int toastResId;
        if (pushOpen) {
            if (courseOpen) {
                final Integer valueChecked = (Integer)this.getValueMap().get(itemChecked);
                ThreadPoolManager.getInstance().executeOnIOPool((Runnable)(new Runnable() {
                    @Override
                    public final void run() {
                        NetworkManager magicNetworkManager = NetworkManager.getInstance();
                        Intrinsics.checkNotNullExpressionValue(magicNetworkManager, "NetworkManager.getInstance()");
                        if (magicNetworkManager.isNetworkAvailable()) {
                            Integer valueDefault = valueChecked;
                            int itemValue = valueDefault != null ? valueDefault : 1;
                            Intrinsics.checkNotNullExpressionValue(itemValue, "valueMap[itemChecked] ?: SWITCH_OPEN");
                            AiSuggestionManager.INSTANCE.updateSettingFormNetwork(eventType, itemValue);
                            CourseSettingFragment.this.updateSettingBean(itemValue, eventType);
                            appPreferences.put(key, itemChecked);
                        } else {
                            ThreadUtils.runOnUiThread((Runnable)(new Runnable() {
                                @Override
                                public final void run() {
                                    boolean itemState;
                                    Switch current = itemSwitch;
                                    if (current != null) {
                                        itemState = current.isChecked();
                                    } else {
                                        itemState = true;
                                    }

                                    Switch target = itemSwitch;
                                    if (target != null) {
                                        target.setChecked(!itemState);
                                    }

                                    ToastUtils.showLong(R.string.toast_ai_suggestion_setting_no_network);
                                }
                            }));
                        }

                    }
                }));
                return;
            }

            if (itemSwitch != null) {
                itemSwitch.setChecked(!itemChecked);
            }

            toastResId = R.string.toast_ai_suggestion_setting_open_top_switch;
        } else {
            if (itemSwitch != null) {
                itemSwitch.setChecked(!itemChecked);
            }

            toastResId = R.string.toast_ai_suggestion_setting_open_master_switch;
        }

        ToastUtils.showLong(toastResId);
    }
    
    private final void setTitleAndSummary(SubSetting subItem, int resId) {
        View root = this.rootView;
        ConstraintLayout layout;
        if (root != null) {
            layout = (ConstraintLayout)root.findViewById(resId);
        } else {
            layout = null;
        }

        if (layout != null) {
            TextView title = (TextView)layout.findViewById(com.xiaomi.bluetoothwidget.R.id.tv_title);
            if (title != null) {
                title.setText((CharSequence)subItem.getEventTypeCn());
            }
        }

        if (layout != null) {
            TextView subtitle = (TextView)layout.findViewById(com.xiaomi.xiaoailite.data.R.id.tv_subtitle);
            if (subtitle != null) {
                subtitle.setText((CharSequence)subItem.getEventTypeTips());
            }
        }

    }
    
    private final void setViewsAlpha(boolean isChecked) {
        View layout;
        float alpha;
        if (isChecked) {
            layout = this._$_findCachedViewById(R.id.layout_tomorrow_course);
            alpha = 1.0F;
            if (layout != null) {
                layout.setAlpha(1.0F);
            }

            layout = this._$_findCachedViewById(R.id.layout_today_course);
            if (layout == null) {
                return;
            }
        } else {
            layout = this._$_findCachedViewById(R.id.layout_tomorrow_course);
            alpha = 0.26F;
            if (layout != null) {
                layout.setAlpha(0.26F);
            }

            layout = this._$_findCachedViewById(R.id.layout_today_course);
            if (layout == null) {
                return;
            }
        }

        layout.setAlpha(alpha);
    }
    
    private final void setSwitchEnable(boolean enable) {
        Switch switchView = this.tomorrowCourseSwitch;
        if (switchView != null) {
            switchView.setEnabled(enable);
        }

        switchView = this.todayCourseSwitch;
        if (switchView != null) {
            switchView.setEnabled(enable);
        }

    }
    
    private final ArrayMap<Boolean, Integer> getValueMap() {
        Lazy delegate = this.valueMapDelegate$delegate;
        return (ArrayMap)delegate.getValue();
    }
    
    private final void release() {
        this.rootView = (View)null;
        this.courseSwitch = (Switch)null;
        this.todayCourseSwitch = (Switch)null;
        this.tomorrowCourseSwitch = (Switch)null;
        this.setAutoSubscription((AutoSubscription)null);
        this.courseTitle = (TextView)null;
        this.getValueMap().clear();
    }
    
    private final void setSwitchUnchecked() {
        Switch switchView = this.tomorrowCourseSwitch;
        if (switchView != null) {
            switchView.setChecked(false);
        }

        switchView = this.todayCourseSwitch;
        if (switchView != null) {
            switchView.setChecked(false);
        }

    }
    
    private final void restoreViewsChecked() {
        MmkvSharedPrefs preferences = MmkvSharedPrefs.Companion.getDefaultInstance();
        Switch switchView = this.tomorrowCourseSwitch;
        if (switchView != null) {
            switchView.setChecked(preferences.getBoolean("key_ai_suggestion_tomorrow_course"));
        }

        switchView = this.todayCourseSwitch;
        if (switchView != null) {
            switchView.setChecked(preferences.getBoolean("key_ai_suggestion_today_course"));
        }

    }
    
    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap cache = this._$_findViewCache;
        if (cache != null) {
            cache.clear();
        }

    }
    
    @Override
    public View _$_findCachedViewById(int viewId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View cached = (View)this._$_findViewCache.get(viewId);
        if (cached == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            cached = root.findViewById(viewId);
            this._$_findViewCache.put(viewId, cached);
        }

        return cached;
    }
    
    @Override
    protected void updateRealSetting() {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            Intrinsics.checkNotNullExpressionValue(activity, "activity ?: return");
            MmkvSharedPrefs preferences = MmkvSharedPrefs.Companion.getDefaultInstance();
            if (!ActivityUtils.isActivityAlive((Activity)activity)) {
                return;
            }

            AISuggestionSettingBean bean = AiSuggestionManager.INSTANCE.getAiSuggestionSettingBean();
            if (bean != null) {
                List<EventSetting> eventSettings = bean.getEventSettings();
                if (eventSettings != null) {
                    for (EventSetting eventSetting : eventSettings) {
                        if (Intrinsics.areEqual(eventSetting.getEventType(), "COURSE_SCHEDULER_REMINDER")) {
                            View root = this.rootView;
                            if (root != null) {
                                RelativeLayout banner = (RelativeLayout)root.findViewById(R.id.layout_banner_course);
                                if (banner != null) {
                                    AiSuggestionManager.INSTANCE.setBanner(activity, eventSetting.getBackground(), (View)banner);
                                    AiSuggestionManager.INSTANCE.setIcon(activity, eventSetting.getIcon(), (ImageView)banner.findViewById(R.id.iv_banner_icon));
                                    TextViewWrapper bannerText = (TextViewWrapper)this._$_findCachedViewById(R.id.tv_banner_title);
                                    if (bannerText != null) {
                                        bannerText.setText((CharSequence)eventSetting.getEventTypeCn());
                                    }

                                    bannerText = (TextViewWrapper)this._$_findCachedViewById(R.id.tv_banner_summary);
                                    if (bannerText != null) {
                                        bannerText.setText((CharSequence)eventSetting.getEventTypeTipsDetail());
                                    }

                                    List<SubSetting> subSettings = eventSetting.getSubSettings();
                                    if (subSettings != null) {
                                        boolean isCoursePush = true;
                                        boolean tomorrow = preferences.getBoolean("key_ai_suggestion_tomorrow_course", true);
                                        boolean today = preferences.getBoolean("key_ai_suggestion_today_course", true);

                                        for (SubSetting subSetting : subSettings) {
                                            String subEventType = subSetting.getEventType();
                                            // string switch on the sub event type
                                            int hashCode = subEventType.hashCode();
                                            boolean enabled;
                                            if (hashCode != -1156440711) {
                                                if (hashCode == -268284381 && subEventType.equals("SUB_COURSE_SCHEDULER_TOMORROW_REMINDER")) {
                                                    this.setTitleAndSummary(subSetting, R.id.layout_tomorrow_course);
                                                    if (subSetting.getSetting() != 0) {
                                                        enabled = true;
                                                    } else {
                                                        enabled = false;
                                                    }

                                                    tomorrow = enabled;
                                                    preferences.put("key_ai_suggestion_tomorrow_course", tomorrow);
                                                }
                                            } else if (subEventType.equals("SUB_COURSE_SCHEDULER_TODAY_REMINDER")) {
                                                this.setTitleAndSummary(subSetting, R.id.layout_today_course);
                                                if (subSetting.getSetting() != 0) {
                                                    enabled = true;
                                                } else {
                                                    enabled = false;
                                                }

                                                today = enabled;
                                                preferences.put("key_ai_suggestion_today_course", today);
                                            }
                                        }

                                        View courseRoot = this.rootView;
                                        TextView courseTitle = null;
                                        ConstraintLayout courseLayout;
                                        if (courseRoot != null) {
                                            courseLayout = (ConstraintLayout)courseRoot.findViewById(R.id.layout_course);
                                        } else {
                                            courseLayout = null;
                                        }

                                        if (courseLayout != null) {
                                            courseTitle = (TextView)courseLayout.findViewById(com.xiaomi.bluetoothwidget.R.id.tv_title);
                                        }

                                        boolean pushSwitch = preferences.getBoolean("key_ai_suggestion_push");
                                        if (pushSwitch) {
                                            Switch course = this.courseSwitch;
                                            if (course != null) {
                                                course.setChecked(eventSetting.getSetting() != 0);
                                            }

                                            if (courseTitle != null) {
                                                courseTitle.setAlpha(1.0F);
                                            }

                                            course = this.courseSwitch;
                                            if (course != null) {
                                                course.setAlpha(1.0F);
                                            }

                                            course = this.courseSwitch;
                                            if (course != null) {
                                                isCoursePush = course.isChecked();
                                            }

                                            this.setViewsAlpha(isCoursePush);
                                            if (!isCoursePush) {
                                                this.setSwitchUnchecked();
                                            } else {
                                                Switch subSwitch = this.tomorrowCourseSwitch;
                                                if (subSwitch != null) {
                                                    subSwitch.setChecked(tomorrow);
                                                }

                                                subSwitch = this.todayCourseSwitch;
                                                if (subSwitch != null) {
                                                    subSwitch.setChecked(today);
                                                }
                                            }

                                            this.setSwitchEnable(isCoursePush);
                                        } else {
                                            Switch course = this.courseSwitch;
                                            if (course != null) {
                                                course.setChecked(false);
                                            }

                                            course = this.courseSwitch;
                                            if (course != null) {
                                                course.setAlpha(0.26F);
                                            }

                                            if (courseTitle != null) {
                                                courseTitle.setAlpha(0.26F);
                                            }

                                            this.setViewsAlpha(false);
                                            this.setSwitchUnchecked();
                                            this.setSwitchEnable(false);
                                        }

                                        Switch course = this.courseSwitch;
                                        if (course != null) {
                                            course.setEnabled(pushSwitch);
                                        }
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
    
    @Override
    protected void initView(View view, Activity activity) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(activity, "activity");
        ConstraintLayout courseLayout = (ConstraintLayout)view.findViewById(R.id.layout_course);
        this.courseSwitch = (Switch)courseLayout.findViewById(R.id.switch_setting);
        this.courseTitle = (TextView)courseLayout.findViewById(com.xiaomi.bluetoothwidget.R.id.tv_title);
        final MmkvSharedPrefs preferences = MmkvSharedPrefs.Companion.getDefaultInstance();
        Switch switchView = this.courseSwitch;
        if (preferences.contains("key_ai_suggestion_course")) {
            if (switchView != null) {
                switchView.setChecked(preferences.getBoolean("key_ai_suggestion_course"));
            }
        }

        this.tomorrowCourseSwitch = (Switch)((ConstraintLayout)view.findViewById(R.id.layout_tomorrow_course)).findViewById(R.id.switch_setting);
        if (preferences.contains("key_ai_suggestion_tomorrow_course")) {
            switchView = this.tomorrowCourseSwitch;
            if (switchView != null) {
                switchView.setChecked(preferences.getBoolean("key_ai_suggestion_tomorrow_course"));
            }
        }

        this.todayCourseSwitch = (Switch)((ConstraintLayout)view.findViewById(R.id.layout_today_course)).findViewById(R.id.switch_setting);
        if (preferences.contains("key_ai_suggestion_today_course")) {
            switchView = this.todayCourseSwitch;
            if (switchView != null) {
                switchView.setChecked(preferences.getBoolean("key_ai_suggestion_today_course"));
            }
        }

        switchView = this.courseSwitch;
        if (switchView != null) {
            SwitchBinder.setOnCheckedListener(switchView, new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean isChecked) {
                    invoke(isChecked.booleanValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(final boolean isChecked) {
                    if (preferences.getBoolean("key_ai_suggestion_push")) {
                        final Integer valueChecked = (Integer)CourseSettingFragment.this.getValueMap().get(isChecked);
                        ThreadPoolManager.getInstance().executeOnIOPool((Runnable)(new Runnable() {
                            @Override
                            public final void run() {
                                NetworkManager magicNetworkManager = NetworkManager.getInstance();
                                Intrinsics.checkNotNullExpressionValue(magicNetworkManager, "NetworkManager.getInstance()");
                                if (magicNetworkManager.isNetworkAvailable()) {
                                    ThreadUtils.runOnUiThread((Runnable)(new Runnable() {
                                        @Override
                                        public final void run() {
                                            if (isChecked) {
                                                CourseSettingFragment.this.setViewsAlpha(true);
                                                CourseSettingFragment.this.restoreViewsChecked();
                                            } else {
                                                CourseSettingFragment.this.setViewsAlpha(false);
                                                CourseSettingFragment.this.setSwitchUnchecked();
                                            }

                                            CourseSettingFragment.this.setSwitchEnable(isChecked);
                                        }
                                    }));
                                    Integer valueDefault = valueChecked;
                                    int itemValue = valueDefault != null ? valueDefault : 1;
                                    Intrinsics.checkNotNullExpressionValue(itemValue, "valueMap[isChecked] ?: SWITCH_OPEN");
                                    AiSuggestionManager.INSTANCE.updateSettingFormNetwork("COURSE_SCHEDULER_REMINDER", itemValue);
                                    preferences.put("key_ai_suggestion_course", isChecked);
                                    AISuggestionSettingBean bean = AiSuggestionManager.INSTANCE.getAiSuggestionSettingBean();
                                    if (bean != null) {
                                        List settings = bean.getEventSettings();
                                        if (settings != null) {
                                            Iterator settingIterator = settings.iterator();

                                            while(settingIterator.hasNext()) {
                                                EventSetting setting = (EventSetting)settingIterator.next();
                                                if (Intrinsics.areEqual(setting.getEventType(), "COURSE_SCHEDULER_REMINDER")) {
                                                    setting.setSetting(itemValue);
                                                }
                                            }
                                        }
                                    }

                                } else {
                                    ThreadUtils.runOnUiThread((Runnable)(new Runnable() {
                                        @Override
                                        public final void run() {
                                            Switch course = CourseSettingFragment.this.courseSwitch;
                                            if (course != null) {
                                                course.setChecked(!isChecked);
                                            }

                                            ToastUtils.showLong(R.string.toast_ai_suggestion_setting_no_network);
                                        }
                                    }));
                                }

                            }
                        }));
                    } else {
                        Switch course = CourseSettingFragment.this.courseSwitch;
                        if (course != null) {
                            course.setChecked(!isChecked);
                        }

                        ToastUtils.showLong(R.string.toast_ai_suggestion_setting_open_master_switch);
                        CourseSettingFragment.this.setSwitchEnable(false);
                    }

                }
            });
        }

        switchView = this.tomorrowCourseSwitch;
        if (switchView != null) {
            switchView.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    CourseSettingFragment.this.handleClick(CourseSettingFragment.this.tomorrowCourseSwitch, "key_ai_suggestion_tomorrow_course", "SUB_COURSE_SCHEDULER_TOMORROW_REMINDER");
                }
            }));
        }

        switchView = this.todayCourseSwitch;
        if (switchView != null) {
            switchView.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    CourseSettingFragment.this.handleClick(CourseSettingFragment.this.todayCourseSwitch, "key_ai_suggestion_today_course", "SUB_COURSE_SCHEDULER_TODAY_REMINDER");
                }
            }));
        }

        this.rootView = view;
        this.setRefreshCallback(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                CourseSettingFragment.this.updateRealSetting();
                return Unit.INSTANCE;
            }
        });
        View myScheduler = this._$_findCachedViewById(R.id.layout_my_scheduler);
        if (myScheduler != null) {
            myScheduler.setOnClickListener((View.OnClickListener)(new CourseSettingFragment$g(activity)));
        }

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
    
    public CourseSettingFragment() {
        this.setLayoutResId(R.layout.fragment_course_setting_ai_suggestion);
        this.setTitleResId(R.string.txt_ai_suggestion_setting_main_title_course);
    }

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0004\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\b", d2 = {"Lcom/xiaomi/xiaoailite/presenter/fragment/CourseSettingFragment$Companion;",
            "", "()V", "EVENT_TYPE_COURSE_REMINDER", "", "SUB_EVENT_TYPE_COURSE_TODAY_REMINDER",
            "SUB_EVENT_TYPE_COURSE_TOMORROW_REMINDER", "TAG", "app_upgradeRelease"}, k = 1, mv = {1, 4, 0})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
