/*
 * Wraps device list requests in RxJava Maybe chains that replace an empty network result with
 * cached data and then show or hide a network error view. Both checkRequestStatus overloads run
 * the cache fallback on the thread the request emits on. They then switch to the Android main
 * thread and only there change the view: it is shown when the list is still empty after the
 * fallback and hidden otherwise. getReallyAllDeviceList does the same fallback without any view,
 * taking the cached list from DeviceInfoRepository as another Maybe.
 */
package com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport;

import android.view.View;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.DeviceInfoRepository;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.ui.widget.NetWorkErrorView;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;

import java.util.List;

/**
 * 封装网络状态检查器
 */
public class NetWorkStateChecker {
    private static final String TAG = "CheckNetWorkStateUtils";


    /**
     * 检查设备列表返回结果
     *
     * @param observable  设备型号列表的请求
     * @param type        设备列表显示的类型
     * @param currentPage 列表的页数
     * @param pageSize    列表的大小
     * @param view        网络错误视图
     */
    public static io.reactivex.Maybe<List<DeviceModelInfo>> checkRequestStatus(io.reactivex.Maybe<List<DeviceModelInfo>> observable, final int type, final int currentPage, final int pageSize, final NetWorkErrorView view) {
        // type, currentPage and pageSize are used only to pick the cached page when the request
        // returns nothing. view may be null, in which case only the data is passed on.
        return observable
                .doOnSubscribe(new io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) {

                    }
                })
                .doOnSuccess(new io.reactivex.functions.Consumer<List<DeviceModelInfo>>() {
                    @Override
                    public void accept(List<DeviceModelInfo> modelInfo) {

                    }
                })
                .map(new io.reactivex.functions.Function<List<DeviceModelInfo>, List<DeviceModelInfo>>() {

                    @Override
                    public List<DeviceModelInfo> apply(List<DeviceModelInfo> deviceModelInfos) {
                        // A null or empty list is replaced by the cached entries for the same
                        // type, page and size; for example, an empty page 2 of size 20 becomes the
                        // cached page 2 of size 20. RxJava 2 does not accept null from map, so the
                        // cache lookup has to return a list, which may be empty.
                        if (ObjectUtils.isEmpty(deviceModelInfos)) {
                            //结果为空，就使用缓存
                            return DeviceInfoCache.getInstance().getCacheDeviceModelInfo(type, currentPage, pageSize);
                        }
                        return deviceModelInfos;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSuccess(new io.reactivex.functions.Consumer<List<DeviceModelInfo>>() {
                    @Override
                    public void accept(List<DeviceModelInfo> modelInfo) {
                        // This runs on the main thread because of the observeOn above, which is
                        // needed before touching a View. If the source completes without an item
                        // or fails, this never runs and the view keeps its state.
                        if (ObjectUtils.isEmpty(modelInfo)) {
                            if (view == null) {
                                return;
                            }
                            view.setVisibility(View.VISIBLE);
                        } else {
                            if (view == null) {
                                return;
                            }
                            view.setVisibility(View.GONE);
                        }
                    }
                });


    }

    /**
     * 检查返回结果
     *
     * @param observable 返回结果的设备列表数据
     * @param view       网络错误视图
     */
    public static io.reactivex.Maybe<List<GetAllDeviceListInfo>> checkRequestStatus(io.reactivex.Maybe<List<GetAllDeviceListInfo>> observable, final NetWorkErrorView view) {
        LogManager.d(TAG,"checkRequestStatus");
        // Unlike the paged overload, the fallback here is the whole cached list, with no page or
        // type filter.
        return observable
                .doOnSubscribe(new io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) {

                    }
                })
                .doOnSuccess(new io.reactivex.functions.Consumer<List<GetAllDeviceListInfo>>() {
                    @Override
                    public void accept(List<GetAllDeviceListInfo> getAllDeviceListInfo) {

                    }
                })
                .map(new io.reactivex.functions.Function<List<GetAllDeviceListInfo>, List<GetAllDeviceListInfo>>() {
                    @Override
                    public List<GetAllDeviceListInfo> apply(List<GetAllDeviceListInfo> getAllDeviceListInfos) {
                        // ObjectUtils.isNotEmpty is false for null as well as for an empty list,
                        // so both take the cache path.
                        if (ObjectUtils.isNotEmpty(getAllDeviceListInfos)) {
                            return getAllDeviceListInfos;
                        }
                        return DeviceInfoCache.getInstance().getAllDeviceList();
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSuccess(new io.reactivex.functions.Consumer<List<GetAllDeviceListInfo>>() {
                    @Override
                    public void accept(List<GetAllDeviceListInfo> allDeviceListInfos) {
                        LogManager.d(TAG,"checkRequestStatus : "+allDeviceListInfos);
                        // This follows the same rule as the paged overload. The view is visible
                        // while there is nothing to show even after the fallback, and it is gone
                        // as soon as either the network or the cache supplied entries.
                        if (ObjectUtils.isEmpty(allDeviceListInfos)) {
                            if (view == null) {
                                return;
                            }
                            view.setVisibility(View.VISIBLE);
                        } else {
                            if (view == null) {
                                return;
                            }
                            view.setVisibility(View.GONE);
                        }
                    }
                });


    }

    /**
     * 获取网络返回的结果，而不是缓存中的数据
     *
     * 如果返回的数据是空的，那么就去检查是不是有缓存的数据
     */
    public static Maybe<List<GetAllDeviceListInfo>> getReallyAllDeviceList(Maybe<List<GetAllDeviceListInfo>> source) {
        // The first list emitted decides the branch. If it is non-empty, that first list is
        // the result. If it is empty, the result comes from
        // DeviceInfoRepository's cached list.
        return source.flatMap(new io.reactivex.functions.Function<List<GetAllDeviceListInfo>, MaybeSource<List<GetAllDeviceListInfo>>>() {
                    @Override
                    public MaybeSource<List<GetAllDeviceListInfo>> apply(List<GetAllDeviceListInfo> list) {
                        // A Maybe emits at most one list, so this runs once. The cached source is
                        // subscribed only on the empty branch, and if it completes empty, the
                        // whole result completes empty.
                        if (ObjectUtils.isNotEmpty(list)) {
                            return Maybe.just(list);
                        }
                        //否则返回备选缓存数据
                        return DeviceInfoRepository.getInstance().getCacheAllDeviceList();
                    }
                });
    }


}
