package com.milatec.app.ui.pdd.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R

import org.jetbrains.anko.find

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

internal class Refresh2Action(val fragment: PddHomeTabFragment) : Function0<Unit> {
    override fun invoke() {
        // The loading flag is cleared even when the fragment is not ready or not visible and the
        // refresh is skipped.
        fragment._loading = false
        if (fragment.isReady() && fragment.userVisibleHint) {
            fragment.loaded = true
            fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
            // Both paging values are reset before the call because they are passed into it; the
            // response supplies the values for the next page.
            fragment.next = ""
            fragment.list_id = ""
            val activity = fragment.requireActivity() as MagicBaseActivity
            fragment.api.getPddCatGood(fragment.item.id.toString(), "", fragment.sort, fragment.list_id, fragment.next).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // The spinner and progress dialog close here, before the subscriber's
                        // no-data check runs.
                        activity.let {
                            fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                            it.progressDialog.dismiss()
                        }
                        fragment.next = it.data.next
                        fragment.list_id = it.data.list_id
                        // Goods already in purchasedList come back marked selected and are
                        // appended to selectedList; all others are explicitly unselected.
                        it.data.goods_list.forEach { item ->
                            if (fragment.purchasedList.contains(item.goods_id.toString())) {
                                item.selected = true
                                fragment.selectedList.add(item)
                            } else {
                                item.selected = false
                            }
                        }
                        if (fragment.selectedList.count() > 0) {
                            fragment.items_selected = true
                            // Totals are rebuilt from zero over the whole selectedList. For
                            // example, promotion_money values of 1.5 and 2.0 give a
                            // selectedMoneyCount of 3.5.
                            fragment.selectedSpreadCount = 0.0f
                            fragment.selectedMoneyCount = 0.0f
                            fragment.goodList.addAll(it.data.goods_list)
                            fragment.selectedList.forEach {
                                fragment.selectedMoneyCount += it.promotion_money.toFloat()
                                fragment.selectedSpreadCount += it.promotion_amount.toFloat()
                            }
                        }
                    }
                    .subscribe({
                        if (it.data.goods_list.count() == 0) {
                            fragment.requireActivity().find<LinearLayout>(R.id.no_data_view).visibility = View.VISIBLE
                            fragment.goodList.clear()
                            // Only sort values 6, 7 and 8 set a message; any other sort keeps the
                            // current text.
                            when (fragment.sort) {
                                6 -> fragment.requireActivity().find<TextView>(R.id.no_data_text).text = "没有符合条件的大额券商品"
                                7 -> fragment.requireActivity().find<TextView>(R.id.no_data_text).text = "没有符合条件的秒杀商品"
                                8 -> fragment.requireActivity().find<TextView>(R.id.no_data_text).text = "没有符合条件的爆款推荐商品"
                            }
                        } else {
                            fragment.requireActivity().find<LinearLayout>(R.id.no_data_view).visibility = View.GONE
                        }
                    }, {
                        it.printStackTrace()
                    }).addInList(activity.subscriptionList)
        }
    }
}
