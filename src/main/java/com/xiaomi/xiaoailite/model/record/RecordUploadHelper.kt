/*
 * Uploads a recorded audio file to an authorization file server and passes the server's reply to
 * an open web page. uploadRecordFile runs the upload inside an Observable: it rejects oversized
 * files, sends the file as a multipart POST through uploadFile, and parses the JSON reply into a
 * RecordInfo. After a delay, postRecordInfoToH5 wraps that record in an H5Message and posts it to
 * the WebView of the top activity. The object holds no mutable state, so each call runs on its
 * own.
 */
package com.xiaomi.xiaoailite.model.record

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.VAApplication
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper
import com.xiaomi.xiaoailite.application.utils.CommonUtils
import com.xiaomi.xiaoailite.application.utils.ApiUrls
import com.xiaomi.xiaoailite.presenter.main.web.bean.H5Message
import com.xiaomi.xiaoailite.utils.SchedulersUtils
import com.xiaomi.xiaoailite.utils.ToastUtils2
import com.xiaomi.xiaoailite.utils.log.Logger2
import com.xiaomi.xiaoailite.widgets.web.WebActivity
import io.reactivex.Observable
import org.json.JSONObject
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import com.xiaomi.bluetooth.util.ServerHosts
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

/**
 * 录音文件上传辅助类
 * 使用方式：RecordUploadHelper.uploadRecordFile(id, filePath)
 */
object RecordUploadHelper {

    private const val TAG = "RecordUploadHelper"
    /**
     * The limit is 4194304 bytes. The check is strictly greater-than, so a file of exactly that
     * size is still uploaded.
     */
    private const val FILE_SIZE_THRESHOLD = 4 * 1024 * 1024 // 4M

    fun uploadRecordFile(id: String, filePath: String) {
        Observable.create<RecordInfo> { emitter ->
            if (FileUtils.getFileLength(filePath) > FILE_SIZE_THRESHOLD) {
                ToastUtils2.showShort(VAApplication.getContext().getString(R.string.toast_record_failed))
                return@create
            }
            // A null result means the file is missing, the status was not accepted, or an
            // exception occurred. The Observable then also ends silently.
            val uploadResult = uploadFile(ApiUrls.AI_AUTH_FILE_URL, filePath)
            uploadResult?.let { content ->
                val jsonObject = JSONObject(content)
                // getString throws when "fileId" or "filename" is absent. Observable.create routes
                // that throw to the error callback, which only logs it.
                val fileId = jsonObject.getString("fileId")
                val fileName= jsonObject.getString("filename")
                emitter.onNext(RecordInfo(id, filePath, fileId, fileName))
                emitter.onComplete()
            }
        }
            .delay(500, TimeUnit.MILLISECONDS)
            .compose(SchedulersUtils.INSTANCE.ioToMainObservableTransformer())
            .subscribe({ recordInfo -> postRecordInfoToH5(recordInfo) },
                { e -> Logger2.e(TAG, "uploadRecordFile error: ", e) })
    }

    private fun postRecordInfoToH5(recordInfo: RecordInfo) {
        // The returned name is URL-decoded, so "a+b%281%29.m4a" becomes "a b(1).m4a".
        val fileName = URLDecoder.decode(recordInfo.fileName, "UTF-8")
        val msg = H5Message("recordAudio", recordInfo.id, recordInfo.fileId, fileName, recordInfo.filePath)
        val result = msg.toJsonString()
        Logger2.d(TAG, "uploadRecordFile result: $result")
        val topActivity = ActivityUtils.getTopActivity()
        // If the top activity is not a WebActivity, or its webView is null, the message is dropped
        // without any log.
        if (topActivity is WebActivity) {
            topActivity.webView?.let {
                CommonUtils.postDataToJs(it, null, result)
            }
        }
    }

    /**
     * Returns the response body only for HTTP 200 or 302. Every other path returns null.
     */
    private fun uploadFile(serverAddress: String, fileAbsolutePath: String): String? {
        var httpStatusCode: Int
        val end = "\r\n"
        val twoHyphens = "--"
        val boundary = "*****"
        var bufferedReader: BufferedReader? = null
        val result = StringBuilder()
        val uploadFile = File(fileAbsolutePath)
        if (!uploadFile.exists()) {
            Logger2.d(TAG, "file not found !")
            return null
        }
        var outputStream: DataOutputStream? = null
        var inputStream: FileInputStream? = null
        var connection: HttpURLConnection? = null
        try {
            var fileName = uploadFile.name
            // The name is URL-encoded because writeBytes keeps only the low byte of each char.
            // Encoding turns quotes and non-ASCII characters into ASCII escapes.
            fileName = URLEncoder.encode(fileName, "UTF-8")
            // The upload server is an .example host; the "xiaoailite.example.server" setting
            // points it at a server of this machine.
            val url = URL(ServerHosts.resolve(serverAddress))
            connection = url.openConnection() as HttpURLConnection

            connection.useCaches = false
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Charset", "UTF-8")
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
            connection.setRequestProperty("Authorization", SpeechEngineHelper.getCurrentAuthorization())

            outputStream = DataOutputStream(connection.outputStream )

            // This writes the opening delimiter "--*****" and the part headers. The empty line at
            // 107 separates those headers from the file bytes.
            outputStream.writeBytes(twoHyphens + boundary + end)
            outputStream.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + end)
            outputStream.writeBytes(end)

            inputStream = FileInputStream(uploadFile)
            val bufferSize = 1024
            val buffer = ByteArray(bufferSize)
            // Each read returns up to 1024 bytes, and exactly that count is written. A read of -1
            // at end of file stops the loop, and return@also only leaves the lambda.
            while (inputStream.read(buffer).also { mLength ->
                    if (mLength == -1) {
                        return@also
                    } else {
                        outputStream.write(buffer, 0, mLength)
                    }
                } != -1) {}
            outputStream.writeBytes(end)
            // The closing delimiter "--*****--" ends the multipart body.
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + end)
            outputStream.flush()
            // connection.outputStream has already connected, so this call has no further effect.
            connection.connect()
            httpStatusCode = connection.responseCode

            if (httpStatusCode == HttpURLConnection.HTTP_OK || httpStatusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                var data: String? = null
                bufferedReader = BufferedReader(InputStreamReader(connection.inputStream, "UTF-8"))
                // Every line gets a trailing "\n". The result therefore always ends in a newline,
                // and JSONObject ignores it.
                while ((bufferedReader.readLine()?.also { data = it }) != null) {
                    result.append(data).append("\n")
                }
                return result.toString()
            } else {
                Logger2.e(TAG, "http status error when GET: $httpStatusCode")
            }
        } catch (e: Exception) {
            Logger2.e(TAG, "http status error :", e)
        } finally {
            try {
                outputStream?.close()
                inputStream?.close()
                bufferedReader?.close()
            } catch (e: Exception) {
                Logger2.e(TAG, "close io exception: ", e)
            }
            // disconnect sits outside the inner try, so it runs even when closing a stream throws.
            connection?.disconnect()
        }
        return null

    }
}
