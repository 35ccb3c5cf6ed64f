// Stand-in for Anko (org.jetbrains.anko, not served by any registry): dip/sp conversions and the
// matchParent / wrapContent layout constants.
@file:Suppress("DEPRECATION")

package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

/** Density-independent pixels to pixels, truncated like Anko did. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()

/** Scale-independent pixels to pixels. */
fun Context.sp(value: Int): Int = (value * resources.displayMetrics.scaledDensity).toInt()

fun Context.sp(value: Float): Int = (value * resources.displayMetrics.scaledDensity).toInt()

fun View.dip(value: Int): Int = context.dip(value)

fun View.dip(value: Float): Int = context.dip(value)

fun View.sp(value: Int): Int = context.sp(value)

fun View.sp(value: Float): Int = context.sp(value)

fun AnkoContext<*>.dip(value: Int): Int = ctx.dip(value)

fun AnkoContext<*>.dip(value: Float): Int = ctx.dip(value)

fun AnkoContext<*>.sp(value: Int): Int = ctx.sp(value)

fun AnkoContext<*>.sp(value: Float): Int = ctx.sp(value)

fun Fragment.dip(value: Int): Int = requireContext().dip(value)

fun Fragment.dip(value: Float): Int = requireContext().dip(value)
