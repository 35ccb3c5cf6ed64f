// Stand-in for Anko (org.jetbrains.anko, not served by any registry): doAsync on a background executor and
// uiThread, which runs its block on the main looper while the receiver is still alive.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/** Runs f(receiver) on the main thread; false if the receiver was already collected. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    if (Looper.myLooper() == Looper.getMainLooper()) {
        f(ref)
    } else {
        Handler(Looper.getMainLooper()).post { f(ref) }
    }
    return true
}

/** Runs task on a background thread. Errors go to exceptionHandler, or are printed when there is none. */
fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)? = null, task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return BackgroundExecutor.executor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            if (exceptionHandler != null) exceptionHandler(t) else t.printStackTrace()
        }
    }
}

internal object BackgroundExecutor {
    private val counter = AtomicInteger()

    val executor: ExecutorService = Executors.newFixedThreadPool(
        2 * Runtime.getRuntime().availableProcessors(),
        ThreadFactory { r ->
            Thread(r, "anko-async-" + counter.incrementAndGet()).apply { isDaemon = true }
        }
    )
}
