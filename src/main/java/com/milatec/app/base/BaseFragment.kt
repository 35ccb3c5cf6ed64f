/*
 * Base fragment that takes its Realm, APIs and loading flag from its host BaseActivity. After the
 * activity is created, it calls initView and then initEvent. It also turns off the swipe_refresh
 * spinner when ActionHttpError or ActionStopRefresh arrives. Subclasses override the two hooks and
 * usually the layout. It also has helpers that send analytics events through JAnalyticsUtil.
 */
package com.milatec.app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.source.APIs
import com.milatec.app.util.JAnalyticsUtil

import io.realm.Realm

import sen.yuan.magic.magic_core.xFunctor.onAction

open class BaseFragment : Fragment() {

    companion object {
        fun newInstance() = BaseFragment()
    }

    /**
     * The first read casts the host activity, so it must happen while the fragment is attached to
     * a BaseActivity. The value is cached from then on.
     */
    val realm: Realm by lazy { (activity as BaseActivity).realm }

    val api: APIs by lazy { (activity as BaseActivity).api }


    /**
     * Unlike set_loading, this has no null check, so calling it while detached fails on the cast.
     */
    fun is_loading() = (activity as BaseActivity).is_loading
    /**
     * Calls made while no activity is attached are silently ignored.
     */
    fun set_loading(value: Boolean) {
        if (activity != null)
            (activity as BaseActivity).is_loading = value
    }

    /**
     * This is the default layout; subclasses override it to inflate their own.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_test_tab, container, false)


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initView()
        initEvent()

        // Both handlers look up swipe_refresh by id. Nothing happens if the view is gone or the
        // layout has no such id.
        this.onAction(ActionHttpError::class.java) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
        }
        this.onAction(ActionStopRefresh::class.java) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
        }
    }

    protected open fun initEvent() {
    }

    protected open fun initView() {
    }

    /**
     * Adds the default query map built from eventName. requireActivity throws an exception if the
     * fragment is detached.
     */
    protected fun pushEvent(eventId: String, eventName: String) {
        JAnalyticsUtil.getInstance()
            .pushEvent(requireActivity(),
                eventId,
                JAnalyticsUtil.getInstance().getDefaultQueryMap(eventName))
    }

    fun pushEvent(eventId: String) {
        JAnalyticsUtil.getInstance()
            .pushEvent(requireActivity(),
                eventId)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
