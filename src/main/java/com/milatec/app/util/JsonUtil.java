/*
 * Wraps fastjson parsing and field lookup so that any exception is printed and turned into a
 * default result instead of reaching the caller. Callers therefore get null, an empty list or an
 * empty-object string where fastjson would have thrown.
 */
package com.milatec.app.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * json ,数据转换类
 */
public class JsonUtil {
    public static <T> List<T> parseArray(String json, Class<T> t) {
        List<T> aal = new ArrayList<>();
        try {
            // If parsing throws, the empty list created above is returned instead.
            aal = JSON.parseArray(json, t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aal;
    }

    public static <T> T parseObject(String json, Class<T> t) {
        T result = null;
        try {
            result = JSON.parseObject(json, t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getItemFromJSonString(String jsonString, String key) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Unparseable or null input leaves the empty JSONObject in place, giving "{}"; a
            // missing or null key gives "" through the null check below.
            jsonObject = JSON.parseObject(jsonString).getJSONObject(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject == null ? "" : jsonObject.toJSONString();
    }


    public static String getStringFromJSonString(String jsonString, String key) {
        String str = null;
        try {
            JSONObject jsonObject = JSON.parseObject(jsonString);
            // Null when the key is absent or the input cannot be parsed.
            str = jsonObject.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getStringFromJSonString(String jsonString, String key1, String key2) {
        String str = null;
        try {
            JSONObject jsonObject = JSON.parseObject(jsonString);
            // If key1 is absent this yields null and the next line throws, which the catch turns
            // into a null result.
            jsonObject = jsonObject.getJSONObject(key1);
            str = jsonObject.getString(key2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String parseObjToString(Object obj) {
        // Serialises any object to JSON text; unlike the parsers, exceptions here are not caught.
        String res = JSON.toJSONString(obj);
        return res;
    }

}
