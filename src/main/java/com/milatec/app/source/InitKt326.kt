/*
 * Handles a response for an activity with looser success rules than InitKt324. The progress view
 * is closed first, and guests are redirected to login. The success callback receives the data even
 * when it is null, and no current-activity check is made before either callback.
 */
package com.milatec.app.source

import com.example.lib_base.util.ToastUtil
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt326<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (data: T?) -> Unit,
    private val failFunction: () -> Unit,
    private val errorFunction: () -> Unit
): Action1<ResponseWrapper<T?>> {
    override fun call(t: ResponseWrapper<T?>) {
        // This dismissal comes before the guest check, so the progress view closes on every path,
        // including the early return.
        ProgressView.dismissProgress()
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity  = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }

        // A failed status whose message is exactly "没有找到对应的商品" (no matching product) still takes
        // the success path, so callers must handle null data for that case.
        if (t.message == "没有找到对应的商品" || t.status) {

            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            function(t.data)
        } else {
            ToastUtil.toast(t.message, thisActivity)
            ProgressView.dismissProgress()
            // The failure callback runs after the toast whether or not this activity is still in
            // front.
            failFunction()
        }
    }
}
