package com.drabera.taurusxicommon.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.drabera.taurusxicommon.exception.TXBaseException;
import com.drabera.taurusxicommon.task.NetworkTask;

/**
 * Empty callbacks, so callers override only what they need. onFinish lets delivery go on.
 */
public abstract class SimpleTXResponce<MODEL> implements TXResponce<MODEL> {

    @Override
    public void onSuccess(@NonNull MODEL model) {
    }

    @Override
    public void onError(@NonNull TXBaseException exception, @Nullable MODEL model) {
    }

    @Override
    public boolean onFinish(@NonNull NetworkTask task) {
        return true;
    }
}
