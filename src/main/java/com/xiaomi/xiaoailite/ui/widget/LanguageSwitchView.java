/*
 * Compound view holding a source and a destination language label, both inflated from a layout.
 * All constructors chain to the three-argument one, which inflates the layout, sets the background
 * and looks up both text views. The two setters then write a name into each label.
 */
package com.xiaomi.xiaoailite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.xiaomi.xiaoailite.R;

/**
 * 翻译语种选择控件
 */
public class LanguageSwitchView extends ConstraintLayout {

    private TextView sourceLanguageView;
    private TextView destLanguageView;

    public LanguageSwitchView(Context context) {
        this(context, null);
    }

    public LanguageSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LanguageSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The setters depend on this having run, since both text views are assigned only here. Passing
     * true as the last argument attaches the inflated children directly to this layout.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.language_switch_view, this, true);
        setBackgroundResource(R.drawable.bg_scan_language_switch);
        sourceLanguageView = findViewById(R.id.tv_source_language);
        destLanguageView = findViewById(R.id.tv_dest_language);
    }

    public void setDestLanguage(String destLanguage) {
        destLanguageView.setText(destLanguage);
    }

    public void setSourceLanguage(String sourceLanguage) {
        sourceLanguageView.setText(sourceLanguage);
    }
}
