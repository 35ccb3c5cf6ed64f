/*
 * Returns the last value emitted while subscribe runs, or null if none arrives before it returns.
 */
package sen.yuan.magic.magic_core.xFunctor

import rx.Observable

fun <T> Observable<T>.getInner(): T? {
    var res: T? = null
    subscribe {
        res = it
    }
    return res
}
