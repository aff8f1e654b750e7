/*
 * Exception for server-side errors such as 4xx or 5xx responses, wrapping the cause.
 */
package com.drabera.taurusxicommon.exception;

/**
 * 服务异常,400,500之类的
 */
public class TXServerException extends TXBaseException {
    private static final long serialVersionUID = 1L;

    public TXServerException(Exception e) {
        super(e);
    }

}
