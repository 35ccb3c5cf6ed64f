package com.milatec.app.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import sen.yuan.magic.magic_core.xFunctor.ViewX

/** Small view helpers for the search and product-detail tests. */
object SearchDetailKit {
    /** The visible texts under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString().trim()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A user's tap: the app drops taps within 500 ms (wall clock) of the previous one, so the clock is cleared first. */
    fun tap(view: View) {
        ViewX.touchTime = 0
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
