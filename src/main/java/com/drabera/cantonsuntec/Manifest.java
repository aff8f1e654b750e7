/*
 * Holds the permission name string used for JPUSH_MESSAGE.
 */
package com.drabera.cantonsuntec;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.drabera.cantonsuntec.permission.JPUSH_MESSAGE";
    }
}
