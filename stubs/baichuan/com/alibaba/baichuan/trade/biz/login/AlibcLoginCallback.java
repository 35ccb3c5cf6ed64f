// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan.*, not served by any registry):
// the result of AlibcLogin.showLogin. The app's callers override either onSuccess() or
// onSuccess(int, String, String), so both are default methods; onFailure must be implemented.
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
    default void onSuccess(int result, String userId, String userNick) {
        onSuccess();
    }

    default void onSuccess() {
    }

    void onFailure(int code, String msg);
}
