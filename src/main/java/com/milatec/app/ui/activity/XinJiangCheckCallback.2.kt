package com.milatec.app.ui.activity

import com.example.lib_base.util.ToastUtil
import com.milatec.app.data_transfer_object.CommonProductData
import java.io.IOException
import kotlin.jvm.internal.Ref
import okhttp.OkhttpCallBack
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class XinJiangCheckCallback(private val item: CommonProductData, private val index: Int, private val activity: TypeActivity, private val url: String, private val items: MutableList<CommonProductData>, private val size: Ref.IntRef, private val isAddItems: Boolean) : OkhttpCallBack() {
    override fun onUi(s: String?) {
        // An item is kept only when the response contains 免运费. Otherwise it is removed from items,
        // the adapter and goodList.
        if (s?.contains("免运费") == true) {

        } else {
            items.remove(item)
            activity.adapter.remove(item)
            activity.goodList.remove(item)
        }
        // Only the response for the last index dismisses the progress dialog and, with isAddItems,
        // appends the remaining items.
        if (index == size.element - 1)
            ProgressView.dismissProgress()
        if (index == size.element - 1&&isAddItems) {
            activity.adapter.addAll(items)
            activity.goodList.addAll(items)
        }
    }


    /**
     * On failure the item is left in place.
     */
    override fun onError(e: IOException?) {
        ToastUtil.toast("网络不顺畅，请稍后重试", activity)
        ProgressView.dismissProgress()
    }
}
