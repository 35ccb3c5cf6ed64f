/*
 * Links activities and fragments to MagicBus event streams and adds two small activity helpers.
 * onSignal passes the raw Observable to the caller. onAction and onActionInUI subscribe and add
 * the Subscription to the MagicBaseActivity's subscriptionList through addInList, so that list
 * holds them. Fragment versions cast their host activity to MagicBaseActivity and delegate, so
 * they need a host of that type. Errors in a stream are logged through NLog rather than rethrown.
 */
package sen.yuan.magic.magic_core.xFunctor

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

import androidx.fragment.app.Fragment

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Nothing is subscribed here; the caller subscribes and must keep or end the resulting
 * Subscription itself.
 */
fun <T : Any> Activity.onSignal(signalType: Class<T>, functor: (Observable<T>) -> Unit) {
    functor(MagicBus.toObserverable(signalType))
}

fun <T : Any> Fragment.onSignal(signalType: Class<T>, functor: (Observable<T>) -> Unit) {
    functor(MagicBus.toObserverable(signalType))
}

fun <T : Any> MagicBaseActivity.onAction(eventType: Class<T>, functor: (T) -> Unit) {
    // Logs the event class name each time a handler is registered.
    NLog.e("action_", eventType.simpleName)
    // No observeOn is applied, so functor runs on whatever thread MagicBus emits on.
    MagicBus.toObserverable(eventType)
            .subscribe({
                                 functor(it)
                             }) { t: Throwable ->
                                 NLog.e("onAction_", t.message + "——【原因】——" + t.cause)
                             }
        .addInList(subscriptionList)
}

// Delivers events of type T on the main thread.
inline fun <reified T : Any> MagicBaseActivity.onActionInUI( noinline functor: (T) -> Unit) {
    // The reified T supplies the event class, so callers give only the lambda's type.
    MagicBus.toObserverable(T::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                                 functor(it)
                             }) { t: Throwable ->
                                 NLog.e("onAction_", t.message + "——【原因】——" + t.cause)
                             }
            .addInList(subscriptionList)
}

fun <T : Any> Fragment.onAction(eventType: Class<T>, functor: (T) -> Unit) {
    (activity as MagicBaseActivity).onAction(eventType,functor)
}
inline fun <reified T : Any> Fragment.onActionInUI(noinline functor: (T) -> Unit) {
    (activity as MagicBaseActivity).onActionInUI(functor)
}
/**
 * Adds this subscription to the given list.
 */
fun Subscription.addInList(subscriptionList: MutableList<Subscription>) {
    subscriptionList.add(this)
}
fun Activity.getScreenWidth(): Int {
    val wm = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = wm.defaultDisplay
    val dm = DisplayMetrics()
    // widthPixels reflects the default display in its current orientation.
    display.getMetrics(dm)
    return dm.widthPixels
}

fun Activity.isActive(functor: () -> Unit) {
    // Runs functor only when this activity is the one stored in commonX.currentActivity; otherwise
    // nothing happens.
    if (commonX.currentActivity == this) functor()
}
