/*
 * Logging front-end contract that combines configuration (init, getSettings, and t for a custom
 * tag and method count) with output methods. There is one output method per level, each taking a
 * message plus varargs, and dedicated json and xml printers.
 */
package com.drabera.taurusxicommon.utils.logger;

/**
 * 打印机
 */
public interface Printer {

    /**
     * 调试模式
     */
    Settings init(String tag);

    /**
     * 动态构建日志输出配置
     */
    Settings getSettings();

    /**
     * 自定义TAG 拓展TAG
     */
    Printer t(String tag, int methodCount);

    void d(String message, Object... args);

    void e(String message, Object... args);

    void e(Throwable throwable, String message, Object... args);

    void i(String message, Object... args);

    void v(String message, Object... args);

    void w(String message, Object... args);

    void wtf(String message, Object... args);

    void json(String json);

    void xml(String xml);

    void clear();

}
