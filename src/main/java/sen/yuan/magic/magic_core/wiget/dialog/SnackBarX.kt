/*
 * Adds a View extension that shows a long Snackbar; if the action text or listener is missing, no
 * action button appears.
 */
package sen.yuan.magic.magic_core.wiget.dialog

import android.view.View
import com.google.android.material.snackbar.Snackbar

fun View.snackBar(text: CharSequence, actionMessage: CharSequence? = null, clickListener: View.OnClickListener? = null) =
        Snackbar.make(this, text, Snackbar.LENGTH_LONG)
                .setAction(actionMessage, clickListener)
                .show()
