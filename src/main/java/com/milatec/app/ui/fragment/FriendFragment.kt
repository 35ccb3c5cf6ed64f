/*
 * Lets the user pick the current product's images in a three-column grid and share them to WeChat,
 * together with command data fetched from the API. Product, profile and command data are read from
 * the shared state object. The product images are copied into list, which the adapter shows as
 * selectable items, and into selectedImages, which drives saving to local files. originShare runs
 * the steps in a fixed order: the Taobao auth check, getting or reusing the command data,
 * SaveCommandImageCallback, saving the other images locally, and only then the caller's functor.
 * share() posts the product with only the selected images and contents, then puts the shared
 * product's original lists back.
 */
package com.milatec.app.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionShareRefresh
import com.milatec.app.actions.checkTaobaoAuth
import com.milatec.app.source.CommonData
import sen.yuan.magic.magic_core.xFunctor.onSingleClick
import com.milatec.app.actions.processError
import com.milatec.app.actions.refreshUserProfile
import com.milatec.app.base.BaseActivity
import com.milatec.app.base.BaseFragment
import com.milatec.app.data_transfer_object.CommandData
import com.milatec.app.data_transfer_object.CommentData
import com.milatec.app.data_transfer_object.ImageSelectData
import com.milatec.app.data_transfer_object.ShareProductData
import com.milatec.app.data_transfer_object.ShareRecord
import com.milatec.app.manager.NavigationManager
import com.milatec.app.source.APIs
import com.milatec.app.source.state
import com.milatec.app.ui.adapter.FriendAdapter
import com.vicpin.krealmextensions.queryFirst

import java.io.File

import kotlinx.android.synthetic.main.fragment_friend.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.alert

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.app_module.PermissionManager
import com.example.lib_base.ui.commonView.ScrollEditText
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils

class FriendFragment : BaseFragment() {
    var isReady: Boolean = false
    var isShare: Boolean = false
    var is_hurry: Int = 0
    var has_materials: Int = 0
    var edit_text: ScrollEditText? = null
    var imgMain: ImageView? = null
    var is_sns: Int = 0
    var is_shared_alert: Boolean = false
    var shareTemplateData: APIs.ShareTemplateData? = null
    val list: MutableList<ImageSelectData> = mutableListOf()
    /**
     * Built once when the fragment is constructed, from the product id, the profile id and the
     * current milliseconds joined with no separator, so it uses whatever product is in state at
     * that moment.
     */
    var saveImageName = "${state.commonProductData.id}${state.userProfileData.profile.id}${System.currentTimeMillis()}.png"
    val imageNames: MutableList<String> = mutableListOf()
    var is_sns_pushed: Boolean = true
    val headerView: View by lazy(HeaderViewInflater(this))
    val footView: View by lazy(FriendFragmentFootView(this))
    val adapter1: FriendAdapter by lazy(FriendAdapterFactory(this))
    var searchType: Int = 10
    var goods_id: String = ""
    var search_id: String = ""
    /**
     * Fixed from saveImageName when the fragment is constructed; if saveImageName is reassigned
     * later, this Uri keeps the old path.
     */
    var commandImageUri = Uri.fromFile(File(FileUtils.getInstance().getFilePath(saveImageName)))
    val refresh: () -> Unit = {
        view?.findViewById<LinearLayout>(R.id.ll_auto)?.let { layout ->
            if (state.userProfileData.profile.ws_enabled.toLong() == 0L) {
                layout.visibility = View.GONE
            } else {
                if (!state.market) {
                    layout.visibility = if (searchType == CommonData.SEARCH_TYPE_TAOBAO) View.VISIBLE else View.GONE
                } else
                    layout.visibility = View.GONE
            }
        }
        // The first time the page is ready and visible, loads the groups and the share template.
        FriendRefreshTask(this).invoke()
    }
    /**
     * Holds every product image, with no size cap, in product order; saveImagesLocal reads it,
     * while the grid uses list.
     */
    val selectedImages: MutableList<String> = mutableListOf()

    /**
     * Looked up once at construction by the current product id (FriendShareRecordFilter).
     */
    var shareRecord: ShareRecord? = ShareRecord().queryFirst(FriendShareRecordFilter)

