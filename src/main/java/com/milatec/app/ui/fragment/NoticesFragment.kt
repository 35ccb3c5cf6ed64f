/*
 * Shows the notices of one type, chosen by position, from Realm and keeps them in step with the
 * server. A refresh (pull, bus event or the first lazyRefresh) fetches page 1, clears this type's
 * stored rows, stores the page and replaces the list; the adapter's more footer then fetches pages
 * from next onward and appends them. Both fetches pass through allState, which drives the loading
 * indicators, sends guests to login, shows failure messages and lets only successful data through.
 * A tap on a row comes back here and is handled by the notice's push_type, mostly by filling the
 * shared state object and opening an activity.
 */
package com.milatec.app.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.api
import com.milatec.app.actions.ActionNoticeArrived
import com.milatec.app.actions.ActionNoticeOpened
import com.milatec.app.actions.ActionNoticeRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.base.BaseFragment
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.data_transfer_object.NoticeItemData
import com.milatec.app.data_transfer_object.SearchData
import com.milatec.app.source.APIs
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import com.milatec.app.ui.activity.CommodityActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.MyTeamActivity
import com.milatec.app.ui.activity.RecommendProductDetailActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import com.milatec.app.ui.adapter.NoticesRecyclerAdapter
import com.vicpin.krealmextensions.queryFirst

import io.realm.Realm
import io.realm.Sort

import kotlinx.android.synthetic.main.notices_fragment.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.startActivity

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList

class NoticesFragment @JvmOverloads constructor(var position: Int = 0) : BaseFragment() {
        companion object {
                // Kept in the arguments too, which a fragment rebuilt by the system gets back.
                fun newInstance(position: Int) = NoticesFragment(position).apply { arguments = Bundle().apply { putInt("position", position) } }
        }


        private lateinit var viewModel: NoticesViewModel
        /**
         * Stored notices of this position, newest first; built once, on first use.
         */
        val notices by lazy { noticesQuery.findAll() }
        /**
         * Captures position when first used, so position has to be restored from the arguments
         * before anything touches notices or adapter; a later change to position does not reach
         * this query.
         */
        val noticesQuery by lazy {
                realm.where(NoticeItemData::class.java)
                        .equalTo("type", position)
                        .sort("timestamp", Sort.DESCENDING)
        }

        /**
         * Pull-to-refresh handler and general reload: the swipe spinner turns on when the request
         * is subscribed and off when the answer or an error arrives, through allState's two
         * callbacks.
         */
        val refresh: () -> Unit = {
                api.fetchNotices(position = position)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .allState(activity as BaseActivity, {
                                refresh_layout.isRefreshing = true
                        }, {
                                refresh_layout.isRefreshing = false
                        })
                        .subscribe({
                                // Drops every stored row of this type before the fresh page goes
                                // in, so notices the server no longer returns do not linger; rows
                                // of other types stay.
                                realm.beginTransaction()
                                realm.where(NoticeItemData::class.java)
                                        .equalTo("type", position).findAll().deleteAllFromRealm()
                                realm.commitTransaction()
                                // Stores the page, replaces the shown list and resets next to 2.
                                it.data.refreshTo(realm, position)
                                sysNext = 1
                                // Only the type-1 fragment looks for its newest notice;
                                // maxByOrNull gives null for a page with no type-1 items, which
                                // saveLatestNotice ignores.
                                if (position == 1) {
                                        saveLatestNotice(it.data.filter { it.type == 1 }.maxByOrNull {
                                                it.timestamp
                                        })
                                }
                        })
        }

        internal fun saveLatestNotice(notice: NoticeItemData?) {
                if (notice != null) {
                        // Looks the notice up in Realm; the result is not used.
                        notice.queryFirst()
                }
        }

