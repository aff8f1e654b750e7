/*
 * Stores, reads, updates and deletes push messages through a DAO. The DAO is taken once from the
 * shared DbHelper session when the single instance is first built, and every method delegates to
 * it. The list queries copy their results into fresh ArrayLists and filter by user id.
 */
package com.drabera.taurusxicommon.keyValueModel.utils;

import com.drabera.taurusxicommon.keyValueModel.PushModel;
import com.drabera.taurusxicommon.keyValueModel.PushModelDao;

import java.util.ArrayList;
import java.util.List;

public class PushDbManager {

    private PushModelDao pushModelDao;
    private static PushDbManager instance;

    /**
     * Double-checked creation: the outer test skips the lock after the first call, and the inner
     * test stops two racing threads from both constructing an instance.
     */
    public static PushDbManager getInstance() {
        if (instance == null) {
            synchronized (PushDbManager.class) {
                if (instance == null) {
                    instance = new PushDbManager();
                }
            }
        }
        return instance;
    }

    private PushDbManager() {
        pushModelDao = DbHelper.getInstance().getDaoSession().getPushModelDao();
    }

    public List<PushModel> getAllNotReadMessage(String userId) {
        List<PushModel> pushModels = new ArrayList<>();
        // Only this user's rows whose IsRead column equals 0 are returned; the flag is bound as
        // the string "0".
        pushModels.addAll(pushModelDao.queryRaw(" where " + PushModelDao.Properties.UserId.columnName + " = ? and " + PushModelDao.Properties.IsRead.columnName + " = ?", userId, "0"));
        return pushModels;
    }

    public void savePushModel(PushModel pushModel) {
        pushModelDao.insert(pushModel);
    }

    /**
     * 根据userId获取消息,未读在前,新消息在前
     */
    public List<PushModel> getAllMessageByUserId(String userId) {
        List<PushModel> pushModels = new ArrayList<>();
        // Lower IsRead values sort first, then higher Id first within each group.
        pushModels.addAll(pushModelDao.queryRaw(" where " + PushModelDao.Properties.UserId.columnName + " = ? order by " + PushModelDao.Properties.IsRead.columnName + " asc," + PushModelDao.Properties.Id.columnName + " desc ", userId));
        return pushModels;
    }

    /**
     * 更新消息
     */
    public void updatePushModel(PushModel pushModel) {
        pushModelDao.update(pushModel);
    }

    public PushModel getPushModelByNId(String id) {
        List<PushModel> pushModels = pushModelDao.queryRaw(" where " + PushModelDao.Properties.NotificationId.columnName + " = ? ", id);
        // If several rows share the notification id, only the first one the query returns is used;
        // an empty result gives null.
        return pushModels == null || pushModels.size() <= 0 ? null : pushModels.get(0);
    }

    public void deletePushModel(PushModel pushModel) {
        pushModelDao.delete(pushModel);
    }

}
