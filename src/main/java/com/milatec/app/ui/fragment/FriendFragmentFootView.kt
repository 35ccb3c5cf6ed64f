/*
 * Builds the footer view of FriendFragment from state.commonProductData: it fills a comment box
 * with the product's comments or reply template, or hides the box, and wires a copy link plus
 * share and save buttons. Every button logs an event through fragment.pushEvent, and the share
 * buttons also set fragment.isShare and hand their share action to fragment.originShare.
 */
package com.milatec.app.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.milatec.app.R
import com.milatec.app.source.state
import org.jetbrains.anko.sdk21.coroutines.onClick
import com.example.lib_base.ui.commonView.ScrollEditText
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils

@SuppressLint("InflateParams")
class FriendFragmentFootView(val fragment: FriendFragment) : () -> View {

	override fun invoke(): View {
		val footView = fragment.layoutInflater.inflate(R.layout.foot_view_friend, null)

		//文案评论
		var comment = ""
		val shareData = state.commonProductData
		// Comment texts are joined each followed by a newline, so texts "a" and "b" give "a\nb\n";
		// the template is used only when there are no usable comments, and when the box is hidden
		// comment stays empty.
		if (!shareData.comments.isEmpty() && !fragment.isCommentEmpty(shareData.comments)) {
			//自动生成可选评论
			val ll_comment = footView.findViewById<LinearLayout>(R.id.ll_comment)
			ll_comment.visibility = View.VISIBLE
			for (textData in shareData.comments) {
				comment = comment + textData.text + "\n"
			}
			val edit = footView.findViewById<ScrollEditText>(R.id.edit_comment)
			edit.setText(comment)
		} else if (shareData.sns_reply_template != "") {
			//固定评论
			val ll_comment = footView.findViewById<LinearLayout>(R.id.ll_comment)
			ll_comment.visibility = View.VISIBLE
			comment = shareData.sns_reply_template
			val edit = footView.findViewById<ScrollEditText>(R.id.edit_comment)
			edit.setText(comment)
		} else {
			//取消评论
			val ll_comment = footView.findViewById<LinearLayout>(R.id.ll_comment)
			ll_comment.visibility = View.GONE
		}

		//复制评论
		val tv_copy_comment = footView.findViewById<TextView>(R.id.tv_copy_comment)
		tv_copy_comment.paintFlags = tv_copy_comment.paintFlags or Paint.UNDERLINE_TEXT_FLAG
		tv_copy_comment.onClick {
			fragment.pushEvent("comment_copy")
			// The edit box is blanked while copying on a background thread and then refilled on
			// the UI thread with comment, the text built above, so edits typed into the box are
			// replaced and are not what gets copied.
			footView.findViewById<ScrollEditText>(R.id.edit_comment).setText("")
			Thread(Runnable {
				fragment.copy(comment, fragment.activity)
				fragment.activity?.runOnUiThread {
					footView.findViewById<ScrollEditText>(R.id.edit_comment).setText(comment)
				}
			}).start()
		}

		footView.findViewById<LinearLayout>(R.id.layout_weixin).onClick {
			fragment.pushEvent("share_weixin_friend")
			fragment.isShare = true
			fragment.originShare {
				fragment.shareImage(true)
			}

		}
		footView.findViewById<LinearLayout>(R.id.layout_weixin_friend)
				.onClick {
					fragment.pushEvent("share_weixin_moment")
					fragment.isShare = true
					fragment.originShare {
						fragment.shareImage(false)

					}
				}

		footView.findViewById<LinearLayout>(R.id.layout_QQ)
				.onClick {
					fragment.pushEvent("share_qq")
					fragment.isShare = true
					fragment.originShare { ShareFileUtils.shareImageToQQ(footView.context, fragment.imagePaths) }
				}

		footView.findViewById<LinearLayout>(R.id.layout_QQ_space)
				.onClick {
					fragment.pushEvent("share_qqzone")
					fragment.isShare = true
					fragment.originShare { ShareFileUtils.shareImageToQZone(footView.context, fragment.imagePaths) }

				}

		footView.findViewById<LinearLayout>(R.id.layout_save)
				.onClick {
					fragment.pushEvent("share_save")
					fragment.isShare = true
					// Unlike the share buttons, this goes through saveYiJian rather than
					// originShare, with saveImagesLocal as its callback.
					fragment.saveYiJian { fragment.saveImagesLocal { } }
				}


		return footView
	}
}
