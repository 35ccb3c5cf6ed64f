package com.milatec.app.ui.adapter

import com.example.lib_base.util.ToastUtil
import com.milatec.app.data_transfer_object.ShareRecord
import com.milatec.app.source.state
import com.vicpin.krealmextensions.save
import org.jetbrains.anko.alert
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.commonX

/**
 * The share text a one-tap push to Moments returns when the server sends no poster
 * (RecommendTabFriendRecyclerAdapter.CommonViewHolder.share). It opens over the current screen,
 * so commonX.currentActivity must be set. Copying the text puts it on the clipboard like the other
 * copy buttons and records the product (by id) as shared.
 */
class ShareProductDialog {
    fun showDialog(id: String, content: String) {
        val activity = commonX.currentActivity!!
        activity.alert {
            title = "分享文案"
            message = content
            positiveButton("复制文案") {
                ClipboardManager(activity).copyInClipboard(content)
                state.clipText = content
                state.clipTextBySelf = content
                ShareRecord(id).save()
                ToastUtil.toast("复制成功", activity)
            }
            negativeButton("关闭") {}
        }.show()
    }
}

val shareProductDialogInstance = ShareProductDialog()
