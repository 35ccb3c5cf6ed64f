// Stand-in for kotlinx.coroutines.experimental.android (pre-1.0 coroutines, whose binaries current
// Kotlin can't use): the main-thread dispatcher, handed on to kotlinx.coroutines.
package kotlinx.coroutines.experimental.android

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

/** Runs coroutines on Android's main thread. */
val UI: MainCoroutineDispatcher
    get() = Dispatchers.Main
