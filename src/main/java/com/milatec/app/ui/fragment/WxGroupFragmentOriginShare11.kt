/*
 * Builds share images from the selected products, fills imagePaths, then runs the caller's functor
 * on the main thread when idle. It measures contentRootView at screen width, captures it as a
 * bitmap, splits it with the header and footer bitmaps, and saves each piece to a path through
 * RxJava. Every branch, including failures, still calls functor after a delay, so callers must
 * check imagePaths themselves.
 */
package com.milatec.app.ui.fragment

import android.graphics.Bitmap
import android.view.View

import com.milatec.app.source.state

import io.reactivex.Observable

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 长按分享
 */
fun WxGroupFragment.originShare(functor: () -> Unit) {
    // Cleared first so paths from an earlier call are not reused.
    imagePaths.clear()

    //判断作者信息
    if (!checkContact()) {
        doOnMainThreadIdle({ functor() }, 3000)
    } else {
        //拿到产品信息
        val selectedDataList = state.commonProductData.contents.filter { it.isSelect }
        if (selectedDataList.isEmpty()) {
            doOnMainThreadIdle({ functor() }, 100)
            return
        }

        val rWidth = ViewX.screenWidth
        // Falls back to a height of 2560 px when no content root view is returned.
        val rHeight = wrapFile.executeContentRootView(selectedDataList.size)?.onGetContentRootViewHeight() ?: 2560

        val wrapTitleBitmapWhenNotNull = BitmapUtilsBbt.sWrapTitleBitmapWhenNotNull
        val stillWrapBitmap = BitmapUtilsBbt.sHeaderBitmap
        // Title and author bitmaps are built only when the cached statics are null.
        if (wrapTitleBitmapWhenNotNull == null) {
            wrapFile.executeWrapTitleBitmap(rWidth)
        }

        if (state.userProfileData.profile.poster_selected_style == 5) {
            if (stillWrapBitmap == null) {
                wrapFile.executeAuthor5Bitmap(rWidth)
            }
        } else {
            if (stillWrapBitmap == null) {
                wrapFile.executeAuthorBitmap(rWidth)
            }
        }

        val widthSpec = View.MeasureSpec.makeMeasureSpec(rWidth, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(rHeight, View.MeasureSpec.EXACTLY)

        binding.contentRootView.measure(widthSpec, heightSpec)

        val cacheBitmap: Bitmap? = binding.contentRootView.getViewCacheBitmap()

        if (cacheBitmap == null) {
            doOnMainThreadIdle({ functor() }, 3000)
        } else {
            //开始时间，方法开始执行时间
            val startTime = System.currentTimeMillis()

            bitmapWrapFile.mDisposable = Observable
                .fromIterable(splitBitmap(cacheBitmap, BitmapUtilsBbt.sHeaderBitmap, BitmapUtilsBbt.sFooterBitmap, selectedDataList.size))
                .flatMap { BitmapToPathUtil.saveBitmap(it.first) }
                .toList()
                .subscribe({ pathList ->
                    imagePaths.addAll(pathList)
                    doOnMainThreadIdle({ functor() }, 100)
                }, {
                    NLog.e("wer", "加载失败", it.message)

                    val endTime = System.currentTimeMillis()

                    // Integer seconds: a failure after 3500 ms gives 3, so functor waits 5000 ms;
                    // at 2999 ms it gives 2 and waits 3000 ms.
                    if ((endTime - startTime) / 1000 > 2) {
                        doOnMainThreadIdle({ functor() }, 5000)
                    } else {
                        doOnMainThreadIdle({ functor() }, 3000)
                    }
                })
        }
    }
}
