/*
 * Shows a product share page where the user picks product images, edits the share text, and then
 * copies the text, saves images, opens share targets or submits a push task through
 * api.shareProduct. Most data sits in the shared `state` object: the product (commonProductData),
 * a cached command (commandData), a saved editor state (shareStateCache), the push flag
 * (pushStateData) and the user profile. initView fills the image list and editor from that state,
 * initEvent wires the buttons, and an ActionShareRefresh event reloads the images and cached
 * edits. Each share or save button first copies the adapter's selected URLs into selectedImages.
 * Unless a check stops it, it then fetches or reuses the command, hands it to
 * SaveCommandImageAction, and writes the other selected images to files before running its toast
 * callback.
 */
package com.milatec.app.ui.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionShareRefresh
import com.milatec.app.actions.checkTaobaoAuth
import com.milatec.app.actions.refreshUserProfile
import com.milatec.app.base.BaseActivity
import com.milatec.app.base.BaseFragment
import com.milatec.app.data_transfer_object.CommandData
import com.milatec.app.data_transfer_object.ShareProductData
import com.milatec.app.data_transfer_object.ShareableGroupsData
import com.milatec.app.source.APIs
import com.milatec.app.source.CommonData
import com.milatec.app.source.state
import com.milatec.app.ui.activity.SelectMaterialActivity
import com.milatec.app.ui.adapter.ShareImageRecyclerAdapter

import java.io.File
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.fragment_wx_group.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.alert
import org.jetbrains.anko.cancelButton
import org.jetbrains.anko.okButton
import org.jetbrains.anko.sdk21.coroutines.onClick

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.app_module.PermissionManager
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.onSingleClick
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils

class WxGroupFragment : BaseFragment() {

    /**
     * Throws NullPointerException if read before onCreateView has returned a view or after the
     * view is destroyed.
     */
    private val rootView: View get() = view!!

    /**
     * Throws IllegalStateException when the fragment is not attached.
     */
    private val mContext: Context get() = requireContext()

    var shareTemplateData: APIs.ShareTemplateData? = null

    /**
     * Kept in state.shareStateCache and read back by initView and getRefresh: editMode 1 checks
     * checkbox_code, 2 checks checkbox_url, and any other value leaves both checkboxes as they
     * are.
     */
    data class ShareStateCache(
            val selectedImages: MutableList<String>,
            val editContent: String,
            val editMode: Int
    )

    var imgMain: ImageView? = null
    /**
     * has_materials, is_hurry and is_sns are copied onto the product in share(), and is_sns == 1
     * also picks the success toast there.
     */
    var has_materials = 0
    var is_hurry = 0
    var is_sns = 0
    var groups: MutableList<Int> = mutableListOf()
    var shareableGroups: List<ShareableGroupsData.Group> = mutableListOf()
    /**
     * When true, share() asks for confirmation before pushing again; it is set from
     * state.pushStateData in initView and getRefresh.
     */
    var isPushed = false
    /**
     * Set once the user confirms the re-push alert, so the recursive share() call and every later
     * one in this fragment's life skip the alert.
     */
    var is_shared_alert = false
    var isLoaded = false
    /**
     * Set in onCreateView; refresh only marks the page loaded once this is true, because
     * setUserVisibleHint can fire before the view exists.
     */
    var isReady = false
    var isShare = false

    // 10 为淘宝商品，其余为拼多多商品
    var searchType = CommonData.SEARCH_TYPE_TAOBAO
    /**
     * goods_id and search_id are only sent for the non-Taobao command request (getPddPromotion).
     */
    var goods_id = ""
    var search_id = ""

