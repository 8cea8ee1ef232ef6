/*
 * Shows a time card built from a single string, which is wrapped in a TimeEntity and returned by
 * getData. Unlike the other cards, it takes no display data and does not override setShareParams.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.template.TimeEntity;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;

public class TimeCard extends BaseCard {
    private TimeEntity timeEntity;

    public TimeCard(String timeEntity) {
        // The string goes straight to the TimeEntity constructor; the base card gets no display.
        this.timeEntity = new TimeEntity(timeEntity);
    }

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View itemView, ViewGroup parent) {
        // The inflated view is not kept; the holder is built on itemView.
        inflater.inflate(R.layout.card_time, parent);
        return new TimeViewHolder(itemView);
    }

    @Override
    public int getType() {
        return TYPE_TIME_CARD;
    }

    @Override
    public BaseEntity getData() {
        return timeEntity;
    }

    private static class TimeViewHolder extends BaseViewHolder {
        public TimeViewHolder(View itemView) {
            super(itemView);
            this.layout = itemView.findViewById(R.id.card_time);
        }
    }
}
