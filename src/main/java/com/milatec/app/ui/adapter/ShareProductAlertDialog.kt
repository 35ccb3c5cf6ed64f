package com.milatec.app.ui.adapter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.ImageView
import com.example.lib_base.util.ToastUtil
import com.milatec.app.data_transfer_object.ShareRecord
import com.milatec.app.source.state
import com.vicpin.krealmextensions.save
import org.jetbrains.anko.alert
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils
import java.io.File

/**
 * The poster a one-tap push to Moments returns (RecommendTabFriendRecyclerAdapter.CommonViewHolder
 * .share): the decoded image with its share link, over the current screen (commonX.currentActivity
 * must be set). Sharing writes the poster's base64 bytes (outData) to the cache folder as
 * share_product_<id>.jpg and hands it to WeChat Moments; the other button copies the link.
 * Either way the product (by id) is recorded as shared.
 */
class ShareProductAlertDialog {
    fun showDialog(bitmap: Bitmap, outData: String, href: String, id: String) {
        val activity = commonX.currentActivity!!
        activity.alert {
            title = "分享海报"
            customView = ImageView(activity).apply {
                adjustViewBounds = true
                setImageBitmap(bitmap)
            }
            positiveButton("分享到朋友圈") {
                val file = File(activity.cacheDir, "share_product_$id.jpg")
                file.writeBytes(Base64.decode(outData, Base64.DEFAULT))
                ShareRecord(id).save()
                ShareFileUtils.shareImageToWeChatFriend(activity, file.path)
            }
            negativeButton("复制链接") {
                ClipboardManager(activity).copyInClipboard(href)
                state.clipText = href
                state.clipTextBySelf = href
                ShareRecord(id).save()
                ToastUtil.toast("复制成功", activity)
            }
        }.show()
    }
}

val shareProductAlertDialogInstance = ShareProductAlertDialog()

/**
 * Decodes a base64 image (such as px_shot_out_data). Null when the bytes are not an image.
 */
fun String.base64ToBitmap(): Bitmap? {
    val bytes = Base64.decode(this, Base64.DEFAULT)
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
}
