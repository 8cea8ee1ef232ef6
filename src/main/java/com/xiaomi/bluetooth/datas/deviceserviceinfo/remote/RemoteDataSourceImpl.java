/*
 * Fetches device data from the server through an OkHttpHelper whose base host is chosen once, at
 * construction, from ConfigHelper flags. Each method wraps one apiClient.request call in
 * Maybe.create, so nothing is sent until subscription, and each new subscription sends the request
 * again. Every callback is an anonymous subclass with a concrete type argument, which
 * ResponseCallback.resolveResponseType reads by reflection. Both callback paths call onSuccess, so
 * a failed request reaches subscribers as an empty list that looks the same as an empty answer. If
 * that empty list arrives before the cache delay, DeviceInfoRepository's merge returns it.
 */
package com.xiaomi.bluetooth.datas.deviceserviceinfo.remote;

import com.xiaomi.bluetooth.datas.deviceserviceinfo.RemoteDataSource;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceOtaInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.NetJsonConfig;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.config.ConfigHelper;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.RequestParams;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RemoteDataSourceImpl implements RemoteDataSource {
    /**
     * Built in the constructor, so the host cannot change for the life of this instance.
     */
    private final OkHttpHelper apiClient;

    private static final String STAGING_HOST = "https://staging.service.example";
    private static final String PREVIEW_HOST = "https://preview.service.example";
    private static final String PRODUCTION_HOST = "https://service.example";

    public RemoteDataSourceImpl() {
        apiClient = new OkHttpHelper(resolveBaseUrl());
    }

    /**
     * Production when ConfigHelper.canUseConfig is false. Otherwise staging is checked before
     * preview, so staging wins if both report true, and production is the fallback when neither
     * does.
     */
    private String resolveBaseUrl() {
        if (!ConfigHelper.canUseConfig()) {
            return PRODUCTION_HOST;
        }
        if (ConfigHelper.isStaging()) {
            return STAGING_HOST;
        } else if (ConfigHelper.isPreview()) {
            return PREVIEW_HOST;
        }
        return PRODUCTION_HOST;
    }

    // 获取所有设备信息
    @Override
    public Maybe<List<GetAllDeviceListInfo>> getAllDeviceList() {
        // The request starts inside subscribe on whatever thread subscribes; DeviceInfoRepository
        // supplies Schedulers.io for its merged calls.
        return Maybe.create(new MaybeOnSubscribe<List<GetAllDeviceListInfo>>() {
            @Override
            public void subscribe(final MaybeEmitter<List<GetAllDeviceListInfo>> emitter)  {
                // Uses the URL from RequestParams.getAllListUrl rather than a path constant, with
                // an empty parameter map instead of null.
                String url = RequestParams.getAllListUrl();
                HashMap<String, String> params = new HashMap<>();
                apiClient.request(url, params,
                        1, new ResponseCallback<GetAllDeviceListInfo>() {
                            @Override
                            public void onRequestFail(int errorCode, String errorMessage) {
                                // Failure is reported as an empty list, not onError, and errorCode
                                // and errorMessage are dropped.
                                emitter.onSuccess(new ArrayList<GetAllDeviceListInfo>());
                            }

                            @Override
                            public void onRequestSuccess(List<GetAllDeviceListInfo> data) {
                                emitter.onSuccess(data);
                            }
                        });
            }
        });
    }

    @Override
    public Maybe<List<DeviceModelInfo>> getDeviceModelInfo(final String vid, final String pid,
                                                           final int deviceType) {
        // Parameters are built when this method is called, not at subscription, and the same map
        // is reused if the Maybe is subscribed more than once.
        final HashMap<String, String> params = RequestParams.createModelParams(vid, pid, deviceType);
        return Maybe.create(new MaybeOnSubscribe<List<DeviceModelInfo>>() {
            @Override
            public void subscribe(final MaybeEmitter<List<DeviceModelInfo>> emitter) {
                apiClient.request(ApiConstants.MODEL_INFO_PATH,
                        params,
                        1,
                        new ResponseCallback<DeviceModelInfo>() {
                            @Override
                            public void onRequestFail(int errorCode, String errorMessage) {
                                // Empty list on failure, as in getAllDeviceList.
                                emitter.onSuccess(new ArrayList<DeviceModelInfo>());
                            }

                            @Override
                            public void onRequestSuccess(List<DeviceModelInfo> data) {
                                emitter.onSuccess(data);
                            }
                        });
            }
        });
    }

    @Override
    public Maybe<List<NetJsonConfig>> getDeviceNetJsonConfig(String deviceKey) {
        // Built eagerly from the device key, like the model parameters.
        final HashMap<String, String> params = RequestParams.createJsonConfigParams(deviceKey);
        return Maybe.create(new MaybeOnSubscribe<List<NetJsonConfig>>() {
            @Override
            public void subscribe(final MaybeEmitter<List<NetJsonConfig>> emitter) {
                apiClient.request(ApiConstants.GENERAL_CONFIG_PATH,
                        params,
                        1,
                        new ResponseCallback<NetJsonConfig>() {
                            @Override
                            public void onRequestFail(int errorCode, String errorMessage) {
                                emitter.onSuccess(new ArrayList<NetJsonConfig>());
                            }

                            @Override
                            public void onRequestSuccess(List<NetJsonConfig> data) {
                                emitter.onSuccess(data);
                            }
                        });
            }
        });
    }

    // 获取ota信息
    @Override
    public Maybe<List<DeviceOtaInfo>> getDeviceOtaVersionInfo(final String vid, final String pid,
                                                              final int deviceType) {
        // Same eager parameter build and empty-list-on-failure handling as the model lookup.
        final HashMap<String, String> params = RequestParams.createDeviceOtaParams(vid, pid, deviceType);
        return Maybe.create(new MaybeOnSubscribe<List<DeviceOtaInfo>>() {
            @Override
            public void subscribe(final MaybeEmitter<List<DeviceOtaInfo>> emitter)  {
                apiClient.request(ApiConstants.OTA_INFO_PATH,
                        params,
                        1,
                        new ResponseCallback<DeviceOtaInfo>() {
                            @Override
                            public void onRequestFail(int errorCode, String errorMessage) {
                                emitter.onSuccess(new ArrayList<DeviceOtaInfo>());
                            }

                            @Override
                            public void onRequestSuccess(List<DeviceOtaInfo> data) {
                                emitter.onSuccess(data);
                            }
                        });
            }
        });
    }
}
