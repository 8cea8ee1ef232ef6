package com.xiaomi.bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.xiaomi.bluetooth.account.session.AccountManager;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.DeviceInfoRepository;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.MacSupportUtils;
import com.xiaomi.bluetooth.functions.connect.SynchronizationBluetoothManage;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.config.BluetoothConfig2;
import com.xiaomi.bluetooth.sdk.BluetoothSdk;
import com.xiaomi.bluetooth.ui.activity.DeviceDetailsActivity;
import com.xiaomi.bluetooth.util.ActivityUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The headset part started as the app's init starts it (InitHelper.initBluetooth): utilcode's
 * app, the account proxy (signed out), the config, then BluetoothConfig2.init. The app's own
 * screen stands below as the top activity the part starts its screens from.
 */
public final class HeadsetApp {

    static final String[] PERMISSIONS = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public final Application app = RuntimeEnvironment.getApplication();
    public final Activity home;
    /** The app's own screen, for a test that sends the app to the background. */
    public final ActivityController<Activity> homeScreen;
    private final List<Intent> asked = new ArrayList<>();

    public HeadsetApp() {
        if (System.getProperty("bt.log") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        shadowOf(app).grantPermissions(PERMISSIONS);
        Utils.init(app);
        BluetoothSdk.getInstance().setPhoneDeviceProxy(new SignedOut());
        BluetoothConfig2.getInstance().setChannel("test");
        BluetoothConfig2.getInstance().init();
        homeScreen = Robolectric.buildActivity(Activity.class).setup();
        home = homeScreen.get();
    }

    /**
     * Builds the screen a startActivity asked for, as the system would. Screens asked for
     * meanwhile for other reasons (the first-connection guide of a new headset, say) stay asked for.
     * The shown screen gets the window focus, as the system gives it.
     */
    public <T extends Activity> T open(Class<T> type) {
        Intent intent = take(type);
        if (intent == null) {
            throw new AssertionError("expected " + type.getName() + " to be started, was " + asked);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        idle();
        return controller.get();
    }

    /** Whether a screen of this type has been asked for and not opened yet. */
    public boolean peek(Class<? extends Activity> type) {
        collectAsked();
        for (Intent intent : asked) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Whether a screen of this type was asked for; everything asked for so far is let go. */
    public boolean started(Class<? extends Activity> type) {
        boolean found = take(type) != null;
        asked.clear();
        return found;
    }

    private Intent take(Class<? extends Activity> type) {
        collectAsked();
        for (Intent intent : asked) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                asked.remove(intent);
                return intent;
            }
        }
        return null;
    }

    private void collectAsked() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            asked.add(intent);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Connects the paired, playing stand-in headset the way the app does when the device list
     * opens: the device-service info and MAC ranges are fetched, then the phone's audio devices
     * are synchronised. Returns the connected device (state 4).
     */
    public XmBluetoothDeviceInfo connect(StandinHeadset headset) {
        loadDeviceService();
        SynchronizationBluetoothManage.getInstance().synchronizationModel();
        if (!StandinHeadset.await(() -> connected() != null)) {
            throw new AssertionError("the stand-in headset did not connect");
        }
        return connected();
    }

    /** Connects the stand-in headset and opens its details page, as a tap on it in the device list does. */
    public DeviceDetailsActivity openDetails(StandinHeadset headset) {
        ActivityUtils.startDeviceDetail(home, connect(headset), false);
        return open(DeviceDetailsActivity.class);
    }

    /** The device-service info and MAC ranges, fetched as the part does when its lists open. */
    public void loadDeviceService() {
        DeviceInfoRepository.getInstance().getAllDeviceList().blockingGet();
        MacSupportUtils.initOnDataIsNull().blockingFirst();
    }


    private static XmBluetoothDeviceInfo connected() {
        List<XmBluetoothDeviceInfo> list = ConnectionListLiveData.getInstance().getValue();
        for (XmBluetoothDeviceInfo info : list == null ? new ArrayList<XmBluetoothDeviceInfo>() : list) {
            if (info.getConnectionState() == 4 && StandinHeadset.EDR.equals(info.getClassicAddress())) {
                return info;
            }
        }
        return null;
    }

    /** Every text shown in the view tree, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** Taps the first shown view with this text, as a finger would: its nearest clickable holder. */
    public static void click(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing to tap shows \"" + text + "\" in " + texts(root));
        }
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The account side as a new user meets it: not signed in, production servers. */
    public static class SignedOut implements AccountManager.AccountProxy {
        @Override public String getAuthorization() { return ""; }
        @Override public String getOAuthAuthorization() { return ""; }
        @Override public String getDeviceId() { return "5f3a9c2e8b7d6a41"; }
        @Override public String getUserAgent() { return "XiaoAiLite/test"; }
        @Override public void startLogin() { }
        @Override public void startSkillWeb() { }
        @Override public void startTone() { }
        @Override public boolean isLogin() { return false; }
        @Override public boolean isConfigProduction() { return true; }
        @Override public boolean isConfigStaging() { return false; }
        @Override public boolean isConfigPreview() { return false; }
        @Override public boolean isStagingOn() { return false; }
        @Override public boolean isPreviewOn() { return false; }
        @Override public boolean isPreview4TestOn() { return false; }
    }
}
