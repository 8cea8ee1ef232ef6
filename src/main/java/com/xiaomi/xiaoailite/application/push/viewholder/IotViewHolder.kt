/*
 * Binds an IoT suggestion message to a card view. After the base class draws the shared card
 * parts, it shows an optional banner from the first payload's card title. It then fills in the
 * first device's icon, name and description. A tap on the card can open the card button's intent
 * in the named package, and a tap on the device button can open the device with its control data;
 * both log a click for the message.
 */
package com.xiaomi.xiaoailite.application.push.viewholder

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ObjectUtils
import com.xiaomi.ai.api.TrackLogV3
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.application.push.data.UnreadMessageUpdater
import com.xiaomi.xiaoailite.application.push.account.AccountManager
import com.xiaomi.xiaoailite.application.push.model.AISuggestionMsg
import com.xiaomi.xiaoailite.application.push.model.IotPayload
import com.xiaomi.xiaoailite.application.push.model.Payload
import com.xiaomi.xiaoailite.image.ImageManager
import com.xiaomi.xiaoaiupdate.log.AppLogger

/**
 * 物联网卡片ViewHolder
 *
 */
class IotViewHolder (itemView: View) : AISuggestionViewHolder(itemView){
    /**
     * Kotlin runs initializers in declaration order, so this runs before the view lookups below
     * and only sets the shared icon and title through the base class.
     */
    init {
        setCardIconId(R.drawable.icon_ai_setting_iot)
        setCardTitleId(R.string.txt_ai_suggestion_setting_course_iot)
    }

    private val toastCard: RelativeLayout = itemView.findViewById(R.id.layout_iot_toast)
    private val toastCardTextView: TextView = itemView.findViewById(R.id.tv_toast)
    private val deviceIcon: ImageView = itemView.findViewById(R.id.iv_device_icon)
    private val iotTitle : TextView = itemView.findViewById(R.id.tv_iot_title)
    private val iotDetail : TextView = itemView.findViewById(R.id.tv_iot_detail)
    private val button: TextView = itemView.findViewById(com.xiaomi.xiaoailite.data.R.id.tv_button)

    override fun showViewHolderCard(
        context: Context,
        msg: AISuggestionMsg<out Payload?>,
        position: Int,
        isShowDivider: Boolean
    ) {
        super.showViewHolderCard(context, msg, position, isShowDivider)
        val payload = msg.payload
        // A null or empty payload list binds only the base-class parts, and the IoT views keep
        // whatever an earlier bind put in them.
        if (ObjectUtils.isEmpty(payload)){
            return
        }
        // Only the first payload is read, and it must be an IotPayload or this cast throws
        // ClassCastException.
        val iotCard = (payload!![0] as IotPayload).iotCard
        //toast card
        if (!TextUtils.isEmpty(iotCard.title)) {
            toastCard.setVisibility(View.VISIBLE)
            toastCardTextView.setText(iotCard.title)
        } else {
            toastCard.setVisibility(View.GONE)
        }

        //tailer card
        val devices = iotCard.devices
        // The banner is already set by this point, so a card with no devices still shows it but
        // keeps stale device views and listeners.
        if (ObjectUtils.isEmpty(devices)){
            return
        }
        val device = devices[0]
        ImageManager.with(context)
            .load(device.deviceIcon)
            .into(deviceIcon)
        iotTitle.setText(device.deviceName)
        iotDetail.setText(device.description)
        //value为米家URL
        val cardButton = iotCard.cardButton
        // Only the "INTENT" type sets a card-wide listener; any other type leaves a listener from
        // an earlier bind in place.
        if (cardButton.type == "INTENT") {
            itemView.setOnClickListener(View.OnClickListener {
                val intent = cardButton.value
                AppLogger.d(TAG, "cardButton onClick")
                // An empty intent value makes the tap do nothing but log.
                if (!TextUtils.isEmpty(intent)) {
                    AccountManager.goToMiJia(cardButton.params.pkgName, intent)
                    AccountManager.reportAISuggestionCardClick(msg.msgId, suggestionType = TrackLogV3.LiteExtendJsonSuggestionType.ENV)
                }
            })
        }
        val openButton = device.openButton
        val params = openButton.params
        button.text = openButton.text
        // The type is checked at click time, so a non-"URL" button still shows its text but does
        // nothing when tapped.
        button.setOnClickListener(View.OnClickListener {
            if ("URL" == openButton.type) {
                UnreadMessageUpdater.openDevices(openButton.value, params.control_data)
                AccountManager.reportAISuggestionCardClick(msg.msgId, openButton.text, TrackLogV3.LiteExtendJsonSuggestionType.ENV)
                AppLogger.d(TAG, "showIotCard controlData: " + params.control_data)
            }
        })

    }
    companion object{
        private const val TAG = "IotViewHolder"
    }
}
