package com.milatec.app.data_transfer_object;

import com.alibaba.fastjson.JSONObject;

/**
 * HTTP request a web page asks the app to make: type is "GET", "POST" or "PUT", url the API path,
 * params the query values, data the body, and isLoading whether to show the progress dialog.
 */
public class JsRequest {
    private String url = "";
    private String type = "";
    private JSONObject params;
    private Object data;
    private boolean isLoading = false;

    public JsRequest() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }
}
