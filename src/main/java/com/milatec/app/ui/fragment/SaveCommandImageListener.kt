/*
 * Listens to the Glide load of the main command image. On success it shows the drawable in the
 * fragment's imgMain, renders the ll_share_image layout with printView, saves the result as a PNG
 * file and asks the media scanner to index it. On failure it only shows a toast. Both methods
 * return false, so Glide still passes the result or error on to its target.
 */
package com.milatec.app.ui.fragment

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.LinearLayout
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.data_transfer_object.CommandData
import com.milatec.app.source.state
import java.io.File
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils

/**
 * 保存命令图片任务
 *
 * @property applyLayout 跟layout的实例
 */
class SaveCommandImageListener(
        private val applyLayout: LinearLayout,
        private val task: SaveCommandImageCallback,
        private val data:CommandData
) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        // The toast uses the fragment's activity, and returning false leaves the failure for Glide
        // to handle on the target.
        ToastUtil.toast("加载主图失败",task.friendFragment.requireActivity())
        return false
    }
    override fun onResourceReady(drawable: Drawable?, model: Any?, target: Target<Drawable>?, source: DataSource?, isFirstResource: Boolean): Boolean {
        task.friendFragment.imgMain?.setImageDrawable(drawable)
        // view变Bitmap并储存
        with(task.friendFragment){
            // Nothing is saved once the fragment view is gone. The printView result becomes the
            // receiver of run, so `this` in saveFile refers to it.
            (view ?: return false).findViewById<LinearLayout>(R.id.ll_share_image).let {
                printView(it)
            }.run {
                // The name is built from commonProductData.id, profile.id and
                // System.currentTimeMillis() plus a .png suffix, so each save gets a
                // time-dependent name.
                saveImageName = state.commonProductData.id + state.userProfileData.profile.id + System.currentTimeMillis() + ".png"
                // commandImageUri is set before saving and points at the path FileUtils gives for
                // that name, so it is set even when the save fails.
                commandImageUri = Uri.fromFile(File(FileUtils.getInstance().getFilePath(saveImageName)))
                val saveSuccess = FileUtils.getInstance().saveFile(this, saveImageName,applyLayout.context)
                // The scanner broadcast is sent whatever the save result, and it is skipped only
                // when the fragment has no activity.
                activity?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, commandImageUri))
                ToastUtil.toast(if (saveSuccess) "保存成功" else "保存失败",requireActivity())
                // The callback's functor runs only after a successful save, and a null functor is
                // skipped.
                if (saveSuccess) task.functor?.invoke()
            }
        }
        return false
    }
}
