/*
 * Sends GET or POST calls to a fixed base address through one OkHttp client and turns the replies
 * into typed result lists for a ResponseCallback. request first checks CTA consent and network
 * availability. buildRequest then merges common client fields into the caller's parameters and
 * builds either a query string or a form body, and the call is queued. handleResponse accepts only
 * HTTP 200 with a parsed body whose code is 10000; it caches the result list as JSON and reports
 * outcomes through reportApiResult. Failures reach onRequestFail with a negative local code, the
 * HTTP status or the server code.
 */
package com.xiaomi.bluetooth.datas.deviceserviceinfo.remote;

import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.INetWorkInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.config.ConfigHelper;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.report.model.ServiceCallInfo;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.account.session.AccountManager;
import com.xiaomi.bluetooth.sdk.cta.CtaManager;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.ServerHosts;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.util.NetworkUtils2;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpHelper {

    private static final String TAG = "OkHttpHelp";
    /**
     * One client per helper, built with default builder settings and reused for every call this
     * instance makes.
     */
    private final OkHttpClient client;
    private final String baseUrl;

    public OkHttpHelper(String baseUrl) {
        this.baseUrl = baseUrl;
        client = new OkHttpClient.Builder().build();
    }

    /**
     * 拼接baseUrl
     */
    private StringBuilder buildUrl(String url) {
        // The base goes through ServerHosts.resolve on every call, not once in the constructor, so
        // each request uses whatever that returns at that time.
        return new StringBuilder(ServerHosts.resolve(baseUrl)).append(url);
    }

    /**
     * 添加公共参数
     *
     * @param args 请求参数
     */
    private Map<String, String> addCommonParams(Map<String, String> args) {
        Map<String, String> params;
        if (ObjectUtils.isEmpty(args)) {
            params = new HashMap<>();
        } else {
            // Copies the caller's map, so the original stays unchanged. requestParams.getParams()
            // therefore still holds only the caller's entries, and only those feed the report text
            // and the cache key.
            params = new HashMap<>(args);
        }
        // 添加clientType
        params.put("clientType", CommonUtils.isXiaoLite() ? "android" : "miui");
        // 添加客户端版本号
        params.put("clientVersion", "" + AppUtils.getAppVersionCode());
        // clientType, clientVersion and phoneType overwrite any value the caller gave. deviceId is
        // filled in only when it is missing or empty, so a caller can supply its own.
        if (TextUtils.isEmpty(params.get("deviceId"))) {
            params.put("deviceId", AccountManager.getInstance().getDeviceId());
        }
        params.put("phoneType", String.valueOf(Build.DEVICE));
        return params;
    }

    /**
     * 构建Request请求
     */
    private Request buildRequest(RequestParams requestParams) {
        // Only TYPE_GET builds a GET request. Any other value becomes a POST, including 0 from the
        // no-argument RequestParams constructor.
        if (requestParams.getRequestType() == RequestParams.TYPE_GET) {
            return buildGetRequest(requestParams.getUrl(), addCommonParams(requestParams.getParams()));
        } else {
            return buildPostRequest(requestParams);
        }
    }

    /**
     * 拼接GET请求的url, 最后形如: baseUrl + url?key1=value1&key2=value2
     */
    private Request buildGetRequest(String url, Map<String, String> params) {
        StringBuilder realURL = buildUrl(url);
        // 加参数
        if (!ObjectUtils.isEmpty(params)) {
            // params always holds at least the four common keys here, so a query is always
            // appended, and because HashMap order is unspecified, the key order in the URL can
            // vary. Example: url /a?x=1 gives base + /a?x=1&clientType=… and so on, while url /a
            // gives base + /a?clientType=… and so on.
            boolean isFirst = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (isFirst) {
                    isFirst = false;
                    // 如果已经有?了，就不重复添加
                    if (!url.contains("?")) {
                        realURL.append("?");
                    } else {
                        realURL.append("&");
                    }
                } else {
                    realURL.append("&");
                }
                realURL.append(entry.getKey());
                realURL.append("=");
                // 如果为空就添加空格
                realURL.append(entry.getValue() == null ? " " : entry.getValue());
            }
        }

        LogManager.d(TAG, "realURL = " + realURL);
        return new Request.Builder()
                .addHeader("Authorization", AccountManager.getInstance().getAuthorization())
                .addHeader("User-Agent", AccountManager.getInstance().getUserAgent())
                .url(realURL.toString())
                .get()
                .build();
    }

    /**
     * 上报数据
     */
    private void reportApiResult(RequestParams requestParams, int resultCode) {
        // 每次做请求的时候就上传一次数据
        ReportV3.reportQuestApiResult(new ServiceCallInfo("" + resultCode, String.valueOf(requestParams.getParams()), requestParams.getUrl()));
    }

    /**
     * 请求请求异常处理
     */
    private <T extends INetWorkInfo> void handleRequestError(RequestParams requestParams, ResponseCallback<T> listener) {
        // 上报webUrl的异常情况
        reportApiResult(requestParams, -100);
        // -100 marks a transport failure from OkHttp's onFailure; it is reported and passed on
        // with a generic message, as -200 and -300 are for the checks in request.
        listener.onRequestFail(-100, Utils.getApp().getString(R.string.request_exception));
    }

    /**
     * 解析处理响应
     */
    private <T extends INetWorkInfo> void handleResponse(
            RequestParams requestParams,
            Response response,
            ResponseCallback<T> listener) {

        // 如果返回码非正常状态（正常状态为200），则判定为网络访问失败
        int statusCode = response.code();
        // Any status other than exactly 200 is a failure, including other 2xx codes. The response
        // is closed here because its body is never read.
        if (statusCode != 200) {
            // 上报webUrl的异常情况
            reportApiResult(requestParams, statusCode);
            // 上报访问异常
            listener.onRequestFail(statusCode, Utils.getApp().getString(R.string.request_exception));
            response.close();
            return;
        }

        ResponseBody responseBody = response.body();
        // This path and the parse failure below both call onRequestFail with status 200 and skip
        // reportApiResult.
        if (responseBody == null) {
            LogManager.w(TAG, "body is null");
            listener.onRequestFail(statusCode, Utils.getApp().getString(R.string.data_parse_error));
            return;
        }
        String jsonString = null;
        try {
            // If reading fails, jsonString stays null; a null or unparsable string then leaves
            // deviceInfoWrapper null and ends in the parse-error branch.
            jsonString = responseBody.string();
        } catch (IOException e) {
            LogManager.e(TAG, "body to string error = " + e);
        }
        if (ConfigHelper.canUseConfig()) {
            LogManager.d(TAG, "json = " + jsonString);
        }

        BaseDeviceInfo deviceInfoWrapper = null;
        try {
            // The listener's resolveResponseType supplies the Type that Gson parses into.
            deviceInfoWrapper = GsonUtils.fromJson(jsonString, listener.resolveResponseType());
        } catch (RuntimeException e) {
            LogManager.e(TAG, "json parse error = " + e);
        }
        if (deviceInfoWrapper == null) {
            LogManager.w(TAG, "deviceInfoWrapper is null");
            listener.onRequestFail(statusCode, Utils.getApp().getString(R.string.data_parse_error));
            return;
        }
        int resultCode = deviceInfoWrapper.getCode();
        LogManager.i(TAG, "resultCode = " + resultCode);
        // 每次做请求的时候就上传一次数据
        reportApiResult(requestParams, resultCode);
        // 10000 is the only server code treated as success; any other code is passed on with the
        // server's msg. Both cases are reported first.
        if (resultCode != 10000) {
            listener.onRequestFail(resultCode, deviceInfoWrapper.getMsg());
            return;
        }
        deviceInfoWrapper.init();
        // The key comes from the url and the caller's own params without the common fields, so
        // calls that differ only in those fields share one entry. The entry is written before
        // onRequestSuccess runs.
        String key = BluetoothUtils.createHttpKey(requestParams.getUrl(), requestParams.getParams());
        List<T> result = deviceInfoWrapper.getResult();
        NamedDataStore.getInstance("http_mmkv_name").put(key, GsonUtils.toJson(result));
        listener.onRequestSuccess(result);
    }

    /**
     * 构建POST请求
     */
    private Request buildPostRequest(RequestParams requestParams) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // 添加公共参数
        Map<String, String> mapParams = addCommonParams(requestParams.getParams());
        // 添加键值对
        if (!ObjectUtils.isEmpty(mapParams)) {
            // A null value becomes an empty string in the form, while the GET path writes a space
            // instead.
            for (Map.Entry<String, String> entry : mapParams.entrySet()) {
                // 如果value空，添加空字符串
                formBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return new Request.Builder()
                .addHeader("Authorization", AccountManager.getInstance().getAuthorization())
                .addHeader("User-Agent", AccountManager.getInstance().getUserAgent())
                .url(buildUrl(requestParams.getUrl()).toString())
                .post(formBuilder.build())
                .build();
    }

    /**
     * CTA consent is checked before network availability, and both failures call the listener
     * synchronously on the caller's thread. Replies to the queued call arrive on an OkHttp worker
     * thread, so listeners must not assume the main thread.
     */
    public <T extends INetWorkInfo> void request(RequestParams requestParams, ResponseCallback<T> listener) {
        // 1. 判断cta是否允许
        if (!CtaManager.getInstance().isCtaAllow()) {
            LogManager.w(TAG, "No allow CTA. RequestUrl = " + requestParams.getUrl());
            // 没有CTA
            reportApiResult(requestParams, -300);
            listener.onRequestFail(-300, Utils.getApp().getString(R.string.no_allow_cta));
            return;
        }
        // 2. 判断网络是否正常
        if (!NetworkUtils2.isNetworkAvailable(Utils.getApp())) {
            LogManager.w(TAG, "No NetWork. RequestUrl = " + requestParams.getUrl());
            // 无网络
            reportApiResult(requestParams, -200);
            listener.onRequestFail(-200, Utils.getApp().getString(R.string.network_unavailable));
            return;
        }

        // 3. 发起网络请求
        Call call = client.newCall(buildRequest(requestParams));
        // enqueue returns at once; exactly one of onFailure or onResponse runs later.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogManager.w(TAG, "onFailure exception = " + e);
                handleRequestError(requestParams, listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogManager.d(TAG, "onResponse success");
                handleResponse(requestParams, response, listener);
            }
        });
    }

    /**
     * Wraps the three values in a RequestParams and delegates. A type of RequestParams.TYPE_GET
     * gives a GET; any other value posts.
     */
    public <T extends INetWorkInfo> void request(
            String url,
            Map<String, String> params,
            int type,
            ResponseCallback<T> listener) {
        // 1. 构建网络请求相关的参数
        RequestParams requestParams = new RequestParams(url, params, type);
        // 2. 发起网络请求
        request(requestParams, listener);
    }
}
