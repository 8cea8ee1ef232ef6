/*
 * Wraps a device list as a card, built either live from a template plus display settings or
 * restored from saved JSON. The live constructor picks a display mode from the number of device
 * items. The JSON constructor instead recovers share parameters from the parsed entity.
 * setShareParams writes the same parameters to the card and to its entity, so the data returned by
 * getData carries them too.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.ai.api.Template;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.request.widget.card.BaseCardLayout;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.ai.template.devicelist.DeviceListInfo;
import com.xiaomi.xiaoailite.share.bean.ShareParams;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * 设备列表卡片
 */
public class DeviceListCard extends BaseCard {
    private static final String logTag = "DeviceListCard";

    private DeviceListInfo deviceListInfo;

    public DeviceListCard(DeviceListInfo info, Template.DisplayCommon displayCommon) {
        super(displayCommon);
        this.deviceListInfo = info;
        // A null info is treated as zero items, so a display mode is still chosen; for example,
        // three items pass a size of 3.
        int listSize = (this.deviceListInfo == null) ? 0 : ListUtils.size(info.getItems());
        parseDisplayModeFromLocalList(listSize);
        // The full info is logged only while the debug test configuration is on.
        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(logTag, "info = " + info);
        }
    }

    public DeviceListCard(String json) {
        this.deviceListInfo = BaseEntity.toObject(json, DeviceListInfo.class);
        // The null checks here and in setShareParams cover the case where toObject returns no
        // entity.
        shareParams = (deviceListInfo != null) ? deviceListInfo.getShareParams() : null;
    }

    @Override
    public BaseEntity getData() {
        return this.deviceListInfo;
    }

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View itemView, ViewGroup parent) {
        // The two-argument inflate attaches the layout to parent, and its return value is ignored;
        // the holder is built on the itemView that was passed in.
        inflater.inflate(R.layout.card_device_list, parent);
        return new DeviceListViewHolder(itemView);
    }

    @Override
    public int getType() {
        return TYPE_DEVICE_LIST_CARD;
    }

    @Override
    public void setShareParams(ShareParams shareParams) {
        super.setShareParams(shareParams);
        if (this.deviceListInfo != null) {
            deviceListInfo.setShareParams(shareParams);
        }
    }

    private static class DeviceListViewHolder extends BaseViewHolder {
        public DeviceListViewHolder(View itemView) {
            super(itemView);
            layout = (BaseCardLayout) itemView.findViewById(R.id.card_device_list);
        }
    }
}
