/*
 * Base of the app's TX exceptions; the one-argument form keeps the cause.
 */
package com.drabera.taurusxicommon.exception;

/**
 * 所有TX异常的基类
 */
public class TXBaseException extends Exception {

    public TXBaseException() {
    }

    public TXBaseException(Exception e) {
        super(e);
    }
}
