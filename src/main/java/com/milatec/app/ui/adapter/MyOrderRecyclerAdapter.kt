/*
 * Binds order items to rows of an EasyRecyclerView array adapter. OnCreateViewHolder inflates one
 * row layout and wraps it in CommonViewHolder. Its setData fills in the order id, product image
 * and name, status badge, amounts, source and creation time. Tapping the order id copies the id
 * text to the clipboard, stores it in state.clipTextBySelf and shows a toast. These taps are
 * throttled through a timestamp shared in ViewX.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.data_transfer_object.MyOrderListData
import com.milatec.app.source.state
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate_ss
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MyOrderRecyclerAdapter(
	context: Context?,
) :
	RecyclerArrayAdapter<MyOrderListData.Item>(context) {
	override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
		// parent is forced non-null. attachToRoot is false because the RecyclerView adds the row
		// itself.
		val inflater = parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		val view = inflater.inflate(R.layout.item_recycler_order_list, parent, false)
		return CommonViewHolder(view)
	}

	class CommonViewHolder(itemView: View?) : BaseViewHolder<MyOrderListData.Item>(itemView) {
		override fun setData(data: MyOrderListData.Item) {
			super.setData(data)
			itemView.findViewById<TextView>(R.id.text_order_id).text = "订单号：${data.trade_id}"
			itemView.findViewById<TextView>(R.id.text_order_id).let { orderIdView ->
				orderIdView.onClick {
					// 防止500毫秒内重复点击
					if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
						NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
						ViewX.touchViewId = orderIdView.id
						ViewX.touchTime = System.currentTimeMillis()
						// This copies the full displayed text, including its prefix, not only
						// trade_id. The same text is then kept in state.clipTextBySelf.
						ClipboardManager(itemView.context).copyInClipboard(itemView.findViewById<TextView>(R.id.text_order_id).text.toString())
						state.clipTextBySelf = itemView.findViewById<TextView>(R.id.text_order_id).text.toString()
						ToastUtil.toast("复制成功", itemView.context)
					}
				}
			}
			GlideApp.with(itemView.context).load(data.image)
				.placeholder(R.mipmap.default_product)
				.into(itemView.findViewById<ImageView>(R.id.image_product))
			itemView.findViewById<TextView>(R.id.text_product_name).text = data.title
			// The incoming status_name is mapped to a shorter label and a badge tint. Rows are
			// recycled, so each branch sets the visibility of wallet_status to avoid keeping a
			// previous row's state. Unknown statuses give an empty label.
			itemView.findViewById<TextView>(R.id.status_name).text =
				when (data.status_name) {
					"订单结算" -> {
						itemView.findViewById<TextView>(R.id.wallet_status).visibility = View.VISIBLE
						itemView.findViewById<TextView>(R.id.wallet_status).text =
							if (data.wallet_status) {
								itemView.findViewById<TextView>(R.id.wallet_status)
									.setTextColor(itemView.resources.getColor(R.color.yjs_color))
								"已结算到余额"
							} else {
								itemView.findViewById<TextView>(R.id.wallet_status)
									.setTextColor(itemView.resources.getColor(R.color.wjs_color))

								"未结算到余额"
							}
						itemView.findViewById<TextView>(R.id.status_name).backgroundTintList =
							ColorStateList.valueOf(Color.parseColor("#FFF8C07B"))
						"已结算"
					}
					"订单失效" -> {
						itemView.findViewById<TextView>(R.id.wallet_status).visibility = View.GONE
						itemView.findViewById<TextView>(R.id.status_name).backgroundTintList =
							ColorStateList.valueOf(Color.parseColor("#FFC8C8C8"))
						"已失效"
					}
					"订单付款" -> {
						itemView.findViewById<TextView>(R.id.wallet_status).visibility = View.GONE
						itemView.findViewById<TextView>(R.id.status_name).backgroundTintList =
							ColorStateList.valueOf(Color.parseColor("#FFFF6466"))
						"已付款"
					}
					else -> {
						itemView.findViewById<TextView>(R.id.wallet_status).visibility = View.GONE
						""
					}
				}
			// Amounts arrive as integers divided by 100. For example, 1250 becomes 12.5 before
			// cleanEndNumber and to2DecimalString format the string.
			itemView.findViewById<TextView>(R.id.pay_price).text =
				"￥" + (data.pay_price / 100.0f).toString().cleanEndNumber().to2DecimalString()
			itemView.findViewById<TextView>(R.id.commission_money).text =
				"￥" + (data.commission_money / 100.0f).toString().cleanEndNumber().to2DecimalString()
			// source goes through the same cleanEndNumber helper that the amounts use.
			itemView.findViewById<TextView>(R.id.source).text =
				data.source.cleanEndNumber()
			itemView.findViewById<TextView>(R.id.created_at).text =
				"创建时间：${data.created_at.UTC8ToDate_ss()}"

		}
	}

}
