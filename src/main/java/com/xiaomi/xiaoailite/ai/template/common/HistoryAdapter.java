/*
 * Converts history cards saved in an older format into the current JSON form. convertFromOldHis
 * passes a record's type and card string to parseFromHistory. That method reads the card string as
 * a JSON object, pulls one named field and turns it into the matching BaseEntity subclass, mostly
 * by handing the field's text to GsonUtils. The result is written back out with toJsonString.
 * Unhandled types and JSONException failures give null, which becomes an empty string.
 */
package com.xiaomi.xiaoailite.ai.template.common;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.ai.api.Maps;
import com.xiaomi.ai.api.Template;
import com.xiaomi.xiaoailite.ai.template.MapsShowTips;
import com.xiaomi.xiaoailite.ai.template.QueryEntity;
import com.xiaomi.xiaoailite.ai.template.TTSEntity;
import com.xiaomi.xiaoailite.ai.template.TemplateAppEntity;
import com.xiaomi.xiaoailite.ai.template.XimalayaEntity;
import com.xiaomi.xiaoailite.ai.template.devicelist.DeviceListInfo;
import com.xiaomi.xiaoailite.ai.template.general.PlayInfoData;
import com.xiaomi.xiaoailite.ai.template.general.TemplateGeneral2Info;
import com.xiaomi.xiaoailite.ai.template.general.TemplateGeneralInfo;
import com.xiaomi.xiaoailite.ai.template.list.TemplateListsInfo;
import com.xiaomi.xiaoailite.ai.template.switchpanel.TemplateSwitchPanelInfo;
import com.xiaomi.xiaoailite.ai.template.weather.WeatherForecast;
import com.xiaomi.xiaoailite.ai.thirdparty.music.MusicItem;
import com.xiaomi.xiaoailite.application.db.HistoryRecord;
import com.xiaomi.xiaoailite.model.PhoneNumberList;
import com.xiaomi.xiaoailite.model.SimCardSelectInfo;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.ximalaya.ting.android.host.service.xmcontrolapi.Song;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryAdapter {
    private static final String TAG = "HistoryAdapter";

    /**
     * hisRecord must be non-null; an empty result means the card could not be converted, either
     * because its type is not handled or because its JSON lacked a required field.
     */
    public static String convertFromOldHis(HistoryRecord hisRecord) {
        BaseEntity baseEntity = parseFromHistory(hisRecord.getType(), hisRecord.getCardString());
        return baseEntity != null ? baseEntity.toJsonString() : "";
    }

    /**
     * The if chain handles types 2, 3, 4, 5, 6, 19 and 24, and the switch handles 8 to 17; any
     * other value, such as 1, 7 or 18, returns null. For example, type 19 passes the checks for 2
     * through 6, skips the block under its own check and falls through to the device list parse
     * below.
     */
    private static BaseEntity parseFromHistory(int cardType, String cardString) {
        try {
            if (cardType != 2) {
                if (cardType != 3) {
                    if (cardType != 4) {
                        if (cardType != 5) {
                            if (cardType != 6) {
                                if (cardType != 19) {
                                    if (cardType != 24) {
                                        switch (cardType) {
                                            case 8:
                                                // Text is required: getString throws JSONException
                                                // when it is missing, and the method then returns
                                                // null. The picture is optional and is set only when
                                                // it is present and non-empty.
                                                JSONObject ttsData = new JSONObject(cardString);

                                                String text = ttsData.getString("Text");
                                                String pictureUrl = ttsData.optString("picture", null);

                                                TTSEntity temp = new TTSEntity(text);
                                                if (!TextUtils.isEmpty(pictureUrl)) {
                                                    temp.setPictureUrl(pictureUrl);
                                                }
                                                return temp;
                                            case 9:
                                                JSONObject jsonObject9 = new JSONObject(cardString);

                                                // The Info field holds the play data as a JSON
                                                // string. DialogId, PlayUrl and Duration are
                                                // required, and the position is always set to 0
                                                // rather than read from the record.
                                                PlayInfoData temp4 = GsonUtils.fromJson(jsonObject9.getString("Info"), PlayInfoData.class);

                                                String dialogId = jsonObject9.getString("DialogId");
                                                String playUrl = jsonObject9.getString("PlayUrl");
                                                int duration = jsonObject9.getInt("Duration");

                                                temp4.setDialogId(dialogId);
                                                temp4.setPlayUrl(playUrl);
                                                temp4.setDuration(duration);
                                                temp4.setPosition(0);
                                                return temp4;
                                            case 10:
                                                JSONObject jsonObject10 = new JSONObject(cardString);

                                                // The General2 payload is wrapped in a
                                                // TemplateGeneral2Info instead of being returned
                                                // directly.
                                                Template.General2 info10 = GsonUtils.fromJson(jsonObject10.getString("Info"), Template.General2.class);

                                                TemplateGeneral2Info temp10 = new TemplateGeneral2Info();
                                                temp10.setInfo(info10);
                                                return temp10;
                                            case 11:
                                                JSONObject jsonObject11 = new JSONObject(cardString);

                                                // Type 11 reads the key Info with a capital I, while
                                                // type 12 below reads info; JSON keys are
                                                // case-sensitive, so each type must keep its own
                                                // spelling.
                                                TemplateListsInfo info11 = GsonUtils.fromJson(jsonObject11.getString("Info"), TemplateListsInfo.class);

                                                return info11;
                                            case 12:
                                                JSONObject jsonObject12 = new JSONObject(cardString);

                                                TemplateListsInfo info12 = GsonUtils.fromJson(jsonObject12.getString("info"), TemplateListsInfo.class);

                                                return info12;
                                            case 13:
                                                JSONObject jsonObject13 = new JSONObject(cardString);

                                                // optString yields an empty string for a missing key
                                                // instead of throwing, so a card without
                                                // WeatherForecast reaches Gson rather than the catch
                                                // block.
                                                WeatherForecast info13 = GsonUtils.fromJson(jsonObject13.optString("WeatherForecast"), WeatherForecast.class);
                                                return info13;
                                            case 14:
                                                JSONObject jsonObject14 = new JSONObject(cardString);

                                                // The Song is wrapped in an XimalayaEntity rather
                                                // than returned as is.
                                                Song info14 = GsonUtils.fromJson(jsonObject14.getString("Song"), Song.class);

                                                XimalayaEntity temp14 = new XimalayaEntity(info14);
                                                return temp14;
                                            case 15:
                                                JSONObject jsonObject15 = new JSONObject(cardString);

                                                PhoneNumberList info15 = GsonUtils.fromJson(jsonObject15.getString("PhoneNumberList"), PhoneNumberList.class);

                                                return info15;
                                            case 16:
                                                JSONObject jsonObject16 = new JSONObject(cardString);

                                                // The Payload field becomes the Maps.ShowTips held
                                                // by a MapsShowTips entity.
                                                Maps.ShowTips payload = GsonUtils.fromJson(jsonObject16.getString("Payload"), Maps.ShowTips.class);

                                                MapsShowTips temp16 = new MapsShowTips();
                                                temp16.setPayload(payload);
                                                return temp16;
                                            case 17:
                                                JSONObject jsonObject17 = new JSONObject(cardString);

                                                TemplateSwitchPanelInfo info17 = GsonUtils.fromJson(jsonObject17.getString("Info"), TemplateSwitchPanelInfo.class);

                                                return info17;
                                            default:
                                                return null;
                                        }
                                    }
                                    // Reached only for type 24, after every earlier check has
                                    // failed to match.
                                    JSONObject jsonObject242 = new JSONObject(cardString);

                                    SimCardSelectInfo temp242 = GsonUtils.fromJson(jsonObject242.getString("SimCardSelectInfo"), SimCardSelectInfo.class);

                                    return temp242;
                                }
                                // Reached only for type 19; like type 12, it reads the lowercase
                                // key info.
                                JSONObject jsonObject192 = new JSONObject(cardString);

                                DeviceListInfo info192 = GsonUtils.fromJson(jsonObject192.getString("info"), DeviceListInfo.class);
                                return info192;
                            }
                            JSONObject jsonObject62 = new JSONObject(cardString);

                            // Type 6 reads Info with optString, so a missing key does not throw
                            // here.
                            TemplateGeneralInfo info6 = GsonUtils.fromJson(jsonObject62.optString("Info"), TemplateGeneralInfo.class);
                            return info6;
                        }
                        // Type 5 has its own catch: a JSONException here is logged and returns
                        // null without reaching the outer handler. Only JSONException is caught,
                        // here and in the outer handler.
                        List<Template.AppEntity> appEntities;
                        try {
                            JSONObject jsonObject5 = new JSONObject(cardString);

                            // The anonymous TypeToken subclass keeps the element type, so Gson
                            // builds a list of Template.AppEntity objects rather than untyped
                            // maps.
                            appEntities = GsonUtils.fromJson(jsonObject5.getString("AppInfoList"), new TypeToken<List<Template.AppEntity>>() {
                            }.getType());
                        } catch (JSONException e) {
                            // app cards log the bare exception without the card type
                            Logger2.w(TAG, e.toString());
                            return null;
                        }

                        TemplateAppEntity temp5 = new TemplateAppEntity();
                        temp5.setApps(appEntities);
                        return temp5;
                    }
                    JSONObject jsonObject4 = new JSONObject(cardString);

                    // Type 4 returns the MusicItem as is.
                    MusicItem musicItem4 = GsonUtils.fromJson(jsonObject4.getString("MusicItem"), MusicItem.class);

                    return musicItem4;
                }
                // Type 3 parses weather exactly as type 13 does, with the same optString fallback.
                JSONObject jsonObject3 = new JSONObject(cardString);
                WeatherForecast weatherForecast3 = GsonUtils.fromJson(jsonObject3.optString("WeatherForecast"), WeatherForecast.class);
                return weatherForecast3;
            }
            // Type 2 keeps only the Text field, which is required, and wraps it in a QueryEntity.
            JSONObject jsonObject = new JSONObject(cardString);
            String text1 = jsonObject.getString("Text");

            QueryEntity temp1 = new QueryEntity(text1);
            return temp1;
        } catch (JSONException e) {
            Logger2.w(TAG, "card type:" + cardType + " parse json exception: " + e.toString());
            return null;
        }
    }
}
