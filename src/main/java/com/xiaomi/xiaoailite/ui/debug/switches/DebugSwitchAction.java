/*
 * A debug drawer entry with a title, a switch and an optional clickable description. The switch
 * state lives in the in-memory cache under preferenceKey and defaults to false. getView creates
 * the views that onStart and setText use, so it must run first. onStart loads the cached value
 * into the switch without firing callbacks. A user toggle notifies the listener and then stores
 * the new state.
 */
package com.xiaomi.xiaoailite.ui.debug.switches;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheMemoryUtils;
import com.xiaomi.bluetooth.config.BluetoothConfig2;
import com.xiaomi.xiaoailite.R;

import io.palaima.debugdrawer.actions.Action;

/**
 * 调试面板中的开关项，开关状态按key保存在内存缓存中
 */
public class DebugSwitchAction implements Action {
    private final String title;
    private final String description;
    private final String preferenceKey;
    private final SwitchListener listener;
    private TextView descriptionView;
    private Switch switchView;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                    // The listener runs before setValue, so getValue inside OnSwitchClick still
                    // returns the old state.
                    if (listener != null) {
                        listener.OnSwitchClick(checked);
                    }
                    setValue(checked);
                }
            };

    public DebugSwitchAction(String title, String preferenceKey, String description,
            SwitchListener listener
    ) {
        this.title = title;
        this.preferenceKey = preferenceKey;
        this.description = description;
        this.listener = listener;
    }

    public boolean getValue() {
        return CacheMemoryUtils.getInstance().get(preferenceKey, Boolean.FALSE);
    }

    public void setValue(boolean value) {
        CacheMemoryUtils.getInstance().put(preferenceKey, value);
    }

    @Override
    public void onStart() {
        boolean value = getValue();
        // Detaching first keeps the restore from calling the listener or writing the cache again.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(value);
        switchView.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onOpened() {

    }

    @Override
    public void onClosed() {

    }

    @Override
    public View getView(LayoutInflater layoutInflater, LinearLayout linearLayout) {
        View view = layoutInflater.inflate(R.layout.rl_debug_memory_switch, linearLayout, false);
        TextView textView = view.findViewById(R.id.action_switch_name);
        textView.setText(title);
        descriptionView = view.findViewById(R.id.tv_desp);
        // An empty or null description hides the line and sets no click handler, so OnTextClick
        // cannot fire.
        if (TextUtils.isEmpty(description)) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(description);
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.OnTextClick();
                    }
                }
            });
        }
        switchView = view.findViewById(R.id.action_switch_switch);
        switchView.setOnCheckedChangeListener(checkedChangeListener);
        return view;
    }

    public void setText(String text) {
        descriptionView.setText("OTA文件位置:" + text);
        // The path goes to the Bluetooth config only while the switch is on; otherwise it is only
        // displayed.
        if (switchView.isChecked()) {
            BluetoothConfig2.getInstance().setDeviceSdcardOTA(text);
        }
    }

    public interface SwitchListener {
        /**
         * 开关回调
         *
         * @param checked
         */
        void OnSwitchClick(boolean checked);

        /**
         * textview回调
         */
        void OnTextClick();
    }
}
