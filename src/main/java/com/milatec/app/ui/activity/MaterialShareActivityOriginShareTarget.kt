/*
 * Glide target that saves a loaded bitmap as a PNG named from the product id and index, and
 * appends that file's path to shareActivity.imagesPath. Once that shared list is as long as the
 * image content list, it dismisses the progress view and posts functor to the share settings
 * layout. A failed load dismisses the progress view and shows a retry toast instead, adding no
 * path.
 */
package com.milatec.app.ui.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.LinearLayout
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.data_transfer_object.CommonProductData
import kotlin.jvm.internal.Ref
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MaterialShareActivityOriginShareTarget(private val index: Int, private val shareActivity: MaterialShareActivity, private val product: Ref.ObjectRef<*>, private val imageContentList: Ref.ObjectRef<*>, private val functor: () -> Unit) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        NLog.e("material_", resource.toString())
        // The name is plain string concatenation, so id "42" with index 3 gives "423.png"; the
        // casts throw if the refs hold other types.
        NLog.e("material_", FileUtils.getInstance().saveFile(resource, (product.element as CommonProductData).id + index + ".png"))
        shareActivity.imagesPath.add(FileUtils.getInstance().getFilePath((product.element as CommonProductData).id + index + ".png"))
        // once every image is saved, run the share action
        if (shareActivity.imagesPath.size == (imageContentList.element as List<*>).size) {
            ProgressView.dismissProgress()

            shareActivity.findViewById<LinearLayout>(R.id.layout_share_setting).post {
                functor()
            }
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        ProgressView.dismissProgress()
        ToastUtil.toast("图片加载失败，请重新分享", shareActivity)
    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }
}