        /**
         * Page number the next loadMore asks for: 1 until a refresh succeeds, then 2, going up by
         * one for each page that loads.
         */
        var next: Int = 1
        /**
         * Called through the more footer's listener; owner.loadMore() invokes this lambda, while
         * it.data.loadMore(...) below is the List extension at the end of the class. The more
         * footer is paused while the request runs and resumed when its answer or error arrives.
         */
        val loadMore: () -> Unit = {
                api.fetchNotices(next = next, position = position)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .allState(activity as BaseActivity, doOnNext = {
                                adapter.pauseMore()
                        }, doOnComplete = {
                                adapter.resumeMore()
                        })
                        .subscribe({
                                it.data.loadMore(realm, position)
                                // Only a page that got through allState moves the counter; a
                                // guest, a failed status or a network error leaves next as it was,
                                // so the same page is asked for again. E.g. after a refresh next
                                // is 2; two successful loads ask for pages 2 and 3 and leave it at
                                // 4.
                                next++
                                if (position == 1) {
                                        saveLatestNotice(it.data.filter { it.type == 1 }.maxByOrNull {
                                                it.timestamp
                                        })
                                }
                        })
        }
        /**
         * Built on first use from the stored notices; the footer layouts for loading, end and
         * error, and the more and item listeners, all point back at this fragment.
         */
        val adapter: NoticesRecyclerAdapter by lazy {
                NoticesRecyclerAdapter(activity, notices).apply {
                        setMore(R.layout.layout_we_chat_category_footer_more_view_model, NoticesAdapterMoreListener(this@NoticesFragment))
                        setNoMore(R.layout.v_model_no_more_data)
                        setError(R.layout.layout_we_chat_category_footer_no_more_view)
                        setOnItemClickListener(NoticesAdapterItemClickListener(this, this@NoticesFragment))
                }
        }
        var sysNext: Int = 0

        /**
         * Lets lazyRefresh fetch only once per fragment instance.
         */
        var is_first_show = true
        override fun initView() {
                super.initView()
                refresh_layout.setColorSchemeColors(Color.RED)
                // The refresh lambda serves directly as the swipe listener.
                refresh_layout.setOnRefreshListener(refresh)
                recycler_view.layoutManager = LinearLayoutManager(context)
                // Creates the adapter here if nothing touched it earlier, and with it the Realm
                // query for the current position.
                recycler_view.adapter = adapter
        }


