/*
 * Shows a product list in a staggered grid with two row types: rows flagged showKeyWords become a
 * full-width block of keyword tags, and all other rows become product cards. getViewType reads
 * each item's flag, and OnCreateViewHolder inflates the layout and holder for that type. Product
 * cards turn stored hundredths into prices, mirror their margins by position, and report taps on
 * the earn text through functionShare. Tapping a keyword tag records it in the shared search
 * history in state and opens SuperSearchActivity.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state
import com.milatec.app.ui.activity.SuperSearchActivity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * functionShare receives the data position of the card whose earn text was tapped.
 */
class HomeOneAdapter(context: Context?, val functionShare: (Int) -> Unit) :
    RecyclerArrayAdapter<CommonProductData>(context) {
    /**
     * Only TYPE_SEARCH gets the keyword holder, and any other view type value falls through to the
     * product card.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<CommonProductData> {
        return when (viewType) {
            TYPE_SEARCH -> {
                val root =
                    (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_view_home_search_all, parent, false)
                CommonViewHolderAll(root)
            }
            else -> {
                val root = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_view_home_one, parent, false)
                CommonViewHolder(root, functionShare)
            }
        }
    }

    class CommonViewHolder(itemView: View?, val functionShare: (Int) -> Unit) :
        BaseViewHolder<CommonProductData>(itemView) {
        var title: TextView = itemView!!.findViewById(R.id.text_title)
        var text_price: TextView = itemView!!.findViewById(R.id.text_price)
        var text_sales: TextView = itemView!!.findViewById(R.id.text_sales)
        var text_coupon_price: TextView = itemView!!.findViewById(R.id.text_coupon_price)
        var text_earn: TextView = itemView!!.findViewById(R.id.text_earn)
        var image_product: ImageView = itemView!!.findViewById(R.id.image_product)
        var team_mark: TextView = itemView!!.findViewById(R.id.team_mark)
        var text_platform: ImageView = itemView!!.findViewById(R.id.text_platform)
        var root_view: ConstraintLayout = itemView!!.findViewById(R.id.root_view)

        override fun setData(data: CommonProductData) {
            super.setData(data)
            // The cast requires the card to be laid out by a StaggeredGridLayoutManager.
            val params = root_view.layoutParams as StaggeredGridLayoutManager.LayoutParams
            // In the first six positions, even cards get 15dp left and 4dp right and odd cards the
            // reverse. From position 6 on, the parity flips, so position 6 gets 4dp left and 15dp
            // right.
            if (dataPosition < 6) {
                when (dataPosition % 2) {
                    0 -> params.setMargins(root_view.dip(15), root_view.dip(15), root_view.dip(4), 0)
                    1 -> params.setMargins(root_view.dip(4), root_view.dip(15), root_view.dip(15), 0)
                }
            } else {
                when (dataPosition % 2) {
                    0 -> params.setMargins(root_view.dip(4), root_view.dip(15), root_view.dip(15), 0)
                    1 -> params.setMargins(root_view.dip(15), root_view.dip(15), root_view.dip(4), 0)
                }
            }
            // Assigning the params back makes the view request a layout with the new margins.
            root_view.layoutParams = params
            text_earn.onClick {
                // ignore repeated taps within 500 ms
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    // The timestamp lives on ViewX rather than on this holder, so one 500 ms
                    // window is shared by every card's earn button.
                    ViewX.touchViewId = text_earn.id
                    ViewX.touchTime = System.currentTimeMillis()
                    functionShare(dataPosition)
                }

            }
            title.text = data.short_title
            team_mark.visibility = if (data.is_team_product) View.VISIBLE else View.GONE

            GlideApp.with(context).load(data.image).placeholder(R.mipmap.default_product).into(image_product)
            // Prices are stored in hundredths, so 1990 becomes 19.9 before the string helpers trim
            // and format it.
            text_price.text = (data.price / 100f).toString().cleanEndNumber().to2DecimalString()
            text_coupon_price.text = (data.coupon_price / 100f).toString().cleanEndNumber() + "元券"
            // Counts of 10000 or more are shown in units of 万 with one decimal, so 12345 becomes
            // "1.2万". Smaller counts are shown as they are.
            text_sales.text = if (data.sales_count >= 10000) {
                String.format("%.1f", (data.sales_count * 1f / 10000)) + "万"
            } else data.sales_count.toString()
            // The amount appears only when a token is present. It is computed as rate/100 ×
            // money/100, so a rate of 50 and money of 400 give 0.5 × 400 / 100 = 2.0.
            text_earn.text =
                if (NetSource.token.isEmpty()) "分享赚" else "分享赚  ¥" + (state.userProfileData.profile.commission_rate / 100f * data.commission_money / 100f).toString().cleanEndNumber().to2DecimalString()
            // Only shop_type "B" shows the Tmall icon, and every other value shows the Taobao
            // icon.
            text_platform.setImageResource(
                if (data.shop_type == "B")
                    R.mipmap.icon_product_tmall
                else R.mipmap.icon_product_taobao

            )
        }
    }

    class CommonViewHolderAll(itemView: View?) : BaseViewHolder<CommonProductData>(itemView) {
        var flowLayoutSearch: TagFlowLayout = itemView!!.findViewById(R.id.flow_layout)
        override fun setData(data: CommonProductData) {
            super.setData(data)

            // Marking the row full-span stretches the keyword block across all grid columns, and
            // this happens only when the parent is a staggered grid.
            if (itemView.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                val params: StaggeredGridLayoutManager.LayoutParams =
                    itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
                //设置占满行
                params.isFullSpan = true
            }

            // A new TagAdapter is built on each bind and shows at most the first nine keywords.
            flowLayoutSearch.adapter = object : TagAdapter<String>(
                data.keywords.take(9)
            ) {
                override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                    val text = (parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .inflate(R.layout.item_tag_home, parent, false) as TextView
                    val params = text.layoutParams
                    // The screen width minus 70dp is split into four tag widths. For example, a
                    // 1080px screen at density 3 gives (1080 − 210) / 4 = 217px.
                    params.width = (commonX.screenWidth - text.dip(70)) / 4
                    text.layoutParams = params
                    text.text = t
                    // Even-position tags get the highlighted background and red text. Each view is
                    // inflated fresh, so odd tags keep the layout's defaults without any reset.
                    if (position % 2 == 0) {
                        text.background = ContextCompat.getDrawable(context, R.drawable.bg_tag_search)
                        text.setTextColor(Color.parseColor("#ED151C"))
                    }
                    return text
                }

                override fun onSelected(position: Int, view: View?) {
                    super.onSelected(position, view)
                    // The tapped position is mapped back to its keyword string through the
                    // adapter's item list.
                    toSearch(getItem(position))
                }

            }
        }

        /**
         * Blank or null keywords are ignored. Any other keyword is set as the current search and
         * moved to the front of the history before the search screen opens.
         */
        fun toSearch(searchKey: String?) {
            if (searchKey.isNullOrBlank()) return
            state.searchKeyword = searchKey
            val historyData = state.recentSearchKeywords
            // Removing an earlier copy keeps each keyword in the history only once.
            if (historyData.contains(searchKey)) {
                historyData.remove(searchKey)
            }
            historyData.add(0, searchKey)
            // The history is capped at ten entries and written back to state as a new list.
            state.recentSearchKeywords = historyData.take(10).toMutableList()
            context.startActivity<SuperSearchActivity>()
        }
    }

    override fun getViewType(position: Int): Int {
        // The item's showKeyWords flag alone decides which holder a position receives.
        return if (getItem(position).showKeyWords) {
            TYPE_SEARCH
        } else {
            TYPE_ITEM
        }
    }

    companion object {
        val TYPE_ITEM = 0
        /**
         * The setter is private, and the shown code never changes this value.
         */
        var TYPE_SEARCH = 1
            private set
    }
}
