// Stand-in for RetrofitUrlManager (me.jessyan.retrofiturlmanager, not served by any registry): lets
// a request pick its base URL by name. with(builder) adds an OkHttp interceptor; a request that
// carries a "Domain-Name: <name>" header loses that header and is sent to the scheme, host and port
// registered for <name> with putDomain, with the registered URL's path put before the request's
// own path. Requests without the header, or naming an unknown domain, go out unchanged.
package me.jessyan.retrofiturlmanager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RetrofitUrlManager {
    public static final String DOMAIN_NAME = "Domain-Name";

    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    private final Map<String, HttpUrl> domains = new ConcurrentHashMap<>();
    private final Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(processRequest(chain.request()));
        }
    };

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        if (builder == null) {
            throw new NullPointerException("builder cannot be null");
        }
        return builder.addInterceptor(interceptor);
    }

    public void putDomain(String domainName, String domainUrl) {
        if (domainName == null || domainUrl == null) {
            throw new NullPointerException("domainName and domainUrl cannot be null");
        }
        HttpUrl url = HttpUrl.parse(domainUrl);
        if (url == null) {
            throw new IllegalArgumentException("not an http(s) URL: " + domainUrl);
        }
        domains.put(domainName, url);
    }

    Request processRequest(Request request) {
        String name = request.header(DOMAIN_NAME);
        if (name == null) {
            return request;
        }
        Request.Builder builder = request.newBuilder().removeHeader(DOMAIN_NAME);
        HttpUrl domain = domains.get(name);
        if (domain == null) {
            return builder.build();
        }
        return builder.url(swapBase(request.url(), domain)).build();
    }

    private static HttpUrl swapBase(HttpUrl url, HttpUrl domain) {
        HttpUrl.Builder builder = url.newBuilder()
                .scheme(domain.scheme())
                .host(domain.host())
                .port(domain.port());
        List<String> base = new ArrayList<>(domain.encodedPathSegments());
        if (!base.isEmpty() && base.get(base.size() - 1).isEmpty()) {
            base.remove(base.size() - 1);
        }
        List<String> path = url.encodedPathSegments();
        if (base.isEmpty() || (path.size() >= base.size() && path.subList(0, base.size()).equals(base))) {
            return builder.build();
        }
        return builder.encodedPath("/" + String.join("/", base) + url.encodedPath()).build();
    }
}
