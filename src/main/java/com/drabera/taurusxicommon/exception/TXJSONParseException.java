package com.drabera.taurusxicommon.exception;

/**
 * json 解析异常
 */
public class TXJSONParseException extends TXBaseException {
}
