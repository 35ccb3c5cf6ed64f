/*
 * Handles a tap on one row of the share menu. It requires at least one selected content item, sets
 * the activity's is_hurry and is_sns flags from the row position, and requires ws_status to be 1.
 * It then either opens a group picker or calls share directly.
 */
package com.milatec.app.ui.activity

import com.example.lib_base.util.ToastUtil
import com.milatec.app.data_transfer_object.ShareableGroupsData
import com.milatec.app.source.state
import com.milatec.app.ui.widget.SelectShareGroupsDialog

class MaterialShareItemAction(private val click: MaterialShareItemClick, private val position: Int) : () -> Unit {
    override fun invoke() {
        // This runs before the flags are touched, so with nothing selected the activity keeps its
        // previous is_hurry and is_sns values.
        if (state.commonProductData.contents.filter { it.isSelect }.isEmpty()) {
            ToastUtil.toast("推送素材不能为空", click.activity)
            return
        }
        // Row 0 clears both flags, row 1 sets only is_hurry, and row 2 sets only is_sns. Any other
        // position leaves both flags unchanged.
        when (position) {
            0 -> {
                click.activity.is_hurry = 0
                click.activity.is_sns = 0
            }
            1 -> {
                click.activity.is_hurry = 1
                click.activity.is_sns = 0
            }
            2 -> {
                click.activity.is_hurry = 0
                click.activity.is_sns = 1
            }
        }
        // The flags are already set at this point even when this check returns early.
        if (state.userProfileData.profile.ws_status != 1L) {
            ToastUtil.toast("请先登录微信", click.activity)
            return
        }
        // The group picker appears only when push_customize_groups is 1 and the row's Pair label
        // is not "朋友圈". Every other case shares straight away.
        if (state.userProfileData.profile.push_customize_groups == 1 && (click.activity.shareAutoMenuRecyclerAdapter.getItem(position) as Pair<*, *>).first != "朋友圈") {
            if (click.activity.shareableGroups.size == 0) {
                ToastUtil.toast("没有可以推送的分组", click.activity)
            } else {
                SelectShareGroupsDialog.newInstance(ShareableGroupsData(click.activity.shareableGroups), object : SelectShareGroupsDialog.OnClickListener {
                    override fun onClick(list: List<ShareableGroupsData.Group>) {
                        // Clearing first replaces the previous selection, so group ids from
                        // earlier taps don't pile up.
                        click.activity.groups.clear()
                        click.activity.groups.addAll(list.filter { it.is_select }.map { it.id })
                        click.activity.share()
                    }
                }).show(click.activity.supportFragmentManager, "")
            }
        } else {
            click.activity.share()
        }
    }
}
