/*
 * Serves device lists, model info, JSON config and OTA info by racing a network request from a
 * RemoteDataSource against a copy cached in a named key-value store. Each public getter pairs the
 * remote Maybe with a cache Maybe built from the same request path and parameters, and passes
 * both, with a delay in milliseconds, to mergeWithCacheFallback. Cache reads look up a key made by
 * BluetoothUtils.createHttpKey, parse the stored JSON with Gson and yield an empty list when
 * nothing is stored. A shared instance is reached through getInstance, though the public
 * constructor also allows separate ones.
 */
package com.xiaomi.bluetooth.datas.deviceserviceinfo;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.remote.ApiConstants;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.remote.RemoteDataSourceImpl;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceOtaInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.INetWorkInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.NetJsonConfig;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.RequestParams;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.BluetoothUtils;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.MaybeSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 用于获取 网络请求数据
 */
public class DeviceInfoRepository {
    /**
     * Log tag used for the cache debug output in readCachedList.
     */
    private static final String TAG = "DeviceServiceInfoHelp";

    /**
     * Chosen once in the constructor, and the RemoteDataSourceImpl built there picks its server
     * host at that moment.
     */
    private final RemoteDataSource remoteSource;

    public DeviceInfoRepository() {
        remoteSource = new RemoteDataSourceImpl();
    }

    /**
     * Converts the int ids the same way the paired network call in the four-argument
     * getDeviceModelInfo does, so both sides address the same vid and pid.
     */
    private Maybe<List<DeviceModelInfo>> loadCachedModelInfo(int vid, int pid, int source) {
        String vidStr = RequestParams.intId2StringId(vid);
        String pidStr = RequestParams.intId2StringId(pid);
        return getCacheDeviceModelInfo(vidStr, pidStr, source);
    }

