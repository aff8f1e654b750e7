/*
 * Callback contract for a task's network outcome, typed by task, success model, error model and
 * exception. Each callback also receives the task that produced the outcome.
 */
package com.drabera.taurusxicommon.network.listener;

import com.drabera.taurusxicommon.exception.TXBaseException;
import com.drabera.taurusxicommon.task.TXTask;

/**
 * Success receives MODEL while an error receives ERROR_MODEL.
 */
public interface NetworkResponse<TASK extends TXTask, MODEL, ERROR_MODEL, EXCEPTION extends TXBaseException> {

    void onSuccessResponse(TASK task, MODEL model);

    void onError(TASK task, EXCEPTION exception, ERROR_MODEL errorModel);

    boolean networkFinish(TASK task);
}
