package com.milatec.app.data_transfer_object;

/**
 * Payment request from a web page: url is the Alipay link to intercept. Null when the page sent
 * none.
 */
public class AliPayData {
    private String url;

    public AliPayData() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
