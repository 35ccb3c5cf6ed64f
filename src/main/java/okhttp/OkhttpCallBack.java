package okhttp;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * okhttp3 Callback that reads the body on the OkHttp thread and reports on the main thread. A
 * subclass overrides the hooks it needs; all default to doing nothing.
 * <p>
 * For a 2xx response, in this order: onUi(body) and onSuccess(body) with the body text; then
 * onSuccess(JsonElement) when the body is JSON, else onFailure(response, parseError) and
 * onFailure(); then onSuccess(url, JSONObject) when the body is a JSON object, else onFinish(url).
 * <p>
 * When the call fails, or the response is not 2xx: onError(IOException), onFailure(response or
 * null, exception), onFailure() and onFinish(url).
 */
public abstract class OkhttpCallBack implements Callback {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    public void onFailure(@NonNull Call call, @NonNull final IOException e) {
        final String url = call.request().url().toString();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                failed(url, null, e);
            }
        });
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull final Response response) {
        final String url = call.request().url().toString();
        final boolean ok = response.isSuccessful();
        String text = null;
        IOException readError = null;
        ResponseBody body = response.body();
        try {
            text = body == null ? "" : body.string();
        } catch (IOException e) {
            readError = e;
        } finally {
            response.close();
        }
        final String result = text;
        final IOException error = !ok ? new IOException("HTTP " + response.code() + " " + response.message()) : readError;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    failed(url, response, error);
                } else {
                    succeeded(url, response, result);
                }
            }
        });
    }

    private void succeeded(String url, Response response, String body) {
        onUi(body);
        onSuccess(body);
        JsonElement element = null;
        Exception parseError = null;
        try {
            element = JsonParser.parseString(body);
        } catch (JsonParseException e) {
            parseError = e;
        }
        if (element != null && !element.isJsonNull()) {
            onSuccess(element);
        } else {
            onFailure(response, parseError);
            onFailure();
        }
        JSONObject object = null;
        try {
            object = new JSONObject(body);
        } catch (JSONException ignored) {
        }
        if (object != null) {
            onSuccess(url, object);
        } else {
            onFinish(url);
        }
    }

    private void failed(String url, Response response, IOException e) {
        onError(e);
        onFailure(response, e);
        onFailure();
        onFinish(url);
    }

    /** Body text of a 2xx response. */
    public void onUi(String body) {
    }

    /** Body text of a 2xx response (same value as onUi). */
    public void onSuccess(String body) {
    }

    /** Body of a 2xx response parsed as JSON. */
    public void onSuccess(JsonElement body) {
    }

    /** Request URL and body of a 2xx response whose body is a JSON object. */
    public void onSuccess(String url, JSONObject body) {
    }

    /** Network failure, unreadable body, or a non-2xx status (message "HTTP code reason"). */
    public void onError(IOException e) {
    }

    /** Any failure: response is null when none arrived; exception is a parse error for a 2xx non-JSON body. */
    public void onFailure(Response response, Exception exception) {
    }

    /** Any failure, without details. */
    public void onFailure() {
    }

    /** The request ended without a JSON-object result (failure, or a body that is not an object). */
    public void onFinish(String url) {
    }
}
