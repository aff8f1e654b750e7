/*
 * Network exception that wraps the underlying cause passed to it.
 */
package com.drabera.taurusxicommon.exception;

/**
 * 网络异常
 */
public class TXNetworkException extends TXBaseException {
    public TXNetworkException(Exception e) {
        super(e);
    }
}
