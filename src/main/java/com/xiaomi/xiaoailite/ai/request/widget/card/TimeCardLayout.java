/*
 * Shows a single time string from the bound entity in one text view, which is found once after
 * inflation and filled on each updateUI call.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.template.TimeEntity;

public class TimeCardLayout extends BaseCardLayout<TimeEntity> {

    private TextView timeText;

    public TimeCardLayout(Context context) {
        super(context);
    }

    public TimeCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {
        timeText = (TextView) findViewById(R.id.time_text);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void updateUI() {
        // With no data, the previous text stays in place.
        if (data == null) {
            return;
        }
        timeText.setText(data.getText());
    }

    /**
     * Empty override, so calls to place this card change nothing here.
     */
    @Override
    public void setCardLocation(View child, int cardLocation) {
    }
}
