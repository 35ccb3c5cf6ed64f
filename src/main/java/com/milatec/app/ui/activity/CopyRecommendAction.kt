/*
 * Copies the text of the text_recommend view to the clipboard, records that text in shared state
 * and shows a short confirmation toast; the clipboard helper is built from the object reached
 * through outer.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.milatec.app.R
import com.milatec.app.source.state
import sen.yuan.magic.magic_core.app_module.ClipboardManager

class CopyRecommendAction(private val rootView: View, private val outer: RefreshOtherLambda) {
    fun copyRecommendText() {
        val clipboardManager = ClipboardManager(outer.outer)
        clipboardManager.copyInClipboard(rootView.findViewById<TextView>(R.id.text_recommend).text.toString())
        // Remember the copied text so the app does not react to its own clipboard content
        state.clipTextBySelf = rootView.findViewById<TextView>(R.id.text_recommend).text.toString()
        // The toast is created with null text and receives its message through setText before
        // show.
        Toast.makeText(outer.outer, null, Toast.LENGTH_SHORT).apply {
            setText("已复制")
            show()
        }
    }
}
