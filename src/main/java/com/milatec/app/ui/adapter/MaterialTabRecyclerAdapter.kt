/*
 * Binds product items into list rows: each row shows an avatar and team name taken from the global
 * state, the update time, a title, a collapsible text block, a collapsible comment block, an image
 * grid of up to nine pictures, a tag chip and buttons for sharing and copying. The collapse flags
 * live on each CommonProductData item, so a row keeps its expanded or collapsed look when its view
 * is recycled. Every click handler passes through a 500 ms debounce based on the shared
 * ViewX.touchTime. A long press fetches a share template on the IO scheduler and copies either a
 * filled template or the raw text on the main thread.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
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
import com.milatec.app.data_transfer_object.CommentData
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.MaterialShareActivity
import com.milatec.app.ui.activity.RecommendProductDetailActivity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import org.jetbrains.anko.AnkoContextImpl
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.app_module.ImageViewer
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate_mm
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * The adapter's context must be a BaseActivity, because the long-press handler in CommonViewHolder
 * casts the row's context to one.
 */
class MaterialTabRecyclerAdapter(context: Context?) : RecyclerArrayAdapter<CommonProductData>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        // The view is inflated with attachToRoot false, because RecyclerView attaches the returned
        // view itself.
        val inflater = parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val itemView = inflater.inflate(R.layout.item_recycler_material, parent, false)
        return CommonViewHolder(itemView)
    }

    /**
     * The holder looks up its child views once at construction, so setData only reads these
     * fields. The grid, the white background and the text_more button are looked up again on each
     * bind.
     */
    class CommonViewHolder(itemView: View?) : BaseViewHolder<CommonProductData>(itemView) {
        var image_avatar: ImageView
        var name: TextView
        var time: TextView
        var title: TextView
        var content: TextView
        var text_more: TextView
        var layout_share: LinearLayout
        var textComment: TextView
        var clickCommentMore: TextView
        var clickCopy: TextView
        var llComment: LinearLayout
        var flow_layout: TagFlowLayout

        init {
            image_avatar = itemView!!.findViewById(R.id.image_avatar)
            name = itemView.findViewById(R.id.name)
            time = itemView.findViewById(R.id.time)
            title = itemView.findViewById(R.id.title)
            content = itemView.findViewById(R.id.content)
            text_more = itemView.findViewById(R.id.text_more)
            layout_share = itemView.findViewById(R.id.layout_share)
            textComment = itemView.findViewById(R.id.textComment)
            clickCommentMore = itemView.findViewById(R.id.clickCommentMore)
            clickCopy = itemView.findViewById(R.id.clickCopy)
            llComment = itemView.findViewById(R.id.llComment)
            flow_layout = itemView.findViewById(R.id.flow_layout)
        }

        /**
         * Runs on every bind. Any view property set in only one branch would leak from the
         * previous item, which is why the margin, the comment visibility and the maxLines values
         * are set on both paths.
         */
        override fun setData(data: CommonProductData) {
            super.setData(data)
            itemView.apply {
                // Only the first row gets a 68 dp top margin on the white background. Other rows
                // reset it to 0, because a recycled first-row view would otherwise keep the gap.
                if (dataPosition == 0) {
                    val params = (findViewById<View>(R.id.white_background).layoutParams as FrameLayout.LayoutParams).apply {
                        topMargin = dip(68)
                    }
                    findViewById<View>(R.id.white_background).layoutParams = params
                }else{
                    val params = (findViewById<View>(R.id.white_background).layoutParams as FrameLayout.LayoutParams).apply {
                        topMargin = dip(0)
                    }
                    findViewById<View>(R.id.white_background).layoutParams = params
                }
                NLog.e("预告单22", state.userProfileData.toString())
                // The avatar and team name come from the logged-in profile in the global state,
                // not from the item, so every row shows the same header.
                GlideApp.with(context).load(state.userProfileData.taoke.avatar).placeholder(R.mipmap.default_avatar).circleCrop().into(findViewById<ImageView>(R.id.image_avatar))
                name.text = state.userProfileData.taoke.team
                time.text = data.updated_at.UTC8ToDate_mm()
                title.text = data.title

                // The comment block is shown only when the list is non-null, non-empty and holds
                // at least one non-blank text.
                if(data.comments!=null && data.comments!!.isNotEmpty() && !isCommentEmpty(data.comments!!)) {
                    llComment.visibility = View.VISIBLE
                    // Each comment is followed by a newline. For example, comments "a" and "b"
                    // give "a\nb\n".
                    var text = ""
                    data.comments?.let {
                        for(comment in it) {
                            text+="${comment.text}\n"
                        }
                        textComment.maxLines = 3
                        textComment.text = text
                        // The post call defers the check until layout has run. Before that,
                        // textComment.layout can be null, and the fallback would then count 0
                        // ellipsized characters.
                        textComment.post {
                            val line = textComment.layout?.getEllipsisCount(textComment.lineCount - 1) ?: 0
                            // is_comment_show_all works as a small state machine. 0 means not yet
                            // known or fits, 1 means it overflows and is collapsed to 3 lines, and
                            // 2 means it is expanded to 20 lines. Only state 0 is re-measured, so
                            // a user's choice of 1 or 2 survives rebinding.
                            if (data.is_comment_show_all == 0) {
                                data.is_comment_show_all = if(line>0) 1 else 0
                            }
                            // The toggle stays hidden for state 0, so text that fits in 3 lines
                            // never offers expansion.
                            clickCommentMore.visibility = if (data.is_comment_show_all>0) View.VISIBLE else View.GONE
                            if (data.is_comment_show_all == 2) {
                                textComment.maxLines = 20
                                clickCommentMore.text = "收起"
                            }else if(data.is_comment_show_all == 1){
                                textComment.maxLines = 3
                                clickCommentMore.text = "更多"
                            }
                        }
                    }

                }else{
                    llComment.visibility = View.GONE
                }

                clickCommentMore.onClick {
                    // The debounce timestamp is shared with every other debounced view. For
                    // example, with touchTime at 1000 ms, a tap on any of them at 1400 ms is
                    // ignored because 400 is less than 500.
                    if (System.currentTimeMillis() - ViewX.touchTime >= 500){
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        ViewX.touchViewId = clickCommentMore.id
                        ViewX.touchTime = System.currentTimeMillis()
                        // The toggle switches between states 1 and 2 only. In state 0 the button
                        // is hidden and a tap changes nothing.
                        when (data.is_comment_show_all) {
                            2->{
                                textComment.maxLines = 3
                                clickCommentMore.text = "更多"
                                data.is_comment_show_all  = 1
                            }
                            1->{
                                textComment.maxLines = 20
                                clickCommentMore.text = "收起"
                                data.is_comment_show_all  = 2
                            }
                        }
                    }
                }

                clickCopy.onClick {
                    if (System.currentTimeMillis() - ViewX.touchTime >= 500){
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        ViewX.touchViewId = clickCopy.id
                        ViewX.touchTime = System.currentTimeMillis()
                        // The text is also stored as clipTextBySelf in the global state, alongside
                        // the clipboard copy.
                        ClipboardManager(context).copyInClipboard(textComment.text.toString())
                        state.clipTextBySelf = textComment.text.toString()
                        ToastUtil.toast("复制成功", context)
                    }
                }


                /***********************九宫格布局***********************/
                val imgList = data.contents.filter { it.type == "image" }.map { it.value }.take(9).toMutableList() as ArrayList<String>
                // The grid takes up to 9 values of the contents whose type is "image", in their
                // original order. Nested scrolling is turned off so the grid does not scroll apart
                // from the outer list.
                findViewById<RecyclerView>(R.id.grid_recycler_view).isNestedScrollingEnabled = false
                findViewById<RecyclerView>(R.id.grid_recycler_view).adapter = CommonProductDataRecyclerArrayAdapter(context).apply {
                    addAll(imgList)
                    setOnItemClickListener {
                        // The viewer receives the full image list and the tapped index, so it can
                        // open on that picture.
                        ImageViewer.showDialog(imgList, it)
                    }
                }
                /***********************打开分享图页面***********************/
                findViewById<LinearLayout>(R.id.layout_share).onClick{
                    // The item is placed in state.commonProductData before the share screen
                    // starts, and no extra is passed in the intent.
                    if (System.currentTimeMillis() - ViewX.touchTime >= 500){
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        ViewX.touchViewId = layout_share.id
                        ViewX.touchTime = System.currentTimeMillis()
                        state.commonProductData = data
                        context.startActivity<MaterialShareActivity>()
                    }
                }
                /***********************点击查看全文***********************/
                content.maxLines = 6
                // The body is the value of the first content entry whose type is "text", or empty
                // when there is none. It starts clamped to 6 lines until the pre-draw listener
                // below restores the saved state.
                content.text = data.contents.find { it.type == "text" }?.value ?:""
                findViewById<TextView>(R.id.text_more).onClick {
                    if (System.currentTimeMillis() - ViewX.touchTime >= 500){
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        ViewX.touchViewId = text_more.id
                        ViewX.touchTime = System.currentTimeMillis()
                        // This button uses the same 0/1/2 scheme as the comments, stored in
                        // is_show_all, with 6 lines when collapsed and 20 when expanded.
                        when (data.is_show_all) {
                            2->{
                                content.maxLines = 6
                                findViewById<TextView>(R.id.text_more).text = "更多"
                                data.is_show_all = 1
                            }
                            1->{
                                content.maxLines = 20
                                findViewById<TextView>(R.id.text_more).text = "收起"
                                data.is_show_all = 2
                            }
                        }
                    }
                }
                content.onClick {
                    if (System.currentTimeMillis() - ViewX.touchTime >= 500){
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        ViewX.touchViewId = content.id
                        ViewX.touchTime = System.currentTimeMillis()
                        state.commonProductData = data
                        // This click also hands the item over through state.commonProductData, and
                        // it adds a fixed "act" string extra to the intent.
                        context.startActivity<RecommendProductDetailActivity>("act" to "素材")
                    }
                }
                /***********************长按复制***********************/
                content.setOnLongClickListener {
                    // This cast throws if the row was inflated under a context that is not a
                    // BaseActivity.
                    val activity = context as BaseActivity
                    state.commonProductData = data
                    // The item is stored in the global state before the request, because
                    // copyShareTemplate below reads state.commonProductData instead of the
                    // captured data.
                    val shareTemplate = activity.api.getShareTemplate()
                    activity.showProgressDialog()
                    // The request runs on the IO scheduler and its result is handled on the main
                    // thread. The subscription is added to the activity's subscriptionList.
                    shareTemplate
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext {
                                // If another screen came to the front while the request was in
                                // flight, this throws. That sends the result to the error handler,
                                // which recognises the message and shows no toast.
                                if (commonX.currentActivity != activity){
                                    Log.e("currentActivity",commonX.currentActivity.toString())
                                    Log.e("thisActivity",activity.toString())
                                    throw Throwable("当前界面已改变")
                                }
                            }
                            .subscribe({ wrapper ->
                                if (wrapper.is_guest) {
                                    // For a guest, the user is sent to login with this activity
                                    // recorded as the return target. The screen closes unless it
                                    // is the HomeActivity. The early return skips the
                                    // refresh-stopping steps at the end.
                                    ToastUtil.toast(wrapper.message, activity)
                                    commonX.loginForwardActivity = activity
                                    activity.startActivity<LoginMainActivity>()
                                    activity.dismissProgressDialog()
                                    if (activity !is HomeActivity) {
                                        activity.finish()
                                    }
                                    return@subscribe
                                }
                                if (wrapper.status) {
                                    if(wrapper.data == null){
                                        NLog.e("okhttp:data is null")
                                    }
                                    NLog.e("okhttp_sucess","已成功解析data——${wrapper.data}")
                                    // The result is applied only if this activity is still in
                                    // front, which is checked again after the earlier check.
                                    if (commonX.currentActivity == activity) {
                                        val data_share = wrapper.data
                                        val contents = data.contents.find { it.type == "text" }?.value ?:""
                                        // Text that holds any of the four placeholder tokens needs
                                        // a template fill. This happens only when template data
                                        // came back and checkTaobaoAuth passes; otherwise nothing
                                        // is copied.
                                        if(contents.contains("{口令地址}") || contents.contains("{购买方式}") || contents.contains("{淘口令}") || contents.contains("{通配淘口令}")){
                                            if (data_share != null && checkTaobaoAuth(activity, state.userProfileData)) {
                                                activity.copyShareTemplate(contents,state.commonProductData, data_share)
                                            }
                                        }else{
                                            // Plain text is copied as is and recorded as both
                                            // clipTextBySelf and clipText in the global state.
                                            ClipboardManager(activity).copyInClipboard(contents)
                                            state.clipTextBySelf = contents
                                            state.clipText = contents
                                            ToastUtil.toast("复制成功", context)
                                        }
                                    }
                                } else {
                                    ToastUtil.toast(wrapper.message, activity)
                                    if (commonX.currentActivity == activity) {}
                                }
                                // On both success and failure the request ends the same way. A
                                // stop-refresh event is posted, any SwipeRefreshLayout with id
                                // srl_fresh in the activity stops spinning, and both progress
                                // indicators are dismissed.
                                MagicBus.post(ActionStopRefresh())
                                activity.findViewById<View>(R.id.srl_fresh)?.let {
                                    (it as? SwipeRefreshLayout)?.isRefreshing = false
                                }
                                activity.dismissProgressDialog()
                                ProgressView.dismissProgress()
                            }, {
                                // On error an ActionHttpError is posted and the same cleanup runs.
                                // A null message falls back to a generic network toast.
                                MagicBus.post(ActionHttpError())
                                activity.findViewById<View>(R.id.srl_fresh)?.let {
                                    (it as? SwipeRefreshLayout)?.isRefreshing = false
                                }
                                ProgressView.dismissProgress()
                                activity.dismissProgressDialog()
                                if(it.message != "当前界面已改变") {
                                    ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", activity)
                                }
                            })
                            .addInList(activity.subscriptionList)
                    // Returning true consumes the long press, so the short click that opens the
                    // detail screen does not also fire.
                    return@setOnLongClickListener true
                }

                // The observer is captured here so the listener can remove itself from the same
                // instance it was added to.
                val viewTreeObserver = content.viewTreeObserver

                viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // The pre-draw pass is the first point where content.layout exists with
                        // the 6-line clamp applied. A positive ellipsis count on the last visible
                        // line means the text overflows.
                        val line = content.layout?.getEllipsisCount(content.lineCount - 1) ?: 0
                        // As with the comments, only state 0 is re-measured: overflow turns it
                        // into 1, text that fits stays 0, and a stored 1 or 2 is kept.
                        if (data.is_show_all == 0) {
                            data.is_show_all = if(line>0) 1 else 0
                        }
                        findViewById<TextView>(R.id.text_more).visibility = if (data.is_show_all>0) View.VISIBLE else View.GONE
                        if (data.is_show_all == 2) {
                            content.maxLines = 20
                            findViewById<TextView>(R.id.text_more).text = "收起"
                        }else if(data.is_show_all == 1){
                            content.maxLines = 6
                            findViewById<TextView>(R.id.text_more).text = "更多"
                        }
                        // If the captured observer has since died, the listener is removed from
                        // the view's current observer instead, so it runs once per bind.
                        if(viewTreeObserver.isAlive)
                            viewTreeObserver.removeOnPreDrawListener(this)
                        else
                            content.viewTreeObserver.removeOnPreDrawListener(this)
                        // Returning true lets the current frame draw even though maxLines may just
                        // have changed.
                        return true
                    }
                })

                /***********************设置标签***********************/
                var stringlist = mutableListOf<String>()
                // The tag list holds at most one entry: the item's type_name, and only when it is
                // not empty.
                if(data.type_name.isNotEmpty()){
                    stringlist.add(data.type_name)
                }
                flow_layout.adapter = object: TagAdapter<String>(stringlist){
                    override fun getView(parent: FlowLayout?, position: Int, t: String): View {
                        val context = flow_layout.context
                        // Each tag is a small white text view, built in code with Anko, with
                        // pill-shaped rounded corners.
                        return AnkoContextImpl(context, context, false).textView(t) {
                            textSize = 10f
                            horizontalPadding = dip(10)
                            verticalPadding = dip(3)
                            backgroundDrawable = GradientDrawable().apply {
                                cornerRadius = dip(24f).toFloat()
                                // Known type names map to a fixed background color. Any other name
                                // falls back to the same color used for several known names.
                                setColor(Color.parseColor(when(t){
                                    "淘宝"->"#FFF9550D"
                                    "聚划算"->"#FFF90D46"
                                    "天猫"->"#FFF90D46"
                                    "预告单"->"#FFFFC11F"
                                    "精推单"->"#FF20B767"
                                    "淘抢购"->"#FFFF2F9F"
                                    "今日必推"->"#FF11DADA"
                                    "秒杀"->"#FFFFA91B"
                                    "爆款返场"->"#FF46C715"
                                    "过夜单"->"#FFA47EFF"
                                    "新疆包邮"->"#FF119EDA"
                                    "团队素材"->"#FFF90D46"
                                    else->"#FFF90D46"
                                }))
                            }
                            textColor = Color.parseColor("#FFFfffff")
                        }
                    }

                }
            }
        }

        /**
         * Returns true when every comment's text is null or empty, and also for an empty list. It
         * stops at the first comment that has text.
         */
        fun isCommentEmpty(comments: List<CommentData>): Boolean {
            var isEmpty = true
            for(comment in comments){
                if(!TextUtils.isEmpty(comment.text)) {
                    isEmpty = false
                    break
                }
            }
            return isEmpty
        }
    }
}
