/*
 * Hosts the multi-step add-device flow, putting scan, pair, error and success fragments into one
 * container according to a step code taken from the launching Intent or from later setStep calls.
 * The static startActivity overloads pack vid, pid, the start step and an optional device or scan
 * result into extras, which readIntentExtras and setStep read back. Public setStep, setTitleStep
 * and connectDevice accessors let other code advance the flow and share the chosen device. While
 * resumed it listens on EnableBus and asks for Bluetooth to be enabled at most once per instance.
 * After success, back leads to device management and restarts scanning.
 */
package com.xiaomi.bluetooth.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmScanResult;
import com.xiaomi.bluetooth.beans.event.BluetoothEnableEvent;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.bluetooth.util.TextViewChangeUtils;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.functions.connect.ScanDialogManager;
import com.xiaomi.bluetooth.functions.events.EnableBus;
import com.xiaomi.bluetooth.mvp.MVPBaseFragment;
import com.xiaomi.bluetooth.ui.presents.connectdevice.dopair.DoPairFragment;
import com.xiaomi.bluetooth.ui.presents.connectdevice.pairsuccess.PairSuccessFragment;
import com.xiaomi.bluetooth.ui.presents.connectdevice.scanerror.ScanErrorFragment;
import com.xiaomi.bluetooth.ui.presents.connectdevice.scanselector.ScanSelectorFragment;
import com.xiaomi.bluetoothwidget.base.BluetoothBaseActivity;
import com.xiaomi.bluetoothwidget.util.MiuiUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class ConnectActivity extends BaseActivity {
    private static final String TAG = "ConnectActivity";

    /**
     * Step codes passed through connect_start_type and setStep; setStep builds fragments for 1 to
     * 4 only, while both title methods also handle STEP_SCAN_PAIRED.
     */
    public static final int STEP_SCAN = 1;
    public static final int STEP_PAIR = 2;
    public static final int STEP_ERROR = 3;
    public static final int STEP_SUCCESS = 4;
    public static final int STEP_SCAN_PAIRED = 5;

    private TextView stepText;
    private TextView stepTitle;

    private XmBluetoothDeviceInfo connectDevice;

    private int vid;
    private int pid;
    private BluetoothDeviceExt bluetoothDevice;
    /**
     * Stays -1 until the intent or a four-argument setStep supplies a list position; it is handed
     * to DoPairFragment.
     */
    private int bluetoothPosition = -1;
    /**
     * Title animation from changePointCount; it is kept outside disposables, so onPause does not
     * clear it and onDestroy cancels it itself.
     */
    private Disposable countdownDisposable;
    /**
     * Set by the first enable request and never reset here, so EnableBus.enable is called at most
     * once per activity instance.
     */
    private boolean enableRequested;
    /**
     * Turned false when the success step is titled; from then on back leaves for device management
     * instead of popping a fragment.
     */
    private Boolean backAllowed = true;

    /**
     * Last step given to setStep; it is only used in log output.
     */
    private int step;

    /**
     * Replaces whatever occupies frame_layout; with addToBackStack the previous step comes back on
     * back. commitAllowingStateLoss lets a step change made after state saving go through instead
     * of throwing, though that change may be lost on restore.
     */
    private void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * On MIUI 12 and above both step labels are hidden and the step is shown as the toolbar title;
     * an unknown step returns after hiding them and leaves the old title in place.
     */
    private void setMiui12Title(int step) {
        stepText.setVisibility(View.GONE);
        stepTitle.setVisibility(View.GONE);

        final int title;
        switch (step) {
            case STEP_SCAN:
                title = R.string.xm_scan_device_miui12;
                break;
            case STEP_PAIR:
                title = R.string.xm_connect_device_miui12;
                break;
            case STEP_ERROR:
                title = R.string.xm_have_a_problem;
                break;
            case STEP_SUCCESS:
                backAllowed = false;
                title = R.string.xm_connect_success;
                break;
            case STEP_SCAN_PAIRED:
                title = R.string.xm_scan_paired_device_miui12;
                break;
            default:
                return;
        }
        setToolbarTitle(StringUtils.getString(title));
    }

    /**
     * Waits 500 ms, then runs the enable check on an io thread; because the subscription sits in
     * disposables, pausing before it fires cancels it.
     */
    private void scheduleEnableBluetooth() {
        addDisposable(Observable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) {
                        enableBluetoothIfNeeded();
                    }
                }));
    }

    /**
     * Runs the enable check on every EnableBus event while resumed; it is registered again on each
     * resume because onPause clears disposables.
     */
    private void registerBluetoothListener() {
        addDisposable(EnableBus.getInstance().register(new Consumer<BluetoothEnableEvent>() {
            @Override
            public void accept(BluetoothEnableEvent bluetoothEnableEvent) {
                LogManager.d(TAG, "initDisposable : bluetoothEnableEvent = " + bluetoothEnableEvent);
                enableBluetoothIfNeeded();
            }
        }));
    }

    /**
     * The timer and the bus listener both end here. When EnableBus already reports Bluetooth
     * enabled, nothing is requested and the flag stays false, so a later event can still send one
     * request.
     */
    private void enableBluetoothIfNeeded() {
        if (enableRequested) {
            return;
        }
        if (!EnableBus.getInstance().isEnable()) {
            enableRequested = true;
            EnableBus.getInstance().enable();
        }
    }

    /**
     * Missing extras give vid and pid 0 and start type 0, which setStep ignores, so no fragment is
     * shown. Only STEP_PAIR reads the bluetooth_device extra here; the scan step reads its extras
     * inside setStep. The first step is not put on the back stack, so back from it finishes the
     * activity.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        vid = intent.getIntExtra("use_vid", 0);
        pid = intent.getIntExtra("use_pid", 0);
        bluetoothPosition = intent.getIntExtra("bluetooth_position", -1);
        int step = intent.getIntExtra("connect_start_type", 0);
        LogManager.d(TAG, "step = " + step);
        if (step == STEP_PAIR) {
            setStep(step, intent.getParcelableExtra("bluetooth_device"), bluetoothPosition, false);
        } else {
            setStep(step);
        }
    }

    private void initViews() {
        new BluetoothBaseActivity.ToolbarBuilder()
                .setBaseActivity(this)
                .setToolbarRes(R.id.toolbar)
                .setOnFinishClickListener(new BluetoothBaseActivity.OnBackClickListener() {
                    // The toolbar arrow goes through onBackPressed, so it follows the same
                    // backAllowed rule as the system back key.
                    @Override
                    public void onClickListener() {
                        onBackPressed();
                    }
                })
                .build();

        stepText = findViewById(R.id.tv_step);
        stepTitle = findViewById(R.id.tv_step_title);
    }

    /**
     * Launches the flow at startType with only vid and pid as extras, through
     * CommonUtils.startActivitySafely.
     */
    public static void startActivity(Context context, int vid, int pid, int startType) {
        Intent intent = new Intent(context, ConnectActivity.class);
        intent.putExtra("use_vid", vid);
        intent.putExtra("use_pid", pid);
        intent.putExtra("connect_start_type", startType);
        CommonUtils.startActivitySafely(context, intent);
    }

    /**
     * Always starts at STEP_PAIR with the chosen device and its list position, the extras
     * readIntentExtras reads for that step.
     */
    public static void startActivity(Context context, int vid, int pid, int position, BluetoothDeviceExt ext) {
        Intent intent = new Intent(context, ConnectActivity.class);
        intent.putExtra("use_vid", vid);
        intent.putExtra("use_pid", pid);
        intent.putExtra("bluetooth_device", ext);
        intent.putExtra("connect_start_type", STEP_PAIR);
        intent.putExtra("bluetooth_position", position);
        CommonUtils.startActivitySafely(context, intent);
    }

    /**
     * The device goes under re_scan_device, which only the STEP_SCAN branch of setStep reads.
     */
    public static void startActivity(Context context, int vid, int pid, BluetoothDevice bluetoothDevice, int startType) {
        Intent intent = new Intent(context, ConnectActivity.class);
        LogManager.d(TAG, "startType = " + startType);
        intent.putExtra("use_vid", vid);
        intent.putExtra("use_pid", pid);
        intent.putExtra("re_scan_device", bluetoothDevice);
        intent.putExtra("connect_start_type", startType);
        CommonUtils.startActivitySafely(context, intent);
    }

    /**
     * The scan result goes under re_scan_paired_device, which is also read only by the STEP_SCAN
     * branch of setStep.
     */
    public static void startActivity(Context context, int vid, int pid, XmScanResult result, int startType) {
        Intent intent = new Intent(context, ConnectActivity.class);
        LogManager.d(TAG, "startType = " + startType);
        intent.putExtra("use_vid", vid);
        intent.putExtra("use_pid", pid);
        intent.putExtra("re_scan_paired_device", result);
        intent.putExtra("connect_start_type", startType);
        CommonUtils.startActivitySafely(context, intent);
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.add_device);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * Returning false makes BaseActivity stop the shared scan in onCreate; onBackPressed starts it
     * again when leaving after success.
     */
    @Override
    protected boolean keepScanning() {
        return false;
    }

    /**
     * Looks up a public method named noteStateNotSaved on the fragment manager's runtime class by
     * reflection and calls it; any exception, including a missing method, is printed and ignored.
     */
    public void fixBugForFragment() {
        try {
            Method method = getSupportFragmentManager().getClass().getMethod("noteStateNotSaved");
            method.setAccessible(true);
            method.invoke(getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public XmBluetoothDeviceInfo getConnectDevice() {
        return connectDevice;
    }

    @Override
    public void onBackPressed() {
        // Normal back pops a step or finishes. Once backAllowed is false, or while finishing, it
        // opens device management with CLEAR_TOP and SINGLE_TOP, so an existing instance is reused
        // and the activities above it close. It then restarts the scan that onCreate stopped and
        // finishes.
        if (backAllowed && !isFinishing()) {
            super.onBackPressed();
        } else {
            ActivityUtils.onlyStartDeviceManage(null, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ScanDialogManager.getInstance().startScan();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate stops scanning here because keepScanning is false. Layout and toolbar
        // come before readIntentExtras so that frame_layout exists when the first fragment is
        // committed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);
        initViews();
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        // super disposes the composite; the countdown is not in it, so it is cancelled separately.
        super.onDestroy();
        TextViewChangeUtils.cancel(countdownDisposable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // clear, unlike dispose, leaves the composite usable so onResume can add new
        // subscriptions; this stops the enable listener and any pending timer while the activity
        // is not in front.
        disposables.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both are set up again on each resume; enableRequested still prevents a repeat enable
        // call.
        registerBluetoothListener();
        scheduleEnableBluetooth();
    }

    public void setConnectDevice(XmBluetoothDeviceInfo connectDevice) {
        this.connectDevice = connectDevice;
    }

    public void setStep(int step) {
        setStep(step, false);
    }

    public void setStep(int step, BluetoothDeviceExt bluetoothDevice, int position, boolean addToBackStack) {
        // The STEP_PAIR branch reads device and position from these fields rather than from
        // parameters, so they are stored before the switch.
        this.bluetoothDevice = bluetoothDevice;
        this.bluetoothPosition = position;
        setStep(step, addToBackStack);
    }

    /**
     * A new fragment is built on every call. Steps outside 1 to 4, STEP_SCAN_PAIRED included,
     * return before any transaction and leave the current fragment in place.
     */
    public void setStep(int step, boolean addToBackStack) {
        this.step = step;
        LogManager.d(TAG, "mStep = " + this.step);

        final MVPBaseFragment fragment;
        switch (step) {
            case STEP_SCAN:
                // The scan step reads its device and scan result from the launching intent, so
                // either may be null when another overload started the activity; the local
                // bluetoothDevice shadows the field.
                Intent intent = getIntent();
                final BluetoothDevice bluetoothDevice = intent.getParcelableExtra("re_scan_device");
                final XmScanResult xmScanResult = intent.getParcelableExtra("re_scan_paired_device");
                fragment = ScanSelectorFragment.newInstance(vid, pid, bluetoothDevice, xmScanResult);
                break;
            case STEP_PAIR:
                fragment = DoPairFragment.newInstance(vid, pid, bluetoothPosition, this.bluetoothDevice);
                break;
            case STEP_ERROR:
                fragment = ScanErrorFragment.newInstance(vid, pid);
                break;
            case STEP_SUCCESS:
                fragment = PairSuccessFragment.newInstance(vid, pid);
                break;
            default:
                return;
        }

        showFragment(fragment, addToBackStack);
    }

    /**
     * Changes only the title and step labels, never the fragment; on MIUI 12 and above it hands
     * off to the toolbar title.
     */
    public void setTitleStep(int step) {
        LogManager.d(TAG, "setTitleStep = " + this.step);
        if (MiuiUtils.isAboveMIUI12()) {
            setMiui12Title(step);
            return;
        }

        switch (step) {
            // The scanning and pairing steps show a step number and start an animated title; the
            // old animation is passed to cancel before the field is overwritten, so its reference
            // is not lost.
            case STEP_SCAN:
                stepText.setVisibility(View.VISIBLE);
                stepText.setText(R.string.xm_connect_step_1);
                TextViewChangeUtils.cancel(countdownDisposable);
                countdownDisposable = TextViewChangeUtils.changePointCount(stepTitle, R.string.xm_scan_device);
                break;
            case STEP_PAIR:
                stepText.setVisibility(View.VISIBLE);
                stepText.setText(R.string.xm_connect_step_2);
                TextViewChangeUtils.cancel(countdownDisposable);
                countdownDisposable = TextViewChangeUtils.changePointCount(stepTitle, R.string.xm_connect_device);
                break;
            // Success stops the animation, shows a fixed title and turns off normal back, the same
            // as the MIUI 12 path.
            case STEP_SUCCESS:
                TextViewChangeUtils.cancel(countdownDisposable);
                stepText.setVisibility(View.GONE);
                stepTitle.setText(R.string.xm_connect_success);
                backAllowed = false;
                break;
            case STEP_ERROR:
                TextViewChangeUtils.cancel(countdownDisposable);
                stepText.setVisibility(View.GONE);
                stepTitle.setText(R.string.xm_have_a_problem);
                break;
            case STEP_SCAN_PAIRED:
                stepText.setVisibility(View.VISIBLE);
                stepText.setText(R.string.xm_connect_step_1);
                TextViewChangeUtils.cancel(countdownDisposable);
                countdownDisposable = TextViewChangeUtils.changePointCount(stepTitle, R.string.xm_scan_paired_device);
                break;
        }
    }
}
