package com.game.rxhttp;

/**
 * Callback for HttpManager's raw calls (getDataAsync2, postDataAsync2, deleteAsync2 ...). Same
 * shape and behaviour as okhttp.OkhttpCallBack: the body is read on the OkHttp thread and the
 * hooks (onUi(String), onError(IOException) ...) run on the main thread, so they may touch views.
 */
public abstract class OkhttpCallBack extends okhttp.OkhttpCallBack {
}
