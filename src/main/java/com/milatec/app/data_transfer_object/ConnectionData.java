/*
 * Wraps a list of SocialConnection items that starts empty; setItems replaces the list reference,
 * so null is possible afterwards.
 */
package com.milatec.app.data_transfer_object;

import java.util.ArrayList;
import java.util.List;

public class ConnectionData {
    private List<SocialConnection> items =new ArrayList<>();

    public List<SocialConnection> getItems() {
        return items;
    }

    public void setItems(List<SocialConnection> items) {
        this.items = items;
    }
}
