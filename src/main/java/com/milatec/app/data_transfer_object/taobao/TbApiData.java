/*
 * Holds one description URL string, httpsDescUrl, which starts as an empty string rather than null
 * until a constructor argument or the setter replaces it.
 */
package com.milatec.app.data_transfer_object.taobao;

import java.io.Serializable;

public class TbApiData implements Serializable {

    private String httpsDescUrl = "";

    public TbApiData(){

    }

    public TbApiData(String httpsDescUrl){
        this.httpsDescUrl = httpsDescUrl;
    }

    public String getHttpsDescUrl() {
        return httpsDescUrl;
    }

    public void setHttpsDescUrl(String httpsDescUrl) {
        this.httpsDescUrl = httpsDescUrl;
    }
}
