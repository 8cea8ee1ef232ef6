/*
 * UI helpers for ListView. One helper adds top and bottom divider views and sets up the list's
 * divider drawable; the other refreshes a list whose adapter has been wrapped because it has
 * header or footer views.
 */
package com.xiaomi.bluetooth.util;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.xiaomi.bluetooth.R;

/**
 * listView 工具类.
 */
public class ListViewUtils {

  /**
   * 更新静态拼接头部的listview.
   */
  public static void refreshHeaderListView(final Activity activity,
      final ListView listView) {
    // Posts the refresh to the UI thread, so it can be called from any thread; the null checks run
    // when the Runnable executes, not when it is posted.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (listView != null && listView.getAdapter() != null) {
          // The casts require getAdapter to return a HeaderViewListAdapter, which ListView
          // installs when it has header or footer views, and that adapter must wrap a BaseAdapter.
          listView.deferNotifyDataSetChanged();
          ((BaseAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter())
              .notifyDataSetChanged();
        }
      }
    });
  }

  /**
   * 设置头部和底部分割线.
   */
  public static void setListViewDivider(ListView infoList) {
    // The header and footer are inflated from the same layout and added as selectable
    // (isSelectable true) with no data object.
    infoList.addHeaderView(View.inflate(infoList.getContext(), R.layout.divider_headder_footer, null),
        null, true);
    infoList.addFooterView(View.inflate(infoList.getContext(), R.layout.divider_headder_footer, null),
        null, true);
    infoList.setDivider(infoList.getContext().getResources().
        getDrawable(R.drawable.divider_drawable));
    // Height is in pixels, so the line stays 1px on any screen density.
    infoList.setDividerHeight(1);
    // Turning off dividers next to the header and footer stops the list from drawing an extra line
    // beside the inflated divider views.
    infoList.setHeaderDividersEnabled(false);
    infoList.setFooterDividersEnabled(false);
  }

}
