/*
 * Handles a click in PddAuthDialog through the outer action's fragment. If isPkgInstalled finds
 * the checked package, it opens data.schema_url with gotoShop; otherwise it toasts a not-installed
 * message.
 */
package com.milatec.app.ui.fragment

import com.example.lib_base.util.ToastUtil
import com.milatec.app.data_transfer_object.SuperSearchData
import com.milatec.app.ui.widget.PddAuthDialog
import com.milatec.app.util.gotoShop
import com.milatec.app.util.isPkgInstalled

internal class SuperSearchAuthClickListener(val data: SuperSearchData,private val outer: SuperSearchSuccessAction<*>) : PddAuthDialog.OnClickListener {
    override fun click() {
        if (outer.fragment.isPkgInstalled(outer.fragment.requireActivity(), "com.xunmeng.pinduoduo")) {
            outer.fragment.gotoShop(data.schema_url)
        } else {
            ToastUtil.toast("您还没有安装拼多多", outer.fragment.requireActivity())

        }
    }
}
