/*
 * Title bar with a title text, a back button and a cancel button inflated from one layout. The
 * title comes from the OldToolBar_title XML attribute or setTitle, and taps on either button are
 * forwarded to a single TitleBarListener.
 */
package com.xiaomi.bluetooth.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.bluetooth.R;

public class OldToolBar extends FrameLayout {
    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView ivCancel;

    private TitleBarListener titleBarListener;

    /**
     * One handler serves both buttons, dispatching by view id; taps arriving before a listener is
     * set are dropped.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.back) {
                if (titleBarListener != null) {
                    titleBarListener.onBack();
                }
            } else if (v.getId() == R.id.cancel) {
                if (titleBarListener != null) {
                    titleBarListener.onCancel();
                }
            }
        }
    };

    /**
     * Chains to the three-argument constructor with null attributes and style 0, so initView
     * always runs.
     */
    public OldToolBar(Context context) {
        this(context, null);
    }

    public OldToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OldToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(attrs);
    }

    /**
     * Does not chain, so it calls initView itself.
     */
    public OldToolBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // attachToRoot makes the layout's views direct children of this FrameLayout, which
        // findViewById below relies on.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_toolbar, this);

        tvTitle = findViewById(R.id.title);
        ivBack = findViewById(R.id.back);
        ivCancel = findViewById(R.id.cancel);

        ivBack.setOnClickListener(clickListener);
        ivCancel.setOnClickListener(clickListener);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.OldToolBar);
        // A missing title attribute yields null here, leaving the title empty.
        tvTitle.setText(typedArray.getString(R.styleable.OldToolBar_title));
        // The array is returned to the shared pool and must not be read afterwards.
        typedArray.recycle();
    }

    public void hideBackButton() {
        // GONE also frees the button's space in the layout.
        ivBack.setVisibility(GONE);
    }

    public void hideCancelButton() {
        ivCancel.setVisibility(GONE);
    }

    public void setOnTitleBarClickListener(TitleBarListener titleBarListener) {
        this.titleBarListener = titleBarListener;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Callbacks for the back and cancel buttons; only one listener is kept, so setting another
     * replaces it.
     */
    public interface TitleBarListener {
        void onBack();

        void onCancel();
    }
}
