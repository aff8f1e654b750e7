/*
 * Reads two system properties by reflection on android.os.SystemProperties and decides from them
 * whether the UI version they describe is 6 or later. One shared instance is created lazily under
 * the class lock.
 */
package com.drabera.cantonsuntec.view;

import java.lang.reflect.Method;

/**
 * 读取系统属性，判断是否为MIUI V6及以上
 */
public class BuildProperties {

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";

    private static BuildProperties instance;

    public static synchronized BuildProperties getInstance() {
        if (instance == null)
            instance = new BuildProperties();
        return instance;
    }

    /**
     * MIUI names its versions "V6", "V7", ...; where the name is missing, version code 4 is V6.
     * Anything unreadable counts as not MIUI.
     */
    public boolean isAfterMiUiV6() {
        try {
            String name = get(KEY_MIUI_VERSION_NAME);
            // A name like "V8" gives 8 and so true, "V5" gives false, and a non-numeric tail
            // throws and ends up false.
            if (name.startsWith("V"))
                return Integer.parseInt(name.substring(1)) >= 6;
            String code = get(KEY_MIUI_VERSION_CODE);
            // An unset property reads as empty and gives false without parsing; code "5" gives
            // true.
            return code.length() > 0 && Integer.parseInt(code) >= 4;
        } catch (Exception e) {
            return false;
        }
    }

    private String get(String key) throws Exception {
        Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
        String value = (String) get.invoke(null, key, "");
        // Values are trimmed, so a trailing newline does not break the number parse.
        return value == null ? "" : value.trim();
    }
}
