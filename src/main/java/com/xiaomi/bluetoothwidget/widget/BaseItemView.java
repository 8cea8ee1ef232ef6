/*
 * Reusable list row that inflates a title, summary, right-hand text and right-hand icon into
 * itself and fills them from XML attributes or setters. The right text and icon keep the
 * visibility the layout gives them until a non-empty value arrives, which makes them visible. The
 * setters ignore empty input, so they can set a part but never clear or hide it.
 */
package com.xiaomi.bluetoothwidget.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.xiaomi.bluetoothwidget.R;

public class BaseItemView extends ConstraintLayout {
    private TextView titleView;
    private TextView summaryView;
    private TextView rightTextView;
    private ImageView rightIconView;
    protected LinearLayout baseLayout;

    /**
     * Without an AttributeSet nothing is read, so content comes only from the setters.
     */
    public BaseItemView(Context context) {
        super(context);
        initView(context);
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAttributes(context, attrs);
    }

    public BaseItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        initAttributes(context, attrs);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout directly, so the lookups below find
        // views inside this item.
        LayoutInflater.from(context).inflate(R.layout.view_base_item, this);
        titleView = (TextView) findViewById(R.id.title);
        summaryView = (TextView) findViewById(R.id.summary);
        rightTextView = (TextView) findViewById(R.id.text_right_base);
        rightIconView = (ImageView) findViewById(R.id.iv_right_base);
        baseLayout = (LinearLayout) findViewById(R.id.base_layout);
    }

    private void initAttributes(Context context, AttributeSet set) {
        TypedArray typedArray = context.obtainStyledAttributes(set, R.styleable.BaseItemView);
        String title = typedArray.getString(R.styleable.BaseItemView_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        String summary = typedArray.getString(R.styleable.BaseItemView_summary);
        if (!TextUtils.isEmpty(summary)) {
            summaryView.setText(summary);
        }

        String rightText = typedArray.getString(R.styleable.BaseItemView_right_value);
        if (!TextUtils.isEmpty(rightText)) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(rightText);
        }
        // getResourceId returns -1 when right_icon is absent, which leaves the icon untouched.
        int leftIv = typedArray.getResourceId(R.styleable.BaseItemView_right_icon, -1);
        if (leftIv != -1) {
            rightIconView.setVisibility(View.VISIBLE);
            rightIconView.setImageResource(leftIv);
        }
        // recycle releases the TypedArray, so it must not be read after this.
        typedArray.recycle();
    }

    /**
     * -1 has the same meaning as in initAttributes: it is ignored, and any other id shows the
     * icon.
     */
    public void setRightIv(int leftIv) {
        if (leftIv != -1) {
            rightIconView.setVisibility(View.VISIBLE);
            rightIconView.setImageResource(leftIv);
        }
    }

    public void setRightText(String rightText) {
        if (!TextUtils.isEmpty(rightText)) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(rightText);
        }
    }


    /**
     * A null or empty summary is ignored, so the previous text stays.
     */
    public void setSummary(String summary) {
        if (!TextUtils.isEmpty(summary)) {
            summaryView.setText(summary);
        }
    }

    public void setTilte(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }
}
