/*
 * Models device detail data as nested mutable beans: a DeviceDetails holds a list of
 * DependencyBean entries, each DependencyBean holds per-device settings plus lists of
 * SelectionNoMessageBean and FunctionItem, a FunctionItem holds DeviceInfoMapping entries, and a
 * DependencyBean may carry one IsNeedConnectedGuide. None of the fields or accessors carries
 * @JSONField, so property names come from the getter and setter names. No accessor validates or
 * copies anything: lists and the int array are stored and returned by reference, and unset fields
 * stay null, false or 0, except mixLowPower, which starts at 20. Every class builds a readable
 * toString that descends into the nested lists.
 */
package com.xiaomi.bluetooth.beans.fastjson;

import java.util.Arrays;
import java.util.List;

/**
 * Top-level holder whose only state is the dependency list; it adds no logic beyond passing that
 * list in and out.
 */
public class DeviceDetails {

    /**
     * Null until setDependency is called; the getter returns this same list, so callers that add
     * or remove entries change this object directly.
     */
    private List<DependencyBean> dependency;

    public List<DependencyBean> getDependency() {
        return dependency;
    }

    public void setDependency(List<DependencyBean> dependency) {
        this.dependency = dependency;
    }

    /**
     * String concatenation calls the list's toString, which in turn calls DependencyBean.toString
     * for each entry; a null list prints as null.
     */
    @Override
    public String toString() {
        return "DeviceDetails{" +
                "dependency=" + dependency +
                '}';
    }

    /**
     * One device entry: identity (vid, pid, names), images and texts used around selection and
     * pairing, power and tone settings, connection options and the function list. Each image field
     * has a local* twin stored separately, and several flags have more than one accessor reading
     * or writing the same field.
     */
    public static class DependencyBean {
        /**
         * The reader isNewDevice() and writer setNewDevice() map, under JavaBean naming, to a
         * property called newDevice rather than the field name isNewDevice; the value is false
         * until set.
         */
        private boolean isNewDevice;

        private String deviceName;
        /**
         * Accessed through isNotSupportRobbEdrConnect() and setNotSupportRobbEdrConnect(); false
         * until set, and printed near the end of toString.
         */
        private boolean isNotSupportRobbEdrConnect;
        private int vid;
        private int pid;
        private String displayName;
        private String displayMinorName;
        private String displayIcon;
        private String localDisplayIcon;
        private String deviceInstructionsUrl;
        private String selectionHintMessage;
        private String selectionHintImage;
        private String localSelectionHintImage;
        private String selectionNoFountTitle;
        private String selectionNoFountImage;
        private String localSelectionNoFountImage;
        private String deviceDetailsMoreUrl;
        private String pairImage;
        private String localPairImage;
        private String pairImageSuccess;
        private String localPairImageSuccess;
        private String pairImageDefeat;
        private String localPairImageDefeat;
        /**
         * Written by both setIsMorePower and setMorePower and read by getIsMorePower, getMorePower
         * and isMorePower; all five touch this one field, so they are interchangeable.
         */
        private boolean isMorePower;
        private boolean isUseDeviceVoltage;
        /**
         * Starts at 20 when a bean is constructed, so data without this key leaves getMixLowPower
         * returning 20 instead of 0; a value of 15 passed to setMixLowPower replaces it, and
         * nothing stops 0 or a negative number.
         */
        private int mixLowPower = 20;
        private boolean isNeedAppSentTone;
        private int otaType;
        private String pairSuccessHintMessage;
        private String pairSuccessImageHint;
        private String localPairSuccessImageHint;
        /**
         * Null until set; holds title and message pairs as SelectionNoMessageBean, printed through
         * their own toString.
         */
        private List<SelectionNoMessageBean> selectionNoMessage;
        private List<String> powerShowName;
        private List<String> connectFinishTones;
        /**
         * Stored and returned by reference like the other lists; unlike most fields,
         * connectFinishTones does not appear in toString.
         */
        private String connectType;
        /**
         * Set and read only through its accessors; it is one of the three fields toString leaves
         * out.
         */
        private String deviceType;
        /**
         * Each FunctionItem may itself hold a list of DeviceInfoMapping, so this field is the root
         * of a two-level nested list.
         */
        private List<FunctionItem> functions;
        // 连接方式
        private int connectChannelType;
        // 是否是快速连接
        private boolean supportFastConnect;

