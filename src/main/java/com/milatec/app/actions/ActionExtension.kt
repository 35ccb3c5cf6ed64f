/*
 * Fills a share template with a promotion command's short URL or code, copies the result to the
 * clipboard, writes it into shared state and confirms with a toast, as extensions on BaseActivity
 * and BaseFragment. The copyShareTemplate variants first build a substitution callback. They then
 * either hand it the CommandData already cached in state.commandData, or fetch one through
 * api.getCommand or api.getPddPromotion on an IO thread and deliver it on the main thread. Each
 * fetch checks that commonX.currentActivity is still the caller, shows and later dismisses two
 * progress indicators, and adds its Subscription to the activity's subscriptionList. The
 * copyShareTemplateByCode variants take a CommandData directly and only substitute and copy, while
 * the profile helpers fetch the user profile, send guests to LoginMainActivity, store the profile
 * in state and reset refresh indicators.
 */
package com.milatec.app.actions

import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.base.BaseFragment
import com.milatec.app.data_transfer_object.CommandData
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.data_transfer_object.UserProfileData
import com.milatec.app.source.APIs
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.widget.TaobaoAuthDialog

import org.jetbrains.anko.startActivity

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * The template is a String captured at call time, so later edits are not seen even when the
 * command arrives later from the network. Placeholders are filled in a fixed order, and the {购买方式}
 * text comes from whichever of the three branches runs first: String.replace swaps every
 * occurrence, so no {购买方式} is left for later branches.
 */
fun BaseActivity.copyShareTemplate(editString: String, commonProductData: CommonProductData, shareTemplateData: APIs.ShareTemplateData) {

    //根据状态不同调用不同的复制流程
    val callback: (CommandData) -> Unit = {
        var finallShareTemplate = editString
        if (finallShareTemplate.contains("{口令地址}")) {
            // Example: template "{口令地址} {购买方式}" with short_url "u" becomes "u " followed by
            // push_link_buy_text. If the template also held {淘口令}, that branch would still insert
            // the code but would find no {购买方式} left to replace.
            finallShareTemplate = finallShareTemplate.replace("{口令地址}", it.short_url)
            finallShareTemplate = finallShareTemplate.replace("{购买方式}", shareTemplateData.push_link_buy_text)

        }
        if (finallShareTemplate.contains("{淘口令}")) {
            finallShareTemplate = finallShareTemplate.replace("{淘口令}", it.code)
            finallShareTemplate = finallShareTemplate.replace("{购买方式}", shareTemplateData.push_code_buy_text)
        }
        if (finallShareTemplate.contains("{通配淘口令}")) {
            // The wildcard placeholder gets the code trimmed by formattingCode to at most its
            // middle 11 characters, not the full code.
            finallShareTemplate = finallShareTemplate.replace("{通配淘口令}", it.code.formattingCode())
            finallShareTemplate = finallShareTemplate.replace("{购买方式}", shareTemplateData.push_code_buy_text)
        }
        NLog.e("clipcopy", finallShareTemplate)
        ClipboardManager(this).copyInClipboard(finallShareTemplate)
        state.clipText = finallShareTemplate
        state.clipTextBySelf = finallShareTemplate
        ToastUtil.toast("复制成功", this)
    };
    // getCommand takes the consumer as a parameter so the fetch-or-cache logic can feed any
    // callback; within this function it is invoked once, with callback.
    val getCommand: ((CommandData) -> Unit) -> Unit = { functor ->
        if (state.commandData == null) {//没有缓存的口令数据时
            // Two separate indicators are raised, the global ProgressView and the activity's own
            // dialog; both are dismissed on the success path and on the error path below.
            ProgressView.showProgress(this)
            val observable = this.api.getCommand(commonProductData)
            val thisActivity = this as BaseActivity
            thisActivity.showProgressDialog()
            val subscription: Subscription = observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // This runs after observeOn, so on the main thread. If the user has
                        // navigated away, the throw diverts the item to the error handler, which
                        // recognises the message and skips the toast.
                        if (commonX.currentActivity != thisActivity) {
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({ wrapper ->
                        if (wrapper.status) {
                            // A null payload is only logged here, and the block below skips it.
                            if (wrapper.data == null) NLog.e("okhttp:data is null")
                            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                            // The activity is checked again here. With status true but null data,
                            // or with a changed screen, the callback never runs and nothing is
                            // copied, yet both indicators are still dismissed.
                            if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                                val commandData: CommandData = wrapper.data!!
                                functor.invoke(commandData)
                            }
                        } else {
                            // A failed status shows the server message only while the caller is
                            // still the current activity.
                            if (commonX.currentActivity == thisActivity) {
                                ToastUtil.toast(wrapper.message, thisActivity)
                            }
                        }
                        ProgressView.dismissProgress()

                        thisActivity.dismissProgressDialog()
                    }, { throwable ->
                        ProgressView.dismissProgress()
                        thisActivity.dismissProgressDialog()
                        // The comparison is by exact message text, so the throw in doOnNext and
                        // this check must keep the same string. Any other error shows its own
                        // message, or the fallback text when its message is null.
                        if (throwable.message != "当前界面已改变") {
                            ToastUtil.toast(throwable.message ?: "网络不顺畅，请稍后重试", thisActivity)
                        }
                    });

            // The subscription is handed to the hosting activity's subscriptionList rather than
            // kept in a local variable.
            subscription.addInList(thisActivity.subscriptionList)
        } else {
            // Cache hit: the callback runs synchronously, with no progress indicator and no
            // network call. commonProductData is not consulted on this path.
            val commandData = state.commandData!!
            functor.invoke(commandData)

        }

    }
    getCommand.invoke(callback)

}

