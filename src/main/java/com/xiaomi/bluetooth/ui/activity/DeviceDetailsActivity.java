/*
 * Shows the detail screen for one Bluetooth device and acts as the passive view of
 * DeviceDetailsPresenter, which reads the device through getCurrentDeviceInfo and pushes state
 * back through the View2 callbacks. The screen body is a DeviceDetailsFragment whose rows are
 * DeviceDetailsItemData entries looked up by integer function id. User actions go two ways: edits
 * to a row arrive in onPreferenceChange and go either to a presenter method or to
 * ClickStrategyContext. Menu, header and connect-bar taps do the same, and every returned
 * disposable is handed to addDisposable. Every dialog is shown through the DialogManager singleton
 * as an ActivityDialogController with a priority. Several fields are filled lazily and shared
 * between callbacks: headerPreference exists only after setBaseDeviceInfo, deleteDialogTask only
 * after showDeletingDialog, and progressDialog after the first progress call.
 */
package com.xiaomi.bluetooth.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.Preference;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemFunction;
import com.xiaomi.bluetooth.beans.bean.UpdateProgressInfo;
import com.xiaomi.bluetooth.beans.bean.VoltageInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.click.strategy.ClickStrategyContext;
import com.xiaomi.bluetooth.functions.click.strategy.DisconnectAction;
import com.xiaomi.bluetooth.functions.dialog.ActivityDialogController;
import com.xiaomi.bluetooth.functions.dialog.DialogManager;
import com.xiaomi.bluetooth.functions.dialog.DialogPriority;
import com.xiaomi.bluetooth.functions.facade.BluetoothFacade;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.mvp.MVPBaseActivity;
import com.xiaomi.bluetooth.ui.adapter.CustomChooseDeleteAdapter;
import com.xiaomi.bluetooth.ui.dialog.DialogFactory;
import com.xiaomi.bluetooth.ui.dialog.ItemChoosePop;
import com.xiaomi.bluetooth.ui.dialog.ItemChoosePopDialog;
import com.xiaomi.bluetooth.ui.dialog.OtaProgressDialog;
import com.xiaomi.bluetooth.ui.preference.DeviceDetailsHeaderPreference;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsContract;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsPresenter;
import com.xiaomi.bluetooth.ui.presents.deviceset.voicebroadcast.VoiceBroadcastActivity;
import com.xiaomi.bluetooth.ui.widget.NetWorkErrorView;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.util.DeviceOtaUtils;
import com.xiaomi.bluetoothwidget.base.BluetoothBaseActivity;
import com.xiaomi.bluetoothwidget.listener.ClickListener;
import com.xiaomi.bluetoothwidget.listener.InputConfirmListener;
import com.xiaomi.bluetoothwidget.listener.PreferenceChangeListener;
import com.xiaomi.bluetoothwidget.options.ConfirmOptions;
import com.xiaomi.bluetoothwidget.options.InputOptions;
import com.xiaomi.bluetoothwidget.options.ProgressOptions;
import com.xiaomi.xiaoailite.widgets.web.H5Utils;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Function : 这个页面主要用于显示设备的详细信息
 */
