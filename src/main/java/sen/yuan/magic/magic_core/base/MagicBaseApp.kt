/*
 * Initialises Magic when the process starts. It wraps the earlier default uncaught-exception
 * handler so that a TimeoutException on the FinalizerWatchdogDaemon thread is dropped, while every
 * other crash still reaches the earlier handler.
 */
package sen.yuan.magic.magic_core.base

import android.app.Application

import sen.yuan.magic.magic_core.Magic

import java.util.concurrent.TimeoutException

open class MagicBaseApp : Application() {
    override fun onCreate() {
        super.onCreate()
        Magic.init(this)

        // Captured before it is replaced, so the new handler can delegate to it.
        var defaultUncaughtExceptionHandler: Thread.UncaughtExceptionHandler? =
            Thread.getDefaultUncaughtExceptionHandler()

        // 忽略 FinalizerWatchdogDaemon 的超时异常，其余交给默认处理器
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            if (!(thread.name.equals("FinalizerWatchdogDaemon") && e is TimeoutException)) {
                defaultUncaughtExceptionHandler!!.uncaughtException(
                    thread,
                    e
                )
            }
        }
    }
}
