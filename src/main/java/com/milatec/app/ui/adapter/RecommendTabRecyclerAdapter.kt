/*
 * Binds each recommended product in a list to a card that shows a post header, the promotion text,
 * an image grid, prices, the sales count, a share action and coloured tags. The adapter only
 * inflates the card layout; the view holder does all binding in setData, which runs again every
 * time a recycled card gets a new item. Clicks write the chosen item into the shared
 * state.commonProductData before opening another screen, so those screens read it from there. The
 * item's is_show_all field is shared between a pre-draw measurement and the "more" button, and it
 * remembers whether the text is collapsed or expanded.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.actions.checkTaobaoAuth
import com.milatec.app.actions.copyShareTemplate
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.APIs
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.CommodityActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.RecommendProductDetailActivity
import com.milatec.app.ui.activity.ShareActivity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.app_module.ImageViewer
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate_ss
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.onSingleClick
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

/**
 * Gets its item list from RecyclerArrayAdapter and uses a single view type, so every row is a
 * CommonViewHolder.
 */
class RecommendTabRecyclerAdapter(context: Context?) : RecyclerArrayAdapter<CommonProductData>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        // Inflates with attachToRoot false because the RecyclerView attaches the row itself. The
        // parent is asserted non-null.
        val itemView = LayoutInflater.from(parent!!.context).inflate(R.layout.item_recycler_recommend_tab, parent,false)
        return CommonViewHolder(itemView)
    }

    /**
     * Looks up its child views once per holder, so rebinding a recycled card skips the
     * findViewById calls for these fields.
     */
    class CommonViewHolder(itemView: View?) : BaseViewHolder<CommonProductData>(itemView) {
        var image_avatar:ImageView
        var name:TextView
        var time:TextView
        var text_coupon_price:TextView
        var title:TextView
        var content:TextView

        var text_price:TextView
        var text_origin_price:TextView
        var text_2h_sales:TextView

        var text_more:TextView
        var layout_share:LinearLayout
        var flow_layout: TagFlowLayout

        init {
            image_avatar = itemView!!.find(R.id.image_avatar)
            name = itemView.find(R.id.name)
            time = itemView.find(R.id.time)
            text_coupon_price=itemView.find(R.id.text_coupon_price)
            title=itemView.find(R.id.title)
            content=itemView.find(R.id.content)

            text_price=itemView.find(R.id.text_price)
            text_origin_price=itemView.find(R.id.text_origin_price)
            text_2h_sales=itemView.find(R.id.text_2h_sales)

            text_more=itemView.find(R.id.text_more)
            layout_share=itemView.find(R.id.layout_share)
            flow_layout = itemView.find(R.id.flow_layout)
        }


        /**
         * Sets every view and listener again on each bind, because a recycled holder still carries
         * the values and listeners of its previous item.
         */
        override fun setData(data: CommonProductData) {
            super.setData(data)
            itemView.run {
                val text_earn=findViewById<TextView>(R.id.text_earn)
                // Without a login token only the plain label shows. Otherwise the user's
                // commission rate and the item's commission money are each divided by 100 and
                // multiplied, e.g. rate 30 and money 500 give 0.3 × 5.0 = 1.5 before formatting.
                text_earn.text=if(NetSource.token.isEmpty()) "分享赚"
                else "分享赚  ¥"+
                        ((state.userProfileData.profile.commission_rate/100f*data.commission_money/100f).toString().cleanEndNumber()).to2DecimalString()


                // The grid is forced visible on each bind, so a recycled card never keeps a state
                // set elsewhere.
                val grid_recycler_view=findViewById<RecyclerView>(R.id.grid_recycler_view)
                grid_recycler_view.visibility=View.VISIBLE
                // Nested scrolling is turned off so the inner grid does not take scroll gestures
                // from the outer list.
                grid_recycler_view.isNestedScrollingEnabled=false
                grid_recycler_view.adapter=CommonProductDataRecyclerArrayAdapter(context).apply {
                    // Only the first nine images are shown, but the viewer gets the full list. A
                    // tapped position still matches, because the shown images are a prefix of that
                    // list.
                    addAll(data.images.take(9))
                    setOnItemClickListener { position ->
                        ImageViewer.showDialog(data.images,position)
                    }
                }

                // Starts collapsed at six lines. The pre-draw listener below may widen this to 20
                // when the item was left expanded.
                content.maxLines=6
                //用Glide显示图像
                GlideApp.with(context)
                    .load(state.userProfileData.taoke.avatar)
                    .placeholder(R.mipmap.default_avatar )
                    .circleCrop()
                    .into(image_avatar)
                // The avatar loaded above and this team name come from the logged-in user's
                // profile, not from the product, so every card shows the same header.
                name.text = state.userProfileData.taoke.team
                time.text= data.updated_time.UTC8ToDate_ss()
                // Amounts are stored in units divided by 100 here, e.g. a coupon_price of 1000
                // shows as 10 followed by the coupon suffix.
                text_coupon_price.text= (data.coupon_price/100f).toString().cleanEndNumber()+"元券"
                title.text = data.short_title

                content.text = data.push_content

                // A long press on the text fetches a share template and copies the share text. The
                // context must be a BaseActivity, because it supplies api, the progress dialog and
                // subscriptionList.
                content.setOnLongClickListener {
                    (context as BaseActivity)?.run {
                        //获取分享语
                        //将点击的商品信息放入state
                        state.commonProductData=data
                        showProgressDialog()
                        // The request runs on the IO scheduler and its results arrive on the main
                        // thread, so the views below can be changed directly.
                        api.getShareTemplate()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext {
                                // If the user has gone to another screen, throwing here sends the
                                // flow to the error handler. That handler matches this exact
                                // message and shows no toast for it.
                                if (commonX.currentActivity != this) {
                                    Log.e("currentActivity", commonX.currentActivity.toString())
                                    Log.e("thisActivity", this.toString())
                                    throw Throwable("当前界面已改变")
                                }
                            }.subscribe(
                                { response: ResponseWrapper<APIs.ShareTemplateData> ->
                                    if (response.is_guest){
                                        // A guest response sends the user to login and records
                                        // this activity as the one to return to. Every activity
                                        // except the home screen is finished, and then the refresh
                                        // and dialogs are cleared before leaving early.
                                        ToastUtil.toast(response.message, this)
                                        commonX.loginForwardActivity=this
                                        startActivity<LoginMainActivity>()
                                        if(this !is HomeActivity){
                                            finish()
                                        }
                                        MagicBus.post(ActionStopRefresh())
                                        (findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
                                        dismissProgressDialog()
                                        ProgressView.dismissProgress()
                                        return@subscribe
                                    }
                                    if (response.status) {
                                        if (response.data == null) {
                                            NLog.e("okhttp:data is null")
                                        }

                                        NLog.e(
                                            "okhttp_sucess",
                                            "已成功解析data——" + response.data
                                        )
                                        // The template is copied only when this screen is still in
                                        // front, data is present and the auth check passes.
                                        // Otherwise the long press just clears the progress UI.
                                        if (commonX.currentActivity == this && response.data != null) {
                                            val shareTemplateData = response.data!!
                                            val shareTitle=data.push_content
                                            if (checkTaobaoAuth(this@run,state.userProfileData)) {
                                                copyShareTemplate(shareTitle,state.commonProductData,shareTemplateData)
                                            }
                                        }

                                    } else {
                                        ToastUtil.toast(response.message, this)
                                        commonX.currentActivity == this
                                    }

                                    // This cleanup runs for both success and failure status, so
                                    // the progress dialog and any pull-to-refresh spinner always
                                    // stop.
                                    MagicBus.post(ActionStopRefresh())
                                    (findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
                                    dismissProgressDialog()
                                    ProgressView.dismissProgress()
                                },
                                { e: Throwable ->
                                    MagicBus.post(ActionHttpError())
                                    (findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
                                    ProgressView.dismissProgress()
                                    dismissProgressDialog()

                                    // The screen-changed marker is skipped without a toast. Any
                                    // other error shows its message, or a fixed network notice
                                    // when the message is null.
                                    if (e.message != "当前界面已改变") {
                                        val message = if (e.message == null) "网络不顺畅，请稍后重试" else e.message!!
                                        ToastUtil.toast(message, this)
                                    }
                                }
                            ).addInList(subscriptionList)
                    }
                    // Returning true uses up the long press, so the single-click handler does not
                    // also fire.
                    true
                }

                content.onSingleClick {
                    state.commonProductData=data

                    // Live items open the detail screen with their product_id. Other items open
                    // the commodity screen, which reads the item from state.commonProductData.
                    if (!data.is_live)
                        context.startActivity<CommodityActivity>()
                    else
                        context.startActivity<RecommendProductDetailActivity>("product_id" to data.product_id)

                }

                text_price.text=(data.price/100f).toString().to2DecimalString()
                text_origin_price.run {
                    // The strike-through flag is OR-ed in, so the flags already on the paint are
                    // kept.
                    paintFlags=paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    text="原价¥"+ (data.origin_price/100f).toString().to2DecimalString()
                }
                text_2h_sales.text="两小时出 "+data.sales_2hours_count.toString().cleanEndNumber()+"件"

                layout_share.onSingleClick {
                    state.commonProductData=data
                    // Without a login token the share button goes to login, not to the share
                    // screen.
                    if(NetSource.token.isEmpty()){
                        layout_share.context.startActivity<LoginMainActivity>()
                    }else{
                        layout_share.context.startActivity<ShareActivity>("index" to 0)
                    }
                }

                // is_show_all works as a toggle state: 0 means no overflow was found and the
                // button does nothing, 1 means collapsed (six lines) and a tap expands it, 2 means
                // expanded (20 lines) and a tap collapses it. The state is written back into the
                // item, so it survives recycling.
                text_more.onSingleClick {

                    when(data.is_show_all){
                        0->{}
                        2->{
                            content.maxLines=6
                            text_more.text="更多"
                            data.is_show_all = 1
                        }
                        1->{
                            content.maxLines=20
                            text_more.text="收起"
                            data.is_show_all = 2
                        }
                    }

                }

                val viewTreeObserver=content.viewTreeObserver
                // Measuring waits until the pre-draw stage because the text layout and ellipsis
                // information are only ready after layout.
                viewTreeObserver.addOnPreDrawListener(object :ViewTreeObserver.OnPreDrawListener{
                    override fun onPreDraw(): Boolean {
                        NLog.e("layout_more_","首页精推-更多")

                        // Reads how many characters are cut off on the last visible line. It
                        // counts as 0 when the layout is still null.
                        val lineCount = content.layout?.getEllipsisCount(content.lineCount - 1) ?: 0

                        // Only an item that was never measured gets classified. 1 and 2 are kept,
                        // so a card the user expanded stays expanded after scrolling back.
                        if(data.is_show_all==0){
                            /**
                             * 初始为0时，根据省略数量设为1或0
                             */
                            data.is_show_all = if(lineCount>0) 1 else 0
                        }
                        // Items in state 0, where nothing overflows, hide the button completely.
                        text_more.visibility= if(data.is_show_all<=0)View.GONE else View.VISIBLE
                        when(data.is_show_all){
                            2->{
                                content.maxLines=20
                                text_more.text="收起"
                            }
                            1->{
                                content.maxLines=6
                                text_more.text="更多"
                            }
                        }

                        // The listener removes itself after one run so it does not measure again
                        // on every frame. If the first captured observer is no longer alive, the
                        // view's current observer is used.
                        if (viewTreeObserver.isAlive) {
                            viewTreeObserver.removeOnPreDrawListener(this)
                        } else {
                            content.viewTreeObserver.removeOnPreDrawListener(this)
                        }
                        return true
                    }
                })


                //流式布局控件
                val tags=ArrayList<String>()
                // The first tag shows the shop type: shop_type "B" gets one shop label and any
                // other value gets the other.
                tags.add(if(data.shop_type=="B") "天猫" else "淘宝")
                if(data.is_live){
                    tags.add("精推单")
                }

                // The item's own tags are added after the shop label and the live label. Then the
                // generic activity label and the empty string are removed, so they never show as
                // chips.
                tags+=data.tags
                tags.remove("普通活动")
                tags.remove("")//有些活动没标签，避免出现空标签
                // A new TagAdapter is created on each bind, so the flow layout always shows the
                // tags of the current item.
                flow_layout.adapter = object : TagAdapter<String>(tags) {
                    override fun getView(
                        parent: FlowLayout?,
                        position: Int,
                        t: String
                    ): View {
                        // Each chip is a small TextView built in code with Anko: 10sp text and
                        // 10dp × 3dp padding.
                        return with(AnkoContext.create(flow_layout.context)){
                            textView(t){
                                textSize=10f

                                horizontalPadding=dip(10)
                                verticalPadding=dip(3)

                                backgroundDrawable=GradientDrawable().apply {
                                    // The 24dp corner radius gives the chips rounded ends. The
                                    // fill colour is picked by matching the tag text, and tags not
                                    // in the list get the default colour from the else branch.
                                    cornerRadius=dip(24f).toFloat()
                                    setColor(Color.parseColor(
                                        when(t){
                                            "聚划算"->"#FFF90D46"
                                            "天猫"->"#FFF90D46"
                                            "淘宝"->"#FFF9550D"
                                            "淘抢购"->"#FFFF2F9F"
                                            "秒杀"->"#FFFFA91B"
                                            "今日必推"->"#FF11DADA"
                                            "爆款返场"->"#FF46C715"
                                            "新疆包邮"->"#FF119EDA"
                                            "过夜单"->"#FFA47EFF"
                                            "精推单"->"#FF20B767"
                                            else->"#FFFFA91B"
                                        }
                                    ))
                                }
                                // The chip text is always white, whatever the background colour.
                                textColor=Color.parseColor("#FFFfffff")
                            }
                        }
                    }
                }
            }
        }
    }
}
