/*
 * Sends counting events to JAnalyticsInterface through a lazily created singleton and builds the
 * string maps that events carry as extra key/value pairs.
 */
package com.milatec.app.util;

import android.content.Context;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import java.util.HashMap;
import java.util.Map;

public class JAnalyticsUtil {
    private static JAnalyticsUtil instance;
    private static final String EVENT_NAME = "eventName";

    /**
     * The lock is taken only while instance is still null, and the second check inside it stops
     * two racing threads from both creating an instance.
     */
    public static JAnalyticsUtil getInstance() {
        if (null == instance) {
            synchronized (JAnalyticsUtil.class) {
                if (null == instance) {
                    instance = new JAnalyticsUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Each entry of extraMap is attached as an extra attribute of the event, e.g. the map from
     * getDefaultQueryMap.
     */
    public void pushEvent(Context context, String eventName, Map<String, String> extraMap) {
        CountEvent countEvent = new CountEvent(eventName);
        countEvent.addExtMap(extraMap);
        JAnalyticsInterface.onEvent(context, countEvent);
    }

    public void pushEvent(Context context, String eventName) {
        CountEvent countEvent = new CountEvent(eventName);
        JAnalyticsInterface.onEvent(context, countEvent);
    }


    /**
     * Starts an extras map holding the event name under the key "eventName".
     */
    public Map<String, String> getDefaultQueryMap(String eventName) {
        Map<String, String> queryMap = new HashMap<>(16);
        queryMap.put(EVENT_NAME, eventName);
        return queryMap;
    }

    /**
     * Delegates to the JsonUtil in the com.game.rxhttp package, not to this package's JsonUtil.
     */
    public Map<String, String> getQueryMap(Object object) {
        return com.game.rxhttp.JsonUtil.toMap(object);
    }
}
