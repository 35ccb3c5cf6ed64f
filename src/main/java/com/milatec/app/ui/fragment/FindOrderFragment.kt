/*
 * Takes an order number and either looks up the order or asks the server to retrieve it, depending
 * on position. onCreateView restores position from the arguments and inflates the layout. initView
 * sets the title, hint and layout_show visibility for the mode. initEvent wires the find button: a
 * tap is throttled and checked for blank input, then one RxJava request runs on the io scheduler
 * and its reply is handled on the main thread. Lookup draws the order as a card in
 * layout_container, retrieval only shows a toast, and both then clear the refresh and progress
 * indicators.
 */
package com.milatec.app.ui.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseFragment
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.errorShakeAnimation
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate_ss
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 订单查询和订单找回，两个功能，可公用一个fragment
 */
class FindOrderFragment(var position:Int=0) : BaseFragment() {


    companion object {
        /**
         * The position is handed to the constructor and kept in the arguments, which a fragment
         * rebuilt by the system gets back; it picks between lookup and retrieval in initView and
         * initEvent.
         */
        fun newInstance(position: Int) : FindOrderFragment{
            // The key "position" is the same one onCreateView reads back, so the two must change
            // together.
            return FindOrderFragment(position).apply { arguments = Bundle().apply { putInt("position", position) } }
        }
    }

    /**
     * Assigned in onActivityCreated; reading it earlier throws, because it is lateinit.
     */
    private lateinit var viewModel: FindOrderViewModel

    /**
     * Works on the inflated layout through requireView, so it can only run once onCreateView has
     * returned a view.
     */
    override fun initView() {
        super.initView()
        // Position 0 sets up order lookup and hides layout_show; every other value sets up order
        // retrieval and shows it, the same split initEvent uses to choose the request.
        if(position==0){
            requireView().findViewById<TextView>(R.id.text_type).text="订单查询"
            requireView().findViewById<EditText>(R.id.edit).hint="输入所要查询的订单编号"
            requireView().findViewById<LinearLayout>(R.id.layout_show).visibility=GONE
        }else{
            requireView().findViewById<TextView>(R.id.text_type).text="订单找回"
            requireView().findViewById<EditText>(R.id.edit).hint="输入所要寻找的订单编号"
            requireView().findViewById<LinearLayout>(R.id.layout_show).visibility=VISIBLE
        }

    }

