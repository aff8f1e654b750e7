/*
 * Constant holder for task identifier integers, defining one for network tasks.
 */
package com.drabera.taurusxicommon.task;

public class TaskIdentify {

    public static final int NETWORK_TASK_ID = 1001;
}
