/*
 * Parses a raw JSON string into a ResponseWrapper. On success it converts the data to
 * defaultValue's runtime class and hands it to successFunction. On failure it toasts the message.
 */
package com.milatec.app.source

import com.google.gson.Gson
import rx.functions.Action1
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.wiget.dialog.toast
import sen.yuan.magic.magic_core.xFunctor.gFromJson
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class JsonDataSuccessAction<T>(
  private val defaultValue: Any,
  private val successFunction: (Any?) -> Unit) : Action1<String?> {
  override fun call(t: String?) {
    ProgressView.dismissProgress()
    NLog.e("okhttp_success", t)
    val responseWrapper: ResponseWrapper<*>
    // Gson returns null for null or empty input, so call ends without doing anything.
    responseWrapper = Gson().fromJson(t, ResponseWrapper::class.java) ?: return
    when (responseWrapper.status) {
      true -> {
        // Fallback used when the response carries no data
        val data = if (defaultValue is Collection<*>) ArrayList<Any>() else ""
        val data1 = if (responseWrapper.data != null) responseWrapper.data else data
        // The target type is defaultValue's runtime class, which carries no generic element type
        // for a collection.
        val any = data1!!.gFromJson(defaultValue.javaClass)
        NLog.e("okhttp_sucess", "已成功解析data——$any")
        successFunction(any)
      }
      false -> {
        toast(responseWrapper.message)
        ProgressView.dismissProgress()
      }
    }
  }


}
