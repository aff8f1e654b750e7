package com.drabera.taurusxicommon.exception;

/**
 * 未知异常
 */
public class TXUnKnownException extends TXBaseException {

}
