/*
 * Sends HTTP and HTTPS requests and either returns the response text or streams a download body
 * into the caller's OutputStream while reporting percent progress. The URL-based
 * requestFromNetwork overloads pick requestHttps or requestHttp by the URL's scheme. The
 * DownloadFileInfo overloads go through downloadRequest and then readResponse. Every path builds
 * the same request shape: GET appends sendContent after a "?", POST writes it as the body, a
 * user-agent from FileUtils is set and the caller's headers are applied last.
 */
package com.xiaomi.xiaoaiupdate.util;

import android.text.TextUtils;

import com.xiaomi.xiaoaiupdate.FileDownloadService;
import com.xiaomi.xiaoaiupdate.log.AppLogger;
import com.xiaomi.xiaoaiupdate.model.DownloadFileInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Blocking helpers built on HttpURLConnection. Failures are logged and reported as "" instead of
 * being thrown, so an empty result can mean either an error or an empty body. A download streamed
 * into an outputStream reports its failure as a non-empty reason instead.
 */
public class HttpClient {
    public static final String TAG = "NetworkUtilsV2";
    public static final String GET_METHOD = "GET";
    public static final String POST_METHOD = "POST";

    /**
     * Any method other than GET (case-insensitive) is sent as POST. sendContent becomes the query
     * string for GET and the body for POST. The JSON Content-Type is set only when isValidUrl is
     * true. The return value is the response text when it was buffered, or "" when a 200 was
     * streamed into outputStream. A failed or broken-off request gives "download failed" when
     * streaming, so a cut-off file is not taken for a complete one, and "" otherwise.
     */
    private static String downloadRequest(DownloadFileInfo fileInfo, Map<String, String> headers, String sendContent, String method, boolean isValidUrl, OutputStream outputStream, FileDownloadService.DownloadCallback listener) {
        HttpURLConnection connection;
        String downloadURL = fileInfo.getDownloadUrl();
        String result = "";
        try {
            URL url;
            OutputStream requestStream;
            if (method.equalsIgnoreCase(GET_METHOD)) {
                //使用GET方法返回
                if (!TextUtils.isEmpty(sendContent)) {
                    // For GET, sendContent "a=1&b=2" turns ".../file" into ".../file?a=1&b=2";
                    // null or empty content leaves the URL unchanged.
                    downloadURL = downloadURL + "?" + sendContent;
                }
                url = new URL(downloadURL);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod(GET_METHOD);
                if (isValidUrl) {
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                }
                // The user-agent comes from FileUtils and depends on its host context being set.
                connection.setRequestProperty("user-agent", FileUtils.getVoiceAssistUserAgent());
                // Caller headers are applied after the defaults, and setRequestProperty replaces
                // an earlier value for the same key, so a caller can override user-agent or
                // Content-Type.
                applyHeaders(headers, connection);
                connection.setDoInput(true);
            } else {
                //使用POST方法返回
                url = new URL(downloadURL);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod(POST_METHOD);
                connection.setRequestProperty("accept", "*/*");
                connection.setRequestProperty("connection", "Keep-Alive");
                if (isValidUrl) {
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                }
                connection.setRequestProperty("user-agent", FileUtils.getVoiceAssistUserAgent());
                applyHeaders(headers, connection);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                // getOutputStream connects, after which request properties can no longer be set,
                // so all headers are applied before it. The body is encoded with the platform
                // default charset, and the stream is closed before the response is read.
                requestStream = connection.getOutputStream();
                String content = sendContent == null ? "" : sendContent;
                requestStream.write(content.getBytes());
                requestStream.flush();
                requestStream.close();
            }
            // readResponse throws when a body breaks off, which lands in the catches below and so
            // in the failure result.
            return readResponse(connection, outputStream, fileInfo, listener);
        } catch (IOException e) {
            AppLogger.e(TAG, "IOException: " + e.toString(), e);
        } catch (ArrayIndexOutOfBoundsException e) {
            AppLogger.e(TAG, "httpRequest ArrayIndexOutOfBoundsException: " + e.toString(), e);
        } catch (Exception e) {
            // This broad catch also takes runtime failures such as a null method, so no Exception
            // leaves this method.
            AppLogger.e(TAG, "Exception: " + e.toString(), e);
        }
        return outputStream != null ? "download failed" : result;
    }