        /**
         * Kept as an int array rather than a List; getCloseFastConnectMoreSettingVersion returns
         * this same array, so writing into the returned array changes the bean.
         */
        private int[] closeFastConnectMoreSettingVersion;

        /**
         * Plain int, 0 until set; nothing here ties it to connectChannelType, and the two are
         * stored independently.
         */
        private int chooseConnectChannel;

        public int getChooseConnectChannel() {
            return chooseConnectChannel;
        }

        /**
         * Returns the stored reference, which is null when never set, so callers must check before
         * indexing.
         */
        public int[] getCloseFastConnectMoreSettingVersion() {
            return closeFastConnectMoreSettingVersion;
        }

        public void setChooseConnectChannel(int chooseConnectChannel) {
            this.chooseConnectChannel = chooseConnectChannel;
        }

        public void setCloseFastConnectMoreSettingVersion(int[] closeFastConnectMoreSettingVersion) {
            this.closeFastConnectMoreSettingVersion = closeFastConnectMoreSettingVersion;
        }

        public int getConnectChannelType() {
            return connectChannelType;
        }

        public void setConnectChannelType(int connectChannelType) {
            this.connectChannelType = connectChannelType;
        }

        /**
         * Reader named isSupportFastConnect to match the boolean field; false when the data never
         * set it.
         */
        public boolean isSupportFastConnect() {
            return supportFastConnect;
        }

        public void setSupportFastConnect(boolean supportFastConnect) {
            this.supportFastConnect = supportFastConnect;
        }

        /**
         * Returns the list by reference; DeviceFunctions holds lists of this same FunctionItem
         * type.
         */
        public List<FunctionItem> getFunctions() {
            return functions;
        }

        public void setFunctions(List<FunctionItem> functions) {
            this.functions = functions;
        }


        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getConnectType() {
            return connectType;
        }

        public void setConnectType(String connectType) {
            this.connectType = connectType;
        }

        /**
         * Declared among the methods but still an instance field; its accessors are
         * getIsNeedConnectedGuide and setIsNeedConnectedGuide, so the property name seen through
         * them is isNeedConnectedGuide while the field has an m prefix. Null unless set, and left
         * out of toString.
         */
        private IsNeedConnectedGuide mIsNeedConnectedGuide;

        /**
         * Each local* getter reads a field separate from its unprefixed twin, for example
         * localPairImage beside pairImage; nothing in this class copies one into the other, so
         * each must be set where it is needed.
         */
        public String getLocalDisplayIcon() {
            return localDisplayIcon;
        }

        public String getLocalPairImage() {
            return localPairImage;
        }

        public String getLocalPairImageDefeat() {
            return localPairImageDefeat;
        }

        public String getLocalPairImageSuccess() {
            return localPairImageSuccess;
        }

        public String getLocalPairSuccessImageHint() {
            return localPairSuccessImageHint;
        }

        public String getLocalSelectionHintImage() {
            return localSelectionHintImage;
        }

        public String getLocalSelectionNoFountImage() {
            return localSelectionNoFountImage;
        }


        public List<String> getConnectFinishTones() {
            return connectFinishTones;
        }

        public int getMixLowPower() {
            return mixLowPower;
        }

        public void setConnectFinishTones(List<String> connectFinishTones) {
            this.connectFinishTones = connectFinishTones;
        }

        public void setMixLowPower(int mixLowPower) {
            this.mixLowPower = mixLowPower;
        }

        public void setLocalDisplayIcon(String localDisplayIcon) {
            this.localDisplayIcon = localDisplayIcon;
        }

