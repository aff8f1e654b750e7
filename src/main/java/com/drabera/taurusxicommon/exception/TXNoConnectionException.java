/*
 * Signals no network connection, with or without a wrapped cause.
 */
package com.drabera.taurusxicommon.exception;

/**
 * 提示网络不可达
 */
public class TXNoConnectionException extends TXBaseException {
    public TXNoConnectionException() {
    }

    public TXNoConnectionException(Exception e) {
        super(e);
    }
}
