/*
 * Holds one device model component received over the network and, in init, turns its description
 * JSON string into one of seven typed description objects. Setters fill the raw strings first.
 * init then parses componentClientId into functionId, reads the descriptionType key from
 * description with fastjson, and uses it to choose the single BaseModelDescription subtype that
 * Gson builds from the same string. Getters return whichever typed object was built. Empty input
 * and exceptions are logged and end init early without throwing; an unknown descriptionType ends
 * it silently.
 */
package com.xiaomi.bluetooth.datas.deviceserviceinfo.bean;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.bluetooth.log.LogManager;

public class DeviceModelInfo implements INetWorkInfo {
    private static final String TAG = "DeviceModelInfo";
    /**
     * Each m-prefixed description field is written only by init's switch or by its own setter. At
     * most one is written per init call and none is ever cleared, so a repeat init with a
     * different type leaves the earlier parsed object in place.
     */
    private BaseModelDescription.ModelDescriptionCheckCompactnessBean mModelDescriptionCheckCompactnessBean;
    private String name;
    private String type;
    /**
     * Derived from componentClientId in init; stays 0 until that first step of init succeeds or
     * setFunctionId is called.
     */
    private int functionId;
    private String componentClientId;
    private String componentClientType;
    /**
     * Raw JSON text whose descriptionType key decides which typed field init fills.
     */
    private String description;
    private String content;
    private BaseModelDescription.ModelDescriptionConnectGuide mDescriptionConnectGuide;
    private BaseModelDescription.ModelDescriptionConnectGuideFunction mDescriptionConnectGuideFunction;
    private BaseModelDescription.ModelDescriptionMessageList mDescriptionMessageList;
    private BaseModelDescription.ModelDescriptionDefault mDescriptionDefault;
    private BaseModelDescription.ModelDescriptionFunction mDescriptionFunction;
    private BaseModelDescription.ModelDescriptionPairSuccess mDescriptionPairSuccss;

    public String getComponentClientId() {
        return componentClientId;
    }

    public String getComponentClientType() {
        return componentClientType;
    }

    public BaseModelDescription.ModelDescriptionConnectGuide getConnectGuideDescription() {
        return mDescriptionConnectGuide;
    }

    public String getContent() {
        return content;
    }

    public BaseModelDescription.ModelDescriptionDefault getDefaultDescription() {
        return mDescriptionDefault;
    }

    public String getDescription() {
        return description;
    }

    public BaseModelDescription.ModelDescriptionConnectGuideFunction getDescriptionConnectGuideFunction() {
        return mDescriptionConnectGuideFunction;
    }

    public BaseModelDescription.ModelDescriptionPairSuccess getDescriptionPairSuccss() {
        return mDescriptionPairSuccss;
    }

    public BaseModelDescription.ModelDescriptionFunction getFunctionDescription() {
        return mDescriptionFunction;
    }

    public int getFunctionId() {
        return functionId;
    }


    public BaseModelDescription.ModelDescriptionMessageList getMessageListDescription() {
        return mDescriptionMessageList;
    }

