/*
 * Answers a JavaScript bridge request by serializing InReviewData built from state.market to a
 * JSON string and returning it through the response callback; the incoming payload is ignored.
 */
package com.milatec.app.ui.pdd.activity

import android.util.Log
import com.alibaba.fastjson.JSON
import com.milatec.app.data_transfer_object.InReviewData
import com.milatec.app.source.state
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

internal object PddWebviewActivityInReviewHandler : WVJBHandler<JSONObject, Any>{
    override fun handler(p0: JSONObject?, p1: WVJBResponseCallback<Any>?) {
        //传回in_review相关信息
        val json = JSON.toJSONString(InReviewData(state.market))
        Log.e("InReviewData", json)
        // With a null callback, the JSON is only logged.
        p1?.onResult(json)
    }
}
