package com.game.rxhttp;

/**
 * Envelope of the API's JSON replies, {"status":..,"message":..,"is_guest":..,"data":..}, as a
 * mutable bean so fastjson can fill it and HttpManager can replace data with its typed form.
 * data holds whatever JSON value the reply carried until then.
 */
public class ResponseWrapper {

    private boolean status;
    private String message;
    private boolean is_guest;
    private Object data;

    public ResponseWrapper() {
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** True when the server treats the caller as not logged in. */
    public boolean isIs_guest() {
        return is_guest;
    }

    public void setIs_guest(boolean is_guest) {
        this.is_guest = is_guest;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
