package com.drabera.taurusxicommon.network.listener;

import com.drabera.taurusxicommon.exception.TXBaseException;
import com.drabera.taurusxicommon.task.TXTask;

/**
 * Success receives OLD_MODEL while an error receives NEW_MODEL.
 */
public interface NetworkResponse<TASK extends TXTask, OLD_MODEL, NEW_MODEL, EXCEPTION extends TXBaseException> {

    void onSuccessResponse(TASK task, OLD_MODEL oldModel);

    void onError(TASK task, EXCEPTION exception, NEW_MODEL newModel);

    boolean networkFinish(TASK task);
}
