/*
 * Answers a web bridge call, ignoring its data, by wrapping the shared state's market in
 * InReviewData and logging it. It also returns that object to the page as a fastjson string.
 */
package com.milatec.app.ui

import android.util.Log
import com.alibaba.fastjson.JSON
import com.milatec.app.data_transfer_object.InReviewData
import com.milatec.app.source.state
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

internal object InReviewHandler : WVJBWebView.WVJBHandler<JSONObject, Any> {
    override fun handler(data: JSONObject, responseCallback: WVJBWebView.WVJBResponseCallback<Any>) {
        val inReviewData = InReviewData(state.market)
        val json = JSON.toJSONString(inReviewData)
        Log.e("InReviewData", json)
        responseCallback.onResult(json)
    }
}
