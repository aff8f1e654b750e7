/*
 * greenDAO session that owns one DAO each for KeyValueModel, PushModel and SearchHistoryModel over
 * a single SQLiteDatabase. The constructor copies each DAO's configuration from the supplied map,
 * gives it an identity scope of the requested type, builds the DAO and registers it against its
 * entity class. Callers reach the DAOs through the getters, and clear empties the three identity
 * caches.
 */
package com.drabera.taurusxicommon.keyValueModel;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig keyValueModelDaoConfig;
    private final DaoConfig pushModelDaoConfig;
    private final DaoConfig searchHistoryModelDaoConfig;

    private final KeyValueModelDao keyValueModelDao;
    private final PushModelDao pushModelDao;
    private final SearchHistoryModelDao searchHistoryModelDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
        daoConfigMap) {
        super(db);

        // The map must hold entries for all three DAO classes, or get returns null and clone
        // throws. Cloning gives this session its own identity scope instead of sharing one with
        // other sessions.
        keyValueModelDaoConfig = daoConfigMap.get(KeyValueModelDao.class).clone();
        keyValueModelDaoConfig.initIdentityScope(type);

        pushModelDaoConfig = daoConfigMap.get(PushModelDao.class).clone();
        pushModelDaoConfig.initIdentityScope(type);

        searchHistoryModelDaoConfig = daoConfigMap.get(SearchHistoryModelDao.class).clone();
        searchHistoryModelDaoConfig.initIdentityScope(type);

        keyValueModelDao = new KeyValueModelDao(keyValueModelDaoConfig, this);
        pushModelDao = new PushModelDao(pushModelDaoConfig, this);
        searchHistoryModelDao = new SearchHistoryModelDao(searchHistoryModelDaoConfig, this);

        // Registration maps each entity class to its DAO, so the session's generic entity methods
        // route to the right table.
        registerDao(KeyValueModel.class, keyValueModelDao);
        registerDao(PushModel.class, pushModelDao);
        registerDao(SearchHistoryModel.class, searchHistoryModelDao);
    }

    /**
     * Drops only the cached entity instances held in memory; rows in the database are unchanged.
     */
    public void clear() {
        keyValueModelDaoConfig.getIdentityScope().clear();
        pushModelDaoConfig.getIdentityScope().clear();
        searchHistoryModelDaoConfig.getIdentityScope().clear();
    }

    public KeyValueModelDao getKeyValueModelDao() {
        return keyValueModelDao;
    }

    public PushModelDao getPushModelDao() {
        return pushModelDao;
    }

    public SearchHistoryModelDao getSearchHistoryModelDao() {
        return searchHistoryModelDao;
    }

}
