/*
 * Builds a non-cancelable alert showing copied text; the negative button only clears the
 * clipboard, while the positive one records the text as the current and most recent search, posts
 * a search action, clears the clipboard and share cache, and opens SuperSearchActivity.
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

class FriendSearchDialog(private val friend: FriendFragment, private val clipText: String) :
    Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(it: AlertBuilder<out DialogInterface>) {
        it.message = clipText
        it.negativeButton("忽略") {
            friend.activity?.clipboardManager?.setPrimaryClip(
                ClipData.newPlainText(null, "")
            )
        }
        it.positiveButton("搜索") {
            // Blank text ends the handler before any state change, bus post or navigation happens.
            if (clipText.isNullOrBlank()) return@positiveButton

            state.searchKeyword = clipText
            MagicBus.post(
                ActionSearchThenSuperSearch(clipText)
            )

            //更新搜索记录
            state.recentSearchKeywords=run {
                // Removes any earlier copy, inserts at the front and keeps the first ten, so [a,
                // b, c] after searching b becomes [b, a, c].
                val searches = state.recentSearchKeywords
                if (searches.contains(clipText)) searches.remove(clipText)
                searches.add(0, clipText)
                //这里如果有10个及以上就淘汰掉最旧的
                searches.take(10).toMutableList()
            }


            friend.activity?.clipboardManager?.setPrimaryClip(
                ClipData.newPlainText(null, "")
            )
            state.shareStateCache = null
            friend.requireActivity()
                .startActivity<SuperSearchActivity>()
        }
        it.isCancelable = false
    }
}
