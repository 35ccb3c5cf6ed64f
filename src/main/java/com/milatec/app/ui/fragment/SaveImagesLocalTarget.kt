/*
 * This Glide target saves one loaded bitmap as a PNG, records its name on the fragment and asks
 * the media scanner to index the file. On success or failure, each target reports to ImageBatch
 * with the shared image list. Functor runs whenever ImageBatch.handled returns true.
 */
package com.milatec.app.ui.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils

class SaveImagesLocalTarget(val fileName: String, val index: Int, val friendFragment: FriendFragment,
                            val images: List<String>, val functor: () -> Unit) : CustomTarget<Bitmap>() {

    /**
     * No cleanup is needed, because the bitmap is used only inside onResourceReady.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        finishOne()
    }

    private fun finishOne() {
        if (ImageBatch.handled(images)) functor()
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Removes ".jpg" and ".png", then drops every character except ASCII letters, digits and
        // "(", and adds ".png". For example, "a-b.jpg" becomes "ab.png".
        val fileName1 = fileName.replace(".jpg","").replace(".png","")
                .replace("[^(a-zA-Z0-9]".toRegex(),"")+".png"
        if (FileUtils.getInstance().saveFile(resource, fileName1)) {
            friendFragment.imageNames.add(fileName1)
            //通知图库更新
            val imageFile = File(FileUtils.getInstance().getFilePath(fileName1))
            val uri = Uri.fromFile(imageFile)
            friendFragment.activity?.sendBroadcast(
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
        }

        // Whichever target finishes last calls functor, whether or not its own save
        // succeeded.
        finishOne()
    }

}