    override fun initEvent() {
        super.initEvent()
        val textFind = requireView().findViewById<TextView>(R.id.text_find)
        // Each tap passes the throttle, then the blank check, then one of two requests that differ
        // in the API call and in how the reply is shown.
        textFind.onClick { v ->
            // ignore clicks that follow the previous one within 500 ms
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // Stamping the time here is what makes a following tap inside the window get
                // dropped; the timestamp lives on ViewX, not on this fragment.
                ViewX.touchViewId = textFind.id
                ViewX.touchTime = System.currentTimeMillis()
                val edit = requireView().findViewById<EditText>(R.id.edit)
                // Null, empty or whitespace-only input, for example three spaces, only shakes the
                // field and sends no request.
                if (edit.text.isNullOrBlank()) {
                    edit.errorShakeAnimation()
                } else {
                    if (position == 0) {

                        // The field text is sent exactly as typed, without trimming, so leading or
                        // trailing spaces reach searchOrder.
                        val observable = api.searchOrder(requireView().findViewById<EditText>(R.id.edit).text.toString())
                        // The cast throws ClassCastException if the host is not a
                        // MagicBaseActivity; that activity supplies the progress dialog and the
                        // subscriptionList that receives the subscription.
                        val activity = requireActivity() as MagicBaseActivity
                        activity.showProgressDialog()
                        // The request runs on the io scheduler, and every later step, doOnNext
                        // included, runs on the main thread, which the view updates require.
                        observable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext {
                                // If another activity has become current before the reply arrives,
                                // throwing here turns the reply into an error, so nothing is drawn
                                // on a screen that is no longer shown.
                                if (commonX.currentActivity != activity) {
                                    Log.e("currentActivity", commonX.currentActivity.toString())
                                    Log.e("thisActivity", activity.toString())
                                    // This message is the marker the error handler compares
                                    // against to skip its toast.
                                    throw Throwable("当前界面已改变")
                                }
                            }
                            .subscribe(
                                { wrapper ->
                                    if (wrapper.is_guest) {
                                        // A guest reply shows the server message, records this
                                        // activity in loginForwardActivity and opens the login
                                        // screen; HomeActivity stays alive, while any other host
                                        // is finished.
                                        ToastUtil.toast(wrapper.message, activity)
                                        commonX.loginForwardActivity = activity
                                        activity.startActivity<LoginMainActivity>()
                                        if (activity !is HomeActivity) activity.finish()
                                        // Returning here skips the rest of this handler, including
                                        // the refresh and progress cleanup at its end.
                                        return@subscribe
                                    }
                                    // When status is false, only the server message is toasted,
                                    // and the container keeps whatever it showed before.
                                    if (wrapper.status) {
                                        if (wrapper.data == null) {
                                            NLog.e("okhttp:data is null")
                                        }

                                        NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")

                                        // With null data nothing is drawn, and an earlier card, if
                                        // any, stays in the container.
                                        if (commonX.currentActivity == activity && wrapper.data != null) {
                                            val viewGroup = wrapper.data!!
                                            // inflate with a non-null root attaches the item to
                                            // that root and returns the root itself, so the
                                            // lookups below search the container. Clearing the
                                            // container first leaves only the new item's views to
                                            // match.
                                            val inflate = layoutInflater.inflate(
                                                R.layout.item_recycler_order_list,
                                                requireView().findViewById<FrameLayout>(R.id.layout_container).apply { removeAllViews() }
                                            )

                                            val order = viewGroup.order
                                            val ViewHolder = inflate
                                            ViewHolder.findViewById<TextView>(R.id.text_order_id).text =
                                                "订单号：${order.trade_id}"

                                            // The placeholder image shows while the product image
                                            // loads and stays if loading fails.
                                            GlideApp.with(ViewHolder.context)
                                                .load(order.image)
                                                .placeholder(R.mipmap.default_product)
                                                .into(ViewHolder.findViewById<ImageView>(R.id.image_product))

                                            ViewHolder.findViewById<TextView>(R.id.text_product_name).text =
                                                order.title


                                            // The when picks the badge label from status_name. As
                                            // side effects it sets the wallet_status visibility
                                            // and the badge tint. An unknown status gives an empty
                                            // label, hides wallet_status and keeps the layout's
                                            // own tint.
                                            ViewHolder.findViewById<TextView>(R.id.status_name).text =
                                                when (order.status_name) {
                                                    "订单结算" -> {
                                                        ViewHolder.findViewById<TextView>(R.id.wallet_status).visibility =
                                                            VISIBLE
                                                        // Only for a settled order is wallet_status shown;
                                                        // true gives the settled text in yjs_color, false
                                                        // the unsettled text in wjs_color.
                                                        ViewHolder.findViewById<TextView>(R.id.wallet_status).text =
                                                            if (order.wallet_status) {

                                                                ViewHolder.findViewById<TextView>(R.id.wallet_status).setTextColor(
                                                                    ViewHolder.resources.getColor(R.color.yjs_color)
                                                                )
                                                                "已结算到余额"
                                                            } else {
                                                                ViewHolder.findViewById<TextView>(R.id.wallet_status).setTextColor(
                                                                    ViewHolder.resources.getColor(R.color.wjs_color)
                                                                )
                                                                "未结算到余额"
                                                            }

                                                        ViewHolder.findViewById<TextView>(R.id.status_name).backgroundTintList =
                                                            ColorStateList.valueOf(Color.parseColor("#FFF8C07B"))

                                                        "已结算"
                                                    }
                                                    "订单失效" -> {
                                                        ViewHolder.findViewById<TextView>(R.id.wallet_status).visibility =
                                                            GONE
                                                        ViewHolder.findViewById<TextView>(R.id.status_name).backgroundTintList =
                                                            ColorStateList.valueOf(Color.parseColor("#FFC8C8C8"))

                                                        "已失效"
                                                    }
                                                    "订单付款" -> {
                                                        ViewHolder.findViewById<TextView>(R.id.wallet_status).visibility =
                                                            GONE
                                                        ViewHolder.findViewById<TextView>(R.id.status_name).backgroundTintList =
                                                            ColorStateList.valueOf(Color.parseColor("#FFFF6466"))

                                                        "已付款"
                                                    }
                                                    else -> {
                                                        ViewHolder.findViewById<TextView>(R.id.wallet_status).visibility =
                                                            GONE
                                                        ""
                                                    }
                                                }
                                            // Amounts are divided by 100.0f so the fraction
                                            // survives. A pay_price of 1999 becomes 19.99, and the
                                            // string "19.99" then passes through cleanEndNumber
                                            // and to2DecimalString.
                                            ViewHolder.findViewById<TextView>(R.id.pay_price).text =
                                                (order.pay_price / 100.0f).toString().cleanEndNumber()
                                                    .to2DecimalString()
                                            // commission_money goes through the same divide-by-100
                                            // and formatting chain as pay_price.
                                            ViewHolder.findViewById<TextView>(R.id.commission_money).text =
                                                (order.commission_money / 100.0f).toString()
                                                    .cleanEndNumber().to2DecimalString()
                                            // source is used as a string and only passes through
                                            // cleanEndNumber.
                                            ViewHolder.findViewById<TextView>(R.id.source).text =
                                                order.source.cleanEndNumber()

                                            // created_at is turned into display text by
                                            // UTC8ToDate_ss.
                                            ViewHolder.findViewById<TextView>(R.id.created_at).text =
                                                order.created_at.UTC8ToDate_ss()
                                        }
                                    } else {
                                        ToastUtil.toast(wrapper.message, activity)
                                    }
                                    // Success and server failure both end here. The stop-refresh
                                    // event is posted, and a SwipeRefreshLayout found under that
                                    // id in the activity stops spinning. The safe cast makes that
                                    // step do nothing if the view is missing or of another type.
                                    // Both progress indicators then close.
                                    MagicBus.post(ActionStopRefresh())
                                    (activity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
                                    activity.dismissProgressDialog()
                                    // Both the activity's progress dialog and ProgressView are
                                    // closed, since either may have been shown.
                                    ProgressView.dismissProgress()

                                }, { throwable ->
                                    MagicBus.post(ActionHttpError())
                                    (activity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
                                    ProgressView.dismissProgress()
                                    activity.dismissProgressDialog()
                                    // The marker thrown in doOnNext stays silent because its
                                    // screen is gone. Other errors toast their message, or the
                                    // fallback text when the message is null.
                                    if (throwable.message != "当前界面已改变") {
                                        ToastUtil.toast(throwable.message ?: "网络不顺畅，请稍后重试", activity)
                                    }
                                })
                            .addInList(activity.subscriptionList)


                    } else {
                        // The retrieval branch repeats the lookup pipeline with findOrder; only
                        // the success handling differs.
                        val observable = api.findOrder(requireView().findViewById<EditText>(R.id.edit).text.toString())
                        val activity = requireActivity() as MagicBaseActivity
                        activity.showProgressDialog()
                        observable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext {
                                // Same screen-change guard as the lookup branch, raising the same
                                // marker message.
                                if (commonX.currentActivity != activity) {
                                    Log.e("currentActivity", commonX.currentActivity.toString())
                                    Log.e("thisActivity", activity.toString())
                                    throw Throwable("当前界面已改变")
                                }
                            }
                            .subscribe({ wrapper ->
                                if (wrapper.is_guest) {
                                    ToastUtil.toast(wrapper.message, activity)
                                    commonX.loginForwardActivity = activity
                                    activity.startActivity<LoginMainActivity>()
                                    if (activity !is HomeActivity) activity.finish()
                                    return@subscribe
                                }
                                if (wrapper.status) {
                                    if (wrapper.data == null) {
                                        NLog.e("okhttp:data is null")

                                    }

                                    NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")

                                    if (commonX.currentActivity == activity && wrapper.data != null) {
                                        val viewGroup = wrapper.data!!
                                        // count decides the toast: 0 reports failure, and any
                                        // other value, for example 3, reports success; nothing is
                                        // drawn in this mode.
                                        if (viewGroup.count == 0) {
                                            ToastUtil.toast("找回失败", requireActivity())
                                        } else {
                                            ToastUtil.toast("找回成功", requireActivity())
                                        }
                                    }
                                } else {
                                    // A false status shows the server message instead of either
                                    // retrieval toast.
                                    ToastUtil.toast(wrapper.message, activity)
                                }
                                // Same closing cleanup as the lookup branch, run for both success
                                // and server failure.
                                MagicBus.post(ActionStopRefresh())
                                (activity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
                                activity.dismissProgressDialog()
                                ProgressView.dismissProgress()

                            }, { throwable ->
                                MagicBus.post(ActionHttpError())
                                (activity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
                                ProgressView.dismissProgress()
                                activity.dismissProgressDialog()
                                // Same error handling as the lookup branch: the marker message is
                                // silent, anything else is toasted.
                                if (throwable.message != "当前界面已改变") {
                                    ToastUtil.toast(throwable.message ?: "网络不顺畅，请稍后重试", activity)
                                }
                            }
                            )
                            .addInList(activity.subscriptionList)
                    }
                }
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A value stored in the arguments overrides the constructor value; without the key, the
        // constructor value, 0 by default, is kept. This runs before any requireView call can
        // succeed, so initView and initEvent see the restored position.
        arguments?.let { position = it.getInt("position", position) }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.find_order_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this fragment rather than to its
        // activity.
        viewModel = ViewModelProviders.of(this).get(FindOrderViewModel::class.java)
    }

}
