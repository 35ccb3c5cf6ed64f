/*
 * Binds recommended-product posts into list rows, each showing the logged-in user's avatar and
 * team name, a post time, either an image grid or a video thumbnail, collapsible text and comment
 * blocks, and share buttons. The adapter inflates one layout per row and passes each row holder
 * the fragment, whose api and hosting activity the share flow needs. setData runs on every bind
 * and sets up the row's views and click handlers. share() sends the product held in shared state
 * to the server, saves the returned text and links back into state, and opens a share dialog. A
 * product already marked as pushed goes through a confirmation alert first.
 */
package com.milatec.app.ui.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.base.BaseFragment
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state

import kotlinx.android.synthetic.main.item_recycler_recommend_tab_friend.view.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.sdk21.coroutines.onLongClick
import org.jetbrains.anko.toast

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.app_module.ImageViewer
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate_mm
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Array-backed adapter that keeps the fragment given at construction, so every holder it creates
 * can reach that fragment's api and activity.
 */
class RecommendTabFriendRecyclerAdapter : RecyclerArrayAdapter<CommonProductData> {
    var fragment: BaseFragment

    constructor(context: Context?, fragment: BaseFragment) : super(context) {
        this.fragment = fragment
    }

    /**
     * Inflates the row against the parent without attaching it, because the RecyclerView attaches
     * rows itself; the !! throws if the parent is null.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        val inflater = parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val inflateRootView: View = inflater.inflate(R.layout.item_recycler_recommend_tab_friend, parent, false)
        return CommonViewHolder(inflateRootView, fragment)
    }

    class CommonViewHolder(itemView: View?, var fragment: BaseFragment) : BaseViewHolder<CommonProductData>(itemView) {
        /**
         * Runs on each bind of a recycled row, so every view property and listener is set again
         * here, which keeps values from a previously bound item out of this row.
         */
        override fun setData(data: CommonProductData) {
            super.setData(data)
            itemView.run {
                // The avatar, and the team name below, come from the logged-in user's profile in
                // shared state rather than from the bound item.
                GlideApp.with(context)
                    .load(state.userProfileData.taoke.avatar)
                    .placeholder(R.mipmap.default_avatar)
                    .circleCrop()
                    .into(image_avatar)
                val tags = (arrayListOf(if (data.shop_type == "B") "天猫" else "淘宝")).apply {
                    if (data.is_live) {
                        add("精推单")
                    }
                    addAll(data.tags)
                    remove("普通活动")
                    remove("")
                }
                name.text = state.userProfileData.taoke.team
                time.text = data.updated_time.UTC8ToDate_mm()
                // A blank push_video selects the image grid, and any other value selects the video
                // thumbnail; the branch not used is set to GONE.
                if (data.push_video.isBlank()) {
                    grid_recycler_view.visibility = View.VISIBLE
                    layout_video.visibility = View.GONE
                    // With nested scrolling off, the outer list keeps scrolling while a finger is
                    // on the grid.
                    grid_recycler_view.isNestedScrollingEnabled = false
                    grid_recycler_view.adapter = CommonProductDataRecyclerArrayAdapter(context).apply {
                        // At most nine images are shown, but the viewer gets the full list and the
                        // tapped position; the indexes still match because the first nine keep
                        // theirs, so with twelve images a tap on the third cell opens index 2 of
                        // twelve.
                        addAll(data.images.take(9))
                        setOnItemClickListener {
                            ImageViewer.showDialog(data.images, it)
                        }
                    }
                } else {
                    grid_recycler_view.visibility = View.GONE
                    layout_video.visibility = View.VISIBLE
                    // The query suffix requests a JPEG snapshot frame of the video, so the
                    // thumbnail loads as an ordinary still image.
                    GlideApp.with(context)
                        .load(data.push_video + "?x-oss-process=video/snapshot,t_10000,f_jpg,m_fast")
                        .placeholder(R.mipmap.default_product)
                        .transform(RoundedCorners(8))
                        .centerCrop()
                        .into(image_video)
                    layout_video.onClick {
                        // ignore clicks that follow the previous one within 500 ms
                        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                            // touchTime and touchViewId live in ViewX, so a tap on another view
                            // that uses them inside the window also blocks this one.
                            ViewX.touchViewId = layout_video.id
                            ViewX.touchTime = System.currentTimeMillis()
                            val push_video = data.push_video
                            val intent = Intent(Intent.ACTION_VIEW)
                            val uri: Uri = Uri.parse(push_video)
                            // Hands the URL to whatever installed app accepts video MIME types; if
                            // no app does, startActivity throws.
                            intent.setDataAndType(uri, "video/*")
                            context.startActivity(intent)
                        }
                    }

                }
                layout_share.onClick {
                    share()
                }
                text_more.onClick {
                    // The button's own label records whether the text is expanded, and maxLines
                    // 1000 serves as no practical limit.
                    if (text_more.text == "更多") {
                        content.maxLines = 1000
                        text_more.text = "收起"
                    } else {
                        content.maxLines = 6
                        text_more.text = "更多"
                    }
                }
                // The content is collapsed back to six lines on every bind.
                content.maxLines = 6
                content.text = data.sns_template
                // A long press copies the template text to the clipboard under the label
                // sns_template.
                content.onLongClick {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("sns_template", data.sns_template))
                }
                // lineCount is known only after layout, so the check runs at pre-draw; the
                // listener removes itself on its first call so it fires once per bind, and
                // returning true lets that frame draw.
                content.viewTreeObserver.addOnPreDrawListener(
                    object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            content.viewTreeObserver.removeOnPreDrawListener(this)
                            if (content.lineCount <= 6) {
                                text_more.visibility = View.GONE
                            } else {
                                text_more.visibility = View.VISIBLE
                            }
                            return true
                        }
                    }
                )
                // Uses the same toggle as the content block, where the label holds the state, but
                // collapses to three lines.
                click_comment_more.onClick {
                    if (click_comment_more.text == "展开全部评论") {
                        text_comment.maxLines = 1000
                        click_comment_more.text = "收起评论"
                    } else {
                        text_comment.maxLines = 3
                        click_comment_more.text = "展开全部评论"
                    }
                }
                text_comment.maxLines = 3
                text_comment.text = data.sns_reply_template
                text_comment.viewTreeObserver.addOnPreDrawListener(
                    object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            text_comment.viewTreeObserver.removeOnPreDrawListener(this)
                            if (text_comment.lineCount <= 3) {
                                click_comment_more.visibility = View.GONE
                            } else {
                                click_comment_more.visibility = View.VISIBLE
                            }
                            return true
                        }
                    }
                )
                // The copy area starts the same share flow as the share button.
                ll_copy.onClick {
                    share()
                }
            }
        }

        /**
         * is_shared_alert is true only when the call comes back from the repeat-share alert, and
         * it skips the already-pushed check.
         */
        fun share(is_shared_alert: Boolean = false) {
            if (!state.commonProductData.has_sns_pushed || is_shared_alert) {
                ProgressView.showProgress(context) // 显示进度条
                // The request sends the shared-state product after changing it in place: its extra
                // images are cleared and the flags are set for a plain social post, so these
                // changes also stay in state.
                val observable = fragment.api.shareProduct(state.commonProductData.apply {
                    extra_images.clear()
                    has_materials = 0
                    is_hurry = 0
                    is_sns = 1
                })
                // Two progress indicators are shown here; both are dismissed in doOnNext and again
                // in the error callback.
                val activity = fragment.requireActivity() as BaseActivity
                activity.showProgressDialog()
                observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        ProgressView.dismissProgress() // 隐藏进度条
                        activity.dismissProgressDialog()
                        // A reply whose status is false throws here, which sends the stream to the
                        // error callback instead of the success callback.
                        if (!it.status) {
                            fragment.requireContext().toast(it.message ?: "")
                            throw Exception(it.message)
                        }
                    }
                    .subscribe({

                        // Marking the product as pushed means the next tap shows the repeat alert
                        // instead of sharing at once.
                        state.commonProductData.run {
                            has_sns_pushed = true
                            extra_images.clear()
                        }

                        // A null data payload leaves state unchanged and opens no dialog.
                        it.data?.run {
                            state.note = template
                            state.bundleCommand = bundle_command
                            state.share_url = share_url
                            state.token_command = token_command

                            // A blank px_shot_out_data opens the text dialog with the saved note;
                            // otherwise the string is decoded from base64 into the poster bitmap
                            // for the image dialog, and the call throws if decoding returns null.
                            if (px_shot_out_data.isBlank()) {
                                shareProductDialogInstance.showDialog(
                                    id = state.commonProductData.id,
                                    content = state.note
                                )
                            } else {
                                shareProductAlertDialogInstance.showDialog(
                                    bitmap = px_shot_out_data.base64ToBitmap()!!,
                                    outData = px_shot_out_data,
                                    href = share_url,
                                    id = state.commonProductData.id
                                )
                            }
                        }
                    }, {
                        ProgressView.dismissProgress() // 隐藏进度条
                        activity.dismissProgressDialog()
                        fragment.requireContext().toast(it.message ?: "")
                    })
                    .addInList(activity.subscriptionList)
            } else {
                // Confirming calls share(true), which runs the request again with the pushed check
                // bypassed; cancel only closes the alert.
                context.alert {
                    title = "重复分享提示"
                    message = "本款商品，您已经分享过一次。再次分享请点下方【确认】，【操作】替换为【分享】按钮"
                    positiveButton(R.string.text_sure) { share(true) }
                    negativeButton(R.string.text_cancel) {}
                }.show()
            }
        }
    }
}
