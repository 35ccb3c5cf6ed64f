/*
 * Filters a batch of products by the text of each product's HTTP response. A product whose
 * response lacks the free-shipping marker is removed from the shared items list and the activity's
 * adapter, and for TypeActivity also from goodList. Each request carries its index and a shared
 * Ref.IntRef holding the batch size. The callback whose index is size - 1 dismisses the progress
 * dialog and, if isAddItems is set, appends the remaining items. The outer class only forwards
 * each callback to the variant its constructor chose.
 */
package com.milatec.app.ui.activity

import android.widget.Toast

import com.example.lib_base.util.ToastUtil
import com.milatec.app.data_transfer_object.CommonProductData

import java.io.IOException

import kotlin.jvm.internal.Ref

import okhttp.OkhttpCallBack

import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

/**
 * Two variants share this name: the one for ClassifiedActivity (ForClassified) and the one for
 * TypeActivity (ForType), which also keeps the activity's goodList in step. Each constructor builds
 * its variant and the callbacks run it.
 */
class XinJiangCheckCallback private constructor(private val variant: OkhttpCallBack) : OkhttpCallBack() {

    constructor(product: CommonProductData, index: Int, activity: ClassifiedActivity, url: String,
                items: MutableList<CommonProductData>, size: Ref.IntRef, isAddItems: Boolean) :
        this(ForClassified(product, index, activity, url, items, size, isAddItems))

    constructor(item: CommonProductData, index: Int, activity: TypeActivity, url: String,
                items: MutableList<CommonProductData>, size: Ref.IntRef, isAddItems: Boolean) :
        this(ForType(item, index, activity, url, items, size, isAddItems))

    override fun onUi(s: String?) {
        variant.onUi(s)
    }

    override fun onError(e: IOException?) {
        variant.onError(e)
    }

    private class ForClassified (val product:CommonProductData,val index:Int,val activity: ClassifiedActivity,val url: String,
                                val items: MutableList<CommonProductData>,val size: Ref.IntRef,val isAddItems : Boolean): OkhttpCallBack() {
        override fun onUi(s: String?) {

            // drop the product unless the response mentions free shipping
            if (s == null || !s.contains("免运费")){
                items.remove(product)
                activity.adapter.remove(product)
            }
            // size is read through the IntRef when the response arrives. With size 3, only index 2
            // dismisses the progress, whatever order the responses come in.
            if ( index == size.element - 1 ){
                ProgressView.dismissProgress()
            }
            if ( index == size.element - 1 && isAddItems ){
                activity.adapter.addAll(items)
            }

        }

        /**
         * An error shows a toast, dismisses the progress at any index and leaves the product in
         * items.
         */
        override fun onError(e: IOException?) {
            Toast.makeText(activity,"网络不顺畅，请稍后重试",Toast.LENGTH_SHORT).show()
            ProgressView.dismissProgress()
        }

    }

    private class ForType(private val item: CommonProductData, private val index: Int, private val activity: TypeActivity, private val url: String, private val items: MutableList<CommonProductData>, private val size: Ref.IntRef, private val isAddItems: Boolean) : OkhttpCallBack() {
        override fun onUi(s: String?) {
            // A null body takes the else branch, so the item is removed just as in ForClassified.
            if (s?.contains("免运费") == true) {

            } else {
                items.remove(item)
                activity.adapter.remove(item)
                activity.goodList.remove(item)
            }
            if (index == size.element - 1)
                ProgressView.dismissProgress()
            if (index == size.element - 1&&isAddItems) {
                // goodList gets the same appended items as the adapter.
                activity.adapter.addAll(items)
                activity.goodList.addAll(items)
            }
        }


        override fun onError(e: IOException?) {
            ToastUtil.toast("网络不顺畅，请稍后重试", activity)
            ProgressView.dismissProgress()
        }
    }
}
