// Stand-in for kotlinx.coroutines.experimental (pre-1.0 coroutines, whose binaries current Kotlin
// can't use): the one builder TypeActivity calls, handed on to kotlinx.coroutines.
package kotlinx.coroutines.experimental

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async as scopeAsync
import kotlin.coroutines.CoroutineContext

/** Starts block in context, outside any scope (as the experimental API did); await() gives its result. */
@OptIn(DelicateCoroutinesApi::class)
fun <T> async(context: CoroutineContext = Dispatchers.Default, block: suspend CoroutineScope.() -> T): Deferred<T> =
    GlobalScope.scopeAsync(context, block = block)
