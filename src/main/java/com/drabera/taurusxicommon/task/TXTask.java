/*
 * Minimal task contract: each task reports an integer identifier.
 */
package com.drabera.taurusxicommon.task;

public interface TXTask<T> {

    public int getIdentify();

}
