/*
 * Turns OkHttp's background callback into main-thread results about Set-Cookie headers. A
 * successful response passes its raw Set-Cookie values to onUi, while network failures, non-2xx
 * statuses and responses without cookies go to onError. Every result is posted through the handler
 * shared by HttpManager, so subclasses run on that handler's thread. setUrl must be called before
 * the call is enqueued, as the HttpManager cookie variants do, because the parse step uses that
 * URL.
 */
package okhttp;

import android.os.Handler;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Response;

public abstract class CookieCallBack implements Callback {
    private Handler handler = HttpManager.getInstance().getHandler();
    private HttpUrl url;

    public void setUrl(HttpUrl url) {
        this.url = url;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull final IOException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onError(e.getMessage());
            }
        });
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // The body is never read, so it is closed first; the status and headers stay readable on
        // the Response object.
        response.close();
        // For a non-2xx response, onError runs with the status code.
        if (response.isSuccessful()) {
            //解析cookie
            Headers headers = response.headers();
            Cookie.parseAll(url, headers);
            // One string per Set-Cookie header, in header order and unparsed; none gives an empty
            // list, which is reported as an error below.
            final List<String> cookies = headers.values("Set-Cookie");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (cookies.size() > 0) {
                        onUi(cookies);
                    } else {
                        onError("cookie为空");
                    }
                }
            });
        } else {
            // The status is copied into a final local so the posted Runnable can read it after
            // this method returns.
            final int code = response.code();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onError("HTTP " + code);
                }
            });
        }
    }

    public abstract void onError(String msg);

    public abstract void onUi(List<String> cookies);
}
