/*
 * Shows a card that lists devices in a RecyclerView. onFinishInflate finds the list and gives it a
 * layout manager and a divider once. Each updateUI call then builds a fresh adapter from the bound
 * DeviceListInfo and passes the skill icon description and URL to the base class. The adapter
 * binds each item in one of two modes: numbered rows show a 1-based index and a fixed row height
 * instead of an icon, and icon rows show an icon only when the item has an image URL. Titles are
 * rendered from HTML, and the room is shown as plain text.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.template.devicelist.DeviceListInfo;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.image.ImageManager;
import com.xiaomi.xiaoailite.image.ScaleType;
import com.xiaomi.xiaoailite.ui.widget.LinearLayoutManagerWrapper;
import com.xiaomi.xiaoailite.widgets.DividerItemForRecyclerView;

import java.util.List;

public class DeviceListCardLayout extends BaseCardLayout<DeviceListInfo> {

    private RecyclerView recyclerView;
    public DeviceListCardLayout(Context context) {
        super(context);
    }

    public DeviceListCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceListCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Configures only the list: its layout manager, nested scrolling and a horizontal divider
     * drawable. It must run before updateUI, because setListItem uses recyclerView with no null
     * check, and onFinishInflate makes sure it does.
     */
    private void setupClickListener() {
        final Context context = VAApplication.getContext();
        recyclerView = findViewById(R.id.rcv_lists);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(context));
        // With nested scrolling off, the list takes no part in nested scrolling with its parent,
        // so an enclosing scrolling container handles the drag.
        recyclerView.setNestedScrollingEnabled(false);

        DividerItemForRecyclerView divider = new DividerItemForRecyclerView(context, 1);
        divider.setDrawable(context.getResources().getDrawable(R.drawable.divider_horizontal));
        recyclerView.addItemDecoration(divider);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupClickListener();
    }

    /**
     * Null data leaves the card as it was last drawn. Otherwise the list gets a new adapter and
     * the base class binds the skill icon description and URL.
     */
    @Override
    public void updateUI() {
        DeviceListInfo deviceListInfo = data;
        if (deviceListInfo == null) {
            return;
        }
        setListItem(deviceListInfo);
        bindSkillUrlContent(deviceListInfo.getSkillIconDes(), deviceListInfo.getSkillIconUrl());
    }

    private void setListItem(DeviceListInfo deviceListInfo) {
        final Context context = VAApplication.getContext();
        // A new adapter is built on every update rather than refreshing the old one, so the list
        // always reflects the current items and showIndex flag.
        DeviceListAdapter deviceListAdapter = new DeviceListAdapter(context, deviceListInfo.getItems(), deviceListInfo.isShowIndex());
        recyclerView.setAdapter(deviceListAdapter);
    }

    /**
     * Holds the item list by reference and a showIndex flag fixed at construction; a null list
     * makes it report zero items.
     */
    private static class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceItemViewHolder> {
        private List<DeviceListInfo.DeviceItemInfo> items;
        private Context context;
        private boolean showIndex;

        public DeviceListAdapter(Context context, List<DeviceListInfo.DeviceItemInfo> items, boolean showIndex) {
            this.context = context;
            this.items = items;
            this.showIndex = showIndex;
        }

        /**
         * Inflates the row without attaching it to the parent, since RecyclerView attaches rows
         * itself.
         */
        @Override
        public DeviceItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(context).inflate(R.layout.devicelist_card_item, parent, false);
            DeviceItemViewHolder viewHolder = new DeviceItemViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull DeviceItemViewHolder holder, int position) {
            // A null list or a null entry returns before any view is touched, so a recycled holder
            // keeps the previous item's content.
            if (items == null) {
                return;
            }
            DeviceListInfo.DeviceItemInfo deviceItemInfo = items.get(position);
            if (deviceItemInfo == null) {
                return;
            }
            // Every branch sets visibility both ways because holders are reused. With showIndex
            // true, position 0 shows "1" and position 4 shows "5", and the icon is hidden.
            if (showIndex) {
                holder.index.setVisibility(View.VISIBLE);
                holder.index.setText(String.valueOf(position + 1));

                holder.icon.setVisibility(View.GONE);
                // Numbered rows take a fixed height from the template_devicelist_height dimension;
                // icon rows leave the height the holder already has.
                holder.itemView.getLayoutParams().height = context.getResources().getDimensionPixelOffset(R.dimen.template_devicelist_height);
            } else {
                holder.index.setVisibility(View.GONE);
                // In icon mode the image is loaded only when a URL exists; an empty or null URL
                // hides the icon instead of leaving a stale image.
                if (!TextUtils.isEmpty(deviceItemInfo.getImageUrl())) {
                    holder.icon.setVisibility(View.VISIBLE);
                    ImageManager.with(context).load(deviceItemInfo.getImageUrl()).scaleType(ScaleType.FIT_CENTER).into(holder.icon);
                } else {
                    holder.icon.setVisibility(View.GONE);
                }
            }
            // Titles may carry HTML, which is converted by CommonUtils.fromHtml; an empty or null
            // title hides its view.
            if (TextUtils.isEmpty(deviceItemInfo.getMainTitle())) {
                holder.mainTitle.setVisibility(View.GONE);
            } else {
                holder.mainTitle.setVisibility(View.VISIBLE);
                holder.mainTitle.setText(CommonUtils.fromHtml(deviceItemInfo.getMainTitle()));
            }
            if (TextUtils.isEmpty(deviceItemInfo.getSubTitle())) {
                holder.subTitle.setVisibility(View.GONE);
            } else {
                holder.subTitle.setVisibility(View.VISIBLE);
                holder.subTitle.setText(CommonUtils.fromHtml(deviceItemInfo.getSubTitle()));
            }
            // The room is set as plain text, not HTML, and is hidden when empty or null.
            if (!TextUtils.isEmpty(deviceItemInfo.getRoom())) {
                holder.room.setVisibility(VISIBLE);
                holder.room.setText(deviceItemInfo.getRoom());
            } else {
                holder.room.setVisibility(GONE);
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        private static class DeviceItemViewHolder extends RecyclerView.ViewHolder {

            private ImageView icon;
            private TextView mainTitle;
            private TextView subTitle;
            private TextView index;
            private TextView room;

            public DeviceItemViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_icon);
                mainTitle = itemView.findViewById(R.id.tv_main_title);
                // The subtitle id comes from the data module's R class, not this module's.
                subTitle = itemView.findViewById(com.xiaomi.xiaoailite.data.R.id.tv_subtitle);
                index = itemView.findViewById(R.id.tv_index);
                room = itemView.findViewById(R.id.tv_room);
            }
        }
    }
}
