/*
 * Debug drawer module that shows a titled block of protocol library versions as fixed key-value
 * rows appended under the title of the common info layout.
 */
package com.xiaomi.xiaoailite.ui.config;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.xiaoailite.R;

import io.palaima.debugdrawer.base.DebugModuleAdapter;

/**
 * 用于显示协议版本
 */

public class ProtocolInfoModule extends DebugModuleAdapter {

    /**
     * Uses parent only for layout parameters and leaves adding the row to the caller, so each row
     * joins the layout exactly once.
     */
    private LinearLayout createRow(LayoutInflater inflater, ViewGroup parent, CharSequence key, CharSequence value) {
        LinearLayout row = (LinearLayout) inflater.inflate(R.layout.debug_module_row, parent, false);
        TextView keyView = row.findViewById(R.id.key);
        keyView.setText(key);
        TextView valueView = row.findViewById(R.id.value);
        valueView.setText(value);
        return row;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // The cast requires the layout's root to be a ViewGroup, because rows are added straight
        // into it.
        ViewGroup parent = (ViewGroup) inflater.
                inflate(R.layout.debug_module_commoninfo, container, false);
        ((TextView)parent.findViewById(R.id.textView)).setText("3.0协议信息");
        parent.addView(createRow(inflater, parent,"aivs-android-lib:", "1.35.1"));
        parent.addView(createRow(inflater, parent,"ai-api-spec-java:", "0.0.331"));
        parent.addView(createRow(inflater, parent,"oauth-android:", "2.0.5"));

        return parent;
    }
}
