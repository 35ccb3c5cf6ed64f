/*
 * Holds a process-wide token and version name, both starting as empty strings and changed only
 * through the setters.
 */
package com.game.rxhttp;

public class RxSource {
    private static String token = "";
    private static String versionName = "";

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        RxSource.token = token;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static void setVersionName(String versionName) {
        RxSource.versionName = versionName;
    }
}
