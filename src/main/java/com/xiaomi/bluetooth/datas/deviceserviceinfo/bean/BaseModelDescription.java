/*
 * Data shapes for model description entries. BaseModelDescription carries only a descriptionType
 * string, and each nested subclass adds the fields of one kind of description: a text, a message
 * list, pairing results, connection guide data, guide settings or a function entry. Members are
 * fields with getters, setters and in some cases a toString, with no validation. Objects and
 * strings stay null until set and are stored by the reference passed in. SettingFunctionsBean and
 * ModelDescriptionCheckCompactnessBean do not extend BaseModelDescription; they serve as element
 * or standalone types.
 */
package com.xiaomi.bluetooth.datas.deviceserviceinfo.bean;

import com.xiaomi.bluetooth.beans.fastjson.DeviceDetails;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class BaseModelDescription {

    /**
     * This is the only field shared by all subclasses, and no code here sets it, so it stays null
     * unless a setter or a deserializer fills it.
     */
    private String descriptionType;

    public String getDescriptionType() {
        return descriptionType;
    }

    public void setDescriptionType(String descriptionType) {
        this.descriptionType = descriptionType;
    }

    /**
     * Holds a single free-text description beside the inherited type.
     */
    public static class ModelDescriptionDefault extends BaseModelDescription {
        private String description;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Prints only description; the inherited descriptionType is left out.
         */
        @Override
        public String toString() {
            return "ModelDescriptionDefault{" +
                    ", description='" + description + '\'' +
                    '}';
        }
    }

    /**
     * Holds titled messages as a list of MessageBean, kept in the order given.
     */
    public static class ModelDescriptionMessageList extends BaseModelDescription {

        private List<MessageBean> message;

        /**
         * The accessors are spelled getMessege and setMessege while the field is named message, so
         * anything that goes by JavaBeans accessor names sees the property as messege.
         */
        public List<MessageBean> getMessege() {
            return message;
        }

        public void setMessege(List<MessageBean> message) {
            this.message = message;
        }

        public static class MessageBean {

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
             * Both values are wrapped in quotes, so a null field prints as 'null' inside the
             * quotes.
             */
            @Override
            public String toString() {
                return "MessageBean{" +
                        "title='" + title + '\'' +
                        ", message='" + message + '\'' +
                        '}';
            }
        }
    }

    /**
     * Results of a pairing: a list of tone strings and one boolean flag.
     */
    public static class ModelDescriptionPairSuccess extends BaseModelDescription {

        /**
         * The tones list is stored as given; toString prints only the flag, not the tones.
         */
        private List<String> connectFinishTones;
        /**
         * Defaults to false; its accessors are isSupportOtaContinuingly and
         * setSupportOtaContinuingly, so the JavaBeans property name is supportOtaContinuingly,
         * without the is prefix.
         */
        private boolean isSupportOtaContinuingly;

        public List<String> getConnectFinishTones() {
            return connectFinishTones;
        }

        public boolean isSupportOtaContinuingly() {
            return isSupportOtaContinuingly;
        }

        public void setConnectFinishTones(List<String> connectFinishTones) {
            this.connectFinishTones = connectFinishTones;
        }

        public void setSupportOtaContinuingly(boolean supportOtaContinuingly) {
            isSupportOtaContinuingly = supportOtaContinuingly;
        }

        @Override
        public String toString() {
            return "ModelDescriptionPairSuccess{" +
                    "" +
                    ", isSupportOtaContinuingly=" + isSupportOtaContinuingly +
                    '}';
        }
    }

    /**
     * Connection guide data: a version number that is 0 until set, a guide flag that is false
     * until set, an extra link and an ordered noise control list.
     */
    public static class ModelDescriptionConnectGuide extends BaseModelDescription {

        /**
         * 记录协议的版本号
         */
        private int supportDeviceVersion;
        /**
         * 是否支持连接引导
         */
        private boolean isSupportGuide;
        private String extraUrl;

        /**
         * Declared as LinkedList rather than List, so the setter needs that concrete type and
         * callers can use deque operations such as getFirst.
         */
        private LinkedList<NoiseControlInfo> noiseControlList;

        public String getExtraUrl() {
            return extraUrl;
        }

        public LinkedList<NoiseControlInfo> getNoiseControlList() {
            return noiseControlList;
        }

        public int getSupportDeviceVersion() {
            return supportDeviceVersion;
        }

        /**
         * The accessor pair is isIsSupportGuide and setIsSupportGuide, so the JavaBeans property
         * derived from them is isSupportGuide, the same as the field name.
         */
        public boolean isIsSupportGuide() {
            return isSupportGuide;
        }

        public void setExtraUrl(String extraUrl) {
            this.extraUrl = extraUrl;
        }

        public void setIsSupportGuide(boolean isSupportGuide) {
            this.isSupportGuide = isSupportGuide;
        }

        public void setNoiseControlList(LinkedList<NoiseControlInfo> noiseControlList) {
            this.noiseControlList = noiseControlList;
        }

        public void setSupportDeviceVersion(int supportDeviceVersion) {
            this.supportDeviceVersion = supportDeviceVersion;
        }

        @Override
        public String toString() {
            return "ModelDescriptionConnectGuide{" +
                    "supportDeviceVersion=" + supportDeviceVersion +
                    ", isSupportGuide=" + isSupportGuide +
                    ", extraUrl='" + extraUrl + '\'' +
                    ", noiseControlList=" + noiseControlList +
                    '}';
        }
    }

    /**
     * Setting screen content for the connection guide: a title, a message, one settingLottie
     * string and the list of setting commands.
     */
    public static class ModelDescriptionConnectGuideFunction extends BaseModelDescription {

        private String settingTitle;
        private String settingMessage;
        private String settingLottie;
        private List<SettingFunctionsBean> settingFunctions;

        /**
         * More settingLottie strings keyed by Integer. The meaning of a key depends on whoever
         * fills the map, and a lookup with an absent key returns null.
         */
        private HashMap<Integer, String> moreSettingLotties;

        public HashMap<Integer, String> getMoreSettingLotties() {
            return moreSettingLotties;
        }

        public List<SettingFunctionsBean> getSettingFunctions() {
            return settingFunctions;
        }

        public String getSettingLottie() {
            return settingLottie;
        }

        public String getSettingMessage() {
            return settingMessage;
        }

        public String getSettingTitle() {
            return settingTitle;
        }

        public void setMoreSettingLotties(HashMap<Integer, String> moreSettingLotties) {
            this.moreSettingLotties = moreSettingLotties;
        }

        public void setSettingFunctions(List<SettingFunctionsBean> settingFunctions) {
            this.settingFunctions = settingFunctions;
        }

        public void setSettingLottie(String settingLottie) {
            this.settingLottie = settingLottie;
        }

        public void setSettingMessage(String settingMessage) {
            this.settingMessage = settingMessage;
        }

        public void setSettingTitle(String settingTitle) {
            this.settingTitle = settingTitle;
        }

        @Override
        public String toString() {
            return "ModelDescriptionConnectGuideFunction{" +
                    "settingTitle='" + settingTitle + '\'' +
                    ", settingMessage='" + settingMessage + '\'' +
                    ", settingLottie='" + settingLottie + '\'' +
                    ", settingFunctions=" + settingFunctions +
                    ", moreSettingLotties=" + moreSettingLotties +
                    '}';
        }
    }

    /**
     * Not a BaseModelDescription subclass, so it has no descriptionType. It holds one url plus
     * more urls keyed by Integer.
     */
    public static class ModelDescriptionCheckCompactnessBean {
        private HashMap<Integer, String> moreImageUrls;

        private String url;

        public HashMap<Integer, String> getMoreImageUrls() {
            return moreImageUrls;
        }

        public String getUrl() {
            return url;
        }

        public void setMoreImageUrls(HashMap<Integer, String> moreImageUrls) {
            this.moreImageUrls = moreImageUrls;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * One function entry: display extras, an int item type, a group flag, setting commands, white
     * and black lists of strings, device info mappings and a command key string.
     */
    public static class ModelDescriptionFunction extends BaseModelDescription {

        private String extraDescription;
        private String extraUrl;
        private int itemType;
        /**
         * Two accessor pairs, isGroup/setGroup and isIsGroup/setIsGroup, all read and write this
         * one field, so each pair sees the other's writes.
         */
        private boolean isGroup; //是否是组
        private List<SettingFunctionsBean> settingFunctions;
        private List<String> whiteList;
        private List<String> blackList;
        /**
         * Elements are DeviceInfoMapping objects nested in DeviceDetails; this class only stores
         * the list.
         */
        private List<DeviceDetails.DependencyBean.FunctionItem.DeviceInfoMapping> mappingList;
        private String miuiCmdKey;
        /**
         * Starts as true, unlike the other booleans here. An instance made through the implicit
         * no-argument constructor keeps true until setFunctionIsDefault(false) is called.
         */
        private boolean functionIsDefault = true;

        public List<String> getBlackList() {
            return blackList;
        }

        public String getExtraDescription() {
            return extraDescription;
        }

        public String getExtraUrl() {
            return extraUrl;
        }

        public int getItemType() {
            return itemType;
        }

        public List<DeviceDetails.DependencyBean.FunctionItem.DeviceInfoMapping> getMappingList() {
            return mappingList;
        }

        public String getMiuiCmdKey() {
            return miuiCmdKey;
        }

        public List<SettingFunctionsBean> getSettingFunctions() {
            return settingFunctions;
        }

        public List<String> getWhiteList() {
            return whiteList;
        }

        public boolean isFunctionIsDefault() {
            return functionIsDefault;
        }

        public boolean isGroup() {
            return isGroup;
        }

        public boolean isIsGroup() {
            return isGroup;
        }

        public void setBlackList(List<String> blackList) {
            this.blackList = blackList;
        }

        public void setExtraDescription(String extraDescription) {
            this.extraDescription = extraDescription;
        }

        public void setExtraUrl(String extraUrl) {
            this.extraUrl = extraUrl;
        }

        public void setFunctionIsDefault(boolean functionIsDefault) {
            this.functionIsDefault = functionIsDefault;
        }

        public void setGroup(boolean group) {
            isGroup = group;
        }

        public void setIsGroup(boolean group) {
            isGroup = group;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public void setMappingList(List<DeviceDetails.DependencyBean.FunctionItem.DeviceInfoMapping> mappingList) {
            this.mappingList = mappingList;
        }

        public void setMiuiCmdKey(String miuiCmdKey) {
            this.miuiCmdKey = miuiCmdKey;
        }

        public void setSettingFunctions(List<SettingFunctionsBean> settingFunctions) {
            this.settingFunctions = settingFunctions;
        }

        public void setWhiteList(List<String> whiteList) {
            this.whiteList = whiteList;
        }

        /**
         * Prints only itemType, isGroup and the two extras. The lists, the mappings, miuiCmdKey
         * and functionIsDefault are not shown.
         */
        @Override
        public String toString() {
            return "ModelDescriptionFunction{" +
                    "itemType=" + itemType +
                    ", isGroup=" + isGroup +
                    ", extraDescription='" + extraDescription + '\'' +
                    ", extraUrl='" + extraUrl + '\'' +
                    '}';
        }
    }

    /**
     * One setting command: an int type and key plus a name and a string value. The ints are 0 and
     * the strings null until set, and no ranges are checked.
     */
    public static class SettingFunctionsBean {
        private int commandFunctionType;
        private String commandFunctionName;
        private int commandKey;
        private String commandValue;

        public String getCommandFunctionName() {
            return commandFunctionName;
        }

        public int getCommandFunctionType() {
            return commandFunctionType;
        }

        public int getCommandKey() {
            return commandKey;
        }

        public String getCommandValue() {
            return commandValue;
        }

        public void setCommandFunctionName(String commandFunctionName) {
            this.commandFunctionName = commandFunctionName;
        }

        public void setCommandFunctionType(int commandFunctionType) {
            this.commandFunctionType = commandFunctionType;
        }

        public void setCommandKey(int commandKey) {
            this.commandKey = commandKey;
        }

        public void setCommandValue(String commandValue) {
            this.commandValue = commandValue;
        }
    }
}
