/*
 * Scope builders that create a ClipboardManager for a Context or Fragment and run the block on it.
 */
package sen.yuan.magic.magic_core.app_module

import android.content.Context
import androidx.fragment.app.Fragment

fun Context.clipboardManager(functor: ClipboardManager.() -> Unit) {
    functor(ClipboardManager(this))
}

fun Fragment.clipboardManager(functor: ClipboardManager.() -> Unit) {
    functor(ClipboardManager(context!!))
}
