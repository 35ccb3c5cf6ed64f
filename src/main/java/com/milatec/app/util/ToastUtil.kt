/*
 * Toast helpers for Anko contexts, framework fragments and any Context, in short and long
 * durations. The AnkoContext and Fragment versions forward to the Context versions. These build
 * the toast with null text, then set the message, show it and return the Toast object so callers
 * can keep or cancel it.
 */
package com.milatec.app.util

import android.app.Fragment
import android.content.Context
import android.widget.Toast

import org.jetbrains.anko.AnkoContext

/**AnkoContext*/
fun AnkoContext<*>.toast(message: Int): Toast = ctx.toast(message)

/**
 * ctx is the AnkoContext's underlying Context, so this only forwards to Context.toast.
 */
fun AnkoContext<*>.toast(message: CharSequence): Toast = ctx.toast(message)

fun AnkoContext<*>.longToast(message: Int): Toast = ctx.longToast(message)

fun AnkoContext<*>.longToast(message: CharSequence): Toast = ctx.longToast(message)

/**Fragment*/
@Deprecated("Use support library fragments instead. Framework fragments were deprecated in API 28.")
fun Fragment.toast(message: Int) = activity.toast(message)

/**
 * This forwards through the framework fragment's activity.
 */
@Deprecated("Use support library fragments instead. Framework fragments were deprecated in API 28.")
fun Fragment.toast(message: CharSequence) = activity.toast(message)

@Deprecated("Use support library fragments instead. Framework fragments were deprecated in API 28.")
fun Fragment.longToast(message: Int) = activity.longToast(message)

@Deprecated("Use support library fragments instead. Framework fragments were deprecated in API 28.")
fun Fragment.longToast(message: CharSequence) = activity.longToast(message)

/**Context*/
fun Context.toast(message: Int): Toast = Toast.makeText(this, null, Toast.LENGTH_SHORT).apply {
    // Setting the text after makeText lets a resource id and plain text share the same build
    // steps.
    setText(message)
    show()
}

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, null, Toast.LENGTH_SHORT).apply {
    setText(message)
    show()
}

/**
 * A String argument picks this overload over the CharSequence one, because Kotlin chooses the most
 * specific type. Both behave the same.
 */
fun Context.toast(message: String): Toast = Toast.makeText(this, null, Toast.LENGTH_SHORT).apply {
    setText(message)
    show()
}

/**
 * These are the same steps as toast, using LENGTH_LONG.
 */
fun Context.longToast(message: Int): Toast = Toast.makeText(this, null, Toast.LENGTH_LONG).apply {
    setText(message)
    show()
}

/**
 * There is no String overload for longToast, so String arguments resolve here.
 */
fun Context.longToast(message: CharSequence): Toast = Toast.makeText(this, null, Toast.LENGTH_LONG).apply {
    setText(message)
    show()
}
