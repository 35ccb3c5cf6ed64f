package com.milatec.app.ui.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils
import java.io.File
import java.util.IdentityHashMap

/**
 * Saves the image at position index as a PNG. functor fires once every index has been handled,
 * whether or not that save succeeded.
 */
class SaveImageTarget(
    private val imageName: String,
    private val index: Int,
    private val fragment: WxGroupFragment,
    private val images: List<*>,
    private val functor: () -> Unit
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        // 保存图片
        val saveName =
            imageName.replace(".jpg", "")
                .replace(".png", "").replace("[^(a-zA-Z0-9]".toRegex(), "") + ".png"
        // Extensions are stripped and every character except letters, digits and "(" is removed,
        // so "a-b_1.jpg" becomes "ab1.png".
        val flag = FileUtils.getInstance().saveFile(resource, saveName)
        if (flag) {
            // Only names of files that were actually written are recorded.
            fragment.imageNames.add(saveName)
            val savedImageURI = Uri.fromFile(
                File(FileUtils.getInstance().getFilePath(saveName))
            )
            fragment.activity?.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    savedImageURI
                )
            )
        }
        // 最后一张处理完后回调
        onHandled()
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        onHandled()
    }

    private fun onHandled() {
        if (ImageBatch.handled(images)) functor()
    }

    /**
     * No bitmap is kept after saving, so there is nothing to release.
     */
    override fun onLoadCleared(placeholder: Drawable?) {

    }
}

/**
 * Counts the finished loads of each image list, whatever order they end in; the list itself, by
 * identity, is the batch.
 */
internal object ImageBatch {
    private val handledCounts = IdentityHashMap<List<*>, Int>()

    /** Counts one more handled image of [images]; true for the last one. */
    fun handled(images: List<*>): Boolean = synchronized(handledCounts) {
        val count = (handledCounts[images] ?: 0) + 1
        if (count >= images.size) handledCounts.remove(images) else handledCounts[images] = count
        count >= images.size
    }
}
