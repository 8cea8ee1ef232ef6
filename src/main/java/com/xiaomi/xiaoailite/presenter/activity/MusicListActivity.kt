/*
 * Drives a music list screen: it parses a JSON params string from the launching intent, shows a
 * loading dialog, sets up a collapsing header, then gives the params to MusicListPresenter and
 * starts the request. The presenter reports back through updateInfo, updateList, addPageList,
 * setEnableLoadMore, finishLoadMore and showError, so those public methods are the activity's
 * callback surface. The fields presenter, adapter and dialogController stay null until set, so
 * every use goes through a safe call. onCreate must set the content view before initViews, and it
 * creates the presenter only after the params parse.
 */
package com.xiaomi.xiaoailite.presenter.activity

import android.animation.ArgbEvaluator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xiaomi.bluetooth.util.DimensionUtils
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.image.ImageManager
import com.xiaomi.xiaoailite.image.ScaleType
import com.xiaomi.xiaoailite.image.transform.BlurTransformation
import com.xiaomi.xiaoailite.image.transform.RoundedCornersTransformation
import com.xiaomi.xiaoailite.presenter.presenter.MusicListPresenter
import com.xiaomi.xiaoailite.ui.dialog.DescriptionDialog
import com.xiaomi.xiaoailite.ui.dialog.LoadingDialogController
import com.xiaomi.xiaoailite.utils.ActivityUtils
import com.xiaomi.xiaoailite.utils.log.Logger2
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager
import com.xiaomi.xiaoailite.widgets.wrapper.ImageViewWrapper
import com.xiaomi.xiaoailite.widgets.wrapper.RecyclerViewWrapper
import com.xiaomi.xiaoailite.widgets.wrapper.TextViewWrapper
import org.json.JSONObject
import kotlin.math.abs

/**
 * 音乐列表页
 */
class MusicListActivity : BaseActivity() {
    companion object {
        private const val EXTRA_PARAMS_KEY = "EXTRA_PARAMS"
        const val TAG = "MusicListActivity"

        /**
         * @param activity from activity
         * @param params  intent 传递参数
         */
        @JvmStatic
        fun show(activity: Activity, params: String) {
            // Any exception while building or starting the intent is logged and swallowed, so the
            // caller never sees a launch failure.
            try {
                val intent = Intent(activity, MusicListActivity::class.java)
                intent.putExtra(EXTRA_PARAMS_KEY, params)
                ActivityUtils.startActivity(activity, intent)
            } catch (e: Exception) {
                Logger2.d(TAG, "startActivityWithTransition exception: $e")
            }
        }

        @JvmStatic
        fun getIds(list: List<MusicInfo?>?): ArrayList<String?>? {
            if (null == list) {
                return null
            }

            val result: ArrayList<String?> = ArrayList(list.size)

            for (info in list) {
                result.add(info?.mid)
            }
            return result
        }
    }

    /**
     * Stays null when onCreate finishes early on bad params, which is why onDestroy uses a safe
     * call.
     */
    private var presenter: MusicListPresenter? = null
    /**
     * A new adapter replaces the old one on each updateList; until the first list arrives,
     * play-first and page appends do nothing.
     */
    private var adapter: MusicAdapter? = null
    private var dialogController: LoadingDialogController? = null
    /**
     * Starts false, so the status bar begins in dark mode (white text) when initViews applies it
     * at the end.
     */
    private var statusBarLightMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The status bar colour is made transparent before super.onCreate, so the header image can
        // show behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With the layout drawn under the status bar, initViews has to push the toolbar down
            // by the status bar height.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        val paramsStr = intent?.getStringExtra(EXTRA_PARAMS_KEY)
        // If the params are missing or not valid JSON, the activity finishes and returns before
        // setContentView, so no views, dialog or presenter are created.
        val params: JSONObject =
            try {
                JSONObject(paramsStr)
            } catch (e: Exception) {
                finish()
                return
            }

        setContentView(R.layout.activity_music_list)

        // The loading dialog is queued before the data request, so it covers the page until
        // updateInfo, showError or onDestroy dismisses it.
        dialogController = LoadingDialogController(this, true, false)
        DialogManager.getInstance().askForShow(dialogController, true)

