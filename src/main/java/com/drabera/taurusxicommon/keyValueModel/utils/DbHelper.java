/*
 * Opens one greenDAO session over the taurusxi.db database for the application held by AppManager
 * and hands it to callers such as SettingHelper. getInstance is synchronized, so concurrent first
 * calls open the database once.
 */
package com.drabera.taurusxicommon.keyValueModel.utils;

import android.app.Application;

import com.drabera.taurusxicommon.keyValueModel.DaoMaster;
import com.drabera.taurusxicommon.keyValueModel.DaoSession;
import com.drabera.taurusxicommon.manager.AppManager;

/**
 * Opens the greenDAO database once for the running application.
 */
public class DbHelper {

    private static final String DB_NAME = "taurusxi.db";

    private static DbHelper instance;

    private final Application application;
    private final DaoSession daoSession;

    /**
     * A new application (as in a fresh test run) gets its own database.
     */
    public static synchronized DbHelper getInstance() {
        Application app = AppManager.getInstance().getApplication();
        // Compared by identity, so only a different Application object triggers a new helper.
        if (instance == null || instance.application != app) {
            instance = new DbHelper(app);
        }
        return instance;
    }

    private DbHelper(Application application) {
        this.application = application;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(application, DB_NAME, null);
        // getWritableDatabase opens or creates the file, so the first getInstance call does disk
        // work on the calling thread.
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
