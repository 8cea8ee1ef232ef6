/*
 * Keeps translation dialog cards in an in-memory list, newest first, backed by a chat-record
 * table. Saves, updates and deletes run on one background thread in submission order, while the
 * list itself changes at once on the caller's thread. getMoreChatCard pages older rows 15 at a
 * time, using offset as the number of rows newest-first already covered by the cache. save and
 * delete adjust offset so paging neither repeats nor skips rows. Methods synchronized on the
 * instance guard offset together with the DAO calls that change it.
 */
package com.xiaomi.xiaoailite.ai.translation.db;

import android.text.TextUtils;

import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.HistoryCutLineCard;
import com.xiaomi.xiaoailite.ai.operations.card.TranslationDialogCard;
import com.xiaomi.xiaoailite.ai.translation.widget.TranslationAdapter;
import com.xiaomi.xiaoailite.application.db.CardRecord;
import com.xiaomi.xiaoailite.application.db.DaoManager;
import com.xiaomi.xiaoailite.application.db.DaoSession;
import com.xiaomi.xiaoailite.application.db.TranslationChatRecordDao;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.log.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <pre>
 *     desc   : 翻译聊天记录管理类
 * </pre>
 */
public final class TranslationChatRecordManager {

    private static final String TAG = "TranslationChatRecordManager";
    /**
     * Newest first: new and moved cards go to index 0, and older history pages are appended at the
     * end.
     */
    private final ArrayList<BaseCard> cardList = new ArrayList<>();
    /**
     * The SQL offset for the next history page, that is, how many newest rows the cache already
     * covers. Clearing the cache resets it to 0.
     */
    private int offset = 0;
    /**
     * Stays null when no DAO session existed at construction; most methods check it before doing
     * database work.
     */
    private TranslationChatRecordDao chatRecordDao = null;
    /**
     * A single thread runs the writes one at a time in submission order, so an update queued after
     * a save sees the id that the save set.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public TranslationChatRecordManager() {
        DaoSession daoSession = DaoManager.getInstance().getDaoSession();
        if (daoSession != null) {
            chatRecordDao = daoSession.getTranslationChatRecordDao();
        }
    }

    /**
     * Returns null for a null record, for empty JSON, or for any type other than
     * TYPE_DIALOG_TRANS_PAGE. getMoreChatCard skips such records.
     */
    private BaseCard toCard(CardRecord cardRecord) {
        if (cardRecord == null) {
            return null;
        }
        int type = cardRecord.getType();
        String jsonS = cardRecord.getCardString();
        if (DebugConfig.isTestConfigOn()) {
            Logger.d(TAG, "[obtainCard] type = " + type + ", json = " + jsonS);
        }
        if (TextUtils.isEmpty(jsonS)) {
            Logger.w(TAG, "obtainCard: history jsons is null");
            return null;
        }
        switch (type) {
            case BaseCard.TYPE_DIALOG_TRANS_PAGE:
                return new TranslationDialogCard(jsonS);
        }
        return null;
    }

    /**
     * A null card yields an empty record instead of null. The id is left unset here; updateCard
     * sets it afterwards.
     */
    private CardRecord toRecord(BaseCard card) {
        CardRecord record = new CardRecord();
        if (card == null) {
            return record;
        }
        record.setRecordTime(new Date(card.getTime()));
        record.setType(card.getType());
        record.setCardString(card.toJsonString());
        record.setDialogId(card.getDialogId());
        return record;
    }

    /**
     * Synchronized so that reading and advancing offset cannot interleave with the executor's
     * writes. A missing DAO or an exception both give an empty list, which getMoreChatCard treats
     * as no more history.
     */
    private synchronized ArrayList<CardRecord> queryRecords() {
        if (chatRecordDao == null) {
            Logger.e(TAG, "queryChatRecord: mDaoSession is null");
            return new ArrayList<>();
        }
        try {
            Logger.d(TAG, "queryChatRecord: offset = " + offset);
            // Newest first, skipping offset rows, 15 per page. Example: with offset 15 this
            // returns the 16th to 30th newest rows and moves offset to 30.
            ArrayList<CardRecord> records = (ArrayList<CardRecord>) chatRecordDao.queryBuilder()
                    .orderDesc(TranslationChatRecordDao.Properties.recordTime)
                    .offset(offset)
                    .limit(15)
                    .list();
            offset += records.size();
            return records;
        } catch (Exception e) {
            Logger.e(TAG, "queryChatRecord exception: " + e.toString());
        }
        return new ArrayList<>();
    }

