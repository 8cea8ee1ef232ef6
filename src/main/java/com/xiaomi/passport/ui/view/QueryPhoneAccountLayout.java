/*
 * Shows a waiting screen while phone accounts are looked up, with a skip button that stays hidden
 * but keeps its space until a timeout passes. The delay is posted once in initView, and
 * onDetachedFromWindow removes it so it does not run for a detached view. A skip click is passed
 * to the listener if one is set.
 */
package com.xiaomi.passport.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.passport.ui.R;
import com.xiaomi.passport.ui.utils.CustomUtils;

public class QueryPhoneAccountLayout extends FrameLayout {
    private OnActionClickListener onActionClickListener;
    private Runnable delayUpdateRunnable;
    /**
     * Computed once when the class loads, so later changes to QUERY_PHONE_ACCOUNT_SECOND don't
     * affect it; a value of 5 gives 5000 ms.
     */
    private static long MAX_WAIT_TIMEOUT_MS = CustomUtils.QUERY_PHONE_ACCOUNT_SECOND * 1000L;
    public QueryPhoneAccountLayout(Context context) {
        super(context);
        initView(context);
    }

    public QueryPhoneAccountLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QueryPhoneAccountLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.passport_layout_query_phone_account, this);

        final View querySkip = findViewById(R.id.query_skip);
        querySkip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before a listener is set are dropped.
                if (onActionClickListener == null) {
                    return;
                }
                onActionClickListener.onSkipClicked(v);
            }
        });
        // INVISIBLE rather than GONE, so the layout doesn't shift when the button appears.
        querySkip.setVisibility(View.INVISIBLE);

        delayUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                querySkip.setVisibility(View.VISIBLE);
            }
        };
        postDelayed(delayUpdateRunnable, MAX_WAIT_TIMEOUT_MS);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(delayUpdateRunnable);
    }

    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
    }

    public interface OnActionClickListener {
        void onSkipClicked(View view);
    }

}
