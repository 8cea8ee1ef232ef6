/*
 * Sends collected location data to the collect server by HTTPS POST and reports whether the server
 * accepted it. Both methods build a URL from the configured server URL and a path, get request
 * headers from the context, post the payload, and then read an err flag from the reply. An empty
 * payload, a null URL, null headers or an empty reply each ends with false before any reply is
 * parsed. The first method encodes the content first and expects a JSON reply. The second posts
 * the content as given and accepts either a JSON reply or an encoded RespCData message, chosen by
 * the response's encrypt marker.
 */
package com.xiaomi.location.collect;

import app.location.log.AppLog;
import app.device.HttpsResponseData;
import app.device.HttpsUtils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.xiaomi.location.common.jni.JniCoder;

/**
 * 数据上传服务
 */
public class DataManagerServer {

    private static final String TAG = "DataManagerServer";
    public static int REPORT_ID_SDKDATA = 12;
    public static int REPORT_ID_PROTO_DATA = 1;

    /**
     * 上传定位数据，服务端以JSON应答
     *
     * @param context 上下文，用于生成请求头
     * @param content 待上传的数据
     * @return 上传成功返回true
     */
    public static boolean uploadLocation3Data(Context context, String content) {

        try {
            // The encoded form, not the raw content, is used both to build the URL and as the POST
            // body.
            String data = HttpsUtils.encodeParam(content);
            if (TextUtils.isEmpty(data)) {
                return false;
            }
            String url = HttpsUtils.buildGeoUrl(CollectConfig.get().getMetokServerUrl(),
                    HttpsUtils.getApiReportPath(), data);
            if (url == null) {
                return false;
            }
            Map<String, String> head = HttpsUtils.getMiuiHeaders(context);
            // 生成请求头失败
            if (head == null) {
                AppLog.error("DataManagerServer", "generate head failed");
                return false;
            }
            // 发送post请求
            String respString = HttpsUtils.postForString(url, data, head);
            if (TextUtils.isEmpty(respString)) {
                AppLog.warn(TAG, "sdk/self data:bad");
                return false;
            }
            JSONObject json = new JSONObject(respString);
            // getBoolean throws JSONException when "err" is absent or not a boolean, which lands
            // in the catch below and yields false. infocode is optional, defaults to 0 and is only
            // logged.
            boolean err = json.getBoolean("err");
            int infoCode = json.optInt("infocode");
            if (err) {
                AppLog.warn(TAG, "sdk/self data:bad err = true ;" + "infoCode:" + infoCode);
                return false;
            }
            AppLog.info(TAG, "sdk/self data:sucess");
            return true;
        } catch (JSONException ex) {
            AppLog.error("DataManagerServer", "sdk data e", ex);
        }
        return false;
    }

    /**
     * 上传定位数据，服务端以JSON或proto应答
     *
     * @param context 上下文，用于生成请求头
     * @param content 待上传的数据
     * @return 上传成功返回true
     */
    public static boolean uploadLocation3DataProto(Context context, String content) {

        try {
            if (content != null && TextUtils.isEmpty(content)) {
                return false;
            }
            String url = HttpsUtils.buildGeoUrl(CollectConfig.get().getMetokServerUrl(),
                    HttpsUtils.getCollectPath(), content);
            if (url == null) {
                return false;
            }
            Map<String, String> head = HttpsUtils.getMiuiHeaders(context);
            // 生成请求头失败
            if (head == null) {
                AppLog.error("DataManagerServer", "generate head failed");
                return false;
            }
            HttpsResponseData rspData = HttpsUtils.httpPost(url, content, head, 30000);
            // A marker of -1 ends with false without reading the body. 0 selects the JSON branch
            // and any other value selects the proto branch.
            if (rspData.getEncrypt() == -1) {
                return false;
            }
            // 0: JSON应答；其他: 编码后的proto应答
            if (rspData.getEncrypt() == 0){
                JSONObject json = new JSONObject(rspData.getRespData());
                boolean err = json.getBoolean("err");
                int infoCode = json.optInt("infocode");
                if (err) {
                    AppLog.error("DataManagerServer", "server err infoCode:" + infoCode);
                    return false;
                }
            } else {
                if (TextUtils.isEmpty(rspData.getRespData())) {
                    AppLog.error("DataManagerServer", "data is null");
                    return false;
                }
                // JniCoder turns the reply text into bytes, which are parsed as a RespCData
                // message. A malformed payload throws during decode and is caught below as a
                // generic Exception.
                byte[] protoData = JniCoder.base64DecodeBytes(rspData.getRespData());
                RespCData respCData = RespCData.ADAPTER.decode(protoData);
                if (respCData == null) {
                    AppLog.error("DataManagerServer", "resp data is null");
                    return false;
                }
                // Absent proto fields decode as null, so each one gets a default here. A reply
                // with no err field therefore counts as success.
                boolean err = respCData.err == null ? false : respCData.err.booleanValue();
                String info = respCData.info == null ? "" : respCData.info;
                int infocode = respCData.infocode == null ? 0 : respCData.infocode;
                if (err) {
                    AppLog.error("DataManagerServer", "server resp err infocode:" + infocode + " info:" + info);
                    return false;
                }
            }
            return true;
        } catch (Exception ex) {
            AppLog.error("DataManagerServer", "sdk data e", ex);
        }
        return false;
    }
}
