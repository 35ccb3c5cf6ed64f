/*
 * Copies plain text to the system clipboard under a fixed label, either from a given string or
 * from a TextView's text.
 */
package sen.yuan.magic.magic_core.app_module

import android.content.ClipData
import android.content.Context
import android.widget.TextView
import org.jetbrains.anko.clipboardManager

class ClipboardManager(val context: Context) {

    fun copyInClipboard(content: String) {
        val myClipboard = context.clipboardManager
        val clip = ClipData.newPlainText("Label", content)
        myClipboard.setPrimaryClip(clip)
    }

    /**
     * Member extension, so it is callable only inside a ClipboardManager scope; it uses the view's
     * own context.
     */
    fun TextView.copyInClipboard() {
        val myClipboard = this.context.clipboardManager
        val clip = ClipData.newPlainText("Label", text ?: "")
        myClipboard.setPrimaryClip(clip)
    }
}
