/*
 * Dispatches a ResponseWrapper for a BaseActivity. Guest responses go to login. A status of true
 * passes data to function even when it is null. Any other response, including a null wrapper, goes
 * to failFunction with the wrapper. The isShow flag, the no_toast flag and the search state of
 * SuperSearchActivity decide whether the failure toast is shown. Callbacks need thisActivity to be
 * current, and both non-guest branches close the dialogs before posting ActionStopRefresh.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt279<T>(val thisActivity: BaseActivity, val function: (T?) -> Unit, val isShow: Boolean, val failFunction: (ResponseWrapper<T>?) -> Unit) : Action1<ResponseWrapper<T>>{
    override fun call(t: ResponseWrapper<T>?) {
      if (t?.is_guest==true){
          ToastUtil.toast(t.message,thisActivity)
          // The cast is required because loginForwardActivity holds a MagicBaseActivity.
          commonX.loginForwardActivity = thisActivity as MagicBaseActivity
          thisActivity.startActivity<LoginMainActivity>()
          if (thisActivity !is HomeActivity){
              thisActivity.finish()
          }
          return
      }
        if (t?.status==true){
            if (t.data==null){
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess","已成功解析data——"+t.data)
            if (commonX.currentActivity == thisActivity){
                // Unlike the ResponseWrapper handlers that use let, null data still reaches
                // function here.
                function(t.data)
            }
        }else{
            // Suppressed toasts (search screen while searching, or a one-shot no_toast flag) reset the flag instead
            if (!(thisActivity is SuperSearchActivity && state.isSearch) && !thisActivity.no_toast){
                if (isShow){
                    ToastUtil.toast(t?.message,thisActivity)
                }
            }else{
                thisActivity.no_toast = false
            }
            if (commonX.currentActivity == thisActivity){
                failFunction(t)
            }
        }
        // Cleanup runs for success and failure, but guest responses returned earlier and skip it.
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.setRefreshing(false)
    }
}
