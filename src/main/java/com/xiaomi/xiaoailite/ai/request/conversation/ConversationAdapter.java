/*
 * Adapts a newest-first list of conversation cards to a RecyclerView, with one extra padding
 * footer at adapter position 0, so card index i is shown at position i + 1. Cards are inserted at
 * the front. After each insert the list either scrolls the latest query card toward the top of the
 * view or scrolls back to position 0, depending on card type and dialog id. View types come from
 * the cards themselves, with 100 kept for the footer, whose height is applied on bind. The layout
 * manager is taken from the RecyclerView at construction and must be a LinearLayoutManager.
 */
package com.xiaomi.xiaoailite.ai.request.conversation;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.PlaceholderCard;
import com.xiaomi.xiaoailite.ai.template.QueryEntity;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;

public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ConversationAdapter";

    /**
     * Newest card first: addCard inserts at index 0 and setDatas replaces the whole list.
     */
    private final ArrayList<BaseCard> cards;
    private Context context;
    private int mode = -1;
    private RecyclerView recyclerView;
    /**
     * Applied to the footer only when it is next bound, since setFooterHeight does not notify the
     * adapter.
     */
    private int footerHeight = 0;
    private LinearLayoutManager layoutManager;

    public ConversationAdapter(Context context, RecyclerView recyclerView, int mode) {
        this.cards = new ArrayList<>();
        this.context = context;
        this.mode = mode;
        this.recyclerView = recyclerView;
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    /**
     * 从最近一次QueryCard开始向后查找（包括QueryCard）
     *
     * @param queryCardDialogId 最近一次QueryCard的dialogId
     */
    private int findScrollTopPosition(String queryCardDialogId) {
        Logger2.logDebug(TAG, "getScrollTopPosition");

        ArrayList<BaseCard> cardList = cards;
        int cardCount = cardList.size();
        int queryCardPos = -1;
        // The scan starts at the newest card and stops at the first query card, whether or not its
        // id matches. For example, cards [answer, query(id A), query(id B)] give queryCardPos 1
        // for id A and -1 for id B.
        for (int i = 0; i < cardCount; i++) {
            BaseCard card = cardList.get(i);
            // only the most recent query card is checked
            if (card.getType() == BaseCard.TYPE_QUERY) {
                if (StringUtils.equals(queryCardDialogId, card.getDialogId())) {
                    queryCardPos = i;
                }
                break;
            }
        }

        if (queryCardPos == -1) {
            return -1;
        }

        // the card preceding the query card, if there is one
        int result = queryCardPos + 1;
        if (result < cardCount) {
            return queryCardPos + 1;
        }

        return -1;
    }

    /**
     * 滚动到最新的卡片，已是第一个可见项时不使用动画
     */
    private void scrollToBottom() {
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        Logger2.logDebug(TAG, "scrollToBottomAppropriate: firstItemPosition = " + firstItemPosition);

        // Position 0 is the footer: if it is already the first visible item the jump is immediate,
        // otherwise the list animates down to it.
        if (firstItemPosition == 0) {
            recyclerView.scrollToPosition(0);
        } else {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    private boolean shouldScrollToTop(int type) {
        // Cards of types 2 and 18 always end with scrollToBottom instead of the top-scroll
        // attempt.
        return type != 2 && type != 18;
    }

    public void addCard(BaseCard card) {
        if (card == null) {
            return;
        }

        int type = card.getType();
        // 不需要保存的卡片，不存入会话界面
        if (!card.shouldSave()) {
            return;
        }
        // A type 2 card whose data is a QueryEntity with empty text is dropped, while type 2 cards
        // with other data pass through.
        if (type == 2) {
            BaseEntity data = card.getData();
            if (data instanceof QueryEntity) {
                QueryEntity entity = (QueryEntity) data;
                if (TextUtils.isEmpty(entity.getTxt())) {
                    Logger2.logDebug(TAG, "addCard: queryCard text is empty");
                    return;
                }
            }
        }

        Logger2.logDebug(TAG, "addCard: type = " + card.getType());
        cards.add(0, card);
        // Position 1, because the footer holds position 0 ahead of the new card at list index 0.
        notifyItemInserted(1);
        if (shouldScrollToTop(type)) {
            int position = findScrollTopPosition(card.getDialogId());
            Logger2.logDebug(TAG, "addCard: needScrollToTop position = " + position);
            // Scrolls to the matching query card when one is found, otherwise falls through to
            // scrollToBottom.
            if (position != -1) {
                scrollToPositionWithOffset(position);
                return;
            }
        }
        scrollToBottom();
    }

    @Override
    public int getItemCount() {
        // Never below 1: the footer is counted even when there are no cards.
        return cards.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // position 0 is the padding footer
        if (position == 0) {
            return 100;
        } else {
            BaseCard card = cards.get(position - 1);
            return card.getType();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer is recognised by holder view type rather than position, and its height is
        // rewritten from footerHeight on every bind.
        if (holder.getItemViewType() == 100) {
            View paddingView = holder.itemView;
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) paddingView.getLayoutParams();
            layoutParams.height = footerHeight;
            paddingView.setLayoutParams(layoutParams);
        } else {
            cards.get(position - 1).bindView(context, holder, mode);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 100) {
            View paddingView = LayoutInflater.from(context).inflate(R.layout.footer_view_for_padding, parent, false);
            return PlaceholderCard.createViewHolder(paddingView);
        } else {
            return BaseCard.createViewHolder(context, parent, viewType);
        }
    }

    public void scrollToPositionWithOffset(int position) {
        int height = layoutManager.getHeight();
        int paddingBottom = layoutManager.getPaddingBottom();
        // The offset is the usable height: height 1600 with bottom padding 100 gives 1500. Under
        // reverse layout LinearLayoutManager measures it from the bottom edge, so the item lands
        // near the top of the view.
        int offset = height - paddingBottom;
        Logger2.logDebug(TAG, "scrollToPositionWithOffset: position = " + position + ", offset = " + offset);

        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    public void setDatas(ArrayList<BaseCard> cards) {
        this.cards.clear();
        // A null or empty argument leaves the list empty; otherwise the cards are copied into the
        // adapter's own list.
        if (ListUtils.size(cards) > 0) {
            this.cards.addAll(cards);
        }
        notifyDataSetChanged();
    }

    public void setFooterHeight(int footerHeight) {
        this.footerHeight = footerHeight;
    }
}
