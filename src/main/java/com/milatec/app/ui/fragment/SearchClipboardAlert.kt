/*
 * Builds a non-cancelable alert that shows clipboard text and offers to search it. Ignoring
 * overwrites the clipboard. Searching stores the keyword, posts a bus action, updates the
 * recent-keyword history, overwrites the clipboard, clears the share cache and opens
 * SuperSearchActivity.
 */
package com.milatec.app.ui.fragment

import android.content.ClipData
import android.content.DialogInterface

import com.milatec.app.actions.ActionSearchThenSuperSearch
import com.milatec.app.source.state
import com.milatec.app.ui.activity.SuperSearchActivity

import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.clipboardManager
import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.MagicBus.MagicBus

internal class SearchClipboardAlert(private val fragment:WxGroupFragment,private val clipText:String):(AlertBuilder<out DialogInterface>)->Unit{
    override fun invoke(builder:AlertBuilder<out DialogInterface>){
        with(builder){
            message=clipText
            negativeButton("忽略"){
                // Uses the same overwrite as the search path. It does nothing when the fragment
                // has no activity.
                fragment.activity?.clipboardManager?.setPrimaryClip(ClipData.newPlainText(null,""))
            }
            positiveButton("搜索"){
                // Blank text returns from the click early and skips all state changes below.
                if(clipText.isBlank()) return@positiveButton

                state.searchKeyword = clipText
                MagicBus.post(ActionSearchThenSuperSearch(clipText))
                val keywords=state.recentSearchKeywords
                // Removes the first existing copy so the keyword is not listed twice. For example,
                // [a, b, c] with b becomes [b, a, c].
                if (keywords.contains(clipText)) {
                    keywords.remove(clipText)
                }
                keywords.add(0, clipText)
                // With ten entries plus a new one, take(10) drops the oldest last entry.
                state.recentSearchKeywords=keywords.take(10).toMutableList()

                //清空剪贴板
                fragment.activity?.clipboardManager?.setPrimaryClip(ClipData.newPlainText(null,""))

                state.shareStateCache=null
                fragment.requireActivity().startActivity<SuperSearchActivity>()
            }
            // Back and outside taps can't dismiss it, so the user must pick a button.
            isCancelable=false
        }
    }
}
