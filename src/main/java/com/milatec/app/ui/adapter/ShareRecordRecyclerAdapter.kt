/*
 * Binds share-record items to list rows, showing title, image, time, status and id, plus a
 * withdraw button for items whose status is below 2. Tapping withdraw opens a yes/no dialog.
 * Confirming shows a progress view and calls the cancel API off the main thread, then handles the
 * reply on the main thread. A guest reply sends the user to login, a failure shows a toast, and
 * success marks the item withdrawn and rebinds the rows. The subscription is stored in the current
 * activity's subscription list.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.data_transfer_object.ShareRecordsData
import com.milatec.app.api
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity

import com.example.lib_base.util.ToastUtil

import org.jetbrains.anko.alert
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk21.coroutines.onClick

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate_mm
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.createIndentedText
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareRecordRecyclerAdapter(context: Context?) :
     RecyclerArrayAdapter<ShareRecordsData.Item>(context) {
    /**
     * Every row uses the same layout, so viewType is ignored; parent must be non-null or the !!
     * throws.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return CommonViewHolder((parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.item_recycler_share_record, parent, false))
    }

    class CommonViewHolder(itemView: View?) : BaseViewHolder<ShareRecordsData.Item>(itemView) {
        /**
         * This runs on every bind, including recycled rows, so each branch sets visibility both
         * ways instead of relying on the layout's defaults.
         */
        override fun setData(data: ShareRecordsData.Item) {
            super.setData(data)
            val itemView = this.itemView
            if (data.is_sns) {
                // Items flagged is_sns show the icon and get their title indented by 15dp,
                // converted to pixels for this device.
                itemView.findViewById<TextView>(R.id.text_product_name).text = data.title.createIndentedText(itemView.context.dip(15))
                itemView.findViewById<ImageView>(R.id.image_icon).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.text_product_name).text = data.title
                itemView.findViewById<ImageView>(R.id.image_icon).visibility = View.GONE
            }
            GlideApp.with(itemView.context).load(data.image).placeholder(R.mipmap.default_product).into(itemView.findViewById<ImageView>(R.id.image_product))
            itemView.findViewById<TextView>(R.id.text_time).text = "操作时间：${data.created_at.UTC8ToDate_mm()}"
            itemView.findViewById<TextView>(R.id.text_status).text = data.status_name
            // The button and the status text swap places: status 0 or 1 shows only the button,
            // while status 2 or higher shows only status_name.
            if (data.status < 2) {
                itemView.findViewById<TextView>(R.id.text_status).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.text_cancel).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.text_status).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.text_cancel).visibility = View.GONE
            }
            val textCancel = itemView.findViewById<TextView>(R.id.text_cancel)
            // A new listener replaces the old one on each bind, so the click always acts on the
            // item bound most recently.
            textCancel.onClick {
                // ignore clicks arriving within 500 ms of the previous one
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    // ViewX.touchTime is a shared static value, so any other code that writes it
                    // also gates this button. For example, a write at 1000 ms blocks a tap here at
                    // 1300 ms.
                    ViewX.touchViewId = textCancel.id
                    ViewX.touchTime = System.currentTimeMillis()
                    itemView.context.alert {
                        title = "是否撤回发单？"
                        negativeButton("否") {}
                        positiveButton("是") {
                            ProgressView.showProgress(itemView.context)
                            val observable = MagicSource.api.cancelShareTask(data.id.toString())
                            // The activity is captured when the user confirms, and the !! throws
                            // if none is current. The callbacks use it for toasts, login
                            // navigation and the subscription list.
                            val thisActivity = commonX.currentActivity!!
                            observable
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({
                                        ProgressView.dismissProgress()
                                        // A guest reply opens login and records this activity as
                                        // the one to return to. It then finishes the current
                                        // activity unless it is HomeActivity.
                                        if (it.is_guest) {
                                            ToastUtil.toast(it.message, thisActivity)
                                            commonX.loginForwardActivity = thisActivity
                                            thisActivity.startActivity<LoginMainActivity>()
                                            (thisActivity as? HomeActivity)
                                                    ?: thisActivity.finish()
                                            return@subscribe
                                        }
                                        // A false status counts as a failure unless the message is
                                        // the not-found text. That reply falls through to the
                                        // success path, so the row is still marked withdrawn.
                                        if (it.message != "没有找到对应的商品" && !it.status) {
                                            ToastUtil.toast(it.message, thisActivity)
                                            ProgressView.dismissProgress()
                                        } else {
                                            if (it.data == null) NLog.e("okhttp:data is null")
                                            val product = it.data
                                            ToastUtil.toast("撤销成功", itemView.context)
                                            // The item keeps the new status, and the rows are
                                            // bound again, so a row rebound or recycled meanwhile
                                            // shows its own item.
                                            data.status = 2
                                            data.status_name = "已撤销"
                                            itemView.findViewById<TextView>(R.id.text_status).visibility = View.VISIBLE
                                            itemView.findViewById<TextView>(R.id.text_cancel).visibility = View.GONE
                                            itemView.findViewById<TextView>(R.id.text_status).text = "已撤销"
                                            // The row's views are updated directly first, so the
                                            // change shows even before the adapter refresh runs.
                                            ownerAdapter?.notifyDataSetChanged()
                                        }
                                    }, {
                                        ProgressView.dismissProgress()
                                        // An error carrying this exact message is dropped without
                                        // a toast; any other error shows its message, or a network
                                        // fallback text when the message is null.
                                        if (it.message == "当前界面已改变") {

                                        } else {
                                            ToastUtil.toast(it.message
                                                    ?: "网络不顺畅，请稍后重试", thisActivity)
                                        }
                                    }).addInList(thisActivity.subscriptionList)
                        }
                    }.show()

                }
            }
            // The id text is set last but on every bind, so it never keeps a value from a recycled
            // row.
            itemView.findViewById<TextView>(R.id.text_id).text = "发单编号：${data.id}"
        }
    }
}
