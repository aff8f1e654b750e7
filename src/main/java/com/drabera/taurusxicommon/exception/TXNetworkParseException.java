/*
 * Exception for network data that failed to parse, wrapping the original cause.
 */
package com.drabera.taurusxicommon.exception;

/**
 * 网络数据解析异常
 */
public class TXNetworkParseException extends TXBaseException {
    private static final long serialVersionUID = 1L;

    public TXNetworkParseException(Exception e) {
        super(e);
    }
}
