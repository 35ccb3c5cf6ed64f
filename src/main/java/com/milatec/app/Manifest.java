/*
 * Exposes the app's custom permission name as a constant.
 */
package com.milatec.app;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.milatec.app.permission.JPUSH_MESSAGE";
    }
}
