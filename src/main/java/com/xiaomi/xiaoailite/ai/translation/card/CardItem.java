/*
 * Pairs a card with its index; both fields are public and mutable.
 */
package com.xiaomi.xiaoailite.ai.translation.card;

import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;

public final class CardItem {
    public int index;
    public BaseCard card;
}