public final class DeviceDetailsActivity
        extends MVPBaseActivity<DeviceDetailsContract.View2, DeviceDetailsPresenter>
        implements DeviceDetailsContract.View2, PreferenceChangeListener {


    // ---- 传递参数名称
    public static final String CURRENT_DEVICE_KEY = "current_bluetooth";
    public static final String NEED_IMMEDIATE_UPDATE = "need_immediate_update";
    /**
     * Intent extra read by showSpeakGuide; the voice-broadcast guide popup is shown only when this
     * extra equals SPEAK_GUIDE.
     */
    public static final String EXTRA_FROM = "extra_from";
    public static final String OTA_FROM_TYPE = "ota_from_type";
    /**
     * onActivityResult forwards to the presenter only for this request code; results for any other
     * code are passed to the superclass and nothing else.
     */
    public static final int REQUEST_CODE_OTA = 31;
    public static final String SPEAK_GUIDE = "speak_guide";
    public static final String START_UPGRADE_KEY = "start_upgrade";


    // ---- Key
    private static final String TAG = "DeviceDetailsActivity";
    /**
     * Caps the rename dialog twice: the pre-filled name is cut to its first 17 characters, and the
     * input field accepts at most 17.
     */
    private static final int MAX_NAME_LENGTH = 17;
    private static final String PROGRESS_KEY = "progress_key";
    private static final String DELETE_KEY = "delete_key";
    private static final String INPUT_NAME_KEY = "input_name_key";

    // ---- Variable
    private ActivityDialogController deleteDialogTask;

    // ---- Widget
    private DeviceDetailsHeaderPreference headerPreference;
    private NetWorkErrorView networkErrorView;
    /**
     * Created in initViews; every item lookup and refresh by function id goes through it, and
     * getAdapter hands it to the presenter.
     */
    private DeviceDetailsFragment detailsFragment;
    /**
     * Bottom connect bar; setConnectState alone decides whether it is visible and which label
     * connectDeviceText carries.
     */
    private View connectDeviceGroup;
    private TextView connectDeviceText;
    private View speakGuideView;
    private ConstraintLayout speakGuideSettingLayout;
    /**
     * Shared by showProgressDialog, updateDialogProgress, updateOtaProgressContent and
     * cancelDialogProgress; it is replaced only when the old dialog is no longer showing.
     */
    private OtaProgressDialog progressDialog;

    // ---- Activity Lifecycle Function
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_device_details);
        // The views and the fragment must exist before any presenter callback, because most View2
        // methods dereference detailsFragment directly.
        initViews();

        // showSpeakGuide needs the fragment's item view, and FragmentTransaction.commit is
        // asynchronous, so that view is not there during onCreate. The guide is therefore tried
        // once after 500 ms on the main thread; if the item is still missing then, it is silently
        // skipped.
        addDisposable(Maybe.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        showSpeakGuide();
                    }
                })
                .subscribe());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The presenter re-reads the new intent here in place of a fresh onCreate. getIntent() is
        // not replaced, because setIntent is not called.
        mPresenter.onReCreate(intent);
    }

    /**
     * Builds the overflow menu under the toolbar's right icon. The popup is 400 px wide, converted
     * with px2dp. The X offset is minus that width plus half the anchor width: for a 96 px anchor,
     * that is -px2dp(400) + px2dp(48). So the popup's right edge falls on the anchor's horizontal
     * centre, and the Y offset raises it by half the anchor height.
     */
    private void showMoreMenu(View view) {
        ItemChoosePop pop = new ItemChoosePop.Builder()
                // 后两项末尾补空格
                .setDataList(Arrays.asList(getString(R.string.xm_device_reset_name),
                        getString(R.string.xm_disconnect_connect) + "   ",
                        getString(R.string.xmbluetooth_device_details_delete) + "   "))
                .setCustomAdapter(new CustomChooseDeleteAdapter(mPresenter.getCurrentDeviceInfo()))
                .setOffsetX(
                        -ConvertUtils.px2dp(400.0F) + ConvertUtils.px2dp(view.getWidth() >> 1))
                .setOffsetY(-ConvertUtils.px2dp(view.getHeight() >> 1))
                .setWidthSize(ConvertUtils.px2dp(400.0F))
                .setBasicsView(view)
                .setChoosePosition(-1)
                .setOnItemChooseListener(new ItemChoosePop.OnItemChooseListener() {
                    // Positions follow the data list order above (0 rename, 1 disconnect, 2
                    // delete), so reordering the list requires changing these branches too.
                    @Override
                    public void onItemChoose(int position, String string, PopupWindow window) {
                        window.dismiss();
                        if (position == 1) {
                            // Disconnect goes through DisconnectAction with no item data and
                            // action code 1003; its disposable is tracked like every other click
                            // strategy.
                            addDisposable(new DisconnectAction().onClick(mPresenter.getCurrentDeviceInfo(), null, 1003));
                        } else if (position == 2) {
                            mPresenter.deleteDevice();
                        } else if (position == 0) {
                            mPresenter.changeDeviceName();
                        }
                    }
                }).createPop();

        // Wrapping the popup in ItemChoosePopDialog lets DialogManager queue it alongside the
        // screen's other dialogs instead of showing it directly.
        ItemChoosePopDialog itemChoosePopDialog = new ItemChoosePopDialog(this, pop);
        DialogManager.getInstance().show(itemChoosePopDialog);
    }

    /**
     * Redraws the row with function id 2003 from an update state. Each listed state sets the
     * summary text and usually the button text (mValue). State 3 changes only the summary and
     * keeps the previous mValue. State 4 shows the supplied message, or the download-failed string
     * when it is empty. Any other state leaves the item's fields as they were but still writes
     * back and refreshes.
     */
    private void updateVersionItem(UpdateProgressInfo updateProgressInfo) {
        // 更新item
        DeviceDetailsItemData deviceDetailsItemData = detailsFragment.getItemByKey(2003);
        // With no 2003 row in the fragment, nothing is updated.
        if (deviceDetailsItemData == null) {
            return;
        }
        // The row's function is cast to UpdateFunction; when the row has none yet, a fresh one is
        // created so the switch can write mValue.
        DeviceDetailsItemFunction.UpdateFunction updateFunction =
                (DeviceDetailsItemFunction.UpdateFunction) deviceDetailsItemData.getDeviceDetailsItemFunction();
        if (updateFunction == null) {
            updateFunction = new DeviceDetailsItemFunction.UpdateFunction();
        }
        int updateState = updateProgressInfo.getUpdateState();
        LogManager.debug(TAG, "setVersionUpdateChange : updateState = " + updateState);
        switch (updateState) {
            case 0:
                deviceDetailsItemData.setExtraSummary(getString(
                        R.string.xm_device_disconnect));
                updateFunction.mValue = "";
                break;
            case 1:
                String currVersion = getString(R.string.xmbluetooth_device_details_curr_version,
                        mPresenter.getDeviceVersionName());
                deviceDetailsItemData.setExtraSummary(currVersion);
                updateFunction.mValue = "";
                break;
            case 2:
                // The summary combines the device's current version from the presenter with the
                // server-side version derived from the same device info.
                deviceDetailsItemData.setExtraSummary(getString(R.string.xmbluetooth_curr_version_and_service_version,
                        mPresenter.getDeviceVersionName(),
                        DeviceInfoUtils.getDeviceVersionNameFromServer(mPresenter.getCurrentDeviceInfo())));
                updateFunction.mValue = getString(R.string.xmbluetooth_download);
                break;
            case 3:
                deviceDetailsItemData.setExtraSummary(getString(R.string.xmbluetooth_curr_version_and_service_version,
                        mPresenter.getDeviceVersionName(),
                        DeviceInfoUtils.getDeviceVersionNameFromServer(mPresenter.getCurrentDeviceInfo())));
                break;
            case 4:
                deviceDetailsItemData.setExtraSummary(TextUtils.isEmpty(updateProgressInfo.getMessage()) ?
                        getString(R.string.download_failed) : updateProgressInfo.getMessage());
                updateFunction.mValue = getString(R.string.bluetooth_retry);
                break;
            case 11:
                deviceDetailsItemData.setExtraSummary(getString(R.string.xmbluetooth_curr_version_and_service_version,
                        mPresenter.getDeviceVersionName(),
                        DeviceInfoUtils.getDeviceVersionNameFromServer(mPresenter.getCurrentDeviceInfo())));
                updateFunction.mValue = getString(R.string.upgrade);
                break;
        }
        // 更新状态
        deviceDetailsItemData.setDeviceDetailsItemFunction(updateFunction);
        detailsFragment.updateItem(2003);
    }

    /**
     * Builds a new ToolbarBuilder on each call just to put subTitle into the tv_device_sub view;
     * both setBaseDeviceInfo and setDeviceName use it.
     */
    private void updateSubTitle(String subTitle) {
        //设置子标题
        new BluetoothBaseActivity.ToolbarBuilder()
                .setBaseActivity(this)
                .setShowSubTitle(true)
                .setSubView((TextView) findViewById(R.id.tv_device_sub))
                .setSubTitle(subTitle)
                .build();
    }

    /**
     * The toolbar comes first so its right icon can open the menu. The network-error view's retry
     * asks the presenter to reload service data. The fragment is then attached and registered for
     * changes.
     */
    private void initViews() {
        initToolbar();
        networkErrorView = findViewById(R.id.network_error);
        networkErrorView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.retryServiceData();
            }
        });
        detailsFragment = new DeviceDetailsFragment();
        getFragmentManager().beginTransaction().replace(R.id.recycler_new_device_details, detailsFragment)
                .commit();
        // Registering this activity routes every preference edit in the fragment to
        // onPreferenceChange.
        detailsFragment.addChangeLister(this);

        connectDeviceGroup = findViewById(R.id.group_connect_device);
        connectDeviceText = findViewById(R.id.tv_connect_device);
        connectDeviceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connect-bar button and the header's connect callback both dispatch function
                // id 1001 with no item data through ClickStrategyContext.
                addDisposable(new ClickStrategyContext(1001, true)
                        .onClick(mPresenter.getCurrentDeviceInfo(), null, 1001));
            }
        });

    }

    /**
     * The right toolbar icon is the anchor passed to showMoreMenu, so the menu's offsets are
     * computed from this view's size.
     */
    private void initToolbar() {
        new BluetoothBaseActivity.ToolbarBuilder()
                .setBaseActivity(this)
                .setToolbarRes(R.id.toolbar)
                .setShowRightImage(true)
                .setRightImage((ImageView) findViewById(R.id.toolbar_right_iv))
                .setRightImageRes(R.drawable.device_right_icon)
                .setOnRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMoreMenu(v);
                    }
                })
                .build();
    }

    /**
     * Runs only when the activity was started with EXTRA_FROM equal to SPEAK_GUIDE and the
     * fragment already has both the view and the data for item 3020.
     */
    private void showSpeakGuide() {
        String from = getIntent().getStringExtra(EXTRA_FROM);
        if (!SPEAK_GUIDE.equals(from)) {
            return;
        }
        View speakView = detailsFragment.getItemViewByKey(3020);
        DeviceDetailsItemData itemData = detailsFragment.getItemByKey(3020);
        if (speakView == null || itemData == null) {
            return;
        }
        // The popup's card copies that item's function name and extra summary. Tapping it opens
        // VoiceBroadcastActivity for the current device and closes the popup.
        View contentView = View.inflate(DeviceDetailsActivity.this, R.layout.popup_guide_voice_broadcast, null);
        speakGuideView = contentView.findViewById(R.id.device_speak_guide);
        speakGuideView.setVisibility(View.VISIBLE);
        speakGuideSettingLayout = contentView.findViewById(R.id.device_speak_guide_setting);
        speakGuideSettingLayout.setBackgroundResource(R.drawable.bg_common_card);
        TextView tvFunctionName = speakGuideSettingLayout.findViewById(R.id.tv_function_name);
        tvFunctionName.setText(itemData.getFunctionName());
        TextView tvExample = speakGuideSettingLayout.findViewById(R.id.tv_example);
        tvExample.setText(itemData.getExtraSummary());
        final PopupWindow popupWindow = new PopupWindow(contentView, ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        speakGuideSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceBroadcastActivity.start(mPresenter.getCurrentDeviceInfo(), true, true);
                popupWindow.dismiss();
            }
        });
        // A background drawable plus focusable lets the popup take focus and close on Back or on
        // an outside touch; every path ends in the dismiss listener below.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(0);

        // The whole window is dimmed to alpha 0.48 while the guide is up. Showing the popup as a
        // drop-down with a Y offset of minus the item's height lays the card over the real 3020
        // row, not below it.
        WindowManager.LayoutParams windowLp = getWindow().getAttributes();
        windowLp.alpha = 0.48F;
        getWindow().setAttributes(windowLp);
        popupWindow.showAsDropDown(speakView, 0, -speakView.getHeight());
        // Dismissal is the single place the alpha goes back to 1.0, and it also records through
        // BluetoothFacade that the speak guide should not be shown again.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams windowLp = getWindow().getAttributes();
                windowLp.alpha = 1.0F;
                getWindow().setAttributes(windowLp);
                BluetoothFacade.SpeakGuideFacade.setShowSpeakGuide(false);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogManager.debug(TAG, "onStop");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogManager.debug(TAG, "onRestart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Skips finish() when the activity is already finishing or destroyed, so repeated viewFinish
     * calls from the presenter are harmless.
     */
    private void finishActivity() {
        LogManager.debug(TAG, "finishActivity");
        if (isFinishing() || isDestroyed()) {// activity已经结束了，不需要再进行finish
            LogManager.debug(TAG, "finishActivity: activity is finishing");
            return;
        }
        finish();
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.xmbluetooth_device_details);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isShowBackButton() {
        return true;
    }

    protected boolean isShowRightImage() {
        return true;
    }

    @Override
    public void deleteFinish() {
        // Dismisses the controller stored by showDeletingDialog; this ends the delete flow that
        // began in the confirm dialog.
        DialogManager.getInstance().dismiss(deleteDialogTask);
    }

    // ---- 显示App升级对话框
    private void showAppUpgradeDialog() {

        // The title is an empty string and the priority is FIRST; neither button listener runs any
        // code of its own.
        DialogManager.getInstance().show(new ActivityDialogController(this) {
            @Override
            protected Dialog createDialog() {
                ConfirmOptions options = new ConfirmOptions();
                String title = "";// 设置不需要标题
                return DialogFactory.createDialog(options.setContext(getActivity())
                        .setTitle(title)
                        .setMessage(StringUtils.getString(R.string.xmbluetooth_device_details_upgrade_app))
                        .setCancel(StringUtils.getString(R.string.xmbluetooth_device_details_wait))
                        .setOnCancelClickListener(new ClickListener() {
                            @Override
                            public void onClickLister(View view) {

                            }
                        })
                        .setConfirm(StringUtils.getString(R.string.xmbluetooth_device_details_upgrade_begin))
                        .setOnConfirmClickListener(new ClickListener() {
                            @Override
                            public void onClickLister(View view) {

                            }
                        })
                );
            }

            @Override
            public DialogPriority getPriority() {
                return DialogPriority.FIRST;
            }
        });
    }

    /**
     * Opened by showAffirmDeleteDevice. Cancel reports back through cancelDelete, while confirm
     * moves on to showDeletingDialog, which starts the actual deletion.
     */
    private void showDeleteConfirmDialog() {
        DialogManager.getInstance().show(new ActivityDialogController(this) {
            @Override
            protected Dialog createDialog() {
                ConfirmOptions options = new ConfirmOptions();
                return DialogFactory.createDialog(options.setContext(getActivity())
                        .setTitle(StringUtils.getString(R.string.xmbluetooth_device_details_delete))
                        .setMessage(StringUtils.getString(R.string.xmbluetooth_device_details_delete_message))
                        .setCancel(StringUtils.getString(R.string.xmbluetooth_think_again))
                        .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                        .setOnCancelClickListener(new ClickListener() {
                            @Override
                            public void onClickLister(View view) {
                                mPresenter.cancelDelete();
                            }
                        })
                        .setConfirm(StringUtils.getString(R.string.xmbluetooth_confirm))
                        .setOnConfirmClickListener(new ClickListener() {
                            @Override
                            public void onClickLister(View view) {
                                showDeletingDialog();
                            }
                        })
                );
            }

            @Override
            public DialogPriority getPriority() {
                // Delete confirmation uses SECOND priority, unlike the OTA and upgrade prompts,
                // which use FIRST.
                return DialogPriority.SECOND;
            }

        });


    }

    /**
     * Shows an undismissable-looking progress message for the deletion, then calls affirmDelete.
     */
    private void showDeletingDialog() {
        // The controller is stored before it is shown and before affirmDelete runs. Even if the
        // presenter calls deleteFinish straight back, the field already holds the controller to
        // dismiss.
        deleteDialogTask = new ActivityDialogController(this) {
            @Override
            protected Dialog createDialog() {
                return DialogFactory.createDialog(new ProgressOptions()
                        .setContext(getActivity())
                        .setMessage(getString(R.string.xmbluetooth_device_details_deleting)));
            }

            @Override
            public DialogPriority getPriority() {
                return DialogPriority.SECOND;
            }
        };
        DialogManager.getInstance().show(deleteDialogTask);
        mPresenter.affirmDelete();
    }

    private void showModifyNameDialog() {
        DialogManager.getInstance().show(new ActivityDialogController(this) {
            @Override
            protected Dialog createDialog() {
                // The name is read when the dialog is built, not when it was requested. A
                // 20-character name is pre-filled as its first 17 characters.
                String currentName = mPresenter.getCurrentDeviceInfo().getName();
                if (currentName.length() > MAX_NAME_LENGTH) {
                    currentName = currentName.substring(0, MAX_NAME_LENGTH);
                }
                return DialogFactory.createDialog(new InputOptions()
                        .setContext(getActivity())
                        .setTitle(getString(R.string.xmbluetooth_device_details_modify_name))
                        .setCancel(getString(R.string.cancel))
                        .setOnCancelClickListener(null)
                        .setConfirm(getString(R.string.xmbluetooth_confirm))
                        .setConfirmButtonColors(getResources().getColorStateList(
                                R.color.xmbluetooth_selector_positiive_button_color))
                        .setMaxInputLength(MAX_NAME_LENGTH)
                        .setOnInputConfirmClickLinstener(new InputConfirmListener() {
                            @Override
                            public void onInputConfirm(String string) {
                                // The confirmed text is passed to the presenter as typed; the only
                                // limit applied here is the 17-character input cap.
                                mPresenter.modifyDeviceName(string);
                            }
                        }).setInputSingle(true)
                        .setInputText(currentName)
                        .setHint("")
                );
            }

            @Override
            public DialogPriority getPriority() {
                return DialogPriority.SECOND;
            }
        });
    }

    // ---- DeviceDetailsContract.View2
    @Override
    public NetWorkErrorView getNetworkErrorView() {
        return networkErrorView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the OTA request code is handled, and resultCode and data are not inspected; the
        // presenter re-checks state itself in onActivityResult.
        if (requestCode == REQUEST_CODE_OTA) {
            LogManager.debug(TAG, "onActivityResult");
            mPresenter.onActivityResult();
        }
    }

    @Override
    public void showAffirmDeleteDevice() {
        showDeleteConfirmDialog();
    }

    @Override
    public void showAffirmDeviceOta(final String message) {
        // Confirm starts the OTA through the presenter, and the message text comes from the
        // caller.
        DialogManager.getInstance().show(new ActivityDialogController(this) {
            @Override
            protected Dialog createDialog() {
                ConfirmOptions options = new ConfirmOptions();

                return DialogFactory.createDialog(options.setContext(getActivity())
                        .setTitle(StringUtils.getString(R.string.xmbluetooth_ota_update))
                        .setMessage(message)
                        .setCancel(StringUtils.getString(R.string.xmbluetooth_later_on))
                        .setOnCancelClickListener(new ClickListener() {
                            @Override
                            public void onClickLister(View view) {

                            }
                        })
                        .setConfirm(StringUtils.getString(R.string.upgrade))
                        .setOnConfirmClickListener(new ClickListener() {
                            @Override
                            public void onClickLister(View view) {
                                mPresenter.startOta();
                            }
                        })

                );
            }

            @Override
            public DialogPriority getPriority() {
                return DialogPriority.FIRST;
            }

            // Returns true from isNeedReShow, as showOtaError also does; the other confirm dialogs
            // here do not override it.
            @Override
            public boolean isNeedReShow() {
                return true;
            }
        });
    }

    @Override
    public void showDeviceNeedOta() {
        // Confirm calls upgradeDevice, the same presenter call made when the 2003 row is tapped in
        // onPreferenceChange.
        DialogManager.getInstance().show(new ActivityDialogController(this) {
            @Override
            protected Dialog createDialog() {
                ConfirmOptions options = new ConfirmOptions();
                String title = "";// 设置不需要标题
                return DialogFactory.createDialog(options.setContext(getActivity())
                        .setTitle(title)
                        .setMessage(StringUtils.getString(R.string.xm_device_need_ota_for_function))
                        .setCancel(StringUtils.getString(R.string.xmbluetooth_later_on))
                        .setOnCancelClickListener(new ClickListener() {
                            @Override
                            public void onClickLister(View view) {

                            }
                        })
                        .setConfirm(StringUtils.getString(R.string.upgrade))
                        .setOnConfirmClickListener(new ClickListener() {
                            @Override
                            public void onClickLister(View view) {
                                mPresenter.upgradeDevice();
                            }
                        })
                );
            }

            @Override
            public DialogPriority getPriority() {
                return DialogPriority.FIRST;
            }
        });
    }

    @Override
    public void showHideOtaAuxiliaryDevice() {
        // Confirm asks the presenter to add the auxiliary device; cancel runs no code of its own.
        DialogManager.getInstance().show(new ActivityDialogController(this) {
            @Override
            protected Dialog createDialog() {
                ConfirmOptions options = new ConfirmOptions();
                String title = StringUtils.getString(R.string.tip);
                return DialogFactory.createDialog(options.setContext(getActivity())
                        .setTitle(title)
                        .setMessage(StringUtils.getString(R.string.xm_hide_auxiliary_device))
                        .setCancel(StringUtils.getString(R.string.xmbluetooth_later_on))
                        .setOnCancelClickListener(new ClickListener() {
                            @Override
                            public void onClickLister(View view) {

                            }
                        })
                        .setConfirm(StringUtils.getString(R.string.xm_add))
                        .setOnConfirmClickListener(new ClickListener() {
                            @Override
                            public void onClickLister(View view) {
                                mPresenter.addAuxiliaryDevice();
                            }
                        })
                );
            }

            @Override
            public DialogPriority getPriority() {
                return DialogPriority.FIRST;
            }
        });
    }

    @Override
    public DeviceDetailsFragment getAdapter() {
        return detailsFragment;
    }

    @Override
    public void showAppNeedUpgrade() {
        showAppUpgradeDialog();
    }

    /**
     * Returns false until initViews has created the fragment, and after that reports whether a row
     * with this function id exists.
     */
    @Override
    public boolean haveFunction(int functionId) {
        if (detailsFragment == null) {
            return false;
        }
        return detailsFragment.getItemByKey(functionId) != null;
    }

    @Override
    public void setClockLockScreenFunction(boolean isCheck) {
        // Row 3015's function is treated as a CheckBoxManagementFunction; its check flag is set
        // and that one row is redrawn, or nothing happens when the row is absent.
        DeviceDetailsItemData clockLockScreenItem = detailsFragment.getItemByKey(3015);
        if (clockLockScreenItem != null) {
            DeviceDetailsItemFunction.CheckBoxManagementFunction checkBoxManagementFunction = (DeviceDetailsItemFunction.CheckBoxManagementFunction) clockLockScreenItem.getDeviceDetailsItemFunction();
            checkBoxManagementFunction.mIsCheck = isCheck;
            detailsFragment.updateItem(3015);
        }
    }

    /**
     * The header is built from the fragment's preference context and the presenter's current
     * device, and it is added before the function items. The subtitle is set to the device name
     * from the same source.
     */
    @Override
    public void setBaseDeviceInfo(String pictureUrl, String name, String mac, ArrayList<DeviceDetailsItemData> itemDatas) {
        // 添加头布局
        headerPreference = new DeviceDetailsHeaderPreference(detailsFragment.getPreferenceContext());
        detailsFragment.addPreference(headerPreference);
        headerPreference.setDeviceInfo(mPresenter.getCurrentDeviceInfo());
        updateSubTitle(mPresenter.getCurrentDeviceInfo().getName());
        // Header callbacks reuse the screen's paths: connect dispatches 1001 like the connect bar,
        // and edit-name goes to changeDeviceName like the menu's first entry.
        headerPreference.setDeviceDetailsHeaderClickListener(new DeviceDetailsHeaderPreference.HeaderClickListener() {
            @Override
            public void onConnectClick(XmBluetoothDeviceInfo deviceInfo) {
                addDisposable(new ClickStrategyContext(1001, true)
                        .onClick(mPresenter.getCurrentDeviceInfo(), null, 1001));
            }

            @Override
            public void onEditName(String name) {
                mPresenter.changeDeviceName();
            }

            @Override
            public void onStartNewGuide(DeviceModelInfo deviceModelInfo) {
                // The connect guide opens in the in-app browser only when the model info carries a
                // connect guide description; otherwise the tap does nothing.
                if (deviceModelInfo.getConnectGuideDescription() != null) {
                    H5Utils.startBrowserActivity(DeviceDetailsActivity.this,
                            deviceModelInfo.getConnectGuideDescription().getExtraUrl());
                }
            }
        });
        // 添加功能
        detailsFragment.addDeviceItems(itemDatas);
    }

    // ---- PreferenceChangeListener
    @Override
    public void onPreferenceChange(Preference preference, Object v) {
        // The preference key is mapped back to the fragment's item data; changes from unknown
        // keys, group headers and disabled rows are dropped before any dispatch.
        DeviceDetailsItemData deviceDetailsItemData = detailsFragment.getItemByKey(preference.getKey());
        if (deviceDetailsItemData == null) {
            return;
        }
        // 分组或者是禁用的，都不能进行操作
        if (deviceDetailsItemData.isGroup()) {
            return;
        } else if (!deviceDetailsItemData.isEnable()) {
            return;
        }

        if (deviceDetailsItemData.getFunctionId() == 2003) {
            mPresenter.upgradeDevice();
        }

        // 调节音量
        if (deviceDetailsItemData.getFunctionId() == 3006) {
            // The new slider value v is unboxed from Integer. Item 3006 sends it as the first
            // argument with 255 as the second, and item 3008 swaps the two: a value of 40 gives
            // setVolume(40, 255) or setVolume(255, 40).
            mPresenter.setVolume(((Integer) v), 255);
        }

        if (deviceDetailsItemData.getFunctionId() == 3008) {
            mPresenter.setVolume(255, ((Integer) v));
        }

        if (deviceDetailsItemData.getFunctionId() == 3009) {
            // Item 3009 passes its Integer value to setBrightness; items 3010 and 3013 trigger
            // their presenter calls with no value.
            mPresenter.setBrightness(((Integer) v));
        }

        if (deviceDetailsItemData.getFunctionId() == 3010) {
            mPresenter.changeNightMode();
        }

        if (deviceDetailsItemData.getFunctionId() == 3013) {
            mPresenter.setZmIndicators();
        }

        // Every id listed here goes to ClickStrategyContext with the item's data and its id as the
        // action code. The ids handled by the if-blocks above (2003, 3006, 3008, 3009, 3010, 3013)
        // are absent from this list, so no change is dispatched twice; ids in neither place are
        // ignored.
        switch (deviceDetailsItemData.getFunctionId()) {
            case 4:
            case 1001:
            case 1002:
            case 2001:
            case 2002:
            case 2004:
            case 2005:
            case 3001:
            case 3002:
            case 3003:
            case 3004:
            case 3005:
            case 3007:
            case 3011:
            case 3012:
            case 3014:
            case 3015:
            case 3016:
            case 3017:
            case 3018:
            case 3019:
            case 3020:
            case 3021:
            case 3022:
            case 3023:
            case 3033:
            case 3034:
            case 3035:
            case 3036:
            case 3037:
            case 3038:
            case 3039:
            case 3040:
            case 3043:
            case 3044:
            case 3046:
            case 3047:
            case 4001:
                addDisposable(new ClickStrategyContext(deviceDetailsItemData.getFunctionId(), true)
                        .onClick(mPresenter.getCurrentDeviceInfo(), deviceDetailsItemData, deviceDetailsItemData.getFunctionId()));
                break;
        }
    }

    @Override
    public void setConnectState(int state) {
        // The branch is chosen from the connection state the presenter's device info reports now,
        // so the state argument does not affect the outcome.
        int reallyConnect = mPresenter.getCurrentDeviceInfo().getConnectionState();
        LogManager.debug(TAG, "setConnectState : reallyConnect = " + reallyConnect);
        switch (reallyConnect) {
            case 2:
            case 4:
                // In connection states 2 and 4, the bar is hidden for the active device; for any
                // other device it offers the switch-device label.
                boolean current_active = mPresenter.getCurrentDeviceInfo().isActive();
                LogManager.debug(TAG, "setConnectState : active = " + current_active);
                if (current_active) {
                    connectDeviceGroup.setVisibility(View.GONE);
                } else {
                    connectDeviceGroup.setVisibility(View.VISIBLE);
                    connectDeviceText.setText("切换设备");
                }
                break;
            // State 7 shows the wake-device label, and every unlisted state falls back to the
            // connect-device label with the bar visible.
            case 7:
                connectDeviceGroup.setVisibility(View.VISIBLE);
                connectDeviceText.setText("唤醒设备");
                break;
            default:
                connectDeviceGroup.setVisibility(View.VISIBLE);
                connectDeviceText.setText("连接设备");
                break;
        }

        // The header is refreshed on each call once setBaseDeviceInfo has created it.
        if(headerPreference != null) {
            headerPreference.updateData();
        }
    }

    @Override
    public void setDeviceName(String deviceName) {
        updateSubTitle(deviceName);

    }

    @Override
    public void setViewVisibility(UpdateProgressInfo updateProgressInfo) {
        updateVersionItem(updateProgressInfo);
        // The version row is redrawn first, then the connect bar. The value 2 passed to
        // setConnectState does not pick its branch, because that method reads the state from the
        // device info.
        setConnectState(2);
    }

    @Override
    public void showModifyDeviceName() {
        showModifyNameDialog();
    }

    @Override
    public void onOtaReloadHeader() {
        // Requires setBaseDeviceInfo to have run first, since headerPreference is dereferenced
        // without a null check.
        headerPreference.noiseReload();
    }

    @Override
    public void showProgressDialog(boolean isOta, String content) {
        // While a progress dialog is still showing, only its OTA flag is switched and the new
        // content is dropped; a new dialog replaces the field only when the old one is gone.
        if (progressDialog != null && progressDialog.dialogIsShowing()) {
            LogManager.debug(TAG, "showProgressDialog ota is show");
            progressDialog.setIsOta(isOta);
            return;
        }
        progressDialog = new OtaProgressDialog(this, isOta, content);
        DialogManager.getInstance().show(progressDialog);
    }

    @Override
    public void updateDialogProgress(int progress, String state) {
        if (progressDialog == null || !progressDialog.dialogIsShowing()) {
            // When no progress dialog is showing, one is opened in OTA mode with the device's OTA
            // message before the progress value is applied.
            showProgressDialog(true, DeviceOtaUtils.getDeviceOtaMessage(mPresenter.getCurrentDeviceInfo()));
        }
        progressDialog.update(progress);
    }

    @Override
    public void setBatteryValue(ArrayList<VoltageInfo> noise) {
        LogManager.debug(TAG, "setBatteryValue = " + noise);
        if(headerPreference != null) {
            headerPreference.updateData();
        }
    }

    @Override
    public void updateOtaProgressContent(String otaContent) {
        // A dialog is created only when the field is null. A dialog that was shown earlier and
        // then dismissed is reused: its content is set, but it is not shown again.
        if (progressDialog == null) {
            showProgressDialog(true, DeviceOtaUtils.getDeviceOtaMessage(mPresenter.getCurrentDeviceInfo()));
        }
        progressDialog.setOtaContent(otaContent);
    }

    @Override
    public void cancelDialogProgress() {
        // The field keeps the dismissed dialog, so later calls rely on dialogIsShowing rather than
        // on null to know it is closed.
        if (progressDialog != null && progressDialog.dialogIsShowing()) {
            DialogManager.getInstance().dismiss(progressDialog);
        }
    }

    @Override
    public void showOtaError(final String message) {
        DialogManager.getInstance().show(new ActivityDialogController(this) {
            @Override
            protected Dialog createDialog() {
                ConfirmOptions options = new ConfirmOptions();
                return DialogFactory.createDialog(options.setContext(getActivity())
                        .setMessage(message)
                        .setTitle(getString(R.string.xmbluetooth_ota_fail))
                        .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                        .setConfirm(getString(R.string.xmbluetooth_ota_fail_retry))
                        .setOnConfirmClickListener(new ClickListener() {
                            @Override
                            public void onClickLister(View view) {
                                mPresenter.startOta();
                            }
                        })
                        .setCancel(getString(R.string.xmbluetooth_ota_fail_i_know))
                        .setOnCancelClickListener(new ClickListener() {
                            @Override
                            public void onClickLister(View view) {

                            }
                        })
                );
            }

            @Override
            public DialogPriority getPriority() {
                return DialogPriority.FIRST;
            }

            @Override
            public boolean isNeedReShow() {
                return true;
            }
        });
    }

    @Override
    public void showOtaResultSuccess() {
        // The success text is first read from the "device_statues_data" store under a key built
        // from the device's classic address. When that is empty, it falls back to the generic OTA
        // message for the device.
        String successMsg = NamedDataStore.getInstance("device_statues_data")
                .getString(BluetoothUtils.createOtaMessageKey(mPresenter.getCurrentDeviceInfo().getClassicAddress()));
        if (TextUtils.isEmpty(successMsg)) {
            successMsg = DeviceOtaUtils.getDeviceOtaMessage(mPresenter.getCurrentDeviceInfo());
        }
        // This success dialog is separate from progressDialog; it is built in non-OTA mode and
        // switched to its success state by setOnOtaSuccess after the base setupDialog has run.
        OtaProgressDialog dialog = new OtaProgressDialog(this, false, successMsg) {
            @Override
            protected void setupDialog(Dialog dialog) {
                super.setupDialog(dialog);
                setOnOtaSuccess();
            }
        };
        DialogManager.getInstance().show(dialog);
    }

    @Override
    public void viewFinish() {
        // Routes the presenter's finish request through finishActivity, so a second request after
        // finishing is only logged.
        finishActivity();
    }

}
