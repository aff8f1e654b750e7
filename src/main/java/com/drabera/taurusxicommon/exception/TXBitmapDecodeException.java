/*
 * Exception type marking a failure to decode a bitmap.
 */
package com.drabera.taurusxicommon.exception;

/**
 * 解析bitmap异常
 */
public class TXBitmapDecodeException extends TXBaseException {

    private static final long serialVersionUID = 2L;
}
