/*
 * Shows the query text on a card with a fixed background. The text view is looked up once after
 * inflation, and updateUI fills it from the entity and, when there is text, makes it respond to
 * link taps.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.template.QueryEntity;
import com.xiaomi.xiaoailite.ui.widget.CustomActionTextView;

public class QueryCardLayout extends BaseCardLayout<QueryEntity> {
    private CustomActionTextView queryText;

    public QueryCardLayout(Context context) {
        super(context);
    }

    public QueryCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QueryCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getCardBackgroundResId(int cardSkin) {
        return R.drawable.bg_query_card;
    }

    /**
     * Only looks up the text view; because onFinishInflate calls it, queryText is in place before
     * updateUI runs.
     */
    private void setupClickListener() {
        queryText = findViewById(R.id.query_text);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupClickListener();
    }

    @Override
    public void updateUI() {
        QueryEntity entity = data;
        if (entity == null) {
            return;
        }
        queryText.setText(entity.getTxt());

        // LinkMovementMethod lets links in the text respond to taps; it is set only when there is
        // text.
        if (!TextUtils.isEmpty(entity.getTxt())) {
            queryText.setMovementMethodInternal(LinkMovementMethod.getInstance());
        }
    }
}
