// Stand-in for Anko (org.jetbrains.anko, not served by any registry): the small view DSL the app uses
// (verticalLayout, linearLayout, relativeLayout, textView, imageView, button, lparams and the
// RelativeLayout rules). Each builder creates the real view, runs init on it, then adds it to the parent.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

/** A LinearLayout whose children get LinearLayout.LayoutParams through lparams. */
open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: LinearLayout.LayoutParams.() -> Unit = {}
    ): T {
        val params = LinearLayout.LayoutParams(width, height)
        params.init()
        layoutParams = params
        return this
    }
}

/** A RelativeLayout whose children get RelativeLayout.LayoutParams through lparams. */
open class _RelativeLayout(ctx: Context) : RelativeLayout(ctx) {
    fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: RelativeLayout.LayoutParams.() -> Unit = {}
    ): T {
        val params = RelativeLayout.LayoutParams(width, height)
        params.init()
        layoutParams = params
        return this
    }
}

fun RelativeLayout.LayoutParams.alignParentEnd() = addRule(RelativeLayout.ALIGN_PARENT_END)

fun RelativeLayout.LayoutParams.below(id: Int) = addRule(RelativeLayout.BELOW, id)

fun RelativeLayout.LayoutParams.above(id: Int) = addRule(RelativeLayout.ABOVE, id)

/** The context views built under this manager are created with. */
val ViewManager.viewContext: Context
    get() = when (this) {
        is ViewGroup -> context
        is AnkoContext<*> -> ctx
        else -> throw AnkoException("$this is neither a ViewGroup nor an AnkoContext")
    }

/** Creates a view with factory, runs init on it and adds it to this manager. */
fun <T : View> ViewManager.ankoView(factory: (Context) -> T, init: T.() -> Unit): T {
    val view = factory(viewContext)
    view.init()
    when (this) {
        is ViewGroup -> addView(view)
        else -> addView(view, null)
    }
    return view
}

fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout =
    ankoView({ ctx -> _LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL } }, init)

fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout = ankoView(::_LinearLayout, init)

fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit = {}): RelativeLayout = ankoView(::_RelativeLayout, init)

fun ViewManager.textView(init: TextView.() -> Unit = {}): TextView = ankoView(::TextView, init)

fun ViewManager.textView(text: CharSequence?, init: TextView.() -> Unit = {}): TextView =
    ankoView(::TextView) {
        this.text = text
        init()
    }

fun ViewManager.imageView(init: ImageView.() -> Unit = {}): ImageView = ankoView(::ImageView, init)

fun ViewManager.button(init: Button.() -> Unit = {}): Button = ankoView(::Button, init)

fun ViewManager.button(text: CharSequence?, init: Button.() -> Unit = {}): Button =
    ankoView(::Button) {
        this.text = text
        init()
    }
