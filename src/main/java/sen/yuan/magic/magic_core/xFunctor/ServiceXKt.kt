/*
 * Lets a Service get the Observable that MagicBus.toObserverable gives for a class, either
 * returned or handed to a configuring lambda.
 */
package sen.yuan.magic.magic_core.xFunctor

import android.app.Service
import rx.Observable
import sen.yuan.magic.magic_core.MagicBus.MagicBus

inline fun <T> Service.onAction(eventType: Class<T>): Observable<T> = MagicBus.toObserverable(eventType)

inline fun <T> Service.onSignal(signalType: Class<T>, functor: Observable<T>.() -> Unit) {
    functor(MagicBus.toObserverable(signalType))
}
