/*
 * Pins home-screen shortcuts for the schedule page and the translation page. Each public add
 * method first checks whether the shortcut is already on the launcher, through this app's pinned
 * shortcut ids on Android 7.1 and later and then a query of the launcher's favorites provider. If
 * the shortcut is found, the method only shows a toast. Otherwise it may queue a tip dialog,
 * builds an intent that carries a deep link in the "uri" extra, and asks the launcher to pin a
 * shortcut with that intent. The object holds no mutable state.
 */
package com.xiaomi.xiaoailite.application.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.blankj.utilcode.util.RomUtils
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.ui.dialog.shortcut.ShortcutTipDialog
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs
import com.xiaomi.xiaoailite.utils.ToastUtils2
import com.xiaomi.xiaoailite.utils.log.Logger2
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager
import java.net.URLEncoder

/**
 * Both public entry points run the same private steps in the same order: check the launcher, maybe
 * queue the tip, build the intent, then request the pin.
 */
object ShortcutUtils {

    const val TAG = "ShortcutUtils"

    /**
     * Action set on every shortcut intent; together with the package set in createShortcutIntent
     * it decides which component in this app handles a shortcut tap.
     */
    private const val ACTION_SHORTCUT = "com.xiaomi.xiaoailite.ACTION_SHORTCUT"
    private const val SCHEDULE_SHORTCUT_ID = "com.xiaomi.xiaoailite_schedule"
    /**
     * Public so the component that receives the shortcut intent can read the deep link with the
     * same key.
     */
    const val KEY_URI = "uri"

    /**
     * Deep link that opens the schedule web page inside the app. The page address is URL-encoded
     * so that its own query characters stay inside the single url parameter. An encoding exception
     * is caught, so initialising the object cannot fail here.
     */
    private val SCHEDULE_URL = "xiaoailite://main/openWeb?url=" + try {
        URLEncoder.encode(ApiUrls.SCHEDULE_URL, "utf8")
    } catch (e: Exception) {
        ""
    }


    private const val TRANSLATION_SHORTCUT_ID = "com.xiaomi.xiaoailite_translation"
    private const val TRANSLATION_URL = "xiaoailite://main/translation"
    /**
     * Builds the base intent that both shortcuts share, and callers add more flags and extras to
     * it. NEW_TASK is needed because the launcher starts it from outside any task of this app.
     */
    private fun createShortcutIntent(context: Context, uri: String?): Intent {
        val shortcutIntent = Intent()
        shortcutIntent.putExtra(KEY_URI, uri)
        shortcutIntent.setPackage(context.packageName)
        shortcutIntent.action = ACTION_SHORTCUT
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return shortcutIntent
    }

