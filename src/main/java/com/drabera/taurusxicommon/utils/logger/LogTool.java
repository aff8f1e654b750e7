/*
 * Output contract for logging, with one method per severity level, each taking a tag and a
 * message.
 */
package com.drabera.taurusxicommon.utils.logger;

public interface LogTool {

    void d(String tag, String message);

    void e(String tag, String message);

    void w(String tag, String message);

    void i(String tag, String message);

    void v(String tag, String message);

    void wtf(String tag, String message);

}