    public static TranslationChatRecordManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 将当前卡片添加到缓存的头部，不保存到数据库中
     *
     * @param card 卡片数据
     */
    public void cacheCardOnly(BaseCard card) {
        Logger.d(TAG, "cacheCardOnly: type = " + card.getType());
        // Nothing is written to the table, so offset stays the same.
        cardList.add(0, card);
    }

    /**
     * 清除所有的卡片
     */
    public void clearAll() {
        Logger.d(TAG, "clearAll");
        if (chatRecordDao != null) {
            // This delete runs on the calling thread, unlike the deletes and saves that go through
            // the executor.
            chatRecordDao.deleteAll();
        }
        cardList.clear();
        // offset is reset under the same lock that queryRecords and the executor tasks use.
        synchronized (this) {
            offset = 0;
        }
    }

    /**
     * 清除缓存的卡片
     */
    public void clearCache() {
        Logger.d(TAG, "clearCache");
        cardList.clear();
        synchronized (this) {
            offset = 0;
        }
    }

    /**
     * 删除卡片信息，同时移除db和缓存
     *
     * @param card 卡片信息
     */
    public void deleteCard(BaseCard card) {
        long id = card.getChatRecordId();
        Logger.d(TAG, "deleteCard: id = " + id);
        cardList.remove(card);
        // A negative id is treated as having no stored row, so only the cache entry is removed.
        if (id < 0) {
            Logger.e(TAG, "deleteCard: id is invalid");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (TranslationChatRecordManager.this) {
                    try {
                        chatRecordDao.deleteByKeyInTx(new Long[]{id});
                        // One stored row fewer before the paging position, so the next page starts
                        // one row earlier.
                        offset--;
                    } catch (Throwable e) {
                        Logger.e(TAG, "deleteCard Throwable: " + e.toString());
                    }
                }
            }
        });
    }

    /**
     * Returns the whole cache, not just the new cards. If the cache holds more cards than the
     * adapter shows, it returns without a query. Otherwise it loads the next page and, if the
     * adapter asks, appends a cut-line card first. Each record that converts to a card is then
     * appended, marked as history with its stored id, dialog id and time. Example: adapter 3 and
     * cache 5 return the cache; adapter 5 and cache 5 query.
     */
    public ArrayList<BaseCard> getMoreChatCard(TranslationAdapter adapter) {
        int adapterCount = adapter.getItemCount();
        boolean needAddCutLine = adapter.needAddCutLine();
        ArrayList<BaseCard> cardList = this.cardList;
        int cacheSize = cardList.size();
        if (cacheSize > adapterCount) {
            return cardList;
        }
        ArrayList<CardRecord> recordList = queryRecords();
        int size = ListUtils.size(recordList);
        Logger.d(TAG, "getMoreChatCard: size = " + size + ", cacheSize = " + cacheSize);
        // With no more rows, the cache is returned unchanged, so no cut line is added above an
        // empty page.
        if (size == 0) {
            return cardList;
        }
        if (needAddCutLine) {
            Logger.d(TAG, "getMoreChatCard: add cut line card");
            HistoryCutLineCard cutLineCard = new HistoryCutLineCard();
            // The cut line sits just before this page's history cards, after the newer cards
            // already cached.
            cardList.add(cutLineCard);
            adapter.setCutLineCard(cutLineCard);
        }
        for (int i = 0; i < size; i++) {
            CardRecord record = recordList.get(i);
            if (record == null) {
                continue;
            }
            Date recordTime = record.getRecordTime();
            // Records without a time are skipped, because the card's time is taken from this
            // value.
            if (recordTime == null) {
                continue;
            }
            Long id = record.getId();
            Logger.d(TAG, "getMoreChatCard: id = " + id);
            long timestamp = recordTime.getTime();
            BaseCard card = toCard(record);
            if (card == null) {
                continue;
            }

            if (id != null) {
                card.setChatRecordId(id);
            }
            card.setHistoryCard(true);
            card.setDialogId(record.getDialogId());
            card.setTime(timestamp);
            cardList.add(card);
        }
        return cardList;
    }

    /**
     * Counts every row in the table, not the cached cards; returns 0 without a DAO.
     */
    public long getRecordCount() {
        return chatRecordDao != null ? chatRecordDao.count() : 0;
    }

    /**
     * 将当前卡片移动到缓存的第一个位置
     *
     * @param card 当前要移动到缓存中第一个位置的卡片
     */
    public void moveCacheToFirst(BaseCard card) {
        Logger.d(TAG, "moveCacheToFirst");
        if (card == null) {
            return;
        }
        // Removing first moves an existing card instead of duplicating it; a card not yet cached
        // is simply inserted at the front.
        cardList.remove(card);
        cardList.add(0, card);
    }

    /**
     * 保存一条卡片信息，同时更新卡片的ID信息和缓存;目前只用于缓存翻译的对话卡片
     *
     * @param card 当前的卡片信息，保存成功时，缓存和db中会有一条相同的数据
     */
    public void saveCard(final BaseCard card) {
        int type = card.getType();
        Logger.d(TAG, "saveCard: type = " + type);
        if (DebugConfig.isTestConfigOn()) {
            Logger.d(TAG, "saveCard: jsonS = " + card.toJsonString());
        }
        if (type != BaseCard.TYPE_DIALOG_TRANS_PAGE) {
            Logger.w(TAG, "saveCard: only translation dialog card can save");
            return;
        }
        // The card is cached at once, so it shows before the write finishes, and it stays cached
        // even if the write fails. Its stored id is filled in later on the executor.
        cardList.add(0, card);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (chatRecordDao == null) {
                    Logger.e(TAG, "saveCard: mDaoSession is null");
                    return;
                }
                synchronized (TranslationChatRecordManager.this) {
                    try {
                        CardRecord record = toRecord(card);
                        // The insert fills in the record's id with the new row key, which is
                        // copied to the card so later updates and deletes target that row.
                        chatRecordDao.insertOrReplaceInTx(record);
                        Long id = record.getId();
                        Logger.i(TAG, "saveCard: id = " + id);
                        if (id != null) {
                            card.setChatRecordId(id);
                        }
                        // A new newest row shifts older rows down by one, so offset grows to keep
                        // the next page from repeating a row.
                        offset++;
                    } catch (Throwable e) {
                        Logger.e(TAG, "saveCard Throwable: " + e.toString());
                    }
                }
            }
        });
    }

    /**
     * 更新翻译对话框的卡片信息，数据库中的id不变
     *
     * @param card 对话框卡片
     */
    public void updateCard(final BaseCard card) {
        if (chatRecordDao == null) {
            Logger.e(TAG, "updateCard: mDaoSession is null");
            return;
        }
        int type = card.getType();
        if (DebugConfig.isTestConfigOn()) {
            Logger.d(TAG, "updateCard: type = " + type + ", jsonS = " + card.toJsonString());
        }
        if (type != BaseCard.TYPE_DIALOG_TRANS_PAGE) {
            Logger.w(TAG, "updateCard: only translation dialog card can update");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The id is read on the executor, after any save queued earlier has set it.
                long recordId = card.getChatRecordId();
                Logger.e(TAG, "updateCard: id  = " + recordId);
                // A negative id means the card has no stored row, so nothing is updated.
                if (recordId < 0) {
                    Logger.e(TAG, "updateCard: id is invalid");
                    return;
                }
                try {
                    CardRecord record = toRecord(card);
                    // Reusing the stored id makes updateInTx rewrite that row in place; the row
                    // count is unchanged, so offset is left alone.
                    record.setId(recordId);
                    chatRecordDao.updateInTx(record);
                } catch (Throwable e) {
                    Logger.e(TAG, "updateCard Throwable: " + e.toString());
                }
            }
        });
    }

    /**
     * The holder creates the shared instance once, during its own class initialization, the first
     * time getInstance reads it.
     */
    private static final class SingletonHolder {
        private static final TranslationChatRecordManager INSTANCE = new TranslationChatRecordManager();
    }
}
