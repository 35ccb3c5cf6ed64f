/*
 * Process-wide event bus: post pushes any object to current subscribers, and each subscriber keeps
 * only its requested type.
 */
package sen.yuan.magic.magic_core.MagicBus

import rx.Observable
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject
import rx.subjects.Subject

object MagicBus {
    private val bus: Subject<Any, Any> = SerializedSubject(PublishSubject.create<Any>())

    /**
    发送事件*/
    fun post(any: Any) {
        bus.onNext(any)
    }

    /**
    RxBus注册事件用的*/
    fun <T> toObserverable(eventType: Class<T>): Observable<T> {
        // isInstance also matches subclasses, and PublishSubject replays nothing posted before
        // subscription.
        return bus.filter { o -> eventType.isInstance(o) }.cast(eventType)
    }
}
