/*
 * RelativeLayout that inflates view_loading with an icon and a text label and lets callers replace
 * either one. When the view is built from XML, its initial text comes from the text attribute of
 * the LoadingView styleable. When it is built in code, the text stays as the layout defines it
 * until setText is called.
 */
package com.xiaomi.bluetooth.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.bluetooth.R;

public class LoadingView extends RelativeLayout {

    private ImageView iconView;
    private TextView textView;
    private Context context;

    public LoadingView(Context context) {
        super(context);

        initView(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        View.inflate(context, R.layout.view_loading, this);
        iconView = findViewById(R.id.iv_icon);
        textView = findViewById(R.id.tv_text);

        // attrs is null only through the one-argument constructor. The typed array is recycled
        // right after the read so the platform can reuse it.
        if (attrs != null) {
            TypedArray typedArray =
                    context.obtainStyledAttributes(attrs, R.styleable.LoadingView);

            textView.setText(typedArray.getString(R.styleable.LoadingView_text));
            typedArray.recycle();
        }
    }

    public void setIcon(int iconId) {
        iconView.setImageResource(iconId);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
