/*
 * Sends a bitmap to a remote OCR endpoint and reports the recognized text to an OcrCallback.
 * documentOCR checks the bitmap, then, on a single-thread pool, cancels any earlier request,
 * halves very large images and calls postDocumentOcr, which builds a compressed JSON body and
 * enqueues an OkHttp call. That call is kept in currentCall under the instance lock so that
 * cancelDocumentOcr can abort it, and a cancelled call produces no callback. On HTTP 200 the
 * response regions are flattened to text by parseRegionsText and extractLinesText, while any other
 * status reports a numeric code taken from the body.
 */
package com.xiaomi.xiaoailite.application.scanner.enhance;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.application.scanner.util.BitmapDecoder;
import com.xiaomi.xiaoailite.application.utils.GZipUtils;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.json.JsonUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 图片OCR识别帮助类.
 */
public class DocumentOcrHelper {
    private static final String TAG = "OCRHelper";

    /** A setting: the production OCR host, which a run or test may point at this machine. */
    public static String PROD_BASE_URL = "https://api.ocr.example";
    private static final String PREVIEW_BASE_URL = "https://api-preview.ocr.example";
    private static final String OCR_PATH = "/vision/ocr/v1/general";

    private static final MediaType JSON_MEDIA_TYPE =
            MediaType.parse("application/json; charset=utf-8");

    /**
     * The most recently enqueued request. It is written under the instance lock in postDocumentOcr
     * and swapped to null by cancelDocumentOcr, so at most one call is tracked at a time.
     */
    private Call currentCall;
    /**
     * May be null, in which case results are dropped. The response handlers read it on the UI
     * thread.
     */
    private OcrCallback callback;

    public DocumentOcrHelper(OcrCallback callback) {
        this.callback = callback;
    }

    /**
     * The host is chosen on each request, so changing SpeechEngineHelper's preview flag affects
     * the next call without rebuilding this helper.
     */
    private String getOcrUrl() {
        String url;
        if (SpeechEngineHelper.isPreviewOn()) {
            url = PREVIEW_BASE_URL + OCR_PATH;
        } else {
            url = PROD_BASE_URL + OCR_PATH;
        }
        return url;
    }

    /**
     * Puts a newline after each non-empty line and drops empty ones, so lines "a", "", "b" give
     * "a\nb\n". A line without a text field throws, and onResponse catches that.
     */
    private String extractLinesText(JsonArray linesArray) {
        if (linesArray == null) {
            return "";
        }
        StringBuilder linesBuilder = new StringBuilder();
        int linesSize = linesArray.size();
        for (int n = 0; n < linesSize; n++) {
            JsonObject linesObj = linesArray.get(n).getAsJsonObject();
            String lineText = linesObj.get("text").getAsString();
            if (!TextUtils.isEmpty(lineText)) {
                linesBuilder.append(lineText);
                linesBuilder.append("\n");
            }
        }
        return linesBuilder.toString();
    }

