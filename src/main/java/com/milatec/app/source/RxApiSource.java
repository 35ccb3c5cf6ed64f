/*
 * Builds the app's endpoints as RxApi objects: a private factory sets a type code and the JSON
 * head map, then each endpoint adds its response class and a URL made from baseUrl plus a path.
 * Every endpoint except deleteWx is a static field built once at class load.
 */
package com.milatec.app.source;

import com.game.rxhttp.RxApi;
import com.milatec.app.data_transfer_object.ConnectionData;
import com.milatec.app.data_transfer_object.Search2Data;
import com.milatec.app.data_transfer_object.SocialCheckOutput;
import com.milatec.app.data_transfer_object.WithDrawRecData;

public class RxApiSource {

    /**
     * The base URL ends with a slash, so each path appended below starts without one.
     * The system property api.host (same one NetSource.API_HOST_URL reads) replaces the default.
     */
    private static final String baseUrl = System.getProperty("api.host", "https://app.shop.example/");

    /**
     * The three factories differ only in the code passed to setType, and each call starts from a
     * new RxApi.
     */
    private static RxApi baseGet(){
        return new RxApi().setType(99).setHeadMap(RxApi.getBaseJsonHead());
    }

    private static RxApi basePost(){
        return new RxApi().setType(100).setHeadMap(RxApi.getBaseJsonHead());
    }

    private static RxApi baseDelete(){
        return new RxApi().setType(101).setHeadMap(RxApi.getBaseJsonHead());
    }

    /**
     * These initializers read baseUrl, which is not a compile-time constant, so it must stay
     * declared above them; if it were moved below, it would still be null here and each URL would
     * begin with "null".
     */
    public static RxApi search = basePost().setClazz(Search2Data.class).setUrl(baseUrl + "session/detection");

    public static RxApi socialCheck = basePost().setClazz(SocialCheckOutput.class).setUrl(baseUrl + "v2/auth/social/check");

    public static RxApi socialLogin = basePost().setClazz(Object.class).setUrl(baseUrl + "v2/auth/social/login");
    /**
     * socialBind and socialConnections share one URL and differ only in factory and response
     * class.
     */
    public static RxApi socialBind = basePost().setClazz(Object.class).setUrl(baseUrl + "v2/social/connections");
    public static RxApi socialConnections = baseGet().setClazz(ConnectionData.class).setUrl(baseUrl + "v2/social/connections");
    /**
     * Builds a new RxApi per call with provider appended to the path unencoded, so it must be a
     * single path segment; the head map is set twice, first the JSON one in baseDelete and then
     * the URL-encoded one.
     */
    public static RxApi deleteWx(String provider){
        return baseDelete().setClazz(Object.class).setUrl(baseUrl + "v2/social/connections/" + provider).setHeadMap(RxApi.getBaseUrlEncodeHead());
    }

    public static RxApi withdrawRecord = baseGet().setClazz(WithDrawRecData.class).setUrl(baseUrl + "v2/wallet/withdraws");
}
