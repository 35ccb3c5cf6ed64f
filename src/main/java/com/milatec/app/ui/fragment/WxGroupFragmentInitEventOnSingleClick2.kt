/*
 * A click handler that, after the same shared 500 ms debounce, saves the fragment's current share
 * setup into state.shareStateCache and opens RecommendProductDetailActivity. The snapshot holds
 * the selected images, the edit box text and a mode number: 1 if checkbox_code is checked, else 2
 * if checkbox_url is checked, else 0. If both boxes are checked, the result is 1.
 */
package com.milatec.app.ui.fragment

import android.view.View
import android.widget.CheckBox

import com.milatec.app.R
import com.milatec.app.source.state
import com.milatec.app.ui.activity.RecommendProductDetailActivity
import com.milatec.app.ui.widget.EditTextWithScrollView

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class WxGroupFragmentInitEventOnSingleClick2(
    private val clickedView: View,
    private val owner: WxGroupFragment
) : () -> Unit {

    override fun invoke() {

        if (System.currentTimeMillis() - ViewX.touchTime < 500) return

        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)

        // 记录当前的点击view和点击时间
        ViewX.touchViewId = clickedView.id
        ViewX.touchTime = System.currentTimeMillis()

        // The cache is written before the activity starts, and no extras are passed, so this
        // snapshot reaches the new screen only through shared state.
        state.shareStateCache = WxGroupFragment.ShareStateCache(
            owner.selectedImages,
            owner.view!!.findViewById<EditTextWithScrollView>(R.id.edit).text.toString(),
            if (owner.view!!.findViewById<CheckBox>(R.id.checkbox_code).isChecked) 1 else if (owner.view!!.findViewById<CheckBox>(R.id.checkbox_url).isChecked) 2 else 0
        )



        // An empty extras array means the activity intent carries no data.
        AnkoInternals.internalStartActivity(owner.requireActivity(), RecommendProductDetailActivity::class.java, emptyArray<Pair<String, Any?>>())

    }
}
