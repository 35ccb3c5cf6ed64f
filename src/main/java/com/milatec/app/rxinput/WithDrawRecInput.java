package com.milatec.app.rxinput;

/**
 * Query of the withdrawal record list: next is the page cursor ("1" for the first page).
 */
public class WithDrawRecInput {
    private String next;

    public WithDrawRecInput() {
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }
}
