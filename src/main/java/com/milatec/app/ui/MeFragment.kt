/*
 * Shows the signed-in user's profile page: avatar, masked phone, invite code, member grade,
 * service expiry, income totals, an ad carousel and a set of entries that open other screens or
 * web pages. onCreateView inflates the layout, initView sets up pull-to-refresh and the carousel,
 * and initEvent attaches click handlers. The setup in initView and the refresh in onResume both
 * run only while NetSource.token is non-empty. Data arrives through render, which reads its MeData
 * argument together with the shared state object. Many handlers put a target address into
 * state.url and then start CommonWebViewActivity, sometimes passing a "from" extra.
 */
package com.milatec.app.ui

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.base.BaseFragment
import com.milatec.app.data_transfer_object.MeData
import com.milatec.app.source.CommonData
import com.milatec.app.source.state
import com.milatec.app.ui.activity.CollectionActivity
import com.milatec.app.ui.activity.FindOrderActivity
import com.milatec.app.ui.activity.IncomeDetailsActivity
import com.milatec.app.ui.activity.MyTeamActivity
import com.milatec.app.ui.activity.MyWXGroupActivity
import com.milatec.app.ui.activity.PayActivity
import com.milatec.app.ui.activity.SettingActivity
import com.milatec.app.ui.activity.ShareRecordActivity
import com.milatec.app.ui.activity.ShareSettingActivity
import com.milatec.app.ui.activity.WithDrawRecordActivity
import com.milatec.app.ui.activity.WithdrawActivity
import com.milatec.app.ui.adapter.MeSlideAdapter
import com.milatec.app.ui.widget.AddWxDialog
import com.tmall.ultraviewpager.UltraViewPager
import com.tmall.ultraviewpager.UltraViewPagerAdapter

import java.util.Date

import kotlinx.android.synthetic.main.me_fragment.*

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.support.v4.startActivity

import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDateClass_ss
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate_mm
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.hidePhoneMiddle
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.onSingleClick

// 我的
class MeFragment : BaseFragment() {
    var ultraAdapter: MeSlideAdapter? = null
    var ultraViewPagerAdapter: UltraViewPagerAdapter? = null
    private lateinit var viewModel: MeViewModel
    /**
     * Image addresses for the carousel. This list is handed to MeSlideAdapter, so render refills
     * it in place and then refreshes the pager.
     */
    val imgList: MutableList<String> = mutableListOf()

    /**
     * Builds a MeFragmentRefreshAction around this fragment and invokes it. Keeping it as a
     * function value lets the same object serve as the pull-to-refresh listener and the onResume
     * call.
     */
    val refresh: () -> Unit = {
        MeFragmentRefreshAction(this)()
    }
    /**
     * Invite code from the most recent render. The invite entry copies whatever this holds at
     * click time.
     */
    var code: String = ""