    companion object {
        /**
         * The three values are assigned straight to the instance fields, not to a Bundle.
         */
        fun newInstance(type: Int, id: String, search: String): WxGroupFragment {
            val fragment = WxGroupFragment()
            fragment.searchType = type
            fragment.goods_id = id
            fragment.search_id = search
            return fragment
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Marks the view as created so a later refresh (from setUserVisibleHint or initView) can
        // set isLoaded.
        isReady = true
        return inflater.inflate(R.layout.fragment_wx_group, container, false)
    }

    /**
     * Calls functor with the command, reusing state.commandData when set; otherwise it requests it
     * (getCommand for Taobao, getPddPromotion otherwise), stores it globally and then calls
     * functor. A response whose data is null calls nothing. An error dismisses the dialog and
     * shows a toast. Because initEvent, onResume and onDestroy reset state.commandData to null, a
     * fresh command is fetched after each resume.
     */
    private fun getCommandData(functor: (CommandData) -> Unit) {
        if (state.commandData == null) {
            val commonProductData = state.commonProductData
            val observable = if (searchType == CommonData.SEARCH_TYPE_TAOBAO)
                api.getCommand(commonProductData)
            else
                api.getPddPromotion(goods_id, search_id)

            val activity = requireActivity() as BaseActivity
            activity.showProgressDialog()
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // doOnNext dismisses the dialog for any response, including one with null
                        // data; the error path dismisses it separately because doOnNext does not
                        // run on error.
                        activity.dismissProgressDialog()
                    }.subscribe(
                            { r ->
                                r.data?.also {
                                    // 拿到全局变量中
                                    state.commandData = it
                                    functor(it)
                                }
                            }, { e ->
                        activity.dismissProgressDialog()
                        ToastUtil.toastError(e, activity)
                    }
                    ).also {
                        // Tied to the activity's subscription list so the request's lifetime
                        // follows the activity.
                        it.addInList(activity.subscriptionList)
                    }
        } else {
            state.commandData?.also(functor)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to PermissionManager so its own permission callbacks run; context!!
        // throws if the fragment is detached.
        PermissionManager.onRequestPermissionsResult(context!!, requestCode, grantResults)
    }

    override fun initView() {
        super.initView()
        // Paired with the unregister in onDestroy; getRefresh only receives events while
        // registered.
        EventBus.getDefault().register(this)
        // ll_auto is hidden when ws_enabled is 0. Otherwise it shows only when state.market is
        // false and the search type is Taobao. For example, ws_enabled 1, market false and a
        // Pinduoduo item give GONE.
        if (state.userProfileData.profile.ws_enabled == 0L) {
            rootView.findViewById<LinearLayout>(R.id.ll_auto).visibility = View.GONE
        } else if (!state.market) {
            rootView.findViewById<LinearLayout>(R.id.ll_auto).visibility = if (searchType == CommonData.SEARCH_TYPE_TAOBAO) View.VISIBLE else View.GONE
        } else {
            rootView.findViewById<LinearLayout>(R.id.ll_auto).visibility = View.GONE
        }
        val productData = state.commonProductData
        state.pushStateData?.also {
            isPushed = it.has_pushed
        }
        // Starts the storage permission request early, before any save button writes files.
        PermissionManager.verifyStoragePermissions2(activity!!)
        refresh()
        rootView.findViewById<RecyclerView>(R.id.recycler_share_image).adapter = shareImageRecyclerAdapter
        // Adds one adapter row per product image URL; selection comes back from the cache just
        // below.
        shareImageRecyclerAdapter.addAll(productData.images.map { ShareImageRecyclerAdapter.ShareImageAdapterData(it) })
        if (state.shareStateCache != null) {
            selectedImages.clear()
            selectedImages.addAll(state.shareStateCache!!.selectedImages)
            // Matching is by URL, so a cached URL that is no longer among the product images is
            // kept in selectedImages but marks no row.
            shareImageRecyclerAdapter.allData.forEach { item ->
                if (selectedImages.contains(item.url)) {
                    item.is_selected = true
                }
            }
            shareImageRecyclerAdapter.notifyDataSetChanged()
            edit.setText(state.shareStateCache!!.editContent)
            when (state.shareStateCache!!.editMode) {
                1 -> {
                    rootView.findViewById<CheckBox>(R.id.checkbox_code).isChecked = true
                }
                2 -> {
                    rootView.findViewById<CheckBox>(R.id.checkbox_url).isChecked = true
                }
            }
        }
        // Without a cached state, the editor starts from the product text.
        if (state.shareStateCache == null) {
            if (productData.is_live) {
                // A live product uses its push_content and falls back to template only when
                // push_content is an empty string.
                edit.setText(if (productData.push_content.isEmpty()) productData.template else productData.push_content)
            } else {
                edit.setText(productData.template)
            }
        }
        // 文案中没有购买方式时隐藏口令/链接选项
        if (!edit.text.toString().contains("购买方式")) {
            rootView.findViewById<LinearLayout>(R.id.click_select_url).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.click_select_code).visibility = View.GONE
        } else {
            rootView.findViewById<LinearLayout>(R.id.click_select_url).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.click_select_code).visibility = View.VISIBLE
        }
        rootView.findViewById<TextView>(R.id.tv_copy).paintFlags =
                rootView.findViewById<TextView>(R.id.tv_copy).paintFlags.or(Paint.UNDERLINE_TEXT_FLAG)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getRefresh(action: ActionShareRefresh) {
        // The push state arrives with this refresh, after initView read it (or a previous product's).
        state.pushStateData?.also {
            isPushed = it.has_pushed
        }
        val productData = state.commonProductData
        // The list is rebuilt from scratch, so selection flags on the old rows are dropped and
        // only URLs in the cache are re-marked.
        shareImageRecyclerAdapter.clear()
        shareImageRecyclerAdapter.addAll(productData.images.map { ShareImageRecyclerAdapter.ShareImageAdapterData(it) })
        // Unlike initView, without a cache the editor text and the code/url option visibility are
        // left as they are.
        if (state.shareStateCache != null) {
            selectedImages.clear()
            state.shareStateCache?.selectedImages?.also {
                selectedImages.addAll(it)
            }
            shareImageRecyclerAdapter.allData.forEach { item ->
                if (selectedImages.contains(item.url)) {
                    item.is_selected = true
                }
            }
            shareImageRecyclerAdapter.notifyDataSetChanged()
            state.shareStateCache?.also {
                edit.setText(it.editContent)
                when (it.editMode) {
                    1 -> {
                        rootView.findViewById<CheckBox>(R.id.checkbox_code).isChecked = true
                    }
                    2 -> {
                        rootView.findViewById<CheckBox>(R.id.checkbox_url).isChecked = true
                    }
                }
            }
        }
    }

