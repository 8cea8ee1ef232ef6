/*
 * Holds one named JSON config entry, with its name, version and raw body, and turns the body into
 * a typed object when init() runs. The name chooses which single typed field init() fills, and the
 * other typed fields stay as they were, which is null unless a setter assigned them. Callers must
 * set jsonName and jsonBody before init() and then read the getter that matches the name. The
 * white list and both dependency values each have two getters, and each pair reads one backing
 * field.
 */
package com.xiaomi.bluetooth.datas.deviceserviceinfo.bean;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.bluetooth.beans.fastjson.DeviceMacSupport;
import com.xiaomi.bluetooth.log.LogManager;

import java.util.List;

/**
 * Json配置
 */
public class NetJsonConfig implements INetWorkInfo {
    private static final String TAG = "netWork：NetJsonConfig";

    /**
     * key
     */
    private String jsonName;
    /**
     * init() never reads this value; only callers and toString use it.
     */
    private String version;
    /**
     * json 字段
     */
    private String jsonBody;
    /**
     * 白名单
     */
    private BaseJsonOperation.JsonWhiteList mWhiteList;
    /**
     * App 依赖于设备的Json字段
     */
    private BaseJsonOperation.JsonAppDependentOnDevice mAppDependentOnDevice;
    /**
     * 设备依赖于App
     */
    private BaseJsonOperation.JsonDeviceDependentOnApp mDeviceDependentOnApp;
    /**
     * Mac规则支持
     */
    private DeviceMacSupport mDeviceMacSupport;

    /**
     * 扫描测试版设备的验证密码
     */
    private BaseJsonOperation.DevicePasswordCheck mDevicePasswordCheck;

    /**
     * 面对面支持的设备型号
     */
    private List<DeviceSupportFaca2FaceBean> mDeviceSupportFace2FaceBeans;

    public BaseJsonOperation.JsonAppDependentOnDevice getAppDependentOnDevice() {
        return mAppDependentOnDevice;
    }

    public BaseJsonOperation.JsonDeviceDependentOnApp getDeviceDependentOnApp() {
        return mDeviceDependentOnApp;
    }

    public DeviceMacSupport getDeviceMacSupport() {
        return mDeviceMacSupport;
    }

    public BaseJsonOperation.DevicePasswordCheck getDevicePasswordCheck() {
        return mDevicePasswordCheck;
    }

    public List<DeviceSupportFaca2FaceBean> getDeviceSupportFace2FaceBeans() {
        return mDeviceSupportFace2FaceBeans;
    }

    public String getJsonName() {
        return jsonName;
    }

    /**
     * Returns the same field as getAppDependentOnDevice, so either name sees a value set through
     * setAppDependentOnDevice or parsed by init().
     */
    public BaseJsonOperation.JsonAppDependentOnDevice getJsonAppDependentOnDevice() {
        return mAppDependentOnDevice;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public BaseJsonOperation.JsonDeviceDependentOnApp getJsonDeviceDependentOnApp() {
        return mDeviceDependentOnApp;
    }

    public BaseJsonOperation.JsonWhiteList getJsonWhiteList() {
        return mWhiteList;
    }

    public String getVersion() {
        return version;
    }

    public BaseJsonOperation.JsonWhiteList getWhiteList() {
        return mWhiteList;
    }

    @Override
    public void init() {
        // An empty or null body returns before any parse, so the typed fields keep their earlier
        // values. init() never clears them, so a second call with a different name adds another
        // parsed field without removing the first.
        if (TextUtils.isEmpty(jsonBody) || jsonName == null) {
            LogManager.d(TAG,"init data is error");
            return;
        }
        // A null jsonName returns above, because switching on a null String
        // throws NullPointerException. Names not listed below are ignored silently.
        try {
        // Each case assigns only its own field. For example, jsonName "device_beta" fills
        // mDevicePasswordCheck, which ConfigHelper.isCanShowTestingDevice reads through
        // getDevicePasswordCheck().
        switch (jsonName) {
            case "white_list":
                mWhiteList = GsonUtils.fromJson(jsonBody, BaseJsonOperation.JsonWhiteList.class);
                break;
            case "app_dependent_on_device":
                mAppDependentOnDevice = GsonUtils.fromJson(jsonBody, BaseJsonOperation.JsonAppDependentOnDevice.class);
                break;
            case "device_dependent_on_app":
                mDeviceDependentOnApp = GsonUtils.fromJson(jsonBody, BaseJsonOperation.JsonDeviceDependentOnApp.class);
                break;
            case "device_mac_support":
                mDeviceMacSupport = GsonUtils.fromJson(jsonBody, DeviceMacSupport.class);
                break;
            case "device_beta":
                mDevicePasswordCheck = GsonUtils.fromJson(jsonBody, BaseJsonOperation.DevicePasswordCheck.class);
                break;
            case "device_support_face_to_face":
                // The body must be a JSON array here. A TypeToken is needed because a Class
                // literal cannot carry the element type of List<DeviceSupportFaca2FaceBean> past
                // erasure.
                mDeviceSupportFace2FaceBeans = GsonUtils.fromJson(jsonBody, new TypeToken<List<DeviceSupportFaca2FaceBean>>() {}.getType());
                break;
            default:
                break;
        }
        } catch (JsonParseException e) {
            LogManager.d(TAG, "init parse error: " + e.getMessage());
        }

    }

    public void setAppDependentOnDevice(BaseJsonOperation.JsonAppDependentOnDevice mAppDependentOnDevice) {
        this.mAppDependentOnDevice = mAppDependentOnDevice;
    }

    public void setDeviceDependentOnApp(BaseJsonOperation.JsonDeviceDependentOnApp mDeviceDependentOnApp) {
        this.mDeviceDependentOnApp = mDeviceDependentOnApp;
    }

    public void setDeviceMacSupport(DeviceMacSupport mDeviceMacSupport) {
        this.mDeviceMacSupport = mDeviceMacSupport;
    }

    public void setDevicePasswordCheck(BaseJsonOperation.DevicePasswordCheck mDevicePasswordCheck) {
        this.mDevicePasswordCheck = mDevicePasswordCheck;
    }

    public void setDeviceSupportFace2FaceBeans(List<DeviceSupportFaca2FaceBean> mDeviceSupportFace2FaceBeans) {
        this.mDeviceSupportFace2FaceBeans = mDeviceSupportFace2FaceBeans;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    public void setJsonName(String jsonName) {
        this.jsonName = jsonName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWhiteList(BaseJsonOperation.JsonWhiteList mWhiteList) {
        this.mWhiteList = mWhiteList;
    }

    @Override
    public String toString() {
        // Prints the raw jsonBody but leaves out mDevicePasswordCheck and
        // mDeviceSupportFace2FaceBeans.
        return "NetJsonConfig{" +
                "jsonName='" + jsonName + '\'' +
                ", version='" + version + '\'' +
                ", jsonBody='" + jsonBody + '\'' +
                ", mWhiteList=" + mWhiteList +
                ", mAppDependentOnDevice=" + mAppDependentOnDevice +
                ", mDeviceDependentOnApp=" + mDeviceDependentOnApp +
                ", mDeviceMacSupport=" + mDeviceMacSupport +
                '}';
    }
}
