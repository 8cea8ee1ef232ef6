/*
 * Shows a list card whose rows have a title, text, a tail line and a rounded icon, optionally
 * followed by one "more" row. updateUI builds a new ListsAdapter from the data on each call,
 * passing whether the card comes from history. Tapping a list row launches that row's
 * LaunchAppInfo with the history flag set, and tapping the more row launches the more item's
 * LaunchAppInfo.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.operations.bean.LaunchAppInfo;
import com.xiaomi.xiaoailite.ai.template.list.TemplateListsInfo;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.image.ImageManager;
import com.xiaomi.xiaoailite.image.ScaleType;
import com.xiaomi.xiaoailite.image.target.ImageViewTarget;
import com.xiaomi.xiaoailite.ui.widget.LinearLayoutManagerWrapper;

import java.util.List;

public class RightImageListsCardLayout extends BaseCardLayout<TemplateListsInfo> {

    private RecyclerView recyclerView;

    public RightImageListsCardLayout(Context context) {
        super(context);
    }

    public RightImageListsCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RightImageListsCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only configures the list view; it runs from onFinishInflate so recyclerView exists before
     * updateUI sets an adapter.
     */
    private void setupClickListener() {
        recyclerView = findViewById(R.id.right_list_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(VAApplication.getContext()));
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void setListsItem(TemplateListsInfo info) {
        // A null card counts as not from history.
        final boolean fromHistory = card != null && card.isHistoryCard();
        ListsAdapter adapter = new ListsAdapter(info.getListsItem(), info.getMoreItem(), fromHistory);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getCardBackgroundResId(int cardSkin) {
        // Skin 1 selects the large background; any other value selects the small one.
        if (cardSkin == 1) {
            return R.drawable.bg_large_right_image_list_card;
        } else {
            return R.drawable.bg_small_right_image_list_card;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupClickListener();
    }

    @Override
    public void updateUI() {
        // Nothing is bound, not even the skill header, when data is null.
        TemplateListsInfo info = data;
        if (info == null) {
            return;
        }

        setListsItem(info);

        bindSkillUrlContent(info.getSkillName(),info.getSkillIconUrl());
    }

    /**
     * Positions 0 to n-1 are list rows and position n is the more row when it counts. For example,
     * 3 items plus a valid more item give 4 rows, with position 3 of type TYPE_MORE.
     */
    private static class ListsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_ITEM = 0;
        private static final int TYPE_MORE = 1;
        private LayoutInflater inflater;
        private List<TemplateListsInfo.ListsItemInfo> listItems;
        private TemplateListsInfo.MoreItemInfo moreItem;
        private boolean fromHistory;

        public ListsAdapter(List<TemplateListsInfo.ListsItemInfo> listItems, TemplateListsInfo.MoreItemInfo moreItem, boolean fromHistory) {
            inflater = LayoutInflater.from(VAApplication.getContext());
            this.listItems = listItems;
            this.moreItem = moreItem;
            this.fromHistory = fromHistory;
        }

        /**
         * A null list counts as zero rows, so the card may show only the more row or nothing.
         */
        private int getListItemCount() {
            return listItems == null ? 0 : listItems.size();
        }

        /**
         * Any position at or past the list count is treated as the more row.
         */
        private boolean isMoreItemPosition(int position) {
            return position >= getListItemCount();
        }

        /**
         * The more row counts only when the item exists, has a non-empty main title and carries
         * launch info; otherwise it adds no row.
         */
        private int getMoreItemCount() {
            if (moreItem == null) {
                return 0;
            }

            if (TextUtils.isEmpty(moreItem.getMainTitle())) {
                return 0;
            }

            if (moreItem.getLaunchAppInfo() == null) {
                return 0;
            }

            return 1;
        }

        @Override
        public int getItemCount() {
            return getListItemCount() + getMoreItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (isMoreItemPosition(position)) {
                return TYPE_MORE;
            } else {
                return TYPE_ITEM;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The instanceof checks skip binding when a holder of the other type arrives at a
            // position.
            if (isMoreItemPosition(position)) {
                if (holder instanceof MoreItemHolder) {
                    bindMoreItem((MoreItemHolder) holder);
                }
            } else {
                if (holder instanceof ListItemHolder) {
                    bindListItem((ListItemHolder) holder, position);
                }
            }
        }

        /**
         * Launches without setting the history flag, unlike list rows, which set it before
         * launching.
         */
        private void bindMoreItem(MoreItemHolder holder) {
            final TemplateListsInfo.MoreItemInfo more = moreItem;
            if (more == null) {
                return;
            }

            holder.titleView.setText(CommonUtils.fromHtml(more.getMainTitle()));

            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LaunchAppInfo launchAppInfo = more.getLaunchAppInfo();
                    if (launchAppInfo != null) {
                        launchAppInfo.launch(false);
                    }
                }
            });
        }

        private void bindListItem(ListItemHolder holder, int position) {
            if (listItems == null) {
                return;
            }

            TemplateListsInfo.ListsItemInfo item = listItems.get(position);
            // A null entry returns early and leaves the holder as it was last bound.
            if (item == null) {
                return;
            }

            // Each optional field hides its view when empty and restores VISIBLE otherwise, which
            // reused holders need.
            if (TextUtils.isEmpty(item.getMainTitle())) {
                holder.mainTitleView.setVisibility(View.GONE);
            } else {
                holder.mainTitleView.setVisibility(View.VISIBLE);
                holder.mainTitleView.setText(CommonUtils.fromHtml(item.getMainTitle()));
            }

            if (TextUtils.isEmpty(item.getTail())) {
                holder.tailView.setVisibility(View.GONE);
            } else {
                holder.tailView.setVisibility(View.VISIBLE);
                holder.tailView.setText(CommonUtils.fromHtml(item.getTail()));
            }

            if (TextUtils.isEmpty(item.getIconUrl())) {
                holder.iconView.setVisibility(View.GONE);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                // Loads the icon as a center-cropped bitmap and, once it is ready, wraps it in a
                // RoundedBitmapDrawable using the card's corner-radius dimension.
                ImageManager.with(VAApplication.getContext())
                        .load(item.getIconUrl())
                        .asBitmap()
                        .scaleType(ScaleType.CENTER_CROP)
                        .into(new ImageViewTarget(holder.iconView) {
                            @Override
                            public void onResourceReady(Bitmap bitmap) {
                                Resources resources = holder.iconView.getResources();
                                RoundedBitmapDrawable drawable =
                                        RoundedBitmapDrawableFactory.create(resources, bitmap);
                                drawable.setCornerRadius(resources.getDimensionPixelSize(R.dimen.right_image_list_card_icon_corner_radius));
                                holder.iconView.setImageDrawable(drawable);
                            }
                        });
            }

            // The main text is set on every bind, whether empty or not, so it has no visibility
            // toggle.
            holder.textView.setText(CommonUtils.fromHtml(item.getText()));
            // The position is stored as a tag and read back on click, so the row looks its item up
            // in listItems at tap time.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object posTag = v.getTag();
                    if (posTag == null) {
                        return;
                    }
                    int pos = (int) posTag;
                    LaunchAppInfo launchAppInfo = listItems.get(pos).getLaunchAppInfo();
                    if (launchAppInfo != null) {
                        // The history flag is set on the launch info before launching.
                        launchAppInfo.setFromHistory(fromHistory);
                        launchAppInfo.launch(false);
                    }
                }
            });

            // Returning true consumes the long press, so it does nothing further.
            holder.itemView.setOnLongClickListener(v -> allowLongClick(v));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            // The view type from getItemViewType chooses the layout: the more layout for
            // TYPE_MORE, the item layout for everything else.
            if (type == TYPE_MORE) {
                View itemView = inflater.inflate(R.layout.right_image_lists_more_item, viewGroup, false);
                return new MoreItemHolder(itemView);
            } else {
                View itemView = inflater.inflate(R.layout.right_image_lists_card_item, viewGroup, false);
                return new ListItemHolder(itemView);
            }
        }

        private static class ListItemHolder extends RecyclerView.ViewHolder {
            private View itemView;
            private TextView mainTitleView;
            private TextView textView;
            private TextView tailView;
            private ImageView iconView;

            public ListItemHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                mainTitleView = itemView.findViewById(R.id.right_list_item_main_title);
                textView = itemView.findViewById(R.id.right_list_item_text);
                tailView = itemView.findViewById(R.id.right_list_item_tail);
                iconView = itemView.findViewById(R.id.right_list_item_icon);
            }
        }

        /**
         * The root of the more layout is cast directly to TextView, so that layout's root must be
         * a TextView.
         */
        private static class MoreItemHolder extends RecyclerView.ViewHolder {
            private TextView titleView;

            public MoreItemHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView;
            }
        }

        /**
         * Always returns true, whatever view is passed.
         */
        private static boolean allowLongClick(View view) {
            return true;
        }
    }
}
