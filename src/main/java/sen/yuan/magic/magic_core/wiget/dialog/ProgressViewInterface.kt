/*
 * Declares progress callbacks whose default bodies are empty, so an implementer overrides only
 * what it needs; the companion holds a shared nullable dialog.
 */
package sen.yuan.magic.magic_core.wiget.dialog

import android.app.ProgressDialog
import android.content.Context

interface ProgressViewInterface {
    fun showProgress(context: Context) {}
    fun modifyProgressMessage(message: String) {}
    fun dismissProgress() {}
    fun dismissProgress(e: Throwable?) {}

    companion object {
         var progress: ProgressDialog? = null
    }
}
