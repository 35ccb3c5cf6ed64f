/*
 * Lets the user share the selected materials of the product held in state.commonProductData,
 * either as a server push through api.shareMaterial or by hand through ShareFileUtils. initData
 * loads the shareable groups, whose results go to MaterialShareRequestAction and
 * MaterialShareErrorHandler. initView fills the auto-share menu and the selection counts, and
 * initEvent wires the clicks. share() first checks state.pushStateData, then posts the selection
 * with is_hurry, is_sns and groups. originShare loads each selected image with Glide, saves it to
 * an indexed file and runs the given share action after the last save, using a run counter so that
 * loads from an earlier tap are ignored.
 */
package com.milatec.app.ui.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.data_transfer_object.ShareRecord
import com.milatec.app.data_transfer_object.ShareableGroupsData
import com.milatec.app.source.APIs
import com.milatec.app.source.state
import com.milatec.app.ui.adapter.ShareAutoMenuRecyclerAdapter
import com.vicpin.krealmextensions.queryFirst

import kotlin.jvm.internal.Ref

import org.jetbrains.anko.alert

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.app_module.PermissionManager
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils
import sen.yuan.magic.magic_core.xFunctor.onSingleClick

/**
 * 素材包分享
 */
class MaterialShareActivity(override var content_layout_id: Int = R.layout.activity_material_share) : BaseActivity() {

    /**
     * 立即发送 （业务员端）
     */
    var is_hurry = 0
    /**
     * 同时发布至素材圈
     */
    var is_sns = 0
    /**
     * 是否提示已分享
     */
    var is_shared_alert = false
    /**
     * Base name for every saved image; originShare prefixes it with the image's index, so index 2
     * becomes "2milatec.jpg".
     */
    val saveImageName: String by lazy {
        "milatec.jpg"
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // super runs first, then PermissionManager gets the result of the storage requests made in
        // initData and originShare.
        PermissionManager.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    val shareAutoMenuRecyclerAdapter: ShareAutoMenuRecyclerAdapter by lazy {
        // A single instance: initView attaches it and fills it, and initEvent sets its click
        // handler on that same instance.
        ShareAutoMenuRecyclerAdapter(this)
    }

    override fun initData() {
        super.initData()
        //请求存储权限
        PermissionManager.verifyStoragePermissions(this)
        //可分享的发送集群列表
        val shareableGroupsList = api.getShareableGroupsList()
        // The request runs on the io scheduler and results return on the main thread, passing
        // CurrentActivityCheck before the action; the subscription is kept in subscriptionList.
        showProgressDialog()
        shareableGroupsList
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(CurrentActivityCheck(this))
                .subscribe(MaterialShareRequestAction<ShareableGroupsData>(this, this), MaterialShareErrorHandler<ShareableGroupsData>(this, this))
                .addInList(subscriptionList)
    }

    /**
     * Group ids are sent as they stand in the MaterialShareBody built by share(); shareableGroups
     * is what the settings click passes to ShareSettingActivity.
     */
    var groups: MutableList<Int> = mutableListOf()
    var shareableGroups: List<ShareableGroupsData.Group> = mutableListOf()
    override fun initView() {
        super.initView()
        //自动分享联动
        findViewById<RecyclerView>(R.id.recycler_share_auto_menu).apply {
            adapter = shareAutoMenuRecyclerAdapter
            // The adapter is filled from its own menus list.
            shareAutoMenuRecyclerAdapter.menus.let { shareAutoMenuRecyclerAdapter.addAll(it) }
        }

        //选择分享的素材
        state.commonProductData.contents.let {
            // A null or empty list hides the selection row; otherwise 3 selected out of 5 shows
            // "3" and " / 5".
            if (it.isNullOrEmpty()) {
                findViewById<RelativeLayout>(R.id.layout_select_material).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.layout_select_material).visibility = View.VISIBLE
                findViewById<TextView>(R.id.text_material_num).apply {
                    text = it.filter { content: CommonProductData.Content -> content.isSelect }.size.toString()
                }
                findViewById<TextView>(R.id.text_material_num_total).apply {
                    text = " / ${it.size}"
                }
            }
        }

    }

    override fun initEvent() {
        super.initEvent()
        //选择素材点击（弹出到素材选择界面）
        this@MaterialShareActivity.findViewById<TextView>(R.id.click_to_select_material).onSingleClick {
            SelectMaterialActivity.start(this@MaterialShareActivity)
        }
        //设置自动分享联动
        shareAutoMenuRecyclerAdapter.setOnItemClickListener(MaterialShareItemClick(this@MaterialShareActivity))
        //发送设置
        findViewById<LinearLayout>(R.id.layout_share_setting).onSingleClick {
            // is_sns and shareableGroups are read at click time, not at setup.
            ShareSettingActivity.start(this@MaterialShareActivity,is_sns, shareableGroups)
        }
        // Manual share (the robot push is the menu above): the selected image materials are saved
        // (originShare), then handed to the app through ShareFileUtils.
        //分享到微信
        findViewById<LinearLayout>(R.id.layout_weixin).setOnClickListener { MaterialShareImageClick(it, this)() }
        findViewById<LinearLayout>(R.id.layout_weixin_friend).onSingleClick {
            // Only the first path is shared, and paths are added in the order the loads finish,
            // not in selection order.
            originShare { ShareFileUtils.shareImageToWeChatFriend(this, imagesPath[0]) }
        }
        //分享到QQ
        findViewById<LinearLayout>(R.id.layout_QQ).onSingleClick {
            originShare { ShareFileUtils.shareImageToQQ(this, imagesPath) }
        }
        findViewById<LinearLayout>(R.id.layout_QQ_space).onSingleClick {
            originShare { ShareFileUtils.shareImageToQZone(this, imagesPath) }
        }

    }

