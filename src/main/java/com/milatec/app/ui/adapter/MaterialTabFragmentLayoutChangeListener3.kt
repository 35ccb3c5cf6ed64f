/*
 * Waits for one layout change on its view, then calls refresh on the MaterialTabFragment.
 */
package com.milatec.app.ui.adapter

import android.view.View
import com.milatec.app.ui.fragment.MaterialTabFragment

class MaterialTabFragmentLayoutChangeListener3(private val fragment: Any?) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Detaching before refreshing stops repeat layouts from triggering it.
        v.removeOnLayoutChangeListener(this)
        (fragment as MaterialTabFragment).refresh()
    }
}
