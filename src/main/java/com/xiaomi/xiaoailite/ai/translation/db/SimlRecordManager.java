/*
 * Stores and reads simultaneous-translation records through one DAO obtained in a static
 * initializer. insert turns a SimultaneousResult into a TranslationRecord tagged with the session
 * id and a date derived from it. The queries return either one session in timestamp order or all
 * records grouped by that date, newest date first. Deletes work by row id, by session id or on the
 * whole table.
 */
package com.xiaomi.xiaoailite.ai.translation.db;

import com.xiaomi.xiaoailite.ai.translation.model.SimultaneousResult;
import com.xiaomi.xiaoailite.ai.translation.utils.SimulUtils;
import com.xiaomi.xiaoailite.application.db.DaoManager;
import com.xiaomi.xiaoailite.application.db.TranslationRecord;
import com.xiaomi.xiaoailite.application.db.TranslationSimlRecordDao;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SimlRecordManager {
    private static final String TAG = "SimlRecordManager";
    public static final SimlRecordManager INSTANCE = new SimlRecordManager();
    /**
     * Bound once when the class loads and shared by every method of the single instance.
     */
    private static final TranslationSimlRecordDao simlRecordDao;

    static {
        final TranslationSimlRecordDao dao = DaoManager.getInstance().getDaoSession().getTranslationSimlRecordDao();
        simlRecordDao = dao;
    }

    private SimlRecordManager() {

    }

    public final void deleteAllItems() {
        simlRecordDao.deleteAll();
    }

    public final void deleteById(long id) {
        simlRecordDao.deleteByKeyInTx(id);
    }

    public final void deleteBySessionId(long sessionId) {
        // Deletes the matching rows directly in SQL, without detaching entities the DAO already
        // holds in memory.
        simlRecordDao.queryBuilder().where(TranslationSimlRecordDao.Properties.sessionId.eq(sessionId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public final void insert(SimultaneousResult result, long sessionId) {
        TranslationRecord record = new TranslationRecord();
        // the source language is the other one of the language pair
        String srcLang = "en-US".equals(result.getDestLang()) ? "zh-CN" : "en-US";
        // All records of one session get the same date from getHistoryDate, and queryAll groups by
        // that date.
        record.setDate(SimulUtils.getHistoryDate(sessionId));
        record.setSrcText(result.getSrcText());
        record.setSrcLang(srcLang);
        record.setDestLang(result.getDestLang());
        record.setTranslationText(result.getDestText());
        record.setTimestamp(System.currentTimeMillis());
        record.setSessionId(sessionId);
        record.setCity(MmkvSharedPrefs.Companion.getInstance().getString("locality"));
        record.setIsSelected(false);
        // If the record's key already exists, the row is replaced instead of added.
        simlRecordDao.insertOrReplaceInTx(new TranslationRecord[]{record});
    }

    public final Map<Long, List<TranslationRecord>> queryAll() {
        final List<TranslationRecord> groups = simlRecordDao.queryBuilder()
                .orderDesc(TranslationSimlRecordDao.Properties.date).list();
        // The LinkedHashMap keeps groups in the query's descending date order, and records within
        // a group keep query order. Example: rows a(5), b(5), c(3) give {5:[a,b], 3:[c]}.
        final Map<Long, List<TranslationRecord>> map = new LinkedHashMap<>();
        for (final TranslationRecord group : groups) {
            final Long key = group.getDate();
            if (map.containsKey(key)) {
                map.get(key).add(group);
            } else {
                final List<TranslationRecord> values = new ArrayList<>();
                map.put(key, values);
                values.add(group);
            }
        }
        return map;
    }

    public final List<TranslationRecord> queryBySessionId(long sessionId) {
        return simlRecordDao.queryBuilder().where(TranslationSimlRecordDao.Properties.sessionId.eq(sessionId)).orderAsc(TranslationSimlRecordDao.Properties.timestamp).list();
    }
}
