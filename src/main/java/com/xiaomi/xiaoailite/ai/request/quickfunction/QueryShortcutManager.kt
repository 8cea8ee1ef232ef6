/*
 * Loads a catalog of quick query shortcuts from a bundled JSON asset and splits it into two lists:
 * the shortcuts the user has added, in their saved order, and the rest. init runs three parsing
 * steps on a worker thread in a fixed order, because each step reads the list built by the step
 * before: the full catalog, then the added list matched against saved ids, then the remainder.
 * saveAddedShortcutList replaces the added list, recomputes the remainder and saves the ids.
 * onQueryShortcutClick either sends a shortcut's query text as a request or opens its URI.
 */
package com.xiaomi.xiaoailite.ai.request.quickfunction

import android.net.Uri
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.StringUtils
import com.xiaomi.xiaoailite.VAApplication
import com.xiaomi.xiaoailite.ai.ConversationManager
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.ShortcutFunctionReporter
import com.xiaomi.xiaoailite.application.utils.CommonUtils
import com.xiaomi.xiaoailite.application.utils.SchemeHandler
import com.xiaomi.xiaoailite.utils.ActivityUtils
import com.xiaomi.xiaoailite.utils.HandlerUtils2
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs
import com.xiaomi.xiaoailite.utils.json.JsonUtils2
import com.xiaomi.xiaoailite.utils.log.Logger2
import com.xiaomi.xiaoailite.widgets.web.H5Utils
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

class QueryShortcutManager {

    /**
     * Copy-on-write lists are used because a worker thread fills them while the getters below may
     * be read on other threads; iterating them gives a snapshot.
     */
    private val _allShortcutList = CopyOnWriteArrayList<QueryShortcutItem>()
    private val _addedShortcutList = CopyOnWriteArrayList<QueryShortcutItem>()
    private val _remainedShortcutList = CopyOnWriteArrayList<QueryShortcutItem>()

    /**
     * Returns the live list as a read-only view, which stays empty until init's background work
     * has run.
     */
    val allShortcutList: List<QueryShortcutItem>
        get() = _allShortcutList

    val addedShortcutList: List<QueryShortcutItem>
        get() = _addedShortcutList

    val remainedShortcutList: List<QueryShortcutItem>
        get() = _remainedShortcutList

    private object InstanceHolder {
        val instance = QueryShortcutManager()
    }

    companion object {
        const val TAG = "QueryShortcutManager"

        @JvmStatic
        fun getInstance(): QueryShortcutManager {
            return InstanceHolder.instance
        }
    }

    private fun parseAllShortcutList() {
        Logger2.d(TAG, "parseAllShortcutList")

        val context = VAApplication.getContext()
        try {
            val fileData = CommonUtils.readFileFromAssets(context, "query_shortcut_list.json")
            if (fileData != null) {
                // If parsing yields null, or an exception is caught below, the catalog stays empty
                // and the later steps find no items.
                JsonUtils2.parseArray(fileData, QueryShortcutItem::class.java)?.let {
                    _allShortcutList.addAll(it)
                }
            }
        } catch (e: Exception) {
            Logger2.e(TAG, "parseAllShortcutList Exception ", e)
        }

        if (FloatManager.DEBUG_ENABLE) {
            Logger2.i(TAG, "Function list is $_allShortcutList")
        }
    }

    private fun parseAddedShortcutList() {
        val defaultStr = "20002;30201;20001;10002"
        val addedShotCutIdStr = MmkvSharedPrefs.getDefaultInstance()
            .getString("key_float_window_added_query_shortcut", defaultStr)
        // A stored value such as "20002;10002" gives ids in that order, and the outer loop keeps
        // this order. Ids that are not in the catalog are skipped, and the contains check stops an
        // id that appears twice from being added twice.
        val addedShotCutIds = addedShotCutIdStr?.split(";") ?: defaultStr.split(";")

        addedShotCutIds.forEach { id ->
            _allShortcutList.forEach {
                if (it.id == id && !_addedShortcutList.contains(it)) {
                    _addedShortcutList.add(it)
                }
            }
        }

        if (FloatManager.DEBUG_ENABLE) {
            Logger2.i(TAG, "Added query shortcut list is $_addedShortcutList")
        }
    }

    private fun parseRemainedShortcutList() {
        val remainList = CollectionUtils.subtract(_allShortcutList, _addedShortcutList) as List<QueryShortcutItem>?
        checkNotNull(remainList) { return }
        _remainedShortcutList.clear()
        _remainedShortcutList.addAll(remainList)
    }

    fun getAddedShortcutIdList(): ArrayList<String> {
        val list = ArrayList<String>()
        for (shortcut in _addedShortcutList) {
            list.add(shortcut.id)
        }
        return list
    }

    fun init() {
        HandlerUtils2.postOnWorkThread {
            parseAllShortcutList()

            parseAddedShortcutList()

            parseRemainedShortcutList()
        }
    }

    fun onQueryShortcutClick(item: QueryShortcutItem?) {
        if (item == null) return

        val uriString = item.uri
        // An empty URI marks a plain query shortcut, so its query text is sent as a request with
        // the "query_shortcut" source.
        if (StringUtils.isEmpty(uriString)) {
            ConversationManager.getInstance().startNlpRequest(item.query, false, "query_shortcut")
        } else {
            // Any running request is stopped before navigating. If the URI or the context is null,
            // the method returns without resetting the window or reporting the click. A scheme
            // other than those below opens nothing, but the window is still reset.
            ConversationManager.getInstance().stopRequest()
            val uri = Uri.parse(uriString) ?: return

            val context = ActivityUtils.getTopActivityOrContext() ?: return
            when (uri.scheme) {
                "http", "https" -> H5Utils.startWebActivity(context, uriString)
                "xiaoailite" -> SchemeHandler.handleSelteToLiteLocalScheme(uri, context)
            }

            FloatManager.getInstance().resetWindow()
        }

        // The click is reported by item name in both branches.
        ShortcutFunctionReporter.companion.reportShortcutFunctionDetailClickEvent(item.name)
    }

    fun saveAddedShortcutList(shortcutList: ArrayList<QueryShortcutItem>) {
        _addedShortcutList.clear()
        _addedShortcutList.addAll(shortcutList)

        parseRemainedShortcutList()

        // The in-memory lists change at once, while the write to storage happens later on a worker
        // thread.
        HandlerUtils2.postOnWorkThread {
            val sb = StringBuilder()
            _addedShortcutList.forEach {
                sb.append(it.id)
                // Ids are joined with ";", as in "20002;10002", which is the format
                // parseAddedShortcutList splits.
                if (it != _addedShortcutList.last()) {
                    sb.append(";")
                }
            }
            MmkvSharedPrefs.getDefaultInstance().put("key_float_window_added_query_shortcut", sb.toString())
        }
    }
}
