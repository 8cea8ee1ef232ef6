/*
 * Binds festival and anniversary push messages into a card row. It picks the card title from the
 * message type, runs the parent card binding, then walks the payload list to fill an optional
 * toast banner and the festival card. The festival card gets its colours, text, up to four action
 * buttons and an icon, and the title block is placed differently depending on whether any buttons
 * exist. A button tap opens the target app when its package is installed and otherwise opens a web
 * page. The holder marks itself non-recyclable after binding.
 */
package com.xiaomi.xiaoailite.application.push.viewholder

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.graphics.drawable.GradientDrawable

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ObjectUtils
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.application.push.account.AccountManager
import com.xiaomi.xiaoailite.application.push.model.AISuggestionMsg
import com.xiaomi.xiaoailite.application.push.model.BuyButton
import com.xiaomi.xiaoailite.application.push.model.FestivalPayload
import com.xiaomi.xiaoailite.application.push.model.Payload
import com.xiaomi.xiaoailite.application.utils.CommonUtils
import com.xiaomi.xiaoailite.image.ImageManager
import com.xiaomi.xiaoailite.ui.widget.ShapeRelativeLayout
import com.xiaomi.xiaoailite.widgets.web.H5Utils
import unnamed.StringUtilsKt

class FestivalViewHolder(itemView: View) : AISuggestionViewHolder(itemView) {
    private val titleLayout: LinearLayout = itemView.findViewById(R.id.ll_title)
    private val festivalLayout: ShapeRelativeLayout = itemView.findViewById(R.id.layout_festival)
    private val toastCard: RelativeLayout = itemView.findViewById(R.id.layout_festival_toast)
    private val toastCardTextView: TextView = toastCard.findViewById(R.id.tv_toast)
    private val festivalTitle: TextView = itemView.findViewById(R.id.tv_festival_title)
    private val festivalDetail: TextView = itemView.findViewById(R.id.tv_festival_detail)
    private val festivalIcon: ImageView = itemView.findViewById(R.id.iv_festival_icon)
    /**
     * The four button slots are filled by position: slot i shows button i of the card.
     */
    private val festivalBtn1: TextView = itemView.findViewById(R.id.tv_button1)
    private val festivalBtn2: TextView = itemView.findViewById(R.id.tv_button2)
    private val festivalBtn3: TextView = itemView.findViewById(R.id.tv_button3)
    private val festivalBtn4: TextView = itemView.findViewById(R.id.tv_button4)

    /**
     * These are defaults set at construction; showViewHolderCard sets the title again on every
     * bind.
     */
    init {
        setCardIconId(R.drawable.icon_ai_setting_festival)
        setCardTitleId(R.string.txt_ai_suggestion_setting_festival_title)
    }

    override fun showViewHolderCard(
        context: Context,
        msg: AISuggestionMsg<out Payload>,
        position: Int,
        isShowDivider: Boolean
    ) {
        // The title is chosen before the parent binding runs. Every type other than an anniversary
        // reminder falls back to the festival title, so a holder never keeps the anniversary title
        // from an earlier bind.
        setCardTitleId(if (msg.msgType == "ANNIVERSARY_REMINDER") {
            R.string.txt_ai_suggestion_setting_main_title_anniversary
        } else {
            R.string.txt_ai_suggestion_setting_festival_title
        })
        super.showViewHolderCard(context, msg, position, isShowDivider)
        setIsRecyclable(false)

        msg.payload.run {
            // An empty payload leaves only the parent's card binding in place.
            if (ObjectUtils.isEmpty(this)) return

            // Unchecked cast: the payload of this message type is assumed to be a list of
            // FestivalPayload.
            val payloadList = this as List<FestivalPayload>

            // Every element writes into the same views, so with several payloads the last card's
            // text and colours are the ones shown.
            payloadList.forEach {
                it.toast?.let { toast ->
                    if (!TextUtils.isEmpty(toast.text)) {
                        toastCard.visibility = View.VISIBLE
                        toastCardTextView.text = toast.text
                    }
                }

                it.festivalCard?.let { card ->
                    festivalLayout.setBgColor(StringUtilsKt.parseRGBA(card.bgColor))

                    festivalTitle.text = card.title
                    // The together subtype uses a smaller title size than other festival cards.
                    festivalTitle.textSize = if (msg.msgSubType == SUB_FESTIVAL_TOGETHER) 16.7f else 19.3f
                    festivalTitle.setTextColor(StringUtilsKt.parseRGBA(card.titleColor))

                    festivalDetail.text = card.subTitle
                    festivalDetail.setTextColor(StringUtilsKt.parseRGBA(card.subTitleColor))

                    val buttonGroup = listOf(festivalBtn1, festivalBtn2, festivalBtn3, festivalBtn4)

                    val titleLayoutParams = titleLayout.layoutParams as? RelativeLayout.LayoutParams
                    val screenWidth = context.resources.displayMetrics.widthPixels

                    // The card must carry at most four buttons, because each index reads the fixed
                    // four-slot list.
                    if (!ObjectUtils.isEmpty(card.buttons)) {
                        val btnLen = card.buttons!!.size
                        repeat(btnLen) { idx ->
                            val btn = card.buttons[idx]
                            val btnTextView = buttonGroup[idx]
                            btnTextView.text = btn.text
                            (btnTextView.background as GradientDrawable).setColor(
                                StringUtilsKt.parseRGBA(
                                    card.btnBgColor
                                )
                            )
                            btnTextView.setTextColor(StringUtilsKt.parseRGBA(card.btnTitleColor))
                            btnTextView.visibility = View.VISIBLE
                            btnTextView.setOnClickListener {
                                startLaunchActivity(btn, context)
                            }
                        }
                        // With buttons, the title block is half the screen wide (a 1080 px screen
                        // gives 540 px). It gets dp-based margins and is no longer centred
                        // vertically, so it sits at the top above the buttons.
                        titleLayoutParams?.run {
                            width = (screenWidth * 0.5f).toInt()
                            topMargin = SizeUtils.dp2px(18.3f)
                            bottomMargin = SizeUtils.dp2px(16.7f)
                            removeRule(RelativeLayout.CENTER_VERTICAL)
                            titleLayout.layoutParams = this
                        }
                    } else {
                        // With no buttons, all four slots are hidden and the title block is
                        // centred vertically with zero margins.
                        buttonGroup.forEach { btnTextView ->
                            btnTextView.visibility = View.GONE
                        }
                        titleLayoutParams?.run {
                            topMargin = 0
                            bottomMargin = 0
                            width = (screenWidth * 0.5f).toInt()
                            addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                            titleLayout.layoutParams = this
                        }
                    }

                    // The icon is requested at a fixed size, converted from dp to pixels, whatever
                    // the source image's size.
                    ImageManager.with(context)
                        .load(card.icon)
                        .override(SizeUtils.dp2px(153.3f), SizeUtils.dp2px(126.7f))
                        .into(festivalIcon)
                }
            }
        }
    }

    /**
     * Opens the button's target app when its package is installed, otherwise the button's fallback
     * URL in the in-app web view.
     */
    private fun startLaunchActivity(buyBtn: BuyButton, context: Context) {
        val pkgName = buyBtn.params.pkgName
        if (CommonUtils.isAppInstalled(pkgName)) {
            AccountManager.startActivity(pkgName)
        } else {
            H5Utils.startWebActivity(context, buyBtn.params.url)
        }
    }

    companion object {
        /**
         * Message subtype that selects the smaller 16.7 title text size.
         */
        private const val SUB_FESTIVAL_TOGETHER = "SUB_FESTIVAL_TOGETHER"
    }
}
