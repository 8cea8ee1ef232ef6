/*
 * Binds each MiotDevice to a list row showing its icon, name, online state and up to three
 * tappable instruction queries. bindDevice fills the row and hands each query slot to
 * bindQueryItem. A row tap opens the device detail web page from buildDetailUrl, while a query tap
 * sends that query to NlpManager; both report the row position captured at bind time.
 */
package com.xiaomi.bluetooth.ui.presents.devicemanager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.MiotDevice;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.config.ConfigHelper;
import com.xiaomi.bluetooth.nlp.NlpManager;
import com.xiaomi.bluetooth.account.session.AccountManager;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.util.ImageLoader;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.widgets.web.H5Utils;

import java.util.List;

public final class MiotDeviceListAdapter extends BaseQuickAdapter<MiotDevice, BaseViewHolder> {

  public MiotDeviceListAdapter() {
    super(R.layout.item_device_manager_miot);
  }

  /**
   * Returns a fixed detail page address with the device id appended as is as the deviceId value;
   * only the host differs between preview, preview4test and production.
   */
  private static String buildDetailUrl(String deviceId) {
    if (ConfigHelper.canUseConfig()) {
      AccountManager previewConfig = AccountManager.getInstance();
      // The preview flag is checked before the preview4test flag, so it wins when both are on.
      // Preview hosts are only used when ConfigHelper.canUseConfig() holds; otherwise the
      // production page is always returned.
      if (previewConfig.isPreviewOn()) {
        return "https://preview.assistant.example/h5/assistant-lite/#/smartDetail?from=clientDeviceCard&deviceId="
            + deviceId;
      } else if (previewConfig.isPreview4TestOn()) {
        return "https://preview4test.assistant.example/h5/assistant-lite/#/smartDetail?from=clientDeviceCard&deviceId="
            + deviceId;
      }
    }
    return "https://assistant.example/h5/assistant-lite/#/smartDetail?from=clientDeviceCard&deviceId="
        + deviceId;
  }

  /**
   * convert is the adapter's per-row bind hook, and all row work lives in bindDevice.
   */
  @Override protected void convert(BaseViewHolder holder, MiotDevice device) {
    bindDevice(holder, device);
  }

  protected void bindDevice(BaseViewHolder holder, final MiotDevice device) {
    String pic = device.iconUrl;
    // An empty icon clears the image rather than leaving it alone, so a recycled row does not keep
    // the previous device's icon.
    if (TextUtils.isEmpty(pic)) {
      holder.setImageDrawable(R.id.iv_icon, null);
    } else {
      ImageLoader.loadUrl(pic, (ImageView) holder.getView(R.id.iv_icon));
    }

    String name = device.name;
    holder.setText(R.id.tv_title, name);
    // The layout position is read once here and captured by the click listeners, so clicks report
    // where the row was when it was bound.
    final int position = holder.getLayoutPosition();

    if (device.online) {
      holder.setImageResource(R.id.iv_state, R.mipmap.ic_bluetooth_connected);
      holder.setText(R.id.tv_subtitle, R.string.online);
      // Slots 0 to 2 take the first three instructions. bindQueryItem hides any slot whose query
      // is empty, so a device with one instruction shows one line.
      final List<String> queries = device.instructions;
      String query = ListUtils.get(queries, 0);
      TextView queryView = (TextView) holder.getView(R.id.tv_query0);
      ImageView arrowView = (ImageView) holder.getView(R.id.iv_arrow0);
      bindQueryItem(queryView, query, arrowView, position, 0, name);

      query = ListUtils.get(queries, 1);
      queryView = (TextView) holder.getView(R.id.tv_query1);
      arrowView = (ImageView) holder.getView(R.id.iv_arrow1);
      bindQueryItem(queryView, query, arrowView, position, 1, name);

      query = ListUtils.get(queries, 2);
      queryView = (TextView) holder.getView(R.id.tv_query2);
      arrowView = (ImageView) holder.getView(R.id.iv_arrow2);
      bindQueryItem(queryView, query, arrowView, position, 2, name);
    } else {
      // Offline rows hide all three query lines and arrows explicitly, because a recycled holder
      // may still show them from an online device.
      holder.setImageResource(R.id.iv_state, R.mipmap.ic_bluetooth_not_connect);
      holder.setText(R.id.tv_subtitle, R.string.offline);
      holder.getView(R.id.tv_query0).setVisibility(View.GONE);
      holder.getView(R.id.tv_query1).setVisibility(View.GONE);
      holder.getView(R.id.tv_query2).setVisibility(View.GONE);
      holder.getView(R.id.iv_arrow0).setVisibility(View.GONE);
      holder.getView(R.id.iv_arrow1).setVisibility(View.GONE);
      holder.getView(R.id.iv_arrow2).setVisibility(View.GONE);
    }

    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Activity activity = ActivityUtils.getActivityByContext(view.getContext());
        // The page opens only when the row's context resolves to a live Activity; otherwise the
        // tap does nothing and is not reported.
        if (ActivityUtils.isActivityAlive(activity)) {
          String detailUrl = buildDetailUrl(device.did);
          H5Utils.startWebActivity(activity, detailUrl);
          ReportV3.reportDeviceManagerMiotCardClick(position);
        }
      }
    });
  }

  /**
   * Shows or hides one query line and its arrow together. A visible query is wrapped in double
   * quotes, and tapping it runs the query through NlpManager and reports the position, the slot
   * index and name_query; for example, name "Lamp" with query "turn on" reports "Lamp_turn on".
   */
  private void bindQueryItem(TextView queryView, final String query, ImageView arrowView,
      final int position, final int index, final String name) {
    if (TextUtils.isEmpty(query)) {
      queryView.setVisibility(View.GONE);
      arrowView.setVisibility(View.GONE);
    } else {
      queryView.setVisibility(View.VISIBLE);
      arrowView.setVisibility(View.VISIBLE);

      queryView.setText("\"");
      queryView.append(query);
      queryView.append("\"");
      queryView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          NlpManager.getInstance().nlpQuery(query);

          StringBuilder builder = new StringBuilder(name);
          builder.append('_');
          builder.append(query);
          ReportV3.reportDeviceManagerMiotCardClick(position, index, builder.toString());
        }
      });
    }
  }
}
