/*
 * Debug drawer module that lists library versions and a build time as text items in a
 * non-scrolling RecyclerView. onCreateView makes a fresh adapter and clears rowsAdded, and
 * onResume then adds the three fixed entries once per created view.
 */
package com.xiaomi.xiaoailite.ui.config;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ui.adapter.DebugBluetoothInfoAdapter;

import io.palaima.debugdrawer.base.DebugModuleAdapter;

/**
 * 用于显示各个库的版本
 */

public class LibsInfoModule extends DebugModuleAdapter {

    private RecyclerView recyclerView;
    private DebugBluetoothInfoAdapter adapter;
    /**
     * Prevents the entries from being added again on every resume of the same view.
     */
    private boolean rowsAdded;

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
        View view = inflater.inflate(R.layout.debug_module_libs, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Vertical scrolling is turned off, so the list does not handle vertical scroll gestures
        // itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DebugBluetoothInfoAdapter();
        rowsAdded = false;
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns early if onCreateView has not yet built the adapter, or if the entries were
        // already added.
        if (adapter == null || rowsAdded) {
            return;
        }
        // The versions and build time are fixed strings here, not read from the libraries at run
        // time.
        adapter.addData("com.xiaomi.bluetooth : " + "2.10.9.0");
        adapter.addData("编译版本时间 ：22110814");
        adapter.addData("com.xiaomi.aivsbluetoothsdk : " + "2.10.6.8");
        rowsAdded = true;
    }
}