    /**
     * A plain-HTTP request that returns the decoded body, or "" on failure. Only IOException and
     * ArrayIndexOutOfBoundsException are caught, so other runtime exceptions reach the caller.
     */
    private static String requestHttp(String sendUrl, Map<String, String> headers, String sendContent, String method, RequestStatus status) {
        String result = "";
        long startRequestTime = System.currentTimeMillis();
        StringBuffer resultBuffer = null;
        try {
            URL url;
            HttpURLConnection connection;
            OutputStream requestStream;
            if (method.equalsIgnoreCase(GET_METHOD)) {
                //使用GET方法返回
                if (!TextUtils.isEmpty(sendContent)) {
                    sendUrl = sendUrl + "?" + sendContent;
                }
                url = new URL(sendUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod(GET_METHOD);
                // Unlike the other two builders, this one sets the JSON Content-Type
                // unconditionally, for GET and POST alike.
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setRequestProperty("user-agent", FileUtils.getVoiceAssistUserAgent());
                applyHeaders(headers, connection);
                connection.setDoInput(true);
            } else {
                //使用POST方法返回
                url = new URL(sendUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod(POST_METHOD);
                connection.setRequestProperty("accept", "*/*");
                connection.setRequestProperty("connection", "Keep-Alive");
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setRequestProperty("user-agent", FileUtils.getVoiceAssistUserAgent());
                applyHeaders(headers, connection);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                requestStream = connection.getOutputStream();
                String content = sendContent == null ? "" : sendContent;
                requestStream.write(content.getBytes());
                requestStream.flush();
                requestStream.close();
            }
            // getInputStream throws for a 4xx or 5xx status, so an error reply is logged, leaves
            // status at INVALID_CODE and returns "" instead of the error body.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
            // The Date header is read only to be logged.
            String head_time = connection.getHeaderField("Date");
            AppLogger.d(TAG, "header: " + head_time);
            resultBuffer = readBody(connection, reader);
            long finishRequestTime = System.currentTimeMillis();
            int dataLength = resultBuffer.toString().getBytes().length;
            // The code is recorded only after the full body was read, so a set code always comes
            // with a complete result.
            int responseCode = connection.getResponseCode();
            if (status != null) {
                status.code = responseCode;
            }
        } catch (IOException e) {
            System.currentTimeMillis();
            AppLogger.e(TAG, "IOException: " + e.toString(), e);
        } catch (ArrayIndexOutOfBoundsException e) {
            AppLogger.e(TAG, "httpRequest ArrayIndexOutOfBoundsException: " + e.toString(), e);
        }
        // resultBuffer stays null when reading fails mid-body, so only a complete body is
        // returned.
        if (resultBuffer != null) {
            result = resultBuffer.toString();
        }
        return result;
    }

    /**
     * Reads the whole body from reader, each line ending in "\n". A body cut off midway
     * disconnects and throws, so no partial text is returned; the reader is always closed.
     */
    private static StringBuffer readBody(HttpURLConnection connection, BufferedReader reader) throws IOException {
        StringBuffer body = new StringBuffer();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                body.append(line);
                // readLine strips "\r\n" or "\n", and each line gets "\n" back, including the
                // last: body "ok" becomes "ok\n".
                body.append("\n");
            }
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        } finally {
            reader.close();
        }
        return body;
    }

