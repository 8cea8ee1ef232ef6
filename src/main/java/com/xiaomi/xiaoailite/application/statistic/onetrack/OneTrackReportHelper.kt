/*
 * Collects analytics events from across the app and forwards them to EventReporter under event
 * types such as click, view, expose, state and realtime_click. Public report methods build a
 * parameter map with a tip code and event fields. They pass it through a per-type wrapper that
 * drops empty maps, and every path ends in reportEvent, which does nothing until init has run.
 * Each report gives EventReporter a builder for common fields: the location cached by init,
 * Bluetooth device data, device id and type, the shared dialogId and a timestamp. When the app
 * runs for automated tests, the map EventReporter returns is also queued for saving on an IO
 * thread.
 */
package com.xiaomi.xiaoailite.application.statistic.onetrack

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.xiaomi.bluetooth.functions.connect.ConnectionManager
import com.xiaomi.bluetooth.util.BluetoothUtils
import com.xiaomi.milocation.GlobalLocationManager
import com.xiaomi.ocr.sdk.imgprocess.DocumentProcess
import com.xiaomi.report.EventReporter
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.VAApplication
import com.xiaomi.xiaoailite.ai.engine.QueryOrigin
import com.xiaomi.xiaoailite.application.scanner.util.ImageUtil
import com.xiaomi.xiaoailite.application.utils.AppUtils
import com.xiaomi.xiaoailite.application.utils.CommonUtils
import com.xiaomi.xiaoailite.application.utils.IdentifierManager
import com.xiaomi.xiaoailite.share.ShareHelper
import com.xiaomi.xiaoailite.utils.ListUtils
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs
import com.xiaomi.xiaoailite.utils.ThreadPoolManager
import com.xiaomi.xiaoailite.utils.log.Logger2
import java.io.File

object OneTrackReportHelper {
    /**
     * Current dialog id, read afresh into every common context as dialog_id; it stays "NULL" until
     * some caller assigns it.
     */
    var dialogId = "NULL"
    private const val TAG = "OneTrackReportHelper"
    private const val KEY_FILE_NAME = "/log_autotest/"
    private const val KEY_ONE_TRACK_LOG_TXT = "one_track_log.txt"
    /**
     * Set only at the end of init. Until then reportEvent, reportLoginEvent and reportLogoutEvent
     * return without reporting, so events fired before init are dropped, not queued.
     */
    private var inited = false

    /**
     * 上报公共参数
     */
    private fun createCommonContext(params: Map<String, Any?> = emptyMap()): MutableMap<String, Any> {
        // Connected Bluetooth devices serve as the fallback source for the four Bluetooth fields
        // below.
        val connectDeviceList = ConnectionManager.getInstance().connectDevices

        // Missing or blank values become empty strings through getValueFromParams. The device list
        // is consulted only when the mac address is still empty after this.
        var macAddress = getValueFromParams(params, "bt_device_mac_address") ?: ""
        var deviceName = getValueFromParams(params, "bt_device_name") ?: ""
        var deviceVersion = getValueFromParams(params, "bt_device_version") ?: ""
        var vidPid = getValueFromParams(params, "bt_vidpid") ?: ""

        // 没有传入蓝牙地址且存在已连接设备时，使用第一个已连接设备的信息
        if (TextUtils.isEmpty(macAddress) && !ListUtils.isEmpty(connectDeviceList)) {
            // All four fields are overwritten from the first device, even ones the caller
            // supplied. For example, params with only bt_device_name "A" and one connected device
            // yield that device's name, not "A". A null first entry leaves the values unchanged.
            connectDeviceList[0]?.let { deviceInfo ->
                macAddress = deviceInfo.classicAddress
                deviceName = deviceInfo.classicBluetoothDevice?.name ?: ""
                deviceVersion = deviceInfo.getTargetInfoResponse?.versionName ?: ""
                vidPid = BluetoothUtils.createVidPidHexUpper(deviceInfo.vid, deviceInfo.pid)
            }
        }
        // The map is built anew on each call, so launch_id carries the time of that call in
        // milliseconds.
        return mutableMapOf<String, Any>().also {
            //province 省
            it["province"] = MmkvSharedPrefs.getInstance().getString("adminArea")
            //city 市
            it["city"] = MmkvSharedPrefs.getInstance().getString("locality")
            //bluetooth mac address
            it["bt_device_mac_address"] = macAddress
            //bluetooth name
            it["bt_device_name"] = deviceName
            //bluetooth vid pid
            it["bt_vidpid"] = vidPid
            //bluetooth version
            it["bt_device_version"] = deviceVersion
            //device id type
            it["deviceid_type"] = getDeviceType()
            //device id
            it["device_id"] = AppUtils.getDeviceId(VAApplication.getContext())
            //dialogId
            it["dialog_id"] = dialogId
            //launchId
            it["launch_id"] = System.currentTimeMillis().toString()
        }
    }

