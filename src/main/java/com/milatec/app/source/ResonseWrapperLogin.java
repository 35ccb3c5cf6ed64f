/*
 * Login response envelope holding a success flag, a message, a guest flag and an untyped payload;
 * the no-argument constructor leaves both flags false, the message empty and data null.
 */
package com.milatec.app.source;

public class ResonseWrapperLogin {
    /**
     * The flags are boxed Boolean, so a setter or the full constructor can store null, and a
     * caller that unboxes that getter result then throws NullPointerException.
     */
    private Boolean status = false;
    private String message = "";
    private Boolean is_guest = false;
    private Object data;

    public ResonseWrapperLogin(){

    }

    public ResonseWrapperLogin(Boolean status, String message, Boolean is_guest, Object data){
        this.status = status;
        this.message = message;
        this.is_guest = is_guest;
        this.data = data;
    }


    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getIs_guest() {
        return is_guest;
    }

    public void setIs_guest(Boolean is_guest) {
        this.is_guest = is_guest;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
