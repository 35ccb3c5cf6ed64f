/*
 * On the first layout change of the view it is attached to, it unregisters itself and refreshes
 * the held fragment, which must be a MaterialTabFragment.
 */
package com.milatec.app.ui.adapter

import android.view.View
import com.milatec.app.ui.fragment.MaterialTabFragment

// 布局完成后移除自身监听并刷新对应的Fragment
class MaterialViewPagerAdapterSetPrimaryItemDoOnLayoutListener(private val fragment : Any?) : View.OnLayoutChangeListener {
	override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
		v.removeOnLayoutChangeListener(this)
		( fragment as MaterialTabFragment).refresh()
	}
}
