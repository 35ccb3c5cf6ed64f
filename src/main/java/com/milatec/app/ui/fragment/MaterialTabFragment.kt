/*
 * Shows a list of materials under a header of selectable tags, and fetches both from the server
 * with RxJava. When the fragment is ready and visible, refresh asks for the tag types and builds
 * the tag header with initAdapter. It then calls getArticle for the first page of materials.
 * loadMore appends further pages when the adapter shows its load-more footer, using the next
 * cursor from the last response. Choosing a tag updates currentPosition and materialID and reloads
 * the first page. getCid turns tagList into the cid parameter. listRequestId stops a slow page
 * response from being appended after a newer first-page request.
 */
package com.milatec.app.ui.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseFragment
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.data_transfer_object.MaterialListData
import com.milatec.app.data_transfer_object.MaterialType
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.RecommendProductDetailActivity
import com.milatec.app.ui.adapter.MaterialTabRecyclerAdapter
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.material_tab_fragment.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MaterialTabFragment : BaseFragment() {

    /**
     * Obtained in onActivityCreated through ViewModelProviders.of(this), so it is scoped to this
     * fragment.
     */
    private lateinit var viewModel: ForeshowViewModel

    /**
     * Set to true in onCreateView. refresh and refresh2 check it because they touch
     * refresh_layout, which exists only once the view is inflated.
     */
    var isReady = false
    /**
     * Set by refresh before its request is sent. A failed or guest response therefore still stops
     * later visibility changes from fetching tags again through refresh; refresh2 ignores this
     * flag.
     */
    var isLoaded = false
    /**
     * A pager can deliver this hint before the view exists. refresh then does nothing until
     * isReady is true, and initView calls refresh again for that case.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            refresh()
        }
    }

    /**
     * When this is nonzero, getCid returns an empty string, so only this ID selects the materials.
     * When it is 0, every ID in tagList is sent as cid.
     */
    var materialID = 0 // 类型的ID 为0 代表TAB直接获取该下面所有
    /**
     * Index of the highlighted tag. It is set by onSelected and kept across tag reloads, so a
     * reload marks the same index as selected again.
     */
    var currentPosition = 0
    /**
     * Assigned only when headerView is first read. Until then the ?. calls in initAdapter do
     * nothing.
     */
    var tagFlowLayout: TagFlowLayout? = null
    /**
     * Applied to tagFlowLayout's visibility each time initAdapter runs.
     */
    var isShowTags = true
    /**
     * Inflated once, on first use, with no parent. Reading it also fills tagFlowLayout, which
     * initAdapter later needs.
     */
    val headerView: View by lazy {
        val headerView = layoutInflater.inflate(R.layout.header_recycler_material_tag, null)
        tagFlowLayout = headerView.findViewById(R.id.tag_recycler_view)
        headerView
    }
    /**
     * Created on first read in initView. The item click, load-more footer and tag header are all
     * wired here, once, for the life of the fragment.
     */
    private val materialTabRecyclerAdapter: MaterialTabRecyclerAdapter by lazy {
        val adapter = MaterialTabRecyclerAdapter(context)
        // The selected product is passed to the detail screen through the shared state object
        // rather than through intent extras. The only extra sent is "act".
        adapter.setOnItemClickListener { position ->
            // 1.获取当前位置item数据
            state.commonProductData = (adapter.getItem(position) as CommonProductData)
            // 2.跳到商品详情
            requireActivity().startActivity<RecommendProductDetailActivity>("act" to "素材")
        }
        adapter.setNoMore(R.layout.no_more)
        // When the adapter shows the more_progress footer, onMoreShow fetches the next page
        // through loadMore.
        adapter.setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
            override fun onMoreShow() {
                loadMore.invoke()
            }

            override fun onMoreClick() {

            }
        })
        adapter.addHeader(object : RecyclerArrayAdapter.ItemView {

            override fun onCreateView(parent: ViewGroup?): View {
                // Returns the one lazily inflated view every time, so tagFlowLayout always refers
                // to the header that is on screen. A rebuilt view takes it from the old list first.
                (headerView.parent as? ViewGroup)?.removeView(headerView)
                return headerView
            }

            override fun onBindView(headerView: View?) {
            }
        })
        adapter
    }

    var tagAdapter: TagAdapter<MaterialType.Item>? = null
    /**
     * isReady is raised here, before any refresh call can reach refresh_layout.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        isReady = true
        return inflater.inflate(R.layout.material_tab_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(ForeshowViewModel::class.java)
    }

    /**
     * Pull-to-refresh calls getArticle only, so it reloads the first page for the current tag
     * without fetching the tag types again.
     */
    override fun initView() {
        super.initView()
        refresh_layout.let {
            it.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)//设置加载圈颜色
            it.setOnRefreshListener {
                getArticle()
            }
            recycler_view.apply {
                layoutManager = LinearLayoutManager(activity)
                // 设置adapter
                adapter = materialTabRecyclerAdapter
            }
            // An empty adapter at setup shows ll_empty until a response fills the list.
            if (materialTabRecyclerAdapter.allData.isEmpty()) {
                materialTabRecyclerAdapter.clear()
                ll_empty.visibility = View.VISIBLE
            } else {
                ll_empty.visibility = View.GONE
            }
        }
        // Loads data when the visibility hint arrived before the view was ready. The isLoaded
        // check inside refresh keeps this from repeating the earlier load.
        refresh.invoke()
    }

    override fun initEvent() {
        super.initEvent()
        // 4.滑动超过一屏时显示回到顶部按钮
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Recomputes the offset on every scroll. For example, with a screen height of 1920 px,
            // an offset of 2000 px shows the button and 1500 px hides it.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 1.获取列表往上滑高度
                val offset = recycler_view.computeVerticalScrollOffset()
                // 1.1滑动高度大于1屏时显示回到顶部
                if (offset > commonX.screenHeight) {
                    click_return_top.visibility = View.VISIBLE
                } else {
                    click_return_top.visibility = View.GONE
                }
            }
        })
        // 5.点击该ImageView
        click_return_top.onClick {
            // Ignores a click within 500 ms of the last recorded touch. For example, a touch at
            // 1000 ms followed by a click at 1300 ms gives 300 ms, so the click is dropped.
            // ViewX.touchTime is a shared field, so touches recorded elsewhere also count.
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // Records this click in the shared ViewX fields so the next click is measured from
                // now.
                ViewX.touchViewId = click_return_top.id
                ViewX.touchTime = System.currentTimeMillis()
                // 1.列表回到顶部
                recycler_view.scrollToPosition(0)
            }
        }
    }

    // 首次可见时加载标签
    val refresh = {
        // 1.重置到启用loadMore
        set_loading(false)
        // 2.已初始化布局，当为前台时在加载数据
        if (isReady && userVisibleHint && !isLoaded) {
            // 0.等待首次加载完成，下次就不要重复调用加载了
            isLoaded = true
            // 1.刷新动效
            refresh_layout.isRefreshing = true
            // 2.调用接口获取数据
            val observable = api.getMaterialType()
            // 3.显示进度条
            val activity = activity!! as MagicBaseActivity
            // At this point isLoaded is already true, so this block runs at most once per fragment
            // instance.
            activity.showProgressDialog()
            // The request runs on the IO scheduler and its result is handled on the main thread.
            // The doOnNext check runs before the subscriber, so a throw there goes to the error
            // handler instead of the result handler.
            val subscription = observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // 当前界面已改变时中断处理
                        if (commonX.currentActivity != activity) {
                            Log.e("currentActivity", commonX.currentActivity.toString())
                            Log.e("thisActivity", activity.toString())
                            // The message thrown here is compared in the error handler, which then
                            // skips the toast for this case.
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({ wrapper ->
                        if (wrapper.is_guest)
                        // 0.游客提示登录
                        {
                            // A guest response shows the server message, remembers this activity
                            // as the screen to come back to after login, and opens the login
                            // screen.
                            ToastUtil.toast(wrapper.message, activity)
                            // 0.1.记录
                            commonX.loginForwardActivity = activity
                            // 0.2.跳到登录页
                            activity.startActivity<LoginMainActivity>()
                            // 非HomeActivity时关闭当前页
                            if (activity !is HomeActivity) {
                                // HomeActivity stays open behind the login screen; any other host
                                // activity is closed.
                                activity.finish()
                            }
                        } else if (wrapper.status) {
                            if (wrapper.data == null) {
                                NLog.e("okhttp:data is null")
                            }
                            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                            // The activity is checked again because the host may have changed
                            // while the request was in flight. A null data field only logs and
                            // changes nothing.
                            if (commonX.currentActivity == activity && wrapper.data != null) {
                                // 类型数据已获取
                                val data: MaterialType = wrapper.data!!
                                // 清除前一次请求的tag列表
                                tagListMutable.clear()
                                // The added item has ID 0 and takes index 0, so the first tag
                                // stands for all types. That 0 is also included when getCid joins
                                // the IDs.
                                tagListMutable.add(MaterialType.Item(0, "全部", false))
                                tagListMutable.addAll(data.items)
                                tagListMutable.forEach { it.select = false }
                                // currentPosition must be a valid index into the rebuilt list. For
                                // example, server items [A, B] give [全部, A, B], and
                                // currentPosition 2 selects B.
                                tagListMutable[currentPosition].select = true
                                // The distinct and filtered list holds the same item objects as
                                // tagListMutable, so the select flag set above carries over.
                                // onSelected and getCid read this list.
                                tagList = tagListMutable.distinct().filter { it.name != "预告单" }
                                // The tags are built before the list request because getArticle
                                // calls getCid, which reads tagList.
                                initAdapter(tagList)
                                getArticle()
                            }
                        } else {
                            // A non-success status only shows the server message and leaves the
                            // tags and the list unchanged.
                            ToastUtil.toast(wrapper.message, activity)
                            if (commonX.currentActivity == activity) {
                            }
                        }
                        // The guest, success and failure branches all end here. This clears the
                        // spinner found through the activity's view tree, the progress dialog and
                        // ProgressView.
                        MagicBus.post(ActionStopRefresh())// 通知停止刷新
                        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                        (activity).dismissProgressDialog()
                        ProgressView.dismissProgress()
                    },
                            {
                                // The error handler runs both for network errors and for the
                                // changed-activity throw. Both reset the same progress indicators
                                // as the success path.
                                MagicBus.post(ActionHttpError())// 通知请求出错
                                (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                                ProgressView.dismissProgress()
                                (activity).dismissProgressDialog()
                                // 异常处理
                                if (it.message!="当前界面已改变")
                                    ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", activity)
                            }
                    )
            // The subscription is added to the host activity's subscriptionList.
            subscription.addInList(activity.subscriptionList)
        }
    }

    // 可见时重新加载标签
    val refresh2 = {
        // 1.重置到启用loadMore
        set_loading(false)
        // 2.已初始化布局，当为前台时在加载数据
        if (isReady && userVisibleHint) {
            // 0.标记已加载
            isLoaded = true
            // 1.刷新动效
            refresh_layout.isRefreshing = true
            // 2.调用接口获取数据
            val observable = api.getMaterialType()
            // 3.显示进度条
            val activity = activity!! as MagicBaseActivity
            // Same flow as refresh, except that no isLoaded check comes first. Each call while
            // ready and visible fetches the tags again and reloads the first page.
            activity.showProgressDialog()
            val subscription = observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // 当前界面已改变时中断处理
                        if (commonX.currentActivity != activity) {
                            Log.e("currentActivity", commonX.currentActivity.toString())
                            Log.e("thisActivity", activity.toString())
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({ wrapper ->
                        if (wrapper.is_guest)
                        // 0.游客提示登录
                        {
                            ToastUtil.toast(wrapper.message, activity)
                            // 0.1.记录
                            commonX.loginForwardActivity = activity
                            // 0.2.跳到登录页
                            activity.startActivity<LoginMainActivity>()
                            // 非HomeActivity时关闭当前页
                            if (activity !is HomeActivity) {
                                activity.finish()
                            }
                        } else if (wrapper.status) {
                            if (wrapper.data == null) {
                                NLog.e("okhttp:data is null")
                            }
                            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                            if (commonX.currentActivity == activity && wrapper.data != null) {
                                // 类型数据已获取
                                val data: MaterialType = wrapper.data!!
                                // 清除前一次请求的tag列表
                                tagListMutable.clear()
                                tagListMutable.add(MaterialType.Item(0, "全部", false))
                                tagListMutable.addAll(data.items)
                                tagListMutable.forEach { it.select = false }
                                // Reuses the earlier currentPosition, so the same index stays
                                // highlighted after a reload.
                                tagListMutable[currentPosition].select = true
                                tagList = tagListMutable.distinct().filter { it.name != "预告单" }
                                initAdapter(tagList)
                                getArticle()
                            }
                        } else {
                            ToastUtil.toast(wrapper.message, activity)
                            if (commonX.currentActivity == activity) {
                            }
                        }
                        MagicBus.post(ActionStopRefresh())// 通知停止刷新
                        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                        (activity).dismissProgressDialog()
                        ProgressView.dismissProgress()
                    },
                            {
                                MagicBus.post(ActionHttpError())// 通知请求出错
                                (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                                ProgressView.dismissProgress()
                                (activity).dismissProgressDialog()
                                // 异常处理
                                if (it.message!="当前界面已改变")
                                    ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", activity)
                            }
                    )
            subscription.addInList(activity.subscriptionList)
        }
    }

    /**
     * Cleared and refilled in place by each tag response.
     */
    var tagListMutable: MutableList<MaterialType.Item> = mutableListOf()// 接口返回的标签列表
    var tagList: List<MaterialType.Item> = listOf()// 去重并过滤后供标签栏使用的列表

    /**
     * Builds a new TagAdapter over tabsList on every call. onSelected reads the tagList field,
     * which is the list refresh and refresh2 pass in.
     */
    fun initAdapter(tabsList: List<MaterialType.Item>) {
        tagAdapter = object : TagAdapter<MaterialType.Item>(tabsList) {
            override fun getView(parent: FlowLayout?, position: Int, t: MaterialType.Item?): View {
                // Each tag is inflated as a TextView inside the FlowLayout; its colors come only
                // from the item's select flag.
                val tv = (parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .inflate(R.layout.item_view_material_type, parent, false) as TextView
                tv.text = t?.name
                if (t?.select == true) {
                    tv.setTextColor(ContextCompat.getColor(context!!, R.color.dark_red))
                    tv.background = ContextCompat.getDrawable(context!!, R.drawable.bg_pink_corner_3)
                } else {
                    tv.setTextColor(ContextCompat.getColor(context!!, R.color.common_text))
                    tv.background = ContextCompat.getDrawable(context!!, R.drawable.bg_gray_corner_3)
                }
                return tv
            }

            // Runs when the user taps a tag. For example, tapping position 0 sets materialID to 0,
            // so getCid sends every tag ID.
            override fun onSelected(position: Int, view: View?) {
                super.onSelected(position, view)
                // 1.得到选中项
                currentPosition = position
                materialID = tagList[currentPosition].id
                // 2.选中样式进行动态替换刷新
                tagList.forEach { it.select = false }
                tagList[currentPosition].select = true
                // notifyDataChanged runs getView again, so the colors follow the new select flags.
                tagAdapter?.notifyDataChanged()
                // 3.按选中类型重新获取素材
                getArticle()
            }
        }
        // Does nothing until headerView has been inflated, because tagFlowLayout is null before
        // then.
        tagFlowLayout?.setAdapter(tagAdapter)
        tagFlowLayout?.visibility = if (isShowTags) View.VISIBLE else View.GONE
    }


    /**
     * Page cursor sent by loadMore. It starts at 1 and is replaced by data.next from each list
     * response; a value of 0 stops further requests.
     */
    var next = 1L

    // Raised by each first-page request, so a page requested before it is not appended.
    private var listRequestId = 0

    // 加载下一页素材
    val loadMore = {
        if (next == 0L) {
            // No request is made once next is 0. The adapter is given an empty page so the
            // load-more footer can finish.
            materialTabRecyclerAdapter.addAll(listOf())
        } else {// 1.重置到启用loadMore
            set_loading(false)
            // 2.调用接口获取下一页
            val requestId = listRequestId
            // Asks for the page named by next under the current materialID and cid. The requestId
            // captured above belongs to the first page this page follows.
            val observable = api.getMaterialList(materialID, getCid(), next)// 如果是非第一页在已加载数据的下面加载
            val activity = activity!! as MagicBaseActivity
            // Shows the host activity's progress dialog for the page request.
            activity.showProgressDialog()
            val subscription = observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // 当前界面已改变时中断处理
                        if (commonX.currentActivity != activity) {
                            Log.e("currentActivity", commonX.currentActivity.toString())
                            Log.e("thisActivity", activity.toString())
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({ wrapper ->
                        if (wrapper.is_guest)
                        // 0.游客提示登录
                        {
                            ToastUtil.toast(wrapper.message, activity)
                            // 0.1.记录
                            commonX.loginForwardActivity = activity
                            // 0.2.跳到登录页
                            activity.startActivity<LoginMainActivity>()
                            // 非HomeActivity时关闭当前页
                            if (activity !is HomeActivity) {
                                activity.finish()
                            }
                        } else if (wrapper.status) {
                            if (wrapper.data == null) {
                                NLog.e("okhttp:data is null")
                            }
                            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                            // If getArticle ran after this page was requested, listRequestId has
                            // moved on, and this page is dropped rather than appended to the new
                            // list.
                            if (commonX.currentActivity == activity && wrapper.data != null && requestId == listRequestId) {
                                // 数据已更新！
                                val data: MaterialListData = wrapper.data!!
                                // Stores the cursor for the following page. If it is 0, the next
                                // footer call ends paging.
                                next = data.next
                                // 分页控制
                                // 3.继续添加进RV
                                materialTabRecyclerAdapter.addAll(data.items)// 显示
                                // An empty adapter after the append switches to the empty
                                // placeholder.
                                if (materialTabRecyclerAdapter.allData.isEmpty()) {
                                    materialTabRecyclerAdapter.clear()// 清空列表设置占位图
                                    ll_empty.visibility = View.VISIBLE
                                } else {
                                    ll_empty.visibility = View.GONE
                                }
                            }
                        } else {
                            // A failed status keeps the items already shown and the current next.
                            ToastUtil.toast(wrapper.message, activity)
                            if (commonX.currentActivity == activity) {
                            }
                        }
                        // Like the first-page path, this always clears the refresh spinner and the
                        // progress dialogs, whichever branch ran.
                        MagicBus.post(ActionStopRefresh())// 通知停止刷新
                        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                        (activity).dismissProgressDialog()
                        ProgressView.dismissProgress()
                    },

                            {
                                MagicBus.post(ActionHttpError())// 通知请求出错
                                (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                                ProgressView.dismissProgress()
                                (activity).dismissProgressDialog()
                                // 异常处理
                                if (it.message!="当前界面已改变")
                                    ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", activity)
                            }
                    )
            // 添加订阅
            subscription.addInList(activity.subscriptionList)
        }
    }

    /**
     * Joins the IDs of tagList with commas. For example, IDs [0, 3, 7] give "0,3,7" and an empty
     * tagList gives "".
     */
    private fun getCid(): String {
        var cid = ""
        tagList.forEach {
            cid += "${it.id},"
        }
        if (cid.isNotEmpty())
            // Drops the trailing comma that the loop adds after the last ID.
            cid = cid.substring(0, cid.length - 1)
        // A specific materialID overrides the joined list with an empty cid.
        if (materialID != 0) {
            cid = ""
        }
        return cid
    }

    /**
     * Loads the first page for the current materialID and cid, and replaces the list. It is called
     * after tags load, when a tag is selected and on pull-to-refresh.
     */
    private fun getArticle() {
        // Raised before the request so any page request still in flight fails the requestId check
        // in loadMore.
        listRequestId++
        val observable = api.getMaterialList(materialID, getCid())
        // The host must be a MagicBaseActivity for the progress dialog and the subscription list.
        val activity = activity!! as MagicBaseActivity
        activity.showProgressDialog()
        val subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // 当前界面已改变时中断处理
                    if (commonX.currentActivity != activity) {
                        Log.e("currentActivity", commonX.currentActivity.toString())
                        Log.e("thisActivity", activity.toString())
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({ wrapper ->
                    if (wrapper.is_guest)
                    // 0.游客提示登录
                    {
                        ToastUtil.toast(wrapper.message, activity)
                        // 0.1.记录
                        commonX.loginForwardActivity = activity
                        // 0.2.跳到登录页
                        activity.startActivity<LoginMainActivity>()
                        // 非HomeActivity时关闭当前页
                        if (activity !is HomeActivity) {
                            activity.finish()
                        }
                    } else if (wrapper.status) {
                        if (wrapper.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                        if (commonX.currentActivity == activity && wrapper.data != null) {
                            // 数据已更新！
                            val data: MaterialListData = wrapper.data!!
                            // The next cursor is reset from the first page, so paging starts again
                            // from this response.
                            next = data.next
                            // 分页控制
                            // 3.重新添加进RV
                            materialTabRecyclerAdapter.clear()// 清空旧数据
                            // The old items are cleared first, so this response replaces the list
                            // rather than adding to it.
                            materialTabRecyclerAdapter.addAll(data.items)// 显示
                            // A first page with no items clears the adapter and shows ll_empty.
                            if (materialTabRecyclerAdapter.allData.isEmpty()) {
                                materialTabRecyclerAdapter.clear()// 清空列表设置占位图
                                ll_empty.visibility = View.VISIBLE
                            } else {
                                ll_empty.visibility = View.GONE
                            }
                        }
                    } else {
                        // On a failed status, the previous list and next stay as they were.
                        ToastUtil.toast(wrapper.message, activity)
                        if (commonX.currentActivity == activity) {
                        }
                    }
                    // Runs after every branch of the result handler and resets the same indicators
                    // as the other requests.
                    MagicBus.post(ActionStopRefresh())// 通知停止刷新
                    (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    (activity).dismissProgressDialog()
                    ProgressView.dismissProgress()
                },

                        {
                            // Network errors and the changed-activity throw both end here. Only
                            // the first shows a toast.
                            MagicBus.post(ActionHttpError())// 通知请求出错
                            (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                            ProgressView.dismissProgress()
                            (activity).dismissProgressDialog()
                            // 异常处理
                            if (it.message!="当前界面已改变")
                                ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", activity)
                        }
                )
        // 添加订阅
        subscription.addInList(activity.subscriptionList)
    }

    /**
     * Both factories set the values as plain fields on the new instance.
     */
    companion object {
        /**
         * @param materialID 素材类型的ID，为0时按全部标签获取
         * @param isShowTags 是否显示tag
         */
        fun newInstance(materialID: Int, isShowTags: Boolean) =
                MaterialTabFragment().apply {
                    // isShowTags decides whether initAdapter shows the tag header.
                    this.materialID = materialID
                    this.isShowTags = isShowTags
                }

        fun newInstance(materialID: Int) =
                MaterialTabFragment().apply {
                    // This overload leaves isShowTags at its default of true.
                    this.materialID = materialID
                }

    }
}
