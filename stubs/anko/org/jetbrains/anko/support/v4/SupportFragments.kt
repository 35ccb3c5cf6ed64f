// Stand-in for Anko's support.v4 helpers (org.jetbrains.anko, not served by any registry), written for the
// androidx Fragment: startActivity<T>(pairs), find / findOptional on the fragment's view, and UI { }.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.AnkoContextImpl
import org.jetbrains.anko.internals.AnkoInternals

/** Starts activity T from the fragment's host activity, with the pairs as extras. */
inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)

inline fun <reified T : View> Fragment.find(id: Int): T = view?.findViewById<View>(id) as T

inline fun <reified T : View> Fragment.findOptional(id: Int): T? = view?.findViewById<View>(id) as? T

/** An AnkoContext over the host activity, owned by this fragment. */
fun Fragment.UI(init: AnkoContext<Fragment>.() -> Unit): AnkoContext<Fragment> =
    AnkoContextImpl(requireActivity(), this, false).apply { init() }