        override fun initEvent() {
                super.initEvent()
                // Both bus events reload the list and then post ActionNoticeOpened; errors are
                // only printed. The subscriptions go into the host activity's list, so the host
                // has to be a MagicBaseActivity or the cast throws.
                MagicBus.toObserverable(ActionNoticeArrived::class.java)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ _ ->
                                refresh()
                                MagicBus.post(ActionNoticeOpened())
                        }, {
                                it.printStackTrace()
                        })
                        .addInList((activity as MagicBaseActivity).subscriptionList)
                MagicBus.toObserverable(ActionNoticeRefresh::class.java)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                                refresh()
                                MagicBus.post(ActionNoticeOpened())
                        }, {
                                it.printStackTrace()
                        })
                        .addInList((activity as MagicBaseActivity).subscriptionList)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                  savedInstanceState: Bundle?): View? {
                // Restores position from the arguments newInstance wrote; if the key is missing
                // the current value stays.
                arguments?.let { position = it.getInt("position", position) }
                return inflater.inflate(R.layout.notices_fragment, container, false)

        }


        override fun onActivityCreated(savedInstanceState: Bundle?) {
                super.onActivityCreated(savedInstanceState)
                viewModel = ViewModelProviders.of(this).get(NoticesViewModel::class.java)
        }


        /**
         * The first call starts a refresh, later calls do nothing. The flag flips as soon as the
         * request starts, so a failed first load is not retried from here.
         */
        fun lazyRefresh() {
                if (is_first_show) {
                        refresh()
                        is_first_show = false
                }
        }
        /**
         * push_type 1 to 4 need a non-empty link and return quietly without one: 1 opens the link
         * in the web view, 2 runs a search, 3 opens a product, 4 opens a material. 50 opens the
         * link appended to the API host in the web view. Any other push_type does nothing.
         */
        internal fun clickTeamNotice(notice: NoticeItemData) {
                when (notice.push_type) {
                        1 -> {
                                if (notice.link.isEmpty()) {
                                        return
                                }
                                // The address goes to the web view through the shared state, not
                                // the intent extras, so it is set before the activity starts.
                                state.url = notice.link
                                startActivity<CommonWebViewActivity>("from" to "通知详情")
                        }
                        2 -> {
                                if (notice.link.isEmpty()) {
                                        return
                                }
                                val baseActivity = requireActivity() as BaseActivity
                                // The dialog is closed both when the answer arrives and on error.
                                // This request does not go through allState, so no guest or status
                                // check applies to it.
                                baseActivity.showProgressDialog()
                                MagicSource.api.search(APIs.SearchContent(notice.link))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnNext {
                                                baseActivity.dismissProgressDialog()
                                        }
                                        .subscribe({
                                                // Clears the previous search before filling it: the
                                                // result list from wrap (empty or one product) and
                                                // the link as the keyword.
                                                state.resetSearch()
                                                state.apply {
                                                        listitems = it.wrap()
                                                        searchKeyword = notice.link
                                                }
                                                startActivity<SuperSearchActivity>()
                                        }, {
                                                baseActivity.dismissProgressDialog()
                                        })
                                        .addInList(baseActivity.subscriptionList)
                        }
                        3 -> {
                                if (notice.link.isEmpty()) {
                                        return
                                }
                                val baseActivity = requireActivity() as BaseActivity
                                baseActivity.showProgressDialog()
                                api.getRecommendProductDetail2(notice.link)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnNext {
                                                baseActivity.dismissProgressDialog()
                                        }
                                        .subscribe({
                                                // useWechat is set when payFlags contain qrCode. A
                                                // product that is not live opens CommodityActivity;
                                                // a live one opens RecommendProductDetailActivity
                                                // with its product_id.
                                                state.useWechat = it.data!!.payFlags.contains("qrCode")
                                                state.currentProductDetailInNoticeOnPress = it.data
                                                state.commonProductData = it.data.item
                                                if (!it.data.item.is_live) startActivity<CommodityActivity>()
                                                else startActivity<RecommendProductDetailActivity>("product_id" to it.data.item.product_id)
                                        }, {
                                                baseActivity.dismissProgressDialog()
                                        })
                                        .addInList(baseActivity.subscriptionList)
                        }
                        4 -> {
                                if (notice.link.isEmpty()) {
                                        return
                                }
                                val baseActivity = requireActivity() as BaseActivity
                                baseActivity.showProgressDialog()
                                api.getMaterialDetail(notice.link)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnNext {
                                                baseActivity.dismissProgressDialog()
                                        }
                                        .subscribe({
                                                // Both the whole material detail and its material go
                                                // to shared state; the link is passed along as an
                                                // extra too.
                                                state.materialDetailInNoticeOnPress = it.data
                                                state.commonProductData = it.data!!.material
                                                startActivity<RecommendProductDetailActivity>("act" to "素材", "link" to notice.link)
                                        }, {
                                                baseActivity.dismissProgressDialog()
                                        })
                                        .addInList(baseActivity.subscriptionList)
                        }
                        50 -> {
                                // Unlike the other cases there is no empty-link check here; an
                                // empty link opens the API host URL itself.
                                state.url = NetSource.API_HOST_URL + notice.link
                                startActivity<CommonWebViewActivity>("from" to "微信登录")
                        }
                }

        }

        /**
         * push_type 0 opens a non-empty link in the web view, 101 copies the link and opens the
         * team screen, 102 opens the team screen; other values do nothing.
         */
        internal fun clickSystemNotice(notice: NoticeItemData) {
                when (notice.push_type) {
                        0 -> {
                                if (notice.link.isEmpty()) {
                                        return
                                }
                                state.url = notice.link
                                startActivity<CommonWebViewActivity>("from" to "通知详情")
                        }
                        101 -> {
                                // The copied text is also kept in state.clipTextBySelf; the toast
                                // follows, then the team screen opens.
                                state.clipTextBySelf = notice.link
                                // context!! throws if the fragment is no longer attached.
                                ClipboardManager(context!!).copyInClipboard(notice.link)
                                ToastUtil.toast("微信昵称复制成功", requireActivity())
                                startActivity<MyTeamActivity>()
                        }
                        102 -> {
                                startActivity<MyTeamActivity>()
                        }
                }
        }

        /**
         * Stores the first page in Realm (the caller has already dropped this position's rows) and
         * shows this position's notices in place of the old list.
         */
        fun List<NoticeItemData>.refreshTo(realm: Realm, position: Int) {
                realm.beginTransaction()
                // Every item in the page is stored whatever its type, but only this position's
                // items reach the adapter; e.g. a page typed 0, 1, 0 on position 0 stores three
                // rows and shows two. copyToRealmOrUpdate updates an item whose primary key is
                // already stored instead of adding a second copy.
                forEach { realm.copyToRealmOrUpdate(it) }
                realm.commitTransaction()
                // Clearing first makes the list hold just the fresh page.
                adapter.clear()
                adapter.addAll(filter { it.type == position })
                // Page 1 is in; loading more goes on from page 2.
                next = 2
        }

        /**
         * Stores one more page in Realm and appends this position's notices; an empty page ends the
         * "more" footer.
         */
        fun List<NoticeItemData>.loadMore(realm: Realm, position: Int) {
                realm.beginTransaction()
                forEach { realm.copyToRealmOrUpdate(it) }
                realm.commitTransaction()
                // Appends after the rows already shown, in the order the server sent them, not
                // re-sorted by timestamp.
                adapter.addAll(filter { it.type == position })
        }
}

