package com.milatec.app.ui.fragment

import android.text.TextUtils
import com.example.lib_base.util.ToastUtil
import com.milatec.app.data_transfer_object.CommonProductData
import kotlin.jvm.internal.Ref
import okhttp.OkhttpCallBack
import java.io.IOException
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

/**
 * One callback per product check. index is this product's position, and size.element is the count
 * of checks still pending, read through a shared Ref so every callback sees and lowers the same value.
 */
class CheckXinJiangCallback(private val item: CommonProductData, private val index: Int, private val fragment: SuperSearchFragment,private val url:String,private val items: MutableList<CommonProductData>, private val size: Ref.IntRef) : OkhttpCallBack() {
    override fun onUi(s: String?) {

        // Only products whose page mentions free shipping are kept
        if(s!=null && s.contains("免运费") ){

        }else{
            items.remove(item)
            fragment.goodList.remove(item)
            fragment.superSearchRecyclerAdapter.remove(item)
        }
        // Only the callback that completes last closes the progress view and shows the kept
        // items in both the adapter and goodList.
        size.element--
        if(size.element==0){
            ProgressView.dismissProgress()
            fragment.superSearchRecyclerAdapter.addAll(items)
            fragment.goodList.addAll(items)
        }
    }

    /**
     * A failed request counts as a product that is not kept. The toast appears only when the exception carries
     * a non-empty message.
     */
    override fun onError(e: IOException?) {
        if(!TextUtils.isEmpty(e?.message)){
            ToastUtil.toast(e?.message!!,fragment.requireActivity())
        }
        onUi(null)
    }
}
