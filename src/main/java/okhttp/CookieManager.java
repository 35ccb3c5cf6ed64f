/*
 * Keeps cookie lists in memory, keyed by caller-chosen strings, through one lazily created shared
 * instance. A later setCookie replaces the list for an existing key, and getCookie returns null
 * for a key that was never set.
 */
package okhttp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class CookieManager {
    private static CookieManager instance = null;
    private Map<String, List<Cookie>> map = new HashMap<>(16);

    public static CookieManager getInstance() {
        if (instance == null) {
            synchronized (CookieManager.class) {
                if (instance == null) {
                    instance = new CookieManager();
                }
            }
        }
        return instance;
    }

    public void setCookie(String key, List<Cookie> cookies) {
        if (map.containsKey(key)) map.remove(key);
        map.put(key, cookies);
    }

    public List<Cookie> getCookie(String key) {
        return map.get(key);
    }

}