    companion object {
        // The arguments are assigned after construction, so field initializers such as
        // saveImageName and shareRecord have already run with state's current product.
        fun newInstance(searchType: Int, id: String, search: String): FriendFragment {
            return FriendFragment().apply {
                this.searchType = searchType
                this.goods_id = id
                this.search_id = search
            }
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the permission result to PermissionManager, which handles the storage
        // permission requests made in initView and in the save methods.
        PermissionManager.onRequestPermissionsResult(context!!, requestCode, grantResults)

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Set before the layout is inflated, so it is already true when the view has not been
        // created yet.
        isReady = true
        return inflater.inflate(R.layout.fragment_friend, container, false)
    }

    override fun initView() {
        super.initView()


        // Matched by unregister in onDestroy; between the two calls getRefresh receives
        // ActionShareRefresh events.
        EventBus.getDefault().register(this)

        state.pushStateData?.let {
            is_sns_pushed = it.has_sns_pushed
        }
        PermissionManager.verifyStoragePermissions2(activity!!)

        refresh.invoke()

        list.clear()
        for (s in state.commonProductData.images) {
            // The check runs before each add, so the list grows until it holds ten items: twelve
            // product images give ten grid entries, all starting as selected.
            if (list.size <= 9) {
                list.add(ImageSelectData(s, true))
            }
        }
        selectedImages.clear()
        selectedImages.addAll(state.commonProductData.images)
        adapter1.addAll(list)
        data_listview.setLayoutManager(StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL))

        data_listview.setAdapter(adapter1)

        //判断是否关闭定时发图功能
        if (state.userProfileData.profile.ws_enabled.toLong() == 0L) {
            ll_auto.visibility = View.GONE
        } else {
            if (!state.market) {
                ll_auto.visibility = if (searchType == CommonData.SEARCH_TYPE_TAOBAO) View.VISIBLE else View.GONE
            } else
                ll_auto.visibility = View.GONE
        }
    }

    var isLoaded = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getRefresh(action: ActionShareRefresh) {
        // The push state arrives with this refresh, after initView read it (or a previous product's).
        state.pushStateData?.let {
            is_sns_pushed = it.has_sns_pushed
        }
        list.clear()
        // Unlike initView, the adapter is emptied first, so items from the previous product do not
        // stay in the grid.
        adapter1.clear()
        for (s in state.commonProductData.images) {
            if (list.size <= 9) {
                list.add(ImageSelectData(s, true))
            }
        }
        selectedImages.clear()
        selectedImages.addAll(state.commonProductData.images)
        adapter1.addAll(list)
    }

    /**
     * Every read inserts saveImageName at the front of imageNames, then drops empty names (failed
     * downloads) and turns the rest into full file paths, so index 0 is always the saveImageName
     * file.
     */
    val imagePaths: List<String>
        get() {
            imageNames.add(0, saveImageName)
            return imageNames.filter { it.isNotEmpty() }.map { FileUtils.getInstance().getFilePath(it) }
        }

    override fun initEvent() {
        super.initEvent();
        tv_setting.onSingleClick {
            NavigationManager.navigateToShareSettingActivity(activity!!);
        }
        // 排队推送 and 立即推送 (插队) to Moments; the handlers keep their own 500 ms gate.
        paidui.setOnClickListener { FriendFragmentPaiduiClick(it, this)() }
        chadui.setOnClickListener { FriendFragmentChaduiClick(it, this)() }
    }

    /**
     * True when no comment has non-null, non-empty text; an empty list also gives true.
     */
    fun isCommentEmpty(comments: List<CommentData>): Boolean =
            comments.filter { param ->
                param.text != null && param.text!!.isNotEmpty()
            }.isEmpty()


