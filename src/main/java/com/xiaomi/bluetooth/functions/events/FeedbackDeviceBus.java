/*
 * Fetches the list of feedback devices from a server chosen by account environment flags, keeps it
 * in devices and shares it through a BehaviorSubject. loadResource runs the HTTP GET
 * asynchronously. The failure, null-response, non-200 and IOException paths each store an empty
 * list and emit it. A 200 response stores the parsed list, or an empty one if parsing yields null.
 * getFeedBackDeviceList returns the cached list when it is non-empty. Otherwise it waits on the
 * subject, so it blocks the calling thread until loadResource emits for the first time.
 */
package com.xiaomi.bluetooth.functions.events;

import com.alibaba.fastjson.JSON;
import com.xiaomi.bluetooth.util.ServerHosts;
import com.xiaomi.bluetooth.account.session.AccountManager;
import com.xiaomi.bluetooth.beans.fastjson.FeedbackDevice;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 反馈的设备列表
 */
public class FeedbackDeviceBus {

    private static final String TAG = "FeedbackDeviceBusEvent";
    private static final String prodUrl = "https://api.assistant.example/feedback/devices";
    private static final String previewUrl = "http://api-preview.assistant.example/feedback/devices";
    private static final String stagingUrl = "http://api-staging.assistant.example/feedback/devices";
    private static final String preview4TestUrl = "https://preview4test-api.assistant.example/feedback/devices";
    /**
     * Null until the first load. It is written on the OkHttp callback thread and read by
     * getFeedBackDeviceList.
     */
    private List<FeedbackDevice> devices;
    /**
     * A BehaviorSubject replays the latest list, so late subscribers and blockingFirst get the
     * last emitted value right away.
     */
    private BehaviorSubject<List<FeedbackDevice>> devicesSubject = BehaviorSubject.create();

    private static class Holder {
        static FeedbackDeviceBus INSTANCE = new FeedbackDeviceBus();
    }

    public static FeedbackDeviceBus getInstance() {
        return Holder.INSTANCE;
    }

    public List<FeedbackDevice> getFeedBackDeviceList() {
        if (devices == null || devices.isEmpty()) {
            // If an empty list has already been emitted, this returns that empty list at once
            // rather than waiting for a new load.
            return devicesSubject.blockingFirst();
        } else {
            return devices;
        }
    }

    /**
     * Asynchronous. Every path emits a list, which releases callers
     * blocked in getFeedBackDeviceList.
     */
    public void loadResource() {
        // Picks the environment URL first, then passes it through ServerHosts.resolve before
        // building the request.
        String url = ServerHosts.resolve(resolveUrl());
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // Builds a new client for each call, so no connection pool is shared across loads.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogManager.d(TAG, "LoadDeviceTypes onFailure: " + e.getMessage());
                devices = new ArrayList<>();
                devicesSubject.onNext(devices);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response == null) {
                    LogManager.e(TAG, "loadDeviceTypes response is null");
                    devices = new ArrayList<>();
                    devicesSubject.onNext(devices);
                    return;
                }

                int statusCode = response.code();
                // Only 200 counts as success. Any other code, for example 204, falls to the else
                // branch and emits an empty list.
                if (statusCode == 200) {
                    try {
                        // OkHttp's string() reads the whole body and closes it.
                        String responseBody = response.body().string();

                        List<FeedbackDevice> parsed = parseDevices(responseBody);
                        // A null parse result is replaced with an empty list, so subscribers never
                        // receive null.
                        devices = parsed != null ? parsed : new ArrayList<FeedbackDevice>();
                        devicesSubject.onNext(devices);
                    } catch (IOException e) {
                        e.printStackTrace();
                        devices = new ArrayList<>();
                        devicesSubject.onNext(devices);
                    }
                } else {
                    // The response is closed explicitly on this path because the body is never
                    // read.
                    response.close();
                    LogManager.e(TAG, "loadDeviceTypes response code is " + statusCode);
                    devices = new ArrayList<>();
                    devicesSubject.onNext(devices);
                }
            }
        });
    }

    private String resolveUrl() {
        AccountManager am = AccountManager.getInstance();
        boolean isStagingOn = am.isStagingOn();
        boolean isPreviewOn = am.isPreviewOn();
        boolean isPreview4TestOn = am.isPreview4TestOn();
        // The flags are checked in order: staging, then preview, then preview4test, then
        // production. For example, with staging and preview both on, the result is stagingUrl.
        if (isStagingOn) {
            return stagingUrl;
        } else if (isPreviewOn) {
            return previewUrl;
        } else if (isPreview4TestOn) {
            return preview4TestUrl;
        } else {
            return prodUrl;
        }
    }

    private List<FeedbackDevice> parseDevices(String responseBody) {
        List<FeedbackDevice> devices = JSON.parseArray(responseBody, FeedbackDevice.class);
        // Unless CommonUtils.isXiaoLite() is true, the first element is dropped. For example, [A,
        // B, C] becomes [B, C], and an empty or null result is left as it is.
        if (!CommonUtils.isXiaoLite() && devices != null && devices.size() > 0) {
            devices.remove(0);
        }
        return devices;
    }

    public Disposable register(Consumer<List<FeedbackDevice>> consumer) {
        // Delivers on the main thread, and the latest list is replayed immediately if one exists.
        return devicesSubject.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }
}
