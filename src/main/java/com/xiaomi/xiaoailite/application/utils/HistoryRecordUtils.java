/*
 * A single shared instance keeps the history. saveCard puts each card at the head of an in-memory
 * list and queues an insert of a HistoryRecord on a single-thread pool. updateCard rewrites the
 * newest stored card of a type, and saveInstruction stores an answer's instructions as one JSON
 * array in the request-record table; both work on the IO pool. getMoreHistoryCard reads stored
 * records on the caller's thread and rebuilds them with restore. clearAll empties the list and
 * both tables, and calculateCache and getFormatSize report the size of the database files.
 */
package com.xiaomi.xiaoailite.application.utils;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.operations.card.*;
import com.xiaomi.xiaoailite.ai.template.QueryEntity;
import com.xiaomi.xiaoailite.ai.template.TimeEntity;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.application.db.DaoManager;
import com.xiaomi.xiaoailite.application.db.HistoryRecord;
import com.xiaomi.xiaoailite.application.db.HistoryRecordDao;
import com.xiaomi.xiaoailite.application.db.RequestRecordDao;
import com.xiaomi.xiaoailite.application.db.ScheduledInstruction;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The conversation history: every card shown is stored (HistoryRecord) and the instructions of
 * each answer too (for correcting and reporting a dialog). The newest cards are also kept in
 * memory, newest first.
 */
public final class HistoryRecordUtils {
    private static final String TAG = "HistoryRecordUtils";
    /**
     * Rows added per pull, so offset 40 reads 60 rows.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Guarded by synchronizing on the list itself, with index 0 the newest card. It starts empty
     * in each process, holds only cards saved since then, and is emptied only by clearAll.
     */
    private final ArrayList<BaseCard> cacheCards = new ArrayList<>();

    private HistoryRecordUtils() {
    }

    /**
     * The JVM creates INSTANCE once, when getInstance first touches Holder.
     */
    private static final class Holder {
        private static final HistoryRecordUtils INSTANCE = new HistoryRecordUtils();
    }

    public static HistoryRecordUtils getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The DAO is looked up again on each call instead of being kept in a field.
     */
    private HistoryRecordDao historyDao() {
        return DaoManager.getInstance().getDaoSession().getHistoryRecordDao();
    }

    /** The cards shown in this run, newest first. */
    public ArrayList<BaseCard> getHistoryCacheCard() {
        synchronized (cacheCards) {
            // A copy is returned, so callers can iterate while saveCard adds to the list.
            return new ArrayList<>(cacheCards);
        }
    }

    public void saveCard(BaseCard card) {
        if (card == null) {
            return;
        }
        synchronized (cacheCards) {
            // Inserting at index 0 keeps the newest card first, and nothing here trims the list.
            cacheCards.add(0, card);
        }
        // The record, including the card's JSON, is built on the caller's thread. The stored state
        // is therefore the card as it was when saved, not when the task runs.
        final HistoryRecord record = new HistoryRecord(null, new Date(card.getTime()), card.getType(),
                card.toJsonString(), card.getDialogId());
        // One thread, so the records keep the order the cards were shown in (a day's time card
        // before its first query).
        ThreadPoolManager.getInstance().executeOnSingleThreadPool(() -> {
            try {
                // A failed insert is only logged, and the card stays in the in-memory list.
                historyDao().insert(record);
            } catch (Exception e) {
                Logger2.e(TAG, "saveCard: " + e);
            }
        });
    }

    /** Stores the new state of the latest card of this type (e.g. a music card's song). */
    public void updateCard(final int type, final String cardJson) {
        ThreadPoolManager.getInstance().executeOnIOPool(() -> {
            try {
                // This picks the row of that type with the latest recordTime. When no row exists
                // nothing changes, and the in-memory list is never touched.
                List<HistoryRecord> latest = historyDao().queryBuilder()
                        .where(HistoryRecordDao.Properties.type.eq(type))
                        .orderDesc(HistoryRecordDao.Properties.recordTime).limit(1).list();
                if (!latest.isEmpty()) {
                    HistoryRecord record = latest.get(0);
                    record.setCardString(cardJson);
                    historyDao().update(record);
                }
            } catch (Exception e) {
                Logger2.e(TAG, "updateCard: " + e);
            }
        });
    }