/**
 * 获取口令后按分享模板复制到剪贴板
 */
fun BaseActivity.copyShareTemplate(fromEdit: TextView, commonProductData: CommonProductData, shareTemplateData: APIs.ShareTemplateData) {

    //根据状态不同调用不同的复制流程
    val callback: (CommandData) -> Unit = {
        var finallShareTemplate = fromEdit.text.toString()
        if (finallShareTemplate.contains("{口令地址}")) {
            // Unlike the String overload, the template was read from fromEdit only when this
            // callback started. On a fetch that happens after the response arrives, so the view's
            // contents at that moment are used.
            finallShareTemplate = finallShareTemplate.replace("{口令地址}", it.short_url)
            finallShareTemplate = finallShareTemplate.replace("{购买方式}", shareTemplateData.push_link_buy_text)

        }
        if (finallShareTemplate.contains("{淘口令}")) {
            finallShareTemplate = finallShareTemplate.replace("{淘口令}", it.code)
            finallShareTemplate = finallShareTemplate.replace("{购买方式}", shareTemplateData.push_code_buy_text)
        }
        if (finallShareTemplate.contains("{通配淘口令}")) {
            finallShareTemplate = finallShareTemplate.replace("{通配淘口令}", it.code.formattingCode())
            finallShareTemplate = finallShareTemplate.replace("{购买方式}", shareTemplateData.push_code_buy_text)
        }
        NLog.e("clipcopy", finallShareTemplate)
        ClipboardManager(this).copyInClipboard(finallShareTemplate)
        state.clipText = finallShareTemplate
        state.clipTextBySelf = finallShareTemplate
        ToastUtil.toast("复制成功", this)
    };
    val getCommand: ((CommandData) -> Unit) -> Unit = { functor ->
        if (state.commandData == null) {//没有缓存的口令数据时
            ProgressView.showProgress(this)
            val observable = this.api.getCommand(commonProductData)
            val thisActivity = this as BaseActivity
            thisActivity.showProgressDialog()
            val subscription: Subscription = observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        if (commonX.currentActivity != thisActivity) {
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({ wrapper ->
                        if (wrapper.status) {
                            if (wrapper.data == null) NLog.e("okhttp:data is null")
                            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                            if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                                // The !! cannot fail here because the same condition has just
                                // checked wrapper.data for null.
                                functor.invoke(wrapper.data!!)
                            }
                        } else {
                            if (commonX.currentActivity == thisActivity) {
                                ToastUtil.toast(wrapper.message, thisActivity)
                            }
                        }
                        ProgressView.dismissProgress()
                        thisActivity.dismissProgressDialog()
                    }, { throwable ->
                        ProgressView.dismissProgress()
                        thisActivity.dismissProgressDialog()
                        if (throwable.message != "当前界面已改变") {
                            ToastUtil.toast(throwable.message ?: "网络不顺畅，请稍后重试", thisActivity)
                        }
                    });
            subscription.addInList(thisActivity.subscriptionList)
        } else {
            val commandData = state.commandData!!
            functor.invoke(commandData)

        }

    }
    getCommand.invoke(callback)
}

