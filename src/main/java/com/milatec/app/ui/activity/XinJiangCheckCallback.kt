package com.milatec.app.ui.activity

import android.widget.Toast

import com.milatec.app.data_transfer_object.CommonProductData

import java.io.IOException

import kotlin.jvm.internal.Ref

import okhttp.OkhttpCallBack

import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class XinJiangCheckCallback (val product:CommonProductData,val index:Int,val activity: ClassifiedActivity,val url: String,
                         val items: MutableList<CommonProductData>,val size: Ref.IntRef,val isAddItems : Boolean): OkhttpCallBack() {
    override fun onUi(s: String?) {

        // drop the product unless the response mentions free shipping
        if (s == null || !s.contains("免运费")){
            items.remove(product)
            activity.adapter.remove(product)
        }
        // Only the callback for the last index (size.element - 1) hides the progress view.
        if ( index == size.element - 1 ){
            ProgressView.dismissProgress()
        }
        // size is a shared Ref.IntRef, so its value is read when the response arrives. Items are
        // added only once, on the last index.
        if ( index == size.element - 1 && isAddItems ){
            activity.adapter.addAll(items)
        }

    }

    override fun onError(e: IOException?) {
        Toast.makeText(activity,"网络不顺畅，请稍后重试",Toast.LENGTH_SHORT).show()
        // Any failure hides the progress view, whatever the index.
        ProgressView.dismissProgress()
    }

}
