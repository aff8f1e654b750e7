/*
 * Two-state switch for whether log output is shown.
 */
package com.drabera.taurusxicommon.utils.logger;

public enum LogLevel {

    /**
     * 全部日志均显示
     */
    FULL,

    /**
     * 全部日志均不显示
     */
    NONE

}