    /**
     * Pushes the selected materials to the server, unless they were already pushed and the user
     * has not yet been alerted.
     */
    fun share() {

        //此ShareState 为是否已完成分享/分享
        var hasPushed = false
        state.pushStateData?.apply {
            // When is_sns is 1 the has_sns_pushed flag decides; otherwise has_pushed does. If
            // pushStateData is null, hasPushed stays false.
            hasPushed = if (is_sns == 1) has_sns_pushed else has_pushed
        }
        // Example: with has_pushed true and is_shared_alert false, the dialog is shown and no
        // request is made.
        if (hasPushed and !is_shared_alert) {
            alert(MaterialShareActivityShareDialog(this@MaterialShareActivity)).show()
            return
        }
        NLog.e("share_", "share()")
        ProgressView.showProgress(this@MaterialShareActivity)
        val observable = api
                .shareMaterial(APIs.MaterialShareBody(
                        state.commonProductData.contents.filter { it.isSelect }.toMutableList(),
                        state.commonProductData.id.toLong(),
                        is_hurry,
                        is_sns,
                        groups))
        showProgressDialog()
        // One holder, starting at hasPushed, is given to both the response and the error handler,
        // so both see the same value.
        val isShared = Ref.BooleanRef().also { it.element = hasPushed }
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(CurrentActivityCheck(this))
                .subscribe(MaterialShareActivityShareResponse<Any>(this, this, isShared), MaterialShareActivityShareError<Any>(this, this, isShared))
                .addInList(subscriptionList)

    }

    /**
     * Read once, when the activity is constructed: the first ShareRecord matching
     * MaterialShareActivityShareRecordQuery, or null if none matches.
     */
    var shareRecord: ShareRecord? = ShareRecord().queryFirst(MaterialShareActivityShareRecordQuery)

    /**
     * 原尺寸分享
     */
    var imagesPath: MutableList<String> = mutableListOf()
    /**
     * Each originShare call increments this counter, and every callback keeps its own run number.
     * After a second tap it is 2, so callbacks from run 1 return at once.
     */
    private var originShareRun = 0
    fun originShare(functor: () -> Unit) {
        // Cleared first, so that paths from an earlier run do not count toward this run's total.
        imagesPath.clear()
        val run = ++originShareRun

        val commonProductData: CommonProductData = state.commonProductData
        // Only selected contents of type "image" qualify; when none do, a toast is shown and
        // nothing is loaded.
        val contents: List<CommonProductData.Content> = commonProductData.contents.filter { it.type == "image" && it.isSelect }
        if (contents.isEmpty()) ToastUtil.toast("没有选中可以分享的图片，手动分享仅支持图片素材", this)
        else {
            ProgressView.showProgress(this)
            //请求存储权限
            PermissionManager.verifyStoragePermissions(this)
            // Every image is loaded at once; the order in which they complete is not fixed.
            contents.forEachIndexed { i, it ->
                GlideApp.with(this)
                        .asBitmap()
                        .load(it.value)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                // Images from an earlier run are ignored.
                                if (run != originShareRun) return
                                // The product captured when loading began is compared with the
                                // current one; if they differ, this image is dropped, functor
                                // is not run and the progress is closed.
                                if (commonProductData != state.commonProductData) {
                                    ProgressView.dismissProgress()
                                    ToastUtil.toast("素材已变更，请重新获取素材", this@MaterialShareActivity)
                                    return
                                }
                                // Each image gets its own file (index + name); functor runs once,
                                // after the last of the loads, which finish in any order.
                                if (imagesPath.size < contents.size - 1)
                                    imagesPath.add(resource.saveBitmap("$i$saveImageName"))
                                else {
                                    imagesPath.add(resource.saveBitmap("$i$saveImageName"))
                                    functor()
                                }
                            }

                            // A failed image ends this run: the share cannot complete, so the
                            // progress is closed and the user is told.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                // Example: if 1 of 3 images fails, the other two still arrive with
                                // sizes 0 and 1, so functor is not run for this run.
                                super.onLoadFailed(errorDrawable)
                                if (run != originShareRun) return
                                ProgressView.dismissProgress()
                                ToastUtil.toast("图片加载失败，请重新分享", this@MaterialShareActivity)
                            }
                        })
            }
        }
    }
}

/**
 * Writes the bitmap under name through FileUtils and returns the file's path, for the share
 * intents.
 */
fun Bitmap.saveBitmap(name: String): String {
    FileUtils.getInstance().saveFile(this, name)
    return FileUtils.getInstance().getFilePath(name)
}
