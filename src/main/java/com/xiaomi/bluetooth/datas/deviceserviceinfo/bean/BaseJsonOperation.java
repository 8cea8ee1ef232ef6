/*
 * Plain holders for a password and for three lists that other code fills and reads. None of the
 * types runs any logic, so every getter returns exactly what was last set, or null before any set.
 * The three list wrappers extend BaseJsonOperation, which has no fields of its own, while
 * DevicePasswordCheck stands alone.
 */
package com.xiaomi.bluetooth.datas.deviceserviceinfo.bean;

import com.xiaomi.bluetooth.beans.fastjson.AppDependentOnDevice;
import com.xiaomi.bluetooth.beans.fastjson.DependencyWhiteItem;
import com.xiaomi.bluetooth.beans.fastjson.S18DependentOnApp;

import java.util.List;

public class BaseJsonOperation {


    /**
     * Not a subclass of BaseJsonOperation, so it cannot be passed where that type is expected.
     */
    public static class DevicePasswordCheck {

        private String password;

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }


    /**
     * 设备依赖的应用
     */
    public static class JsonAppDependentOnDevice extends BaseJsonOperation {

        private List<AppDependentOnDevice> appDependentOnDeviceList;

        public List<AppDependentOnDevice> getAppDependentOnDeviceList() {
            return appDependentOnDeviceList;
        }

        public void setAppDependentOnDeviceList(List<AppDependentOnDevice> appDependentOnDeviceList) {
            this.appDependentOnDeviceList = appDependentOnDeviceList;
        }
    }

    /**
     * 应用依赖的设备
     */
    public static class JsonDeviceDependentOnApp extends BaseJsonOperation {

        private List<S18DependentOnApp> deviceDependentOnAppList;

        public List<S18DependentOnApp> getDeviceDependentOnAppList() {
            return deviceDependentOnAppList;
        }

        public void setDeviceDependentOnAppList(List<S18DependentOnApp> deviceDependentOnAppList) {
            this.deviceDependentOnAppList = deviceDependentOnAppList;
        }
    }

    /**
     * 依赖的白名单
     */
    public static class JsonWhiteList extends BaseJsonOperation {

        /**
         * The setter keeps the caller's list reference, so later changes to that list show through
         * here.
         */
        private List<DependencyWhiteItem> whiteList;

        public List<DependencyWhiteItem> getWhiteList() {
            return whiteList;
        }

        public void setWhiteList(List<DependencyWhiteItem> whiteList) {
            this.whiteList = whiteList;
        }
    }
}
