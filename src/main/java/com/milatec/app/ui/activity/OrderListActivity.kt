/*
 * Shows a tabbed list of orders. Its filters live in the shared state.getMyOrdersParam, which
 * initData replaces with a fresh GetMyOrdersParam. initView wires the ViewPager to its tabs, fills
 * the time spinner and picks a default time range and status. The spinner and the three status
 * TextViews each write one field of that shared parameter and then call refresh, which makes the
 * fragment on the current page reload. The status clicks share the timestamp held in ViewX, so a
 * recent click on any of the three blocks all three for 500 ms.
 */
package com.milatec.app.ui.activity

import android.widget.ArrayAdapter
import android.widget.TextView
import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.GetMyOrdersParam
import com.milatec.app.source.state
import com.milatec.app.ui.adapter.OrderListViewPagerAdapter
import com.milatec.app.ui.fragment.MyOrdersFragment
import kotlinx.android.synthetic.main.activity_order_list.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.sdk21.coroutines.onItemSelectedListener
import org.jetbrains.anko.textColorResource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class OrderListActivity(override var content_layout_id: Int = R.layout.activity_order_list) : BaseActivity() {
    /**
     * Being lazy, the adapter is built with supportFragmentManager on its first access, which here
     * is in initView.
     */
    val adapter: OrderListViewPagerAdapter by lazy { OrderListViewPagerAdapter(supportFragmentManager) }
    override fun initData() {
        super.initData()
        state.getMyOrdersParam = GetMyOrdersParam()
    }

    override fun initView() {
        super.initView()
        setStatusBar(true)
        view_pager.adapter = adapter
        tab_layout.setupWithViewPager(view_pager)

        val spinnerData = listOf("今日", "昨日", "本月", "上月")
        spinner.adapter = ArrayAdapter(this, R.layout.item_spinner_my_orders, spinnerData)
        spinner.onItemSelectedListener {
            onItemSelected { parent, view, position, id ->
                state.getMyOrdersParam = state.getMyOrdersParam.apply { time = spinnerData[position] }
                // The initial selection only sets the time range; later selections reload the list
                if (isFirstShow) {
                    isFirstShow = false
                } else {
                    refresh()
                }
            }
        }
        // The listener reports this selection while isFirstShow is still true, so it only stores
        // the time range and does not reload.
        spinner.setSelection(2)
        // Sets the status field and highlights the paid view without calling refresh.
        setStatusButton(text_status_paid)
    }

    /**
     * Cleared by the spinner's first callback, so only later spinner changes trigger refresh.
     */
    var isFirstShow = true
    /**
     * If no fragment has that tag, the cast throws. It also throws if the fragment is not a
     * MyOrdersFragment.
     */
    val refresh = {
        // ViewPager fragments are tagged "android:switcher:<pager id>:<position>"
        val fragment = supportFragmentManager.findFragmentByTag(
            "android:switcher:" +
                    R.id.view_pager + ":" + view_pager.currentItem
        ) as MyOrdersFragment
        fragment.refresh()
    }

    override fun initEvent() {
        super.initEvent()
        text_status_paid.onClick {
            // Ignore clicks that come within 500 ms of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                // Logs the gap since the last recorded touch before the timestamp is overwritten.
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = text_status_paid.id
                ViewX.touchTime = System.currentTimeMillis()
                setStatusButton(text_status_paid)
                refresh()
            }
        }
        text_status_cleared.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = text_status_cleared.id
                ViewX.touchTime = System.currentTimeMillis()
                setStatusButton(text_status_cleared)
                refresh()
            }
        }
        text_status_invalid.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = text_status_invalid.id
                ViewX.touchTime = System.currentTimeMillis()
                setStatusButton(text_status_invalid)
                refresh()
            }
        }
    }

    /**
     * For example, the text "已结算" sets status to 3, and any text not in the table falls back to
     * 12. Every status view is then greyed and only the given one recoloured, so exactly one shows
     * as selected.
     */
    fun setStatusButton(textView: TextView) {
        state.getMyOrdersParam = state.getMyOrdersParam.apply {
            status = when (textView.text.toString()) {
                "已付款" -> 12
                "已结算" -> 3
                "已失效" -> 13
                else -> 12
            }
        }
        text_status_paid.textColorResource = R.color.text_grey
        text_status_cleared.textColorResource = R.color.text_grey
        text_status_invalid.textColorResource = R.color.text_grey
        textView.textColorResource = R.color.zi
    }
}
