/*
 * Sends HTTP requests to a backend through one shared OkHttpClient, in two styles. The
 * RxApi-driven methods build a GET, POST, DELETE or multipart upload on an RxJava IO thread. They
 * turn the reply into a ResponseWrapper, convert its data into the caller's class, and report a
 * guest, error or result event to an HttpCallBack on the main thread. The methods ending in 2 or
 * WithHead only build the request and hand it to OkHttp's own queue with an OkhttpCallBack,
 * leaving all parsing to that callback. Every request starts from getRequestBuilder, so register
 * must run first to load the version and token that its headers read from RxSource; caller headers
 * are applied afterwards and replace defaults of the same name.
 */
package com.game.rxhttp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Reached only through getInstance; the client and Handler fields are also created on first use,
 * each under this instance's lock.
 */
public class HttpManager {

    /**
     * Created once by getInstance; it is read without a lock on the fast path and written only
     * inside the class-level synchronized block.
     */
    private static HttpManager instance;
    /**
     * Built on the first call to getClient and reused by every request afterwards, so all calls
     * share one connection pool, dispatcher and set of timeouts.
     */
    private OkHttpClient client;
    /**
     * Stays null until getHandler is first called.
     */
    private Handler mHandler = null;

    /**
     * Multipart type given to both upload builders; the file parts inside those bodies are typed
     * separately as application/octet-stream.
     */
    private static final MediaType FROM_DATA = MediaType.parse("multipart/form-data");
    /**
     * Generic data-error text passed to onError when a reply can't be turned into a usable result,
     * or when a failure carries no message of its own.
     */
    public static final String MSG_DATA = "数据异常";
    /**
     * Only this exact HTTP code has its body parsed; any other code, even another success code
     * such as 201 or 204, becomes a failed wrapper carrying the reason phrase.
     */
    public static final int STATUS_OK = 200;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance: the first one in creates it and the other returns that same object.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls share a single Handler bound to the main Looper;
     * anything posted to it runs on the UI thread.
     */
    public synchronized Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * Called from Rx IO threads and from whatever thread calls the enqueue methods, so the lock
     * keeps creation to exactly one client.
     */
    private synchronized OkHttpClient getClient() {
        if (client == null) {
            // Sends every OkHttp log line to Logcat at error level.
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Log.e("http_resopnse", "resopnse = " + message);
                }
            });
            // BODY level logs request and response lines, headers and full bodies, so large
            // uploads and replies are written out in full.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // Only the logged copy of this header is masked; the real value is still sent on the
            // wire.
            interceptor.redactHeader("Authorization");
            // Connect, write and read each get their own 60-second limit. A call that stalls in
            // any one phase fails with a timeout exception, which the Rx paths pass on to onError.
            client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)
                    .build();
        }
        return client;
    }


    /**
     * Must run before the first request, because getRequestBuilder reads the version and token
     * from RxSource. The preferences are opened under sp_name first, since the token is then
     * fetched from them by passing the token argument to LocalSpUtil.getString. The value that
     * call returns, not the argument itself, is what becomes the token.
     */
    public static void register(Context context, String sp_name, String version, String token) {
        LocalSpUtil.initSp(context, sp_name);
        RxSource.setVersionName(version);
        RxSource.setToken(LocalSpUtil.getString(token));
    }

    /**
     * Picks the verb from the api's type code: 100 goes to POST with a JSON body, 101 to DELETE,
     * and any other value to GET. Both DELETE and GET send the object's fields as query
     * parameters. On a successful reply, missing or unconvertible data is reported as an error.
     */
    public void requestHttp(RxApi api, HttpCallBack back) {
        switch (api.getType()) {
            case 100:
                postDataAsync(api.getUrl(), api.getObj(), api.getClazz(), api.getHeadMap(), back);
                break;
            case 101:
                deleteAsync(api.getUrl(), api.getObj(), api.getClazz(), api.getHeadMap(), back);
                break;
            default:
                getDataAsync(api.getUrl(), api.getObj(), api.getClazz(), api.getHeadMap(), back);
        }
    }

    /**
     * Same routing as requestHttp. The difference is that a successful reply whose data field is
     * null reaches onResult with null instead of onError. Data that is present but fails to
     * convert still gives onError.
     */
    public void requestHttpAllowNull(RxApi api, HttpCallBack back) {
        switch (api.getType()) {
            case 100:
                postDataAsyncAllowNull(api.getUrl(), api.getObj(), api.getClazz(), api.getHeadMap(), back);
                break;
            case 101:
                deleteAsyncAllowNull(api.getUrl(), api.getObj(), api.getClazz(), api.getHeadMap(), back);
                break;
            default:
                getDataAsyncAllowNull(api.getUrl(), api.getObj(), api.getClazz(), api.getHeadMap(), back);
        }
    }

    /**
     * A new builder is made per request, so a token or version changed in RxSource after register
     * takes effect on the very next call. The User-Agent appends AgentX and the version to the
     * platform's http.agent property. Because header replaces any earlier value of the same name,
     * a caller map entry such as Authorization overrides the default set here.
     */
    private Request.Builder getRequestBuilder() {
        Request.Builder builder = new Request.Builder()
                .header("Authorization", "Bearer " + RxSource.getToken())
                .header("X-App-Version", RxSource.getVersionName())
                .header("X-App-Os", "android")
                .header("X-App-Partner", "milatec")
                .header("User-Agent", System.getProperty("http.agent") + " AgentX/" + RxSource.getVersionName());
        return builder;
    }

    /**
     * Posts the object as a JSON body, then applies the shared reply handling. The create block
     * and the map run on an IO thread, while both consumers run on the main thread.
     */
    @SuppressLint("CheckResult")
    private void postDataAsync(String url, Object object, Class clazz, Map<String, String> headMap, HttpCallBack callBack) {
        // The blocking execute call sits in this block, which subscribeOn runs on an IO thread, so
        // the caller's thread isn't held up by the network.
        Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(ObservableEmitter<Response> emitter) {
                try {
                    // Serialized with fastjson inside the try, so a serialization exception is
                    // caught below and ends up in onError rather than escaping to the caller.
                    RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(object));
                    Request.Builder builder = getRequestBuilder().url(url);
                    // headMap is iterated without a null check, so callers must pass a map. A null
                    // one throws inside the try and is reported through onError.
                    for (String key : headMap.keySet()) {
                        builder.header(key, headMap.get(key));
                    }
                    Request request = builder.post(formBody).build();
                    // A connection failure or timeout thrown by execute lands in the catch and
                    // becomes the stream's error, which the second consumer reports.
                    Response response = getClient().newCall(request).execute();
                    emitter.onNext(response);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        })
                .map(new Function<Response, ResponseWrapper>() {
                    @Override
                    public ResponseWrapper apply(Response response) throws Exception {
                        ResponseWrapper mResponseWrapper;
                        // Only a 200 reply is parsed. Its body string is read here on the IO
                        // thread, which also consumes and closes the body. For any other code, the
                        // wrapper gets status false and the HTTP reason phrase; for example, a 404
                        // over HTTP/1.1 usually gives Not Found.
                        if (response.code() == STATUS_OK) {
                            mResponseWrapper = JsonUtil.parseObject(response.body().string(), ResponseWrapper.class);
                        } else {
                            mResponseWrapper = new ResponseWrapper();
                            mResponseWrapper.setStatus(false);
                            mResponseWrapper.setMessage(response.message());
                            // Closed by hand because this branch never reads the body, which would
                            // otherwise release it.
                            response.close();
                        }
                        return mResponseWrapper;
                    }
                })
                .subscribeOn(Schedulers.io())//在工作线程执行
                .observeOn(AndroidSchedulers.mainThread())//响应事件在主线程，类似Handler的用法
                .subscribe(new Consumer<ResponseWrapper>() {
                    @Override
                    public void accept(ResponseWrapper mResponseWrapper) {
                        try {
                            // The guest flag is checked before status, so a guest reply reaches
                            // onGuest even when it also reports failure.
                            if (mResponseWrapper.isIs_guest()) {
                                callBack.onGuest();
                            } else if (!mResponseWrapper.isStatus()) {
                                // Passes on the server's own message, or for a non-200 reply the
                                // reason phrase that map stored.
                                callBack.onError(mResponseWrapper.getMessage());
                            } else {
                                if (mResponseWrapper.getData() != null) {
                                    // The data field is turned back into text with toString and
                                    // parsed again into clazz, so it must print as JSON the target
                                    // class accepts. A parse failure throws into the catch below.
                                    mResponseWrapper.setData(JsonUtil.parseObject(mResponseWrapper.getData().toString(), clazz));
                                }
                                // Checked a second time because the conversion itself may give
                                // null. In this strict variant, a reply with no data field also
                                // ends in onError.
                                if (mResponseWrapper.getData() != null) {
                                    callBack.onResult(mResponseWrapper.getData());
                                } else {
                                    callBack.onError(MSG_DATA);
                                }
                            }
                        } catch (Exception e) {
                            // Catches failures from the conversion and from the callback methods
                            // themselves. An exception thrown inside onResult therefore comes back
                            // as a further call, to onError with the generic text.
                            callBack.onError(MSG_DATA);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Receives errors from request building, execute and map. A throwable with
                        // no message, such as a bare NullPointerException, is reported with the
                        // generic text instead of null.
                        callBack.onError(throwable.getMessage() == null ? MSG_DATA : throwable.getMessage());
                    }
                });
    }


    /**
     * Sends a DELETE whose object fields, turned into a string map by JsonUtil.toMap, go on the
     * URL as an encoded query. Reply handling matches postDataAsync, including onError when data
     * is missing.
     */
    @SuppressLint("CheckResult")
    private void deleteAsync(String url, Object object, Class clazz, Map<String, String> headMap, HttpCallBack callBack) {
        Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(ObservableEmitter<Response> emitter) {
                try {
                    // The map is built inside the try, so an object that JsonUtil.toMap can't
                    // convert fails here and reaches onError.
                    Map<String, String> params = JsonUtil.toMap(object);
                    //创建一个Request
                    Request.Builder builder = getRequestBuilder().url(attachHttpGetParams(url, params));
                    // Applied after the defaults from getRequestBuilder, so a same-named caller
                    // header wins; a null map throws here and is reported as an error.
                    for (String key : headMap.keySet()) {
                        builder.header(key, headMap.get(key));
                    }
                    // delete() with no argument sends the DELETE with an empty body.
                    Request request = builder.delete().build();
                    //new call\
                    Response response = getClient().newCall(request).execute();
                    // Hands the raw response to map, which reads it on the same IO thread before
                    // the result moves to the main thread.
                    emitter.onNext(response);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        })
                .map(new Function<Response, ResponseWrapper>() {
                    @Override
                    public ResponseWrapper apply(Response response) throws Exception {
                        ResponseWrapper mResponseWrapper;
                        // As with POST, a non-200 reply skips the body and becomes a failed
                        // wrapper holding the reason phrase.
                        if (response.code() == STATUS_OK) {
                            mResponseWrapper = JsonUtil.parseObject(response.body().string(), ResponseWrapper.class);
                        } else {
                            mResponseWrapper = new ResponseWrapper();
                            mResponseWrapper.setStatus(false);
                            mResponseWrapper.setMessage(response.message());
                            response.close();
                        }
                        return mResponseWrapper;
                    }
                })
                .subscribeOn(Schedulers.io())//在工作线程执行
                .observeOn(AndroidSchedulers.mainThread())//响应事件在主线程，类似Handler的用法
                .subscribe(new Consumer<ResponseWrapper>() {
                    @Override
                    public void accept(ResponseWrapper mResponseWrapper) {
                        try {
                            // Guest first, then status, then data: the same order as the POST
                            // path, so a guest reply never reaches onError here.
                            if (mResponseWrapper.isIs_guest()) {
                                callBack.onGuest();
                            } else if (!mResponseWrapper.isStatus()) {
                                callBack.onError(mResponseWrapper.getMessage());
                            } else {
                                if (mResponseWrapper.getData() != null) {
                                    // Re-parsed into clazz through toString. A null data field is
                                    // left null and is reported just below as an error.
                                    mResponseWrapper.setData(JsonUtil.parseObject(mResponseWrapper.getData().toString(), clazz));
                                }
                                if (mResponseWrapper.getData() != null) {
                                    callBack.onResult(mResponseWrapper.getData());
                                } else {
                                    callBack.onError(MSG_DATA);
                                }
                            }
                        } catch (Exception e) {
                            // Also reached when a callback method throws, turning that exception
                            // into onError with the generic text.
                            callBack.onError(MSG_DATA);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The message of a network or build failure is shown to the caller as is,
                        // falling back to the generic text.
                        callBack.onError(throwable.getMessage() == null ? MSG_DATA : throwable.getMessage());
                    }
                });
    }

    /**
     * GET counterpart of deleteAsync: the object becomes query parameters and no body is sent. A
     * successful reply without usable data ends in onError.
     */
    @SuppressLint("CheckResult")
    private void getDataAsync(String url, Object object, Class clazz, Map<String, String> headMap, HttpCallBack callBack) {
        Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(ObservableEmitter<Response> emitter) {
                try {
                    // For example, a map of page=1 and q=a b becomes url?page=1&q=a+b once
                    // attachHttpGetParams encodes the values.
                    Map<String, String> params = JsonUtil.toMap(object);
                    //创建一个Request
                    Request.Builder builder = getRequestBuilder().url(attachHttpGetParams(url, params));
                    // Caller headers override the defaults; a null map throws inside the try and
                    // surfaces through onError.
                    for (String key : headMap.keySet()) {
                        builder.header(key, headMap.get(key));
                    }
                    // With no method call on the builder, OkHttp uses its default verb, GET.
                    Request request = builder.build();
                    //new call\
                    Response response = getClient().newCall(request).execute();
                    emitter.onNext(response);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        })
                .map(new Function<Response, ResponseWrapper>() {
                    @Override
                    public ResponseWrapper apply(Response response) throws Exception {
                        ResponseWrapper mResponseWrapper;
                        // Only a 200 body is read. Any other code produces status false with the
                        // reason phrase, and the body is closed without being read.
                        if (response.code() == STATUS_OK) {
                            mResponseWrapper = JsonUtil.parseObject(response.body().string(), ResponseWrapper.class);
                        } else {
                            mResponseWrapper = new ResponseWrapper();
                            mResponseWrapper.setStatus(false);
                            mResponseWrapper.setMessage(response.message());
                            response.close();
                        }
                        return mResponseWrapper;
                    }
                })
                .subscribeOn(Schedulers.io())//在工作线程执行
                .observeOn(AndroidSchedulers.mainThread())//响应事件在主线程，类似Handler的用法
                .subscribe(new Consumer<ResponseWrapper>() {
                    @Override
                    public void accept(ResponseWrapper mResponseWrapper) {
                        try {
                            // A guest reply short-circuits everything else, including a false
                            // status.
                            if (mResponseWrapper.isIs_guest()) {
                                callBack.onGuest();
                            } else if (!mResponseWrapper.isStatus()) {
                                callBack.onError(mResponseWrapper.getMessage());
                            } else {
                                if (mResponseWrapper.getData() != null) {
                                    // Converts the generic data field into clazz by printing and
                                    // re-parsing it; a failure throws into the catch.
                                    mResponseWrapper.setData(JsonUtil.parseObject(mResponseWrapper.getData().toString(), clazz));
                                }
                                // Strict rule: both a missing data field and a conversion that
                                // gives null end in onError with the generic text.
                                if (mResponseWrapper.getData() != null) {
                                    callBack.onResult(mResponseWrapper.getData());
                                } else {
                                    callBack.onError(MSG_DATA);
                                }
                            }
                        } catch (Exception e) {
                            // Covers conversion errors and exceptions thrown from inside the
                            // callback methods.
                            callBack.onError(MSG_DATA);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Falls back to the generic text when the throwable carries no message.
                        callBack.onError(throwable.getMessage() == null ? MSG_DATA : throwable.getMessage());
                    }
                });
    }


    /**
     * Same JSON POST as postDataAsync; only the handling of a null data field differs.
     */
    @SuppressLint("CheckResult")
    private void postDataAsyncAllowNull(String url, Object object, Class clazz, Map<String, String> headMap, HttpCallBack callBack) {
        Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(ObservableEmitter<Response> emitter) {
                try {
                    // Serialization failures are caught below and become onError.
                    RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(object));
                    Request.Builder builder = getRequestBuilder().url(url);
                    // headMap must be non-null here; otherwise the loop throws and the failure
                    // goes to onError.
                    for (String key : headMap.keySet()) {
                        builder.header(key, headMap.get(key));
                    }
                    Request request = builder.post(formBody).build();
                    // Runs synchronously on the IO thread chosen by subscribeOn.
                    Response response = getClient().newCall(request).execute();
                    emitter.onNext(response);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        })
                .map(new Function<Response, ResponseWrapper>() {
                    @Override
                    public ResponseWrapper apply(Response response) throws Exception {
                        ResponseWrapper mResponseWrapper;
                        // Only status 200 is parsed; other codes give a failed wrapper whose
                        // message is the reason phrase.
                        if (response.code() == STATUS_OK) {
                            mResponseWrapper = JsonUtil.parseObject(response.body().string(), ResponseWrapper.class);
                        } else {
                            mResponseWrapper = new ResponseWrapper();
                            mResponseWrapper.setStatus(false);
                            mResponseWrapper.setMessage(response.message());
                            response.close();
                        }
                        return mResponseWrapper;
                    }
                })
                .subscribeOn(Schedulers.io())//在工作线程执行
                .observeOn(AndroidSchedulers.mainThread())//响应事件在主线程，类似Handler的用法
                .subscribe(new Consumer<ResponseWrapper>() {
                    @Override
                    public void accept(ResponseWrapper mResponseWrapper) {
                        try {
                            // Guest is checked before status, exactly as in the strict variants.
                            if (mResponseWrapper.isIs_guest()) {
                                callBack.onGuest();
                            } else if (!mResponseWrapper.isStatus()) {
                                callBack.onError(mResponseWrapper.getMessage());
                            } else {
                                // A null data field is accepted here as an empty result. Only data
                                // that is present but fails to convert counts as an error.
                                if (mResponseWrapper.getData() != null) {
                                    mResponseWrapper.setData(JsonUtil.parseObject(mResponseWrapper.getData().toString(), clazz));
                                    // Reached only when data existed, so a null at this point
                                    // means the conversion into clazz gave nothing.
                                    if (mResponseWrapper.getData() != null) {
                                        callBack.onResult(mResponseWrapper.getData());
                                    } else {
                                        callBack.onError(MSG_DATA);
                                    }
                                } else {
                                    // Passes null to onResult, so callers of this path must handle
                                    // a null result.
                                    callBack.onResult(mResponseWrapper.getData());
                                }
                            }
                        } catch (Exception e) {
                            // Conversion errors and exceptions thrown by the callbacks both end
                            // here with the generic text.
                            callBack.onError(MSG_DATA);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The throwable's message is preferred; the generic text is used only when
                        // it is null.
                        callBack.onError(throwable.getMessage() == null ? MSG_DATA : throwable.getMessage());
                    }
                });
    }


    /**
     * DELETE with the object's fields in the query string; a null data field in a successful reply
     * is passed to onResult as null.
     */
    @SuppressLint("CheckResult")
    private void deleteAsyncAllowNull(String url, Object object, Class clazz, Map<String, String> headMap, HttpCallBack callBack) {
        Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(ObservableEmitter<Response> emitter) {
                try {
                    // Converted inside the try, so a failure here becomes onError instead of a
                    // crash.
                    Map<String, String> params = JsonUtil.toMap(object);
                    //创建一个Request
                    Request.Builder builder = getRequestBuilder().url(attachHttpGetParams(url, params));
                    for (String key : headMap.keySet()) {
                        builder.header(key, headMap.get(key));
                    }
                    // Empty-bodied DELETE carrying the default and caller headers.
                    Request request = builder.delete().build();
                    //new call\
                    Response response = getClient().newCall(request).execute();
                    emitter.onNext(response);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        })
                .map(new Function<Response, ResponseWrapper>() {
                    @Override
                    public ResponseWrapper apply(Response response) throws Exception {
                        ResponseWrapper mResponseWrapper;
                        // Non-200 replies become status false with the reason phrase, and the
                        // unread body is closed.
                        if (response.code() == STATUS_OK) {
                            mResponseWrapper = JsonUtil.parseObject(response.body().string(), ResponseWrapper.class);
                        } else {
                            mResponseWrapper = new ResponseWrapper();
                            mResponseWrapper.setStatus(false);
                            mResponseWrapper.setMessage(response.message());
                            response.close();
                        }
                        return mResponseWrapper;
                    }
                })
                .subscribeOn(Schedulers.io())//在工作线程执行
                .observeOn(AndroidSchedulers.mainThread())//响应事件在主线程，类似Handler的用法
                .subscribe(new Consumer<ResponseWrapper>() {
                    @Override
                    public void accept(ResponseWrapper mResponseWrapper) {
                        try {
                            // A guest reply goes to onGuest before any status or data check.
                            if (mResponseWrapper.isIs_guest()) {
                                callBack.onGuest();
                            } else if (!mResponseWrapper.isStatus()) {
                                callBack.onError(mResponseWrapper.getMessage());
                            } else {
                                // Present data is re-parsed into clazz and must convert to
                                // something non-null; absent data skips conversion entirely.
                                if (mResponseWrapper.getData() != null) {
                                    mResponseWrapper.setData(JsonUtil.parseObject(mResponseWrapper.getData().toString(), clazz));
                                    if (mResponseWrapper.getData() != null) {
                                        callBack.onResult(mResponseWrapper.getData());
                                    } else {
                                        callBack.onError(MSG_DATA);
                                    }
                                } else {
                                    // Hands null to onResult for a successful reply that has no
                                    // data.
                                    callBack.onResult(mResponseWrapper.getData());
                                }
                            }
                        } catch (Exception e) {
                            // Also catches exceptions thrown from inside the callback methods.
                            callBack.onError(MSG_DATA);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Uses the generic text when the failure has no message.
                        callBack.onError(throwable.getMessage() == null ? MSG_DATA : throwable.getMessage());
                    }
                });
    }


    /**
     * GET with the object's fields as query parameters, reporting a null data field as a null
     * result rather than as an error.
     */
    @SuppressLint("CheckResult")
    private void getDataAsyncAllowNull(String url, Object object, Class clazz, Map<String, String> headMap, HttpCallBack callBack) {
        Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(ObservableEmitter<Response> emitter) {
                try {
                    // For example, an object with id 7 gives the URL url?id=7 after encoding.
                    Map<String, String> params = JsonUtil.toMap(object);
                    //创建一个Request
                    Request.Builder builder = getRequestBuilder().url(attachHttpGetParams(url, params));
                    for (String key : headMap.keySet()) {
                        builder.header(key, headMap.get(key));
                    }
                    // No method is set, so OkHttp sends GET.
                    Request request = builder.build();
                    //new call\
                    Response response = getClient().newCall(request).execute();
                    emitter.onNext(response);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        })
                .map(new Function<Response, ResponseWrapper>() {
                    @Override
                    public ResponseWrapper apply(Response response) throws Exception {
                        ResponseWrapper mResponseWrapper;
                        if (response.code() == STATUS_OK) {
                            // The body is read only for 200; other codes keep their reason phrase
                            // as the error message.
                            mResponseWrapper = JsonUtil.parseObject(response.body().string(), ResponseWrapper.class);
                        } else {
                            mResponseWrapper = new ResponseWrapper();
                            mResponseWrapper.setStatus(false);
                            mResponseWrapper.setMessage(response.message());
                            response.close();
                        }
                        return mResponseWrapper;
                    }
                })
                .subscribeOn(Schedulers.io())//在工作线程执行
                .observeOn(AndroidSchedulers.mainThread())//响应事件在主线程，类似Handler的用法
                .subscribe(new Consumer<ResponseWrapper>() {
                    @Override
                    public void accept(ResponseWrapper mResponseWrapper) {
                        try {
                            if (mResponseWrapper.isIs_guest()) {
                                callBack.onGuest();
                            } else if (!mResponseWrapper.isStatus()) {
                                callBack.onError(mResponseWrapper.getMessage());
                            } else {
                                // Converts only data that is present; null data falls to the else
                                // branch and is not treated as an error.
                                if (mResponseWrapper.getData() != null) {
                                    mResponseWrapper.setData(JsonUtil.parseObject(mResponseWrapper.getData().toString(), clazz));
                                    if (mResponseWrapper.getData() != null) {
                                        callBack.onResult(mResponseWrapper.getData());
                                    } else {
                                        callBack.onError(MSG_DATA);
                                    }
                                } else {
                                    // Success without data, so the callback receives null.
                                    callBack.onResult(mResponseWrapper.getData());
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from conversion or from the callbacks becomes onError
                            // with the generic text.
                            callBack.onError(MSG_DATA);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reports the failure's own message, or the generic text if it has none.
                        callBack.onError(throwable.getMessage() == null ? MSG_DATA : throwable.getMessage());
                    }
                });
    }


    /**
     * Builds the same JSON POST as postDataAsync but returns immediately after enqueueing. OkHttp
     * then runs the call on its dispatcher thread and calls the callback there, not on the main
     * thread, with the raw Response, so status and parsing are the callback's job. Unlike the Rx
     * paths, a null headMap is allowed here.
     */
    public void postDataAsync2(String url, Object object, Map<String, String> headMap, OkhttpCallBack callBack) {
        OkHttpClient client = getClient();
        // Serialization happens on the caller's thread, so a fastjson failure throws straight out
        // of this method instead of reaching the callback.
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(object));
        Request.Builder builder = getRequestBuilder()
                .url(url);
        if (headMap != null) {
            for (String key : headMap.keySet()) {
                // header returns the same builder, so the reassignment still works with one
                // builder; each caller entry replaces a default of the same name.
                builder = builder.header(key, headMap.get(key));
            }
        }
        // The request is fully built before enqueueing, so an invalid URL throws to the caller
        // rather than to the callback.
        Request request = builder.post(formBody).build();
        //new call
        Call call = client.newCall(request);
        //异步调用,请加入调度，加入之后会开启一个线程去执行，并不会阻塞主线程，只需要在Callback里面处理结果就好了
        call.enqueue(callBack);
    }

    /**
     * Overload that sends only the default headers.
     */
    public void postDataAsync2(String url, Object object, OkhttpCallBack callBack) {
        OkHttpClient client = getClient();
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(object));
        Request.Builder builder = getRequestBuilder()
                .url(url);
        Request request = builder.post(formBody).build();
        //new call
        Call call = client.newCall(request);
        //异步调用,请加入调度，加入之后会开启一个线程去执行，并不会阻塞主线程，只需要在Callback里面处理结果就好了
        call.enqueue(callBack);
    }


    /**
     * GET with params encoded into the query; a null params map leaves the URL unchanged and a
     * null headMap adds no headers.
     */
    public void getDataAsync2(String url, Map<String, String> params, Map<String, String> headMap, OkhttpCallBack callBack) {
        OkHttpClient client = getClient();
        //创建一个Request
        Request.Builder builder = getRequestBuilder()
                .url(attachHttpGetParams(url, params));
        if (headMap != null) {
            for (String key : headMap.keySet()) {
                builder = builder.header(key, headMap.get(key));
            }
        }
        // No verb is set, so this is a GET; the network work starts only once enqueue hands it to
        // OkHttp's dispatcher.
        Request request = builder.build();
        //new call
        Call call = client.newCall(request);
        //异步调用,请加入调度，加入之后会开启一个线程去执行，并不会阻塞主线程，只需要在Callback里面处理结果就好了
        call.enqueue(callBack);
    }


    /**
     * Overload with query parameters but only the default headers.
     */
    public void getDataAsync2(String url, Map<String, String> params, OkhttpCallBack callBack) {
        OkHttpClient client = getClient();
        //创建一个Request
        Request.Builder builder = getRequestBuilder()
                .url(attachHttpGetParams(url, params));
        Request request = builder.build();
        //new call
        Call call = client.newCall(request);
        //异步调用,请加入调度，加入之后会开启一个线程去执行，并不会阻塞主线程，只需要在Callback里面处理结果就好了
        call.enqueue(callBack);
    }

    /**
     * Plain GET on the given URL with only the default headers; the callback gets the raw response
     * on an OkHttp thread.
     */
    public void getDataAsync2(String url, OkhttpCallBack callBack) {
        OkHttpClient client = getClient();
        //创建一个Request
        Request.Builder builder = getRequestBuilder()
                .url(url);
        Request request = builder.build();
        //new call
        Call call = client.newCall(request);
        //异步调用,请加入调度，加入之后会开启一个线程去执行，并不会阻塞主线程，只需要在Callback里面处理结果就好了
        call.enqueue(callBack);
    }

    /**
     * GET without query parameters but with optional extra headers; a null map skips them.
     */
    public void getDataAsync2WithHead(String url, Map<String, String> headMap, OkhttpCallBack callBack) {
        OkHttpClient client = getClient();
        //创建一个Request
        Request.Builder builder = getRequestBuilder()
                .url(url);
        if (headMap != null) {
            for (String key : headMap.keySet()) {
                builder = builder.header(key, headMap.get(key));
            }
        }
        Request request = builder.build();
        //new call
        Call call = client.newCall(request);
        //异步调用,请加入调度，加入之后会开启一个线程去执行，并不会阻塞主线程，只需要在Callback里面处理结果就好了
        call.enqueue(callBack);
    }


    /**
     * DELETE with query parameters and optional extra headers; the callback receives the raw
     * response, whatever its status code.
     */
    public void deleteAsync2(String url, Map<String, String> params, Map<String, String> headMap, OkhttpCallBack callBack) {
        OkHttpClient client = getClient();
        //创建一个Request
        Request.Builder builder = getRequestBuilder()
                .url(attachHttpGetParams(url, params));
        if (headMap != null) {
            for (String key : headMap.keySet()) {
                builder = builder.header(key, headMap.get(key));
            }
        }
        // Sent with an empty body; the parameters travel only in the URL.
        Request request = builder.delete().build();
        //new call
        Call call = client.newCall(request);
        //异步调用,请加入调度，加入之后会开启一个线程去执行，并不会阻塞主线程，只需要在Callback里面处理结果就好了
        call.enqueue(callBack);
    }

    /**
     * DELETE with query parameters and only the default headers.
     */
    public void deleteAsync2(String url, Map<String, String> params, OkhttpCallBack callBack) {
        OkHttpClient client = getClient();
        //创建一个Request
        Request.Builder builder = getRequestBuilder()
                .url(attachHttpGetParams(url, params));
        Request request = builder.delete().build();
        //new call
        Call call = client.newCall(request);
        //异步调用,请加入调度，加入之后会开启一个线程去执行，并不会阻塞主线程，只需要在Callback里面处理结果就好了
        call.enqueue(callBack);
    }

    /**
     * DELETE on the given URL with only the default headers.
     */
    public void deleteAsync2(String url, OkhttpCallBack callBack) {
        OkHttpClient client = getClient();
        //创建一个Request
        Request.Builder builder = getRequestBuilder()
                .url(url);
        Request request = builder.delete().build();
        //new call
        Call call = client.newCall(request);
        //异步调用,请加入调度，加入之后会开启一个线程去执行，并不会阻塞主线程，只需要在Callback里面处理结果就好了
        call.enqueue(callBack);
    }

    /**
     * DELETE without query parameters but with optional extra headers, which override defaults of
     * the same name.
     */
    public void deleteAsyncWithHead(String url, Map<String, String> headMap, OkhttpCallBack callBack) {
        OkHttpClient client = getClient();
        //创建一个Request
        Request.Builder builder = getRequestBuilder()
                .url(url);
        if (headMap != null) {
            for (String key : headMap.keySet()) {
                builder = builder.header(key, headMap.get(key));
            }
        }
        Request request = builder.delete().build();
        //new call
        Call call = client.newCall(request);
        //异步调用,请加入调度，加入之后会开启一个线程去执行，并不会阻塞主线程，只需要在Callback里面处理结果就好了
        call.enqueue(callBack);
    }


    /**
     * Single-file upload, with the api's object sent as extra form fields. Results follow the
     * allow-null rules, so a success without data reaches onResult as null.
     */
    public void uploadFileAllowNull(File file, RxApi api, HttpCallBack back) {
        postFileWithData(api.getUrl(), file, api.getClazz(), api.getHeadMap(), api.getObj(), back);
    }

    /**
     * Multi-file upload; every file goes under the same form field name, alongside the api's
     * object as text fields.
     */
    public void uploadFileListAllowNull(List<File> files, RxApi api, HttpCallBack back) {
        postFileListWithData(api.getUrl(), files, api.getClazz(), api.getHeadMap(), api.getObj(), back);
    }

    /***
     * 上传多张
     * */
    @SuppressLint("CheckResult")
    public void postFileListWithData(String url, List<File> fileList, Class clazz, Map<String, String> headMap, Object data, HttpCallBack callBack) {
        // Builds a multipart POST on an IO thread and applies the allow-null reply handling on the
        // main thread.
        Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(ObservableEmitter<Response> emitter) {
                try {
                    // Fields are gathered first. Each file then becomes its own part under the
                    // images field name, followed by one text part per parameter.
                    Map<String, String> params = JsonUtil.toMap(data);
                    //特殊MediaType 主要就是数据类型
                    MultipartBody.Builder builder = new MultipartBody.Builder()
                            .setType(FROM_DATA);
                    //追加参数
                    for (File file : fileList) {
                        // The file's bytes are read when the body is written during execute, so a
                        // missing or unreadable file fails there and reaches onError.
                        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                        builder.addFormDataPart("images", file.getName(), fileBody);
                    }
                    // An empty file list with no parameters leaves the builder without parts, and
                    // MultipartBody.Builder.build throws; the catch turns that into onError.
                    if (params.size() > 0) {
                        for (String key : params.keySet()) {
                            builder.addFormDataPart(key, params.get(key));
                        }
                    }
                    //创建RequestBody
                    RequestBody body = builder.build();
                    //创建Request
                    Request.Builder builder1 = getRequestBuilder().url(url).header("content-type", "multipart/form-data").post(body);
                    // Caller headers go on after the defaults and the explicit content-type.
                    // requireNonNull makes a null header value throw into onError.
                    if (headMap != null) {
                        for (String key : headMap.keySet()) {
                            builder1 = builder1.header(key, Objects.requireNonNull(headMap.get(key)));
                        }
                    }
                    Request request = builder1.build();
                    // Blocks the IO thread for the whole upload; the 60-second write timeout
                    // applies to each write, not to the total transfer.
                    Response response = getClient().newCall(request).execute();
                    emitter.onNext(response);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        })
                .map(new Function<Response, ResponseWrapper>() {
                    @Override
                    public ResponseWrapper apply(Response response) throws Exception {
                        ResponseWrapper mResponseWrapper;
                        // Only a 200 reply is parsed; otherwise the reason phrase becomes the
                        // error message and the body is closed unread.
                        if (response.code() == STATUS_OK) {
                            mResponseWrapper = JsonUtil.parseObject(response.body().string(), ResponseWrapper.class);
                        } else {
                            mResponseWrapper = new ResponseWrapper();
                            mResponseWrapper.setStatus(false);
                            mResponseWrapper.setMessage(response.message());
                            response.close();
                        }
                        return mResponseWrapper;
                    }
                })
                .subscribeOn(Schedulers.io())//在工作线程执行
                .observeOn(AndroidSchedulers.mainThread())//响应事件在主线程，类似Handler的用法
                .subscribe(new Consumer<ResponseWrapper>() {
                    @Override
                    public void accept(ResponseWrapper mResponseWrapper) {
                        try {
                            if (mResponseWrapper.isIs_guest()) {
                                callBack.onGuest();
                            } else if (!mResponseWrapper.isStatus()) {
                                callBack.onError(mResponseWrapper.getMessage());
                            } else {
                                // Present data must convert into clazz; absent data skips
                                // conversion and is reported as a null result.
                                if (mResponseWrapper.getData() != null) {
                                    mResponseWrapper.setData(JsonUtil.parseObject(mResponseWrapper.getData().toString(), clazz));
                                    if (mResponseWrapper.getData() != null) {
                                        callBack.onResult(mResponseWrapper.getData());
                                    } else {
                                        callBack.onError(MSG_DATA);
                                    }
                                } else {
                                    // A successful upload whose reply has no data calls onResult
                                    // with null.
                                    callBack.onResult(mResponseWrapper.getData());
                                }
                            }
                        } catch (Exception e) {
                            // Conversion failures and exceptions thrown inside the callbacks end
                            // here.
                            callBack.onError(MSG_DATA);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network, file and build errors arrive here; the generic text covers a
                        // null message.
                        callBack.onError(throwable.getMessage() == null ? MSG_DATA : throwable.getMessage());
                    }
                });
    }

    /***
     * 上传 数据和单张图片
     * */
    @SuppressLint("CheckResult")
    public void postFileWithData(String url, File file, Class clazz, Map<String, String> headMap, Object data, HttpCallBack callBack) {
        // Same multipart POST as postFileListWithData but with exactly one file, which must not be
        // null since its name is read for the part.
        Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(ObservableEmitter<Response> emitter) {
                try {
                    // Converted inside the try, so a failure from JsonUtil.toMap is reported
                    // through onError.
                    Map<String, String> params = JsonUtil.toMap(data);
                    //特殊MediaType 主要就是数据类型
                    MediaType fileType = MediaType.parse("application/octet-stream");
                    // The file is streamed when the request is written, so read errors surface
                    // from execute and then reach onError.
                    RequestBody fileBody = RequestBody.create(fileType, file);
                    MultipartBody.Builder builder = new MultipartBody.Builder()
                            .setType(FROM_DATA)
                            .addFormDataPart("images", file.getName(), fileBody);
                    //追加参数
                    if (params.size() > 0) {
                        // Each parameter becomes a plain text form field after the single image
                        // part.
                        for (String key : params.keySet()) {
                            builder.addFormDataPart(key, params.get(key));
                        }
                    }
                    //创建RequestBody
                    RequestBody body = builder.build();
                    //创建Request
                    Request.Builder builder1 = getRequestBuilder().url(url).header("content-type", "multipart/form-data").post(body);
                    // A null map is skipped, but a null value inside it throws through
                    // requireNonNull and becomes onError.
                    if (headMap != null) {
                        for (String key : headMap.keySet()) {
                            builder1 = builder1.header(key, Objects.requireNonNull(headMap.get(key)));
                        }
                    }
                    Request request = builder1.build();
                    // Runs synchronously on the IO thread; a timeout or connection failure goes to
                    // the error consumer.
                    Response response = getClient().newCall(request).execute();
                    emitter.onNext(response);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        })
                .map(new Function<Response, ResponseWrapper>() {
                    @Override
                    public ResponseWrapper apply(Response response) throws Exception {
                        ResponseWrapper mResponseWrapper;
                        // Body read only for 200; other codes produce status false with the reason
                        // phrase.
                        if (response.code() == STATUS_OK) {
                            mResponseWrapper = JsonUtil.parseObject(response.body().string(), ResponseWrapper.class);
                        } else {
                            mResponseWrapper = new ResponseWrapper();
                            mResponseWrapper.setStatus(false);
                            mResponseWrapper.setMessage(response.message());
                            response.close();
                        }
                        return mResponseWrapper;
                    }
                })
                .subscribeOn(Schedulers.io())//在工作线程执行
                .observeOn(AndroidSchedulers.mainThread())//响应事件在主线程，类似Handler的用法
                .subscribe(new Consumer<ResponseWrapper>() {
                    @Override
                    public void accept(ResponseWrapper mResponseWrapper) {
                        try {
                            if (mResponseWrapper.isIs_guest()) {
                                callBack.onGuest();
                            } else if (!mResponseWrapper.isStatus()) {
                                callBack.onError(mResponseWrapper.getMessage());
                            } else {
                                // Data is printed and re-parsed into clazz only when present, and
                                // a null conversion result is treated as an error.
                                if (mResponseWrapper.getData() != null) {
                                    mResponseWrapper.setData(JsonUtil.parseObject(mResponseWrapper.getData().toString(), clazz));
                                    if (mResponseWrapper.getData() != null) {
                                        callBack.onResult(mResponseWrapper.getData());
                                    } else {
                                        callBack.onError(MSG_DATA);
                                    }
                                } else {
                                    // No data in a successful reply is passed on as a null result.
                                    callBack.onResult(mResponseWrapper.getData());
                                }
                            }
                        } catch (Exception e) {
                            // Also reached when onResult or onError itself throws.
                            callBack.onError(MSG_DATA);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Falls back to the generic text for a throwable without a message.
                        callBack.onError(throwable.getMessage() == null ? MSG_DATA : throwable.getMessage());
                    }
                });
    }


    /**
     * Appends params to url as a query string. Each value is URL-encoded as UTF-8, but keys are
     * appended as they are. For a map of id=7 and name=a&b the result is url?id=7&name=a%26b. A
     * null map returns url untouched, and an empty map returns url followed by a lone question
     * mark.
     */
    private String attachHttpGetParams(String url, Map<String, String> params) {
        if (params == null) {
            return url;
        }
        // The key and value iterators advance together once per loop, so the i-th key is paired
        // with the i-th value taken from the same map.
        Iterator<String> iterator = params.keySet().iterator();
        Iterator<String> iterator2 = params.values().iterator();
        StringBuffer param = new StringBuffer();
        param.append("?");
        for (int i = 0; i < params.size(); i++) {
            String s = null;
            try {
                // If encoding throws, for instance on a null value, s stays null and the pair is
                // written as key=null.
                s = URLEncoder.encode(iterator2.next(), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            param.append(iterator.next() + "=" + s);
            // The separator follows every pair except the last, so three pairs give a=1&b=2&c=3
            // with no trailing ampersand.
            if (i != params.size() - 1) {
                param.append("&");
            }
        }
        return url + param.toString();
    }

}
