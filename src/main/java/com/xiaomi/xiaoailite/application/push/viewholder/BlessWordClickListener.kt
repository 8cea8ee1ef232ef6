/*
 * Advances the holder's shown bless word one step per toggle click, wrapping past the end of the
 * list.
 */
package com.xiaomi.xiaoailite.application.push.viewholder

import android.content.Context
import android.view.View
import com.xiaomi.xiaoailite.application.push.model.BlessCard
import kotlin.jvm.internal.Ref

internal class BlessWordClickListener internal constructor(
        private val card: BlessCard,
        private val index: Ref.IntRef,
        private val size: Int,
        private val holder: BlessViewHolder,
        private val context: Context
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Pre-increment then modulo: with size 3 and index 0, successive clicks show words 1, 2,
        // then 0.
        holder.blessDetail.text = card.blessWords[++index.element % size]
    }

}
