/*
 * Refresh entry for Commodity2Activity: binds the same_view adapter and returns the header view at
 * once, filling its image slider from the network or from the product's own images. With fewer
 * than two images in state.commonProductData, it fetches misc info on the IO scheduler and handles
 * it on the main thread through the guard, success and error actions. The subscription is added to
 * the activity's subscriptionList. Otherwise it copies the images into imgList and slide_images,
 * refreshes the pager and calls refreshOther directly.
 */
package com.milatec.app.ui.activity

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.milatec.app.R
import com.milatec.app.data_transfer_object.MiscInfo
import com.milatec.app.source.state
import com.tmall.ultraviewpager.UltraViewPager

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.xFunctor.addInList

class Commodity2ActivityRefreshHeaderFunction(val activity: Commodity2Activity) : () -> View {
    override fun invoke(): View = activity.headerView.apply {
        findViewById<RecyclerView>(R.id.same_view).apply {
            adapter = activity.same_adapter
        }
        // Example: one image means a request is made; two or more skip it.
        if (state.commonProductData.images.size < 2) activity.api
                .getMiscItemInfo(state.commonProductData.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(Commodity2ActivityRefreshDoOnNext<MiscInfo>(activity, false, this, this@Commodity2ActivityRefreshHeaderFunction))
                .subscribe(Commodity2ActivityRefreshSuccess<MiscInfo>(activity, false, this, this@Commodity2ActivityRefreshHeaderFunction)
                        , Commodity2ActivityRefreshError<MiscInfo>(activity, false, this, this@Commodity2ActivityRefreshHeaderFunction))
                .addInList(activity.subscriptionList)
        else {
            val product = state.commonProductData


            activity.imgList.clear()
            activity.imgList.addAll(product.images)

            product.slide_images!!.clear()
            product.slide_images!!.addAll(product.images)

            activity.headerView.findViewById<UltraViewPager>(R.id.view_pager).refresh()

            activity.refreshOther()
        }
    }
}

// Commodity2Activity.refresh
internal fun Commodity2Activity.refreshAction(): () -> View = Commodity2ActivityRefreshHeaderFunction(this)