    /**
     * Follows the same flow as requestHttp over HttpsURLConnection, except that the JSON
     * Content-Type depends on isValidUrl and the body is read before the Date header. The casts
     * below need an https URL, which both public callers check first.
     */
    private static String requestHttps(String sendUrl, Map<String, String> headers, String sendContent, String method, boolean isValidUrl, RequestStatus status) {
        HttpsURLConnection connection;
        StringBuffer resultBuffer = null;
        String result = "";
        long startRequestTime = System.currentTimeMillis();
        try {
            URL url;
            if (method.equalsIgnoreCase(GET_METHOD)) {
                //使用GET方法返回
                if (!TextUtils.isEmpty(sendContent)) {
                    sendUrl = sendUrl + "?" + sendContent;
                }
                url = new URL(sendUrl);
                connection = (HttpsURLConnection) url.openConnection();
                connection.setRequestMethod(GET_METHOD);
                if (isValidUrl) {
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                }
                connection.setRequestProperty("user-agent", FileUtils.getVoiceAssistUserAgent());
                applyHeaders(headers, connection);
                connection.setDoInput(true);
            } else {
                //使用POST方法返回
                url = new URL(sendUrl);
                connection = (HttpsURLConnection) url.openConnection();
                connection.setRequestMethod(POST_METHOD);
                connection.setRequestProperty("accept", "*/*");
                connection.setRequestProperty("connection", "Keep-Alive");
                if (isValidUrl) {
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                }
                connection.setRequestProperty("user-agent", FileUtils.getVoiceAssistUserAgent());
                applyHeaders(headers, connection);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                OutputStream requestStream = connection.getOutputStream();
                String content = sendContent == null ? "" : sendContent;
                requestStream.write(content.getBytes());
                requestStream.flush();
                requestStream.close();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
            resultBuffer = readBody(connection, reader);
            String head_time = connection.getHeaderField("Date");
            AppLogger.d(TAG, "header: " + head_time);
            long finishRequestTime = System.currentTimeMillis();
            int dataLength = resultBuffer.toString().getBytes().length;
            int responseCode = connection.getResponseCode();
            if (status != null) {
                status.code = responseCode;
            }
        } catch (IOException e) {
            System.currentTimeMillis();
            AppLogger.e(TAG, "IOException: " + e.toString(), e);
        } catch (ArrayIndexOutOfBoundsException e) {
            AppLogger.e(TAG, "httpsRequest ArrayIndexOutOfBoundsException: " + e.toString(), e);
        }
        if (resultBuffer != null) {
            result = resultBuffer.toString();
        }
        return result;
    }

    private static String readResponse(HttpURLConnection connection, OutputStream outputStream, DownloadFileInfo fileInfo, FileDownloadService.DownloadCallback listener) throws IOException {
        String content = "";
        OutputStream targetStream = null;
        InputStream inputStream = null;
        float completionSize = 0.0F;
        try {
            // A status of 400 or above reads the error stream. When that is null, an empty stream
            // is used, so the loop ends at once with no data.
            InputStream body = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            inputStream = new BufferedInputStream(body != null ? body : new ByteArrayInputStream(new byte[0]), 3072);
            // the caller's stream only receives a successful body; anything else is kept in memory
            if (connection.getResponseCode() == 200 && outputStream != null)
                targetStream = outputStream;
            else {
                targetStream = new ByteArrayOutputStream();
            }
            byte[] buffer = new byte[4096];
            // getContentLength is -1 when the length is unknown and for bodies over
            // Integer.MAX_VALUE bytes; progress is then never reported.
            int totalSize = connection.getContentLength();
            AppLogger.d(TAG, "getResponseContent length = " + totalSize);
            int subSize = 0;
            int currentProcess = 0;
            int lastProcess = 0;
            while ((subSize = inputStream.read(buffer)) > 0) {
                targetStream.write(buffer, 0, subSize);
                completionSize += subSize;
                // The percent is truncated: with totalSize 10000 and reads of 4096, 4096 and 1808
                // bytes, it goes 40, 81, then 100.
                currentProcess = (int) (completionSize / totalSize * 100);

                // The listener is called only when the percent changes, the length is known and no
                // more than that length has arrived. Every other chunk logs an error line,
                // including every chunk of a buffered request, which has no listener.
                if (listener != null && totalSize > 0 && completionSize <= totalSize) {
                    if (lastProcess != currentProcess) {
                        fileInfo.setProcess(currentProcess);
                        lastProcess = currentProcess;
                        listener.onDownloadProcess(fileInfo);
                    }
                } else {
                    AppLogger.e(TAG,"listener = "+listener+"\ntotalSize = "+totalSize+"\nsubSize = "+completionSize);
                }
            }
            targetStream.flush();
            // Buffered bytes become text through ByteArrayOutputStream.toString, in the platform
            // default charset, while a streamed 200 gives "". When an outputStream is given, a
            // non-200 reply is buffered too, so downloadRequest returns that reply's text instead
            // of "download failed".
            content = targetStream != outputStream ? ((ByteArrayOutputStream) targetStream)
                    .toString() : "";
        } finally {
            FileUtils.closeQuietly(inputStream);

            // The caller's stream is flushed but not closed here; closing it stays with the
            // caller.
            if (targetStream != outputStream) {
                FileUtils.closeQuietly(targetStream);
            }
        }
        return content;
    }


    private static void applyHeaders(Map<String, String> headers, HttpURLConnection connection) {
        if (headers != null && !headers.isEmpty()) {
            // A null or empty map adds nothing; entries are applied in the map's iteration order.
            Iterator ia = headers.entrySet().iterator();
            while (ia.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) ia.next();
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Returns true only when the text parses as a JSON object: "{\"a\":1}" gives true, while
     * "a=1", a JSON array, or any input whose parsing throws gives false.
     */
    private static boolean isValidUrl(String url) {
        try {
            new JSONObject(url);
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Joins entries as key=value pairs with "&" in map iteration order, then drops the trailing
     * "&": {a=1, b=2} gives "a=1&b=2". Keys and values are appended unchanged, and a null or empty
     * map gives "".
     */
    public static String buildParam(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        String result = "";
        if (params == null || params.isEmpty()) {
        } else {
            Iterator iterator = params.entrySet().iterator();//获得map集合的枚举接口
            while (iterator.hasNext()) {
                Map.Entry element = (Map.Entry) iterator.next();//依次取出每个键值对
                sb.append((String) element.getKey());//获得Key
                sb.append("=");
                sb.append((String) element.getValue());//获得值
                sb.append("&");
            }
            result = sb.substring(0, sb.length() - 1);
            AppLogger.d(TAG, "buildParam:" + result);
        }
        return result;
    }


    /**
     * Download path: it sends no extra headers, no content and no JSON Content-Type, writes the
     * body into output and reports progress to listener.
     */
    public static String requestFromNetwork(DownloadFileInfo fileInfo, String httpMethod, OutputStream output, FileDownloadService.DownloadCallback listener) {
        return downloadRequest(fileInfo, null, null, httpMethod, false, output, listener);
    }

    public static String requestFromNetwork(DownloadFileInfo fileInfo, String content, String httpMethod) {
        // The JSON Content-Type is sent only when content parses as a JSON object.
        boolean isValidUrl = isValidUrl(content);
        return downloadRequest(fileInfo, null, content, httpMethod, isValidUrl, null, null);
    }

    /**
     * 获得网络返回的数据 经过http请求从网络中获得返回值
     *
     * @param fileInfo
     */

    public static String requestFromNetwork(DownloadFileInfo fileInfo, Map<String, String> headers, String sendContent, String httpMethod) {
        boolean isValidUrl = isValidUrl(sendContent);
        return downloadRequest(fileInfo, headers, sendContent, httpMethod, isValidUrl, null, null);
    }

    /**
     * 获得网络返回的数据 经过http请求从网络中获得返回值
     *
     * @param sendUrl
     */

    public static String requestFromNetwork(String sendUrl, Map<String, String> headers, String sendContent, String httpMethod) {
        String result = "";

        try {
            // The URL goes through ServerHosts.resolve before it is parsed; the map-based overload
            // below does not do this.
            sendUrl = com.xiaomi.bluetooth.util.ServerHosts.resolve(sendUrl);
            URL url = new URL(sendUrl);
            // The scheme test ignores case. Any scheme other than http or https sends nothing and
            // returns "". HTTPS here always gets the JSON Content-Type.
            if (url.getProtocol().toLowerCase().equals("https")) {
                result = requestHttps(sendUrl, headers, sendContent, httpMethod, true, null);
            } else if (url.getProtocol().toLowerCase().equals("http")) {
                result = requestHttp(sendUrl, headers, sendContent, httpMethod, null);
            }
        } catch (MalformedURLException e) {
            AppLogger.e(TAG, "MalformedURLException: " + e.toString(), e);
        }
        return result;
    }

    public static String requestFromNetwork(String sendUrl, Map<String, String> sendContent, String httpMethod) {
        String result = "";

        try {
            URL url = new URL(sendUrl);
            if (url.getProtocol().toLowerCase().equals("https")) {
                // buildParam flattens sendContent. HTTPS passes false, so no JSON Content-Type is
                // sent, while the http branch still gets one because requestHttp always sets it.
                result = requestHttps(sendUrl, null, buildParam(sendContent), httpMethod, false, null);
            } else if (url.getProtocol().toLowerCase().equals("http")) {
                result = requestHttp(sendUrl, null, buildParam(sendContent), httpMethod, null);
            }
        } catch (MalformedURLException e) {
            AppLogger.e(TAG, "MalformedURLException: " + e.toString(), e);
        }
        return result;
    }

    /**
     * Holds a response code that stays INVALID_CODE (-1) unless requestHttp or requestHttps read a
     * complete body; every public overload here passes null for it.
     */
    public static class RequestStatus {
        int code = FileUtils.INVALID_CODE;

        public int getCode() {
            return code;
        }
    }

}
