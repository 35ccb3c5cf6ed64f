/*
 * Answers a JavaScript bridge call with the market value from shared state, serialized by fastjson
 * into a JSON string, logged, then passed to the callback if one was given.
 */
package com.milatec.app.ui

import android.util.Log

import com.alibaba.fastjson.JSON
import com.milatec.app.data_transfer_object.InReviewData
import com.milatec.app.source.state

import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

object MenuWebviewActivityLoadForJs5: WVJBWebView.WVJBHandler<JSONObject, Any> {
    override fun handler(
        request: JSONObject?,
        callback: WVJBWebView.WVJBResponseCallback<Any>?
    ) {

        val ss = JSON.toJSONString(
            InReviewData(
                state.market
            )
        )
        Log.e("InReviewData", ss)

        callback?.onResult(ss);
    }
}
