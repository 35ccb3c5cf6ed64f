/*
 * Wraps one shared OkHttpClient to send asynchronous GET and JSON POST requests, with results
 * going to OkhttpCallBack or CookieCallBack instances. The client and a Handler are each created
 * lazily under the instance lock and reused by every later request; callbacks use getHandler to
 * move results onto that Handler's thread. The GET variants send the URL as given, append an
 * encoded query string, or add request headers, and the cookie variants also record the final
 * HttpUrl on the callback first. Every request goes through enqueue, so these methods return at
 * once and the callbacks run later on OkHttp's threads.
 */
package okhttp;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpManager {
    private static HttpManager instance=null;
    private OkHttpClient client;  //每个应用只有一个，底层有一个连接池，可以复用连接
    private Handler mHandler=null;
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

    private synchronized OkHttpClient getClient() {
        if (client == null) {
            //创建日志拦截器，输出位置可以实现Logger自定义
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Log.e("http_resopnse","resopnse = "+message);
                }
            });
            //请求日志级别
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            // Connect times out after 15 s, and writes and reads after 20 s each; the logging
            // interceptor is attached, but at level NONE it prints nothing.
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor)//设置日志拦截器
                    .build();
        }
        return client;
    }



    public synchronized Handler getHandler(){
        if(mHandler==null){
            // A Handler built without a Looper binds to the calling thread's Looper, so whichever
            // thread calls this first decides where every callback runs. Constructing a
            // CookieCallBack makes that call too, and it throws if that thread has no Looper.
            mHandler=new Handler();
        }
        return mHandler;
    }
    //Post
    public void  postDataAsync(String url, Object obj, Map<String,String> headrs, OkhttpCallBack callBack){
        OkHttpClient client = getClient();

        //切记正确的mediaType类型
        final MediaType MEDIA_JOSN = MediaType.parse("application/json; charset=utf-8");
        // The whole object is serialized with fastjson and sent as UTF-8 JSON; a null obj is
        // serialized the same way.
        RequestBody body = RequestBody.create(MEDIA_JOSN, JSON.toJSONString(obj));
        final Request.Builder requestBuilder = new Request.Builder().url(url).header("content-type","application/json; charset=UTF-8").post(body);
        if(headrs!=null){
            // header() replaces rather than adds, so a key in the map with the same name as the
            // content-type set above overrides it.
            for (String key:headrs.keySet()) {
                requestBuilder.header(key,headrs.get(key));
            }
        }
        client.newCall(requestBuilder.build()).enqueue(callBack);
    }
    //Header Get
    public void getDataAsyncHeader(String url,Map<String,String> map, OkhttpCallBack callBack) {
        OkHttpClient client = getClient();
        Request.Builder requestBuilder = new Request.Builder().url(url);
        // Unlike postDataAsync, this loop has no null check, so the map must be non-null.
        for (String key: map.keySet()) {
            requestBuilder.header(key,map.get(key));
        }
        client.newCall(requestBuilder.build()).enqueue(callBack);
    }

    //Get 带参数
    public void getDataAsync(String url, Map<String, String> map, OkhttpCallBack callBack) {
        OkHttpClient client = getClient();
        // With a null map the URL is sent unchanged; otherwise the encoded query string is
        // appended.
        Request.Builder requestBuilder = new Request.Builder().url(attachHttpGetParams(url, map));

        client.newCall(requestBuilder.build()).enqueue(callBack);
    }

    //Get
    public void getDataAsync(String url, OkhttpCallBack callBack) {
        OkHttpClient client = getClient();
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(callBack);
    }
    //----有Cookie的Get 带参数
    public void getDataAsync(String url, Map<String, String> map, CookieCallBack callBack) {
        OkHttpClient client = getClient();
        Request request = new Request.Builder().url(attachHttpGetParams(url, map)).build();
        // The callback needs the parsed URL before the response arrives, so it is stored before
        // enqueue.
        callBack.setUrl(request.url());
        client.newCall(request).enqueue(callBack);
    }
    //----有Cookie的Get 不带参数
    public void getDataAsync(String url, CookieCallBack callBack) {
        OkHttpClient client = getClient();
        Request request = new Request.Builder().url(url).build();
        callBack.setUrl(request.url());
        client.newCall(request).enqueue(callBack);
    }
    //Get请求拼接参数
    private String attachHttpGetParams(String url, Map<String, String> params) {
        if (null == params) {
            return url;
        }
        Iterator<String> keys = params.keySet().iterator();
        // Keys and values are walked by two parallel iterators, which relies on keySet and values
        // iterating in the same order, as the standard JDK maps do.
        Iterator<String> values = params.values().iterator();
        StringBuffer tail = new StringBuffer();
        tail.append("?");
        int size = params.size();
        for (int i = 0; i < size; i++) {
            String value = null;
            try {
                // Only values are encoded; keys go in as they are. For example, {q: "a b"} gives
                // "?q=a+b". If encoding throws, for example on a null value, the pair is written
                // as "q=null".
                value = URLEncoder.encode(values.next(), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            tail.append(keys.next() + "=" + value);
            if (i != size - 1) {
                tail.append("&");
            }
        }
        return url + tail.toString();
    }
}
