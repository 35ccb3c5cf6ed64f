/*
 * Extensions that register RecyclerView child-attach and item-touch listeners, each built with the
 * given coroutine context, which defaults to the main dispatcher.
 */
package org.jetbrains.anko.recyclerview.v7.coroutines

import androidx.recyclerview.widget.RecyclerView
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

inline fun RecyclerView.onChildAttachStateChangeListener(context: CoroutineContext = Dispatchers.Main, init: (__RecyclerView_OnChildAttachStateChangeListener.() -> Unit)) {
	val listener = __RecyclerView_OnChildAttachStateChangeListener(context)
	// The caller's init block configures the listener before it is added, so the RecyclerView only
	// receives an already configured listener.
	listener.init()
	addOnChildAttachStateChangeListener(listener)
}


inline fun RecyclerView.onItemTouchListener(context: CoroutineContext = Dispatchers.Main, init: (__RecyclerView_OnItemTouchListener.() -> Unit)) {
	val listener = __RecyclerView_OnItemTouchListener(context)
	listener.init()
	addOnItemTouchListener(listener)
}
