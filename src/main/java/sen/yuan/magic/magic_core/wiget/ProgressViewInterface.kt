/*
 * Gives implementers default methods that show, relabel and dismiss one indeterminate,
 * non-cancelable dialog. The dialog lives in the companion, so all implementers share it.
 */
package sen.yuan.magic.magic_core.wiget

import android.app.ProgressDialog
import android.content.Context
import org.jetbrains.anko.indeterminateProgressDialog

interface ProgressViewInterface {
    fun showProgress(context: Context) {
        // An existing dialog is reused, keeping the context of the first call until a dismiss.
        if (progress == null) {
            progress = context.indeterminateProgressDialog("加载中") { setCancelable(false) }
        }
        progress?.show()
    }

    fun modifyProgressMessage(message: String) {
        progress?.setMessage(message)
    }

    fun dismissProgress() {
        progress?.dismiss()
        // Clearing the field makes the next showProgress build a fresh dialog on the new context.
        progress = null
    }

    fun dismissProgress(e: Throwable?) {
        progress?.dismiss()
        progress = null
    }

    companion object {
        var progress: ProgressDialog? = null
    }

}
