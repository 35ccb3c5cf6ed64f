package com.milatec.app.crash;

import android.content.Context;

import com.example.lib_base.crash.OnHandleCrash;

/**
 * Process-wide uncaught-exception handler. init(context) installs it in front of the handler that
 * was there before; on a crash it hands the throwable to the OnHandleCrash set with
 * setOnHandlerCrash (e.g. lib_base's DefaultCrashHandler, which writes a log) and then passes it on
 * to the previous handler, so the process still ends the usual way.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static volatile CrashHandler instance;

    private Context context;
    private Thread.UncaughtExceptionHandler previousHandler;
    private OnHandleCrash onHandleCrash;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Calling it again keeps the first previous handler, so the chain never points at itself.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setOnHandlerCrash(OnHandleCrash onHandleCrash) {
        this.onHandleCrash = onHandleCrash;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (onHandleCrash != null && context != null) {
            try {
                onHandleCrash.handle(throwable, context);
            } catch (Throwable ignored) {
                // recording the crash must not hide the original one
            }
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
