package com.drabera.taurusxicommon.exception;

/**
 * Router路由异常
 */
public class TXRouterException extends TXBaseException {

}
