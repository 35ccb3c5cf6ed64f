/*
 * Static helpers around fastjson that flatten an object's declared fields into a string map, bind
 * JSON text or objects to a given class or list, and pull single members out of a JSON string.
 * Most parse failures are caught and printed, so callers get null, an empty list or "{}" instead
 * of an exception.
 */
package com.game.rxhttp;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonUtil {
    /**
     * @param <T>
     * @param obj
     * @return
     */
    public static <T> Map<String, String> toMap(T obj) {
        // The map starts empty, so null input yields an empty map rather than null.
        Map<String, String> combinationBody = new HashMap<String, String>(16);
        if (null == obj) {
            return combinationBody;
        }
        // A Map argument is returned as is and unchecked, so its values must already be strings.
        if (obj instanceof Map) {
            return (Map<String, String>) obj;
        }
        Class c = obj.getClass();
        // Only fields declared on the object's own class are read, not inherited ones. Null fields
        // are skipped and the rest are stored via toString; for example, an int field age=3
        // becomes "age" -> "3".
        Field[] field = c.getDeclaredFields();
        for (Field f : field) {
            try {
                f.setAccessible(true);
                if (f.get(obj) != null) {
                    combinationBody.put(f.getName(), f.get(obj).toString());
                }

            } catch (Exception e) {
                // A field that cannot be read is logged and skipped, and the rest of the map is
                // still built.
                Log.e("JsonUtil", "add pargam to map failed");
            }
        }
        return combinationBody;
    }

    public static <T> List<T> parseArray(String jsonStr, Class clz) {
        List<T> mT = new ArrayList<>();
        try {
            mT = JSON.parseArray(jsonStr, clz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mT;
    }

    public static <T> T parseObject(String jsonObj, Class clz) {
        T t;
        try {
            t = (T) JSON.parseObject(jsonObj, clz);
        } catch (Exception e) {
            t = null;
            e.printStackTrace();
        }
        return t;
    }

    public static <T> T parseObject(Object jsonObj, Class clz) {
        // The object goes to JSON text, then to a JSONObject, then back to text before binding to
        // clz. This first conversion sits outside the try, so its failures reach the caller.
        JSONObject jsonObject = (JSONObject) JSON.parseObject(JSON.toJSONString(jsonObj));
        T t;
        try {
            String jsonStr = JSON.toJSONString(jsonObject);
            t = (T) JSON.parseObject(jsonStr, clz);
        } catch (Exception e) {
            t = null;
            e.printStackTrace();
        }
        return t;
    }

    public static <T> T parseObject(JSONObject jsonObj, Class clz) {
        T t;
        try {
            String jsonStr = JSON.toJSONString(jsonObj);
            t = (T) JSON.parseObject(jsonStr, clz);
        } catch (Exception e) {
            t = null;
            e.printStackTrace();
        }
        return t;
    }

    public static String getItemFromJSonString(String str, String item) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A missing item makes getJSONObject return null, which becomes "{}" below. If parsing
            // throws, the empty object created above stays, and it also prints as "{}".
            jsonObject = JSON.parseObject(str).getJSONObject(item);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject == null ? "{}" : jsonObject.toJSONString();
    }

    public static String getStringFromJSonString(String str, String item) {
        String isSuccess;
        try {
            JSONObject jsonObject = JSON.parseObject(str);
            // Both a parse failure and a missing key end as null.
            isSuccess = jsonObject.getString(item);

        } catch (Exception e) {
            isSuccess = null;
            e.printStackTrace();
        }
        return isSuccess;
    }

    public static String parseObjToString(Object obj) {
        return JSON.toJSONString(obj);
    }
}
