/*
 * Turns a view into a shareable screenshot, or takes link and mini-program parameters, and sends
 * them to a chosen channel ("wx", "wx-moments", "weibo" or "qq") through the socialize library.
 * startShare is the entry point: for pictures it captures and crops the view, saves it on a worker
 * thread and opens ShareActivity; for links and mini programs it opens ShareDialogActivity. Those
 * screens then call shareLink, shareMiniProgram or sharePic, which check the target app and the
 * image, build a ShareInfo and subscribe to the socializer. init must run before any share,
 * because getSocialize returns null until it has. Results and exposures are forwarded to proxies
 * that are registered once and kept in this single shared instance.
 */
package com.xiaomi.xiaoailite.share

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.StringUtils
import com.selteto.socialize.BaseSocializer
import com.selteto.socialize.SocialConfig
import com.selteto.socialize.SocializeAbilityActivity
import com.selteto.socialize.ShareSessionRegistry
import com.selteto.socialize.share.ShareInfo
import com.selteto.socialize.util.BitmapFileUtils
import com.xiaomi.xiaoailite.network.Http
import com.xiaomi.xiaoailite.network.response.Response
import com.xiaomi.xiaoailite.share.bean.ShareParams
import com.xiaomi.xiaoailite.utils.ActivityUtils
import com.xiaomi.xiaoailite.utils.HandlerUtils2
import com.xiaomi.xiaoailite.utils.SchedulersUtils
import com.xiaomi.xiaoailite.utils.ToastUtils2
import com.xiaomi.xiaoailite.utils.log.Logger2
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * Singleton: the constructor is private, so every caller shares the same flags, proxies and start
 * listener through getInstance.
 */
class ShareHelper private constructor() {

    /**
     * Receives share state and view events; reportShareStateEvent and reportShareViewEvent forward
     * to it and do nothing while none is registered.
     */
    interface TrackProxy {
        fun reportShareStateEvent(clickContent: String, status: String)

        fun reportShareViewEvent()
    }

    /**
     * Receives entry, window and channel exposure reports keyed by dialogId; the matching public
     * report methods forward to it.
     */
    interface ReportProxy {
        fun reportShareEntryExpose(dialogId: String?)

        fun reportShareEntryClick(dialogId: String?)

        fun reportShareWindowExpose(dialogId: String?)

        fun reportShareChanelExpose(dialogId: String?, type: String?)
    }

    companion object {
        private const val TAG: String = "ShareHelper"

        /**
         * These three app ids are handed to SocialConfig in init and are used by nothing else
         * here.
         */
        private const val WX_APPID: String = "YOUR_WX_APP_ID"
        private const val QQ_APPID: String = "YOUR_QQ_APP_ID"
        private const val WB_APPID: String = "YOUR_WEIBO_APP_ID"

        // 短链服务
        private const val SHORT_URL = "http://shortlink.example/internal/short"
        /**
         * Sent as the Origin and Referer headers of the short-link request in generateShortUrl.
         */
        private const val SHORT_URL_HEADER_ORIGIN = "http://shorturl.example"
        private const val SHORT_URL_HEADER_REFERER = "http://shorturl.example/"

        // 截图高度最大不超过 3072，单位px
        private const val SCREENSHOT_MAX_HEIGHT = 3072

        /**
         * Holder.INSTANCE is created on first access, so the instance exists from the first
         * getInstance call onward.
         */
        @JvmStatic
        fun getInstance() = Holder.INSTANCE
    }

    /**
     * Holding the instance in a nested object delays its creation until getInstance first reads
     * it.
     */
    private object Holder {
        val INSTANCE = ShareHelper()
    }

    /**
     * Set only by init; while false, getSocialize returns null and no share request is sent.
     */
    private var mInited = false

    /**
     * Set at most once by registerTrackProxy; later registrations are ignored while this is
     * non-null.
     */
    private var mTrackProxy: TrackProxy? = null

    /**
     * Set at most once by registerReportProxy, following the same first-wins rule as mTrackProxy.
     */
    private var mReportProxy: ReportProxy? = null

    /**
     * Replaced on every startShare call, including calls that stop at the network check, and read
     * by onShareStart.
     */
    private var mShareCallback: ShareStartListener? = null