/**
 * 拼多多单独复制
 */
fun BaseFragment.copyShareTemplatePdd(editString: String, goods_id: String, search_id: String, shareTemplateData: APIs.ShareTemplateData) {

    //根据状态不同调用不同的复制流程
    val callback: (CommandData) -> Unit = {
        var finallShareTemplate = editString
        Log.e("clipcopy22", finallShareTemplate)
        if (finallShareTemplate.contains("{拼多多链接}")) {
            // Only {拼多多链接} is filled, with short_url. {购买方式} is replaced with push_link_buy_text
            // only when that link placeholder is present; otherwise it stays literal in the copied
            // text.
            finallShareTemplate = finallShareTemplate.replace("{拼多多链接}", it.short_url)
            finallShareTemplate = finallShareTemplate.replace("{购买方式}", shareTemplateData.push_link_buy_text)

        }

        Log.e("clipcopy", finallShareTemplate)
        ClipboardManager(context!!).copyInClipboard(finallShareTemplate)
        state.clipText = finallShareTemplate
        state.clipTextBySelf = finallShareTemplate
        ToastUtil.toast("复制成功", requireActivity())
    };
    val getCommand: ((CommandData) -> Unit) -> Unit = { functor ->
        if (state.commandData == null) {//没有缓存的口令数据时
            // context!! and requireActivity() need the fragment to be attached when the fetch
            // starts. The cast also needs the host to be a BaseActivity, or a ClassCastException
            // is thrown.
            ProgressView.showProgress(context!!)
            // The request is keyed by goods_id and search_id instead of a CommonProductData, and
            // its response is read through the same CommandData fields as the other fetches.
            val observable = this.api.getPddPromotion(goods_id, search_id)
            val thisActivity = this.requireActivity() as BaseActivity
            thisActivity.showProgressDialog()
            val subscription: Subscription = observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // The screen check compares against the host activity, not the fragment,
                        // so switching fragments inside the same activity does not stop delivery.
                        if (commonX.currentActivity != thisActivity) {
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({ wrapper ->
                        if (wrapper.status) {
                            if (wrapper.data == null) NLog.e("okhttp:data is null")
                            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                            if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                                val commandData: CommandData = wrapper.data!!
                                functor.invoke(commandData)
                            }
                        } else {
                            if (commonX.currentActivity == thisActivity) {
                                ToastUtil.toast(wrapper.message, thisActivity)
                            }
                        }
                        ProgressView.dismissProgress()

                        thisActivity.dismissProgressDialog()
                    }, { throwable ->
                        ProgressView.dismissProgress()
                        thisActivity.dismissProgressDialog()
                        if (throwable.message != "当前界面已改变") {
                            ToastUtil.toast(throwable.message ?: "网络不顺畅，请稍后重试", thisActivity)
                        }
                    });

            subscription.addInList(thisActivity.subscriptionList)
        } else {
            // A cached state.commandData is used here as well, so goods_id and search_id are not
            // consulted when the cache is filled.
            val commandData = state.commandData!!
            functor.invoke(commandData)

        }

    }
    getCommand.invoke(callback)

}


/**
 * 获取口令后按分享模板复制到剪贴板
 */
