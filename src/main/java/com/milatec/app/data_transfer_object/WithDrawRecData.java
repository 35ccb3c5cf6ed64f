package com.milatec.app.data_transfer_object;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of withdrawal records; next is the cursor for the following page, "" when there is none.
 */
public class WithDrawRecData {
    private List<WithDrawRecord> items = new ArrayList<>();
    private String next = "";

    public WithDrawRecData() {
    }

    public List<WithDrawRecord> getItems() {
        return items;
    }

    public void setItems(List<WithDrawRecord> items) {
        this.items = items;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }
}