    override fun initEvent() {
        super.initEvent()
        // Forces the next share to request a fresh command instead of one left in global state by
        // another page.
        state.commandData = null
        rootView.findViewById<LinearLayout>(R.id.layout_copy).onSingleClick {
            // The adapter rows hold the selection; selectedImages is only a snapshot, so each
            // button re-reads it before acting.
            selectedImages.clear()
            selectedImages.addAll(
                shareImageRecyclerAdapter.allData.filter { it.is_selected }.map { it.url })
            // 复制文案到系统剪切板
            val cm = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("Label", edit.text.toString()))
            ToastUtil.toast("已复制", mContext)
        }

        // 复制 under the share text: fills in the command first (WxGroupFragmentCopyClick).
        rootView.findViewById<TextView>(R.id.tv_copy).setOnClickListener { WxGroupFragmentCopyClick(it, this)() }

        rootView.findViewById<TextView>(R.id.click_to_select_material).onSingleClick {
            // The picker opens only when the product has a contents list; a null list does
            // nothing.
            state.commonProductData.contents?.run {
                startActivityForResult(Intent(mContext, SelectMaterialActivity::class.java), 999)
            }
        }

        rootView.findViewById<LinearLayout>(R.id.click_select_code).onSingleClick {
            // The two option handlers are mirror images: the tapped option gets the underline, the
            // yellow background and red text, while the other has its underline bit cleared with
            // and(inv()), its background removed and its text set to the mini color.
            rootView.findViewById<TextView>(R.id.chadui).paintFlags =
                    rootView.findViewById<TextView>(R.id.chadui).paintFlags.or(Paint.UNDERLINE_TEXT_FLAG)
            rootView.findViewById<LinearLayout>(R.id.click_select_code).background =
                    resources.getDrawable(R.drawable.hot_search_background_yello)
            rootView.findViewById<TextView>(R.id.chadui).setTextColor(resources.getColor(R.color.red))
            rootView.findViewById<TextView>(R.id.paidui).paintFlags =
                    rootView.findViewById<TextView>(R.id.paidui).paintFlags.and(Paint.UNDERLINE_TEXT_FLAG.inv())
            rootView.findViewById<LinearLayout>(R.id.click_select_url).background =
                    null
            rootView.findViewById<TextView>(R.id.paidui)
                    .setTextColor(resources.getColor(R.color.mini))
        }
        rootView.findViewById<LinearLayout>(R.id.click_select_url).onSingleClick {
            rootView.findViewById<TextView>(R.id.paidui).paintFlags =
                    rootView.findViewById<TextView>(R.id.paidui).paintFlags.or(Paint.UNDERLINE_TEXT_FLAG)
            rootView.findViewById<LinearLayout>(R.id.click_select_url).background =
                    resources.getDrawable(R.drawable.hot_search_background_yello)
            rootView.findViewById<TextView>(R.id.paidui).setTextColor(resources.getColor(R.color.red))
            rootView.findViewById<TextView>(R.id.chadui).paintFlags =
                    rootView.findViewById<TextView>(R.id.chadui).paintFlags.and(Paint.UNDERLINE_TEXT_FLAG.inv())
            rootView.findViewById<LinearLayout>(R.id.click_select_code).background =
                    null
            rootView.findViewById<TextView>(R.id.chadui)
                    .setTextColor(resources.getColor(R.color.mini))
        }
        rootView.findViewById<TextView>(R.id.tv_setting).onSingleClick {
            // Opens the system details screen for this app's own package.
            startActivity(
                Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", mContext.packageName, null)
                )
            )
        }
        rootView.findViewById<LinearLayout>(R.id.layout_weixin).onClick {
            selectedImages.clear()
            selectedImages.addAll(
                shareImageRecyclerAdapter.allData.filter { it.is_selected }.map { it.url })
            // originShare performs the Taobao auth check, the command step and the image saving,
            // then shows the hint toast.
            originShare {
                ToastUtil.toast("打开微信选择好友分享,粘贴文字和口令即可", mContext)
            }
        }
        rootView.findViewById<LinearLayout>(R.id.layout_weixin_friend).onClick {
            selectedImages.clear()
            selectedImages.addAll(
                shareImageRecyclerAdapter.allData.filter { it.is_selected }.map { it.url })
            originShare {
                ToastUtil.toast("打开微信朋友圈分享,粘贴文字即可", mContext)
            }
        }

        rootView.findViewById<LinearLayout>(R.id.layout_QQ).onClick {
            selectedImages.clear()
            selectedImages.addAll(
                shareImageRecyclerAdapter.allData.filter { it.is_selected }.map { it.url })
            originShare {
                ToastUtil.toast("打开QQ选择好友分享,粘贴文字和口令即可", mContext)
            }
        }

        rootView.findViewById<LinearLayout>(R.id.layout_QQ_space).onClick {
            selectedImages.clear()
            selectedImages.addAll(
                shareImageRecyclerAdapter.allData.filter { it.is_selected }.map { it.url })
            // Only the QQ space target refuses an empty editor; the other targets share even with
            // no text.
            if (edit.text.toString().isEmpty()) {
                ToastUtil.toast("请输入文案", mContext)
            } else {
                originShare {
                    ToastUtil.toast("打开QQ空间分享,粘贴文字即可", mContext)
                }
            }
        }

        //保存图片
        rootView.findViewById<LinearLayout>(R.id.layout_save).onClick {
            selectedImages.clear()
            selectedImages.addAll(
                shareImageRecyclerAdapter.allData.filter { it.is_selected }.map { it.url })
            // Saving runs the command step first and writes the other selected images afterwards;
            // the toast appears only when both have finished.
            saveYiJian {
                saveImagesLocal {
                    ToastUtil.toast("已保存", mContext)
                }
            }
        }

        // 排队推送 and 立即推送 (插队): the push buttons; their handlers keep their own 500 ms gate.
        rootView.findViewById<TextView>(R.id.paidui).setOnClickListener { wxGroupFragmentShare(it, this) }
        rootView.findViewById<TextView>(R.id.chadui).setOnClickListener { initEventOnSingleClick7(it) }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reads userVisibleHint after super has updated it, so refresh runs each time the page
        // becomes visible.
        if (userVisibleHint) {
            refresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // A resume of a page that is not visible skips the profile reload and the material
        // counter.
        if (!userVisibleHint) {
            return
        }

        // The reloaded profile is checked with the same ll_auto rule as initView, so a change to
        // ws_enabled shows up after a resume.
        refreshUserProfile({
            if (state.userProfileData.profile.ws_enabled == 0L) {
                rootView?.findViewById<LinearLayout>(R.id.ll_auto)?.visibility = View.GONE
            } else if (!state.market) {
                rootView?.findViewById<LinearLayout>(R.id.ll_auto)?.visibility = if (searchType == CommonData.SEARCH_TYPE_TAOBAO) View.VISIBLE else View.GONE
            } else {
                rootView?.findViewById<LinearLayout>(R.id.ll_auto)?.visibility = View.GONE
            }
        }, {
            ToastUtil.toast("获取授权信息失败", requireActivity())
        })

        state.commandData = null

        // A null or empty contents list hides the material section; otherwise the two labels show
        // selected over total, for example 2 of 5 selected gives "2" and " / 5".
        when (state.commonProductData?.contents?.isEmpty() ?: true) {
            true -> {
                rootView.findViewById<LinearLayout>(R.id.layout_select_material).visibility =
                        View.GONE
            }
            false -> {
                rootView.findViewById<LinearLayout>(R.id.layout_select_material).visibility =
                        View.VISIBLE
                rootView.findViewById<TextView>(R.id.text_material_num).text =
                        state.commonProductData?.contents?.filter { it.isSelect }?.size.toString()
                rootView.findViewById<TextView>(R.id.text_material_num2).text =
                        " / " + (state.commonProductData?.contents?.size.toString()
                        ?: "0")
            }
        }
    }

    /**
     * Submits the product as a push task. When the product was already pushed and the user has not
     * yet confirmed, it first shows an alert whose OK button sets is_shared_alert and calls
     * share() again, which then goes straight to shareAction.
     */
    fun share() {
        fun shareAction() {
            val activity = requireActivity() as BaseActivity
            // apply changes the shared product object in place: unselected contents are removed
            // from it and extra_images is replaced by the current selection. The contents come
            // back once the request ends, so later shares can pick from all of them again.
            val savedContents = state.commonProductData.contents
            api.shareProduct(state.commonProductData.apply {
                contents = contents.filter {
                    it.isSelect
                }.toMutableList()
                extra_images.clear()
                extra_images.addAll(selectedImages)
                push_content = edit.text.toString()
                // The this@WxGroupFragment qualifier is needed because inside apply the bare names
                // refer to the product's own properties.
                has_materials = this@WxGroupFragment.has_materials
                is_hurry = this@WxGroupFragment.is_hurry
                is_sns = this@WxGroupFragment.is_sns
                push_groups = groups
            }).run {
                activity.showProgressDialog()
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            activity.dismissProgressDialog()
                        }
                        .doOnTerminate { state.commonProductData.contents = savedContents }
                        .subscribe({ r ->
                            // A refusal (guest, expired service, quota used up) goes to ShareResponseAction:
                            // its toast and the renewal/quota alerts.
                            if (r.is_guest || !r.status) return@subscribe ShareResponseAction<ShareProductData>(activity, this@WxGroupFragment, this@WxGroupFragment).call(r)
                            // In RxJava 1, doOnTerminate runs after onNext, so contents is still
                            // the filtered list here. That list holds the same item objects as
                            // savedContents, so the selected materials are also deselected in the
                            // restored list.
                            state.commonProductData.contents?.forEach { it.isSelect = false }
                            if (is_sns == 1) {
                                ToastUtil.toast("提交成功\n请在对应平台查看审核结果", mContext)
                            } else {
                                ToastUtil.toast("推送任务已提交", mContext)
                            }
                        }, { _ ->
                            activity.dismissProgressDialog()
                            ToastUtil.toast("内容推送失败", mContext)
                        }).also {
                            it.addInList(activity.subscriptionList)
                        }
            }
        }

        // The alert is shown only when isPushed is true and is_shared_alert is false; any other
        // case pushes at once.
        if (isPushed && !is_shared_alert) {
            requireActivity().alert {
                title = "提示"
                message = "该商品已推送过，是否再次推送？"
                okButton {
                    is_shared_alert = true
                    share()
                }
                cancelButton { }
            }.show()
        } else {
            shareAction()
        }
    }


    override fun onDestroy() {
        // Drops the cached command so the next share page does not reuse it, and unregisters the
        // EventBus registration made in initView.
        state.commandData = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * For Taobao items a failed auth check returns before anything is saved and functor never
     * runs; other search types skip the check.
     */
    fun originShare(functor: () -> Unit) {
        if (searchType == CommonData.SEARCH_TYPE_TAOBAO) {

            if (!checkTaobaoAuth(this, state.userProfileData)) return
        }
        saveCommandImage {
            saveImagesLocal(functor)
        }
    }

    /**
     * Runs only the command step; the other selected images are saved by the caller's
     * saveImagesLocal.
     */
    fun saveYiJian(functor: () -> Unit) {
        saveCommandImage(functor)
    }

    /**
     * Writes every selected image except the first to PNG files and calls functor when all are
     * written. With 0 or 1 selected, functor runs at once and nothing is written. With 3 selected,
     * two files named "0_" and "1_" plus saveImageName are written, and functor runs when
     * imageNames reaches 2. If any load never calls onResourceReady, functor is not called.
     */
    fun saveImagesLocal(functor: () -> Unit) {
        PermissionManager.verifyStoragePermissions(activity!!)

        val tempImages = selectedImages.toMutableList()
        // Cleared on each run so imagePaths lists only this run's files.
        imageNames.clear()
        when (tempImages.size) {
            in 0..1 -> functor()
            else -> {
                // 第一张选中图片不单独保存
                tempImages.removeAt(0)
                tempImages.forEachIndexed { num, path ->
                    GlideApp.with(this).asBitmap().load(path).into(
                        object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                // num is the index in the shortened list, so the second selected
                                // image gets prefix 0.
                                val name = "${num}_$saveImageName"
                                FileOutputStream(FileUtils.getInstance().getFilePath(name)).use {
                                    resource.compress(Bitmap.CompressFormat.PNG, 100, it)
                                }
                                // Names are added in completion order, which may differ from
                                // selection order.
                                imageNames.add(name)
                                if (imageNames.size == tempImages.size) {
                                    functor()
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Evaluated once when the fragment is constructed, so state.commonProductData and the user
     * profile must already be set by then; every save in this fragment reuses the same base name.
     */
    var saveImageName = state.commonProductData.id + state.userProfileData.profile.id + System.currentTimeMillis() + ".png"

    /**
     * Names of the files saved by saveImagesLocal; imagePaths reads them.
     */
    val imageNames = mutableListOf<String>()

    /**
     * URLs selected in the adapter, copied in by each button before it acts; the first entry is
     * left out when saving locally.
     */
    val selectedImages = mutableListOf<String>()

    /**
     * The first time the view exists and the page is visible, loads the shareable groups and the
     * share template (WxGroupFragmentRefresh) and sets isLoaded; later calls do nothing.
     */
    private val refresh: () -> Unit = {
        WxGroupFragmentRefresh(this).invoke()
        if (isReady && userVisibleHint && !isLoaded) {
            // Set after WxGroupFragmentRefresh has run, so during the first qualifying call that
            // helper still sees isLoaded as false.
            isLoaded = true
        }
    }

    /**
     * The auth check is repeated here because saveYiJian reaches this without going through
     * originShare; a failed check means functor never runs.
     */
    private fun saveCommandImage(functor: (() -> Unit)? = null) {
        PermissionManager.verifyStoragePermissions(activity!!)
        if (searchType == CommonData.SEARCH_TYPE_TAOBAO) {
            if (!checkTaobaoAuth(this, state.userProfileData)) return
        }
        getCommandData(SaveCommandImageAction(this, functor))
    }

    /**
     * Declared after saveImageName, so that name is already initialised when this URI is built; it
     * points at the same file path as the first entry of imagePaths.
     */
    var commandImageUri =
            Uri.fromFile(File(FileUtils.getInstance().getFilePath(saveImageName)))

    /**
     * Built on first use, which is initView's adapter assignment; a row tap flips that row's
     * is_selected, and the buttons read that flag later.
     */
    val shareImageRecyclerAdapter: ShareImageRecyclerAdapter by lazy {
        ShareImageRecyclerAdapter(context, this).also { imageAdapter ->
            imageAdapter.setOnItemClickListener { position ->
                imageAdapter.allData[position].also {
                    //将点击后的状态变反
                    it.is_selected = !it.is_selected
                }
                imageAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Each read inserts saveImageName at index 0 of imageNames. With imageNames [0_x, 1_x], the
     * first read gives paths for [x, 0_x, 1_x], and a second read before saveImagesLocal clears
     * the list gives [x, x, 0_x, 1_x].
     */
    val imagePaths: List<String> get() {
        imageNames.add(0, saveImageName)
        return imageNames.map { FileUtils.getInstance().getFilePath(it) }
    }

    /**
     * Offers text found on the clipboard as a search (SearchClipboardAlert).
     */
    fun showSearchDialog(clipText: String?) {
        // A null clipboard text is passed on as an empty string.
        requireActivity().alert(SearchClipboardAlert(this, clipText.orEmpty())).show()
    }

    /**
     * Renders the view onto a white ARGB_8888 bitmap of its current size; a view not yet laid out
     * (width or height 0) makes createBitmap throw IllegalArgumentException.
     */
    fun printView(v: View): Bitmap {
        v.let {
            val bmp = Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            canvas.drawColor(Color.WHITE)
            it.draw(canvas)
            return bmp
        }
    }

}
