/*
 * Shows a list card in which each row has an icon, a main title and a subtitle, taken from a
 * TemplateListsInfo. onFinishInflate sets up the RecyclerView once with a layout manager, nested
 * scrolling turned off and a horizontal divider. Each updateUI call then installs a new adapter
 * built from the current items and passes the skill name and icon URL to the base class. Titles
 * are rendered from HTML and hidden when empty, and rows without an icon URL show no image.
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
import com.xiaomi.xiaoailite.ai.template.list.TemplateListsInfo;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.image.ImageManager;
import com.xiaomi.xiaoailite.image.ScaleType;
import com.xiaomi.xiaoailite.ui.widget.LinearLayoutManagerWrapper;
import com.xiaomi.xiaoailite.widgets.DividerItemForRecyclerView;

import java.util.List;

public class LeftImageListsCardLayout extends BaseCardLayout<TemplateListsInfo> {

    private RecyclerView recyclerView;

    public LeftImageListsCardLayout(Context context) {
        super(context);
    }

    public LeftImageListsCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftImageListsCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Configures only the list. It must run before updateUI, because setListsItem uses
     * recyclerView directly, and onFinishInflate makes sure it does.
     */
    private void setupClickListener() {
        final Context context = VAApplication.getContext();
        recyclerView = findViewById(R.id.left_list_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(context));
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
     * Null data leaves the card as it was last drawn; otherwise the list and the skill header are
     * bound again.
     */
    @Override
    public void updateUI() {
        TemplateListsInfo listsInfo = data;
        if (listsInfo == null) {
            return;
        }
        setListsItem(listsInfo);
        bindSkillUrlContent(listsInfo.getSkillName(), listsInfo.getSkillIconUrl());
    }

    private void setListsItem(TemplateListsInfo listsInfo) {
        final Context context = VAApplication.getContext();
        // A fresh adapter on every update replaces any earlier one, so no item state carries over
        // between updates.
        ListsAdapter listsAdapter = new ListsAdapter(context, listsInfo.getListsItem());
        recyclerView.setAdapter(listsAdapter);
    }

    /**
     * Keeps the item list by reference, exactly as it was passed in.
     */
    private static class ListsAdapter extends RecyclerView.Adapter<ListsAdapter.ListsItemViewHolder> {

        private List<TemplateListsInfo.ListsItemInfo> items;
        private Context context;

        public ListsAdapter(Context context, List<TemplateListsInfo.ListsItemInfo> items) {
            this.context = context;
            this.items = items;
        }

        @NonNull
        @Override
        public ListsItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(context).inflate(R.layout.left_image_lists_card_item, parent, false);
            return new ListsItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ListsItemViewHolder holder, int position) {
            // A null list or a null entry leaves the recycled holder showing whatever it bound
            // last.
            if (items == null) {
                return;
            }
            TemplateListsInfo.ListsItemInfo lists = items.get(position);
            if (lists == null) {
                return;
            }

            // Each title view is shown or hidden on every bind because holders are reused. An
            // empty or null title hides it, and HTML in a title is converted by
            // CommonUtils.fromHtml.
            if (TextUtils.isEmpty(lists.getMainTitle())) {
                holder.mainTitle.setVisibility(View.GONE);
            } else {
                holder.mainTitle.setVisibility(View.VISIBLE);
                holder.mainTitle.setText(CommonUtils.fromHtml(lists.getMainTitle()));
            }
            if (TextUtils.isEmpty(lists.getSubTitle())) {
                holder.subTitle.setVisibility(View.GONE);
            } else {
                holder.subTitle.setVisibility(View.VISIBLE);
                holder.subTitle.setText(CommonUtils.fromHtml(lists.getSubTitle()));
            }

            // Clearing the drawable when there is no URL stops a recycled row from keeping a
            // previous item's icon; the icon view itself stays visible.
            if (!TextUtils.isEmpty(lists.getIconUrl())) {
                ImageManager.with(context).load(lists.getIconUrl()).scaleType(ScaleType.FIT_CENTER).into(holder.icon);
            } else {
                holder.icon.setImageDrawable(null);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class ListsItemViewHolder extends RecyclerView.ViewHolder {

            private ImageView icon;
            private TextView mainTitle;
            private TextView subTitle;

            public ListsItemViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_icon);
                mainTitle = itemView.findViewById(R.id.tv_main_title);
                // The subtitle id comes from the data module's R class, not this module's.
                subTitle = itemView.findViewById(com.xiaomi.xiaoailite.data.R.id.tv_subtitle);
            }
        }
    }
}
