package com.drabera.taurusxicommon.exception;

/**
 * 请求返回业务失败异常
 */
public class TXBusiFailureException extends TXBaseException {

}