    fun originShare(functor: () -> Unit) {

        if (searchType == CommonData.SEARCH_TYPE_TAOBAO && !checkTaobaoAuth(state.userProfileData))
            return

        // The result of this check is ignored.
        FileUtils.getInstance().isFileExits(saveImageName)

        // The functor runs only after both stages have finished: first the command data and its
        // image callback, then the local copies of the remaining images.
        saveCommandImage { saveImagesLocal(functor) }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reads userVisibleHint after super has stored the new value; refresh may run before the
        // view exists, and in that case it changes no layout.
        if (userVisibleHint) {
            refresh.invoke()
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the visible page refreshes the profile, which avoids a network call for every page
        // that is kept in memory.
        if (!userVisibleHint)
            return
        // 刷新用户授权信息
        refreshUserProfile({
            if (state.userProfileData.profile.ws_enabled.toLong() == 0L) {
                ll_auto.visibility = View.GONE
            } else {
                if (!state.market) {
                    ll_auto.visibility = if (searchType == CommonData.SEARCH_TYPE_TAOBAO) View.VISIBLE else View.GONE
                } else
                    ll_auto.visibility = View.GONE
            }
        }, {
            ToastUtil.toast("获取授权信息失败", requireActivity())
        })
    }

    fun saveImagesLocal(functor: () -> Unit) {
        PermissionManager.verifyStoragePermissions(activity!!)

        // A copy, so the removeAt below does not change selectedImages.
        var sourceList = mutableListOf<String>()
        for (selectedImage in selectedImages) {
            sourceList.add(selectedImage)
        }

        imageNames.clear()
        // With zero or one image there is nothing beyond the first to download, so the functor
        // runs at once and imageNames stays empty.
        if (sourceList.size < 2) {
            functor.invoke()
            return
        }
        // The first image is skipped here and only the others are downloaded; with four selected,
        // three loads start and the functor waits for three callbacks.
        sourceList.removeAt(0)
        sourceList.forEachIndexed { i, s ->
            GlideApp.with(this)
                    .asBitmap()
                    .load(s)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                        ) {
                            // The index i is added after the timestamp so that loads finishing in
                            // the same millisecond do not overwrite each other's files.
                            val fileName = "${System.currentTimeMillis()}$i.png"
                            FileUtils.getInstance().saveFile(resource, fileName)
                            // Names are added in the order the loads finish, not in sourceList
                            // order.
                            this@FriendFragment.imageNames.add(fileName)
                            if (this@FriendFragment.imageNames.size == sourceList.size) {
                                functor.invoke()
                            }
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            // An empty name keeps the count correct, so a failed load still lets
                            // the functor run; imagePaths later filters these names out.
                            this@FriendFragment.imageNames.add("")
                            if (this@FriendFragment.imageNames.size == sourceList.size) {
                                functor.invoke()
                            }
                        }
                    })
        }
    }

    fun getCommandData(functor: (CommandData) -> Unit) {
        // The command data is cached in state and reused until onDestroy clears it, so only the
        // first call shows the progress dialog and makes a request.
        if (state.commandData == null) {
            val commonProductData = state.commonProductData
            var observable =
                    (if (searchType == CommonData.SEARCH_TYPE_TAOBAO)
                        api.getCommand(commonProductData) else
                        api.getPddPromotion(goods_id, search_id))
            val activity = requireActivity() as BaseActivity
            activity.showProgressDialog()
            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // The dialog is closed on the first emission or on an error; if
                        // response.data is null the functor is never called.
                        activity.dismissProgressDialog()
                    }
                    .subscribe({ response ->
                        state.commandData = response.data
                        response.data?.let { functor.invoke(it) }
                    }, {
                        activity.dismissProgressDialog()
                        processError(activity, it)
                    })
                    .addInList(activity.subscriptionList)
        } else {
            functor.invoke(state.commandData!!)
        }
    }

    fun printView(v: View): Bitmap {
        // Uses the view's current measured size; before layout this is 0×0, and
        // Bitmap.createBitmap rejects a zero size.
        var size = intArrayOf(v.width, v.height)
        var bitmap = Bitmap.createBitmap(
                size[0], size[1],
                Bitmap.Config.ARGB_8888
        )
        var canvas = Canvas(bitmap);
        // Filled with white first so that transparent parts of the view come out white instead of
        // transparent.
        canvas.drawColor(Color.WHITE);
        v.draw(canvas)

        return bitmap
    }

    /**
     * 保存一键助手图片
     */
    fun saveCommandImage(functor: (() -> Unit)? = null) {
        PermissionManager.verifyStoragePermissions(activity!!)
        // Checked again here because saveCommandImage can be called on its own, not only through
        // originShare.
        if (searchType == CommonData.SEARCH_TYPE_TAOBAO && !checkTaobaoAuth(state.userProfileData))
            return

        getCommandData(SaveCommandImageCallback(this, functor))
    }

    fun saveYiJian(functor: () -> Unit) {
        this.saveCommandImage(functor)
    }

    /**
     * 分享
     */
    @SuppressLint("CheckResult")
    fun share() {
        // The warning is shown once per share cycle; choosing "不再提醒" sets the flag and calls share
        // again, which then goes straight on to the request.
        if (is_sns_pushed && !is_shared_alert) {
            requireActivity().alert {
                message = "请使用“关闭朋友圈每日限制教程”进行设置，防止过度分享导致封闭"
                positiveButton(text = "现在去设置") {
                    NavigationManager.pushShareActivity(requireActivity())
                }
                negativeButton(text = "不再提醒") {
                    is_shared_alert = true
                    share()
                }
            }.show()
            return
        }

        val goodsImages = mutableListOf<String>()
        // Only items still marked selected in the grid are sent, so at most the ten images kept in
        // list.
        for (imageSelectData in list) {
            if (imageSelectData.isSelect) {
                goodsImages.add(imageSelectData.url)
            }
        }
        val product = state.commonProductData
        val savedContents = product.contents
        // images is changed in place below, so a copy is needed; contents only needs its reference
        // kept, because apply assigns a new filtered list.
        val savedImages = product.images.toMutableList()
        api.shareProduct(
                state.commonProductData.apply {
                    // The shared product is changed before the request is built; doOnTerminate
                    // puts its contents and images back once the request completes or fails.
                    contents = contents.filter { it.isSelect }.toMutableList()
                    images.clear()
                    images.addAll(goodsImages)
                    has_materials = this@FriendFragment.has_materials
                    is_hurry = this@FriendFragment.is_hurry
                    is_sns = this@FriendFragment.is_sns
                    // An empty text is replaced by short_title; doOnTerminate does not undo this.
                    if (this.text.isEmpty()) {
                        this.text = this.short_title
                    }
                }
        ).apply {
            val activity = requireActivity() as BaseActivity
            activity.showProgressDialog()
            subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        activity.dismissProgressDialog()
                    }
                    .doOnTerminate {
                        product.contents = savedContents
                        product.images.clear()
                        product.images.addAll(savedImages)
                    }
                    .subscribe({
                        // Resetting the flag means the next call to share shows the warning again.
                        is_shared_alert = false
                        // The answer: success, or a refusal's toast and renewal/quota alerts.
                        FriendShareSuccessAction<ShareProductData>(activity, this@FriendFragment).call(it)
                    }, {
                        activity.dismissProgressDialog()
                        processError(requireContext(), it)
                    })
                    .addInList(activity.subscriptionList)
        }
    }

    /**
     * Offers text found on the clipboard as a search (FriendSearchDialog).
     */
    fun showSearchDialog(clipText: String) {
        requireActivity().alert(FriendSearchDialog(this, clipText)).show()
    }

    /**
     * Puts text on the clipboard and remembers it as copied by the user. May be called off the main
     * thread: the work runs on the activity's UI thread; nothing happens once detached.
     */
    fun copy(text: String, activity: Activity?) {
        activity?.runOnUiThread {
            ClipboardManager(activity).copyInClipboard(text)
            state.clipText = text
            state.clipTextBySelf = text
            ToastUtil.toast("复制成功", activity)
        }
    }

    /**
     * Hands the saved images to WeChat: all of them to a chat when toChat is true, otherwise the
     * first one to Moments.
     */
    fun shareImage(toChat: Boolean) {
        if (toChat) {
            ShareFileUtils.shareImageToWeChat(context, imagePaths)
        } else {
            // Moments takes only imagePaths[0], which is always the saveImageName file because the
            // getter inserts it at index 0.
            ShareFileUtils.shareImageToWeChatFriend(context, imagePaths[0])
        }
    }

    override fun onDestroy() {
        // Clearing the cache makes the next fragment fetch the command data for its own product
        // instead of reusing this one.
        state.commandData = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
