/*
 * Plain holder for one entry of WithDrawRecData's items list, with a getter and setter per field;
 * the strings start non-empty-safe, so a record whose keys are never set still reads as empty text
 * rather than null.
 */
package com.milatec.app.data_transfer_object;

/**
 * One withdrawal: amount in fen, created_at as UTC+8 text, status_name/status_color for the label.
 */
public class WithDrawRecord {
    private String name = "";
    private String account = "";
    /**
     * Unset, it stays 0; for example, 1250 stands for 12.50 yuan.
     */
    private int amount;
    /**
     * Kept as text; nothing here parses or shifts the time.
     */
    private String created_at = "";
    private String description = "";
    private String status_name = "";
    /**
     * Starts as black, so a record whose color is never set still has a usable label color.
     */
    private String status_color = "#000000";

    public WithDrawRecord() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getStatus_color() {
        return status_color;
    }

    public void setStatus_color(String status_color) {
        this.status_color = status_color;
    }
}
