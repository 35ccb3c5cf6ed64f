package com.milatec.app.data_transfer_object;

/**
 * A month count offered for renewal and whether it is the picked one.
 */
public class MonthPay {
    private int month;
    private boolean selected;

    public MonthPay(int month, boolean selected) {
        this.month = month;
        this.selected = selected;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
