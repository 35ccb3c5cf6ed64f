package com.milatec.app.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import sen.yuan.magic.magic_core.xFunctor.ViewX

/** What the browse tests do on a screen: read what it shows, tap as a user taps, follow to the next screen. */
object Screen {
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The visible texts under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString().trim()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** A tap (the app drops taps that come within 500 ms of the last one, as a user's would be spaced). */
    fun tap(view: View) {
        ViewX.touchTime = 0
        view.performClick()
        idle()
    }

    /** The first view under [root] whose subtree shows [text], searched depth-first. */
    fun viewWith(root: View, text: String): View? {
        if (root.visibility != View.VISIBLE) return null
        if (root is TextView && root.text.toString().trim() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) viewWith(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** The row of [list] that shows [text]. */
    fun rowWith(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { viewWith(it, text) != null }
            ?: throw AssertionError("no row with '$text' in " + texts(list))

    fun <T : Activity> open(type: Class<T>, intent: Intent = Intent()): T = Robolectric.buildActivity(type, intent).setup().get()

    /** The screen [from] started next, which must be a [type], brought up with the intent it was given. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val next = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing was started from $from")
        assertEquals(type.name, next.component?.className)
        return open(type, next)
    }

    /** The class of the next started screen, or null (consumes it). */
    fun started(from: Activity): String? = shadowOf(from).nextStartedActivity?.component?.className
}
