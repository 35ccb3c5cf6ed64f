/*
 * Handles a crash in three steps, in the order handle calls them. It first posts a toast with the
 * exception message to a shared background looper thread. It then gathers the app version and
 * every public Build field into a map. Last, it writes that map and the stack trace to a
 * timestamped log file on external storage. The map lives in the instance, so each crash
 * overwrites values key by key and never clears old ones. The folder name has to be set through
 * initCrashDirName before a crash for it to take effect.
 */
package com.example.lib_base.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 错误信息保存类(崩溃类)
 */

public class DefaultCrashHandler implements OnHandleCrash {
    /**
     * Key/value lines written at the top of every log; HashMap gives no fixed order, so the key
     * order in the file may differ from crash to crash.
     */
    private Map<String, String> mMessage = new HashMap<String, String>();
    /**
     * Empty means logs go to the default "crash/" folder at the external storage root.
     */
    private String crashDirName = "";

    /**
     * Created and started on the first toast, then reused; it is never quit here.
     */
    private HandlerThread mToastThread;

    /**
     * Synchronized so two crashing threads cannot both see null and start two looper threads; each
     * call makes a new Handler on the same looper.
     */
    private synchronized Handler getToastHandler() {
        if (mToastThread == null) {
            mToastThread = new HandlerThread("crash-toast");
            mToastThread.start();
        }
        return new Handler(mToastThread.getLooper());
    }

    @Override
    public void handle(final Throwable e, final Context context) {

        // Uses one shared worker thread, so the toast runs apart from the caller, which goes
        // straight on to write the log.
        getToastHandler().post(new Runnable() {

            @Override
            public void run() {

                // A Toast needs a Looper on the thread that shows it; the shared worker thread
                // keeps one running for every toast.
                Toast.makeText(context, "catch exception : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Collecting first fills the map, so the saved log carries version and device fields.
        collectErrorMessages(context);

        saveErrorMessages(e);
    }

    public void initCrashDirName(String dirName) {
        this.crashDirName = dirName;
    }


    /**
     * 从context获取应件及设备信息
     */
    private void collectErrorMessages(Context context) {
        PackageManager pm = context.getPackageManager();
        // Both the package lookup and the Build loop sit in this try, so a NameNotFoundException
        // skips the device fields as well.
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // An empty or missing versionName is stored as the literal text "null".
                String versionName = TextUtils.isEmpty(pi.versionName) ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                mMessage.put("versionName", versionName);
                mMessage.put("versionCode", versionCode);

            }
            Field[] fields = Build.class.getFields();
            if (fields != null && fields.length > 0) {
                for (Field field : fields) {
                    field.setAccessible(true);
                    try {
                        // Build fields are static, so they are read with a null receiver.
                        mMessage.put(field.getName(), field.get(null).toString());
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存错误消息
     */
    private void saveErrorMessages(Throwable ex) {
        StringBuilder errorMsg = new StringBuilder();
        for (Map.Entry<String, String> entry : mMessage.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            errorMsg.append(key);
            errorMsg.append("=");
            errorMsg.append(value);
            errorMsg.append("\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // The cause's trace is printed after the main trace into the same buffer.
        Throwable cause = ex.getCause();
        if (cause != null) {
            cause.printStackTrace(printWriter);
        }
        printWriter.close();
        String result = writer.toString();
        errorMsg.append(result);
        SimpleDateFormat sformatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.CHINA);
        String date = sformatter.format(new Date());
        // The time uses hyphens instead of colons, giving names like "crash-yyyy-MM-dd
        // HH-mm-ss-<millis>.log"; the millisecond suffix keeps two crashes within one second in
        // separate files.
        String fileName = "crash-" + date + "-" + System.currentTimeMillis() + ".log";
        // When storage is not mounted, nothing is written and the collected text is dropped.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getPath() + "/crash/";
            if (!TextUtils.isEmpty(crashDirName)) {
                // For example, crashDirName "app" gives "<storage root>/app/crash/".
                path = Environment.getExternalStorageDirectory().getPath() + "/" + crashDirName + "/" + "crash/";
            }
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path + fileName);
                // getBytes uses the platform default charset.
                fos.write(errorMsg.toString().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
