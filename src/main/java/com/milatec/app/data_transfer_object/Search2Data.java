package com.milatec.app.data_transfer_object;

/**
 * Result of the clipboard search: item is the product as parsed JSON (callers convert it) and
 * type the platform ("pdd", "jd", ...).
 */
public class Search2Data {
    private Object item;
    private String type = "";

    public Search2Data() {
    }

    public Object getItem() {
        return item;
    }

    public void setItem(Object item) {
        this.item = item;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