    /** Keeps an answer's instructions under its dialog id. */
    public void saveInstruction(List<Instruction> instructions) {
        if (instructions == null || instructions.isEmpty()) {
            return;
        }
        // All instructions of the call are stored under the first instruction's dialog id.
        String dialogId = UrlUtils.optionalGet(instructions.get(0).getDialogId(), "");
        StringBuilder json = new StringBuilder("[");
        for (Instruction instruction : instructions) {
            try {
                // A length above 1 means an element already follows the opening bracket, so each
                // element after the first gets a comma before it.
                if (json.length() > 1) {
                    json.append(',');
                }
                json.append(APIUtils.toJsonString(instruction));
            } catch (Exception e) {
                Logger2.w(TAG, "saveInstruction: " + e);
            }
        }
        json.append(']');
        final ScheduledInstruction record = new ScheduledInstruction(null, dialogId,
                String.valueOf(System.currentTimeMillis()), json.toString());
        ThreadPoolManager.getInstance().executeOnIOPool(() -> {
            try {
                DaoManager.getInstance().getDaoSession().getRequestRecordDao().insert(record);
            } catch (Exception e) {
                Logger2.e(TAG, "saveInstruction: " + e);
            }
        });
    }

    /**
     * The history list from the newest card down to one page past the offset cards already shown,
     * newest first: the history screen replaces its list with it (setDatas), so each pull brings
     * the older page in below those shown.
     */
    public ArrayList<BaseCard> getMoreHistoryCard(int offset) {
        ArrayList<BaseCard> cards = new ArrayList<>();
        try {
            // The newest rows by id are read, up to offset plus PAGE_SIZE, and a negative offset
            // counts as 0. Offset 20 reads 40 rows, and rows that restore turns into null are
            // dropped, so the list can be shorter.
            List<HistoryRecord> records = historyDao().queryBuilder()
                    .orderDesc(HistoryRecordDao.Properties.id)
                    .limit(Math.max(offset, 0) + PAGE_SIZE).list();
            for (HistoryRecord record : records) {
                BaseCard card = restore(record);
                if (card != null) {
                    cards.add(card);
                }
            }
        } catch (Exception e) {
            Logger2.e(TAG, "getMoreHistoryCard: " + e);
        }
        return cards;
    }

