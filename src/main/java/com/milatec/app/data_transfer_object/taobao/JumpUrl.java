/*
 * Wraps a single TbApiData in the apis field, created empty up front so a default-constructed
 * JumpUrl returns a non-null value from getApis.
 */
package com.milatec.app.data_transfer_object.taobao;

import java.io.Serializable;

public class JumpUrl implements Serializable {

    private TbApiData apis = new TbApiData();

    public JumpUrl(){

    }

    public JumpUrl(TbApiData apis){
        this.apis = apis;
    }

    public TbApiData getApis() {
        return apis;
    }

    public void setApis(TbApiData apis) {
        this.apis = apis;
    }
}
