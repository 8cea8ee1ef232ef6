/*
 * Builds the floating-ball settings screen. onCreate inflates the layout, sets up the toolbar,
 * then binds four rows (enable switch, auto-hide switch, wake-up method picker, size picker), each
 * reading from and writing to the FloatBallManager singleton. The enable switch gates the other
 * three rows through setFloatBallLayoutsEnabled. Turning it on may first require the privacy
 * dialog and the overlay permission, and the permission path leaves through the system settings
 * screen and ends in onActivityResult. Every dialog is queued through DialogManager, and all
 * methods share one id-to-view cache for lookups.
 */
package com.xiaomi.xiaoailite.presenter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatBallManager;
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager;
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.PersonalCenterReportUtils;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;
import com.xiaomi.xiaoailite.application.utils.PermissionsUtils;
import com.xiaomi.xiaoailite.ui.dialog.AutoHidePermissionDialogController;
import com.xiaomi.xiaoailite.ui.dialog.FloatBallSizeDialogController;
import com.xiaomi.xiaoailite.ui.dialog.PermissionDialog;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.dialog.MenuDialog;
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ItemListController;

import kotlin.collections.ArraysKt;

import java.util.HashMap;
import java.util.List;

public final class SettingFloatBallActivity extends BaseActivity {

    public static final SettingFloatBallActivity.Companion Companion = new SettingFloatBallActivity.Companion();
    private static final String tag = "SettingFloatBallActivity";
    public static final int requestCodeFloatPermission = 1;
    /**
     * Maps a view id to the view found for it. It is created lazily by _$_findCachedViewById and
     * emptied by _$_clearFindViewByIdCache.
     */
    private HashMap _$_findViewCache;

