/*
 * Timeout exception wrapping the exception that reported the timeout.
 */
package com.drabera.taurusxicommon.exception;

/**
 * 超时异常
 */
public class TXTimeoutException extends TXBaseException {
    private static final long serialVersionUID = 1L;

    public TXTimeoutException(Exception e) {
        super(e);
    }

}
