/*
 * Receives one request's result and, by reflection on its own subclass, supplies the type the
 * response is parsed into.
 */
package com.xiaomi.bluetooth.datas.deviceserviceinfo.remote;

import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.INetWorkInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.ParameterizedTypeImpl;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 请求结果回调，并提供返回数据的解析类型
 */
public abstract class ResponseCallback<T extends INetWorkInfo> {
    /**
     * Package-private abstract methods can be overridden only by subclasses in this package.
     */
    abstract void onRequestFail(int errorCode, String errorMessage);

    abstract void onRequestSuccess(List<T> data);

    // 获取返回数据的类型
    Type resolveResponseType() {
        // Needs a direct subclass with a concrete type argument, as in RemoteDataSourceImpl, or
        // the cast fails.
        Type[] childType = ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments();
        return new ParameterizedTypeImpl(BaseDeviceInfo.class, childType);
    }
}
