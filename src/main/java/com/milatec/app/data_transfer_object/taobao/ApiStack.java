package com.milatec.app.data_transfer_object.taobao;

/**
 * One entry of the Taobao detail reply's apiStack: a name and its JSON value as text.
 */
public class ApiStack {
    private String name = "";
    private String value = "";

    public ApiStack() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
