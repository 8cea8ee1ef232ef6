/*
 * Shows a bottom-anchored, dialog-style activity for one scanned device. Its content is switched
 * between confirm, connecting, connected-with-battery, OTA-prompt and error-list layouts by the
 * LiteScanDialogPresenter through the View2 callbacks. startActivity does not launch anything
 * directly: it stores the device statically and queues a HeadlessDialogController at THIRD
 * priority, and DialogManager starts the activity when it calls show(). onCreate and onDestroy set
 * and clear the static showing flag and the device, switch the connected guide off and back on,
 * and dismiss the queued controller. Every show method reconfigures the same views and cancels the
 * running icon animation before starting a new one.
 */
package com.xiaomi.bluetooth.functions.scandialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.functions.animload.LoadAnimManager;
import com.xiaomi.bluetooth.functions.connect.ConnectedGuideManager;
import com.xiaomi.bluetooth.functions.dialog.DialogController;
import com.xiaomi.bluetooth.functions.dialog.DialogManager;
import com.xiaomi.bluetooth.functions.dialog.DialogPriority;
import com.xiaomi.bluetooth.functions.dialog.HeadlessDialogController;
import com.xiaomi.bluetooth.mvp.MVPBaseActivity;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.ui.adapter.ScanDialogBatteryAdapter;
import com.xiaomi.bluetooth.ui.presents.connectdevice.scanerror.ScanErrorAdapter;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.util.ImageLoader;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.List;