fun BaseFragment.copyShareTemplate(editString: String, commonProductData: CommonProductData, shareTemplateData: APIs.ShareTemplateData) {

    //根据状态不同调用不同的复制流程
    val callback: (CommandData) -> Unit = {
        var finallShareTemplate = editString
        if (finallShareTemplate.contains("{口令地址}")) {
            // Mixed example: "{淘口令} {通配淘口令} {购买方式}" with a 15-character code yields the full code,
            // then its characters 2 to 12, then push_code_buy_text from the {淘口令} branch.
            finallShareTemplate = finallShareTemplate.replace("{口令地址}", it.short_url)
            finallShareTemplate = finallShareTemplate.replace("{购买方式}", shareTemplateData.push_link_buy_text)

        }
        if (finallShareTemplate.contains("{淘口令}")) {
            finallShareTemplate = finallShareTemplate.replace("{淘口令}", it.code)
            finallShareTemplate = finallShareTemplate.replace("{购买方式}", shareTemplateData.push_code_buy_text)
        }
        if (finallShareTemplate.contains("{通配淘口令}")) {
            finallShareTemplate = finallShareTemplate.replace("{通配淘口令}", it.code.formattingCode())
            finallShareTemplate = finallShareTemplate.replace("{购买方式}", shareTemplateData.push_code_buy_text)
        }

        NLog.e("clipcopy", finallShareTemplate)
        ClipboardManager(context!!).copyInClipboard(finallShareTemplate)
        state.clipText = finallShareTemplate
        state.clipTextBySelf = finallShareTemplate
        ToastUtil.toast("复制成功", requireActivity())
    };
    val getCommand: ((CommandData) -> Unit) -> Unit = { functor ->
        if (state.commandData == null) {//没有缓存的口令数据时
            // showProgress gets the fragment's context while the dialog is raised on the host
            // activity; the dismiss calls below target the same two indicators.
            ProgressView.showProgress(context!!)
            val observable = this.api.getCommand(commonProductData)
            val thisActivity = this.requireActivity() as BaseActivity
            thisActivity.showProgressDialog()
            val subscription: Subscription = observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        if (commonX.currentActivity != thisActivity) {
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({ wrapper ->
                        if (wrapper.status) {
                            if (wrapper.data == null) NLog.e("okhttp:data is null")
                            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                            if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                                val commandData: CommandData = wrapper.data!!
                                functor.invoke(commandData)
                            }
                        } else {
                            if (commonX.currentActivity == thisActivity) {
                                ToastUtil.toast(wrapper.message, thisActivity)
                            }
                        }
                        ProgressView.dismissProgress()

                        thisActivity.dismissProgressDialog()
                    }, { throwable ->
                        ProgressView.dismissProgress()
                        thisActivity.dismissProgressDialog()
                        if (throwable.message != "当前界面已改变") {
                            ToastUtil.toast(throwable.message ?: "网络不顺畅，请稍后重试", thisActivity)
                        }
                    });

            subscription.addInList(thisActivity.subscriptionList)
        } else {
            val commandData = state.commandData!!
            functor.invoke(commandData)

        }

    }
    getCommand.invoke(callback)
}

/**
 * 获取口令后按分享模板复制到剪贴板
 */
fun BaseFragment.copyShareTemplate(fromEdit: TextView, commonProductData: CommonProductData, shareTemplateData: APIs.ShareTemplateData) {

    //根据状态不同调用不同的复制流程
    val callback: (CommandData) -> Unit = {
        var finallShareTemplate = fromEdit.text.toString()
        if (finallShareTemplate.contains("{口令地址}")) {
            finallShareTemplate = finallShareTemplate.replace("{口令地址}", it.short_url)
            finallShareTemplate = finallShareTemplate.replace("{购买方式}", shareTemplateData.push_link_buy_text)

        }
        if (finallShareTemplate.contains("{淘口令}")) {
            finallShareTemplate = finallShareTemplate.replace("{淘口令}", it.code)
            finallShareTemplate = finallShareTemplate.replace("{购买方式}", shareTemplateData.push_code_buy_text)
        }
        if (finallShareTemplate.contains("{通配淘口令}")) {
            finallShareTemplate = finallShareTemplate.replace("{通配淘口令}", it.code.formattingCode())
            finallShareTemplate = finallShareTemplate.replace("{购买方式}", shareTemplateData.push_code_buy_text)
        }
        NLog.e("clipcopy", finallShareTemplate)
        ClipboardManager(context!!).copyInClipboard(finallShareTemplate)
        state.clipText = finallShareTemplate
        state.clipTextBySelf = finallShareTemplate
        ToastUtil.toast("复制成功", requireActivity())
    };
    val getCommand: ((CommandData) -> Unit) -> Unit = { functor ->
        if (state.commandData == null) {//没有缓存的口令数据时
            ProgressView.showProgress(context!!)
            val observable = this.api.getCommand(commonProductData)
            val thisActivity = this.requireActivity() as BaseActivity
            thisActivity.showProgressDialog()
            val subscription: Subscription = observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        if (commonX.currentActivity != thisActivity) {
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({ wrapper ->
                        if (wrapper.status) {
                            if (wrapper.data == null) NLog.e("okhttp:data is null")
                            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                            if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                                // The callback calls context!! and requireActivity() when it runs,
                                // so the fragment must still be attached when the response
                                // arrives, not only when the fetch starts.
                                functor.invoke(wrapper.data!!)
                            }
                        } else {
                            if (commonX.currentActivity == thisActivity) {
                                ToastUtil.toast(wrapper.message, thisActivity)
                            }
                        }
                        ProgressView.dismissProgress()
                        thisActivity.dismissProgressDialog()
                    }, { throwable ->
                        ProgressView.dismissProgress()
                        thisActivity.dismissProgressDialog()
                        if (throwable.message != "当前界面已改变") {
                            ToastUtil.toast(throwable.message ?: "网络不顺畅，请稍后重试", thisActivity)
                        }
                    });
            subscription.addInList(thisActivity.subscriptionList)
        } else {
            val commandData = state.commandData!!
            functor.invoke(commandData)

        }

    }
    getCommand.invoke(callback)
}