    /**
     * Binds the master enable row. It shows the stored enable state, uses the OPPO-specific
     * description on OPPO ROMs, dims the dependent rows to match, and then installs the listener
     * that decides whether a user toggle is applied. The row is bound before the listener is
     * attached, so the initial setChecked does not reach it.
     */
    private final void initFloatBallSwitchLayout() {
        final View view = this._$_findCachedViewById(R.id.layout_enable_float_ball);
        final Switch floatBallSwitch = (Switch)view.findViewById(R.id.switch_setting);
        final boolean isEnable = FloatBallManager.Companion.getInstance().isEnable();
        int descriptionId;
        if(RomUtils.isOppo()) {
            descriptionId = R.string.float_ball_setting_description_for_oppo;
        } else {
            descriptionId = R.string.float_ball_setting_description;
        }

        View layout = this._$_findCachedViewById(R.id.layout_enable_float_ball);
        this.setItemInfo(layout, R.string.float_ball_setting_title, descriptionId, isEnable);
        this.setFloatBallLayoutsEnabled(isEnable);
        // Guarded because the row may hold no switch; without one the row is display-only.
        if(floatBallSwitch != null) {
            floatBallSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton v, boolean isChecked) {
                    SettingFloatBallActivity activity = SettingFloatBallActivity.this;
                    // only react to changes made by the user
                    if(v.isPressed()) {
                        // Gates are tried in order. If showPrivacyDialog returns true, the switch
                        // is reverted at once. If the overlay permission is missing, the switch
                        // stays checked while the permission dialog is pending and is settled
                        // later. Only otherwise is the state applied and reported. Turning off
                        // skips both gates, since each one requires isChecked.
                        if(isChecked && GuidePrivacyUtils.showPrivacyDialog(activity)) {
                            v.setChecked(false);
                        } else if(SettingFloatBallActivity.this.showFloatWindowPermissionDialog(isChecked)) {
                            Logger2.i("SettingFloatBallActivity", "setChecked: but no float window permission");
                        } else {
                            SettingFloatBallActivity.this.updateOnCheckedChangedState(isChecked);
                            PersonalCenterReportUtils.companion.reportUserCenterSettingSwitchStateEvent("小爱悬浮球", isChecked);
                        }
                    }

                }
            });
        }

    }

    /**
     * Text variant of a row: it sets the title and subtitle and shows settingValue in the
     * current-value view. A row without that view ignores the value.
     */
    private final void setItemInfo(View layout, int title, int subTitle, String settingValue) {
        ((TextView)layout.findViewById(com.xiaomi.bluetoothwidget.R.id.tv_title)).setText(title);
        ((TextView)layout.findViewById(com.xiaomi.xiaoailite.data.R.id.tv_subtitle)).setText(subTitle);
        TextView view = (TextView)layout.findViewById(R.id.tv_current_setting);
        if(view != null) {
            view.setText(settingValue);
        }

    }

    /**
     * Switch variant: it does the same title and subtitle binding, then sets the switch.
     * CompoundButton notifies a listener only when the checked state actually changes.
     */
    private final void setItemInfo(View layout, int title, int subTitle, boolean isChecked) {
        ((TextView)layout.findViewById(com.xiaomi.bluetoothwidget.R.id.tv_title)).setText(title);
        ((TextView)layout.findViewById(com.xiaomi.xiaoailite.data.R.id.tv_subtitle)).setText(subTitle);
        Switch switchView = (Switch)layout.findViewById(R.id.switch_setting);
        if(switchView != null) {
            switchView.setChecked(isChecked);
        }

    }

    /**
     * Enables or disables the three rows that depend on the ball being on (auto-hide, wake-up
     * method, size) and sets them to half opacity when off. The auto-hide switch is disabled
     * separately because View.setEnabled on a row does not propagate to its children.
     */
    private final void setFloatBallLayoutsEnabled(boolean isEnable) {
        View view = this._$_findCachedViewById(R.id.layout_auto_hide_float_ball);
        view.setEnabled(isEnable);
        View view1 = this._$_findCachedViewById(R.id.layout_auto_hide_float_ball);
        float alpha;
        if(isEnable) {
            alpha = 1.0F;
        } else {
            alpha = 0.5F;
        }

        view1.setAlpha(alpha);
        View view2 = this._$_findCachedViewById(R.id.layout_auto_hide_float_ball).findViewById(R.id.switch_setting);
        ((Switch)view2).setEnabled(isEnable);
        View view3 = this._$_findCachedViewById(R.id.layout_wakeup_method);
        view3.setEnabled(isEnable);
        View view4 = this._$_findCachedViewById(R.id.layout_wakeup_method);
        view4.setAlpha(isEnable ? 1.0F : 0.5F);
        View view5 = this._$_findCachedViewById(R.id.layout_float_ball_size);
        view5.setEnabled(isEnable);
        View view6 = this._$_findCachedViewById(R.id.layout_float_ball_size);
        float  alpha1;
        if(isEnable) {
            alpha1 = 1.0F;
        } else {
            alpha1 = 0.5F;
        }

        view6.setAlpha(alpha1);
    }

    /**
     * Binds the auto-hide switch to FloatBallManager's stored flag and attaches a listener that
     * will not store true without app usage permission. Unlike the enable switch, this listener
     * does not check isPressed, so programmatic setChecked calls also land here.
     */
    private final void initAutoHideLayout() {
        if(RomUtils.isHuawei()) {
            View view = this._$_findCachedViewById(R.id.layout_auto_hide_float_ball);
            // The row is hidden but still initialized and given a listener below.
            view.setVisibility(View.GONE);
        }

        boolean isAutoHide = FloatBallManager.Companion.getInstance().isAutoHide();
        View view1 = this._$_findCachedViewById(R.id.layout_auto_hide_float_ball);
        this.setItemInfo(view1, R.string.float_ball_auto_hide_title, R.string.float_ball_auto_hide_description, isAutoHide);
        Switch autoHideSwitch = (Switch)this._$_findCachedViewById(R.id.layout_auto_hide_float_ball).findViewById(R.id.switch_setting);
        if(autoHideSwitch != null) {
            autoHideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // auto hide needs the app usage permission
                    if(isChecked && !FloatBallManager.Companion.getInstance().checkAppUsagePermission()) {
                        // The flag is stored as off and the switch unchecked before the dialog is
                        // queued. Unchecking re-enters this listener with false, which takes the
                        // else branch, so the event is reported twice, first true and then false.
                        FloatBallManager.Companion.getInstance().setAutoHide(false);
                        Switch switchView = (Switch)SettingFloatBallActivity.this._$_findCachedViewById(R.id.layout_auto_hide_float_ball).findViewById(R.id.switch_setting);
                        if(switchView != null) {
                            switchView.setChecked(false);
                        }

                        // The dialog button only opens the permission request; nothing turns the
                        // switch back on. The user must toggle it again after granting the
                        // permission.
                        AutoHidePermissionDialogController dialog = new AutoHidePermissionDialogController(SettingFloatBallActivity.this, new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                FloatBallManager.Companion.getInstance().requestAppUsagePermission(SettingFloatBallActivity.this);
                            }
                        });
                        DialogManager.getInstance().askForShow(dialog);
                    } else {
                        FloatBallManager.Companion.getInstance().setAutoHide(isChecked);
                    }

                    PersonalCenterReportUtils.companion.reportUserCenterSettingSwitchStateEvent("智能隐藏", isChecked);
                }
            });
        }

    }

    /**
     * Applies a confirmed enable state: it updates the dependent rows and persists the value in
     * FloatBallManager. When switching off while key_float_ball_suggest_showed is still false, it
     * opens FloatBallFeedbackActivity. This class only reads that key and never writes it.
     */
    private final void updateOnCheckedChangedState(boolean isChecked) {
        Logger2.d("SettingFloatBallActivity", "updateOnCheckedChangedState:  isChecked = " + isChecked + " ");
        this.setFloatBallLayoutsEnabled(isChecked);
        FloatBallManager.Companion.getInstance().setEnable(isChecked);
        boolean suggestShowed = MmkvSharedPrefs.Companion.getDefaultInstance().getBoolean("key_float_ball_suggest_showed", false);
        if(!isChecked && !suggestShowed) {
            ActivityUtils.startActivity(FloatBallFeedbackActivity.class);
        }

    }

    /**
     * Shows the current wake-up method as text and opens a single-choice list on click. The stored
     * method is an index into float_ball_wakeup_method.
     */
    private final void initWakeGestureLayout() {
        final int wakeupMethod = FloatBallManager.Companion.getInstance().getWakeupMethod();
        String[] wakeupMethodArray = StringUtils.getStringArray(R.array.float_ball_wakeup_method);
        String wakeUpMessage = "";
        // Out-of-range indexes leave the text empty instead of throwing. For example, with three
        // entries and a stored 3, the check is 3-1=2 >= 3, which is false, so the text is "".
        if(wakeupMethodArray != null && wakeupMethodArray.length - 1 >= wakeupMethod && 0 <= wakeupMethod) {
            wakeUpMessage = wakeupMethodArray[wakeupMethod];
        }

        View view = this._$_findCachedViewById(R.id.layout_wakeup_method);
        this.setItemInfo(view, R.string.float_ball_wakeup_gesture_title, R.string.float_ball_wakeup_gesture_description, wakeUpMessage);
        // The list preselects the value captured when this listener was made. Picking an item
        // re-runs initWakeGestureLayout, which refreshes the text and installs a new listener that
        // holds the new selection.
        this._$_findCachedViewById(R.id.layout_wakeup_method).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                // The array is read again at click time. The clicked position indexes both this
                // array and the stored setting, so the array order defines the stored values.
                final String[] methods = StringUtils.getStringArray(R.array.float_ball_wakeup_method);
                SettingFloatBallActivity activity = SettingFloatBallActivity.this;
                List list = ArraysKt.toList(methods);
                int selection = wakeupMethod;
                MenuDialog.OnMenuActionListener listener = new MenuDialog.OnMenuActionListener() {
                    @Override
                    public void onItemClick(int position) {
                        FloatBallManager.Companion.getInstance().setWakeupMethod(position);
                        SettingFloatBallActivity.this.initWakeGestureLayout();
                        PersonalCenterReportUtils.Companion reporter = PersonalCenterReportUtils.companion;
                        String method = methods[position];
                        reporter.reportUserCenterSettingStateEvent("唤醒方式", method);
                    }

                    @Override
                    public void onPrepareBeforeDismiss() {
                    }
                };
               ItemListController controller = new ItemListController(activity, list, selection, listener);
                DialogManager.getInstance().askForShow(controller);
            }
        });
    }

    // Returns true when the overlay permission is missing and the permission dialog was queued
    private final boolean showFloatWindowPermissionDialog(boolean isChecked) {
        // Turning off never needs the permission, so the dialog appears only for a true isChecked
        // without permission.
        if(isChecked && !PermissionsUtils.Companion.hasFloatWindowPermission()) {
            Logger2.d("SettingFloatBallActivity", "showFloatWindowPermissionDialog");
            PermissionDialog dialog  = new PermissionDialog(this, new PermissionDialog.PermissionDialogListener() {
                @Override
                public void onClick(boolean isGoSettings) {
                    if(isGoSettings) {
                        // The package URI scopes the system overlay-permission screen to this app.
                        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                        intent.setData(Uri.parse("package:" + AppUtils.getAppPackageName()));

                        boolean started = false;
                        try {
                            // Request code 1 is the value of requestCodeFloatPermission, which
                            // onActivityResult checks. If the settings screen cannot be started,
                            // the failure is logged and the switch is unchecked again.
                            started = ActivityUtils.startActivityForResult(SettingFloatBallActivity.this, intent, 1);
                        } catch (Exception e) {
                            Logger2.w("SettingFloatBallActivity", "click failed", e);
                        }
                        if (!started) {
                            Switch floatBallSwitch = (Switch)SettingFloatBallActivity.this._$_findCachedViewById(R.id.layout_enable_float_ball).findViewById(R.id.switch_setting);
                            floatBallSwitch.setChecked(false);
                        }
                    } else {
                        // Declining unchecks the switch. No press is in progress, so the enable
                        // listener skips updateOnCheckedChangedState and the stored state is
                        // unchanged.
                        Switch floatBallSwitch = (Switch)SettingFloatBallActivity.this._$_findCachedViewById(R.id.layout_enable_float_ball).findViewById(R.id.switch_setting);
                        floatBallSwitch.setChecked(false);
                    }
                }
            });
            dialog.setMMsgId(R.string.float_permission_request_dialog_description2);
            DialogManager.getInstance().askForShow(dialog);
            return true;
        }

        return false;
    }

    /**
     * The size row shows an empty current value and opens the size dialog on click. This class
     * reads and writes no size value itself.
     */
    private final void initFloatBallSizeLayout() {
        View view = this._$_findCachedViewById(R.id.layout_float_ball_size);
        this.setItemInfo(view, R.string.float_ball_setting_size_title, R.string.float_ball_setting_size_description, "");
        this._$_findCachedViewById(R.id.layout_float_ball_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                FloatBallSizeDialogController sizeDialog = new FloatBallSizeDialogController(SettingFloatBallActivity.this);
                DialogManager.getInstance().askForShow(sizeDialog);
            }
        });
    }

    /**
     * Empties the view cache so later lookups go back to findViewById.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap cache = this._$_findViewCache;
        if(cache != null) {
            cache.clear();
        }
    }

    /**
     * Looks each id up once and caches the result. A null result is cached too, but get returns
     * null either way, so a missing view is looked up again on every call.
     */
    public View _$_findCachedViewById(int viewId) {
        if(this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(viewId);
        if(view == null) {
            view = this.findViewById(viewId);
            this._$_findViewCache.put(viewId, view);
        }

        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.d("SettingFloatBallActivity", "onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Only the overlay-settings request is handled. resultCode is not used; the permission
        // itself is checked again.
        if(requestCode == 1) {
            // give the system time to apply the overlay permission before checking it
            HandlerUtils2.postDelayedOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    boolean hasPermission = PermissionsUtils.Companion.hasFloatWindowPermission();
                    Logger2.d("SettingFloatBallActivity", "onActivityResult: hasPermission = " + hasPermission);
                    if(hasPermission) {
                        // Granted: the enable state is applied as if the user had just switched
                        // on. FloatManager is then asked to recreate its window, but only if it is
                        // already initialized.
                        SettingFloatBallActivity.this.updateOnCheckedChangedState(true);
                        if(FloatManager.Companion.getInstance().isInited()) {
                            FloatManager.Companion.getInstance().checkRecreateWindow(true);
                        }
                    } else {
                        // Not granted: the switch is unchecked. Without a press this does not
                        // reach updateOnCheckedChangedState, so the stored state is not changed.
                        Switch floatBallSwitch = (Switch)SettingFloatBallActivity.this._$_findCachedViewById(R.id.layout_enable_float_ball).findViewById(R.id.switch_setting);
                        floatBallSwitch.setChecked(false);
                    }
                }
            }, 1000L);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before the row set-up, because every init method looks its
        // views up in this layout through the cache.
        this.setContentView(R.layout.activity_setting_float_ball);
        Toolbar toolbar = (Toolbar)this.findViewById(com.xiaomi.bluetoothwidget.R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.widget_toolbar_back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SettingFloatBallActivity.this.finish();
            }
        });
        TextView titleView = (TextView)toolbar.findViewById(com.xiaomi.xiaoailite.data.R.id.toolbar_title);
        titleView.setText(R.string.personal_info_laboratory_float_ball);
        titleView.setTextColor(Color.BLACK);
        this.initFloatBallSwitchLayout();
        this.initAutoHideLayout();
        this.initWakeGestureLayout();
        this.initFloatBallSizeLayout();
        this.onInitFinished();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs the auto-hide switch with the stored flag on each return, for example after the
        // usage-access screen. If the values differ, setChecked fires the auto-hide listener,
        // which checks the permission again and reports the change.
        boolean isAutoHide = FloatBallManager.Companion.getInstance().isAutoHide();
        Switch autoHideSwitch = (Switch)this._$_findCachedViewById(R.id.layout_auto_hide_float_ball).findViewById(R.id.switch_setting);
        if(autoHideSwitch != null) {
            autoHideSwitch.setChecked(isAutoHide);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * End of the screen's set-up: every row is bound by now and nothing else is laid out.
     */
    private void onInitFinished() {
    }
}
