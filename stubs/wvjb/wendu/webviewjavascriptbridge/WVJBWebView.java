// Stand-in for WebViewJavascriptBridge (wendu.webviewjavascriptbridge, not served by any registry):
// a WebView with a small two-way bridge between the page's JavaScript and native handlers.
//
// Page to native: the view adds a @JavascriptInterface object named "WVJBInterface". The page calls
//   WVJBInterface.call(handlerName, jsonData, callbackId)
// and the handler registered under handlerName runs on the main thread with jsonData parsed
// (a JSON object arrives as org.json.JSONObject). Its answer is sent back by evaluating
//   window.WVJBBridge.onResult(callbackId, result)
// in the page (nothing is sent back when callbackId is empty). JSONObject, JSONArray, Map, List,
// numbers and booleans arrive as JS values; a String (the app sends JSON text) arrives as a JS
// string.
// Native to page: callHandler(name, data, callback) evaluates
//   window.WVJBBridge.handle(name, data, callbackId)
// and the page answers through WVJBInterface.respond(callbackId, jsonData), which reaches callback.
package wendu.webviewjavascriptbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class WVJBWebView extends WebView {
    public interface WVJBResponseCallback<T> {
        void onResult(T data);
    }

    public interface WVJBHandler<T, R> {
        void handler(T data, WVJBResponseCallback<R> callback);
    }

    public static final String INTERFACE_NAME = "WVJBInterface";
    private static final String TAG = "WVJBWebView";

    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    private final Map<String, WVJBResponseCallback> pendingCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int nextCallbackId = 1;

    public WVJBWebView(Context context) {
        super(context);
        setUpBridge();
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpBridge();
    }

    public WVJBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpBridge();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private void setUpBridge() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JavascriptBridge(), INTERFACE_NAME);
    }

    /** Registers (or replaces) the handler the page reaches under handlerName. */
    public void registerHandler(String handlerName, WVJBHandler handler) {
        if (handlerName == null || handler == null) {
            return;
        }
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName) {
        callHandler(handlerName, null, null);
    }

    public void callHandler(String handlerName, Object data) {
        callHandler(handlerName, data, null);
    }

    /** Calls the page's handler handlerName with data; the page's answer goes to callback. */
    public <T> void callHandler(String handlerName, Object data, WVJBResponseCallback<T> callback) {
        String callbackId = "";
        if (callback != null) {
            callbackId = "native_" + nextCallbackId++;
            pendingCallbacks.put(callbackId, callback);
        }
        evaluateJavascript("window.WVJBBridge&&window.WVJBBridge.handle(" + JSONObject.quote(handlerName) + ","
                + toJs(data) + "," + JSONObject.quote(callbackId) + ");", null);
    }

    /** Runs the handler registered under handlerName; its result goes back to the page's callbackId. */
    @SuppressWarnings("unchecked")
    void dispatch(String handlerName, String jsonData, final String callbackId) {
        WVJBHandler handler = handlers.get(handlerName);
        if (handler == null) {
            Log.w(TAG, "no handler registered for " + handlerName);
            sendResult(callbackId, null);
            return;
        }
        handler.handler(parse(jsonData), new WVJBResponseCallback<Object>() {
            @Override
            public void onResult(Object result) {
                sendResult(callbackId, result);
            }
        });
    }

    private void sendResult(String callbackId, Object result) {
        if (callbackId == null || callbackId.isEmpty()) {
            return;
        }
        evaluateJavascript("window.WVJBBridge&&window.WVJBBridge.onResult(" + JSONObject.quote(callbackId) + ","
                + toJs(result) + ");", null);
    }

    @SuppressWarnings("unchecked")
    void deliverResponse(String callbackId, String jsonData) {
        WVJBResponseCallback callback = pendingCallbacks.remove(callbackId);
        if (callback != null) {
            callback.onResult(parse(jsonData));
        }
    }

    /** JSON text to JSONObject, JSONArray, String, Number, Boolean or null; other text stays a String. */
    static Object parse(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONTokener tokener = new JSONTokener(json);
            Object value = tokener.nextValue();
            if (tokener.nextClean() != 0) {
                return json;
            }
            return value == JSONObject.NULL ? null : value;
        } catch (JSONException e) {
            return json;
        }
    }

    /** A value as a JavaScript literal. */
    static String toJs(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return "null";
        }
        if (value instanceof JSONObject || value instanceof JSONArray
                || value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        if (value instanceof Map) {
            return new JSONObject((Map) value).toString();
        }
        if (value instanceof Collection) {
            return new JSONArray((Collection) value).toString();
        }
        return JSONObject.quote(value.toString());
    }

    /** The object the page sees as window.WVJBInterface; calls are moved to the main thread. */
    public class JavascriptBridge {
        @JavascriptInterface
        public void call(final String handlerName, final String jsonData, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(handlerName, jsonData, callbackId);
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String jsonData) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliverResponse(callbackId, jsonData);
                }
            });
        }
    }
}