public class LiteScanDialogActivity extends MVPBaseActivity<ScanDialogContract.View2, LiteScanDialogPresenter>
        implements ScanDialogContract.View2 {

    private TextView mDeviceName;
    private TextView mConnectHint;
    private TextView mOtaHint;
    private ImageView mDeviceIcon;
    private TextView mCancelButton;
    private TextView mConfirmButton;
    private RecyclerView mDeviceBatteryView;
    private RecyclerView mErrorRecycler;

    /**
     * Static, so other code can query the device through getConnectExt before the activity exists;
     * startActivity sets it and onDestroy clears it.
     */
    private static BluetoothDeviceExt sConnectExt;
    /**
     * volatile so that threads other than the main thread see the value written by onCreate or
     * onDestroy.
     */
    private static volatile boolean sIsShowing;
    /**
     * Kept so onDestroy can dismiss the same controller it queued; a second startActivity call
     * replaces the reference to the first one.
     */
    private static DialogController sPriorityTask;

    public static boolean isShow(){
        return  sIsShowing;
    }

    public static BluetoothDeviceExt getConnectExt(){
        return sConnectExt;
    }

    /**
     * Closes the dialog once its device is no longer in the found list. The contains check relies
     * on BluetoothDeviceExt equality, and the break stops after the first matching activity.
     */
    public static void needFinish(){
        List<BluetoothDeviceExt> list = BluetoothProxy.getInstance().getFoundedBluetoothDevices();
        if(!list.contains(getConnectExt())){
            for(Activity activity: ActivityUtils.getActivityList()){
                if(activity instanceof LiteScanDialogActivity){
                    activity.finish();
                    break;
                }
            }
        }
    }

    @Override
    protected String getPageTitle() {
        return "";
    }

    protected boolean isDialogStyle() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }


    /**
     * Icon animation subscription; each show method cancels it before replacing it, so at most one
     * animation runs at a time.
     */
    private Disposable mAnimDisposable;

    /**
     * The device and isConnected are captured by the controller and only put into the intent once
     * DialogManager calls show().
     */
    public static void startActivity(BluetoothDeviceExt device, boolean isConnected){
        sConnectExt = device;
        sPriorityTask = new HeadlessDialogController() {
            @Override
            public DialogPriority getPriority() {
                return DialogPriority.THIRD;
            }

            @Override
            public void show() {
                Intent intent = new Intent(Utils.getApp(), LiteScanDialogActivity.class);
                intent.putExtra("bluetooth_device", device);
                intent.putExtra("is_device_connected", isConnected);
                // Required because the activity is started from the application context rather
                // than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Utils.getApp().startActivity(intent);
            }
        };
        DialogManager.getInstance().show(sPriorityTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so isShow() already reports true while the base-class setup
        // runs.
        sIsShowing = true;
        super.onCreate(savedInstanceState);
        // Window attributes are applied before setContentView so the layout is inflated into the
        // sized, bottom-gravity window.
        initWindow();
        setContentView(R.layout.activity_scan_dialog);
        initViews();
        // The connected guide stays suppressed while this dialog is up; onDestroy turns it back
        // on.
        ConnectedGuideManager.getInstance().setCanShowGuide(false);
    }

    private void initWindow() {
        // Full width, wrap-content height and bottom gravity turn the window into a sheet along
        // the bottom edge. dimAmount 0.3 dims the screen behind it, and the transparent background
        // lets the layout draw its own shape.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.alpha = 1.0f;
        layoutParams.dimAmount = 0.3f;
        layoutParams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFinishOnTouchOutside(true);
        BarUtils.setNavBarColor(getWindow(), 0);
    }

    private void initViews() {
        mDeviceName = findViewById(R.id.tv_device_name);
        mDeviceIcon = findViewById(R.id.iv_device_icon);
        mConnectHint = findViewById(R.id.tv_connect_hint);
        mCancelButton = findViewById(R.id.cancel_bt);
        mConfirmButton = findViewById(R.id.confirm_bt);
        mDeviceBatteryView = findViewById(R.id.device_battery);
        mOtaHint = findViewById(R.id.tv_ota_hint);
        mErrorRecycler = findViewById(R.id.recycler_error);
        // This default listener only closes the dialog; showConnectSuccess and showOtaMessage
        // replace it with listeners that also report the click.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // setGuidelineEnd takes pixels, so 44 is a raw pixel value, applied only when isXiaoLite()
        // is false.
        if (!CommonUtils.isXiaoLite()) {
            Guideline guideline = findViewById(R.id.tag);
            guideline.setGuidelineEnd(44);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static state first, so isShow() and getConnectExt() stop reporting this
        // dialog; dismissing the controller lets DialogManager move on to other queued dialogs.
        sIsShowing = false;
        sConnectExt = null;
        ConnectedGuideManager.getInstance().setCanShowGuide(true);
        LoadAnimManager.getInstance().cancelDispose(mAnimDisposable);
        if(sPriorityTask != null){
            DialogManager.getInstance().dismiss(sPriorityTask);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only calls super, so the extras of a new intent are not applied to the views.
        super.onNewIntent(intent);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * Confirm state: the title inserts the device name into the xm_scan_dialog_find format string,
     * the icon animation uses '1', and Confirm starts pairing through the presenter.
     */
    @Override
    public void showConfirmConnect() {
        mConnectHint.setVisibility(View.GONE);
        mCancelButton.setVisibility(View.VISIBLE);
        mConfirmButton.setVisibility(View.VISIBLE);
        mDeviceBatteryView.setVisibility(View.GONE);

        GetAllDeviceListInfo info = mPresenter.getInfo();
        //设置标题
        String format = StringUtils.getString(R.string.xm_scan_dialog_find);
        mDeviceName.setText(String.format(format, info.getName()));
        ImageLoader.loadUrl(info.getExtraInfo().getDisplayIcon(), mDeviceIcon);
        LoadAnimManager.getInstance().cancelDispose(mAnimDisposable);
        // The WeakReference keeps the animation pipeline from holding the ImageView, and through
        // it the activity, after the activity is destroyed.
        mAnimDisposable = LoadAnimManager.getInstance().loadAnim(new WeakReference<>(mDeviceIcon),
                        '1', mPresenter.getBluetoothInfo())
                .subscribe();
        mCancelButton.setText(R.string.xm_scan_dialog_cancel);
        mConfirmButton.setText(R.string.xm_scan_dialog_connect);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.pairDevice();
            }
        });
    }

    @Override
    public void showConnectSuccess(String recommendContent) {
        mCancelButton.setVisibility(View.VISIBLE);
        mConfirmButton.setVisibility(View.VISIBLE);
        mDeviceBatteryView.setVisibility(View.VISIBLE);
        mConnectHint.setVisibility(View.GONE);
        mErrorRecycler.setVisibility(View.GONE);
        // Battery entries come from the presenter's voltage data and are laid out in a horizontal
        // list.
        mDeviceBatteryView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        ScanDialogBatteryAdapter adapter = new ScanDialogBatteryAdapter();
        adapter.addData(mPresenter.getVoltage());
        mDeviceBatteryView.setAdapter(adapter);

        GetAllDeviceListInfo info = mPresenter.getInfo();
        mDeviceName.setText(info.getName());
        ImageLoader.loadUrl(info.getExtraInfo().getDisplayIcon(),mDeviceIcon);
        LoadAnimManager.getInstance().cancelDispose(mAnimDisposable);
        // '3' selects the connected animation, compared with '1' for confirm and '2' for
        // connecting.
        mAnimDisposable = LoadAnimManager.getInstance().loadAnim(new WeakReference<>(mDeviceIcon),
                        '3', mPresenter.getBluetoothInfo())
                .subscribe();
        mCancelButton.setText(R.string.xm_scan_dialog_finish);
        mConfirmButton.setText(R.string.xm_scan_dialog_more_setting);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.moreSetting();
                ReportV3.reportLiteScanDialogClick("more_setting");
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                ReportV3.reportLiteScanDialogClick("done");
            }
        });
        if (!CommonUtils.isXiaoLite()) {
            // dp2px scales by screen density; for example, 40 dp becomes 120 px at density 3.0.
            // Applied only when isXiaoLite() is false.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mCancelButton.getLayoutParams();
            params.topMargin = ConvertUtils.dp2px(40);
            mConfirmButton.requestLayout();
        }
        // The exposure event carries the recommendContent passed in by the presenter.
        ReportV3.reportLiteScanDialogExpose(recommendContent);
    }

    @Override
    public void showConnecting() {
        mConnectHint.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.GONE);
        mConfirmButton.setVisibility(View.GONE);
        mDeviceBatteryView.setVisibility(View.GONE);
        GetAllDeviceListInfo info = mPresenter.getInfo();
        mDeviceName.setText(info.getName());
        ImageLoader.loadUrl(info.getExtraInfo().getDisplayIcon(), mDeviceIcon);
        LoadAnimManager.getInstance().cancelDispose(mAnimDisposable);
        mAnimDisposable = LoadAnimManager.getInstance().loadAnim(new WeakReference<>(mDeviceIcon),
                        '2', mPresenter.getBluetoothInfo())
                .subscribe();

    }

    @Override
    public void showOtaMessage(String ota, boolean hasDisplayed, XmBluetoothDeviceInfo mBluetoothDeviceInfo) {
        mDeviceIcon.setVisibility(View.GONE);
        mConnectHint.setVisibility(View.GONE);
        mCancelButton.setVisibility(View.VISIBLE);
        mConfirmButton.setVisibility(View.VISIBLE);
        mDeviceBatteryView.setVisibility(View.GONE);
        mOtaHint.setVisibility(View.VISIBLE);
        mErrorRecycler.setVisibility(View.GONE);

        GetAllDeviceListInfo info = mPresenter.getInfo();
        mDeviceName.setText(info.getName());
        mCancelButton.setText(R.string.xm_scan_dialog_finish);
        mConfirmButton.setText(R.string.xm_scan_dialog_ota);
        mOtaHint.setText(ota);

        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.updateDevice();
                if (hasDisplayed) {
                    OnetrackReporter.getInstance().reportDeviceOtaDialogClick(mBluetoothDeviceInfo, "升级");
                }
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                if (hasDisplayed) {
                    OnetrackReporter.getInstance().reportDeviceOtaDialogClick(mBluetoothDeviceInfo, "完成");
                }
            }
        });

    }

    @Override
    public void showConnectError(List<BaseModelDescription.ModelDescriptionMessageList.MessageBean> error) {
        mCancelButton.setVisibility(View.VISIBLE);
        mConfirmButton.setVisibility(View.VISIBLE);
        mDeviceIcon.setVisibility(View.GONE);

        mConnectHint.setVisibility(View.GONE);
        mDeviceBatteryView.setVisibility(View.GONE);
        mOtaHint.setVisibility(View.GONE);

        GetAllDeviceListInfo info = mPresenter.getInfo();
        mDeviceName.setText(info.getName());
        ImageLoader.loadUrl(info.getExtraInfo().getDisplayIcon(), mDeviceIcon);

        mCancelButton.setText(R.string.xm_scan_dialog_finish);
        mConfirmButton.setText(R.string.xm_scan_dialog_quest_selteto);

        mErrorRecycler.setVisibility(View.VISIBLE);
        // Error messages are shown in a vertical list in the order they are supplied.
        mErrorRecycler.setLayoutManager(new LinearLayoutManager(this));
        ScanErrorAdapter adapter = new ScanErrorAdapter();
        adapter.addData(error);
        mErrorRecycler.setAdapter(adapter);

        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.questSelteto();
            }
        });
    }
}
