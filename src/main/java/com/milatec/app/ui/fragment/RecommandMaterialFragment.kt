/*
 * Shows the items of state.commonProductData in a vertical list with a select-all toggle and a
 * selected-count label. initView fills the adapter, publishes it to shared state and draws the
 * toggle from the items' isSelect flags. The toggle's tag ("yes" or "no") records whether
 * everything is selected, and the click handler reads it to decide which way to flip every item.
 * EventBus registration in initView lets ActionUpdateMaterialAllCheck events redraw the toggle and
 * count after item changes, and onDestroy unregisters.
 */
package com.milatec.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.milatec.app.R
import com.milatec.app.actions.ActionUpdateMaterialAllCheck
import com.milatec.app.base.BaseFragment
import com.milatec.app.source.state
import com.milatec.app.ui.adapter.ProductDetailRecyclerAdapter
import com.milatec.app.util.StringUtil

import kotlinx.android.synthetic.main.fragment_recommand_material.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class RecommandMaterialFragment:BaseFragment() {

    /**
     * Built with the activity on first use; initView fills it and the click handler and
     * receiveAction read its allData.
     */
    private val productDetailRecyclerAdapter by lazy { ProductDetailRecyclerAdapter(activity) }

    companion object {
        fun newInstance():RecommandMaterialFragment{
            return RecommandMaterialFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recommand_material,container,false)
    }

    override fun initView() {
        super.initView()
        // Without this registration receiveAction would never run.
        EventBus.getDefault().register(this)
        val commonProductData = state.commonProductData
        // Clearing first keeps a repeated initView from showing duplicate rows.
        productDetailRecyclerAdapter.clear()
        productDetailRecyclerAdapter.addAll(commonProductData.contents)
        // Shares this adapter through state so other code sees the same item objects.
        state.productDetailRecyclerAdapter = productDetailRecyclerAdapter
        // all returns true on an empty list, so with no contents the toggle starts selected. The
        // tag set here must match the image because the click handler reads only the tag.
        if (state.commonProductData.contents.all { it.isSelect }){
            view!!.click_all.setImageResource(R.drawable.icon_selected)
            view!!.click_all.tag = "yes"
        }else{
            view!!.click_all.setImageResource(R.drawable.icon_notselected)
            view!!.click_all.tag = "no"
        }
        view!!.recycler_product_detail.apply {
            layoutManager = LinearLayoutManager(activity).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            adapter = productDetailRecyclerAdapter
        }
        view!!.click_all?.let { clickAll ->
            clickAll.onClick {
                // ignore clicks that follow the previous one within 500 ms
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    // Recording this view and time in the shared ViewX fields makes a click 300 ms
                    // later on any view using them fail the check above.
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = clickAll.id
                    ViewX.touchTime = System.currentTimeMillis()
                    // "yes" means everything is selected, so the click clears every item;
                    // otherwise it selects every item.
                    if (view!!.click_all?.tag == "yes") {
                        productDetailRecyclerAdapter.allData.forEach { it.isSelect = false }
                        view!!.click_all?.setImageResource(R.drawable.icon_notselected)
                        view!!.click_all?.tag = "no"
                        view!!.tv_select_num.text = "0"
                    } else {
                        productDetailRecyclerAdapter.allData.forEach { it.isSelect = true }
                        view!!.click_all?.setImageResource(R.drawable.icon_selected)
                        view!!.click_all?.tag = "yes"
                    }
                    // Redraws the rows so their check state matches the changed isSelect flags.
                    productDetailRecyclerAdapter.notifyDataSetChanged()
                    state.productDetailRecyclerAdapter = productDetailRecyclerAdapter
                    // Recounted from the data, e.g. select-all over 4 items shows "4".
                    view!!.tv_select_num.text = productDetailRecyclerAdapter.allData.filter { it.isSelect }.size.toString()
                }
            }
        }
        view!!.tv_select_num.text = productDetailRecyclerAdapter.allData.filter { it.isSelect }.size.toString()
        // Total is "/" joined with the item count, e.g. 5 items gives "/5" after the selected
        // count.
        view!!.tv_total_num.text = StringUtil.append("/",productDetailRecyclerAdapter.allData.size.toString())
    }

    /**
     * MAIN thread mode is needed because the handler changes views. It uses the same all-selected
     * rule as initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveAction(action: ActionUpdateMaterialAllCheck){
        if (productDetailRecyclerAdapter.allData.all { it.isSelect }){
            view!!.click_all?.setImageResource(R.drawable.icon_selected)
            view!!.click_all?.tag = "yes"
        }else{
            view!!.click_all?.setImageResource(R.drawable.icon_notselected)
            view!!.click_all?.tag = "no"
        }
        view!!.tv_select_num.text = productDetailRecyclerAdapter.allData.filter { it.isSelect }.size.toString()

    }

    override fun initEvent() {
        super.initEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }



}
