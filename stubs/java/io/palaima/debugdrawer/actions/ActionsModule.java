// Stand-in for debugdrawer-actions 0.8's io.palaima.debugdrawer.actions.ActionsModule (not served by a registry): a titled debug
// drawer section that lists its actions' views and passes the drawer's lifecycle to them.
package io.palaima.debugdrawer.actions;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.palaima.debugdrawer.base.DebugModule;

public class ActionsModule implements DebugModule {
    private final String title;
    private final List<Action> actions = new ArrayList<>();

    public ActionsModule(Action... actions) {
        this("Actions", actions);
    }

    public ActionsModule(String title, Action... actions) {
        this.title = title;
        this.actions.addAll(Arrays.asList(actions));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(parent.getContext());
        titleView.setText(title);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        layout.addView(titleView);
        for (Action action : actions) {
            layout.addView(action.getView(inflater, layout));
        }
        return layout;
    }

    @Override
    public void onOpened() {
        for (Action action : actions) action.onOpened();
    }

    @Override
    public void onClosed() {
        for (Action action : actions) action.onClosed();
    }

    @Override
    public void onResume() {
        for (Action action : actions) action.onResume();
    }

    @Override
    public void onPause() {
        for (Action action : actions) action.onPause();
    }

    @Override
    public void onStart() {
        for (Action action : actions) action.onStart();
    }

    @Override
    public void onStop() {
        for (Action action : actions) action.onStop();
    }
}