/**
 * 拼多多单独复制
 */
fun BaseFragment.copyShareTemplatePdd(fromEdit: TextView, goods_id: String, search_id: String) {

    //根据状态不同调用不同的复制流程
    val callback: (CommandData) -> Unit = {
        var finallShareTemplate = fromEdit.text.toString()
        if (finallShareTemplate.contains("{拼多多链接}")) {
            // This overload has no ShareTemplateData, so any {购买方式} in the template is copied
            // unchanged.
            finallShareTemplate = finallShareTemplate.replace("{拼多多链接}", it.short_url)

        }

        NLog.e("clipcopy", finallShareTemplate)
        ClipboardManager(context!!).copyInClipboard(finallShareTemplate)
        state.clipText = finallShareTemplate
        state.clipTextBySelf = finallShareTemplate
        ToastUtil.toast("复制成功", requireActivity())
    };
    val getCommand: ((CommandData) -> Unit) -> Unit = { functor ->
        if (state.commandData == null) {//没有缓存的口令数据时
            ProgressView.showProgress(context!!)
            val observable = this.api.getPddPromotion(goods_id, search_id)
            val thisActivity = this.requireActivity() as BaseActivity
            thisActivity.showProgressDialog()
            val subscription: Subscription = observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        if (commonX.currentActivity != thisActivity) {
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({ wrapper ->
                        if (wrapper.status) {
                            if (wrapper.data == null) NLog.e("okhttp:data is null")
                            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                            if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                                functor.invoke(wrapper.data!!)
                            }
                        } else {
                            if (commonX.currentActivity == thisActivity) {
                                ToastUtil.toast(wrapper.message, thisActivity)
                            }
                        }
                        ProgressView.dismissProgress()
                        thisActivity.dismissProgressDialog()
                    }, { throwable ->
                        ProgressView.dismissProgress()
                        thisActivity.dismissProgressDialog()
                        if (throwable.message != "当前界面已改变") {
                            ToastUtil.toast(throwable.message ?: "网络不顺畅，请稍后重试", thisActivity)
                        }
                    });
            subscription.addInList(thisActivity.subscriptionList)
        } else {
            val commandData = state.commandData!!
            functor.invoke(commandData)

        }

    }
    getCommand.invoke(callback)
}

/**
 * Synchronous form for a CommandData the caller already holds. It does the same three-placeholder
 * substitution as the fetching overloads, with no network call, progress indicator or screen
 * check.
 */
fun BaseActivity.copyShareTemplateByCode(fromEdit: TextView, it: CommandData, shareTemplateData: APIs.ShareTemplateData) {
    var finallShareTemplate = fromEdit.text.toString()
    if (finallShareTemplate.contains("{口令地址}")) {
        finallShareTemplate = finallShareTemplate.replace("{口令地址}", it.short_url)
        finallShareTemplate = finallShareTemplate.replace("{购买方式}", shareTemplateData.push_link_buy_text)

    }
    if (finallShareTemplate.contains("{淘口令}")) {
        finallShareTemplate = finallShareTemplate.replace("{淘口令}", it.code)
        finallShareTemplate = finallShareTemplate.replace("{购买方式}", shareTemplateData.push_code_buy_text)
    }
    if (finallShareTemplate.contains("{通配淘口令}")) {
        finallShareTemplate = finallShareTemplate.replace("{通配淘口令}", it.code.formattingCode())
        finallShareTemplate = finallShareTemplate.replace("{购买方式}", shareTemplateData.push_code_buy_text)
    }
    NLog.e("clipcopy", finallShareTemplate)
    ClipboardManager(this).copyInClipboard(finallShareTemplate)
    // clipText and clipTextBySelf are both set to the same final string after every substitution.
    state.clipText = finallShareTemplate
    state.clipTextBySelf = finallShareTemplate
    ToastUtil.toast("复制成功", this)

}

