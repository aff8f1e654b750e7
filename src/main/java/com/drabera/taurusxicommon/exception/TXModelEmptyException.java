package com.drabera.taurusxicommon.exception;

/**
 * 模型为空
 */
public class TXModelEmptyException extends TXBaseException {

}
