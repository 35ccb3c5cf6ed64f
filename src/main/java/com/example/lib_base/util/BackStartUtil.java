package com.example.lib_base.util;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * The "open pages from the background" permission that some ROMs (MIUI) add on top of Android.
 * Without it, a notification click cannot bring an activity up while the app is in the background.
 */
public class BackStartUtil {

    /**
     * MIUI's AppOps code for starting activities from the background.
     */
    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;

    /**
     * True when the app may start activities from the background. Only MIUI restricts this; on
     * other systems, or when the check itself fails, this returns true.
     */
    public static boolean canBackgroundStart(Context context) {
        if (context == null || !isMiui()) {
            return true;
        }
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (ops == null) {
                return true;
            }
            Method check = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Object result = check.invoke(ops, OP_BACKGROUND_START_ACTIVITY, Binder.getCallingUid(), context.getPackageName());
            return result instanceof Integer && (Integer) result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Opens this app's permission page: MIUI's permission editor where it exists, otherwise the
     * system app details screen.
     */
    public static void toSelfSetting(Context context) {
        if (context == null) {
            return;
        }
        if (isMiui()) {
            Intent miui = new Intent("miui.intent.action.APP_PERM_EDITOR");
            miui.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            miui.putExtra("extra_pkgname", context.getPackageName());
            if (start(context, miui)) {
                return;
            }
        }
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        details.setData(Uri.fromParts("package", context.getPackageName(), null));
        start(context, details);
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    private static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
