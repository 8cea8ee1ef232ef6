/*
 * Wraps a list of phone numbers as a card. It can be created from a live PhoneNumberList, which
 * sets a display mode from the number of entries, or restored from saved JSON, which recovers the
 * share parameters. The live constructor passes no display settings to the base class.
 * setShareParams mirrors the parameters onto the list so they are kept with its data.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.request.widget.card.BaseCardLayout;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.model.PhoneNumberList;
import com.xiaomi.xiaoailite.share.bean.ShareParams;
import com.xiaomi.xiaoailite.utils.ListUtils;

/**
 * 电话号码列表卡片
 */
public class PhoneCallListCard extends BaseCard {
    private PhoneNumberList phoneList;

    public PhoneCallListCard(PhoneNumberList list) {
        this.phoneList = list;
        // A null list is taken as size 0; for example, two numbers give a size of 2 to the display
        // mode choice.
        int listSize = (this.phoneList == null) ? 0 : ListUtils.size(phoneList.getPhoneNumberList());
        parseDisplayModeFromLocalList(listSize);
    }

    public PhoneCallListCard(String json) {
        this.phoneList = BaseEntity.toObject(json, PhoneNumberList.class);
        // The share parameters are read back from the deserialized list and stay null if parsing
        // yields none.
        this.shareParams = (this.phoneList != null) ? phoneList.getShareParams() : null;
    }

    @Override
    public BaseEntity getData() {
        return this.phoneList;
    }

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View itemView, ViewGroup parent) {
        inflater.inflate(R.layout.card_phone_call_list, parent);
        return new PhoneCallListViewHolder(itemView);
    }

    @Override
    public int getType() {
        return TYPE_PHONE_CALL_LIST;
    }

    @Override
    public void setShareParams(ShareParams shareParams) {
        super.setShareParams(shareParams);
        // Skipped when there is no list, so only the card keeps the parameters.
        if (this.phoneList != null) {
            phoneList.setShareParams(shareParams);
        }
    }

    private static class PhoneCallListViewHolder extends BaseViewHolder {
        public PhoneCallListViewHolder(View itemView) {
            super(itemView);
            layout = (BaseCardLayout) itemView.findViewById(R.id.card_phone_call_list);
        }
    }

}