/**
 * Same as the activity overload, but it takes an EditText and needs an attached fragment, since
 * context!! and requireActivity() throw when it is detached.
 */
fun BaseFragment.copyShareTemplateByCode(fromEdit: EditText, it: CommandData, shareTemplateData: APIs.ShareTemplateData) {
    var finallShareTemplate = fromEdit.text.toString()
    if (finallShareTemplate.contains("{口令地址}")) {
        finallShareTemplate = finallShareTemplate.replace("{口令地址}", it.short_url)
        finallShareTemplate = finallShareTemplate.replace("{购买方式}", shareTemplateData.push_link_buy_text)

    }
    if (finallShareTemplate.contains("{淘口令}")) {
        finallShareTemplate = finallShareTemplate.replace("{淘口令}", it.code)
        finallShareTemplate = finallShareTemplate.replace("{购买方式}", shareTemplateData.push_code_buy_text)
    }
    if (finallShareTemplate.contains("{通配淘口令}")) {
        finallShareTemplate = finallShareTemplate.replace("{通配淘口令}", it.code.formattingCode())
        finallShareTemplate = finallShareTemplate.replace("{购买方式}", shareTemplateData.push_code_buy_text)
    }
    NLog.e("clipcopy", finallShareTemplate)
    ClipboardManager(context!!).copyInClipboard(finallShareTemplate)
    state.clipText = finallShareTemplate
    state.clipTextBySelf = finallShareTemplate
    ToastUtil.toast("复制成功", requireActivity())

}
/**
 * Counterpart of copyShareTemplateByCode for the 拼多多 template: only {拼多多链接} is filled, from
 * short_url, and {购买方式} is left untouched.
 */
fun BaseFragment.copyShareTemplateByCodePdd(fromEdit: EditText, it: CommandData) {
    var finallShareTemplate = fromEdit.text.toString()
    if (finallShareTemplate.contains("{拼多多链接}")) {
        finallShareTemplate = finallShareTemplate.replace("{拼多多链接}", it.short_url)

    }

    NLog.e("clipcopy", finallShareTemplate)
    ClipboardManager(context!!).copyInClipboard(finallShareTemplate)
    state.clipText = finallShareTemplate
    state.clipTextBySelf = finallShareTemplate
    ToastUtil.toast("复制成功", requireActivity())

}

/**
 * String overload for activities. The template is used as passed, so an empty string copies an
 * empty string and still shows the success toast.
 */
fun BaseActivity.copyShareTemplateByCode(editString: String, it: CommandData, shareTemplateData: APIs.ShareTemplateData) {
    var finallShareTemplate = editString
    if (finallShareTemplate.contains("{口令地址}")) {
        finallShareTemplate = finallShareTemplate.replace("{口令地址}", it.short_url)
        finallShareTemplate = finallShareTemplate.replace("{购买方式}", shareTemplateData.push_link_buy_text)

    }
    if (finallShareTemplate.contains("{淘口令}")) {
        finallShareTemplate = finallShareTemplate.replace("{淘口令}", it.code)
        finallShareTemplate = finallShareTemplate.replace("{购买方式}", shareTemplateData.push_code_buy_text)
    }
    if (finallShareTemplate.contains("{通配淘口令}")) {
        finallShareTemplate = finallShareTemplate.replace("{通配淘口令}", it.code.formattingCode())
        finallShareTemplate = finallShareTemplate.replace("{购买方式}", shareTemplateData.push_code_buy_text)
    }
    NLog.e("clipcopy", finallShareTemplate)
    ClipboardManager(this).copyInClipboard(finallShareTemplate)
    state.clipText = finallShareTemplate
    state.clipTextBySelf = finallShareTemplate
    ToastUtil.toast("复制成功", this)

}

/**
 * TextView overload for fragments. An argument statically typed as EditText resolves to the more
 * specific EditText overload above instead of this one.
 */
