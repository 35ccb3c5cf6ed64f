// Stand-in for the app's own server (NetSource.API_HOST_URL / RxApiSource base URL), which cannot be had:
// a small HTTP server on 127.0.0.1 that answers the endpoints the app calls, from seed data in memory.
package com.milatec.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Usage from a test:
 * <pre>
 *   ServerStandIn server = new ServerStandIn(Paths.get("stubs/server/seed"));
 *   String base = server.start();            // e.g. "http://127.0.0.1:41234/"
 *   System.setProperty("api.host", base);    // before NetSource / RxApiSource are first touched
 *   ...
 *   server.stop();
 * </pre>
 * Test hooks (plain Java calls, not HTTP): {@link #setServiceExpiry}, {@link #setLatestVersion},
 * {@link #setMarketVersion}, {@link #lastSmsCode}, {@link #approveUser}, {@link #tokenFor}, {@link #wechatCode}, {@link #reset}.
 */
public final class ServerStandIn {

    private final Path seedDir;
    private HttpServer server;
    private ExecutorService pool;
    private Api api;
    private String baseUrl;

    public ServerStandIn(Path seedDir) {
        this.seedDir = seedDir;
    }

    public ServerStandIn(File seedDir) {
        this(seedDir.toPath());
    }

    /** Seed directory from the system property standin.seed, else stubs/server/seed under the working directory. */
    public ServerStandIn() {
        this(Paths.get(System.getProperty("standin.seed", "stubs/server/seed")));
    }

    /** Binds the port of the standin.port property (else a free one) on 127.0.0.1, loads the seed and returns the base URL (ends with "/"). */
    public synchronized String start() throws IOException {
        if (server != null) return baseUrl;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("standin.port", 0)), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            api = new Api(baseUrl, seedDir);
        } catch (RuntimeException e) {
            server.stop(0);
            server = null;
            throw e;
        }
        server.createContext("/", this::handle);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "server-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
        return baseUrl;
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** Drops all in-memory changes (tokens, profile edits, shares, ...) and reloads the seed. */
    public synchronized void reset() {
        api = new Api(baseUrl, seedDir);
    }

    // ------------------------------------------------------------------ test hooks

    /** Sets the user's service expiry (profile ws_service_expired_at). Without this every user is expired. */
    public void setServiceExpiry(String phone, Date date) {
        api.setServiceExpiry(phone, ZonedDateTime.ofInstant(date.toInstant(), Api.TZ));
    }

    /** Same, with a calendar date: the service ends at the end of that day (Asia/Shanghai). */
    public void setServiceExpiry(String phone, LocalDate date) {
        api.setServiceExpiry(phone, date.atTime(23, 59, 59).atZone(Api.TZ));
    }

    /** Makes app/check/android/update report this version; is_new is true when it is newer than X-App-Version. */
    public void setLatestVersion(String version, boolean forced, String description) {
        api.setLatestVersion(version, forced, description);
    }

    public void setLatestVersion(String version) {
        setLatestVersion(version, false, "修复已知问题");
    }

    /** Version that v2/market/android reports (the app enters review mode when it equals its own version). */
    public void setMarketVersion(String version) {
        api.setMarketVersion(version);
    }

    /** The last verification code "sent by SMS" to the phone (register, change phone/alipay), or null. */
    public String lastSmsCode(String phone) {
        return api.lastSms(phone, true);
    }

    /** The last SMS text sent to the phone (e.g. the new password after auth/find/{phone}/password), or null. */
    public String lastSmsText(String phone) {
        return api.lastSms(phone, false);
    }

    /** Approves a registration that is waiting for review, so auth/login stops answering "showmethecode". */
    public void approveUser(String phone) {
        api.approve(phone);
    }

    /** Logs the user in without HTTP and returns a valid token (send it as "Authorization: Bearer <token>"). */
    public String tokenFor(String phone) {
        return api.issueToken(phone);
    }

    /** The one-time code WeChat hands the app (SendAuth.Resp.code) once the WeChat user with this openid agrees. */
    public String wechatCode(String openid) {
        return api.wechatCode(openid);
    }

    public static void main(String[] args) throws Exception {
        ServerStandIn s = args.length > 0 ? new ServerStandIn(Paths.get(args[0])) : new ServerStandIn();
        System.out.println(s.start());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ plumbing

    private void handle(HttpExchange ex) throws IOException {
        Api.Resp resp;
        try {
            Api.Req req = Api.Req.from(ex);
            Api current = api;
            synchronized (current) {
                resp = current.dispatch(req);
            }
        } catch (Exception e) {
            resp = Api.Resp.json(500, Api.wrap(false, "服务器错误: " + e, false, null));
        }
        ex.getResponseHeaders().set("Content-Type", resp.contentType);
        byte[] body = resp.body;
        ex.sendResponseHeaders(resp.code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