    /**
     * Draws the whole view onto its background colour, cuts away the given margins, then pastes
     * the result below a blank top strip of float_share_card_marginTop pixels. Returns null for a
     * null view or on any exception, including a background tag that is not an Int. Example: a
     * 1080x4000 view with top 100 and bottom 50 gives 3850 rows, which is clamped to 3072; rows
     * 100 to 3171 are kept, and the output is 1080 wide and marginTop + 3072 tall.
     */
    private fun generateBitmapFromView(
        view: View?,
        leftIncrement: Int,
        rightIncrement: Int,
        topIncrement: Int,
        bottomIncrement: Int
    ): Bitmap? {
        if (view == null) {
            return null
        }
        try {
            val bitmapWidth = view.width - leftIncrement - rightIncrement
            var bitmapHeight = view.height - topIncrement - bottomIncrement
            // Clamping only lowers the height, so the crop in the next steps still fits inside the
            // full-size view bitmap; the toast tells the user the image was cut short.
            if (bitmapHeight > SCREENSHOT_MAX_HEIGHT) {
                ToastUtils2.showLong(R.string.share_screenshot_too_high)
                bitmapHeight = SCREENSHOT_MAX_HEIGHT
            }
            // A background colour stored as a tag on the view is used both under the view and for
            // the added top strip.
            val backgroundColor = view.getTag(R.id.view_background_color) as Int?
            // 未设置背景色时，默认为白色
            val bcgColor = backgroundColor ?: Color.WHITE

            // 先绘制背景色，再绘制 View
            val temp: Bitmap =
                Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(temp)
            canvas.drawColor(bcgColor)
            view.draw(canvas)
            // The crop region starts at (leftIncrement, topIncrement); negative increments or
            // widths larger than the view make createBitmap throw, and that is caught below.
            val contentBitmap =
                Bitmap.createBitmap(temp, leftIncrement, topIncrement, bitmapWidth, bitmapHeight)

            // 截屏效果增加顶部间距
            val marginTop: Int =
                view.resources.getDimensionPixelSize(R.dimen.float_share_card_marginTop)
            // The output is taller than the content by marginTop; eraseColor fills that strip with
            // the same background colour.
            val bitmap: Bitmap =
                Bitmap.createBitmap(
                    bitmapWidth,
                    marginTop + bitmapHeight,
                    Bitmap.Config.ARGB_8888
                )
            bitmap.eraseColor(bcgColor)
            val newCanvas = Canvas(bitmap)
            newCanvas.drawBitmap(contentBitmap, 0f, marginTop.toFloat(), null)
            return bitmap
        } catch (e: Exception) {
            Logger2.e(TAG, "generateBitmapFromView exception: $e")
        }
        return null
    }

    /**
     * Returns the socializer for a channel, or null when the activity is no longer alive (with a
     * failure toast), when init has not run, or when the channel is not one of the four known
     * keys.
     */
    private fun getSocialize(
        activity: SocializeAbilityActivity,
        shareTo: String?
    ): BaseSocializer? {
        val isActivityAlive =
            com.xiaomi.xiaoailite.utils.ActivityUtils.isActivityAlive(
                activity.asActivity()
            )
        if (!isActivityAlive) {
            Logger2.d(TAG, "Share failed, activity is null or not running!")
            ToastUtils2.showLong(R.string.share_failed)
            return null
        }

        // No toast on this path, so an uninitialised helper fails silently for the user.
        if (!mInited) {
            return null
        }
        val shareSession: ShareSessionRegistry = ShareSessionRegistry.get(activity)
        // "wx" and "wx-moments" return the same socializer, so the two differ only in what the
        // ShareInfo carries.
        when (shareTo) {
            "wx" -> return shareSession.wx()
            "wx-moments" -> return shareSession.wx()
            "weibo" -> return shareSession.weibo()
            "qq" -> return shareSession.qq()
        }
        Logger2.d(TAG, "do not support share to $shareTo")
        return null
    }

