// Stand-in for Anko recyclerview-v7-coroutines (org.jetbrains.anko, not served by any registry): the two listener
// classes that the in-tree RecyclerviewV7CoroutinesListenersWithCoroutines.kt builds. Handlers are suspend
// lambdas started with GlobalScope.launch(context, CoroutineStart.DEFAULT).
package org.jetbrains.anko.recyclerview.v7.coroutines

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Each listener keeps one nullable suspend handler per callback, set by the same-named function,
 * and on an event launches it in GlobalScope on the given context; a callback whose handler is
 * unset does nothing.
 */
class __RecyclerView_OnChildAttachStateChangeListener(private val context: CoroutineContext) :
    RecyclerView.OnChildAttachStateChangeListener {
    private var attachedHandler: (suspend CoroutineScope.(View?) -> Unit)? = null
    private var detachedHandler: (suspend CoroutineScope.(View?) -> Unit)? = null

    override fun onChildViewAttachedToWindow(view: View) {
        val handler = attachedHandler ?: return
        launchListener(context) { handler(view) }
    }

    fun onChildViewAttachedToWindow(listener: suspend CoroutineScope.(view: View?) -> Unit) {
        attachedHandler = listener
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        val handler = detachedHandler ?: return
        launchListener(context) { handler(view) }
    }

    fun onChildViewDetachedFromWindow(listener: suspend CoroutineScope.(view: View?) -> Unit) {
        detachedHandler = listener
    }
}

/**
 * The touch callbacks answer the framework at once with the returnValue given when the handler was set,
 * since the handler itself runs later in its coroutine.
 */
class __RecyclerView_OnItemTouchListener(private val context: CoroutineContext) : RecyclerView.OnItemTouchListener {
    private var interceptHandler: (suspend CoroutineScope.(RecyclerView?, MotionEvent?) -> Unit)? = null
    private var interceptReturnValue = false
    private var touchHandler: (suspend CoroutineScope.(RecyclerView?, MotionEvent?) -> Unit)? = null
    private var disallowHandler: (suspend CoroutineScope.(Boolean) -> Unit)? = null

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val handler = interceptHandler
        if (handler != null) launchListener(context) { handler(rv, e) }
        return interceptReturnValue
    }

    fun onInterceptTouchEvent(
        returnValue: Boolean = false,
        listener: suspend CoroutineScope.(rv: RecyclerView?, e: MotionEvent?) -> Unit
    ) {
        interceptHandler = listener
        interceptReturnValue = returnValue
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        val handler = touchHandler ?: return
        launchListener(context) { handler(rv, e) }
    }

    fun onTouchEvent(listener: suspend CoroutineScope.(rv: RecyclerView?, e: MotionEvent?) -> Unit) {
        touchHandler = listener
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        val handler = disallowHandler ?: return
        launchListener(context) { handler(disallowIntercept) }
    }

    fun onRequestDisallowInterceptTouchEvent(listener: suspend CoroutineScope.(disallowIntercept: Boolean) -> Unit) {
        disallowHandler = listener
    }
}

@OptIn(DelicateCoroutinesApi::class)
private fun launchListener(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit) {
    GlobalScope.launch(context, CoroutineStart.DEFAULT, block)
}