fun BaseFragment.copyShareTemplateByCode(fromEdit: TextView, it: CommandData, shareTemplateData: APIs.ShareTemplateData) {
    var finallShareTemplate = fromEdit.text.toString()
    if (finallShareTemplate.contains("{口令地址}")) {
        finallShareTemplate = finallShareTemplate.replace("{口令地址}", it.short_url)
        finallShareTemplate = finallShareTemplate.replace("{购买方式}", shareTemplateData.push_link_buy_text)

    }
    if (finallShareTemplate.contains("{淘口令}")) {
        finallShareTemplate = finallShareTemplate.replace("{淘口令}", it.code)
        finallShareTemplate = finallShareTemplate.replace("{购买方式}", shareTemplateData.push_code_buy_text)
    }
    if (finallShareTemplate.contains("{通配淘口令}")) {
        finallShareTemplate = finallShareTemplate.replace("{通配淘口令}", it.code.formattingCode())
        finallShareTemplate = finallShareTemplate.replace("{购买方式}", shareTemplateData.push_code_buy_text)
    }
    NLog.e("clipcopy", finallShareTemplate)
    ClipboardManager(context!!).copyInClipboard(finallShareTemplate)
    state.clipText = finallShareTemplate
    state.clipTextBySelf = finallShareTemplate
    ToastUtil.toast("复制成功", requireActivity())

}
/**
 * 淘口令格式化
 */
fun String.formattingCode(): String {
    // Codes shorter than 11 characters are returned whole. Example: a 10-character code is
    // unchanged, and an 11-character code gives start 0 and end 11, the whole string.
    if (this.length < 11) return this
    // Takes a centred 11-character window, and integer division puts any odd leftover at the end.
    // Example: length 15 gives start 2 and end 13, dropping 2 characters on each side. Length 16
    // also gives start 2 and end 13, dropping 2 in front and 3 behind.
    return this.substring((this.length - 11) / 2, (this.length - 11) / 2 + 11)
}
/**
 * 若开启淘宝授权验证配置，则判断用户是否未进行淘宝授权，未授权则弹出淘宝授权窗口
 */
fun BaseActivity.checkTaobaoAuth(user: UserProfileData): Boolean {
    // All three conditions must hold: relation_auth_enabled and relation_needed both equal 1L, and
    // relation_id is zero or negative. Example: 1, 1, 0 shows the dialog and returns false; 1, 1,
    // 7, or an enabled flag of 0, returns true with no dialog.
    if (user.taoke.relation_auth_enabled == 1L && user.profile.relation_needed == 1L
            && user.profile.relation_id <= 0L) {
        TaobaoAuthDialog.show(this)
        // false means the authorization dialog has just been shown; true means no dialog was
        // opened.
        return false
    }
    return true
}
/**
 * r runs only on a non-guest response with status true and non-null data while this activity is
 * still current. It receives the same object just stored in state.userProfileData.
 */
fun BaseActivity.refreshUserProfile(r: ((UserProfileData) -> Unit)? = null) {
    val observable = api.getProfile()
    // The cast throws if the receiver is not a MagicBaseActivity, whose progress dialog and
    // subscriptionList are used below.
    val thisActivity = this as MagicBaseActivity
    thisActivity.showProgressDialog()

    val subscription: Subscription = observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // The two logs record the current activity and the requesting one before the
                // mismatch is turned into an error.
                if (commonX.currentActivity != thisActivity) {
                    Log.e("currentActivity", commonX.currentActivity.toString())
                    Log.e("thisActivity", thisActivity.toString())
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({ wrapper ->
                if (wrapper.is_guest) {
                    ToastUtil.toast(wrapper.message, thisActivity)
                    // The requesting activity is stored in commonX.loginForwardActivity before the
                    // login screen opens. HomeActivity stays alive, while any other activity is
                    // finished.
                    commonX.loginForwardActivity = (thisActivity)
                    thisActivity.startActivity<LoginMainActivity>()
                    if (thisActivity !is HomeActivity) {
                        thisActivity.finish()
                    }
                    // The progress dialog is dismissed, then this returns before the stop-refresh
                    // event and the pull-to-refresh reset below, so neither runs on the guest path.
                    thisActivity.dismissProgressDialog()
                    return@subscribe
                }
                if (wrapper.status) {
                    if (wrapper.data == null) NLog.e("okhttp:data is null")
                    NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                    // state.userProfileData is replaced only when the activity is still current
                    // and data is non-null; otherwise the previous profile stays.
                    if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                        val profileData = wrapper.data!!
                        state.userProfileData = profileData
                        r?.invoke(profileData)
                    }
                } else {
                    // This toast is not gated by the currentActivity check, unlike the
                    // failed-status toasts in the copy helpers.
                    ToastUtil.toast(wrapper.message, thisActivity)
                    if (commonX.currentActivity == thisActivity) {

                    }
                }
                // Both the success and the failed-status branches end by posting ActionStopRefresh
                // and clearing the refreshing flag of a SwipeRefreshLayout with id ptr. The safe
                // cast makes the reset a no-op when the activity has no such view.
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.ptr) as? SwipeRefreshLayout)?.isRefreshing = false
                thisActivity.dismissProgressDialog()
                ProgressView.dismissProgress()
            }, { throwable ->
                MagicBus.post(ActionHttpError())
                (thisActivity.findViewById<View>(R.id.ptr) as? SwipeRefreshLayout)?.isRefreshing = false
                // The error path posts ActionHttpError instead of ActionStopRefresh, but resets
                // the ptr layout and both indicators the same way.
                ProgressView.dismissProgress()
                thisActivity.dismissProgressDialog()
                if (throwable.message != "当前界面已改变") {
                    val errorText = throwable.message ?: "网络不顺畅，请稍后重试"
                    ToastUtil.toast(errorText, thisActivity)
                }

            });
    subscription.addInList(thisActivity.subscriptionList)

}


