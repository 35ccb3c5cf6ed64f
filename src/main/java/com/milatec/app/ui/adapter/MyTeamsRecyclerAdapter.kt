/*
 * Binds each team-member record to one row of a list, showing names, phone number, join time,
 * 30-day income, relation and login status, level badge and avatar. The adapter inflates a row and
 * wraps it in CommonViewHolder, and setData fills every view from one TeamMember.Item. Rows are
 * recycled, so every visibility, colour and background is set on both branches of each condition,
 * or a reused row would keep the previous member's look. A long press on the screen name copies it
 * to the clipboard and also stores it in shared state.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.data_transfer_object.TeamMember
import com.milatec.app.source.state
import com.milatec.app.util.GlideUtil

import kotlinx.android.synthetic.main.item_view_my_teams.view.*

import org.jetbrains.anko.sdk21.coroutines.onLongClick

import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDateCh

class MyTeamsRecyclerAdapter(context: Context?) : RecyclerArrayAdapter<TeamMember.Item>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        // Inflates with attachToRoot false so the RecyclerView adds the row itself while the
        // parent's layout params still apply; a null parent fails at the !!.
        val view: View = (parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_view_my_teams, parent, false)
        return CommonViewHolder(view)
    }


    class CommonViewHolder(itemView: View?) : BaseViewHolder<TeamMember.Item>(itemView) {
        override fun setData(data: TeamMember.Item) {
            super.setData(data)

            itemView.tv_name.text = data.name
            // An empty name hides the view instead of leaving a blank gap, and a non-empty one
            // shows it again on a reused row.
            itemView.tv_name.visibility = if (data.name.length == 0) View.GONE else View.VISIBLE

            itemView.tv_screen_name.text = data.screen_name
            itemView.tv_screen_name.visibility = if (data.screen_name.length == 0) View.GONE else View.VISIBLE

            // Long press copies the screen name to the clipboard
            itemView.tv_screen_name.onLongClick {
                val context = itemView.context
                // The copied text is stored in the shared state object before it goes to the
                // system clipboard.
                state.clipTextBySelf = data.screen_name
                val manager = ClipboardManager(context)
                manager.copyInClipboard(data.screen_name)
                ToastUtil.toast("复制成功", itemView.context)
            }

            // The not-logged-in marker shows when has_logged is zero or negative.
            itemView.tv_un_login.visibility = if (data.has_logged > 0) View.GONE else View.VISIBLE
            itemView.tv_phone.text = data.phone
            itemView.tv_time.text = "加入时间：${data.joined_at.UTC8ToDateCh()}"
            // money_30 is divided by 100 and shown with two decimals, so a value of 12345.0 is
            // shown as ¥123.45.
            itemView.tv_income.text = "¥" + String.format("%.2f", data.money_30 / 100)
            itemView.tv_auth.text = data.relation_status_name
            itemView.tv_status.text = data.login_status_name

            // The branch sets the text colour as a side effect and returns the background, so
            // colour and border always change together: a nonzero relation_status gets the zi
            // style, zero gets grey.
            itemView.tv_auth.setBackgroundResource(if (data.relation_status != 0) {
                itemView.tv_auth.setTextColor(ContextCompat.getColor(itemView.context, R.color.zi))
                R.drawable.bg_zi_border_corner_3
            } else {
                itemView.tv_auth.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_grey))
                R.drawable.bg_gray_corder_corner_3
            })

            if (data.login_status != 0) {
                itemView.tv_status.setTextColor(ContextCompat.getColor(itemView.context, R.color.yjs_color))
            } else {
                itemView.tv_status.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_grey))
            }
            // Levels 1 and 2 each show their own badge; any other level hides the icon, and the
            // colour resource passed then is never seen.
            itemView.iv_icon.setImageResource(when (data.level) {
                1 -> {
                    itemView.iv_icon.visibility = View.VISIBLE
                    R.mipmap.icon_seniormemberall
                }
                2 -> {
                    itemView.iv_icon.visibility = View.VISIBLE
                    R.mipmap.icon_upgradetoleader
                }
                else -> {
                    itemView.iv_icon.visibility = View.GONE
                    R.color.team_yellow
                }
            })
            itemView.tv_grade.text = data.level_name

            // Falls back to the default avatar image when the avatar cannot be shown.
            GlideUtil.getInstance().glideLoad(itemView.context, data.avatar, itemView.img, R.mipmap.icon_defaultavatar)
        }
    }
}