    override fun initView() {

        super.initView()
        // Without a token nothing below runs, so the refresh listener, carousel and indicator stay
        // unset. onResume applies the same token check before refreshing.
        if (NetSource.token.isEmpty()) return
        //下拉刷新
        this.refresh_layout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        this.refresh_layout.setOnRefreshListener(refresh)
        // In market mode the service entry and the connection status badge are hidden.
        if (!state.market) {
            this.layout_yun.visibility = View.VISIBLE
            this.wechat_status.visibility = View.VISIBLE
        } else {
            this.layout_yun.visibility = View.GONE
            this.wechat_status.visibility = View.GONE
        }
        // The click callback receives a slide index and looks up title and link in
        // state.meData.ads, not in imgList, so both must list the ads in the same order. The title
        // selects an optional tracking event from CommonData.webEvent and is also passed as the
        // "from" extra.
        ultraAdapter = MeSlideAdapter(imgList, requireActivity()) { i ->
            val data = CommonData.getInstance()
            data.webEvent[state.meData.ads[i].title]?.let { pushEvent(it) }
            state.url = state.meData.ads[i].link
            startActivity<CommonWebViewActivity>("from" to state.meData.ads[i].title)

        }
        ultraViewPagerAdapter = UltraViewPagerAdapter(ultraAdapter)
        this.view_pager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)
        this.view_pager.setAdapter(ultraViewPagerAdapter)
        // 初始化指示器
        this.view_pager.initIndicator()
        // The indicator radius is 3 dp converted to pixels, e.g. 6 px at density 2.0, and the dots
        // are placed at the bottom end.
        this.view_pager.indicator
            .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
            .setFocusColor(Color.WHITE)
            .setNormalColor(Color.GRAY)
            .setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, this.view_pager.resources.displayMetrics).toInt())
            .setGravity(Gravity.BOTTOM or Gravity.END)
            .setMargin(0, 0, 20, 30)
            .setIndicatorPadding(10)
            .build();
        // 设置无限轮播，同时开启自动滚动
        this.view_pager.setInfiniteLoop(true);
        // The auto-scroll interval is in milliseconds, so slides advance every 5 seconds.
        this.view_pager.setAutoScroll(5000)
    }

    override fun initEvent() {
        super.initEvent()
        // 收入单击事件
        this.cl_income.onSingleClick {
            startActivity<IncomeDetailsActivity>()
        }
        // 续费单击事件
        this.layout_pay.onSingleClick {
            startActivity<PayActivity>()
        }
        // 跳转至用户设置页单击事件
        this.image_setting.onSingleClick {
            startActivity<SettingActivity>()
        }
        // 提现单击事件
        this.text_withdraw.onSingleClick {
            startActivity<WithdrawActivity>()
        }
        // 收入记录单击事件
        this.layout_income.onSingleClick {
            startActivity<WithDrawRecordActivity>()
        }
        // 我的群组单击事件
        this.layout_my_groups.onSingleClick {
            startActivity<MyWXGroupActivity>()
        }
        // 我的订单单击事件
        this.layout_my_order.onSingleClick {
            // The order page address comes from the cached state.userProfileData, not from the
            // MeData passed to render.
            state.url = state.userProfileData.order_url
            startActivity<CommonWebViewActivity>()
        }
        // 分享设置单击事件
        this.layout_share_setting.onSingleClick {
            startActivity<ShareSettingActivity>()
        }
        // 分享记录单击事件
        this.layout_share_record.onSingleClick {
            startActivity<ShareRecordActivity>()
        }
        // 查找订单单击事件
        this.layout_find_order.onSingleClick {
            startActivity<FindOrderActivity>()
        }
        // 我的队伍单击事件
        this.layout_my_teams.onSingleClick {
            startActivity<MyTeamActivity>()
        }
        // 我的反馈单击事件
        this.layout_feedback.onSingleClick {
            // Feedback opens a fixed support page with a fixed "from" extra.
            state.url = "https://support.qq.com/product/PRODUCT_ID"
            startActivity<CommonWebViewActivity>("from" to "意见反馈")
        }
        // 我的收藏单击事件
        this.layout_collect.onSingleClick {
            startActivity<CollectionActivity>()
        }
        // 微信登录单击事件
        this.layout_weixin.onSingleClick {
            // The login page address is the profile's base url with a fixed suffix appended.
            state.url = state.userProfileData.taoke.url + "weixin"
            startActivity<CommonWebViewActivity>("from" to "微信登录")
        }
        // 邀请码邀请单击事件
        this.layout_invite.onSingleClick {
            state.clipTextBySelf = code
            ClipboardManager(requireContext()).copyInClipboard(code)
            ToastUtil.toast("复制成功", requireActivity())
        }
        // 复制微信号单击事件
        this.layout_copy.onSingleClick {
            state.clipTextBySelf = this.text_copy.text.toString()
            ClipboardManager(requireContext()).copyInClipboard(this.text_copy.text.toString())
            ToastUtil.toast("复制成功", requireActivity())
            // The text is always copied first. The hard-coded package is then opened only when it
            // is installed. Text containing the fixed marker phrase goes through the confirmation
            // dialog instead of a direct launch.
            if (isPkgInstalled(requireActivity(), "com.tencent.mm")) {
                if (this.text_copy.text.contains("记住哦，这是当前从上往下微信号")) {
                    showWxDialog(this.text_copy.text.toString())
                } else {
                    val intent = requireActivity().packageManager.getLaunchIntentForPackage("com.tencent.mm")
                    startActivity(intent)
                }
            } else {
                ToastUtil.toast("你还未安装微信", requireActivity())
            }
        }
        // 顾问单击事件
        this.btn_add_wx.setOnClickListener {
            // The team leader's WeChat id (getTeamLeaderWx) is offered in AddWxDialog.
            MeFragmentAddWxClick(it, this)()
        }
    }

    /**
     * 弹出添加微信提示框
     * @param wxId 微信号
     */
    internal fun showWxDialog(wxId: String) {
        // The id reaches the dialog through its arguments under "wx_id".
        val dialog = AddWxDialog()
        val bundle = Bundle()
        bundle.putString("wx_id", wxId)
        dialog.arguments = bundle
        // When the dialog calls add(), the copy-and-launch steps of layout_copy are repeated for
        // wxId, including the installed-package check.
        dialog.setListener(object : AddWxDialog.OnClickListener {
            override fun add() {
                state.clipTextBySelf = wxId
                ClipboardManager(context!!).copyInClipboard(wxId)
                ToastUtil.toast("复制成功", requireActivity())
                if (isPkgInstalled(requireActivity(), "com.tencent.mm")) {
                    val intent = requireActivity().packageManager.getLaunchIntentForPackage("com.tencent.mm")
                    startActivity(intent)
                } else {
                    ToastUtil.toast("你还未安装微信", requireActivity())
                }
            }
        }).show(fragmentManager!!, "")
    }

    /**
     * Returns true when the package manager can resolve pkgName. A missing package throws
     * NameNotFoundException, which is logged and leaves the result false.
     */
    fun isPkgInstalled(context: Context, pkgName: String): Boolean {
        var pi: PackageInfo? = null
        var isInstalled = false
        try {
            // Flag 0 requests no extra package details, because only the package's existence
            // matters here.
            pi = context.packageManager.getPackageInfo(pkgName, 0)
            if (pi != null) {
                isInstalled = true
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return isInstalled
    }

    /**
     * Inflates me_fragment, whose views the synthetic properties used throughout this class look
     * up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.me_fragment, container, false)
    }

    companion object {
        fun newInstance(): MeFragment {
            return MeFragment()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment, so it is requested once the host activity
        // exists.
        viewModel = ViewModelProviders.of(this).get(MeViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only the first, so the page reloads each time it returns
        // to the foreground.
        if (NetSource.token.isNotEmpty()) {
            refresh()
        }
    }

    /**
     * 渲染跑马灯和个人信息
     * @param data 个人信息
     */

    internal fun render(data: MeData) {
        // The visibility toggles here read the shared state.userProfileData, while most of the
        // displayed values come from the data argument.
        this.btn_add_wx.visibility =
            if (state.userProfileData.profile.team_leader_id == 0) View.GONE else View.VISIBLE
        this.text_copy.paintFlags = this.text_copy.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        this.click_pay.paintFlags = this.click_pay.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        this.layout_copy.visibility = if (state.userProfileData.taoke.settle_enabled == 0) View.GONE else View.VISIBLE
        // Listeners are reattached on every render, so each closure sees the latest data. A single
        // tutorial opens its own url directly. No tutorials, or several, fall back to the fixed
        // tutorial page, and only the several case passes a "from" extra.
        this.layout_faq.onSingleClick {
            pushEvent("fqxfzn")
            if (data.tutorials == null || data.tutorials.size == 0) {
                state.url = "http://h5.tutorial.example/static/tutorial.html"
                startActivity<CommonWebViewActivity>()
                return@onSingleClick
            }

            if (data.tutorials.size == 1) {
                state.url = data.tutorials[0].url
                startActivity<CommonWebViewActivity>()
                return@onSingleClick
            }

            state.url = "http://h5.tutorial.example/static/tutorial.html"
            startActivity<CommonWebViewActivity>("from" to "常见问题")
        }
        // 微信连接单击事件
        this.wechat_status.onSingleClick {
            pushEvent("wxdl")
            state.url = state.userProfileData.taoke.url + "weixin"
            startActivity<CommonWebViewActivity>("from" to "微信登录")
        }
        // 服务单击事件
        this.layout_yun.onSingleClick {
            pushEvent("fw")
            state.url = state.meData.yfd_url
            startActivity<CommonWebViewActivity>("from" to "")
        }
        // An empty ad list hides the banner but leaves imgList unchanged. Otherwise the list is
        // rebuilt in ad order and the pager is refreshed.
        if (data.ads.isNotEmpty()) {
            imgList.clear()
            this.cl_banner.visibility = View.VISIBLE
            for (ad in data.ads) {
                imgList.add(ad.image)
            }
            this.view_pager.refresh()
        } else {
            this.cl_banner.visibility = View.GONE
        }

        // Money fields are divided by 100 as floats before the string helpers format them, e.g.
        // total_income 12345 becomes 123.45 behind the ¥ sign.
        val profile = data.profile
        // The avatar is circle-cropped, and the placeholder is shown until it loads.
        GlideApp.with(context!!).load(profile.avatar)
            .placeholder(R.mipmap.default_user_avatar).circleCrop()
            .into(this.image_avatar)
        // 渲染总收益
        this.text_total_income.text =
            "¥" + (profile.total_income / 100f).toString().cleanEndNumber().to2DecimalString()
        // 渲染电话号码并更改其内容
        this.text_user_phone.text = profile.phone.hidePhoneMiddle()
        // The expiry colour is based on whole hours left: milliseconds to expiry divided by
        // 3600000 with integer division. At 168 hours (7 days) or more it is white, from 1 to 167
        // hours it is renew, and otherwise it is red. For example, 100 hours left gives renew, 30
        // minutes left gives 0 and therefore red, and an unparsable date counts as time 0, which
        // is also red.
        if (state.userProfileData.taoke.show_pay_entry) {
            this.layout_pay.visibility = View.GONE
            // 渲染服务时间显示
            if (((profile.ws_service_expired_at.UTC8ToDateClass_ss()?.time
                    ?: 0) - Date().time) / 3600000 >= 168
            ) {
                this.text_expired_at.textColorResource = R.color.white
            } else if (((profile.ws_service_expired_at.UTC8ToDateClass_ss()?.time
                    ?: 0) - Date().time) / 3600000 > 0
            ) {
                this.text_expired_at.textColorResource = R.color.renew
            } else {
                this.text_expired_at.textColorResource = R.color.red
            }
            this.text_expired_at.text = "服务到期时间：${profile.ws_service_expired_at.UTC8ToDate_mm()}"
        } else {
            this.layout_pay.visibility = View.GONE
        }

        val isTm = state.userProfileData.profile.is_team_leader
        val isX = state.userProfileData.profile.is_x
        val xLevel = state.userProfileData.profile.x_level
        // The grade checks run in order: team leader first, then X level 0 as junior, then X level
        // 1 or no X as senior. Any other combination leaves tv_grade unchanged.
        if (isTm == 1) {
            this.iv_icon.visibility = View.GONE
            this.iv_icon.imageResource = R.mipmap.icon_upgradetoleader
            this.tv_grade.text = "团长"
        } else if (isX == 1 && xLevel == 0) {
            this.iv_icon.visibility = View.GONE
            this.iv_icon.imageResource = R.mipmap.icon_upgradetoleader
            this.tv_grade.text = "初级会员"
        } else if ((isX == 1 && xLevel == 1) || isX == 0) {
            this.iv_icon.visibility = View.GONE
            this.iv_icon.imageResource = R.color.team_yellow
            this.tv_grade.text = "高级会员"
        }
        // 渲染微信状态
        activity?.let {
            // These views are read through the hosting activity, and the block is skipped while
            // the fragment is detached. A ws_status of 1 shows as online and any other value as
            // offline.
            if (profile.ws_status == 1L) {
                it.tv_status.text = "在线"
                it.tv_status.setTextColor(ContextCompat.getColor(it, R.color.status_online))
                it.wechat_status.setBackgroundResource(R.drawable.bg_green_border_corner_2)
                it.icon_wechat.imageResource = R.mipmap.icon_wechatdenglu
            } else {
                it.tv_status.text = "离线"
                it.tv_status.setTextColor(ContextCompat.getColor(it, R.color.text_grey_light))
                it.wechat_status.setBackgroundResource(R.drawable.bg_gray_border_corner_2)
                it.icon_wechat.imageResource = R.mipmap.icon_wechatundenglu
            }
        }
        // 渲染邀请码
        this.text_invitation_code.text = "邀请码 ${profile.invite_code}"
        // Stored for the invite click handler in initEvent.
        code = profile.invite_code
        // 渲染微信状态
        this.text_weixin.text = if (profile.ws_status == 1L) "已登录" else "微信登录"
        // 渲染今日、昨日、本月、上月收益
        val report = data.report
        // Each period total is the sum of agent, self and family income, scaled by 100 like
        // total_income. For example, 500 + 250 + 0 gives 7.5 before formatting.
        this.text_today_income.text =
            (((report.today.income_agent_total + report.today.income_self_total + report.today.income_family_total) / 100f).toString().cleanEndNumber()).to2DecimalString()
        this.text_yesterday_income.text =
            (((report.yesterday.income_agent_total + report.yesterday.income_self_total + report.yesterday.income_family_total) / 100f).toString().cleanEndNumber()).to2DecimalString()
        this.text_month_income.text =
            (((report.month.income_agent_total + report.month.income_self_total + report.month.income_family_total) / 100f).toString().cleanEndNumber()).to2DecimalString()
        this.text_last_month_income.text =
            (((report.last_month.income_agent_total + report.last_month.income_self_total + report.last_month.income_family_total) / 100f).toString().cleanEndNumber()).to2DecimalString()
    }
}