/**
 * 若开启淘宝授权验证配置，则判断用户是否未进行淘宝授权，未授权则弹出淘宝授权窗口
 */
fun BaseFragment.checkTaobaoAuth(user: UserProfileData): Boolean {
    if (user.taoke.relation_auth_enabled == 1L && user.profile.relation_needed == 1L
            && user.profile.relation_id <= 0L) {
        // Shows the dialog on the host activity; activity!! throws if the fragment is detached.
        TaobaoAuthDialog.show(activity!!)
        return false
    }
    return true
}
/**
 * Unlike the activity version, this raises no progress dialog. error runs on a failed status only
 * while the host is current, but on every thrown error, including the screen-changed one that
 * skips the toast.
 */
fun BaseFragment.refreshUserProfile(r: ((UserProfileData) -> Unit)? = null, error: (() -> Unit)? = null) {
    val observable = api.getProfile()
    // The host activity is used for toasts, navigation, the screen check and subscription
    // ownership; requireActivity() throws when the fragment is detached.
    val thisActivity = this.requireActivity() as MagicBaseActivity

    val subscription: Subscription = observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.currentActivity != thisActivity) {
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({ wrapper ->
                if (wrapper.is_guest) {
                    ToastUtil.toast(wrapper.message, thisActivity)
                    commonX.loginForwardActivity = (thisActivity)
                    // The login screen is started with the extra "action" set to "logout", which
                    // the activity overload does not pass.
                    thisActivity.startActivity<LoginMainActivity>("action" to "logout")
                    if (thisActivity !is HomeActivity) {
                        thisActivity.finish()
                    }
                    // Returning here skips ActionStopRefresh, the ptr reset and error, so a
                    // pull-to-refresh spinner on this screen is not cleared.
                    return@subscribe
                }
                if (wrapper.status) {
                    if (wrapper.data == null) NLog.e("okhttp:data is null")
                    NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                    if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                        val profileData = wrapper.data!!
                        state.userProfileData = profileData
                        r?.invoke(profileData)
                    }
                } else {
                    if (true) ToastUtil.toast(wrapper.message, thisActivity)
                    if (commonX.currentActivity == thisActivity) {
                        error?.invoke()
                    }
                }
                // Posted after both the success and the failed-status handling, never on the guest
                // path.
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.ptr) as? SwipeRefreshLayout)?.isRefreshing = false
            }, { throwable ->
                MagicBus.post(ActionHttpError())
                (thisActivity.findViewById<View>(R.id.ptr) as? SwipeRefreshLayout)?.isRefreshing = false
                if (throwable.message != "当前界面已改变") {
                    val errorText = throwable.message ?: "网络不顺畅，请稍后重试"
                    if (true) ToastUtil.toast(errorText, thisActivity)
                }
                error?.invoke()
            });
    subscription.addInList(thisActivity.subscriptionList)

}
