/*
 * Shows the current product's recommendation text, the team name and avatar, and the product
 * images in a scrolling list. The header view is built lazily from state.commonProductData and
 * state.userProfileData and handed to the adapter as its header. initView packs the image URLs
 * into rows of three SnsImgData, adds them to the adapter and attaches the adapter to the
 * recycler. Tapping an image opens a viewer over the full image list at the index the adapter
 * reports.
 */
package com.milatec.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.base.BaseFragment
import com.milatec.app.data_transfer_object.SnsImgData
import com.milatec.app.source.state
import com.milatec.app.ui.adapter.SnsAdapter

import org.jetbrains.anko.sdk21.coroutines.onLongClick

import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.app_module.ImageViewer

class RecommandSnsFragment : BaseFragment() {
    companion object {
        fun newInstance(): RecommandSnsFragment =
            RecommandSnsFragment()

    }

    /**
     * Rows built by initView; it only appends and never clears the list.
     */
    val imgList: MutableList<SnsImgData> = mutableListOf()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_recommand_sns, container, false)
    }

    /**
     * Built once on first access, so it reflects the state at that moment. Inside apply, text and
     * images are members of state.commonProductData.
     */
    val headerView: View by lazy {
        val view = layoutInflater.inflate(R.layout.header_view_product_detail, null)
        val productDetailData = state.commonProductData.apply {

            view.findViewById<TextView>(R.id.text_content_sns).also { it.text = text }
            view.findViewById<TextView>(R.id.tv_name).also { it.text = state.userProfileData.taoke.team }
            // Long-press copies the shown text and records it in state.clipTextBySelf; returnValue
            // true consumes the long click.
            view.findViewById<TextView>(R.id.text_content_sns).onLongClick(returnValue = true) {
                val manger = ClipboardManager(view.context)
                //将推荐复制到剪切板
                manger.copyInClipboard(view.findViewById<TextView>(R.id.text_content_sns).text.toString())
                state.clipTextBySelf =
                    view.findViewById<TextView>(R.id.text_content_sns).text.toString()

                //提示弹窗
                ToastUtil.toast("复制成功", manger.context)
            }
            GlideApp.with(view.context).load(state.userProfileData.taoke.avatar)
                .placeholder(R.mipmap.default_avatar)
                .circleCrop()
                .into(view.findViewById<ImageView>(R.id.iv_avatural))

            // The ll_sns block is hidden only when the text is empty and there are no images;
            // empty text with two images still shows it.
            if (text == "") {
                if (images.isEmpty()) {
                    view.findViewById<LinearLayout>(R.id.ll_sns).visibility = View.GONE
                } else {
                    view.findViewById<LinearLayout>(R.id.ll_sns).visibility = View.VISIBLE
                }
            } else {
                view.findViewById<LinearLayout>(R.id.ll_sns).visibility = View.VISIBLE
            }

        }
        view
    }
    private val snsAdapter by lazy {

        // The viewer always gets the whole images list, not one row, so the index must count
        // images across all rows.
        SnsAdapter(context
            , funImg = { i ->
                ImageViewer.showDialog(
                        state.commonProductData.images,
                        i)

            }
        ).apply {
            // Returns the same headerView instance every time. onBindView is empty because the
            // content is filled in when the view is built.
            addHeader(object : RecyclerArrayAdapter.ItemView {
                override fun onCreateView(
                    parent: ViewGroup?
                ): View =
                    headerView


                override fun onBindView(headerView: View?) {
                }

            })
        }

    }
    override fun initView() {
        super.initView()
        if (state.commonProductData.images.isNotEmpty()) {
            // Group the images into rows of three
            for (i in state.commonProductData.images.indices step 3) {
                val data = SnsImgData().apply {
                    url1 = state.commonProductData.images[i]
                    if (i + 1 < state.commonProductData.images.count()) {
                        url2 = state.commonProductData.images[i + 1]
                    }

                    if (i + 2 < state.commonProductData.images.count()) {
                        url3 = state.commonProductData.images[i + 2]
                    }
                }

                imgList.add(data)
            }


        }
        snsAdapter.addAll(imgList)
        // view!! requires onCreateView to have returned a view before initView runs.
        view!!.findViewById<EasyRecyclerView>(R.id.recycler_product_detail_sns)
            .also { recycle ->
                recycle.layoutManager = LinearLayoutManager(recycle.context)
                recycle.adapter = snsAdapter
            }
    }

    override fun initEvent() {
        super.initEvent()
    }


}
