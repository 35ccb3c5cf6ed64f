/*
 * Pairs an Android target string with a string-to-string parameter map, defaulting to an empty
 * string and an empty HashMap.
 */
package com.milatec.app.data_transfer_object;

import java.util.HashMap;
import java.util.Map;

public class JsTarget {
    private String android_target ="";
    /**
     * The 16 passed to HashMap is only its initial capacity; the map starts empty and grows past
     * it as needed.
     */
    private Map<String,String> android_params = new HashMap<>(16);

    public JsTarget() {
    }

    public JsTarget(String android_target, Map<String,String> android_params) {
        this.android_target = android_target;
        this.android_params = android_params;
    }

    public String getAndroid_target() {
        return android_target;
    }

    public void setAndroid_target(String android_target) {
        this.android_target = android_target;
    }

    public Map<String,String> getAndroid_params() {
        return android_params;
    }

    public void setAndroid_params(Map<String,String> android_params) {
        this.android_params = android_params;
    }
}