    public BaseModelDescription.ModelDescriptionCheckCompactnessBean getModelDescriptionCheckCompactnessBean() {
        return mModelDescriptionCheckCompactnessBean;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    @Override
    public void init() {
        try {
            // Runs before any description check, so a null or non-numeric componentClientId throws
            // here and skips all description parsing. For example "12" gives functionId 12, while
            // "0x0C" lands in the catch with nothing parsed.
            functionId = Integer.parseInt(componentClientId);
            if (ObjectUtils.isEmpty(description)) {
                LogManager.w(TAG, "description is empty!");
                return;
            }
            // fastjson is used only to read descriptionType; the full object mapping below is done
            // by Gson on the same raw string.
            JSONObject jsonObject = JSONObject.parseObject(description);
            // Text such as {} parses but yields an empty object, so it is rejected here before
            // descriptionType is read.
            if (ObjectUtils.isEmpty(jsonObject)) {
                LogManager.w(TAG, "jsonObject is empty!");
                return;
            }
            String descriptionType = jsonObject.getString("descriptionType");
            if (ObjectUtils.isEmpty(descriptionType)) {
                LogManager.w(TAG, "descriptionType is empty!");
                return;
            }
            // Logged only once a type is known, so the early exits above never print the
            // description.
            LogManager.d(TAG, "description = " + description);
            // Matching is exact and case-sensitive: "connectGuide" fills mDescriptionConnectGuide,
            // while "ConnectGuide" falls to default and nothing is parsed. Gson receives the whole
            // description string, so only top-level keys that match the target class's field names
            // are mapped.
            switch (descriptionType) {
                case "checkCompactness":
                    mModelDescriptionCheckCompactnessBean = GsonUtils.fromJson(description, BaseModelDescription.ModelDescriptionCheckCompactnessBean.class);
                    break;
                case "connectGuide":
                    mDescriptionConnectGuide = GsonUtils.fromJson(description, BaseModelDescription.ModelDescriptionConnectGuide.class);
                    break;
                case "connectGuideFunction":
                    mDescriptionConnectGuideFunction = GsonUtils.fromJson(description, BaseModelDescription.ModelDescriptionConnectGuideFunction.class);
                    break;
                case "messageList":
                    mDescriptionMessageList = GsonUtils.fromJson(description, BaseModelDescription.ModelDescriptionMessageList.class);
                    break;
                case "default":
                    mDescriptionDefault = GsonUtils.fromJson(description, BaseModelDescription.ModelDescriptionDefault.class);
                    break;
                case "pairSuccess":
                    mDescriptionPairSuccss = GsonUtils.fromJson(description, BaseModelDescription.ModelDescriptionPairSuccess.class);
                    break;
                case "function":
                    mDescriptionFunction = GsonUtils.fromJson(description, BaseModelDescription.ModelDescriptionFunction.class);
                    break;
                // Unknown types leave every description field unchanged and log nothing beyond the
                // debug line above.
                default:
                    break;
            }
        } catch (Exception e) {
            // Catches the number format error from componentClientId and parse errors from either
            // JSON library, so callers never receive an exception from init.
            LogManager.e(TAG, "parse json exception= " + e);
        }
    }

    public void setComponentClientId(String componentClientId) {
        this.componentClientId = componentClientId;
    }

    public void setComponentClientType(String componentClientType) {
        this.componentClientType = componentClientType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionConnectGuide(BaseModelDescription.ModelDescriptionConnectGuide mDescriptionConnectGuide) {
        this.mDescriptionConnectGuide = mDescriptionConnectGuide;
    }

    public void setDescriptionConnectGuideFunction(BaseModelDescription.ModelDescriptionConnectGuideFunction mDescriptionConnectGuideFunction) {
        this.mDescriptionConnectGuideFunction = mDescriptionConnectGuideFunction;
    }

    public void setDescriptionDefault(BaseModelDescription.ModelDescriptionDefault mDescriptionDefault) {
        this.mDescriptionDefault = mDescriptionDefault;
    }

    public void setDescriptionFunction(BaseModelDescription.ModelDescriptionFunction mDescriptionFunction) {
        this.mDescriptionFunction = mDescriptionFunction;
    }

    public void setDescriptionMessageList(BaseModelDescription.ModelDescriptionMessageList mDescriptionMessageList) {
        this.mDescriptionMessageList = mDescriptionMessageList;
    }

    public void setDescriptionPairSuccss(BaseModelDescription.ModelDescriptionPairSuccess mDescriptionPairSuccss) {
        this.mDescriptionPairSuccss = mDescriptionPairSuccss;
    }

    /**
     * Overwritten by init whenever componentClientId parses, so a value set here before init does
     * not survive a successful init.
     */
    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    public void setModelDescriptionCheckCompactnessBean(BaseModelDescription.ModelDescriptionCheckCompactnessBean mModelDescriptionCheckCompactnessBean) {
        this.mModelDescriptionCheckCompactnessBean = mModelDescriptionCheckCompactnessBean;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints the raw strings and four of the typed descriptions; functionId and the
        // checkCompactness, connectGuideFunction and pairSuccess objects are not included.
        return "DeviceModelInfo{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", componentClientId='" + componentClientId + '\'' +
                ", componentClientType='" + componentClientType + '\'' +
                ", description='" + description + '\'' +
                ", content='" + content + '\'' +
                ", mDescriptionConnectGuide=" + mDescriptionConnectGuide +
                ", mDescriptionMessageList=" + mDescriptionMessageList +
                ", mDescriptionDefault=" + mDescriptionDefault +
                ", mDescriptionFunction=" + mDescriptionFunction +
                '}';
    }
}