        public void setLocalPairImage(String localPairImage) {
            this.localPairImage = localPairImage;
        }

        public void setLocalPairImageDefeat(String localPairImageDefeat) {
            this.localPairImageDefeat = localPairImageDefeat;
        }

        public void setLocalPairImageSuccess(String localPairImageSuccess) {
            this.localPairImageSuccess = localPairImageSuccess;
        }

        public void setLocalPairSuccessImageHint(String localPairSuccessImageHint) {
            this.localPairSuccessImageHint = localPairSuccessImageHint;
        }

        public void setLocalSelectionHintImage(String localSelectionHintImage) {
            this.localSelectionHintImage = localSelectionHintImage;
        }

        public void setLocalSelectionNoFountImage(String localSelectionNoFountImage) {
            this.localSelectionNoFountImage = localSelectionNoFountImage;
        }

        /**
         * Reader isNeedAppSentTone() and writer setNeedAppSentTone() map to a property named
         * needAppSentTone, not the field name.
         */
        public boolean isNeedAppSentTone() {
            return isNeedAppSentTone;
        }

        public void setNeedAppSentTone(boolean needAppSentTone) {
            isNeedAppSentTone = needAppSentTone;
        }

        public IsNeedConnectedGuide getIsNeedConnectedGuide() {
            return mIsNeedConnectedGuide;
        }

        public void setIsNeedConnectedGuide(IsNeedConnectedGuide isNeedConnectedGuide) {
            mIsNeedConnectedGuide = isNeedConnectedGuide;
        }

        public boolean isNotSupportRobbEdrConnect() {
            return isNotSupportRobbEdrConnect;
        }

        public void setNotSupportRobbEdrConnect(boolean isNotSupportRobbEdrConnect) {
            this.isNotSupportRobbEdrConnect = isNotSupportRobbEdrConnect;
        }

        public boolean isNewDevice() {
            return isNewDevice;
        }

