package com.drabera.taurusxicommon.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.drabera.taurusxicommon.exception.TXBaseException;
import com.drabera.taurusxicommon.task.NetworkTask;

public interface TXResponce<MODEL> {

    void onSuccess(@NonNull MODEL model);

    /**
     * onSuccess always gets a non-null model. onError may also receive a model, which can be null.
     */
    void onError(@NonNull TXBaseException exception, @Nullable MODEL model);

    /**
     * note : 网络请求完成回调.
     *
     * @param task 请求对象.
     * @return if successor of handled return true.
     */
    boolean onFinish(@NonNull final NetworkTask task);

}