    /** Rebuilds a stored card; null for types that are not kept. */
    private static BaseCard restore(HistoryRecord record) {
        String json = record.getCardString();
        // A record with no stored JSON cannot be rebuilt and is skipped.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        BaseCard card;
        switch (record.getType()) {
            // Query and time cards are stored as entity JSON and rebuilt from the entity's text.
            // The other types pass the JSON straight to the card's constructor.
            case BaseCard.TYPE_QUERY:
                BaseEntity query = BaseEntity.toObject(json, QueryEntity.class);
                card = query == null ? null : new QueryCard(((QueryEntity) query).getTxt());
                break;
            case BaseCard.TYPE_TIME_CARD:
                BaseEntity time = BaseEntity.toObject(json, TimeEntity.class);
                card = time == null ? null : new TimeCard(((TimeEntity) time).getText());
                break;
            case BaseCard.TYPE_MUSIC: card = new QQMusicCard(json); break;
            case BaseCard.TYPE_TEMPLATE_APP: card = new TemplateAppCard(json); break;
            case BaseCard.TYPE_GENERAL: card = new TemplateGeneralCard(json); break;
            case BaseCard.TYPE_TOAST: card = new ToastCard(json, true); break;
            case BaseCard.TYPE_PLAY_INFO: card = new PlayInfoCard(json); break;
            case BaseCard.TYPE_GENERAL2: card = new TemplateGeneral2Card(json); break;
            case BaseCard.TYPE_RIGHT_IMAGE_LISTS: card = new RightImageListsCard(json); break;
            case BaseCard.TYPE_LEFT_IMAGE_LISTS: card = new LeftImageListsCard(json); break;
            case BaseCard.TYPE_WEATHER_LIST: card = new WeatherListCard(json); break;
            case BaseCard.TYPE_XIMALAYA: card = new XimalayaCard(json); break;
            case BaseCard.TYPE_PHONE_CALL_LIST: card = new PhoneCallListCard(json); break;
            case BaseCard.TYPE_MAPS_TIPS: card = new MapsTipsCard(json); break;
            case BaseCard.TYPE_SWITCH_PANEL: card = new SwitchPanelCard(json); break;
            case BaseCard.TYPE_DEVICE_LIST_CARD: card = new DeviceListCard(json); break;
            case BaseCard.TYPE_QUICK_APP: card = new QuickAppCard(json); break;
            case BaseCard.TYPE_DIALOGUE_IMAGE: card = new DialogueImageCard(json); break;
            case BaseCard.TYPE_DIALOGUE_AUDIO: card = new DialogueAudioCard(json); break;
            case BaseCard.TYPE_SIM_CARD_SELECT: card = new SimCardSelectCard(json); break;
            case BaseCard.TYPE_CALCULATOR: card = new CalculatorCard(json); break;
            case BaseCard.TYPE_POETRY_DETAILS: card = new PoemDetailsCard(json); break;
            case BaseCard.TYPE_POETRY_LIST: card = new PoemListCard(json); break;
            case 31: card = new TingTingCard(json); break;
            // Unlisted types give null, so getMoreHistoryCard leaves them out.
            default: card = null; break;
        }
        if (card != null) {
            card.setDialogId(record.getDialogId());
            // The card's time is taken from the stored recordTime when one exists. Otherwise the
            // card keeps the time its constructor set.
            if (record.getRecordTime() != null) {
                card.setTime(record.getRecordTime().getTime());
            }
        }
        return card;
    }

    /** The text of the time card above the first card of a day. */
    public String getTimeCardContent(long time) {
        // Formatted in the device's locale, with both date and time flags.
        return DateUtils.formatDateTime(VAApplication.getContext(), time,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    /** Deletes all stored history and answers. */
    public void clearAll() {
        // The in-memory cache is emptied first. The database deletes then run on the caller's
        // thread, and a failure in them is only logged.
        synchronized (cacheCards) {
            cacheCards.clear();
        }
        try {
            historyDao().deleteAll();
            DaoManager.getInstance().getDaoSession().getRequestRecordDao().deleteAll();
        } catch (Exception e) {
            Logger2.e(TAG, "clearAll: " + e);
        }
    }

    /** Bytes the history database takes. */
    public long calculateCache() {
        // The files of the open database (DaoManager keeps it in its own folder).
        Object db = DaoManager.getInstance().getDaoSession().getDatabase().getRawDatabase();
        long size = 0;
        // Uses the folder of the open database's file when the raw database is an SQLiteDatabase,
        // and otherwise the folder from DaoManager.getDBPath.
        File dir = db instanceof android.database.sqlite.SQLiteDatabase
                ? new File(((android.database.sqlite.SQLiteDatabase) db).getPath()).getParentFile()
                : new File(DaoManager.getDBPath());
        if (dir != null && dir.listFiles() != null) {
            for (File f : dir.listFiles()) {
                // Every file whose name starts with DB_NAME is counted, so companion files named
                // after the database, such as its journal, add to the size.
                if (f.getName().startsWith(DaoManager.DB_NAME)) {
                    size += f.length();
                }
            }
        }
        // Reports 0 whenever the history table has no rows, even though the files still exist.
        return historyDao().count() == 0 ? 0 : size;
    }

    public String getFormatSize() {
        long size = calculateCache();
        // Thresholds are powers of 1024, and Locale.US keeps a dot as the decimal separator. For
        // example, 1536 gives "1.5KB" and 3,145,728 gives "3.0MB".
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        }
        return String.format(Locale.US, "%.1fMB", size / 1024f / 1024f);
    }
}