    /**
     * Expects a body shaped as data.regions[].lines[].text and adds no separator between regions,
     * so regions ["a","b"] and ["c"] give "a\nb\nc\n". Malformed JSON or a missing data, regions
     * or lines member throws a RuntimeException instead of returning empty.
     */
    private String parseRegionsText(String response) {
        JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
        JsonArray regionArray = jsonObject.get("data")
                .getAsJsonObject()
                .get("regions")
                .getAsJsonArray();
        int size = regionArray.size();
        if (size == 0) {
            return "";
        }
        StringBuilder allRegionBuilder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            JsonObject regionObject = regionArray.get(i).getAsJsonObject();
            String regionText = extractLinesText(regionObject.get("lines").getAsJsonArray());
            if (!TextUtils.isEmpty(regionText)) {
                allRegionBuilder.append(regionText);
            }
        }
        return allRegionBuilder.toString();
    }

    /**
     * Both early returns below end the request without a callback, so the caller gets neither
     * onOcrSuccess nor onOcrFail.
     */
    private void postDocumentOcr(Bitmap bitmap, String lang) {
        Logger2.d(TAG, "postDocumentOCR: language = " + lang);
        String bitmapBase64 = GZipUtils.bitmap2StrByBase64(bitmap);
        if (TextUtils.isEmpty(bitmapBase64)) {
            Logger2.w(TAG, "postDocumentOCR: bitmapBase64 is empty");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("image", bitmapBase64);

        String content = jsonObject.toString();
        byte[] bytes = GZipUtils.compress(content);
        if (com.blankj.utilcode.util.ArrayUtils.isEmpty(bytes)) {
            Logger2.w(TAG, "postDocumentOCR: bytes is empty");
            return;
        }
        RequestBody requestBody =
                RequestBody.create(JSON_MEDIA_TYPE, bytes);
        String userAgent = "SelteToLite/" + AppUtils.getAppVersionName();
        Request request = new Request.Builder()
                .url(getOcrUrl())
                .header("Content-Encoding", "gzip")
                .header("Content-Type", "application/json")
                .header("User-Agent", userAgent)
                .header("Authorization", SpeechEngineHelper.getCurrentAuthorization())
                .post(requestBody)
                .build();
        Call call =
                VAApplication.getInstance().getOkHttpClient().newCall(request);
        // Stored before enqueue, under the same lock that cancelDocumentOcr holds, so a cancel
        // from another thread sees this call.
        synchronized (this) {
            currentCall = call;
        }
        Logger2.d(TAG, "postDocumentOCR: enqueue call");
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Logger2.w(TAG, "postDocumentOCR fail: e = " + e.toString());
                // Calls aborted through cancelDocumentOcr arrive here as well. They are only
                // logged, so a cancelled request never reaches onOcrFail.
                if (call.isCanceled()) {
                    Logger2.w(TAG, "postDocumentOCR fail: call is cancelled");
                } else {
                    HandlerUtils2.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callback) {
                                callback.onOcrFail("");
                            }
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (call.isCanceled()) {
                    Logger2.w(TAG, "postDocumentOCR response: call is cancelled");
                    // Closing releases the unread body, and no callback is posted.
                    response.close();
                } else {
                    final int code = response.code();
                    // The body is read here, on the OkHttp callback thread, so the UI-thread
                    // Runnable only works on an in-memory string.
                    final String body = response.body().string();
                    Logger2.d(TAG, "postDocumentOCR response: code = " + code);
                    if (DebugConfig.isTestConfigOn()) {
                        Logger2.d(TAG, "postDocumentOCR response: body = " + body);
                    }
                    HandlerUtils2.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OcrCallback cb = callback;
                            if (null == cb) {
                                return;
                            }
                            if (code == 200) {
                                String regions;
                                // Parsing runs on the UI thread. A RuntimeException from a body
                                // without the expected structure becomes an empty result, and so
                                // onOcrFail("").
                                try {
                                    regions = parseRegionsText(body);
                                } catch (RuntimeException e) {
                                    Logger2.w(TAG, "postDocumentOCR response: parse fail, e = " + e);
                                    regions = "";
                                }
                                if (TextUtils.isEmpty(regions)) {
                                    cb.onOcrFail("");
                                } else {
                                    cb.onOcrSuccess(regions);
                                }
                            } else {
                                // A non-200 response reports the code parsed from the body as
                                // decimal text; for example, a code of 1001 arrives as "1001".
                                cb.onOcrFail(parseErrorCode(body) + "");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Looks up code inside the status member: status is first taken out as a string, and that
     * string is then read again for code.
     */
    private int parseErrorCode(String body) {
        String status = JsonUtils2.getString(body, "status");
        return JsonUtils2.getInt(status, "code");
    }

    /**
     * 取消OCR.
     */
    public synchronized void cancelDocumentOcr() {
        // The field is cleared even when the call has already finished, so a later cancel does
        // nothing. cancel() is skipped for a call that is already cancelled.
        final Call call = currentCall;
        currentCall = null;
        if (null != call && !call.isCanceled()) {
            Logger2.d(TAG, "cancelDocumentOcr");
            call.cancel();
        }
    }

    /**
     * 图片文字识别.
     *
     * @param source 图片bitmap
     * @param lang   语言类型
     */
    public void documentOCR(final Bitmap source, final String lang) {
        // This check runs on the caller's thread, so for a null or recycled bitmap onOcrFail("")
        // is called synchronously rather than posted to the UI thread.
        if (null == source || source.isRecycled()) {
            Logger2.w(TAG, "documentOCR: bitmap is recycled");
            if (null != callback) {
                callback.onOcrFail("");
            }
            return;
        }

        // The single-thread pool runs tasks one at a time in submission order, so each task
        // cancels the previous call before storing its own.
        ThreadPoolManager.getInstance().executeOnSingleThreadPool(new Runnable() {
            @Override
            public void run() {
                cancelDocumentOcr();
                Bitmap scaledBitmap = source;
                // Only bitmaps taller than 4000 and wider than 3000 are halved. A bitmap 3024 wide
                // and 4032 high becomes 1512 by 2016, while one 4032 wide and 3024 high is sent
                // unchanged. Odd sizes truncate, so 3025 becomes 1512.
                if (source.getHeight() > 4000 && source.getWidth() > 3000) {
                    int targetWidth = Double.valueOf(source.getWidth() * 0.5).intValue();
                    int targetHeight = Double.valueOf(source.getHeight() * 0.5).intValue();
                    scaledBitmap = BitmapDecoder.scale(source, targetWidth, targetHeight);
                }
                postDocumentOcr(scaledBitmap, lang);
            }
        });
    }

    /**
     * Results arrive on the UI thread, except the immediate failure in documentOCR, which runs on
     * the caller's thread. onOcrFail receives "" for network, local and parse failures, and the
     * body's code otherwise.
     */
    public interface OcrCallback {
        void onOcrSuccess(String content);

        void onOcrFail(String code);
    }
}