        public void setNewDevice(boolean newDevice) {
            isNewDevice = newDevice;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public int getVid() {
            return vid;
        }

        public void setVid(int vid) {
            this.vid = vid;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayMinorName() {
            return displayMinorName;
        }

        public void setDisplayMinorName(String displayMinorName) {
            this.displayMinorName = displayMinorName;
        }

        public String getDisplayIcon() {
            return displayIcon;
        }

        public void setDisplayIcon(String displayIcon) {
            this.displayIcon = displayIcon;
        }

        public String getDeviceInstructionsUrl() {
            return deviceInstructionsUrl;
        }

        public void setDeviceInstructionsUrl(String deviceInstructionsUrl) {
            this.deviceInstructionsUrl = deviceInstructionsUrl;
        }

        public String getSelectionHintMessage() {
            return selectionHintMessage;
        }

        public void setSelectionHintMessage(String selectionHintMessage) {
            this.selectionHintMessage = selectionHintMessage;
        }

        public String getSelectionHintImage() {
            return selectionHintImage;
        }

        public void setSelectionHintImage(String selectionHintImage) {
            this.selectionHintImage = selectionHintImage;
        }

        public String getSelectionNoFountTitle() {
            return selectionNoFountTitle;
        }

        public void setSelectionNoFountTitle(String selectionNoFountTitle) {
            this.selectionNoFountTitle = selectionNoFountTitle;
        }

        public String getSelectionNoFountImage() {
            return selectionNoFountImage;
        }

        public void setSelectionNoFountImage(String selectionNoFountImage) {
            this.selectionNoFountImage = selectionNoFountImage;
        }

        public String getDeviceDetailsMoreUrl() {
            return deviceDetailsMoreUrl;
        }

        public void setDeviceDetailsMoreUrl(String deviceDetailsMoreUrl) {
            this.deviceDetailsMoreUrl = deviceDetailsMoreUrl;
        }

        public String getPairImage() {
            return pairImage;
        }

        public void setPairImage(String pairImage) {
            this.pairImage = pairImage;
        }

        public String getPairImageSuccess() {
            return pairImageSuccess;
        }

        public void setPairImageSuccess(String pairImageSuccess) {
            this.pairImageSuccess = pairImageSuccess;
        }

        public String getPairImageDefeat() {
            return pairImageDefeat;
        }

        public void setPairImageDefeat(String pairImageDefeat) {
            this.pairImageDefeat = pairImageDefeat;
        }

        /**
         * Pairs with setIsMorePower just below; the variants getMorePower, isMorePower and
         * setMorePower further down share the same field.
         */
        public boolean getIsMorePower() {
            return isMorePower;
        }

        public void setIsMorePower(boolean isMorePower) {
            this.isMorePower = isMorePower;
        }

        /**
         * Writes the flag read back by isUseDeviceVoltage further down; no getter named
         * getUseDeviceVoltage exists.
         */
        public void setUseDeviceVoltage(boolean isUseDeviceVoltage) {
            this.isUseDeviceVoltage = isUseDeviceVoltage;
        }

        /**
         * An int kept as given; no set of allowed values is enforced, and an unset bean reports 0.
         */
        public int getOtaType() {
            return otaType;
        }

        public void setOtaType(int otaType) {
            this.otaType = otaType;
        }

        public String getPairSuccessHintMessage() {
            return pairSuccessHintMessage;
        }

        public void setPairSuccessHintMessage(String pairSuccessHintMessage) {
            this.pairSuccessHintMessage = pairSuccessHintMessage;
        }

        public String getPairSuccessImageHint() {
            return pairSuccessImageHint;
        }

        public void setPairSuccessImageHint(String pairSuccessImageHint) {
            this.pairSuccessImageHint = pairSuccessImageHint;
        }

        /**
         * Returns the list by reference; null when never set, which is distinct from an empty
         * list.
         */
        public List<SelectionNoMessageBean> getSelectionNoMessage() {
            return selectionNoMessage;
        }

        public void setSelectionNoMessage(List<SelectionNoMessageBean> selectionNoMessage) {
            this.selectionNoMessage = selectionNoMessage;
        }

        public boolean getMorePower() {
            return isMorePower;
        }

        public boolean isUseDeviceVoltage() {
            return isUseDeviceVoltage;
        }

        public boolean isMorePower() {
            return isMorePower;
        }

        /**
         * Second writer for isMorePower; calling it after setIsMorePower simply overwrites the
         * earlier value.
         */
        public void setMorePower(boolean morePower) {
            isMorePower = morePower;
        }


        public List<String> getPowerShowName() {
            return powerShowName;
        }

        public void setPowerShowName(List<String> powerShowName) {
            this.powerShowName = powerShowName;
        }

        /**
         * Prints every DependencyBean field except deviceType, connectFinishTones and
         * mIsNeedConnectedGuide; nested lists print through their elements' toString, and the int
         * array goes through Arrays.toString because an array's own toString shows only its type
         * and hash.
         */
        @Override
        public String toString() {
            return "DependencyBean{" +
                    "deviceName='" + deviceName + '\'' +
                    ", vid=" + vid +
                    ", pid=" + pid +
                    ", displayName='" + displayName + '\'' +
                    ", displayMinorName='" + displayMinorName + '\'' +
                    ", displayIcon='" + displayIcon + '\'' +
                    ", localDisplayIcon='" + localDisplayIcon + '\'' +
                    ", deviceInstructionsUrl='" + deviceInstructionsUrl + '\'' +
                    ", selectionHintMessage='" + selectionHintMessage + '\'' +
                    ", selectionHintImage='" + selectionHintImage + '\'' +
                    ", localSelectionHintImage='" + localSelectionHintImage + '\'' +
                    ", selectionNoFountTitle='" + selectionNoFountTitle + '\'' +
                    ", selectionNoFountImage='" + selectionNoFountImage + '\'' +
                    ", localSelectionNoFountImage='" + localSelectionNoFountImage + '\'' +
                    ", deviceDetailsMoreUrl='" + deviceDetailsMoreUrl + '\'' +
                    ", pairImage='" + pairImage + '\'' +
                    ", localPairImage='" + localPairImage + '\'' +
                    ", pairImageSuccess='" + pairImageSuccess + '\'' +
                    ", localPairImageSuccess='" + localPairImageSuccess + '\'' +
                    ", pairImageDefeat='" + pairImageDefeat + '\'' +
                    ", localPairImageDefeat='" + localPairImageDefeat + '\'' +
                    ", selectionNoMessage=" + selectionNoMessage +
                    ", isMorePower=" + isMorePower +
                    ", powerShowName=" + powerShowName +
                    ", isUseDeviceVoltage=" + isUseDeviceVoltage +
                    ", mixLowPower=" + mixLowPower +
                    ", otaType=" + otaType +
                    ", pairSuccessHintMessage='" + pairSuccessHintMessage + '\'' +
                    ", pairSuccessImageHint='" + pairSuccessImageHint + '\'' +
                    ", localPairSuccessImageHint='" + localPairSuccessImageHint + '\'' +
                    ", isNewDevice=" + isNewDevice +
                    ", connectType='" + connectType + '\'' +
                    ", functions=" + functions +
                    ", connectChannelType=" + connectChannelType +
                    ", supportFastConnect=" + supportFastConnect +
                    ", closeFastConnectMoreSettingVersion=" + Arrays.toString(closeFastConnectMoreSettingVersion) +
                    ", chooseConnectChannel=" + chooseConnectChannel +
                    ", isNotSupportRobbEdrConnect=" + isNotSupportRobbEdrConnect +
                    ", isNeedAppSentTone=" + isNeedAppSentTone +
                    '}';
        }

        /**
         * Title and message pair, both strings, null until set.
         */
        public static class SelectionNoMessageBean {

            private String title;
            private String message;

            public String getMessage() {
                return message;
            }

            public String getTitle() {
                return title;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            /**
             * Quotes both strings; a null value prints as 'null'.
             */
            @Override
            public String toString() {
                return "SelectionNoMessageBean{" +
                        "title='" + title + '\'' +
                        ", message='" + message + '\'' +
                        '}';
            }
        }

        /**
         * Describes one function entry: its id and name, the group it belongs to, an item type, a
         * group flag, a version range given by supVersionCode and supMaxVersionCode, a tag, and
         * per-device mappings.
         */
        public static class FunctionItem {
            private int functionId;
            private String functionName;
            private int functionGroupId;
            private String functionGroupName;
            private int itemType;
            /**
             * Read by both isIsGroup() and isGroup(), written by both setGroup and setIsGroup;
             * every one of them touches this single field.
             */
            private boolean isGroup;
            /**
             * Both version bounds are plain ints, 0 when unset, stored independently of each
             * other.
             */
            private int supVersionCode;
            private int supMaxVersionCode;
            private String tag;
            /**
             * Null until set; each DeviceInfoMapping pairs an int deviceCode with a mapping
             * string.
             */
            private List<DeviceInfoMapping> deviceInfoMapping;

            public List<DeviceInfoMapping> getDeviceInfoMapping() {
                return deviceInfoMapping;
            }

            public int getFunctionGroupId() {
                return functionGroupId;
            }

            public String getFunctionGroupName() {
                return functionGroupName;
            }

            public int getFunctionId() {
                return functionId;
            }

            public String getFunctionName() {
                return functionName;
            }

            public int getItemType() {
                return itemType;
            }

            public int getSupMaxVersionCode() {
                return supMaxVersionCode;
            }

            public int getSupVersionCode() {
                return supVersionCode;
            }

            public String getTag() {
                return tag;
            }

            public boolean isIsGroup() {
                return isGroup;
            }

            public boolean isGroup() {
                return isGroup;
            }

            public void setGroup(boolean group) {
                isGroup = group;
            }

            public void setFunctionGroupId(int functionGroupId) {
                this.functionGroupId = functionGroupId;
            }

            public void setDeviceInfoMapping(List<DeviceInfoMapping> deviceInfoMapping) {
                this.deviceInfoMapping = deviceInfoMapping;
            }

            public void setFunctionGroupName(String functionGroupName) {
                this.functionGroupName = functionGroupName;
            }

            public void setFunctionId(int functionId) {
                this.functionId = functionId;
            }

            public void setFunctionName(String functionName) {
                this.functionName = functionName;
            }

            public void setIsGroup(boolean isGroup) {
                this.isGroup = isGroup;
            }

            public void setItemType(int itemType) {
                this.itemType = itemType;
            }

            public void setSupMaxVersionCode(int supMaxVersionCode) {
                this.supMaxVersionCode = supMaxVersionCode;
            }

            public void setSupVersionCode(int supVersionCode) {
                this.supVersionCode = supVersionCode;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            /**
             * Lists every FunctionItem field except supMaxVersionCode, and prints
             * deviceInfoMapping through each DeviceInfoMapping's own toString.
             */
            @Override
            public String toString() {
                return "FunctionItem{" +
                        "functionId=" + functionId +
                        ", functionName='" + functionName + '\'' +
                        ", functionGroupId=" + functionGroupId +
                        ", functionGroupName='" + functionGroupName + '\'' +
                        ", itemType=" + itemType +
                        ", isGroup=" + isGroup +
                        ", supVersionCode=" + supVersionCode +
                        ", tag='" + tag + '\'' +
                        ", deviceInfoMapping=" + deviceInfoMapping +
                        '}';
            }

            /**
             * Pairs an int deviceCode with a mapping string; both are stored as given, 0 and null
             * when unset.
             */
            public static class DeviceInfoMapping {
                private int deviceCode;
                private String mapping;

                /**
                 * The mapping string is printed bare, without the single quotes the other toString
                 * methods here put around strings.
                 */
                @Override
                public String toString() {
                    return "DeviceInfoMapping{" +
                            "deviceCode=" + deviceCode +
                            ", mapping=" + mapping +
                            '}';
                }

                public int getDeviceCode() {
                    return deviceCode;
                }

                public String getMapping() {
                    return mapping;
                }

                public void setDeviceCode(int deviceCode) {
                    this.deviceCode = deviceCode;
                }

                public void setMapping(String mapping) {
                    this.mapping = mapping;
                }
            }
        }

        /**
         * Holds a support flag with two version numbers, supportDeviceVersion and
         * supportAppVersion, all stored as given with no comparison logic of its own.
         */
        public static class IsNeedConnectedGuide {
            private int supportDeviceVersion;
            private int supportAppVersion;
            /**
             * Read by isIsSupportGuide() and isSupportGuide() and written by setIsSupportGuide and
             * setSupportGuide; all four touch this single field.
             */
            private boolean isSupportGuide;

            public int getSupportAppVersion() {
                return supportAppVersion;
            }

            public int getSupportDeviceVersion() {
                return supportDeviceVersion;
            }

            public boolean isIsSupportGuide() {
                return isSupportGuide;
            }

            public boolean isSupportGuide() {
                return isSupportGuide;
            }

            public void setIsSupportGuide(boolean supportGuide) {
                isSupportGuide = supportGuide;
            }

            public void setSupportAppVersion(int supportAppVersion) {
                this.supportAppVersion = supportAppVersion;
            }

            public void setSupportDeviceVersion(int supportDeviceVersion) {
                this.supportDeviceVersion = supportDeviceVersion;
            }

            public void setSupportGuide(boolean supportGuide) {
                isSupportGuide = supportGuide;
            }

            /**
             * Prints supportDeviceVersion and isSupportGuide only; supportAppVersion is held but
             * not shown.
             */
            @Override
            public String toString() {
                return "IsNeedConnectedGuide{" +
                        "supportDeviceVersion=" + supportDeviceVersion +
                        ", isSupportGuide=" + isSupportGuide +
                        '}';
            }
        }
    }


}