    /**
     * 判断桌面是否存在快捷方式
     *
     * @param context      上下文
     * @param shortcutName 快捷方式名称
     * @param shortcutID   快捷方式ID
     * @return 快捷方式是否已存在
     */
    private fun isShortcutInDesktop(
        context: Context,
        shortcutName: String,
        shortcutID: String
    ): Boolean {
        // 一加手机上直接视为不存在
        if (RomUtils.isOneplus()) {
            return false
        }
        // 7.1以上，判断ShortCutInfo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // This only sees shortcuts this app pinned through ShortcutManager. A matching id
            // returns true at once, and no match falls through to the launcher query.
            val manager = context.getSystemService(Context.SHORTCUT_SERVICE) as ShortcutManager
            manager?.let {
                val pinnedShortcuts = manager.pinnedShortcuts
                for (pinnedShortcut in pinnedShortcuts) {
                    if (pinnedShortcut != null && TextUtils.equals(shortcutID, pinnedShortcut.id)) {
                        return true
                    }
                }
            }
        }
        // 查询Launcher的Provider
        var favoritesAuthority = "com.android.launcher3.settings"
        // Uses the launcher2 authority on KitKat and earlier and launcher3 otherwise. A launcher
        // with another authority makes the query return null or throw, and both cases end as
        // false.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            favoritesAuthority = "com.android.launcher2.settings"
        }
        val favoritesUri = "content://$favoritesAuthority/favorites?notify=true"
        var result = false
        var cursor: Cursor? = null
        try {
            val selector = "title=? and iconPackage=?"
            // Matches on title and icon package, not on id, so any shortcut of this app with the
            // same label counts as present.
            cursor = context.contentResolver.query(Uri.parse(favoritesUri), arrayOf("title", "iconPackage"), selector, arrayOf(shortcutName, context.packageName), null)
            if (cursor != null && cursor.count > 0) {
                result = true
            }
        } catch (e: Exception) {
            // Any query failure, such as a missing read permission on the provider, is only logged
            // and leaves result false.
            Logger2.logDebug(TAG, "get authority get curser failed $e")
        } finally {
            if (cursor != null) {
                try {
                    cursor.close()
                } catch (e: Exception) {
                    Logger2.logDebug(TAG, "get authority curser close failed $e")
                }
            }
        }
        return result
    }

    /**
     * 创建桌面快捷方式
     *
     * @param context      上下文
     * @param shortcutName 快捷方式名称
     * @param shortcutID   快捷方式ID
     * @param icon         快捷方式图标
     * @param shortcutIntent    快捷方式启动的Intent
     * @return 快捷方式添加是否成功
     */
    private fun addToDesktopShortcut(
        context: Context,
        shortcutName: String,
        shortcutID: String,
        icon: Int,
        shortcutIntent: Intent
    ): Boolean {
        // Returns false without building a shortcut when the launcher cannot pin shortcuts.
        val isSupport = ShortcutManagerCompat.isRequestPinShortcutSupported(context)
        if (isSupport) {
            val builder = ShortcutInfoCompat.Builder(context, shortcutID!!)
            val shortcutInfo =
                builder.setIcon(IconCompat.createWithResource(context, icon)).setShortLabel(shortcutName).setIntent(shortcutIntent).build()
            val success =
                ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, null)
            return success // 如果需要回调则replace null
        }
        return false
    }

    /**
     * Takes an Activity because the tip dialog needs one, but uses the application context for
     * strings, the lookup and pinning.
     */
    fun addScheduleShortcut(activity: Activity) {
        val context= activity.applicationContext
        val shortcutName = context.getString(R.string.personal_info_laboratory_schedule)
        val shortcutID = SCHEDULE_SHORTCUT_ID
        if (isShortcutInDesktop(context, shortcutName, shortcutID)) {
            ToastUtils2.showShort(R.string.setting_tips_desktop_shortcut_added)
        } else {
            // The tip is queued while the flag is unset or true. The pin request follows in the
            // same call.
            if (MmkvSharedPrefs.getDefaultInstance().getBoolean("key_shortcut_need_show_tips", true)) {
                DialogManager.getInstance().askForShow(ShortcutTipDialog(activity))
            }
            val shortcutIntent = createShortcutIntent(context, SCHEDULE_URL)
            // Combined with NEW_TASK, this flag lets a shortcut launch open a separate task
            // instead of bringing an existing one forward.
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            // These extras tag this shortcut as the launch source.
            shortcutIntent.putExtra("LAUNCH", "class_schedule_desktop_shortcut")
            shortcutIntent.putExtra("from", "课程表桌面快捷方式")
            val iconId = R.drawable.icon_settings_schedule
            // The pin result is ignored, so a refused or unsupported request gives the user no
            // message.
            addToDesktopShortcut(context, shortcutName, shortcutID, iconId, shortcutIntent)
        }
    }

    /**
     * Follows the same steps as addScheduleShortcut and differs only in label, id, deep link,
     * extras and icon.
     */
    fun addTranslationShortcut(activity: Activity) {
        val context= activity.applicationContext
        val shortcutName = context.getString(R.string.personal_info_shortcut_translation)
        val shortcutID = TRANSLATION_SHORTCUT_ID
        if (isShortcutInDesktop(context, shortcutName, shortcutID)) {
            ToastUtils2.showShort(R.string.setting_tips_desktop_shortcut_added)
        } else {
            if (MmkvSharedPrefs.getDefaultInstance().getBoolean(
                    "key_shortcut_need_show_tips",
                    true
                )
            ) {
                DialogManager.getInstance().askForShow(ShortcutTipDialog(activity))
            }
            // This deep link has no nested address, so it needs no encoding.
            val shortcutIntent = createShortcutIntent(context, TRANSLATION_URL)
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            shortcutIntent.putExtra("LAUNCH", "translation_desktop_shortcut")
            shortcutIntent.putExtra("from", "翻译桌面快捷方式")
            val iconId = R.drawable.icon_settings_translation
            addToDesktopShortcut(context, shortcutName, shortcutID, iconId, shortcutIntent)
        }
    }
}
