/*
 * Represents one device list entry from the network, keeping raw strings as set and deriving typed
 * values in init. After the setters run, init parses the extra JSON string into the nested Extra
 * bean (fastjson first, then Gson) and converts the hexadecimal vid and pid strings into vidInt
 * and pidInt. Extra carries per-device flags and settings and can hold a SupportFastConnect
 * object; both nested classes are plain Gson targets with no logic. Until init runs, extraInfo is
 * null and vidInt and pidInt stay 0, unless their setters were called.
 */
package com.xiaomi.bluetooth.datas.deviceserviceinfo.bean;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.GsonUtils;
import com.xiaomi.bluetooth.log.LogManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GetAllDeviceListInfo implements INetWorkInfo {
    private static final String TAG = "GetAllDeviceListInfo";

    private int id;
    private String name;
    private String extraName;
    private String pattern;
    private String vid;
    private String pid;
    /**
     * Derived by init from vid in base 16; keeps its previous value (0 by default) if vid does not
     * parse.
     */
    private int vidInt;
    private int pidInt;
    private String state;
    //是否要进行安全测试，0 不用 1 要
    private int security;
    private String user;
    private String password;
    private String extra;
    /**
     * Gson-built form of extra; null until the first block of init succeeds, and left unchanged
     * when that block throws.
     */
    private Extra extraInfo;

    public String getExtra() {
        return extra;
    }

    public Extra getExtraInfo() {
        return extraInfo;
    }

    public String getExtraName() {
        return extraName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getPattern() {
        return pattern;
    }

    public String getPid() {
        return pid;
    }

    public int getPidInt() {
        return pidInt;
    }

    public int getSecurity() {
        return security;
    }

    public String getState() {
        return state;
    }

    public String getUser() {
        return user;
    }

    public String getVid() {
        return vid;
    }

    public int getVidInt() {
        return vidInt;
    }

    /**
     * Extra parsing and the vid and pid conversions run in separate try blocks. If extra fails to
     * parse, the vid and pid conversions still run. init never throws;
     * errors are only logged.
     */
    @Override
    public void init() {
        // Declared outside the try but read only inside it, so the empty starting value is never
        // passed to Gson.
        String extraStr = "";
        try {
            // Text that fastjson cannot read as a JSON object throws here and lands in the catch,
            // leaving extraInfo as it was. Gson then reads fastjson's re-serialized output, not
            // the raw extra text.
            extraStr = JSONObject.parseObject(extra).toJSONString();
            // A value that cannot fit its Extra field, such as a non-numeric string where an int
            // is declared or a non-numeric moreIconList key, throws inside fromJson, and
            // setExtraInfo is skipped.
            setExtraInfo(GsonUtils.fromJson(extraStr, Extra.class));
        } catch (Exception e) {
            LogManager.e(TAG, "init error : " + e.getMessage());
        }
        // Both conversions share one try, so a bad vid skips pid as well, while a bad pid still
        // leaves vidInt set. For example vid "2717" gives vidInt 10007 and pid "0A12" gives pidInt
        // 2578; a "0x" prefix, a null or an empty string throws NumberFormatException.
        try {
            // vid 和 pid 为十六进制字符串
            vidInt = Integer.valueOf(vid, 16);
            pidInt = Integer.valueOf(pid, 16);
        } catch (Exception e) {
            LogManager.e(TAG, "init error : " + e.getMessage());
        }

    }

    /**
     * Only a security value of exactly 1 counts; 0 and any other number, such as 2, return false.
     */
    public boolean isDeviceTesting() {
        return getSecurity() == 1;
    }

    public void setExtra(String extra) {
        // Logs the raw extra text under a fixed tag on every call, then stores it unchanged;
        // parsing waits for init.
        LogManager.d("dev001", "extra = " + extra);
        this.extra = extra;
    }

    public void setExtraInfo(Extra extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setExtraName(String extraName) {
        this.extraName = extraName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPidInt(int pidInt) {
        this.pidInt = pidInt;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setVidInt(int vidInt) {
        this.vidInt = vidInt;
    }

    @Override
    public String toString() {
        // Omits security, password and the raw extra string; extraInfo is printed through
        // Extra.toString.
        return "GetAllDeviceListInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", extraName='" + extraName + '\'' +
                ", pattern='" + pattern + '\'' +
                ", vid='" + vid + '\'' +
                ", pid='" + pid + '\'' +
                ", vidInt=" + vidInt +
                ", pidInt=" + pidInt +
                ", state='" + state + '\'' +
                ", user='" + user + '\'' +
                ", extraInfo=" + extraInfo +
                '}';
    }

    /**
     * Gson target for the extra JSON. Fields are matched by exact name, so keys such as
     * isNewDevice keep their is prefix; missing keys leave booleans false, ints 0 and references
     * null.
     */
    public static class Extra {
        private String displayIcon;
        private boolean isUseDeviceVoltage;
        private int mixLowPower;
        private boolean isNewDevice;
        private String connectType;
        private String deviceType;
        private int connectChannelType;
        private boolean supportFastConnect;
        private int chooseConnectChannel;
        private boolean isNotSupportRobbEdrConnect;
        private boolean isNeedAppSentTone;
        /**
         * Left null when the key is absent, so check it before iterating.
         */
        private List<String> powerShowName;
        private int otaType;
        private boolean isMorePower;
        /**
         * Printed with Arrays.toString in toString, because an array's own toString shows only its
         * type and identity hash.
         */
        private int[] closeFastConnectMoreSettingVersion;
        private int addDeviceCategory;
        private boolean isAwakeSco;
        private boolean isSupportMmaService;
        private boolean isHandleBleConnectStatus;
        /**
         * Gson turns the JSON object keys into Integer. A non-numeric key throws, which aborts
         * the extra parsing in init.
         */
        private HashMap<Integer, String> moreIconList;
        /**
         * Parsed with the same name-matching rules as the other fields; null when the extra JSON
         * has no supportLiteFastConnect object.
         */
        private SupportFastConnect supportLiteFastConnect;

        public int getAddDeviceCategory() {
            return addDeviceCategory;
        }

        public int getChooseConnectChannel() {
            return chooseConnectChannel;
        }

        public int[] getCloseFastConnectMoreSettingVersion() {
            return closeFastConnectMoreSettingVersion;
        }

        public int getConnectChannelType() {
            return connectChannelType;
        }

        public String getConnectType() {
            return connectType;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getDisplayIcon() {
            return displayIcon;
        }

        public int getMixLowPower() {
            return mixLowPower;
        }

        /**
         * Returns the stored map itself, not a copy, so changes made through it show up in this
         * bean.
         */
        public HashMap<Integer, String> getMoreIconList() {
            return moreIconList;
        }

        public int getOtaType() {
            return otaType;
        }

        public List<String> getPowerShowName() {
            return powerShowName;
        }

        public SupportFastConnect getSupportLiteFastConnect() {
            return supportLiteFastConnect;
        }

        public boolean isAwakeSco() {
            return isAwakeSco;
        }

        public boolean isHandleBleConnectStatus() {
            return isHandleBleConnectStatus;
        }

        /**
         * isIsNeedAppSentTone and isNeedAppSentTone read the same field, as do the other isIs and
         * is getter pairs below, so either form gives the same value.
         */
        public boolean isIsNeedAppSentTone() {
            return isNeedAppSentTone;
        }

        public boolean isIsNewDevice() {
            return isNewDevice;
        }

        public boolean isIsNotSupportRobbEdrConnect() {
            return isNotSupportRobbEdrConnect;
        }

        public boolean isIsUseDeviceVoltage() {
            return isUseDeviceVoltage;
        }

        public boolean isMorePower() {
            return isMorePower;
        }

        public boolean isNeedAppSentTone() {
            return isNeedAppSentTone;
        }

        public boolean isNewDevice() {
            return isNewDevice;
        }

        public boolean isNotSupportRobbEdrConnect() {
            return isNotSupportRobbEdrConnect;
        }

        public boolean isSupportFastConnect() {
            return supportFastConnect;
        }

        public boolean isSupportMmaService() {
            return isSupportMmaService;
        }

        public boolean isUseDeviceVoltage() {
            return isUseDeviceVoltage;
        }

        public void setAddDeviceCategory(int addDeviceCategory) {
            this.addDeviceCategory = addDeviceCategory;
        }

        public void setAwakeSco(boolean awakeSco) {
            isAwakeSco = awakeSco;
        }

        public void setChooseConnectChannel(int chooseConnectChannel) {
            this.chooseConnectChannel = chooseConnectChannel;
        }

        public void setCloseFastConnectMoreSettingVersion(int[] closeFastConnectMoreSettingVersion) {
            this.closeFastConnectMoreSettingVersion = closeFastConnectMoreSettingVersion;
        }

        public void setConnectChannelType(int connectChannelType) {
            this.connectChannelType = connectChannelType;
        }

        public void setConnectType(String connectType) {
            this.connectType = connectType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setDisplayIcon(String displayIcon) {
            this.displayIcon = displayIcon;
        }

        public void setHandleBleConnectStatus(boolean handleBleConnectStatus) {
            isHandleBleConnectStatus = handleBleConnectStatus;
        }

        public void setIsNeedAppSentTone(boolean isNeedAppSentTone) {
            this.isNeedAppSentTone = isNeedAppSentTone;
        }

        public void setIsNewDevice(boolean isNewDevice) {
            this.isNewDevice = isNewDevice;
        }

        public void setIsNotSupportRobbEdrConnect(boolean isNotSupportRobbEdrConnect) {
            this.isNotSupportRobbEdrConnect = isNotSupportRobbEdrConnect;
        }

        public void setIsUseDeviceVoltage(boolean isUseDeviceVoltage) {
            this.isUseDeviceVoltage = isUseDeviceVoltage;
        }

        public void setMixLowPower(int mixLowPower) {
            this.mixLowPower = mixLowPower;
        }

        public void setMoreIconList(HashMap<Integer, String> moreIconList) {
            this.moreIconList = moreIconList;
        }

        public void setMorePower(boolean morePower) {
            isMorePower = morePower;
        }

        /**
         * Writes the same field as setIsNeedAppSentTone; the other setters without the Is prefix
         * likewise share fields with their setIs counterparts.
         */
        public void setNeedAppSentTone(boolean needAppSentTone) {
            isNeedAppSentTone = needAppSentTone;
        }

        public void setNewDevice(boolean newDevice) {
            isNewDevice = newDevice;
        }

        public void setNotSupportRobbEdrConnect(boolean notSupportRobbEdrConnect) {
            isNotSupportRobbEdrConnect = notSupportRobbEdrConnect;
        }

        public void setOtaType(int otaType) {
            this.otaType = otaType;
        }

        public void setPowerShowName(List<String> powerShowName) {
            this.powerShowName = powerShowName;
        }

        public void setSupportFastConnect(boolean supportFastConnect) {
            this.supportFastConnect = supportFastConnect;
        }

        public void setSupportLiteFastConnect(SupportFastConnect supportLiteFastConnect) {
            this.supportLiteFastConnect = supportLiteFastConnect;
        }

        public void setSupportMmaService(boolean supportMmaService) {
            isSupportMmaService = supportMmaService;
        }

        public void setUseDeviceVoltage(boolean useDeviceVoltage) {
            isUseDeviceVoltage = useDeviceVoltage;
        }

        @Override
        public String toString() {
            return "Extra{" +
                    "displayIcon='" + displayIcon + '\'' +
                    ", isUseDeviceVoltage=" + isUseDeviceVoltage +
                    ", mixLowPower=" + mixLowPower +
                    ", isNewDevice=" + isNewDevice +
                    ", connectType='" + connectType + '\'' +
                    ", deviceType='" + deviceType + '\'' +
                    ", connectChannelType=" + connectChannelType +
                    ", supportFastConnect=" + supportFastConnect +
                    ", chooseConnectChannel=" + chooseConnectChannel +
                    ", isNotSupportRobbEdrConnect=" + isNotSupportRobbEdrConnect +
                    ", isNeedAppSentTone=" + isNeedAppSentTone +
                    ", powerShowName=" + powerShowName +
                    ", otaType=" + otaType +
                    ", isMorePower=" + isMorePower +
                    ", closeFastConnectMoreSettingVersion=" + Arrays.toString(closeFastConnectMoreSettingVersion) +
                    ", addDeviceCategory=" + addDeviceCategory +
                    ", isAwakeSco=" + isAwakeSco +
                    ", isSupportMmaService=" + isSupportMmaService +
                    ", isHandleBleConnectStatus=" + isHandleBleConnectStatus +
                    ", moreIconList=" + moreIconList +
                    ", supportLiteFastConnect=" + supportLiteFastConnect +
                    '}';
        }
    }

    /**
     * Gson target for the supportLiteFastConnect object; the JSON key isSupport must keep its
     * prefix, and missing keys leave false, null and 0.
     */
    public static class SupportFastConnect {
        private boolean isSupport;
        private String configUrl;
        private int configVersion;

        public String getConfigUrl() {
            return configUrl;
        }

        public int getConfigVersion() {
            return configVersion;
        }

        public boolean isSupport() {
            return isSupport;
        }

        public void setConfigUrl(String configUrl) {
            this.configUrl = configUrl;
        }

        public void setConfigVersion(int configVersion) {
            this.configVersion = configVersion;
        }

        public void setSupport(boolean support) {
            isSupport = support;
        }

        @Override
        public String toString() {
            // Leaves configUrl out of the printed form.
            return "SupportFastConnect{" +
                    "isSupport=" + isSupport +
                    ", configVersion=" + configVersion +
                    '}';
        }
    }
}