    /**
     * 设备唯一id类型，oaid/imei
     */
    private fun getDeviceType(): String {
        // Reports "oaid" only when getOaid returns a non-empty id. Below Android Q, or when the
        // identifier is unsupported, the type is "imei".
        return if (getOaid().isEmpty()) "imei" else "oaid"
    }

    /**
     * Android Q 及以上且支持时获取OAID，否则为空
     */
    private fun getOaid(): String {
        // Starts as an empty string rather than null so getDeviceType can test it with isEmpty.
        var oaid = ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && IdentifierManager.isSupported()) {
            oaid = IdentifierManager.getOAID(VAApplication.getContext()) ?: ""
        }
        return oaid
    }

    /**
     * Returns the value only when it is a non-empty String. A missing key, null, an empty string
     * or a non-String value such as the Int 5 all yield null, which createCommonContext turns into
     * an empty string.
     */
    private fun getValueFromParams(params: Map<String, Any?>, key: String): String? {
        params[key]?.let {
            return if (it is String && !TextUtils.isEmpty(it)) {
                it
            } else {
                null
            }
        }
        return null
    }

    /**
     * 上报click事件，未传tip时使用默认tip
     */
    fun reportClickEvent(paramName: String, tip: String = "119.2.0.1.3946") {
        val params: MutableMap<String, Any> = mutableMapOf(
            "click_content" to paramName,
            "tip" to tip
        )
        reportEvent("click", params)
    }

    /**
     * 初始化后通过SDK上报事件，自动化测试时保存追踪数据
     */
    private fun reportEvent(eventType: String, params: Map<String, Any>) {
        // Guard shared by all typed wrappers: before init, every event is silently discarded.
        if (!inited) {
            return
        }
        // The common-context builder receives the same params, so Bluetooth values put in the
        // event map feed the common fields. The returned map may be null, in which case no trace
        // is saved.
        val allParams = EventReporter.reportEvent(eventType, params) { createCommonContext(params) }
        allParams?.let {
            // 自动化测试时保存当前上报追踪数据
            if (CommonUtils.isForAutoTest()) {
                saveTraceDataForAutoTest(eventType, it)
            }
        }
    }

    /**
     * 自动化测试使用
     */
    private fun saveTraceDataForAutoTest(eventType: String, params: Map<String, Any>) {
        // File work runs on the IO pool through AutoTestTraceTask, so the reporting caller is not
        // blocked.
        ThreadPoolManager.getInstance()
            .executeOnIOPool(AutoTestTraceTask(params, eventType))
    }

    fun init(
        context: Context,
        appId: String,
        channel: String?,
        isTestConfigOn: Boolean
    ) {
        // The SDK is initialized before inited is set, so no reportEvent call can reach
        // EventReporter ahead of its init.
        EventReporter.init(
            context,
            appId,
            channel,
            isTestConfigOn
        )

        val application = VAApplication.getInstance()
        // The last known address is cached in MMKV as adminArea and locality, the keys
        // createCommonContext reads. When no address is found, previously stored values stay in
        // place.
        val address = GlobalLocationManager.INSTANCE.getLastAddress(application)
        address?.let {
            MmkvSharedPrefs.getInstance().put("adminArea", it.adminArea)
            MmkvSharedPrefs.getInstance().put("locality", it.locality)
        }

        // Registers an AccountEventObserver on the account use case; this is skipped when
        // accountUserCase is null.
        application.accountUserCase?.let { it.registerAccountEvent(AccountEventObserver(it)) }

        // Flipped last, after the SDK, location cache and account observer are set up.
        inited = true
    }

    fun registerShareReportProxy() {
        // Hooks ShareTrackProxy into ShareHelper. This is separate from init, so callers must
        // invoke it themselves.
        ShareHelper.getInstance().registerTrackProxy(ShareTrackProxy())
    }

    /**
     * 上报应用启动
     */
    fun reportAppLaunch(from: String) {
        // Launch reports always carry this fixed tip plus the caller's source.
        val params: MutableMap<String, Any> = mutableMapOf(
            "tip" to "119.46.0.1.9677",
            "from" to from
        )
        reportLaunchEvent(params)
    }

    /**
     * 唤醒事件
     */
    fun reportAwakeEvent(eventParams: Map<String, Any>) {
        // ObjectUtils.isEmpty treats an empty map as empty, so this wrapper drops an event with no
        // parameters before it reaches reportEvent. The same check guards every per-type wrapper
        // in this object.
        if (ObjectUtils.isEmpty(eventParams)) {
            return
        }
        reportEvent("awake", eventParams)
    }

    /**
     * 点击事件
     */
    fun reportClickEvent(eventParams: Map<String, Any>) {
        if (ObjectUtils.isEmpty(eventParams)) {
            return
        }
        reportEvent("click", eventParams)
    }

    fun reportConversationLayoutViewEvent(queryOrigin: String) {
        // The from field holds the text QueryOrigin gives for the raw origin code, not the code
        // itself.
        val params: MutableMap<String, Any> = mutableMapOf(
            "tip" to "119.49.0.1.11610",
            "from" to QueryOrigin.getOriginChineseText(queryOrigin)
        )
        reportViewEvent(params)
    }

    /**
     * 删除事件
     */
    fun reportDeleteEvent(eventParams: Map<String, Any>) {
        if (ObjectUtils.isEmpty(eventParams)) {
            return
        }
        reportEvent("delete", eventParams)
    }

    fun reportDeleteServiceRealtimeClickEvent() {
        val context = VAApplication.getInstance()
        // privacy_uid falls back to an empty string when the account use case, account info or
        // user id is absent.
        val params: MutableMap<String, Any> = mutableMapOf(
            "tip" to "119.61.0.1.16184",
            "privacy_uid" to (context.accountUserCase?.accountInfo?.userId() ?: "")
        )
        reportRealtimeClickEvent(params)
    }

    fun reportDeleteServiceResultEvent(result: String, errorContent: String) {
        val context = VAApplication.getInstance()
        val params: MutableMap<String, Any> = mutableMapOf(
            "tip" to "119.57.0.1.16134",
            "result" to result,
            "error_content" to errorContent,
            "privacy_uid" to (context.accountUserCase?.accountInfo?.userId()?:"")
        )
        reportRealtimeClickEvent(params)
    }

    /**
     * 错误提示曝光上报
     */
    fun reportErrorToastExposeEvent() {
        // A single-entry map, so the empty check in reportExposeEvent always lets it through.
        val params: MutableMap<String, Any> = mutableMapOf(
            "tip" to "119.24.1.1.9629"
        )
        reportExposeEvent(params)
    }

    /**
     * 执行动作事件
     */
    fun reportExecuteEvent(eventParams: Map<String, Any>) {
        if (ObjectUtils.isEmpty(eventParams)) {
            return
        }
        reportEvent("execute", eventParams)
    }

    /**
     * 退出事件
     */
    fun reportExitEvent(eventParams: Map<String, Any>) {
        if (ObjectUtils.isEmpty(eventParams)) {
            return
        }
        reportEvent("exit", eventParams)
    }

    /**
     * 曝光事件
     */
    fun reportExposeEvent(eventParams: Map<String, Any>) {
        if (ObjectUtils.isEmpty(eventParams)) {
            return
        }
        reportEvent("expose", eventParams)
    }

    /**
     * dialogId here is the parameter, which shadows the object field of the same name.
     */
    fun reportFeedbackClickEvent(tip: String, dialogId: String, pageType: String, content: String) {
        val params: MutableMap<String, Any> = mutableMapOf(
            "dialog_id" to dialogId,
            "click_content" to content,
            "page_type" to pageType,
            "tip" to tip
        )
        reportClickEvent(params)
    }

    fun reportFeedbackExposeEvent(tip: String, dialogId: String, pageType: String) {
        val params: MutableMap<String, Any> = mutableMapOf(
            "dialog_id" to dialogId,
            "page_type" to pageType,
            "tip" to tip
        )
        reportExposeEvent(params)
    }

    fun reportFeedbackReasonClickEvent(tip: String, dialogId: String, pageType: String, clickType: String, content: String) {
        val params: MutableMap<String, Any> = mutableMapOf(
            "dialog_id" to dialogId,
            "page_type" to pageType,
            "click_type" to clickType,
            "content" to content,
            "tip" to tip
        )
        reportClickEvent(params)
    }

    /**
     * 结束事件
     */
    fun reportFinishEvent(eventParams: Map<String, Any>) {
        if (ObjectUtils.isEmpty(eventParams)) {
            return
        }
        reportEvent("finish", eventParams)
    }

    fun reportFloatBallClickEvent() {
        val params: MutableMap<String, Any> = mutableMapOf(
            "tip" to "119.36.0.1.11611"
        )
        reportClickEvent(params)
    }

    fun reportImageTranslateClickEvent(
        clickContent: String,
        isExist: Boolean,
        contentType: String
    ) {
        // is_exist is sent as a Boolean, not a string.
        val params: MutableMap<String, Any> = mutableMapOf(
            "tip" to "119.55.0.1.12143",
            "click_content" to clickContent,
            "is_exist" to isExist,
            "content_type" to contentType
        )
        reportClickEvent(params)
    }

    fun reportImageTranslateStateEvent(
        duration: Long,
        from: String,
        status: String,
        errorCode: String,
        origin: String,
        target: String,
        height: Int,
        width: Int,
        size: Long,
        number: Int
    ) {
        // height is sent under the key length, next to width; the scan report methods use the same
        // key mapping.
        val params: MutableMap<String, Any> = mutableMapOf(
            "tip" to "119.55.0.1.12145",
            "duration" to duration,
            "from" to from,
            "status" to status,
            "error_code" to errorCode,
            "origin" to origin,
            "target" to target,
            "length" to height,
            "width" to width,
            "size" to size,
            "number" to number
        )
        reportStateEvent(params)
    }

    fun reportImageTranslateViewEvent(from: String) {
        val params: MutableMap<String, Any> = mutableMapOf(
            "tip" to "119.55.0.1.12144",
            "from" to from
        )
        reportViewEvent(params)
    }

    /**
     * 启动事件
     */
    fun reportLaunchEvent(eventParams: Map<String, Any>) {
        if (ObjectUtils.isEmpty(eventParams)) {
            return
        }
        reportEvent("launch", eventParams)
    }

    /**
     * 上报登录事件
     * */
    fun reportLoginEvent(uid: String) {
        if (!inited) {
            return
        }
        // Login goes through the SDK's own login call rather than reportEvent. Its common context
        // has no event params, so Bluetooth data comes only from the connected device list.
        EventReporter.reportLoginEvent(uid) { createCommonContext() }
        // In auto-test mode the trace is saved from a freshly built common context rather than
        // from anything the SDK returns.
        if (CommonUtils.isForAutoTest()) {
            saveTraceDataForAutoTest(uid, createCommonContext())
        }
    }

    /**
     * 上报登出事件
     * */
    fun reportLogoutEvent() {
        if (!inited) {
            return
        }
        // Logout sends no common context and no parameters.
        EventReporter.reportLogoutEvent()
    }

    fun reportPrivacyAgree(version: String) {
        // privacy_uid is always an empty string here, whereas the revoke and delete reports look
        // up the account user id.
        val params: MutableMap<String, Any> = mutableMapOf(
            "tip" to "119.59.0.1.16133",
            "privacy_policy_ver" to version,
            "privacy_uid" to ""
        )
        reportRealtimeClickEvent(params)
    }

    /**
     * 实时点击事件
     */
    fun reportRealtimeClickEvent(eventParams: Map<String, Any>) {
        if (ObjectUtils.isEmpty(eventParams)) {
            return
        }
        reportEvent("realtime_click", eventParams)
    }

    fun reportResultCardView(cardType: String, isExist: Boolean){
        val params: MutableMap<String, Any> = mutableMapOf(
            "card_type" to cardType,
            "is_exist" to isExist,
            "tip" to "119.40.0.1.9666"
        )
        reportViewEvent(params)
    }

    fun reportRevokePrivacyAgreeRealtimeClickEvent() {
        val context = VAApplication.getInstance()
        val params: MutableMap<String, Any> = mutableMapOf(
            "tip" to "119.60.0.1.16183",
            "privacy_uid" to (context.accountUserCase?.accountInfo?.userId() ?: "")
        )
        reportRealtimeClickEvent(params)
    }

    fun reportRevokePrivacyAgreeResultEvent(result: String, errorContent: String) {
        val context = VAApplication.getInstance()
        val params: MutableMap<String, Any> = mutableMapOf(
            "tip" to "119.58.0.1.16135",
            "result" to result,
            "error_content" to errorContent,
            "privacy_uid" to (context.accountUserCase?.accountInfo?.userId() ?: "")
        )
        reportRealtimeClickEvent(params)
    }

    fun reportScanExecute(success: Boolean){
        // status is one of two fixed strings, chosen by success.
        val map: MutableMap<String, Any> = mutableMapOf(
            "tip" to "119.54.0.1.12005",
            "status" to if (success) "\u6210\u529f" else "\u5931\u8d25"
        )
        reportExecuteEvent(map)
    }

    fun reportScanPageViewEvent(){
        val params: MutableMap<String, Any> = mutableMapOf(
            "tip" to "119.50.0.1.11612"
        )
        reportViewEvent(params)
    }

    fun reportScanRecognizePageClickEvent(clickContent: String){
        val params: MutableMap<String, Any> = mutableMapOf(
            "tip" to "119.51.0.1.11614",
            "click_content" to clickContent
        )
        reportClickEvent(params)
    }

    /**
     * 只解码图片边界，上报图片宽高和文件大小
     */
    fun reportScanRecognizePageViewEvent(uri: Uri){
        // Bounds-only decoding fills outWidth and outHeight without allocating a bitmap.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        val context = VAApplication.getContext()
        val resolver = context.contentResolver
        try {
            // If the resolver returns a null descriptor, nothing is reported. use closes the
            // descriptor after the block.
            val pfd = resolver.openFileDescriptor(uri, "r")
            val filePath = ImageUtil.getFilePathFromUri(uri)
            pfd?.use {
                BitmapFactory.decodeFileDescriptor(pfd.fileDescriptor, null, options)
                // Size comes from the path that ImageUtil resolves for the uri, not from the
                // descriptor. File.length returns 0 when no file exists at that path.
                val size = File(filePath).length()
                val params: MutableMap<String, Any> = mutableMapOf(
                    "tip" to "119.51.0.1.11613",
                    "length" to options.outHeight,
                    "width" to options.outWidth,
                    "size" to size
                )
                reportViewEvent(params)
            }
        } catch (e: Exception) {
            Logger2.d(TAG, "decode Exception ", e)
        }
    }

    fun reportScanRecognizeResultClickEvent(clickContent: String){
        val params: MutableMap<String, Any> = mutableMapOf(
            "tip" to "119.53.0.1.11619",
            "click_content" to clickContent
        )
        reportClickEvent(params)
    }

    fun reportScanRecognizeResultStateEvent(duration: Long, status: String, errorCode: String, height: Int, width: Int, size: Long, number: Int) {
        val params: MutableMap<String, Any> = mutableMapOf(
            "tip" to "119.53.0.1.11617",
            "duration" to duration,
            "status" to status,
            "error_code" to errorCode,
            "length" to height,
            "width" to width,
            "size" to size,
            "number" to number
        )
        reportStateEvent(params)
    }

    fun reportScanSaveClickEvent(clickContent: String, height: Int, width: Int, enhanceType: DocumentProcess.EnhanceType){
        // picture_type is the black-and-white label for EnhanceType.BIN and the original-picture
        // label for any other enhance type.
        val params: MutableMap<String, Any> = mutableMapOf(
            "tip" to "119.52.0.1.11616",
            "click_content" to clickContent,
            "length" to height,
            "width" to width,
            "picture_type" to StringUtils.getString(
                if (enhanceType == DocumentProcess.EnhanceType.BIN) R.string.scan_enhance_black_white
                else R.string.scan_enhance_origin_picture
            )
        )
        reportClickEvent(params)
    }

    /**
     * Despite the State in its name, this goes through reportClickEvent, so it is reported with
     * event type click.
     */
    fun reportSoundBoxControllerStateEvent(status: String, errorCode: String, moduleType: String) {
        val params: MutableMap<String, Any> = mutableMapOf(
            "status" to status,
            "error_code" to errorCode,
            "module_type" to moduleType,
            "tip" to "119.27.0.1.9637"
        )
        reportClickEvent(params)
    }

    /**
     * 状态事件
     */
    fun reportStateEvent(eventParams: Map<String, Any>) {
        // State events use the same empty-map guard as the other typed wrappers.
        if (ObjectUtils.isEmpty(eventParams)) {
            return
        }
        reportEvent("state", eventParams)
    }

    /**
     * 显示事件
     */
    fun reportViewEvent(eventParams: Map<String, Any>) {
        // View events, used by the page and card view reports above, are dropped when the map is
        // empty.
        if (ObjectUtils.isEmpty(eventParams)) {
            return
        }
        reportEvent("view", eventParams)
    }
}
