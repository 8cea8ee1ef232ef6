/*
 * Feeds a RecyclerView a list of translation cards plus one fixed-height placeholder, which always
 * sits at adapter position 0. Cards are stored newest first, so card index i appears at adapter
 * position i + 1. Each add inserts at index 0, notifies position 1 and scrolls to position 0. A
 * single history cut line card separates earlier records from new ones. It is created on first
 * need, later moved to the newest slot, and mirrored in TranslationChatRecordManager's cache. If a
 * cut line is requested while the list is empty, the request is kept in needCutLine for a caller
 * to collect once through needAddCutLine.
 */
package com.xiaomi.xiaoailite.ai.translation.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.HistoryCutLineCard;
import com.xiaomi.xiaoailite.ai.operations.card.PlaceholderCard;
import com.xiaomi.xiaoailite.ai.operations.card.TranslationDialogCard;
import com.xiaomi.xiaoailite.ai.template.TranslationDialogEntity;
import com.xiaomi.xiaoailite.ai.translation.db.TranslationChatRecordManager;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;

public class TranslationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "TranslationAdapter";
    /**
     * The one cut line card this adapter moves around. It is matched by reference, so it must be
     * the same instance that sits in cards.
     */
    private HistoryCutLineCard cutLineCard;
    private int footerHeight = 0;

    /**
     * Newest first. An adapter position is always the index here plus 1, because of the
     * placeholder.
     */
    private final ArrayList<BaseCard> cards = new ArrayList<>();
    /**
     * A pending cut line request, set when one is asked for on an empty list or by
     * addUseGuideCard. It is cleared by any read through needAddCutLine and by cut line placement.
     */
    private boolean needCutLine = false;
    private Context context = VAApplication.getContext();
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    public TranslationAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The cast requires the RecyclerView to already have a LinearLayoutManager when the
        // adapter is built. The scroll logic depends on it.
        this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        footerHeight = context.getResources().getDimensionPixelSize(R.dimen.translation_footview_height);
    }

    /**
     * Compares by identity rather than equals, so only the exact instance counts. Returns -1 when
     * it is absent.
     */
    private int indexOfCard(BaseCard card) {
        int count = cards.size();
        for (int i = 0; i < count; i++) {
            if (cards.get(i) == card) {
                return i;
            }
        }
        return -1;
    }

    private void addHistoryLineCard() {
        Logger2.logDebug(TAG, "addHistoryLineCard");
        needCutLine = false;
        // First use: the new cut line is inserted like any card and only cached, not saved.
        if (cutLineCard == null) {
            cutLineCard = new HistoryCutLineCard();
            addCard(cutLineCard);
            TranslationChatRecordManager.getInstance().cacheCardOnly(cutLineCard);
        } else {
            //将卡片移动到队尾
            int position = indexOfCard(cutLineCard);
            Logger2.logDebug(TAG, "addHistoryLineCard: found position = " + position);
            if (position == -1) {
                return;
            }
            // Example: cards [A, B, cut, C] has cut at index 2, which is adapter position 3. It is
            // removed there and reinserted at index 0, adapter position 1, giving [cut, A, B, C].
            cards.remove(position);
            notifyItemRemoved(position + 1);

            //添加卡片
            cards.add(0, cutLineCard);
            notifyItemInserted(1);
            scrollToBottomAppropriate();
            TranslationChatRecordManager.getInstance().moveCacheToFirst(cutLineCard);

        }
    }

    private void scrollToBottomAppropriate() {
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        Logger2.logDebug(TAG, "scrollToBottomAppropriate: firstItemPosition = " + firstItemPosition);
        // Jumps straight to position 0 when it is already the first visible item. Otherwise it
        // animates there.
        if (firstItemPosition == 0) {
            recyclerView.scrollToPosition(0);
        } else {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public void addCard(BaseCard card) {
        if (card == null) {
            return;
        }
        Logger2.logDebug(TAG, "addCard: type = " + card.getType());
        // Index 0 is the newest card, and it maps to adapter position 1 just after the
        // placeholder.
        cards.add(0, card);
        notifyItemInserted(1);
        scrollToBottomAppropriate();
    }

    /**
     * 添加悬浮窗对话卡片
     *
     * @param card 悬浮窗卡片
     * @param addCutLine 是否需要加上分割线
     */
    public void addFloatCard(TranslationDialogCard card, boolean addCutLine) {
        Logger2.logDebug(TAG, "addFloatCard");
        // The cut line goes in before the card, so the new dialog card lands in the newer slot. An
        // empty list only records the request.
        if (addCutLine) {
            if (cards.size() > 0) {
                addHistoryLineCard();
            } else {
                needCutLine = true;
            }
        }
        addCard(card);
        TranslationChatRecordManager.getInstance().saveCard(card);
    }

    /**
     * 添加使用说明卡片，并清空已有卡片和缓存
     * @param entity 文本卡片实体
     * @param needAddCutLine 是否需要加上分割线
     */
    public void addUseGuideCard(TranslationDialogEntity entity, boolean needAddCutLine) {
        Logger2.logDebug(TAG, "addUseGuideCard: needAddCutLine = " + needAddCutLine);
        // Resets both the list and the manager cache, so the guide card ends up as the only entry.
        // A later cut line is created afresh.
        cards.clear();
        cutLineCard = null;

        TranslationChatRecordManager.getInstance().clearCache();
        TranslationDialogCard card = new TranslationDialogCard(entity);
        cards.add(card);
        needCutLine = needAddCutLine;
        TranslationChatRecordManager.getInstance().cacheCardOnly(card);

        notifyDataSetChanged();
    }

    public void deleteAll() {
        cutLineCard = null;
        needCutLine = false;

        cards.clear();
        notifyDataSetChanged();
    }

    public void deleteCard(BaseCard card) {
        // Unlike indexOfCard, this removal uses equals. The whole list is redrawn rather than one
        // item.
        cards.remove(card);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra slot for the placeholder, so the count is 1 even with no cards.
        return cards.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // 100 is reserved for the placeholder, so no card type may use it or it would be drawn
            // as the placeholder.
            return 100;
        }
        return cards.get(position - 1).getType();
    }

    public boolean needAddCutLine() {
        // A one-shot read: it returns the pending request and clears it, so a second call returns
        // false.
        boolean tmp = needCutLine;
        needCutLine = false;
        return tmp;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 100) {
            View view = holder.itemView;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Forces the placeholder to the footerHeight dimension, whatever the inflated layout
            // says.
            params.height = footerHeight;
            view.setLayoutParams(params);
        } else {
            cards.get(position - 1).bindView(context, holder, 4);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 100) {
            View view = LayoutInflater.from(context).inflate(R.layout.footer_view_for_padding, parent, false);
            return PlaceholderCard.createViewHolder(view);
        } else {
            return BaseCard.createViewHolder(context, parent, viewType);
        }
    }

    public void onDestroy() {
        Logger2.logDebug(TAG, "onDestroy");
        // Clears the cards and cache without notifying the adapter.
        cards.clear();
        cutLineCard = null;
        TranslationChatRecordManager.getInstance().clearCache();
    }

    /**
     * Adopts an existing cut line instance, for example one restored with history. Later moves can
     * then find it by identity.
     */
    public void setCutLineCard(HistoryCutLineCard cutLineCard) {
        this.cutLineCard = cutLineCard;
        needCutLine = false;
    }

    /**
     * 设置需要展示的历史数据
     * @param showCards 卡片列表
     */
    public void setDatas(ArrayList<BaseCard> showCards) {
        cards.clear();
        // A list with no elements leaves the adapter empty. cutLineCard is not touched here.
        if (ListUtils.size(showCards) > 0) {
            cards.addAll(showCards);
        }
        notifyDataSetChanged();
    }
}
