/*
 * Supplies a BrandSaleFragment page for each entry of the shared state.topList, plus one leading
 * page. It calls lazyRefresh on a fragment once that fragment becomes the primary item and its
 * view is laid out. getCount, getItem and getPageTitle all index topList shifted by one, so their
 * answers agree only while topList stays the same between calls.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.milatec.app.data_transfer_object.CategorieData
import com.milatec.app.source.state
import com.milatec.app.ui.fragment.BrandSaleFragment

class BrandViewPagerAadpter(var context:Context, fm:FragmentManager?): FragmentStatePagerAdapter(fm!!) {
    var currentPosition = 0

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        // The cast holds because getItem only ever creates BrandSaleFragment instances.
        val fragment = obj as BrandSaleFragment
        val itemView = fragment.view
        // If the fragment has no view yet, no refresh is started on this call.
        if (itemView != null) {
            if (ViewCompat.isLaidOut(itemView) && !itemView.isLayoutRequested) {
                fragment.lazyRefresh()
            } else {
                // When the view is not laid out yet, this waits for the first layout pass and then
                // removes the listener, so the refresh runs once instead of on every later layout.
                itemView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        v.removeOnLayoutChangeListener(this)
                        fragment.lazyRefresh()
                    }
                })
            }
        }
    }

    override fun getItem(position: Int): Fragment {
        // Page 0 passes -1 as its id. With three topList entries, getCount returns 4, and position
        // 2 maps to topList[1].
        return BrandSaleFragment.newInstance(if (position==0) -1 else state.topList[position-1].id)
    }

    override fun getCount(): Int {
        return state.topList.size + 1
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when( position ){
            0 -> "精选"
            else -> state.topList[position-1].name
        }
    }


}
