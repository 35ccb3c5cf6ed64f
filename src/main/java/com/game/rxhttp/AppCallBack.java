/*
 * Adapts the generic callback to ResponseWrapper results by forwarding onError to onFailed and
 * onResult to onSuccess. Subclasses still supply onFailed, onSuccess and onGuest.
 */
package com.game.rxhttp;

import android.content.Context;

public abstract class AppCallBack implements HttpCallBack<ResponseWrapper> {
    public AppCallBack(Context context) {
        this.context = context;
    }

    private Context context;

    @Override
    public void onError(String message) {
        onFailed(message);
    }

    @Override
    public void onResult(ResponseWrapper responseObj) {
        onSuccess(responseObj);
    }

    //on fail
    protected abstract void onFailed(String str);

    protected abstract void onSuccess(ResponseWrapper obj);


}
