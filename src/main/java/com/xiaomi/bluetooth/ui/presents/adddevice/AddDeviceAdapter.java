/*
 * Binds one AddDeviceItem per card in a BaseQuickAdapter list: new and testing badges, icon, name,
 * an optional suffix, and card touch handling from ViewTouchHandler. convert delegates to the
 * protected bindItem, so a subclass can reuse or extend the binding.
 */
package com.xiaomi.bluetooth.ui.presents.adddevice;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.AddDeviceItem;
import com.xiaomi.bluetooth.sdk.touch.ViewTouchHandler;
import com.xiaomi.bluetooth.util.ImageLoader;

public class AddDeviceAdapter extends BaseQuickAdapter<AddDeviceItem, BaseViewHolder> {

    public AddDeviceAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddDeviceItem item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, AddDeviceItem item) {
        View imageNew = helper.getView(R.id.image_new_tag);
        ImageView imageDevice = helper.getView(R.id.image_device_icon);
        TextView deviceName = helper.getView(R.id.tv_device_name);

        // INVISIBLE rather than GONE keeps the tag's space, so cards with and without the tag lay
        // out the same.
        imageNew.setVisibility(item.isNew() ? View.VISIBLE : View.INVISIBLE);
        helper.setVisible(R.id.image_testing, item.isTesting());

        ImageLoader.loadUrl(item.getIconUrl(), imageDevice, item.getDefaultIcon());
        deviceName.setText(item.getName());

        TextView deviceSuffix = helper.getView(R.id.tv_device_suffix);
        // Both branches set visibility because holders are recycled. TextUtils.isEmpty treats null
        // and empty suffixes alike and hides the view for both.
        if (TextUtils.isEmpty(item.getSuffix())) {
            deviceSuffix.setVisibility(View.GONE);
        } else {
            deviceSuffix.setVisibility(View.VISIBLE);
            deviceSuffix.setText(item.getSuffix());
        }

        // Applied on every bind, so a recycled card gets the handling again for its new item.
        ViewTouchHandler.getInstance().handleCardViewTouch(helper.itemView);
    }

}
