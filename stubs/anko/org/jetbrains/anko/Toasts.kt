// Stand-in for Anko (org.jetbrains.anko, not served by any registry): toast / longToast on Context.
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

/**
 * Each helper shows the toast at once and returns it.
 */
fun Context.toast(message: CharSequence): Toast = showToast(this, message, Toast.LENGTH_SHORT)

fun Context.toast(message: Int): Toast = showToast(this, getText(message), Toast.LENGTH_SHORT)

fun Context.longToast(message: CharSequence): Toast = showToast(this, message, Toast.LENGTH_LONG)

fun Context.longToast(message: Int): Toast = showToast(this, getText(message), Toast.LENGTH_LONG)

private fun showToast(ctx: Context, message: CharSequence, duration: Int): Toast {
    val toast = Toast.makeText(ctx, message, duration)
    toast.show()
    return toast
}
