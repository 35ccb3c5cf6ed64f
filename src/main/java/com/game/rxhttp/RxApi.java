/*
 * Describes a request as a mutable object holding a body, URL, response class, method code and
 * headers, with setters that return this for chaining. The static helpers build fresh header maps
 * for JSON or form-encoded bodies.
 */
package com.game.rxhttp;

import java.util.HashMap;
import java.util.Map;

public class RxApi {

    /**
     * Codes stored in type to choose the HTTP method.
     */
    public static final int TYPE_GET = 99;
    public static final int TYPE_POST = 100;
    public static final int TYPE_DELETE = 101;
    /**
     * 请求参数body
     */
    private Object obj;
    /**
     * 请求url
     */
    private String url;
    /**
     * 请求返回数据类型
     */
    private Class clazz;
    /**
     * 请求类型
     */
    private int type;
    /**
     * 请求头部
     */
    private Map<String, String> headMap = new HashMap<>();

    public RxApi() {
    }

    public RxApi(Object obj, String url, Class clazz, int type) {
        this.obj = obj;
        this.url = url;
        this.clazz = clazz;
        this.type = type;
    }

    /**
     * Defaults type to TYPE_GET and keeps the empty header map created with the field.
     */
    public RxApi(Object obj, String url, Class clazz) {
        this.obj = obj;
        this.url = url;
        this.clazz = clazz;
        this.type = TYPE_GET;
    }

    /**
     * Stores the caller's map reference, so later edits to that map change this request's headers.
     */
    public RxApi(Object obj, String url, Class clazz, int type, Map<String, String> headMap) {
        this.obj = obj;
        this.url = url;
        this.clazz = clazz;
        this.type = type;
        this.headMap = headMap;
    }

    public Object getObj() {
        return obj;
    }

    public RxApi setObj(Object obj) {
        this.obj = obj;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public RxApi setUrl(String url) {
        this.url = url;
        return this;
    }

    public Class getClazz() {
        return clazz;
    }

    public RxApi setClazz(Class clazz) {
        this.clazz = clazz;
        return this;
    }

    public int getType() {
        return type;
    }

    public RxApi setType(int type) {
        this.type = type;
        return this;
    }

    public Map<String, String> getHeadMap() {
        return headMap;
    }

    /**
     * Stores the reference without copying, so passing null here makes getHeadMap return null.
     */
    public RxApi setHeadMap(Map<String, String> headMap) {
        this.headMap = headMap;
        return this;
    }

    /**
     * baseHead
     *
     * @return
     */
    public static Map<String, String> getBaseJsonHead() {
        // Each call returns a new map, so callers can add headers without touching other requests.
        Map<String, String> headMap = new HashMap<String, String>(16);
        headMap.put("content-type", "application/json; charset=UTF-8");
        return headMap;
    }

    /**
     * baseHead
     *
     * @return
     */
    public static Map<String, String> getBaseUrlEncodeHead() {
        // Also returns a new map on each call.
        Map<String, String> headMap = new HashMap<String, String>(16);
        headMap.put("content-type", "application/x-www-form-urlencoded");
        return headMap;
    }


}
