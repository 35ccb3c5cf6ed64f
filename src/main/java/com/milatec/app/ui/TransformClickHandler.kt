/*
 * Opens TransformCommandActivity from the fragment's host activity on a click, with the same 500
 * ms debounce as SearchClickHandler.
 */
package com.milatec.app.ui

import android.view.View
import com.milatec.app.ui.activity.TransformCommandActivity
import org.jetbrains.anko.internals.AnkoInternals
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class TransformClickHandler(private val clickView: View, private val fragment: SelectionFragment) {
    var onClick: (View?) -> Unit = {
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", (System.currentTimeMillis() - ViewX.touchTime))
            ViewX.touchViewId = clickView.id
            ViewX.touchTime = System.currentTimeMillis()

            AnkoInternals.internalStartActivity(fragment.requireActivity(), TransformCommandActivity::class.java, arrayOf())  //开启一个新的界面Activity

        }
        Unit
    }
}
