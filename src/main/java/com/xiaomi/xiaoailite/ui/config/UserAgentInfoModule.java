/*
 * Debug drawer module that shows the voice assistant user agent and the app channel as two
 * key-value rows added to the common info layout.
 */
package com.xiaomi.xiaoailite.ui.config;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.application.channel.ChannelCenter;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;

import io.palaima.debugdrawer.base.DebugModuleAdapter;

/**
 * 用于显示设备信息
 */
public class UserAgentInfoModule extends DebugModuleAdapter {

    /**
     * Inflated without attaching, so the caller's addView is the only place where the row joins
     * the layout.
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
        //add common info row
        ViewGroup parent = (ViewGroup) inflater.
                inflate(R.layout.debug_module_commoninfo, container, false);
        parent.addView(createRow(inflater, parent,"user-agent", CommonUtils.getVoiceAssistUserAgent()));
        // Concatenating with an empty string turns the channel value of any type into text, and a
        // null becomes the text null.
        parent.addView(createRow(inflater, parent,"Channel", ""+ChannelCenter.getChannel()));
        return parent;
    }

}
