// Stand-in for debugdrawer-actions 0.8's io.palaima.debugdrawer.actions.SwitchAction (not served by a registry): a named switch whose
// state is kept in SharedPreferences under its name and handed to its listener on each change.
package io.palaima.debugdrawer.actions;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

public class SwitchAction implements Action {
    private static final String PREFS = "debug_drawer_switch_action";

    public interface Listener {
        void onCheckedChanged(boolean value);
    }

    private final String name;
    private final Listener listener;
    private final boolean shouldEmitFirstValue;
    private Switch switchView;
    private Boolean pendingChecked;

    public SwitchAction(String name, Listener listener) {
        this(name, listener, false);
    }

    public SwitchAction(String name, Listener listener, boolean shouldEmitFirstValue) {
        this.name = name;
        this.listener = listener;
        this.shouldEmitFirstValue = shouldEmitFirstValue;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public View getView(LayoutInflater inflater, LinearLayout parent) {
        final Context context = parent.getContext();
        switchView = new Switch(context);
        switchView.setText(name);
        boolean checked = pendingChecked != null ? pendingChecked : prefs(context).getBoolean(name, false);
        switchView.setChecked(checked);
        switchView.setOnCheckedChangeListener((button, isChecked) -> {
            prefs(context).edit().putBoolean(name, isChecked).apply();
            if (listener != null) {
                listener.onCheckedChanged(isChecked);
            }
        });
        if (shouldEmitFirstValue && listener != null) {
            listener.onCheckedChanged(checked);
        }
        return switchView;
    }

    public boolean isChecked() {
        return switchView != null ? switchView.isChecked() : Boolean.TRUE.equals(pendingChecked);
    }

    public void setChecked(boolean checked) {
        pendingChecked = checked;
        if (switchView != null) {
            switchView.setChecked(checked);
        }
    }

    @Override
    public void onOpened() {
    }

    @Override
    public void onClosed() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