        // Needs the content view set above, because it looks up every view by id.
        initViews()
        presenter = MusicListPresenter(this, params)
        //执行逻辑
        presenter?.requestData()
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissLoading()
        presenter?.onDestroy()
    }

    private fun initViews() {
        //toolbar 初始化
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.widget_toolbar_back_icon)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        // The height is added both as top padding and to the toolbar height, so the toolbar's own
        // content keeps its size below the status bar.
        val statusBarHeight = BarUtils.getStatusBarHeight()
        //让 toolbar 添加状态栏高度
        findViewById<Toolbar>(R.id.toolbar).setPadding(0, statusBarHeight, 0, 0)
        //调整toolbar的高度
        val layoutParams = findViewById<Toolbar>(R.id.toolbar).layoutParams
        layoutParams.height += statusBarHeight

        //toolbar 初始化
        findViewById<AppBarLayout>(R.id.app_bar)
            .addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                val argbEvaluator = ArgbEvaluator()
                override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                    //修改toolbar 背景透明度
                    val radio = abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange
                    val mResultAlpha = (255 * radio + 0.5f).toInt()
                    findViewById<Toolbar>(R.id.toolbar)
                        .setBackgroundColor(Color.argb(mResultAlpha, 255, 255, 255))

                    //修改toolbar返回按钮颜色函数
                    val navigationIconColor =
                        argbEvaluator.evaluate(radio, Color.WHITE, Color.BLACK) as Int
                    findViewById<Toolbar>(R.id.toolbar).navigationIcon!!.setColorFilter(
                        navigationIconColor,
                        PorterDuff.Mode.SRC_ATOP
                    )

                    val newStatusBarLightModeState: Boolean
                    if (radio >= 0.5f) {
                        //修改toolbar 文字 透明度
                        val titleAlpha = ((radio - 0.5f) * 2 * 255 + 0.5f).toInt()
                        val titleColor = Color.argb(titleAlpha, 0, 0, 0)
                        findViewById<TextViewWrapper>(R.id.toolbar_title).setTextColor(titleColor)

                        //修改statusBar模式为亮色模式 ，即状态栏是黑色字体
                        newStatusBarLightModeState = true
                        BarUtils.setStatusBarLightMode(window, newStatusBarLightModeState)
                    } else {
                        findViewById<TextViewWrapper>(R.id.toolbar_title).setTextColor(Color.TRANSPARENT)

                        //修改statusBar模式为Dark模式，即状态栏是白色字体
                        newStatusBarLightModeState = false
                        BarUtils.setStatusBarLightMode(window, newStatusBarLightModeState)
                    }

                    // The field records the last mode so that its value follows the header
                    // position.
                    if (statusBarLightMode != newStatusBarLightModeState) {
                        BarUtils.setStatusBarLightMode(window, newStatusBarLightModeState)
                        statusBarLightMode = newStatusBarLightModeState
                    }
                }
            })
        BarUtils.setStatusBarLightMode(window, statusBarLightMode)

        // 初始封面
        ImageManager.with(this)
            .load(R.drawable.details_page_icon_cover)
            .transform(RoundedCornersTransformation(20f))
            .into(findViewById<ImageViewWrapper>(R.id.iv_album_icon))

        //播放首项
        val playFirstIconClick = object : View.OnClickListener {
            override fun onClick(view: View) {
                adapter?.playAudio(0)
            }
        }
        findViewById<ImageViewWrapper>(R.id.iv_play_icon).setOnClickListener(playFirstIconClick)
        findViewById<TextViewWrapper>(R.id.tv_audio_num).setOnClickListener(playFirstIconClick)

        //音乐列表
        findViewById<RecyclerViewWrapper>(R.id.rv_music_list).setLayoutManager(LinearLayoutManager(this))
    }

    /**
     * Marks the loading as successful, then asks DialogManager to dismiss the dialog; it runs both
     * when info arrives and on destroy.
     */
    private fun dismissLoading() {
        dialogController?.let {
            it.setLoadingResult(true)
            DialogManager.getInstance().askForDismiss(it, true)
        }
    }

    /**
     * This is the failure path: the dialog is flagged to finish the activity when it is dismissed.
     */
    fun showError() {
        dialogController?.let {
            it.setLoadingResult(false)
            it.setFinishActivityOnDissmiss(true)
            DialogManager.getInstance().askForDismiss(it, true)
        }
    }

    /**
     * The listener is attached only when enabling; disabling turns load-more off but leaves any
     * earlier listener in place.
     */
    fun setEnableLoadMore(enable: Boolean) {
        findViewById<SmartRefreshLayout>(R.id.srl)?.let {
            it.setEnableLoadMore(enable)
            if (enable) {
                // Each pull asks the presenter for the next page; the presenter later calls
                // finishLoadMore and addPageList.
                it.setOnLoadMoreListener { presenter?.requestMorePageData() }
            }
        }
    }

    fun finishLoadMore() {
        findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore()
    }

    fun updateInfo(musicListInfo: MusicListInfo) {
        // The loading dialog is dismissed first, so the header info shows as soon as the presenter
        // delivers it.
        dismissLoading()

        val title = musicListInfo.title
        findViewById<TextViewWrapper>(R.id.toolbar_title).text = title
        val coverUrl = musicListInfo.picUrl

        // The same cover URL is loaded twice: blurred into the header background, and with rounded
        // corners into the album icon.
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageManager.with(this)
                .load(coverUrl)
                .transform(BlurTransformation(20, 3))
                .intoBackground(findViewById<ImageViewWrapper>(R.id.iv_top_bg))

            val iconView = findViewById<ImageViewWrapper>(R.id.iv_album_icon)
            // The icon's current drawable (the default cover from initViews) is used as
            // placeholder and error image, so a failed load keeps the default cover.
            val placeHolder = iconView.drawable
            ImageManager.with(this)
                .load(coverUrl)
                .error(placeHolder)
                .placeholder(placeHolder)
                .scaleType(ScaleType.CENTER_CROP)
                .transform(RoundedCornersTransformation(DimensionUtils.dip2px(this, 3f).toFloat()))
                .into(findViewById<ImageViewWrapper>(R.id.iv_album_icon))
        }

        findViewById<TextViewWrapper>(R.id.tv_album_title).text = title
        val listenNumStr = musicListInfo.listenNumber
        // The play-count icon and text are made visible only for a positive count; otherwise they
        // are not touched.
        if (listenNumStr > 0) {
            findViewById<ImageViewWrapper>(R.id.iv_play_num_icon).visibility = View.VISIBLE
            findViewById<TextViewWrapper>(R.id.tv_play_num).visibility = View.VISIBLE
            findViewById<TextViewWrapper>(R.id.tv_play_num).text = formatNumber(listenNumStr)
        }
        val description = musicListInfo.description
        // The description is shown only when not empty; tapping it opens the full text in a
        // DescriptionDialog.
        if (!TextUtils.isEmpty(description)) {
            findViewById<TextViewWrapper>(R.id.tv_album_discription).visibility = View.VISIBLE
            findViewById<TextViewWrapper>(R.id.tv_album_discription).text = description
            findViewById<TextViewWrapper>(R.id.tv_album_discription)
                .setOnClickListener {
                    DialogManager.getInstance()
                        .askForShow(DescriptionDialog(this, description), true)
                }
        }

        findViewById<TextViewWrapper>(R.id.tv_audio_num).text =
            "播放全部  ${musicListInfo.totalNumber}首"
    }

    /**
     * Counts above 100000000 use 亿 and counts above 10000 use 万, rounded to whole units, e.g.
     * 123456 gives 12.3456, shown as "12万"; exactly 10000 prints as "10000".
     */
    private fun formatNumber(n: Long): String {
        // %.0f already rounds to the nearest integer
        return if (n > 100000000) {
            String.format("%.0f亿", n * 1f / 100000000)
        } else if (n > 10_000) {
            String.format("%.0f万", n * 1f / 10000)
        } else {
            n.toString()
        }
    }

    /**
     * Each call builds a new adapter and swaps it into the RecyclerView; a null list is ignored.
     */
    fun updateList(list: MutableList<MusicInfo>?) {
        list?.let {
            adapter = MusicAdapter(this, list)
            findViewById<RecyclerViewWrapper>(R.id.rv_music_list).adapter = adapter
        }
    }

    /**
     * Pages are appended to the current adapter; they are dropped if updateList has not created
     * one yet.
     */
    fun addPageList(list: MutableList<MusicInfo>?) {
        list?.let {
            adapter?.addPageList(list)
        }
    }
}
