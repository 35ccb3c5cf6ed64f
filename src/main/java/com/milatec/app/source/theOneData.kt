/*
 * Keeps a default value and an in-memory copy of one BaseData type, and lets the caller register
 * one callback per stage. The fetch first fires the loading callback, then subscribes to the
 * value's live API on an IO thread. It parses the reply on the main thread, and on success caches
 * the parsed data, stamps its createTime, saves it to preferences and fires the response callback.
 * When the status is false it shows the message, and when the stream fails it runs the shared
 * error handler and the error callback.
 */
package com.milatec.app.source

import java.util.Date

import com.google.gson.Gson

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.local.preferences.putThenCommit
import sen.yuan.magic.magic_core.source.local.preferences.preferenceX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.wiget.dialog.toast
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.gFromJson
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class theOneData<T : BaseData>(default: T, private val isPage: Boolean = false) {

    var default: T = default
    private var memoryData: T? = null
    /**
     * Taken from the default's runtime class name. getLiveData and setData both write under this
     * key, so instances whose defaults share a class share one preferences entry.
     */
    private var key: String = default::class.java.name

    /**
     * Each stage starts as a no-op. Each setter below replaces the previous callback, so only the
     * last one registered runs.
     */
    private var onMemoryFunctor: (T) -> Unit = {}
    private var onLocalFunctor: (T) -> Unit = {}
    private var onLoadingFunctor: (T) -> Unit = {}
    private var onResponseFunctor: (T) -> Unit = {}
    private var onNullFunctor: (T) -> Unit = {}
    private var onErrorFunctor: (T) -> Unit = {}


    /**
     * Returns sourceData at once. The parsed result reaches the caller only through the response
     * callback, so callbacks must be registered before this runs.
     */
    private fun getLiveData(sourceData: T): T {
        doOnLoading(sourceData)
        sourceData.getLiveApi().subscribeOn(Schedulers.io())                        //订阅发生在子线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    ProgressView.dismissProgress()
                    NLog.e("okhttp_success", it)
                    // Parsed with the raw ResponseWrapper class, so data comes back as Gson's
                    // generic form, such as a map or a list. gFromJson then converts it into the
                    // default's class.
                    val parseSt = Gson().fromJson(it, ResponseWrapper::class.java)
                    if (parseSt.status) {
                        // The class object itself is checked here, so this falls back to "" for every default
                        var data: Any = if ((default.javaClass as Any) is Collection<*>) ArrayList<Any>() else ""

                        // With no data in the reply, the fallback value is what gets converted.
                        if (parseSt.data != null) {
                            data = parseSt.data!!
                        }
                        val parsed = data.gFromJson(default.javaClass)
                        NLog.e("okhttp_sucess", "已成功解析data——${parsed}")
                        memoryData = parsed as T
                        // The time is set after parsing, so the saved copy carries the fetch time
                        // in milliseconds.
                        memoryData!!.createTime = Date().time
                        putThenCommit(preferenceX.getDefaultSharedPreferences(), key, memoryData!!)

                        //再请求完成后回调一个状态
                        doOnResponse(memoryData!!)
                    } else {
                        // No callback fires on this path and memoryData keeps its previous value.
                        toast(parseSt.message)
                        ProgressView.dismissProgress()
                    }
                }, { DirectSubscriptionError.call(it); doOnError(sourceData) }).addInList(commonX.currentActivity?.subscriptionList ?: ArrayList())
        return sourceData
    }


    fun onMemory(functor: (default: T) -> Unit) {
        onMemoryFunctor = functor
    }

    fun onLocal(functor: (default: T) -> Unit) {
        onLocalFunctor = functor
    }

    fun onLoading(functor: (default: T) -> Unit) {
        onLoadingFunctor = functor
    }


    fun onResponse(functor: (default: T) -> Unit) {
        onResponseFunctor = functor
    }

    fun onNull(functor: (default: T) -> Unit) {
        onNullFunctor = functor
    }

    fun onError(functor: (default: T) -> Unit) {
        onErrorFunctor = functor
    }


    private fun doOnMemory(default: T) {
        onMemoryFunctor.invoke(default)
    }

    private fun doOnLocal(default: T) {
        onLocalFunctor.invoke(default)
    }

    private fun doOnLoading(default: T) {
        onLoadingFunctor.invoke(default)
    }

    private fun doOnResponse(default: T) {
        onResponseFunctor.invoke(default)
    }

    private fun doOnNull(default: T) {
        onNullFunctor.invoke(default)
    }

    private fun doOnError(default: T) {
        onErrorFunctor.invoke(default)
    }

    /**
     * Fires no callback and overwrites the same entry that a successful fetch writes.
     */
    fun setData(value: T) {
        memoryData = value
        putThenCommit(preferenceX.getDefaultSharedPreferences(), key, value)
    }
}
