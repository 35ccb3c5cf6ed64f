/*
 * Serializable holder for a pay URL string, empty by default; its package-private field can also
 * be set directly within this package.
 */
package com.milatec.app.data_transfer_object;

import java.io.Serializable;

public class PayPath implements Serializable {
    String pay_url ="";

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }
}
