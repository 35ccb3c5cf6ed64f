/*
 * Lets the user pick one product group and save it to the profile. When the view is set up, the
 * group list is fetched on an IO thread, a default entry with id 0 is put in front of it, and the
 * list is shown in a single-selection adapter with the profile's current group marked. A throttled
 * button sends the selected id through changeProfile, stores the choice in the shared state and
 * closes the screen. Both requests share one pipeline: they drop late responses by throwing a
 * marker error when another activity is current, send guests to login, and clear the progress
 * indicators on both success and error.
 */
package com.milatec.app.ui.activity

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.actions.refreshUserProfile
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.SelectedProductGroupsData
import com.milatec.app.source.APIs
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.adapter.SelectProductGroupRecyclerAdapter
import kotlinx.android.synthetic.main.activity_select_product_group.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * content_layout_id defaults to this screen's layout and is overridden so that BaseActivity can
 * use it.
 */
class SelectProductGroupActivity constructor(
        override var content_layout_id: Int = R.layout.activity_select_product_group) : BaseActivity() {


    /**
     * Each call appends a default entry and then every fetched group to the adapter, without
     * clearing the adapter first.
     */
    val refresh: () -> Unit = {
        val request = api.getSelectedProductGroupsData()
        val activity: MagicBaseActivity = this
        showProgressDialog()
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // drop the response if the user has already left this screen
                    if (commonX.currentActivity != this) {
                        // The throw below turns a late response into an onError call, and the
                        // error handler checks its message to skip the toast.
                        Log.e("currentActivity", commonX.currentActivity.toString())
                        Log.e("thisActivity", this.toString())
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({ wrapper ->

                    if (wrapper.is_guest) {

                        // A guest gets the server message as a toast, this activity is recorded in
                        // commonX.loginForwardActivity and the login screen is started.
                        ToastUtil.toast(wrapper.message, this)

                        commonX.loginForwardActivity = this

                        AnkoInternals.internalStartActivity(this, LoginMainActivity::class.java, arrayOf())

                        // finish is skipped only when this activity is a HomeActivity.
                        if (!(activity is HomeActivity))

                            finish()

                        return@subscribe
                    }


                    if (wrapper.status) {

                        // Null data is only logged here, and the check below then leaves the list
                        // empty.
                        if (wrapper.data == null) {
                            NLog.e("okhttp:data is null")
                        }

                        //成功
                        NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")

                        if (commonX.currentActivity == this && wrapper.data != null) {

                            val data = wrapper.data!!

                            // Example: with profile group_id 7 and fetched ids 3 and 7, group 7 is
                            // marked. If no fetched id equals group_id, the default entry is
                            // marked instead.
                            val groupId = state.userProfileData.profile.group_id

                            val groups = data.groups.find { it.id == groupId }

                            val isSelected = groups != null

                            // The default entry always uses id 0, which is also the id the save
                            // button sends when nothing is selected.
                            val group = SelectedProductGroupsData.Group(id = 0, name = "默认分组")

                            if (isSelected)

                                groups?.is_selected = true

                            else

                                group.is_selected = true

                            // The default entry is added first, so it sits at position 0, ahead of
                            // the server's groups in their original order.
                            adapter.add(group)

                            adapter.addAll(data.groups)

                        }
                    } else {
                        ToastUtil.toast(wrapper.message, this@SelectProductGroupActivity)
                        commonX.currentActivity == this@SelectProductGroupActivity
                    }
                    // Both status outcomes reach this point, but the guest branch returns early
                    // and skips it.
                    MagicBus.post(ActionStopRefresh())
                    (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    dismissProgressDialog()
                    ProgressView.dismissProgress()


                }, {
                    MagicBus.post(ActionHttpError())
                    (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()
                    dismissProgressDialog()
                    // The marker error from doOnNext is ignored silently. Any other error shows
                    // its message, or the fallback text when the message is null.
                    if (it.message != "当前界面已改变")
                        ToastUtil.toast(it.message
                                ?: "网络不顺畅，请稍后重试", this)
                })
                .addInList(subscriptionList)

    }


    val adapter by lazy {
        SelectProductGroupRecyclerAdapter(this@SelectProductGroupActivity).apply {
            // Clearing every item before marking the clicked position keeps at most one group
            // selected. notifyDataSetChanged redraws all rows so the old mark disappears.
            setOnItemClickListener({
                allData.forEach {
                    it.is_selected = false
                }
                getItem(it).is_selected = true
                notifyDataSetChanged()
            })
        }
    }

    override fun initView() {
        super.initView()

        recycler_view.adapter = adapter

        // The adapter is attached before refresh runs, so the rows added when the response arrives
        // show up in recycler_view.
        refresh()
    }

    override fun initEvent() {
        super.initEvent()


        click_button.onClick {
            // ignore clicks that come within 500 ms of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = click_button.id
                ViewX.touchTime = System.currentTimeMillis()

                val group = adapter.allData.find { it.is_selected }
                // The selection is read when the button is clicked. If the list has not loaded
                // yet, find returns null and 0 is sent.
                val request = api.changeProfile(APIs.ChangeGroup(group?.id ?: 0L))
                val activity: MagicBaseActivity = this@SelectProductGroupActivity
                showProgressDialog()
                request.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // drop the response if the user has already left this screen
                            if (commonX.currentActivity != this@SelectProductGroupActivity) {
                                Log.e("currentActivity", commonX.currentActivity.toString())
                                Log.e("thisActivity", this@SelectProductGroupActivity.toString())
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe({ wrapper ->

                            if (wrapper.is_guest) {

                                ToastUtil.toast(wrapper.message, this@SelectProductGroupActivity)

                                commonX.loginForwardActivity = this@SelectProductGroupActivity

                                AnkoInternals.internalStartActivity(this@SelectProductGroupActivity, LoginMainActivity::class.java, arrayOf())

                                if (!(activity is HomeActivity))

                                    finish()

                                return@subscribe
                            }


                            if (wrapper.status) {

                                if (wrapper.data == null) {
                                    NLog.e("okhttp:data is null")
                                }

                                //成功
                                NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")

                                // This check uses only currentActivity, unlike the list load. A
                                // successful status with null data still saves the choice and
                                // closes the screen.
                                if (commonX.currentActivity == this@SelectProductGroupActivity) {

                                    // When nothing was selected, a new default group with id 0 is
                                    // stored, which matches the id that was sent.
                                    state.selectedProductGroup = group
                                            ?: SelectedProductGroupsData.Group(id = 0, name = "默认分组")

                                    refreshUserProfile()

                                    ToastUtil.toast("设置成功", this@SelectProductGroupActivity)

                                    // The profile refresh and the toast happen before finish, so
                                    // both start while this screen is still current.
                                    finish()

                                }
                            } else {
                                ToastUtil.toast(wrapper.message, this@SelectProductGroupActivity)
                                commonX.currentActivity == this@SelectProductGroupActivity
                            }
                            MagicBus.post(ActionStopRefresh())
                            (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                            dismissProgressDialog()
                            ProgressView.dismissProgress()


                        }, {
                            // Errors, including the late-response marker, post ActionHttpError and
                            // clear the indicators just as the success path does.
                            MagicBus.post(ActionHttpError())
                            (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                            ProgressView.dismissProgress()
                            dismissProgressDialog()
                            if (it.message != "当前界面已改变")
                                ToastUtil.toast(it.message
                                        ?: "网络不顺畅，请稍后重试", this@SelectProductGroupActivity)
                        })
                        .addInList(subscriptionList)
            }

        }

    }

}