    /**
     * 从缓存中查找结果 注意：过滤null数据
     * @param netWorkData 网络数据
     * @param readCacheData 缓存数据
     * @param timeSpan 超时时间
     * @param <T> 返回类型
     * @return observable
     */
    private <T> Maybe<List<T>> mergeWithCacheFallback(Maybe<List<T>> netWorkData, Maybe<List<T>> readCacheData,
                                                      int timeSpan) {
        // Subscribes to the network Maybe at once and also to a timer; the cache read is
        // subscribed only when the timer fires after timeSpan ms, and an empty cached list is
        // dropped. firstElement then takes whichever value comes first and disposes the other
        // branch. With timeSpan 1000: a network reply at 300 ms wins and the cache is never read;
        // a reply at 3 s loses to a non-empty cache read at 1000 ms, but if the cache is empty the
        // result waits for the network. The network list is not filtered, so an empty list from it
        // is still returned.
        return Maybe.merge(
                        netWorkData.subscribeOn(Schedulers.io()),
                        Maybe.timer(timeSpan, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .flatMap(new Function<Long, MaybeSource<List<T>>>() {
                                    @Override
                                    public MaybeSource<List<T>> apply(Long time) {
                                        return readCacheData;
                                    }
                                })
                                .filter(new Predicate<List<T>>() {
                                    @Override
                                    public boolean test(List<T> data) {
                                        return !ObjectUtils.isEmpty(data);
                                    }
                                }))
                .firstElement();
    }

    /**
     * Reads only the cached config list, keyed by the general-config path and the device key's
     * parameters, and makes no request.
     */
    private Maybe<List<NetJsonConfig>> requestJsonConfig(String deviceKey) {
        return readCachedList(ApiConstants.GENERAL_CONFIG_PATH,
                RequestParams.createJsonConfigParams(deviceKey),
                new TypeToken<List<NetJsonConfig>>() {}.getType());
    }

    /**
     * Reads only the cached OTA list for the given string ids and device type.
     */
    private Maybe<List<DeviceOtaInfo>> requestOtaInfo(String vid, String pid, int deviceType) {
        return readCachedList(ApiConstants.OTA_INFO_PATH,
                RequestParams.createDeviceOtaParams(vid, pid, deviceType),
                new TypeToken<List<DeviceOtaInfo>>() {}.getType());
    }

    /**
     * The store lookup and parse run on each subscription, not when the Maybe is built, so the
     * value reflects the store at subscribe time. Both branches emit onSuccess, the empty branch
     * with a new empty list.
     */
    private <T extends INetWorkInfo> Maybe<List<T>> readCachedList(final String url, final Map<String, String> params,
                                                                   final Type type) {
        return Maybe.create(new MaybeOnSubscribe<List<T>>() {
            @Override
            public void subscribe(MaybeEmitter<List<T>> emitter) {
                String httpKey = BluetoothUtils.createHttpKey(url, params);
                String cache = NamedDataStore.getInstance(ApiConstants.HTTP_MMKV_NAME)
                        .getString(httpKey);
                LogManager.debug(TAG, "cache = " + cache);
                List<T> responseData;
                if (!TextUtils.isEmpty(cache)) {
                    responseData = GsonUtils.fromJson(cache, (Type) type);
                } else {
                    responseData = new ArrayList<>();
                }
                emitter.onSuccess(responseData);
            }
        });
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialisation
     * runs that creation once even under concurrent calls.
     */
    private static class InstanceHolder {
        private static final DeviceInfoRepository INSTANCE = new DeviceInfoRepository();
    }

    public static DeviceInfoRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 获取所有设备信息
    public Maybe<List<GetAllDeviceListInfo>> getAllDeviceList() {
        // 1s 内如果网络已经返回，则不用去缓存中取数据
        return mergeWithCacheFallback(remoteSource.getAllDeviceList(), getCacheAllDeviceList(), 1000);
    }

    /**
     * Returns the network Maybe alone, with no cache fallback and no scheduler, so the request is
     * started on the subscribing thread unless the caller adds subscribeOn.
     */
    public Maybe<List<GetAllDeviceListInfo>> getAllDeviceUpdateCache() {
        return remoteSource.getAllDeviceList();
    }

    // 从缓存中获取所有设备信息
    public Maybe<List<GetAllDeviceListInfo>> getCacheAllDeviceList() {
        // Null parameters, so the key comes from the all-list URL alone, as in
        // DeviceInfoCache.getAllDeviceList.
        return readCachedList(RequestParams.getAllListUrl(),
                null,
                new TypeToken<List<GetAllDeviceListInfo>>() {}.getType());
    }

    // 从缓存中获取设备model信息
    public Maybe<List<DeviceModelInfo>> getCacheDeviceModelInfo(final String vid, final String pid, final int source) {
        return readCachedList(ApiConstants.MODEL_INFO_PATH,
                RequestParams.createModelParams(vid, pid, source),
                new TypeToken<List<DeviceModelInfo>>() {}.getType());
    }

    // 获取设备model信息
    public Maybe<List<DeviceModelInfo>> getDeviceModelInfo(int vid, int pid, int deviceType) {
        // Delegates to the string overload, so the cache delay is fixed at 1000 ms.
        return getDeviceModelInfo(RequestParams.intId2StringId(vid),
                RequestParams.intId2StringId(pid),
                deviceType);
    }

    // 获取设备model信息
    public Maybe<List<DeviceModelInfo>> getDeviceModelInfo(int vid, int pid,
                                                           int deviceType, int timeSpan) {
        // Same as the string overload, except that the caller chooses the delay before the cache
        // is consulted.
        return mergeWithCacheFallback(
                remoteSource.getDeviceModelInfo(RequestParams.intId2StringId(vid),
                        RequestParams.intId2StringId(pid),
                        deviceType),
                loadCachedModelInfo(vid, pid, deviceType),
                timeSpan);
    }

    // 获取设备model信息
    public Maybe<List<DeviceModelInfo>> getDeviceModelInfo(final String vid, final String pid,
                                                           final int deviceType) {
        // 1s 内如果网络已经返回，则不用去缓存中取数据
        return mergeWithCacheFallback(remoteSource.getDeviceModelInfo(vid, pid, deviceType),
                getCacheDeviceModelInfo(vid, pid, deviceType),
                1000);
    }

    // 获取设备net json config
    public Maybe<List<NetJsonConfig>> getDeviceNetJsonConfig(String deviceKey, int timeSpan) {
        return mergeWithCacheFallback(
                remoteSource.getDeviceNetJsonConfig(deviceKey),
                requestJsonConfig(deviceKey),
                timeSpan);
    }

    // 获取ota信息
    public Maybe<List<DeviceOtaInfo>> getDeviceOtaInfo(int vid, int pid, int deviceType, int timeSpan) {
        // Each id is converted twice, once for each side, with the same function, so network and
        // cache address the same device.
        return mergeWithCacheFallback(
                remoteSource.getDeviceOtaVersionInfo(RequestParams.intId2StringId(vid),
                        RequestParams.intId2StringId(pid),
                        deviceType),
                requestOtaInfo(RequestParams.intId2StringId(vid),
                        RequestParams.intId2StringId(pid),
                        deviceType),
                timeSpan);
    }
}
