package com.milatec.app.ui.fragment

import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.ShareActivity
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.source.net.NetSource

internal class SuperSearchItemClick(private val provider: SuperSearchAdapterProvider) : (Int) -> Unit {

    override fun invoke(it: Int) {
        // Set before branching, so the tapped product is in state whichever activity opens; an
        // element that is not CommonProductData throws here.
        state.commonProductData = (provider.fragment.goodList[it] as CommonProductData)
        if (NetSource.token.isEmpty()) {
            provider.fragment.requireActivity().startActivity<LoginMainActivity>("action" to "logout")
        } else {
            provider.fragment.requireActivity().startActivity<ShareActivity>()
        }
    }

}
