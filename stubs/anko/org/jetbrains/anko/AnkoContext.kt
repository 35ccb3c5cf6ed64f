// Stand-in for Anko (org.jetbrains.anko, not served by any registry): AnkoContext, the ViewManager that holds
// the single root view built by UI { } / AnkoContext.create, and the UI { } entry point on Context.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

interface AnkoContext<out T> : ViewManager {
    val ctx: Context
    val owner: T
    val view: View

    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) {
        throw UnsupportedOperationException()
    }

    override fun removeView(view: View) {
        throw UnsupportedOperationException()
    }

    companion object {
        fun create(ctx: Context, setContentView: Boolean = false): AnkoContext<Context> =
            AnkoContextImpl(ctx, ctx, setContentView)

        fun <T> create(ctx: Context, owner: T, setContentView: Boolean = false): AnkoContext<T> =
            AnkoContextImpl(ctx, owner, setContentView)
    }
}

/**
 * Takes exactly one root view. With setContentView it also becomes the content view of ctx, which must then
 * be an Activity.
 */
open class AnkoContextImpl<T>(
    override val ctx: Context,
    override val owner: T,
    private val setContentView: Boolean
) : AnkoContext<T> {
    private var myView: View? = null

    override val view: View
        get() = myView ?: throw IllegalStateException("View was not set previously")

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        if (myView != null) {
            throw IllegalStateException("View is already set: $myView")
        }
        myView = view
        if (setContentView) {
            val activity = ctx as? Activity ?: throw IllegalStateException("$ctx is not an Activity, can't setContentView()")
            activity.setContentView(view)
        }
    }
}

/** Runs init in a fresh AnkoContext over this context; its view is the root built inside. */
fun Context.UI(init: AnkoContext<Context>.() -> Unit): AnkoContext<Context> =
    AnkoContextImpl(this, this, false).apply { init() }
