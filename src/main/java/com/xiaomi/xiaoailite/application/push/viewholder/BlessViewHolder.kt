/*
 * Binds a festival or anniversary suggestion message into a card with an optional toast strip, a
 * festival banner, and a bless-word card whose text the user can cycle and copy.
 * showViewHolderCard picks the title resource and calls the superclass. It then walks each
 * FestivalPayload, filling the same views with texts and with colours parsed by
 * StringUtilsKt.parseRGBA. The shown bless word's index lives in a Ref.IntRef handed to
 * BlessWordClickListener, which rewrites blessDetail. Both buttons read blessDetail when clicked,
 * so they copy whichever word is showing then.
 */
package com.xiaomi.xiaoailite.application.push.viewholder

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ObjectUtils
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.application.utils.ClipboardUtils
import com.xiaomi.xiaoailite.application.push.account.AccountManager
import com.xiaomi.xiaoailite.application.push.model.AISuggestionMsg
import com.xiaomi.xiaoailite.application.push.model.FestivalPayload
import com.xiaomi.xiaoailite.application.push.model.Payload
import com.xiaomi.xiaoailite.image.ImageManager
import com.xiaomi.xiaoailite.ui.widget.ShapeRelativeLayout
import kotlin.jvm.internal.Ref
import unnamed.StringUtilsKt

class BlessViewHolder(itemView: View) : AISuggestionViewHolder(itemView) {

    companion object {
        /**
         * Package name checked for installation and passed to AccountManager.startActivity by the
         * copy-and-go button.
         */
        private const val PKG_WE_CHAT = "com.tencent.mm"
    }

    init {
        cardIconId = R.drawable.icon_ai_setting_festival
    }

    private val festivalLayout: ShapeRelativeLayout = itemView.findViewById(R.id.layout_festival_without_btn)
    private val blessLayout: ShapeRelativeLayout = itemView.findViewById(R.id.layout_bless)
    private val toastCard: RelativeLayout = itemView.findViewById(R.id.layout_festival_toast)
    private val toastCardTextView: TextView = toastCard.findViewById(R.id.tv_toast)
    private val festivalTitle: TextView = itemView.findViewById(R.id.tv_festival_title)
    private val festivalDetail: TextView = itemView.findViewById(R.id.tv_festival_detail)
    private val festivalIcon: ImageView = itemView.findViewById(R.id.iv_festival_icon)

    private val blessTitle: TextView = itemView.findViewById(R.id.tv_bless_title)
    internal val blessDetail: TextView = itemView.findViewById(R.id.tv_bless_detail)
    private val blessToggle: TextView = itemView.findViewById(R.id.tv_bless_toggle)

    private val copyBtn: TextView = itemView.findViewById(R.id.tv_button1)
    private val copyAndGoWeChatBtn: TextView = itemView.findViewById(R.id.tv_button2)

    override fun showViewHolderCard(context: Context, msg: AISuggestionMsg<out Payload>, position: Int, isShowDivider: Boolean) {
        // Only the exact msgType "ANNIVERSARY_REMINDER" gets the anniversary title; any other
        // value, null included, gets the festival title.
        cardTitleId = if (msg.msgType == "ANNIVERSARY_REMINDER") {
            R.string.txt_ai_suggestion_setting_main_title_anniversary
        } else {
            R.string.txt_ai_suggestion_setting_festival_title
        }

        super.showViewHolderCard(context, msg, position, isShowDivider)
        setIsRecyclable(false)
        // An empty or absent payload returns before any card section is filled, so those views
        // keep whatever they already held.
        if (ObjectUtils.isEmpty(msg.payload)) {
            return
        }
        // Unchecked cast: a non-list payload fails here, while elements of the wrong type only
        // fail when the loop reads them.
        val list = msg.payload as List<FestivalPayload>
        // Every payload writes into the same views, so with several payloads the last one carrying
        // a given section decides what that section shows.
        for (payload in list) {
            val toast = payload.toast
            // The toast strip is only ever made visible here, never hidden, so a payload without
            // toast text leaves it as it was.
            if (toast != null && !TextUtils.isEmpty(toast.text)) {
                toastCard.visibility = View.VISIBLE
                toastCardTextView.text = toast.text
            }
            val festivalCard = payload.festivalCard
            if (festivalCard != null) {
                festivalTitle.text = festivalCard.title
                festivalTitle.setTextColor(StringUtilsKt.parseRGBA(festivalCard.titleColor))

                festivalDetail.text = festivalCard.subTitle
                festivalDetail.setTextColor(StringUtilsKt.parseRGBA(festivalCard.subTitleColor))
                // The icon is loaded at a fixed size, converted from dp to pixels for the current
                // screen density.
                ImageManager.with(context).load(festivalCard.icon)
                    .override(SizeUtils.dp2px(100.7f), SizeUtils.dp2px(83.3f))
                    .into(festivalIcon)
                festivalLayout.setBgColor(StringUtilsKt.parseRGBA(festivalCard.bgColor))
            }
            val blessCard = payload.blessCard
            if (blessCard != null) {
                blessLayout.setBgColor(StringUtilsKt.parseRGBA(blessCard.bgColor))
                // Shared with the toggle listener, which advances it on every click
                val index = Ref.IntRef()
                index.element = 0

                blessTitle.text = blessCard.title
                blessTitle.setTextColor(StringUtilsKt.parseRGBA(blessCard.titleColor))

                // The first word is shown initially, so blessWords needs at least one entry.
                blessDetail.text = blessCard.blessWords[index.element]
                blessDetail.setTextColor(StringUtilsKt.parseRGBA(blessCard.subTitleColor))

                // Size is captured once here; the listener wraps indexes with this value rather
                // than re-reading the list.
                var size = blessCard.blessWords.size
                blessToggle.setOnClickListener(
                    BlessWordClickListener(blessCard, index, size, this, context)
                )

                val btnTitleColor = StringUtilsKt.parseRGBA(blessCard.btnTitleColor)
                copyBtn.setTextColor(btnTitleColor)
                copyAndGoWeChatBtn.setTextColor(btnTitleColor)

                var btnBgColor = StringUtilsKt.parseRGBA(blessCard.btnBgColor)
                (copyBtn.background as? GradientDrawable)?.setColor(btnBgColor)
                (copyAndGoWeChatBtn.background as? GradientDrawable)?.setColor(btnBgColor)

                copyBtn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Reads blessDetail at click time, so it copies whichever bless word the
                        // toggle has brought up.
                        ClipboardUtils.copyText(context, blessDetail.text.toString())
                        ToastUtils.showShort(R.string.toast_copy_to_clip_board_succeed)
                    }
                })
                copyAndGoWeChatBtn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        ClipboardUtils.copyText(context, blessDetail.text.toString())
                        ToastUtils.showLong(R.string.toast_copy_to_clip_board_succeed)
                        // The text is copied either way; only the launch depends on the package
                        // being installed.
                        if (AppUtils.isAppInstalled(PKG_WE_CHAT)) {
                            AccountManager.startActivity(PKG_WE_CHAT)
                        } else {
                            ToastUtils.showShort(R.string.toast_copy_to_clip_board_succeed_without_install_we_chat)
                        }
                    }
                })
            }
        }
    }
}