    private fun getDefaultIconUrl(activity: Context?): String {
        if (activity == null) {
            Logger2.d(TAG, "getDefaultIconUrl: context is null")
            return ""
        }
        try {
            val res: Resources = activity.resources
            val builder = StringBuilder()
                .append(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .append("://")
                .append(res.getResourcePackageName(R.drawable.selteto_logo))
                .append("/")
                .append(res.getResourceTypeName(R.drawable.selteto_logo))
                .append("/")
                .append(res.getResourceEntryName(R.drawable.selteto_logo))
            return builder.toString()
        } catch (e: Exception) {
            Logger2.e(TAG, "getDefaultIconUrl exception: $e")
        }
        return ""
    }

    /**
     * 为小程序追加参数
     */
    private fun addMiniProgramParams(path: String?, dialogId: String?): String? {
        // Always tries to add platform=lite_android, then dialogId only when it is non-empty; a
        // null or empty path comes back unchanged because addParam skips it.
        var resultUrl: String? = addParam(path, "platform", "lite_android")
        if (!StringUtils.isEmpty(dialogId)) {
            resultUrl = addParam(resultUrl, "dialogId", dialogId)
        }
        return resultUrl
    }

    /**
     * 为URL追加参数
     */
    private fun addParam(oldUrl: String?, paramName: String?, paramValue: String?): String? {
        // Any empty or null input returns oldUrl unchanged, so a null URL stays null; callers
        // treat null as a reason to abort. The value is appended exactly as given.
        if (StringUtils.isEmpty(oldUrl)
            || StringUtils.isEmpty(paramName)
            || StringUtils.isEmpty(paramValue)
        ) {
            return oldUrl
        }
        val sb = StringBuilder()
        sb.append(oldUrl)
        if (!oldUrl!!.contains("?")) {
            sb.append("?")
        } else if (!oldUrl.endsWith("&")) {
            sb.append("&")
        }
        sb.append(paramName).append("=").append(paramValue)
        return sb.toString()
    }

    /**
     * Fails, with a share_failed toast, when the path is empty or no file exists there; it does
     * not check that the file is an image.
     */
    private fun checkImageFile(filePath: String?): Boolean {
        if (StringUtils.isEmpty(filePath)) {
            Logger2.d(TAG, "Image file path is $filePath")
            ToastUtils2.showShort(R.string.share_failed)
            return false
        }
        val file: File = File(filePath!!)
        if (!file.exists()) {
            Logger2.d(TAG, "Image file does not exist!")
            ToastUtils2.showShort(R.string.share_failed)
            return false
        }
        return true
    }

    /**
     * Maps each channel key to its client package and asks AppUtils whether it is installed; any
     * other key returns false without a lookup.
     */
    private fun checkPackageInstall(shareTo: String?): Boolean {
        var pkgName = ""
        when (shareTo) {
            "wx" -> pkgName = "com.tencent.mm"
            "wx-moments" -> pkgName = "com.tencent.mm"
            "weibo" -> pkgName = "com.sina.weibo"
            "qq" -> pkgName = "com.tencent.mobileqq"
            else -> return false
        }
        return AppUtils.isAppInstalled(pkgName)
    }

    /**
     * The share methods pass the channel key as from, so a link shared to "qq" with dialogId "7"
     * gains "from=qq&dialogId=7".
     */
    fun addUrlParams(url: String?, from: String?, dialogId: String?): String? {
        var resultUrl: String? = addParam(url, "from", from)
        if (!StringUtils.isEmpty(dialogId)) {
            resultUrl = addParam(resultUrl, "dialogId", dialogId)
        }
        return resultUrl
    }

    /**
     * Renders the view through BitmapFileUtils and returns a copy whose corners, outside a rounded
     * rectangle of the given radius, are transparent; returns null if rendering fails.
     */
    fun generateRoundBitmapFromView(view: View, radius: Int): Bitmap? {
        val bitmap = BitmapFileUtils.INSTANCE.generateBitmapFromView(view)
        if (bitmap == null) {
            Logger2.d(TAG, "Generate bitmap from view failed!")
            return null
        }
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        paint.isAntiAlias = true
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)
        val canvas = Canvas(result)
        canvas.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)
        // With SRC_IN, the view bitmap is kept only where the rounded rectangle was already drawn,
        // so anything outside it stays transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return result
    }

    /**
     * Requests a short link for the given URL and returns the body of a successful response;
     * returns an empty string for empty input, an encoding failure, a null response or a failed
     * response. The response is read in this same call.
     */
    fun generateShortUrl(qrCodeUrl: String?): String {
        if (StringUtils.isEmpty(qrCodeUrl)) {
            return ""
        }
        val utf8Url: String
        try {
            utf8Url = URLEncoder.encode(qrCodeUrl, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            Logger2.d(TAG, e.message)
            return ""
        }
        // nonce=md5(originalUrl+salt)
        val nonce_pre: String = qrCodeUrl + "YOUR_SHORT_URL_SALT"
        // The nonce is the MD5 hex of the unencoded URL plus the salt, while the URL itself is
        // sent URL-encoded in the orignalUrl parameter.
        val nonce_real = EncryptUtils.encryptMD5ToString(nonce_pre.toByteArray())
        val response: Response? =
            Http.get(SHORT_URL)
                .addHeader("Origin", SHORT_URL_HEADER_ORIGIN)
                .addHeader("Referer", SHORT_URL_HEADER_REFERER)
                .addUrlParam("config", "xiaoaispeaker")
                .addUrlParam("nonce", nonce_real)
                .addUrlParam("expireTime", "0")
                .addUrlParam("orignalUrl", utf8Url)
                .execute()

        var shortUrl = ""
        // On a successful response the result string is returned as is, without checking whether
        // it is empty.
        if (response != null && response.isSuccess()) {
            Logger2.i(
                TAG,
                "[generateShortUrl] response is " + response.getResult() + ", code is " + response.getCode()
            )
            shortUrl = response.getResult()
        }
        return shortUrl
    }

    /**
     * Returns the localised channel label used as the clickContent of state reports; an unknown
     * key gives an empty string, which is still reported.
     */
    fun getShareChannel(shareTo: String, resources: Resources): String {
        var channelName: String = ""
        when (shareTo) {
            "wx" -> channelName = resources.getString(R.string.share_channel_wx)
            "wx-moments" -> channelName =
                resources.getString(R.string.share_channel_wx_friends)
            "weibo" -> channelName = resources.getString(R.string.share_channel_wb)
            "qq" -> channelName = resources.getString(R.string.share_channel_qq)
        }
        return channelName
    }

    /**
     * Returns a path for a new timestamped PNG in the Share folder under the app's external
     * pictures directory; it only builds the path and does not create the file.
     */
    fun getShareImageFilePath(): String {
        val folder = File(PathUtils.getExternalAppPicturesPath(), "Share")
        FileUtils.createOrExistsDir(folder)
        // Every call empties the folder first, so an image saved at an earlier path is deleted and
        // only the newest remains.
        FileUtils.deleteAllInDir(folder)
        val fileName = System.currentTimeMillis().toString() + ".png"
        val file =
            File(folder, fileName)
        return file.absolutePath ?: ""
    }

    /**
     * 初始化
     */
    fun init(context: Context) {
        // Must run before any share, because mInited gates getSocialize; calling it again
        // re-initialises SocialConfig with the same ids.
        val socialConfig =
            SocialConfig.wxAppId(WX_APPID)
                .qqAppId(QQ_APPID)
                .weiboAppId(WB_APPID)
        socialConfig.init(context)
        mInited = true
    }

    /**
     * Forwards to the listener passed to the latest startShare; does nothing if that was null or
     * startShare never ran.
     */
    fun onShareStart(type: String?) {
        mShareCallback?.onShareStart(type)
    }

    /**
     * 注册打点的代理类
     */
    fun registerTrackProxy(trackProxy: TrackProxy?) {
        // First non-null registration wins; passing null while empty leaves the slot open for a
        // later registration.
        if (mTrackProxy == null) {
            mTrackProxy = trackProxy
        }
    }

    /**
     * 注册上报的代理类
     */
    fun registerReportProxy(reportProxy: ReportProxy?) {
        // Same first-wins rule as registerTrackProxy.
        if (mReportProxy == null) {
            mReportProxy = reportProxy
        }
    }

    /**
     * These four report methods pass their arguments through unchanged and do nothing when no
     * ReportProxy is registered.
     */
    fun reportShareChanelExpose(dialogId: String?, type: String?) {
        mReportProxy?.reportShareChanelExpose(dialogId, type)
    }

    fun reportShareEntryExpose(dialogId: String?) {
        mReportProxy?.reportShareEntryExpose(dialogId)
    }

    fun reportShareWindowExpose(dialogId: String?) {
        mReportProxy?.reportShareWindowExpose(dialogId)
    }

    fun reportShareEntryClick(dialogId: String?) {
        mReportProxy?.reportShareEntryClick(dialogId)
    }

    /**
     * 打点记录分享信息
     *
     * @param clickContent : 点击内容
     * @param status : 成功 / 失败
     */
    fun reportShareStateEvent(clickContent: String, status: String) {
        // Silently dropped when no TrackProxy is registered.
        mTrackProxy?.reportShareStateEvent(clickContent, status)
    }

    fun reportShareViewEvent() {
        mTrackProxy?.reportShareViewEvent()
    }

    /**
     * 文字+链接分享
     */
    fun shareLink(
        activity: SocializeAbilityActivity,
        shareTo: String,
        shareParams: ShareParams,
        listener: ShareCallback?
    ) {
        // Link share: reports exactly one success or failure state per call unless the link is
        // null, in which case it returns without any report.
        val resources: Resources =
            activity.asActivity().getResources()
        val shareChannel: String =
            ShareHelper.getInstance().getShareChannel(shareTo, resources)

        var sharedResult: String? = ""

        // When the target app is missing, the helper toasts, records failure and skips building
        // the share entirely.
        if (!checkPackageInstall(shareTo)) {
            Logger2.d(TAG, "[sharePic] App is not installed!")
            ToastUtils2.showShort(R.string.app_not_installed)
            sharedResult = resources.getString(R.string.share_result_failed)
        } else {
            val shareTitle: String = shareParams.getTitle() ?: ""

            val shareDesc: String = shareParams.getDescription() ?: ""

            // A missing icon is replaced with the bundled logo URI, and this change is written
            // back into the caller's shareParams.
            if (TextUtils.isEmpty(shareParams.getIconUrl())) {
                shareParams.setIconUrl(getDefaultIconUrl(activity.asActivity()))
            }
            val shareIconUrl: String = shareParams.getIconUrl() ?: ""

            // 链接追加 from 与 dialogId 参数
            val link: String? = addUrlParams(shareParams.getLinkUrl(), shareTo, shareParams.dialogId)
            // Null only when getLinkUrl() is null, since addParam passes null through.
            if (link == null) {
                return
            }
            val shareInfo: ShareInfo =
                (ShareInfo.Companion).linkShareBuilder().shareTitle(shareTitle).shareDesc(shareDesc)
                    .targetUrl(link).shareIconUrl(shareIconUrl).shareTo(shareTo).build()
            val support: Boolean = shareInfo.shareSupport
            // This path reports failure itself and returns, so the common report at the end is not
            // reached twice.
            if (!support) {
                Logger2.d(TAG, "Share support is false")
                sharedResult = resources.getString(R.string.share_result_failed)
                reportShareStateEvent(shareChannel, sharedResult.toString())
                ToastUtils2.showShort(R.string.share_failed)
                return
            }
            val socialize: BaseSocializer? = getSocialize(activity, shareTo)
            if (socialize != null) {
                socialize.share(shareInfo)
                    ?.compose(
                        SchedulersUtils.INSTANCE.ioToMainObservableTransformer()
                    )
                    ?.subscribe(ShareResultSubscriber(listener))
            }
            // Success is recorded once the request has been handed to the socializer, regardless
            // of the later result delivered to ShareResultSubscriber.
            sharedResult = resources.getString(R.string.share_result_succeed)
        }
        reportShareStateEvent(shareChannel, sharedResult.toString())
    }

    /**
     * 分享小程序
     */
    fun shareMiniProgram(
        activity: SocializeAbilityActivity,
        shareTo: String?,
        shareParams: ShareParams,
        listener: ShareCallback?
    ) {
        // Mini-program share: shareTo!! throws when the key is null. Like shareLink it reports one
        // state per call, except on the early returns below, which report nothing.
        val resources: Resources =
            activity.asActivity().getResources()
        val shareChannel: String =
            ShareHelper.getInstance().getShareChannel(shareTo!!, resources)

        var sharedResult: String = ""
        var errorMsgId: Int = 0

        // Unlike shareLink, a missing icon is not replaced with the default logo here.
        val checkPackageInstall: Boolean = checkPackageInstall(shareTo)
        if (checkPackageInstall) {
            val shareTitle: String = shareParams.getTitle() ?: ""
            val shareDesc: String = shareParams.getDescription() ?: ""
            val shareIconUrl: String = shareParams.getIconUrl() ?: ""

            // 链接追加 from 与 dialogId 参数
            val link: String? =
                addUrlParams(shareParams.getLinkUrl(), shareTo, shareParams.dialogId)
            if (link == null) {
                return
            }

            val miniProgramPath: String? =
                addMiniProgramParams(shareParams.getMiniProgramPath(), shareParams.dialogId)
            if (miniProgramPath == null) {
                return
            }

            // The mini-program id is passed to the builder as its name; a null id ends the call
            // without a toast or report.
            val miniProgramName: String =
                shareParams.getMiniProgramId() ?: return

            val miniProgramType: Int = shareParams.getMiniProgramType()
            val shareInfo: ShareInfo =
                (ShareInfo.Companion).miniProgramShareBuilder().shareTitle(shareTitle)
                    .shareDesc(shareDesc).shareIconUrl(shareIconUrl).targetUrl(link)
                    .miniProgramName(miniProgramName).miniProgramPath(miniProgramPath)
                    .miniProgramType(
                        miniProgramType
                    ).shareTo(shareTo).build()
            // An unsupported share toasts and falls through to the single report at the end
            // instead of returning early.
            val support: Boolean = shareInfo.shareSupport
            if (!support) {
                Logger2.d(TAG, "Share support is false")
                sharedResult = resources.getString(R.string.share_result_failed)
                ToastUtils2.showShort(R.string.share_failed)
            } else {
                val socialize: BaseSocializer? =
                    getSocialize(activity, shareTo)
                if (socialize != null) {
                    socialize.share(shareInfo)
                        ?.compose(
                            SchedulersUtils.INSTANCE.ioToMainObservableTransformer()
                        )
                        ?.subscribe(ShareResultSubscriber(listener))
                }
                // As in shareLink, success is recorded when the request is dispatched, not when
                // its result arrives.
                sharedResult = resources.getString(R.string.share_result_succeed)
            }
        } else {
            Logger2.d(TAG, "[shareMiniProgram] App is not installed!")
            errorMsgId = R.string.app_not_installed
            ToastUtils2.showShort(errorMsgId)
            sharedResult = resources.getString(R.string.share_result_failed)
        }
        reportShareStateEvent(shareChannel, sharedResult)
    }

    /**
     * 分享图片
     */
    fun sharePic(
        activity: SocializeAbilityActivity,
        shareTo: String?,
        filePath: String?,
        listener: ShareCallback?
    ) {
        // Image share: the file is checked before the app, so a missing file reports failure even
        // when the app is also missing.
        val resources: Resources =
            activity.asActivity().getResources()
        val shareChannel: String =
            ShareHelper.getInstance().getShareChannel(shareTo!!, resources)

        var sharedResult: String? = ""
        // checkImageFile has already shown the share_failed toast, so no second toast is shown
        // here.
        if (!checkImageFile(filePath)) {
            Logger2.d(TAG, "Image file is not valid!")
            sharedResult = resources.getString(R.string.share_result_failed)
        } else if (!checkPackageInstall(shareTo)) {
            Logger2.d(TAG, "[sharePic] App is not installed!")
            ToastUtils2.showShort(R.string.app_not_installed)
            sharedResult = resources.getString(R.string.share_result_failed)
        } else {
            val shareInfo: ShareInfo =
                (ShareInfo.Companion).imageShareBuilder().imageFilePath(filePath!!).shareTo(shareTo).build()
            val support: Boolean =
                shareInfo.shareSupport
            // When the share is unsupported, failure is only logged and reported; the user sees no
            // toast on this path.
            if (support) {
                val socialize: BaseSocializer? = getSocialize(activity, shareTo)
                if (socialize != null) {
                    socialize.share(shareInfo)
                        ?.compose(
                            SchedulersUtils.INSTANCE.ioToMainObservableTransformer()
                        )
                        ?.subscribe(ShareResultSubscriber(listener))
                }
                sharedResult = resources.getString(R.string.share_result_succeed)
            } else {
                Logger2.d(TAG, "Share support is false")
                sharedResult = resources.getString(R.string.share_result_failed)
            }
        }
        reportShareStateEvent(shareChannel, sharedResult.toString())
    }

    /**
     * 处理H5的分享
     */
    fun startH5Share(shareParams: ShareParams) {
        // Handles only picture shares from H5: it checks the network, then opens ShareActivity on
        // the UI thread with the caller's file path and the save button hidden.
        val networkConnected: Boolean = NetworkUtils.isConnected()
        if (!networkConnected) {
            ToastUtils2.showLong(R.string.share_network_not_connected)
            return
        }

        // Link and mini-program types from H5 are only logged, not shared.
        val shareType: Int = shareParams.getShareType()
        if (shareType == ShareParams.SHARE_TYPE_PIC) {
            // The activity is looked up inside the posted task, so it is whichever screen is on
            // top when the task runs.
            HandlerUtils2.postOnUiThread(Runnable {
                val activity: Context? = ActivityUtils.getTopActivityOrContext()
                if (activity != null) {
                    val intent = Intent(activity, ShareActivity::class.java)
                    intent.putExtra("key_image_path", shareParams.getFilePath())
                    intent.putExtra("key_share_param", shareParams)
                    intent.putExtra(
                        "show_save_button",
                        false
                    )
                    ActivityUtils.startActivity(intent)
                }
            })
        } else {
            Logger2.d(TAG, "Do not support share ${shareParams.shareType}")
        }
    }

    /**
     * Starts a share from a view. Pictures are captured here, saved off the UI thread and then
     * passed to ShareActivity; links and mini programs go straight to ShareDialogActivity. Other
     * types are only logged.
     */
    fun startShare(
        view: View?,
        shareParams: ShareParams,
        shareCallback: ShareStartListener?,
        hasSkillBar: Boolean,
        hasFeedback: Boolean
    ) {
        // Stored before the network check, so even a call that fails here replaces the listener
        // used by onShareStart.
        mShareCallback = shareCallback
        val networkConnected: Boolean = NetworkUtils.isConnected()
        // Without a network the title is reported with the "失败" status, the same status string the
        // proxy receives for failures.
        if (!networkConnected) {
            ToastUtils2.showLong(R.string.share_network_not_connected)
            reportShareStateEvent(shareParams.getTitle(), "失败")
            return
        }

        val shareType: Int = shareParams.getShareType()
        if (shareType == ShareParams.SHARE_TYPE_PIC) {
            if (view == null) {
                return
            }
            val resources: Resources = view.getResources()
            // The skill bar and feedback areas are cut from the top and bottom of the capture by
            // their dimension sizes; the sides are never cropped.
            var topDecrement: Int = 0
            if (hasSkillBar) {
                // 增加截图的顶部剪切区域
                topDecrement =
                    resources.getDimensionPixelSize(R.dimen.float_share_card_crop_top)
            }
            var bottomDecrement: Int = 0
            if (hasFeedback) {
                // 增加截图的底部剪切区域
                bottomDecrement =
                    resources.getDimensionPixelSize(R.dimen.float_share_card_crop_bottom)
            }
            // generateBitmapFromView already catches its own exceptions and returns null, so both
            // failure paths here end the share quietly.
            val bitmap: Bitmap?
            try {
                bitmap = generateBitmapFromView(view, 0, 0, topDecrement, bottomDecrement)
            } catch (e: Exception) {
                Logger2.e(TAG, "generateBitmapFromView ", e)
                return
            }
            if (bitmap == null) {
                return
            }
            // Saving happens on a worker thread; the fixed temp file name means each new capture
            // overwrites the previous one.
            HandlerUtils2.postOnWorkThread(Runnable {
                val bitmapPath: String =
                    PathUtils.getExternalAppPicturesPath() + "/share_screenshot_temp.png"
                val filePath: String? = BitmapFileUtils.INSTANCE.saveBitmap(bitmap, bitmapPath)
                if (StringUtils.isEmpty(filePath)) {
                    return@Runnable
                }

                // ShareActivity is started only after saveBitmap returns a non-empty path, so it
                // receives a file that was written.
                HandlerUtils2.postOnUiThread(Runnable {
                    val activity: Context? = ActivityUtils.getTopActivityOrContext()
                    if (activity != null) {
                        val intent = Intent(activity, ShareActivity::class.java)
                        intent.putExtra("key_image_path", bitmapPath)
                        intent.putExtra("key_share_param", shareParams)
                        ActivityUtils.startActivity(intent)
                        Logger2.i(TAG, "start ShareActivity")
                    }
                })
            })
        } else if (shareType == ShareParams.SHARE_TYPE_LINK || shareType == ShareParams.SHARE_TYPE_MINI_PROGRAM) {
            // Unlike the picture branch, this runs on the calling thread and does not post to the
            // UI thread.
            val activity: Context? = ActivityUtils.getTopActivityOrContext()
            if (activity != null) {
                val intent = Intent(activity, ShareDialogActivity::class.java)
                intent.putExtra("key_share_param", shareParams)
                ActivityUtils.startActivity(intent)
            }
            // Disables the opening animation, and only when the top context is an Activity; with a
            // plain Context the dialog opens with the default transition.
            if (activity is Activity) {
                (activity as Activity?)!!.overridePendingTransition(0, 0)
            }
        } else {
            Logger2.d(TAG, "Do not support share ${shareParams.shareType}")
        }
    }

}
