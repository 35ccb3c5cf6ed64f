package com.game.rxhttp;

/**
 * @param <T> 返回类型
 */
public interface HttpCallBack<T> {
    /**
     * error msg
     *
     * @param message
     */
    void onError(String message);

    /**
     * success
     *
     * @param t
     */
    void onResult(T t);

    /**
     * if token is expire
     */
    void onGuest();
}