/**
 * The payload of a successful response, as allState passes it on.
 */
class Loaded<T>(val data: T)

/**
 * Runs doOnNext when the request starts and doOnComplete when its answer (or error) is in, before
 * the data goes on. Only successful responses with data go on: a guest is sent to login, a failed
 * status or a network error shows its message.
 */
fun <T> Observable<ResponseWrapper<T>>.allState(activity: BaseActivity, doOnNext: () -> Unit,
                                                doOnComplete: () -> Unit): Observable<Loaded<T>> =
        doOnSubscribe { doOnNext() }
                .doOnNext { doOnComplete() }
                .doOnError { doOnComplete() }
                .filter {
                        // In the callers shown this runs on the main thread after observeOn. A
                        // guest response opens login after the activity is recorded in
                        // commonX.loginForwardActivity; a successful status passes only with
                        // non-null data, which is what lets the data!! in map hold; any other
                        // status shows its message. Dropped responses leave the stream ending with
                        // no item.
                        when {
                                it.is_guest -> {
                                        ToastUtil.toast(it.message, activity)
                                        commonX.loginForwardActivity = activity
                                        activity.startActivity<LoginMainActivity>()
                                        false
                                }
                                it.status -> it.data != null
                                else -> {
                                        ToastUtil.toast(it.message, activity)
                                        false
                                }
                        }
                }
                .map { Loaded<T>(it.data!!) }
                .onErrorResumeNext {
                        // Any error is shown as a toast, with a fixed fallback text when the
                        // throwable has no message, and turned into an empty stream, so
                        // subscribers never get onError.
                        ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", activity)
                        Observable.empty()
                }

/**
 * The product a search found, as a result list (empty when the search found nothing).
 */
fun ResponseWrapper<SearchData>.wrap(): MutableList<CommonProductData> =
        data?.let { mutableListOf(it.item) } ?: mutableListOf()
