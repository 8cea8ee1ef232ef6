/*
 * Holds one DAO per table for a single session. The constructor clones each DaoConfig from the
 * master's map before giving it an identity scope of the requested type, so every session gets its
 * own caches and the master's configs stay unchanged. Each DAO is then built on its clone and
 * registered under its entity class, which lets the session's generic entity methods route objects
 * to the right DAO.
 */
package com.xiaomi.xiaoailite.application.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig historyRecordConfig;
    private final DaoConfig personInfoCollectRecordConfig;
    private final DaoConfig requestRecordConfig;
    private final DaoConfig translationChatRecordConfig;
    private final DaoConfig translationSimlRecordConfig;

    private final HistoryRecordDao historyRecordDao;
    private final PersonInfoCollectRecordDao personInfoCollectRecordDao;
    private final RequestRecordDao requestRecordDao;
    private final TranslationChatRecordDao translationChatRecordDao;
    private final TranslationSimlRecordDao translationSimlRecordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // daoConfigMap must hold all five DAO classes. For a missing key get returns null and the
        // clone call throws a NullPointerException.
        super(db);

        historyRecordConfig = daoConfigMap.get(HistoryRecordDao.class).clone();
        historyRecordConfig.initIdentityScope(type);

        personInfoCollectRecordConfig = daoConfigMap.get(PersonInfoCollectRecordDao.class).clone();
        personInfoCollectRecordConfig.initIdentityScope(type);

        requestRecordConfig = daoConfigMap.get(RequestRecordDao.class).clone();
        requestRecordConfig.initIdentityScope(type);

        translationChatRecordConfig = daoConfigMap.get(TranslationChatRecordDao.class).clone();
        translationChatRecordConfig.initIdentityScope(type);

        translationSimlRecordConfig = daoConfigMap.get(TranslationSimlRecordDao.class).clone();
        translationSimlRecordConfig.initIdentityScope(type);

        historyRecordDao = new HistoryRecordDao(historyRecordConfig, this);
        personInfoCollectRecordDao = new PersonInfoCollectRecordDao(personInfoCollectRecordConfig, this);
        requestRecordDao = new RequestRecordDao(requestRecordConfig, this);
        translationChatRecordDao = new TranslationChatRecordDao(translationChatRecordConfig, this);
        translationSimlRecordDao = new TranslationSimlRecordDao(translationSimlRecordConfig, this);

        // Entity classes map to DAOs as written here; for example, TranslationRecord objects go to
        // translationSimlRecordDao. The entity names do not follow the DAO names, so check this
        // list when adding a table.
        registerDao(HistoryRecord.class, historyRecordDao);
        registerDao(KeyNumberRecord.class, personInfoCollectRecordDao);
        registerDao(ScheduledInstruction.class, requestRecordDao);
        registerDao(CardRecord.class, translationChatRecordDao);
        registerDao(TranslationRecord.class, translationSimlRecordDao);
    }
    
    public void clear() {
        // Drops only the cached entities. Rows on disk and the open database stay as they are, and
        // later loads build fresh objects.
        historyRecordConfig.clearIdentityScope();
        personInfoCollectRecordConfig.clearIdentityScope();
        requestRecordConfig.clearIdentityScope();
        translationChatRecordConfig.clearIdentityScope();
        translationSimlRecordConfig.clearIdentityScope();
    }

    public HistoryRecordDao getHistoryRecordDao() {
        return historyRecordDao;
    }

    public PersonInfoCollectRecordDao getPersonInfoCollectRecordDao() {
        return personInfoCollectRecordDao;
    }

    public RequestRecordDao getRequestRecordDao() {
        return requestRecordDao;
    }

    public TranslationChatRecordDao getTranslationChatRecordDao() {
        return translationChatRecordDao;
    }

    public TranslationSimlRecordDao getTranslationSimlRecordDao() {
        return translationSimlRecordDao;
    }

}
