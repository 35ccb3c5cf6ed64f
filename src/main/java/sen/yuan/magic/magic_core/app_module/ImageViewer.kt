/*
 * Opens full-screen image viewer dialogs over the current activity, passing either remote URLs
 * with a start index or one drawable resource through fragment arguments.
 */
package sen.yuan.magic.magic_core.app_module

import android.os.Bundle
import androidx.annotation.DrawableRes
import sen.yuan.magic.magic_core.commonX

object ImageViewer {
    fun showDialog(imageUrls: List<String>, currentPosition: Int) {
        ImageViewerDialogFragment().apply {
            arguments = Bundle().apply {
                putStringArray("imageUrls", imageUrls.toTypedArray())
                putInt("currentPosition", currentPosition)
            }
        }.apply {
            // Requires commonX.currentActivity to be set; both overloads use the same fragment
            // tag.
            show(commonX.currentActivity!!.supportFragmentManager, "ImageViewerFullscreenDialogFragment")
        }
    }

    fun showDialog(@DrawableRes imageUrl: Int) {
        LocalImageViewerDialogFragment().apply {
            arguments = Bundle().apply {
                putInt("localUrl", imageUrl)
            }
        }.apply {
            show(commonX.currentActivity!!.supportFragmentManager, "ImageViewerFullscreenDialogFragment")
        }
    }
}
