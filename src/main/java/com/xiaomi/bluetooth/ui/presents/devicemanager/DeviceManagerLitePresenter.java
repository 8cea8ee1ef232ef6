/*
 * Drives a device manager screen from two sources: it relays the shared Bluetooth device list and
 * electric-info updates from LiveData singletons to the view, and fetches a remote device list
 * over HTTP for the MiotView. Observers are registered in onCreated against the view's lifecycle
 * owner. Each onResume starts a model sync, one immediate fetch and a second fetch 4000 ms later
 * on a worker thread. Responses are parsed and sorted off the UI thread, then posted to the UI
 * thread and delivered only while the view's activity is alive. Once a non-empty list has been
 * shown, requestEnabled stays false and later fetches return at once.
 */
package com.xiaomi.bluetooth.ui.presents.devicemanager;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xiaomi.bluetooth.util.ServerHosts;
import com.xiaomi.bluetooth.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.account.session.AccountManager;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.beans.bean.MiotDevice;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmElectricInfo;
import com.xiaomi.bluetooth.functions.connect.SynchronizationBluetoothManage;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.functions.livedata.ElectricLiveData;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class DeviceManagerLitePresenter extends BasePresenterImpl<DeviceManagerContract.MiotView> {
    private static final String TAG = "DeviceManagerLitePresenter";
    // Cleared once a non-empty device list has been shown, to stop further requests
    private boolean requestEnabled = true;
    /**
     * Never used directly; each request passes it through ServerHosts.resolve first.
     */
    private static final String DEVICE_LIST_URL = "https://api.assistant.example/aivs/oauth/device_list";

    /**
     * Turns the response's devices array into MiotDevice objects. It returns null only when the
     * array itself is null, and an empty list when no entry is usable. An entry is kept only if it
     * has an info object; its name, online and did fields are filled only when a device object is
     * present. Instruction texts come from every non-empty string in instructions[j].contents[k],
     * e.g. contents ["a", "", "b"] contributes a and b.
     */
    private ArrayList<MiotDevice> parseDevices(final JSONArray devicesJsonArray) {
        if (devicesJsonArray != null) {
            final int size = devicesJsonArray.size();
            final ArrayList<MiotDevice> devices = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                JSONObject deviceJsonObject = devicesJsonArray.getJSONObject(i);
                if (deviceJsonObject != null) {
                    final MiotDevice miotDevice = new MiotDevice();
                    final JSONObject deviceJson = deviceJsonObject.getJSONObject("device");
                    if (deviceJson != null) {
                        miotDevice.name = deviceJson.getString("name");
                        miotDevice.online = deviceJson.getBoolean("online");
                        miotDevice.did = deviceJson.getString("did");
                    }

                    final JSONObject infoJson = deviceJsonObject.getJSONObject("info");
                    if (infoJson != null) {
                        final ArrayList<String> texts = new ArrayList<>();
                        miotDevice.iconUrl = infoJson.getString("icon");
                        miotDevice.instructions = texts;
                        // The device is added before its texts are collected, but the same texts
                        // list is already assigned to instructions, so texts added below still
                        // appear on the device.
                        devices.add(miotDevice);

                        final JSONArray instructionsArray = infoJson.getJSONArray("instructions");
                        if (instructionsArray != null) {
                            final int instructionsCount = instructionsArray.size();
                            for (int j = 0; j < instructionsCount; j++) {
                                final JSONObject instruction = instructionsArray.getJSONObject(j);
                                if (instruction != null) {
                                    final JSONArray contentsArray = instruction.getJSONArray("contents");
                                    // An instruction without contents is skipped; later
                                    // instructions are still read.
                                    if (contentsArray == null) {
                                        continue;
                                    }
                                    final int contentsCount = contentsArray.size();
                                    for (int k = 0; k < contentsCount; k++) {
                                        final String text = contentsArray.getString(k);
                                        if (!TextUtils.isEmpty(text)) {
                                            texts.add(text);
                                        }
                                    }
                                }
                            }
                        }

                        // Texts are put in random order, so each fetch can present them
                        // differently.
                        Collections.shuffle(texts);
                    }
                }
            }
            LogManager.d(TAG, "devices.size() = " + devices.size());
            return devices;
        }
        return null;
    }

    private void initObservers() {
        observeConnectList();
        observeElectric();
    }

    /**
     * Each change of the shared list replaces the view's data wholesale.
     */
    private void observeConnectList() {
        ConnectionListLiveData.getInstance().observe(view.getLifecycleOwner(),
                new Observer<ArrayList<XmBluetoothDeviceInfo>>() {
                    @Override
                    public void onChanged(ArrayList<XmBluetoothDeviceInfo> xmBluetoothDeviceInfos) {
                        LogManager.d(TAG,
                                "initConnectListChange : xmBluetoothDeviceInfos = " + xmBluetoothDeviceInfos);
                        view.notifyDataChange(xmBluetoothDeviceInfos);
                    }
                });
        // A null value means no list has been set yet, so a refresh is requested; an empty list
        // does not trigger this.
        if (ConnectionListLiveData.getInstance().getValue() == null) {
            LogManager.d(TAG,
                    "initConnectListChange : need init");
            ConnectionListLiveData.getInstance().refreshConnectList();
        }
    }

    private void observeElectric() {
        ElectricLiveData.getInstance().observe(view.getLifecycleOwner(),
                new Observer<HashMap<BluetoothDeviceExt, XmElectricInfo>>() {
                    @Override
                    public void onChanged(HashMap<BluetoothDeviceExt, XmElectricInfo> bluetoothDeviceExtXmElectricInfoHashMap) {
                        // Electric-info changes redraw the view only when the current device list
                        // exists and is non-empty.
                        if (ObjectUtils.isNotEmpty(ConnectionListLiveData.getInstance().getValue())) {
                            view.notifyDataChange();
                        }
                    }
                });
    }

    private void initExtra() {
    }

    /**
     * Registers both observers once per creation, tied to the view's lifecycle owner.
     */
    @Override
    public void onCreated() {
        super.onCreated();
        initObservers();
        initExtra();
    }

    @Override
    public void onResume() {
        super.onResume();
        SynchronizationBluetoothManage.getInstance().synchronizationModel();
        requestMiotList();
        // If the first fetch has already shown a non-empty list, requestEnabled is false by now
        // and this delayed call returns without a request.
        HandlerUtils2.postDelayedOnWorkThread(new Runnable() {
            @Override
            public void run() {
                requestMiotList();
            }
        }, 4000);
    }

    /**
     * Fetches the remote device list asynchronously. It sends nothing when a non-empty list has
     * already been shown or the user is not logged in. On the UI thread, and only while the
     * activity is alive, it calls updateMiotDevices when both codes are 200 and a devices array is
     * present, and updateMiotEmpty otherwise.
     */
    public void requestMiotList() {
        if (!requestEnabled) {
            return;
        }

        if (!AccountManager.getInstance().isLogin()) {
            return;
        }

        // The Authorization and User-Agent values are read from the account manager on each call,
        // so every fetch uses the current session.
        final Request request = new Request.Builder()
                .url(ServerHosts.resolve(DEVICE_LIST_URL))
                .addHeader("Authorization", AccountManager.getInstance().getAuthorization())
                .addHeader("User-Agent", AccountManager.getInstance().getUserAgent())
                .build();
        final OkHttpClient httpClient = new OkHttpClient();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                LogManager.d(TAG, "onFailure: e = " + e);
                HandlerUtils2.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view is cast to Activity here, so the attached view must be an
                        // Activity.
                        if (ActivityUtils.isActivityAlive((Activity) view)) {
                            view.updateMiotEmpty();
                        }
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                LogManager.d(TAG, "onResponse: response.protocol() = "
                        + response.protocol()
                        + " response.code() = "
                        + response.code()
                        + " response.message = "
                        + response.message());
                final String result = response.body().string();
                // Both the HTTP code and the JSON status.code must be 200. A missing status object
                // yields -1, so the fallback below shows the empty state; for example, HTTP 200
                // with status.code 401 also shows the empty view.
                if (response.code() == 200) {
                    final JSONObject jsonObject = JSONObject.parseObject(result);
                    final JSONObject statusJson = jsonObject.getJSONObject("status");
                    int code = statusJson != null ? statusJson.getIntValue("code") : -1;
                    if (code == 200) {
                        final ArrayList<MiotDevice> devices = parseDevices(jsonObject.getJSONArray("devices"));
                        if (devices != null) {
                            // Sorting uses MiotDevice's natural ordering and runs on the OkHttp
                            // callback thread before the hand-off.
                            Collections.sort(devices);
                            HandlerUtils2.postOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (ActivityUtils.isActivityAlive((Activity) view)) {
                                        // Only a non-empty result stops further requests; an empty
                                        // list is still shown, and later resumes fetch again.
                                        if (devices.size() > 0) {
                                            requestEnabled = false;
                                        }
                                        view.updateMiotDevices(devices);
                                    }
                                }
                            });
                            // Returning here skips the fallback below, which covers every other
                            // response.
                            return;
                        }
                    }
                }
                HandlerUtils2.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivityAlive((Activity) view)) {
                            view.updateMiotEmpty();
                        }
                    }
                });
            }
        });
    }
}
