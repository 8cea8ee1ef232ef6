/*
 * A card layout bound to TTSEntity data, whose three constructors only forward to BaseCardLayout.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.content.Context;
import android.util.AttributeSet;

import com.xiaomi.xiaoailite.ai.template.TTSEntity;

public class TtsCardLayout extends BaseCardLayout<TTSEntity> {

    public TtsCardLayout(Context context) {
        super(context);
    }

    public TtsCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TtsCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This override changes no views, so binding a TTSEntity leaves the card as the base class set
     * it up.
     */
    @Override
    public void updateUI() {
    }
}
