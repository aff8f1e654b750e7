package com.drabera.taurusxicommon;

/**
 * 基础开关配置类
 */
@SuppressWarnings("ALL")
public class TXConfig {
    /**
     * debug开关
     */
    public static boolean DEBUG = true;
}
