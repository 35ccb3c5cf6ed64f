/*
 * Holds one android string; the no-argument constructor leaves it null, and the other constructor
 * or setAndroid stores any value given.
 */
package com.milatec.app.data_transfer_object;

public class OpenAppData {
    private String  android;

    public OpenAppData(String android) {
        this.android = android;
    }

    public OpenAppData() {
    }

    public String getAndroid() {
        return android;
    }

    public void setAndroid(String android) {
        this.android = android;
    }
}
