/*
 * Holds one text string; the no-argument constructor leaves it null, while the other stores the
 * given value.
 */
package com.milatec.app.data_transfer_object;

public class CopyData {
    private String text;

    public CopyData(String text) {
        this.text = text;
    }

    public CopyData() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
