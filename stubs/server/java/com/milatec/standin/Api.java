// Stand-in for the app's own server (NetSource.API_HOST_URL): the router and the in-memory state behind
// every endpoint the app calls. Seed data comes from stubs/server/seed/*.json; changes stay in memory.
package com.milatec.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class Api {

    static final ZoneId TZ = ZoneId.of("Asia/Shanghai");
    /** "+0800" offsets: the app parses dates with SimpleDateFormat "yyyy-MM-dd'T'HH:mm:sszzz". */
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx");
    static final String EXPIRED = "2020-01-01T00:00:00+0800";
    static final int PAGE_SIZE = 8;
    /** v2/dtk/dot9's cid is the 9.9 page's own tab (NinePostAdapter: 1 居家百货, 2 美食, 3 服饰, 5 美妆 ...): its seed category. */
    static final Map<Long, Long> DOT9_CATEGORIES = Map.of(1L, 4L, 2L, 3L, 3L, 1L, 5L, 2L);
    static final int[] FAST_HOURS = {0, 10, 12, 15, 20};
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Sort codes per list family: index = code sent by the app, value = field + direction ("" = default order). */
    static final Map<String, String[]> SORTS = Map.of(
            "dtk", new String[]{"", "updated_at-", "sales_count-", "", "commission_rate-", "price-", "price+"},
            "hdk", new String[]{"", "updated_at-", "sales_count-", "", "price+", "price-", "commission_rate-"},
            "typed", new String[]{"", "price+", "price-", "coupon_price+", "sales_count-", "commission_rate-", "coupon_price-"},
            "pdd", new String[]{"", "updated_at-", "commission_rate-", "price+", "price-", "sales_count+", "sales_count-"});
    static final Set<String> PROFILE_KEYS = Set.of("group_id", "push_customize_content", "push_customize_groups",
            "push_enable_filehelper", "push_sns_ignore_me", "is_robot", "chatroom_is_robot", "push_gap_minutes", "signature",
            "app_notification_enabled");
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    final String base;
    final JsonObject content, catalog;
    final List<JsonObject> users, products, orders, chatrooms, balances, withdrawals, materials, materialCats;
    final List<JsonObject> notices = new ArrayList<>(), threads = new ArrayList<>(), payments = new ArrayList<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, String[]> sms = new HashMap<>(); // phone -> {code, text, purpose}
    final Map<String, String> wxCodes = new HashMap<>(), wxTokens = new HashMap<>(), wxRefresh = new HashMap<>(); // -> openid
    final Map<String, Integer> searched = new LinkedHashMap<>();
    final Map<Long, Set<String>> favourites = new HashMap<>(), picked = new HashMap<>();
    final List<Route> routes = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    String latestVersion, updateDescription = "", marketVersion = "";
    boolean updateForced;
    long seq = 10000;

    Api(String base, Path seedDir) {
        this.base = base;
        JsonObject account = read(seedDir, "account.json").getAsJsonObject();
        JsonObject mat = read(seedDir, "materials.json").getAsJsonObject();
        JsonObject ntc = read(seedDir, "notices.json").getAsJsonObject();
        content = read(seedDir, "content.json").getAsJsonObject();
        catalog = read(seedDir, "catalog.json").getAsJsonObject();
        users = list(read(seedDir, "users.json"));
        products = list(read(seedDir, "products.json"));
        orders = list(account.get("orders"));
        chatrooms = list(account.get("chatrooms"));
        balances = list(account.get("balances"));
        withdrawals = list(account.get("withdrawals"));
        materials = list(mat.get("items"));
        materialCats = list(mat.get("categories"));
        for (JsonObject u : users) {
            u.addProperty("created_at", daysAgo(take(u, "joined_days_ago")));
            u.addProperty("ws_service_expired_at", EXPIRED);
            for (String k : List.of("push_customize_content", "push_customize_groups", "push_enable_filehelper", "is_robot",
                    "chatroom_is_robot", "push_gap_minutes", "app_notification_enabled")) if (!u.has(k)) u.addProperty(k, 0);
            if (!u.has("signature")) u.addProperty("signature", "");
            u.addProperty("push_sns_ignore_me", 1);
        }
        for (JsonObject p : products) normalizeProduct(p);
        for (List<JsonObject> l : List.of(orders, chatrooms, balances, withdrawals)) {
            for (JsonObject o : l) {
                JsonObject owner = userByPhone(str(o, "owner"));
                o.remove("owner");
                o.addProperty("user_id", owner == null ? 0 : num(owner, "id"));
                if (o.has("days_ago")) o.addProperty("created_at", daysAgo(take(o, "days_ago")));
                if (!o.has("id")) o.addProperty("id", ++seq);
            }
        }
        for (JsonObject m : materials) m.addProperty("updated_at", daysAgo(take(m, "updated_days_ago")));
        for (String kind : List.of("system", "team")) {
            for (JsonObject n : list(ntc.get(kind))) {
                JsonObject to = userByPhone(str(n, "to"));
                addNotice(kind, to == null ? 0 : num(to, "id"), str(n, "title"), str(n, "content"), str(n, "link"),
                        (int) num(n, "push_type"), daysAgo(num(n, "days_ago")));
            }
        }
        registerRoutes();
    }

    // ================================================================== test hooks

    void setServiceExpiry(String phone, ZonedDateTime at) {
        mustUser(phone).addProperty("ws_service_expired_at", at.withZoneSameInstant(TZ).format(ISO));
    }

    void setLatestVersion(String version, boolean forced, String description) {
        latestVersion = version;
        updateForced = forced;
        updateDescription = description == null ? "" : description;
    }

    void setMarketVersion(String version) {
        marketVersion = version == null ? "" : version;
    }

    String lastSms(String phone, boolean code) {
        String[] s = sms.get(phone);
        return s == null ? null : code ? s[0] : s[1];
    }

    void approve(String phone) {
        mustUser(phone).addProperty("approved", true);
    }

    String wechatCode(String openid) {
        String code = Long.toHexString(random.nextLong());
        wxCodes.put(code, openid);
        return code;
    }

    String issueToken(String phone) {
        JsonObject u = mustUser(phone);
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, num(u, "id"));
        u.addProperty("has_logged", 1);
        return token;
    }

    private JsonObject mustUser(String phone) {
        JsonObject u = userByPhone(phone);
        if (u == null) throw new IllegalArgumentException("no user with phone " + phone);
        return u;
    }

    // ================================================================== routes

    private void registerRoutes() {
        // ---- account: login, register, password (public)
        on("POST", "auth/login", false, r -> {
            JsonObject u = userByPhone(r.p("phone"));
            String password = r.p("password").isEmpty() ? r.p("passwd") : r.p("password");
            if (u == null || !str(u, "password").equals(password)) throw fail("手机号或密码错误");
            if (!u.get("approved").getAsBoolean()) throw fail("showmethecode", verifier());
            if (!r.p("open_id").isEmpty()) bindWechat(u, r.p("open_id"));
            return loginData(u);
        });
        H sendRegisterCode = r -> {
            String phone = r.p("phone");
            if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
            JsonObject u = userByPhone(phone);
            if (u != null && u.get("approved").getAsBoolean()) throw fail("该手机号已注册，请直接登录");
            if (u != null) throw fail("showmethecode", verifier());
            sendCode(phone, "register");
            return new JsonObject();
        };
        on("POST", "auth/register/code", false, sendRegisterCode);
        on("POST", "v2/register/code", false, sendRegisterCode);
        on("POST", "auth/register", false, r -> register(r.p("phone"), r.p("code"), r.p("inviter"), "123456",
                r.p("open_id"), r.i("mode", 1)));
        on("POST", "v2/register", false, r -> register(r.p("phone"), r.p("phone_code"), r.p("code"), r.p("password"), "", 1));
        on("POST", "auth/find/{phone}/password", false, r -> {
            JsonObject u = userByPhone(r.g(1));
            if (u == null) throw fail("该手机号未注册");
            String pwd = String.format("%06d", random.nextInt(1_000_000));
            u.addProperty("password", pwd);
            sms.put(r.g(1), new String[]{null, "您的新密码为" + pwd + "，请登录后及时修改", "password"});
            return new JsonObject();
        });
        on("POST", "v2/auth/social/check", false, r -> obj("can_login", userByOpenId(openId(r)) != null));
        on("POST", "v2/auth/social/login", false, r -> {
            JsonObject u = userByOpenId(openId(r));
            if (u == null) throw fail("该微信未绑定账号，请先注册");
            if (!u.get("approved").getAsBoolean()) throw fail("showmethecode", verifier());
            return loginData(u);
        });
        on("GET", "app/check/{platform}/update", false, r -> {
            String client = r.appVersion.isEmpty() ? r.p("version") : r.appVersion;
            boolean newer = latestVersion != null && compareVersions(latestVersion, client) > 0;
            return obj("is_new", newer, "is_forced", newer && updateForced, "version", newer ? latestVersion : client,
                    "description", newer ? updateDescription : "已是最新版本", "download_url", newer ? base + "download/milatec.apk" : "");
        });
        on("GET", "v2/market/android", false, r -> obj("version", marketVersion, "is_new", false, "is_forced", false,
                "description", "", "download_url", base + "download/milatec.apk"));

        // ---- WeChat's sign-in service (state.wx_url and its siblings): WeChat's own replies, errcode only on failure
        on("GET", "sns/oauth2/access_token", false, r -> wxToken(wxCodes.remove(r.p("code")), 40029, "invalid code"));
        on("GET", "sns/oauth2/refresh_token", false, r -> wxToken(wxRefresh.remove(r.p("refresh_token")), 40030,
                "invalid refresh_token"));
        on("GET", "sns/auth", false, r -> r.p("openid").equals(wxTokens.get(r.p("access_token")))
                ? Resp.json(200, obj("errcode", 0, "errmsg", "ok")) : Resp.json(200, obj("errcode", 40001, "errmsg", "invalid credential")));
        on("GET", "sns/userinfo", false, r -> r.p("openid").equals(wxTokens.get(r.p("access_token")))
                ? Resp.json(200, obj("openid", r.p("openid"), "nickname", "微信用户", "sex", 0, "headimgurl", base + "img/u0.png",
                "unionid", "union-" + r.p("openid")))
                : Resp.json(200, obj("errcode", 40001, "errmsg", "invalid credential")));

        // ---- session: profile, me, settings
        on("GET", "session/profile", true, r -> profileData(r.user));
        on("GET", "pdd/users/user_info", true, r -> profileData(r.user));
        on("PUT", "session/profile", true, r -> {
            for (String k : r.body.keySet()) {
                if (!PROFILE_KEYS.contains(k)) continue;
                JsonElement v = r.body.get(k);
                if (k.equals("signature") && v.getAsString().length() > 100) throw fail("签名不能超过100个字");
                if (k.equals("group_id") && v.getAsLong() != 0 && find(list(catalog.get("product_groups")), "id", v.getAsLong()) == null)
                    throw fail("分组不存在");
                if (k.equals("push_gap_minutes") && v.getAsLong() < 0) throw fail("推送间隔不能为负数");
                r.user.add(k, v);
            }
            r.user.addProperty("updated_at", now());
            return profileData(r.user);
        });
        on("GET", "session/portal", true, r -> {
            JsonObject me = content.getAsJsonObject("me");
            return obj("faq", me.get("faq"), "ads", me.get("ads"), "profile", profile(r.user), "report", report(r.user),
                    "yfd_url", base + "yfd/index.html");
        });
        on("POST", "session/logout", true, r -> {
            tokens.remove(r.token);
            return new JsonObject();
        });
        on("GET", "session/template", true, r -> content.get("template"));
        on("GET", "session/cms/url", true, r -> obj("url", base + "shop/" + str(r.user, "invite_code")));
        on("GET", "session/check/service/time", true, r -> {
            ZonedDateTime end = ZonedDateTime.parse(str(r.user, "ws_service_expired_at"), ISO);
            ZonedDateTime now = ZonedDateTime.now(TZ);
            if (!end.isAfter(now)) return obj("show_alert", true, "show_message", "您的服务已到期，请续费后继续使用");
            if (end.isBefore(now.plusDays(7)))
                return obj("show_alert", true, "show_message", "您的服务将于" + end.toLocalDate() + "到期，请及时续费");
            return obj("show_alert", false, "show_message", "");
        });
        on("POST", "session/erase/relation", true, r -> {
            r.user.addProperty("relation_id", 0);
            r.user.addProperty("relation_name", "");
            return new JsonObject();
        });
        on("POST", "session/verify/code", true, r -> {
            sendCode(str(r.user, "phone"), "alipay");
            return new JsonObject();
        });
        on("POST", "session/verify/{phone}/code", true, r -> {
            if (!r.g(1).matches("1\\d{10}")) throw fail("请输入正确的手机号");
            if (userByPhone(r.g(1)) != null) throw fail("该手机号已被使用");
            sendCode(r.g(1), "phone");
            return new JsonObject();
        });
        on("POST", "session/change/phone", true, r -> {
            String phone = r.p("phone");
            if (userByPhone(phone) != null) throw fail("该手机号已被使用");
            checkCode(phone, r.p("code"), "phone");
            r.user.addProperty("phone", phone);
            return new JsonObject();
        });
        on("POST", "session/change/alipay", true, r -> {
            if (r.p("name").isEmpty() || r.p("account").isEmpty()) throw fail("请填写支付宝姓名和账号");
            checkCode(str(r.user, "phone"), r.p("code"), "alipay");
            r.user.addProperty("alipay", r.p("account"));
            r.user.addProperty("alipay_name", r.p("name"));
            return new JsonObject();
        });
        on("POST", "session/change/password", true, r -> {
            if (!str(r.user, "password").equals(r.p("old_password"))) throw fail("原密码错误");
            if (r.p("password").length() < 6) throw fail("新密码至少6位");
            r.user.addProperty("password", r.p("password"));
            return new JsonObject();
        });

        // ---- team
        on("GET", "session/team/{level}/members/x", true, r -> {
            List<JsonObject> members = r.g(1).equals("a") ? children(r.user) : r.g(1).equals("b") ? grandChildren(r.user) : team(r.user);
            String q = r.p("q"), name = r.p("name"), phone = r.p("phone");
            members = members.stream().filter(m -> (q.isEmpty() || str(m, "name").contains(q) || str(m, "phone").contains(q))
                    && str(m, "name").contains(name) && str(m, "phone").contains(phone)
                    && eqIfSet(r.p("level"), m, "level") && eqIfSet(r.p("login_status"), m, "login_status")
                    && eqIfSet(r.p("relation_status"), m, "relation_status") && eqIfSet(r.p("has_logged"), m, "has_logged")
                    && eqIfSet(r.p("is_valid"), m, "is_valid")).collect(Collectors.toList());
            members.sort(r.p("sort").equals("kpi") ? byNum("money_30").reversed() : byStr("created_at").reversed());
            Page pg = page(members, r, r.i("page", 1), this::member);
            return obj("items", pg.items, "next", pg.next, "total", pg.total);
        });
        on("GET", "session/team/count/x", true, r -> obj("a", children(r.user).size(), "c", team(r.user).size()));
        on("GET", "session/team/count", true, r -> obj("a", children(r.user).size(), "b", grandChildren(r.user).size(),
                "c", team(r.user).size()));
        on("GET", "v2/social/leader/weixin", true, r -> {
            JsonObject parent = byId(users, num(r.user, "parent_id"));
            String wx = parent == null || str(parent, "weixin").isEmpty()
                    ? content.getAsJsonObject("discover").getAsJsonObject("kefu").get("weixin_id").getAsString() : str(parent, "weixin");
            return obj("weixin", wx);
        });
        on("GET", "v2/misc/teamleader/status", true, r -> obj("show_team_upgrade", num(r.user, "is_team_leader") == 0,
                "team_upgrade_url", content.get("team_upgrade_url")));
        on("GET", "v2/misc/invite/bgs", true, r -> obj("items", content.get("invite_bgs")));

        // ---- WeChat account binding (RxApiSource)
        on("GET", "v2/social/connections", true, r -> {
            JsonArray items = new JsonArray();
            if (r.user.get("wechat").isJsonObject())
                items.add(obj("provider", "weixin", "screen_name", r.user.getAsJsonObject("wechat").get("screen_name")));
            return obj("items", items);
        });
        on("POST", "v2/social/connections", true, r -> {
            String openid = openId(r);
            if (openid.isEmpty()) throw fail("微信授权失败");
            JsonObject other = userByOpenId(openid);
            if (other != null && other != r.user) throw fail("该微信已绑定其他账号");
            bindWechat(r.user, openid);
            return obj("provider", "weixin", "screen_name", r.user.getAsJsonObject("wechat").get("screen_name"));
        });
        on("DELETE", "v2/social/connections/{provider}", true, r -> {
            if (!r.user.get("wechat").isJsonObject()) throw fail("尚未绑定微信");
            r.user.add("wechat", JsonNull.INSTANCE);
            return new JsonObject();
        });

        // ---- money: wallet, balances, withdraw, orders, pay
        on("GET", "session/wallet", true, r -> {
            JsonObject rep = report(r.user);
            return obj("month", total(rep, "month"), "last_month", total(rep, "last_month"), "month_family", 0,
                    "last_month_family", 0, "report", rep, "wallet", num(r.user, "wallet"));
        });
        on("GET", "session/balances", true, r -> {
            List<JsonObject> mine = newestFirst(owned(balances, r.user));
            Page pg = page(mine, r, r.i("page", 1), x -> x);
            return obj("items", pg.items, "next", pg.next, "total", pg.total, "withdraw_min", content.get("withdraw_min"),
                    "settle_enabled", content.getAsJsonObject("taoke").get("settle_enabled"));
        });
        on("POST", "session/withdraw", true, r -> {
            long cents;
            try {
                cents = Math.round(Double.parseDouble(r.p("money", "0")) * 100);
            } catch (NumberFormatException e) {
                throw fail("请输入正确的金额");
            }
            long min = content.get("withdraw_min").getAsLong();
            if (content.getAsJsonObject("taoke").get("settle_enabled").getAsInt() == 0) throw fail("暂未开放提现");
            if (cents <= 0) throw fail("提现金额不可为0元");
            if (str(r.user, "alipay").isEmpty()) throw fail("请先设置支付宝账号");
            if (cents < min) throw fail("最小提现金额" + (min / 100.0) + "元");
            if (cents > num(r.user, "wallet")) throw fail("提现金额不能大于余额");
            long uid = num(r.user, "id");
            r.user.addProperty("wallet", num(r.user, "wallet") - cents);
            balances.add(obj("id", ++seq, "user_id", uid, "amount", -cents, "type", "withdraw", "description", "提现",
                    "detail", "支付宝", "created_at", now()));
            withdrawals.add(obj("id", ++seq, "user_id", uid, "amount", cents, "name", str(r.user, "alipay_name"),
                    "account", str(r.user, "alipay"), "description", "提现到支付宝", "status_name", "审核中",
                    "status_color", "#ff8800", "created_at", now()));
            addNotice("system", uid, "提现申请已提交", "提现" + (cents / 100.0) + "元，预计1-3个工作日到账", "", 1, now());
            return new JsonObject();
        });
        on("GET", "v2/wallet/withdraws", true, r -> {
            Page pg = page(newestFirst(owned(withdrawals, r.user)), r, pageNo(r.p("next")), x -> x);
            return obj("items", pg.items, "next", sn(pg.next));
        });
        on("GET", "session/order/{id}", true, r -> {
            List<JsonObject> found = ordersById(r.g(1));
            if (found.isEmpty()) throw fail("未查询到该订单，请稍后再试");
            JsonObject o = found.stream().filter(x -> num(x, "user_id") == num(r.user, "id")).findFirst()
                    .orElse(found.stream().filter(x -> num(x, "user_id") == 0).findFirst().orElse(null));
            if (o == null) throw fail("该订单不属于你");
            return obj("order", orderOut(o));
        });
        on("POST", "session/order/{id}/find", true, r -> {
            List<JsonObject> found = ordersById(r.g(1));
            if (found.isEmpty()) throw fail("未查询到该订单，请稍后再试");
            int count = 0;
            for (JsonObject o : found) {
                if (num(o, "user_id") == 0) {
                    o.addProperty("user_id", num(r.user, "id"));
                    count++;
                }
            }
            if (count == 0 && found.stream().allMatch(o -> num(o, "user_id") != num(r.user, "id"))) throw fail("该订单已被其他用户找回");
            if (count == 0) throw fail("订单已在你的名下，无需找回");
            return obj("count", count);
        });
        on("GET", "session/orders", true, r -> {
            Set<Long> who = r.i("source", 0) == 0 ? Set.of(num(r.user, "id")) : ids(team(r.user));
            int status = r.i("status", 0);
            List<JsonObject> l = orders.stream().filter(o -> who.contains(num(o, "user_id"))
                    && (status != 12 && status != 3 && status != 13 || num(o, "status") == status)
                    && inPeriod(str(o, "created_at"), r.p("time"))).collect(Collectors.toList());
            Page pg = page(newestFirst(l), r, r.i("page", 1), this::orderOut);
            return obj("items", pg.items, "next", pg.next, "total", pg.total);
        });
        on("GET", "pdd/orders/user_orders_list", true, r -> {
            List<JsonObject> l = orders.stream().filter(o -> num(o, "user_id") == num(r.user, "id")
                    && "pdd".equals(str(productByAny(String.valueOf(num(o, "product_id"))), "platform"))).collect(Collectors.toList());
            Page pg = page(newestFirst(l), r, pageNo(r.p("next")), this::orderOut);
            return obj("items", pg.items, "next", pg.next, "total", pg.total);
        });
        on("POST", "pay/payment/free", true, r -> obj("price", fee(r.i("month", 0))));
        on("POST", "pay/create/free", true, r -> {
            long price = fee(r.i("month", 0));
            String no = "PAY" + (++seq);
            payments.add(obj("no", no, "user_id", num(r.user, "id"), "month", r.i("month", 0), "price", price,
                    "status", "unpaid", "created_at", now()));
            return obj("pay_url", base + "pay/alipay/" + no);
        });

        // ---- WeChat groups, share records, pushes, tasks
        on("GET", "chatroom/list", true, r -> {
            List<JsonObject> l = owned(chatrooms, r.user).stream().filter(c -> num(c, "status") != 0).collect(Collectors.toList());
            return obj("items", arr(l), "next", 0, "total", l.size());
        });
        on("GET", "chatroom/pushable", true, r -> obj("groups", arr(pushable(r.user))));
        for (String action : List.of("pause", "resume", "cancel")) {
            on("POST", "chatroom/{id}/" + action, true, r -> {
                JsonObject c = owned(chatrooms, r.user).stream().filter(x -> String.valueOf(num(x, "id")).equals(r.g(1))
                        && num(x, "status") != 0).findFirst().orElseThrow(() -> fail("微信群不存在"));
                if (action.equals("cancel")) c.addProperty("status", 0);
                else c.addProperty("is_pausing", action.equals("pause") ? 1 : 0);
                return new JsonObject();
            });
        }
        on("GET", "session/threads", true, r -> {
            List<JsonObject> l = newestFirst(owned(threads, r.user));
            Page pg = page(l, r, r.i("page", 1), t -> obj("id", t.get("id"), "title", t.get("title"), "image", t.get("image"),
                    "is_sns", t.get("is_sns"), "status", t.get("status"), "status_name", t.get("status_name"),
                    "created_at", t.get("created_at")));
            return obj("items", pg.items, "next", pg.next, "total", pg.total);
        });
        on("POST", "session/thread/{id}/cancel", true, r -> {
            JsonObject t = owned(threads, r.user).stream().filter(x -> String.valueOf(num(x, "id")).equals(r.g(1)))
                    .findFirst().orElseThrow(() -> fail("推送任务不存在"));
            if (num(t, "status") != 0) throw fail("该任务已" + str(t, "status_name") + "，无法取消");
            t.addProperty("status", 2);
            t.addProperty("status_name", "已取消");
            return new JsonObject();
        });
        on("POST", "universal/unified/push", true, this::push);
        on("GET", "v2/misc/item/{id}/pushed/status", true, r -> pushState(r.user, "item_id", r.g(1)));
        on("GET", "v2/misc/material/{id}/pushed/status", true, r -> pushState(r.user, "material_id", r.g(1)));
        on("POST", "universal/unified/code", true, r -> command(r.user, mustProduct(firstNonEmpty(r.p("item_id"), r.p("id"),
                r.p("product_id")))));
        on("GET", "pdd/goods/goods_promotion", true, r -> command(r.user, mustProduct(r.p("goods_id"))));
        on("GET", "jd/goods/goods_promotion", true, r -> command(r.user, mustProduct(r.p("goods_id"))));
        on("GET", "v2/tasks", true, r -> obj("daily_tasks", tasks(r.user, "daily"), "newbie_tasks", tasks(r.user, "newbie"),
                "show_team_upgrade", num(r.user, "is_team_leader") == 0, "team_upgrade_url", content.get("team_upgrade_url")));
        on("GET", "v2/tasks/daily", true, r -> obj("items", tasks(r.user, "daily"),
                "show_team_upgrade", num(r.user, "is_team_leader") == 0, "team_upgrade_url", content.get("team_upgrade_url")));
        on("POST", "v2/tasks/{id}/pick", true, r -> {
            if (list(content.get("tasks")).stream().noneMatch(t -> str(t, "id").equals(r.g(1)))) throw fail("任务不存在");
            for (String kind : List.of("daily", "newbie"))
                for (JsonElement t : tasks(r.user, kind))
                    if (str(t.getAsJsonObject(), "id").equals(r.g(1)) && !t.getAsJsonObject().get("is_complete").getAsBoolean())
                        throw fail("任务未完成");
            if (!favourites(picked, r.user).add(r.g(1))) throw fail("任务已领取");
            return new JsonObject();
        });

        // ---- notices
        on("GET", "notice/incomes", true, r -> noticePage(r, "system", pageNo(r.p("next"))));
        on("GET", "notice/list", true, r -> {
            if (r.q.containsKey("type")) return noticePage(r, r.i("type", 0) == 0 ? "system" : "team", r.i("page", 1)).get("items");
            return noticePage(r, "team", r.i("page", 1));
        });
        on("GET", "notice/latest", true, r -> {
            List<JsonObject> l = notices(r.user, "system");
            return obj("notice", l.isEmpty() ? null : noticeOut(l.get(0)));
        });

        // ---- team products, groups, favourites, materials
        on("GET", "product/groups", true, r -> {
            JsonArray groups = new JsonArray();
            for (JsonObject g : list(catalog.get("product_groups"))) {
                JsonObject c = g.deepCopy();
                c.addProperty("is_selected", num(g, "id") == num(r.user, "group_id"));
                groups.add(c);
            }
            return obj("groups", groups);
        });
        on("GET", "product/list", true, r -> {
            long group = num(r.user, "group_id");
            String tag = r.p("tag");
            List<JsonObject> l = products.stream().filter(p -> p.get("is_team_product").getAsBoolean()
                    && (group == 0 || p.getAsJsonArray("group_ids").contains(new JsonPrimitive(group)))
                    && matches(p, r.p("q")) && (tag.isEmpty() || p.getAsJsonArray("tags").contains(new JsonPrimitive(tag))))
                    .sorted(byStr("updated_at").reversed()).collect(Collectors.toList());
            Page pg = page(l, r, r.i("page", 1), p -> out(p, r, "team"));
            return obj("items", pg.items, "next", pg.next, "total", pg.total);
        });
        on("GET", "product/collections", true, r -> productData(favourites(favourites, r.user).stream().map(this::productByAny)
                .filter(p -> p != null).collect(Collectors.toList()), r, r.p("next"), null));
        on("POST", "product/collections", true, r -> {
            JsonObject p = mustProduct(r.p("cid"));
            if (!favourites(favourites, r.user).add(str(p, "id"))) throw fail("已收藏该商品");
            return new JsonObject();
        });
        on("DELETE", "product/collections/{cid}", true, r -> {
            JsonObject p = mustProduct(r.g(1));
            if (!favourites(favourites, r.user).remove(str(p, "id"))) throw fail("未收藏该商品");
            return new JsonObject();
        });
        on("GET", "product/description/{id}", false, r -> {
            JsonObject p = mustProduct(r.g(1));
            boolean tmall = str(p, "shop_type").equals("B");
            return obj("images", p.get("images"), "item_description", p.get("text"), "shop_logo", base + "img/shop" + num(p, "shop_id") + ".png",
                    "shop_name", p.get("shop_name"), "shop_type", p.get("shop_type"), "shop_score_desc", tmall ? "4.9" : "4.7",
                    "shop_score_post", tmall ? "4.8" : "4.6", "shop_score_serv", tmall ? "4.9" : "4.7");
        });
        on("GET", "product/{id}", false, r -> searchData(mustProduct(r.g(1)), r, "team"));
        on("GET", "v2/misc/material/categories", true, r -> obj("items", arr(materialCats)));
        on("GET", "material/{kind}/list", true, r -> {
            Set<String> cids = r.p("cids").isEmpty() ? Set.of() : Set.of(r.p("cids").split(","));
            // {id} is a material type (category; 预告单 is type 1); 0 = the types listed in cids
            List<JsonObject> l = materials.stream().filter(m -> r.g(1).equals("0")
                    ? cids.isEmpty() || cids.contains(String.valueOf(num(m, "category_id")))
                    : String.valueOf(num(m, "category_id")).equals(r.g(1)))
                    .sorted(byStr("updated_at").reversed()).collect(Collectors.toList());
            Page pg = page(l, r, r.i("page", 1), m -> materialOut(m, r));
            return obj("items", pg.items, "next", pg.next, "total", pg.total);
        });
        on("GET", "material/{id}", true, r -> obj("material", materialOut(materials.stream()
                .filter(m -> String.valueOf(num(m, "id")).equals(r.g(1))).findFirst().orElseThrow(() -> fail("素材不存在")), r)));

        // ---- clipboard / link detection
        H detect = r -> {
            JsonObject p = detectProduct(r.p("text"));
            if (p == null) throw fail("未识别到商品，试试搜索关键词");
            return searchData(p, r, r.p("from").equals("search") && str(p, "platform").equals("taobao") ? "tb" : null);
        };
        on("POST", "session/detection", true, detect);

        // ---- browse: taobao (dtk / hdk)
        on("GET", "v2/dtk/categories", false, r -> obj("categories", catalog.getAsJsonObject("categories").get("taobao")));
        on("GET", "v2/portal", false, r -> content.get("portal"));
        on("GET", "v2/dtk/search/portal", false, r -> obj("faqs", content.get("faqs"), "keywords", hotKeywords()));
        on("GET", "portal/square", false, r -> content.get("discover"));
        on("GET", "v2/dtk/items", false, r -> {
            r.q.putIfAbsent("page_size", "12"); // a category tab (HomeTabFragment) asks for more only once it holds 12
            long cid = r.l("cids", 0), sub = r.l("sub_cid", 0);
            boolean subKnown = products.stream().anyMatch(p -> num(p, "sub_cid") == sub && num(p, "category_id") == cid);
            List<JsonObject> l = taobao(p -> (!r.q.containsKey("cids") || num(p, "category_id") == cid || num(p, "sub_cid") == cid)
                    && (!subKnown || num(p, "sub_cid") == sub)
                    && (!r.p("brand").equals("1") || num(p, "brand_id") > 0)
                    && (!r.p("juhuasuan").equals("1") || str(p, "activity_type").equals("聚划算"))
                    && (!r.p("taoqianggou").equals("1") || str(p, "activity_type").equals("淘抢购"))
                    && couponAndTmall(p, r.p("only_has_coupon"), r.p("only_tmall"))
                    && (!r.p("sort").equals("7") || p.get("is_xinjiang").getAsBoolean()));
            return productData(sorted(l, "dtk", r.p("sort")), r, r.p("next"), "dtk");
        });
        on("GET", "v2/dtk/search", false, r -> search(r, "dtk", r.p("only_has_coupon"), "dtk"));
        on("GET", "hdk/search", false, r -> search(r, "hdk", r.p("has_coupon"), "haodanku"));
        H typed = r -> {
            Page pg = typedPage(r, r.g(1), r.p("has_coupon"), r.l("cid", 0), r.p("sort"), (int) r.l("next", 1));
            return obj("items", pg.items, "next", pg.next);
        };
        on("GET", "hdk/typed/{type}", false, typed);
        on("GET", "v2/hdk/typed/{type}", false, typed);
        on("POST", "products/rebate", false, r -> {
            Page pg = typedPage(r, r.p("goods_class_id"), r.p("has_coupon"), 0, r.p("sort"), r.i("page", 1));
            JsonObject w = wrap(true, "", false, obj("list", pg.items, "next", pg.next));
            w.add("list", pg.items); // ClassifiedActivity reads the whole body as FindData {next, list}
            w.addProperty("next", pg.next);
            return Resp.json(200, w);
        });
        on("GET", "v2/dtk/dot9", false, r -> productData(taobao(p -> num(p, "price") <= 990
                && (r.l("cid", -1) <= 0 || num(p, "category_id") == DOT9_CATEGORIES.getOrDefault(r.l("cid", -1), 0L))), r, r.p("next"), "dtk"));
        on("GET", "v2/dtk/portal", false, r -> {
            int pageNo = (int) r.l("next", 1);
            // the app lists the worthy products, a title row, then today's products, and appends each further page of
            // today's products: the worthy ones come with the first page only
            List<JsonObject> today = taobao(p -> num(p, "sales_today") > 0);
            today.sort(byNum("sales_today").reversed());
            List<JsonObject> worthy = sorted(taobao(p -> true), "dtk", "4");
            Page pg = page(today, r, pageNo, p -> out(p, r, "dtk"));
            return obj("ads", content.get("selection_ads"), "next", pg.next, "today_products", pg.items,
                    "worthy_products", pageNo <= 1 ? arr(worthy.subList(0, Math.min(4, worthy.size())).stream()
                            .map(p -> out(p, r, "dtk")).collect(Collectors.toList())) : new JsonArray());
        });
        on("GET", "v2/dtk/item/{id}", false, r -> searchData(mustProduct(r.g(1)), r, "dtk"));
        on("GET", "hdk/item/{id}", false, r -> searchData(mustProduct(r.g(1)), r, "haodanku"));
        on("GET", "v2/dtk/items/{id}/similar", false, r -> productData(similar(mustProduct(r.g(1))), r, "", "dtk"));
        on("GET", "v2/tools/item/{id}/info", false, r -> {
            JsonObject p = mustProduct(r.g(1));
            return obj("free_shipment", num(p, "price") <= 990 || p.getAsJsonArray("tags").contains(new JsonPrimitive("包邮")),
                    "is_prepay", false, "ratesum", num(p, "sales_count") / 100, "sales_count", num(p, "sales_count"),
                    "shop_dsr", str(p, "shop_type").equals("B") ? 49 : 47, "slides", p.get("images"));
        });
        on("GET", "v2/dtk/rank", false, r -> {
            long cid = r.l("cid", -1);
            int type = r.i("type", 1);
            List<JsonObject> l = taobao(p -> cid <= 0 || num(p, "category_id") == cid);
            Map<String, Long> pushes = threads.stream().collect(Collectors.groupingBy(t -> str(t, "item_id"), Collectors.counting()));
            l.sort(type == 3 ? Comparator.<JsonObject>comparingLong(p -> pushes.getOrDefault(str(p, "id"), 0L))
                    .thenComparing(byNum("sales_count")).reversed() : byNum(type == 2 ? "sales_today" : "sales_2hours_count").reversed());
            return productData(l, r, "", "dtk");
        });
        H ranking = r -> {
            long cid = r.l("cid", 0);
            int type = r.i("type", 1);
            List<JsonObject> l = taobao(p -> cid <= 0 || num(p, "category_id") == cid);
            l.sort(byNum(type == 1 ? "sales_2hours_count" : type == 2 ? "sales_today" : "sales_count").reversed());
            return obj("items", arr(l.stream().map(p -> out(p, r, "haodanku")).collect(Collectors.toList())));
        };
        on("GET", "hdk/sales", false, ranking);
        on("GET", "v2/hdk/sales", false, ranking);
        on("GET", "portal/rank/sales", false, r -> {
            List<JsonObject> l = taobao(p -> num(p, "sales_today") > 0);
            l.sort(byNum("sales_today").reversed());
            return obj("items", arr(l.stream().map(p -> out(p, r, "dtk")).collect(Collectors.toList())));
        });
        H fast = r -> {
            // type = the flash-sale tab, 1..15: yesterday's, today's, tomorrow's 00/10/12/15/20 o'clock sessions
            Integer slot = r.q.containsKey("type") ? r.i("type", 0) : null;
            List<JsonObject> l = taobao(p -> slot == null ? num(p, "fast_day") == 0
                    : num(p, "fast_day") == Math.floorDiv(slot - 1, 5) - 1 && num(p, "fast_hour") == FAST_HOURS[Math.floorMod(slot - 1, 5)]);
            l.sort(byStr("fast_started_at"));
            return obj("items", arr(l.stream().map(p -> out(p, r, "haodanku")).collect(Collectors.toList())));
        };
        on("GET", "hdk/fast", false, fast);
        on("GET", "v2/hdk/fast", false, fast);
        on("GET", "v2/dtk/brands", false, r -> {
            long cid = r.l("cid", -1);
            JsonArray brands = new JsonArray();
            for (JsonObject b : list(catalog.get("brands"))) {
                if (cid > 0 && !List.of(str(b, "cids").split(",")).contains(String.valueOf(cid))) continue;
                JsonObject c = b.deepCopy();
                c.add("items", arr(taobao(p -> num(p, "brand_id") == num(b, "brand_id")).stream().map(p -> out(p, r, "dtk"))
                        .collect(Collectors.toList())));
                brands.add(c);
            }
            return obj("brands", brands);
        });
        on("GET", "v2/dtk/brands/{id}/items", false, r -> productData(taobao(p -> String.valueOf(num(p, "brand_id")).equals(r.g(1))
                || r.g(1).equals("-1") && num(p, "brand_id") > 0), r, r.p("next"), "dtk"));
        on("GET", "v2/dtk/collections/{id}/items", false, r -> productData(topic("collections", r.g(1)), r, r.p("next"), "dtk"));
        on("GET", "v2/dtk/activities/{id}/items", false, r -> productData(topic("activities", r.g(1)), r, r.p("next"), "dtk"));
        on("GET", "items", false, r -> { // first-order list (the app calls it on an absolute warehouse host)
            List<JsonObject> l = taobao(p -> num(p, "coupon_price") > 0);
            r.q.putIfAbsent("page_size", "20"); // the app counts its pages from total at 20 a page
            if (r.p("sort").startsWith("price")) l.sort(byNum("price")); // the app sends price_asc / sales_desc
            if (r.p("sort").startsWith("sales")) l.sort(byNum("sales_count").reversed());
            JsonObject d = productData(l, r, String.valueOf(r.i("page", 1)), "dtk");
            // what a first order pays: the price less the coupon (the list shows it as the price)
            for (JsonElement e : d.getAsJsonArray("items")) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("pay_price", Math.max(0, num(o, "price") - num(o, "coupon_price")));
            }
            return d;
        });

        // ---- academy
        on("GET", "v2/academy/posts", false, r -> {
            String cat = r.p("category_id");
            List<JsonObject> l = list(content.get("academy_posts")).stream().filter(p -> cat.isEmpty()
                    || String.valueOf(num(p, "category_id")).equals(cat)).collect(Collectors.toList());
            Page pg = page(l, r, pageNo(r.p("next")), p -> obj("title", p.get("title"), "author", p.get("author"),
                    "digest", p.get("digest"), "image", p.get("image"), "clicks", p.get("clicks"), "likes", p.get("likes"),
                    "created_at", daysAgo(num(p, "days_ago")), "url", base + "spa/academy/post/" + num(p, "id") + ".html"));
            return obj("items", pg.items, "next", sn(pg.next), "total", pg.total);
        });
        on("GET", "v2/academy/post/categories", false, r -> obj("items", content.get("academy_categories")));
        on("GET", "v2/academy/speeches", true, r -> obj("items", content.get("speeches")));

        // ---- pdd
        on("GET", "pdd/cate/opt_list", false, r -> obj("categories", catalog.getAsJsonObject("categories").get("pdd")));
        on("GET", "pdd/goods/recommend_goods_list", false, r -> {
            List<JsonObject> l = platform("pdd", p -> true);
            if (r.p("channel_type").equals("1")) l.sort(byNum("sales_count").reversed());
            JsonObject d = productData(l, r, r.p("next"), "pdd");
            d.addProperty("list_id", "pdd-rec-" + r.p("channel_type", "7"));
            return d;
        });
        on("GET", "pdd/goods/top_goods_list", false, r -> {
            List<JsonObject> l = platform("pdd", p -> true);
            l.sort(byNum("sales_today").reversed());
            return productData(l, r, r.p("next"), "pdd");
        });
        on("GET", "pdd/goods/similar_goods_list", false, r -> productData(similar(mustProduct(r.p("goods_id"))), r, "", "pdd"));
        on("GET", "pdd/goods/activity_list", false, r -> content.get("pdd_activities"));
        on("GET", "pdd/goods/goods_list", false, r -> {
            String opt = r.p("opt_id"), kw = r.p("keyword");
            countSearch(kw);
            List<JsonObject> l = platform("pdd", p -> (opt.isEmpty() || String.valueOf(num(p, "category_id")).equals(opt))
                    && matches(p, kw) && (!r.p("with_coupon").equals("true") || num(p, "coupon_price") > 0));
            JsonObject d = productData(sorted(l, "pdd", r.p("sort_type")), r, r.p("next"), "pdd");
            d.addProperty("list_id", "pdd-" + opt + "-" + r.p("sort_type"));
            d.addProperty("search_id", "s" + Integer.toHexString((opt + "|" + kw).hashCode()));
            d.add("team_products", new JsonArray());
            return d;
        });
        H pddDetail = r -> {
            JsonObject p = mustProduct(r.p("goods_id"));
            if (!str(p, "platform").equals("pdd")) throw fail("商品不存在");
            return searchData(p, r, "pdd");
        };
        on("GET", "pdd/goods/goods_detail", false, pddDetail);
        on("GET", "pdd/goods/goods_detail_trans", false, pddDetail);
        on("GET", "pdd/theme/theme_list", false, r -> obj("theme_list", arr(list(catalog.get("pdd_themes")).stream()
                .map(t -> obj("id", t.get("id"), "name", t.get("name"), "image_url", t.get("image_url"),
                        "goods_num", t.getAsJsonArray("product_ids").size())).collect(Collectors.toList()))));
        on("GET", "pdd/theme/theme_goods_list", false, r -> productData(topic("pdd_themes", r.p("theme_id")), r, r.p("next"), "pdd"));

        // ---- jd
        on("GET", "jd/goods/category", false, r -> obj("categories", catalog.getAsJsonObject("categories").get("jd")));
        on("GET", "jd/goods/jingfen_goods_list", false, r -> productData(jdSorted(platform("jd", p -> true), r), r, r.p("next"), "jd"));
        on("GET", "jd/goods/second_kill_goods_list", false, r -> productData(platform("jd", p -> p.has("sec_kill")
                && p.get("sec_kill").getAsBoolean()), r, r.p("next"), "jd"));
        on("GET", "jd/goods/goods_list", false, r -> {
            String cid = r.p("cid1"), kw = r.p("keyword");
            countSearch(kw);
            List<JsonObject> l = platform("jd", p -> (cid.isEmpty() || String.valueOf(num(p, "category_id")).equals(cid))
                    && matches(p, kw) && (!r.p("is_coupon").equals("1") || num(p, "coupon_price") > 0));
            return productData(jdSorted(l, r), r, r.p("next"), "jd");
        });
        H jdDetail = r -> {
            JsonObject p = mustProduct(r.p("goods_id"));
            if (!str(p, "platform").equals("jd")) throw fail("商品不存在");
            return searchData(p, r, "jd");
        };
        on("GET", "jd/goods/goods_detail", false, jdDetail);
        on("GET", "jd/goods/goods_detail_trans", false, jdDetail);

        // ---- web pages and files served by the same host
        on("GET", "relation-auth-app/{token}", false, r -> {
            Long uid = tokens.get(r.g(1));
            JsonObject u = uid == null ? null : byId(users, uid);
            if (u == null) return Resp.html("淘宝授权", "<p>授权失败：登录已失效</p>");
            u.addProperty("relation_id", 1000 + num(u, "id"));
            u.addProperty("relation_name", str(u, "name"));
            return Resp.html("淘宝授权", "<p>授权成功</p>");
        });
        on("GET", "pay/alipay/{no}", false, r -> {
            JsonObject p = payments.stream().filter(x -> str(x, "no").equals(r.g(1))).findFirst().orElse(null);
            if (p == null) return Resp.html("支付", "<p>订单不存在</p>");
            return Resp.html("支付", "<p>订单 " + r.g(1) + " 待支付 ¥" + num(p, "price") / 100.0 + "</p><p>状态：未支付</p>");
        });
        on("GET", "shop/{code}", false, r -> {
            JsonObject u = users.stream().filter(x -> str(x, "invite_code").equals(r.g(1))).findFirst().orElse(null);
            if (u == null) return Resp.html("店铺", "<p>店铺不存在</p>");
            String items = products.stream().filter(p -> p.get("is_team_product").getAsBoolean())
                    .map(p -> "<li>" + str(p, "title") + " ¥" + num(p, "price") / 100.0 + "</li>").collect(Collectors.joining());
            return Resp.html(str(u, "name") + "的小店", "<ul>" + items + "</ul>");
        });
        // Taobao's mobile item page (delivery fee and protections in _DATA_Mdskip) and description API, which the
        // product detail screens read; the app points their hosts here through the api.host property
        on("GET", "item\\.htm", false, r -> {
            JsonObject p = mustProduct(r.p("id"));
            JsonArray tags = p.getAsJsonArray("tags");
            boolean free = num(p, "price") <= 990 || tags.contains(new JsonPrimitive("包邮"));
            JsonObject mdskip = obj("delivery", obj("postage", free ? "快递: 0.00" : "快递: 8.00"), "consumerProtection",
                    obj("items", tags.contains(new JsonPrimitive("运费险")) ? List.of(obj("title", "运费险", "desc", "退货运费险")) : List.of()));
            return new Resp(200, "text/html; charset=utf-8", ("<html><head><title>" + str(p, "title") + "</title></head><body>"
                    + "<script>var _DATA_Mdskip =  \n" + GSON.toJson(mdskip) + " </script></body></html>").getBytes(StandardCharsets.UTF_8));
        });
        on("GET", "h5/mtop\\.taobao\\.detail\\.getdesc/6\\.0/", false, r -> {
            Matcher id = Pattern.compile("\"id\"\\s*:\\s*\"(\\d+)\"").matcher(r.p("data"));
            JsonObject p = mustProduct(id.find() ? id.group(1) : "");
            String desc = GSON.toJson(obj("api", "mtop.taobao.detail.getdesc", "ret", List.of("SUCCESS::调用成功"),
                    "data", obj("pcDescContent", "<p>" + str(p, "text") + "</p>")));
            return new Resp(200, "application/javascript; charset=utf-8", (r.p("callback") + "(" + desc + ")").getBytes(StandardCharsets.UTF_8));
        });
        on("GET", "img/.+", false, r -> new Resp(200, "image/png", PNG));
        // Taobao's delivery-fee service (detailskip deliveryFee.htm), which the Xinjiang filters ask per item: an item that
        // ships to Xinjiang (areaId 65xxxx) lists that region among its send cities, free of charge.
        on("GET", "json/deliveryFee\\.htm", false, r -> {
            JsonObject p = mustProduct(r.p("itemId"));
            JsonArray content = new JsonArray();
            if (r.p("areaId").startsWith("65") && p.get("is_xinjiang").getAsBoolean())
                content.add(obj("cityDeliveryFees", arr(List.of(obj("name", "新疆维吾尔自治区", "areaId", r.p("areaId"), "price", 0,
                        "desc", "免运费")))));
            return obj("sendCitys", obj("content", content));
        });
        on("GET", "download/milatec\\.apk", false, r -> new Resp(200, "application/vnd.android.package-archive",
                "stand-in apk".getBytes(StandardCharsets.UTF_8)));
        on("GET", "(privacy\\.html|spa/.+|x/.*|yfd/.*|squads|sns/blacklist|coupon/.+|s/.+)", false,
                r -> Resp.html(r.path.equals("privacy.html") ? "隐私政策" : r.path, "<p>" + r.path + "</p>"));
    }

    // ================================================================== handlers with more logic

    private Object register(String phone, String code, String inviteCode, String password, String openid, int mode) {
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        if (userByPhone(phone) != null) throw fail("该手机号已注册");
        checkCode(phone, code, "register");
        JsonObject inviter = users.stream().filter(u -> str(u, "invite_code").equalsIgnoreCase(inviteCode.trim())).findFirst()
                .orElseThrow(() -> fail("邀请码不存在"));
        if (!openid.isEmpty() && userByOpenId(openid) != null) throw fail("该微信已绑定其他账号");
        long id = users.stream().mapToLong(u -> num(u, "id")).max().orElse(0) + 1;
        String name = "用户" + phone.substring(7);
        JsonObject u = obj("id", id, "phone", phone, "password", password.isEmpty() ? "123456" : password, "name", name,
                "avatar", base + "img/u0.png", "invite_code", "U" + String.format("%05d", id), "parent_id", num(inviter, "id"),
                "approved", false, "role", 1, "is_team_leader", 0, "level", 0, "level_name", "待审核", "is_fanli", mode == 2 ? 1 : 0,
                "commission_rate", 40, "son_bonus_rate", 10, "wallet", 0, "total_income", 0, "alipay", "", "alipay_name", "",
                "group_id", 0, "weixin", "", "wechat", null, "ws_served_groups", 0, "relation_id", 0, "is_x", 0, "x_level", 0,
                "money_30", 0, "is_valid", 0, "relation_status", 0, "login_status", 0, "has_logged", 0, "created_at", now(),
                "ws_service_expired_at", EXPIRED, "push_customize_content", 0, "push_customize_groups", 0,
                "push_enable_filehelper", 0, "push_sns_ignore_me", 1, "is_robot", 0, "chatroom_is_robot", 0,
                "push_gap_minutes", 0, "app_notification_enabled", 0, "signature", "");
        users.add(u);
        if (!openid.isEmpty()) bindWechat(u, openid);
        addNotice("team", num(inviter, "id"), "新成员加入", name + "通过您的邀请码注册，等待审核", "", 102, now());
        return verifier();
    }

    private Object push(Req r) {
        JsonObject u = r.user;
        if (!ZonedDateTime.parse(str(u, "ws_service_expired_at"), ISO).isAfter(ZonedDateTime.now(TZ)))
            throw fail("您的服务已到期，请续费后再推送");
        boolean sns = r.i("is_sns", 0) == 1;
        List<Long> groups = new ArrayList<>();
        if (r.body.has("push_groups")) for (JsonElement g : r.body.getAsJsonArray("push_groups")) groups.add(g.getAsLong());
        Set<Long> allowed = ids(pushable(u));
        if (!sns) {
            if (groups.isEmpty() && num(u, "push_customize_groups") == 0) groups.addAll(allowed);
            if (groups.isEmpty()) throw fail("没有可推送的微信群");
            for (Long g : groups) if (!allowed.contains(g)) throw fail("微信群" + g + "不可推送");
            if (groups.size() > num(u, "ws_served_groups"))
                throw fail("服务配额不足，当前最多可推送" + num(u, "ws_served_groups") + "个群");
        }
        JsonObject t = obj("id", ++seq, "user_id", num(u, "id"), "is_sns", sns, "is_hurry", r.i("is_hurry", 0) == 1,
                "groups", groups, "status", 0, "status_name", "待推送", "created_at", now());
        if (r.body.has("material_id")) {
            JsonObject m = materials.stream().filter(x -> num(x, "id") == r.l("material_id", -1)).findFirst()
                    .orElseThrow(() -> fail("素材不存在"));
            JsonObject p = byId(products, num(m, "product_id"), "product_id");
            t.addProperty("material_id", String.valueOf(num(m, "id")));
            t.addProperty("item_id", p == null ? "" : str(p, "id"));
            t.addProperty("title", str(m, "title"));
            t.addProperty("image", p == null ? "" : str(p, "image"));
        } else {
            JsonObject p = mustProduct(firstNonEmpty(r.p("item_id"), r.p("id"), r.p("product_id")));
            t.addProperty("item_id", str(p, "id"));
            t.addProperty("title", str(p, "title"));
            t.addProperty("image", str(p, "image"));
        }
        threads.add(t);
        return obj("extra", "thread:" + num(t, "id"));
    }

    private JsonObject command(JsonObject u, JsonObject p) {
        String platform = str(p, "platform");
        if (platform.equals("taobao") && num(u, "relation_id") == 0) throw fail("请先完成淘宝授权");
        String code = Long.toString(num(p, "product_id") * 7919 + num(u, "id") * 31, 36).toUpperCase();
        String url = str(p, "coupon_url") + "?pid=mm_" + num(u, "id") + "_" + num(u, "relation_id");
        String schema = platform.equals("pdd") ? "pinduoduo://com.xunmeng.pinduoduo/goods.html?goods_id=" + str(p, "id")
                : platform.equals("jd") ? "openapp.jdmobile://virtual?sku=" + str(p, "id") : "tbopen://m.taobao.com/tbopen/index.html?id=" + str(p, "id");
        long coupon = num(p, "coupon_price");
        return obj("code", platform.equals("taobao") ? "￥" + code + "￥" : "", "url", url, "short_url", base + "s/" + code,
                "mobile_short_url", base + "s/" + code, "schema_url", schema,
                "coupon_short_name", coupon > 0 ? yuan(coupon) + "元优惠券" : "", "coupon_text", str(p, "short_title"),
                "coupon_desc", coupon > 0 ? "券后价 ¥" + yuan(num(p, "price")) + "，有效期至 " + str(p, "coupon_finished_at").substring(0, 10) : "");
    }

    private Page typedPage(Req r, String type, String hasCoupon, long cid, String sort, int pageNo) {
        String today = LocalDate.now(TZ).toString();
        List<JsonObject> l = taobao(p -> couponAndTmall(p, hasCoupon, "") && (cid <= 0 || num(p, "category_id") == cid) && switch (type) {
            case "2" -> num(p, "price") <= 990;
            case "4" -> str(p, "activity_type").equals("聚划算");
            case "5" -> str(p, "activity_type").equals("淘抢购");
            case "6" -> str(p, "updated_at").compareTo(today) < 0;
            case "8" -> num(p, "brand_id") > 0;
            default -> true;
        });
        return page(sorted(l, "typed", sort), r, pageNo, p -> out(p, r, "haodanku"));
    }

    private JsonObject search(Req r, String scheme, String hasCoupon, String from) {
        String q = r.p("q");
        countSearch(q);
        List<JsonObject> l = taobao(p -> matches(p, q) && couponAndTmall(p, hasCoupon, r.p("only_tmall")));
        JsonObject d = productData(sorted(l, scheme, r.p("sort")), r, r.p("next"), from);
        List<JsonObject> team = pageNo(r.p("next")) > 1 || r.user == null ? List.of()
                : products.stream().filter(p -> p.get("is_team_product").getAsBoolean() && matches(p, q)).collect(Collectors.toList());
        d.add("team_products", arr(team.stream().map(p -> out(p, r, "team")).collect(Collectors.toList())));
        d.addProperty("search_id", "s" + Integer.toHexString(q.hashCode()));
        return d;
    }

    private JsonObject detectProduct(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        Matcher m = Pattern.compile("\\d{9,15}").matcher(text);
        while (m.find()) {
            JsonObject p = productByAny(m.group());
            if (p != null) return p;
        }
        String t = text.trim();
        for (JsonObject p : products) {
            if (t.contains(str(p, "title")) || t.contains(str(p, "short_title")) || t.length() >= 4 && str(p, "title").contains(t))
                return p;
        }
        return null;
    }

    private JsonArray tasks(JsonObject u, String kind) {
        LocalDate today = LocalDate.now(TZ);
        JsonArray out = new JsonArray();
        for (JsonObject t : list(content.get("tasks"))) {
            if (!str(t, "kind").equals(kind)) continue;
            long done = switch (str(t, "metric")) {
                case "shares" -> owned(threads, u).stream().filter(x -> day(str(x, "created_at")).equals(today)).count();
                case "invites" -> children(u).stream().filter(x -> day(str(x, "created_at")).equals(today)).count();
                case "alipay" -> str(u, "alipay").isEmpty() ? 0 : 1;
                default -> 0;
            };
            JsonObject p = byId(products, num(t, "product_id"), "product_id");
            out.add(obj("id", t.get("id"), "name", t.get("name"), "descrition", t.get("descrition"), "goal", t.get("goal"),
                    "unit", t.get("unit"), "completed", done, "is_complete", done >= num(t, "goal"),
                    "is_picked", favourites(picked, u).contains(str(t, "id")), "product_id", num(t, "product_id"),
                    "item_id", p == null ? "" : str(p, "id"),
                    "end_time", kind.equals("daily") ? today.atTime(23, 59, 59).atZone(TZ).format(ISO) : ""));
        }
        return out;
    }

    // ================================================================== view builders

    private JsonObject loginData(JsonObject u) {
        JsonObject d = profileData(u);
        d.addProperty("token", issueToken(str(u, "phone")));
        return d;
    }

    private JsonObject profileData(JsonObject u) {
        JsonObject taoke = content.getAsJsonObject("taoke").deepCopy();
        taoke.addProperty("url", base);
        return obj("profile", profile(u), "taoke", taoke, "report", report(u), "tags", List.of("user_" + num(u, "id"), "taoke_1"),
                "pdd_user", obj("id", num(u, "id"), "taoke_id", 1, "user_id", num(u, "id"),
                        "pdd_pid", obj("String", "pid_" + num(u, "id"), "Valid", true), "wallet", 0, "total_income", 0,
                        "pdd_total_income", 0, "created_at", str(u, "created_at"), "updated_at", str(u, "created_at")),
                "failed", false, "over_push", false, "ttl", 7 * 24 * 3600, "x_url", base + "x/index.html",
                "yfd_url", base + "yfd/index.html", "order_url", base + "spa/orders/index.html",
                "yfd_settings_url", base + "yfd/settings.html");
    }

    private JsonObject profile(JsonObject u) {
        JsonObject p = u.deepCopy();
        for (String k : List.of("password", "wechat", "approved", "weixin")) p.remove(k);
        JsonObject parent = byId(users, num(u, "parent_id"));
        JsonObject leader = u;
        while (leader != null && num(leader, "is_team_leader") == 0) leader = byId(users, num(leader, "parent_id"));
        p.addProperty("grandpa_id", parent == null ? 0 : num(parent, "parent_id"));
        p.addProperty("team_leader_id", leader == null ? 0 : num(leader, "id"));
        p.addProperty("parent_bonus_rate", 10);
        p.addProperty("grandpa_bonus_rate", 5);
        p.addProperty("grandson_bonus_rate", 5);
        p.addProperty("taoke_id", 1);
        p.addProperty("relation_needed", 1); // buying needs a Taobao relation: the app asks for one while relation_id is 0
        p.addProperty("status", u.get("approved").getAsBoolean() ? 1 : 0);
        p.addProperty("weixin_open_id", u.get("wechat").isJsonObject() ? str(u.getAsJsonObject("wechat"), "openid") : "");
        p.addProperty("qrcode", base + "img/qr_" + str(u, "invite_code") + ".png");
        p.addProperty("ws_served_groups", num(u, "ws_served_groups"));
        return p;
    }

    /** Income report per period, in cents, from the orders: self = own orders, agent = team orders x son_bonus_rate. */
    private JsonObject report(JsonObject u) {
        JsonObject rep = new JsonObject();
        String[] periods = {"today", "yesterday", "week", "month", "last_month"};
        for (String p : periods) rep.add(p, obj("count_self", 0, "count_agent", 0, "count_team", 0, "count_family", 0,
                "income_self_total", 0, "income_agent_total", 0, "income_team_total", 0, "income_family_total", 0));
        Set<Long> team = ids(team(u));
        for (JsonObject o : orders) {
            if (num(o, "status") == 13) continue;
            boolean self = num(o, "user_id") == num(u, "id");
            if (!self && !team.contains(num(o, "user_id"))) continue;
            long income = self ? num(o, "commission_money") : num(o, "commission_money") * num(u, "son_bonus_rate") / 100;
            for (String p : periods) {
                if (!inPeriod(str(o, "created_at"), p)) continue;
                JsonObject d = rep.getAsJsonObject(p);
                for (String k : self ? List.of("count_self") : List.of("count_agent", "count_team")) d.addProperty(k, num(d, k) + 1);
                for (String k : self ? List.of("income_self_total") : List.of("income_agent_total", "income_team_total"))
                    d.addProperty(k, num(d, k) + income);
            }
        }
        return rep;
    }

    private JsonObject member(JsonObject m) {
        return obj("avatar", m.get("avatar"), "name", m.get("name"), "screen_name", m.get("name"), "money_30", m.get("money_30"),
                "is_valid", m.get("is_valid"), "joined_at", m.get("created_at"), "phone", m.get("phone"), "level", m.get("level"),
                "level_name", m.get("level_name"), "relation_status", m.get("relation_status"),
                "relation_status_name", num(m, "relation_status") == 1 ? "已授权" : "未授权",
                "login_status", m.get("login_status"), "login_status_name", num(m, "login_status") == 1 ? "在线" : "掉线",
                "has_logged", m.get("has_logged"));
    }

    private JsonObject orderOut(JsonObject o) {
        JsonObject p = byId(products, num(o, "product_id"), "product_id");
        JsonObject owner = byId(users, num(o, "user_id"));
        long status = num(o, "status");
        String statusName = status == 3 ? "已结算" : status == 13 ? "已失效" : "已付款";
        JsonObject d = o.deepCopy();
        d.addProperty("item_id", str(p, "id"));
        d.addProperty("title", str(p, "title"));
        d.addProperty("image", str(p, "image"));
        d.addProperty("source", str(p, "platform"));
        d.addProperty("status_name", status == 3 ? "订单结算" : status == 13 ? "订单失效" : "订单付款");
        d.addProperty("wallet_status", status == 3);
        d.addProperty("name", owner == null ? "" : str(owner, "name"));
        d.addProperty("avatar", owner == null ? "" : str(owner, "avatar"));
        d.addProperty("order_sn", str(o, "trade_id"));
        d.addProperty("goods_id", str(p, "id"));
        d.addProperty("goods_name", str(p, "title"));
        d.addProperty("goods_thumbnail_url", str(p, "image"));
        d.addProperty("order_amount", num(o, "pay_price"));
        d.addProperty("promotion_amount", num(o, "commission_money"));
        d.addProperty("order_status", status);
        d.addProperty("order_status_desc", statusName);
        d.addProperty("order_create_time", str(o, "created_at"));
        return d;
    }

    private JsonObject materialOut(JsonObject m, Req r) {
        JsonObject p = byId(products, num(m, "product_id"), "product_id");
        JsonObject d = p == null ? new JsonObject() : out(p, r, "dtk");
        d.addProperty("id", String.valueOf(num(m, "id")));
        d.addProperty("item_id", p == null ? "" : str(p, "id"));
        for (String k : List.of("title", "type_name", "contents", "comments", "updated_at")) d.add(k, m.get(k));
        d.addProperty("has_materials", 1);
        if (r.user != null) {
            JsonObject st = pushState(r.user, "material_id", String.valueOf(num(m, "id")));
            d.add("has_pushed", st.get("has_pushed"));
            d.add("has_sns_pushed", st.get("has_sns_pushed"));
        }
        return d;
    }

    private JsonObject pushState(JsonObject u, String key, String id) {
        List<JsonObject> l = owned(threads, u).stream().filter(t -> str(t, key).equals(id) && num(t, "status") != 2
                && (!key.equals("item_id") || !t.has("material_id"))).collect(Collectors.toList());
        return obj("has_pushed", l.stream().anyMatch(t -> !t.get("is_sns").getAsBoolean()),
                "has_sns_pushed", l.stream().anyMatch(t -> t.get("is_sns").getAsBoolean()));
    }

    private JsonObject noticePage(Req r, String kind, int pageNo) {
        Page pg = page(notices(r.user, kind), r, pageNo, this::noticeOut);
        return obj("items", pg.items, "next", pg.next, "total", pg.total);
    }

    private JsonObject noticeOut(JsonObject n) {
        JsonObject d = n.deepCopy();
        d.remove("user_id");
        d.remove("kind");
        return d;
    }

    private List<JsonObject> notices(JsonObject u, String kind) {
        return notices.stream().filter(n -> str(n, "kind").equals(kind) && (num(n, "user_id") == 0 || num(n, "user_id") == num(u, "id")))
                .sorted(byNum("timestamp").reversed()).collect(Collectors.toList());
    }

    private void addNotice(String kind, long userId, String title, String text, String link, int pushType, String createdAt) {
        notices.add(obj("kind", kind, "user_id", userId, "timestamp", ZonedDateTime.parse(createdAt, ISO).toEpochSecond() * 1000 + (++seq % 1000),
                "title", title, "content", text, "link", link, "type", kind.equals("system") ? 0 : 1, "push_type", pushType,
                "created_at", createdAt));
    }

    /** ProductData / SuperSearchData shape: items, next (string cursor, "" at the end), total, list_id, search_id. */
    private JsonObject productData(List<JsonObject> all, Req r, String next, String from) {
        Page pg = page(all, r, pageNo(next), p -> out(p, r, from));
        return obj("items", pg.items, "next", sn(pg.next), "total", pg.total, "list_id", "", "search_id", "");
    }

    private JsonObject searchData(JsonObject p, Req r, String from) {
        return obj("item", out(p, r, from), "type", str(p, "platform"));
    }

    /** A product as the app reads it (CommonProductData), with the caller's push state when logged in. */
    private JsonObject out(JsonObject p, Req r, String from) {
        JsonObject o = p.deepCopy();
        if (from != null) o.addProperty("from", from);
        if (r.user != null) {
            JsonObject st = pushState(r.user, "item_id", str(p, "id"));
            o.add("has_pushed", st.get("has_pushed"));
            o.add("has_sns_pushed", st.get("has_sns_pushed"));
        }
        return o;
    }

    private void normalizeProduct(JsonObject p) {
        long price = num(p, "price");
        String id = str(p, "id");
        JsonArray images = p.getAsJsonArray("images");
        p.addProperty("item_id", id);
        p.addProperty("cid", id);
        p.addProperty("type", str(p, "platform"));
        p.addProperty("provider", str(p, "platform"));
        p.addProperty("image", images.size() > 0 ? images.get(0).getAsString() : "");
        p.add("slide_images", images.deepCopy());
        p.add("detail_images", images.deepCopy());
        p.addProperty("push_image", str(p, "image"));
        p.addProperty("push_content", str(p, "text"));
        p.addProperty("commission_money", Math.round(price * p.get("commission_rate").getAsDouble() / 100));
        p.addProperty("coupon_picked", num(p, "coupon_total") - num(p, "coupon_remain"));
        p.addProperty("coupon_remain_count", num(p, "coupon_remain"));
        boolean coupon = num(p, "coupon_price") > 0;
        p.addProperty("coupon_started_at", coupon ? daysAgo(2) : "");
        p.addProperty("coupon_finished_at", coupon ? ZonedDateTime.now(TZ).plusDays(5).format(ISO) : "");
        p.addProperty("coupon_url", base + "coupon/" + id);
        String updated = daysAgo(take(p, "updated_days_ago"));
        p.addProperty("updated_at", updated);
        p.addProperty("updated_time", updated);
        long sales = num(p, "sales_count");
        p.addProperty("sales_count_str", sales >= 10000 ? String.format("%.1f万", sales / 10000.0) : String.valueOf(sales));
        long fastDay = num(p, "fast_day");
        p.addProperty("fast_started_at", fastDay >= -1 && fastDay <= 1
                ? LocalDate.now(TZ).plusDays(fastDay).atTime((int) num(p, "fast_hour"), 0).atZone(TZ).format(ISO) : "");
        JsonObject tpl = content.getAsJsonObject("template");
        for (String[] k : new String[][]{{"template", "push_chatroom_template"}, {"sns_template", "push_sns_template"},
                {"sns_reply_template", "push_sns_reply_template"}}) {
            String t = tpl.get(k[1]).getAsString().replace("{标题}", str(p, "short_title")).replace("{推荐语}", str(p, "text"))
                    .replace("{原价}", yuan(num(p, "origin_price"))).replace("{券后价}", yuan(price))
                    .replace("{券}", yuan(num(p, "coupon_price")));
            p.addProperty(k[0], str(p, "platform").equals("pdd") ? t.replace("{淘口令}", "{拼多多链接}") : t);
        }
        if (p.has("sec_kill") && p.get("sec_kill").getAsBoolean()) {
            p.addProperty("sec_kill_start_time", LocalDate.now(TZ).atTime(10, 0).atZone(TZ).format(ISO));
            p.addProperty("sec_kill_end_time", LocalDate.now(TZ).atTime(22, 0).atZone(TZ).format(ISO));
        }
    }

    // ================================================================== queries

    private List<JsonObject> platform(String platform, Predicate<JsonObject> f) {
        return products.stream().filter(p -> str(p, "platform").equals(platform) && f.test(p)).collect(Collectors.toList());
    }

    private List<JsonObject> taobao(Predicate<JsonObject> f) {
        return platform("taobao", f);
    }

    private static boolean couponAndTmall(JsonObject p, String coupon, String tmall) {
        return (!coupon.equals("1") || num(p, "coupon_price") > 0) && (!tmall.equals("1") || str(p, "shop_type").equals("B"));
    }

    static boolean matches(JsonObject p, String q) {
        if (q == null || q.isBlank()) return true;
        String hay = (str(p, "title") + " " + str(p, "short_title") + " " + str(p, "shop_name") + " " + str(p, "id")).toLowerCase();
        for (String term : q.toLowerCase().trim().split("\\s+")) if (!hay.contains(term)) return false;
        return true;
    }

    static List<JsonObject> sorted(List<JsonObject> l, String scheme, String code) {
        List<JsonObject> c = new ArrayList<>(l);
        String[] table = SORTS.get(scheme);
        int idx;
        try {
            idx = Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            return c;
        }
        if (idx <= 0 || idx >= table.length || table[idx].isEmpty()) return c;
        String key = table[idx].substring(0, table[idx].length() - 1);
        Comparator<JsonObject> cmp = key.equals("updated_at") ? byStr(key) : byNum(key);
        c.sort(table[idx].endsWith("-") ? cmp.reversed() : cmp);
        return c;
    }

    private List<JsonObject> jdSorted(List<JsonObject> l, Req r) {
        String key = switch (r.p("sort_name", "price")) {
            case "commission", "commissionShare" -> "commission_rate";
            case "sales", "inOrderCount30Days" -> "sales_count";
            default -> "price";
        };
        List<JsonObject> c = new ArrayList<>(l);
        c.sort(r.p("sort", "desc").equals("asc") ? byNum(key) : byNum(key).reversed());
        return c;
    }

    private List<JsonObject> similar(JsonObject p) {
        List<JsonObject> l = platform(str(p, "platform"), x -> x != p);
        l.sort(Comparator.comparingInt(x -> num(x, "category_id") == num(p, "category_id") ? 0 : 1));
        return l.subList(0, Math.min(6, l.size()));
    }

    private List<JsonObject> topic(String kind, String id) {
        JsonObject t = list(catalog.get(kind)).stream().filter(x -> x.get("id").getAsString().equals(id)).findFirst()
                .orElseThrow(() -> fail("专题不存在"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : t.getAsJsonArray("product_ids")) l.add(byId(products, e.getAsLong(), "product_id"));
        return l;
    }

    private JsonArray hotKeywords() {
        List<String> words = searched.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .map(Map.Entry::getKey).collect(Collectors.toList());
        for (JsonElement e : content.getAsJsonArray("hot_keywords")) if (!words.contains(e.getAsString())) words.add(e.getAsString());
        return arr(words.subList(0, Math.min(10, words.size())));
    }

    private void countSearch(String q) {
        if (q != null && !q.isBlank()) searched.merge(q.trim(), 1, Integer::sum);
    }

    private JsonObject productByAny(String id) {
        for (JsonObject p : products) if (str(p, "id").equals(id) || String.valueOf(num(p, "product_id")).equals(id)) return p;
        return null;
    }

    private JsonObject mustProduct(String id) {
        JsonObject p = productByAny(id == null ? "" : id.trim());
        if (p == null) throw fail("商品不存在或已下架");
        return p;
    }

    private JsonObject userByPhone(String phone) {
        for (JsonObject u : users) if (str(u, "phone").equals(phone)) return u;
        return null;
    }

    private JsonObject userByOpenId(String openid) {
        if (openid.isEmpty()) return null;
        for (JsonObject u : users) if (u.get("wechat").isJsonObject() && str(u.getAsJsonObject("wechat"), "openid").equals(openid)) return u;
        return null;
    }

    private static String openId(Req r) {
        return firstNonEmpty(r.p("openid"), r.p("openId"), r.p("open_id"));
    }

    private void bindWechat(JsonObject u, String openid) {
        u.add("wechat", obj("openid", openid, "screen_name", "微信用户" + openid.substring(Math.max(0, openid.length() - 4))));
    }

    private Resp wxToken(String openid, int errcode, String errmsg) {
        if (openid == null) return Resp.json(200, obj("errcode", errcode, "errmsg", errmsg));
        // Only the code or refresh token passed in is checked. The appid, secret and grant_type
        // that WeChat's sns/oauth2 endpoints require are never read, so any values pass. The
        // tokens issued here stay in the maps for as long as the server runs, although the reply
        // says expires_in 7200. WeChat's access tokens lapse after that time.
        String token = Long.toHexString(random.nextLong()), refresh = Long.toHexString(random.nextLong());
        wxTokens.put(token, openid);
        wxRefresh.put(refresh, openid);
        return Resp.json(200, obj("access_token", token, "expires_in", 7200, "refresh_token", refresh, "openid", openid,
                "scope", "snsapi_userinfo", "unionid", "union-" + openid));
    }

    private JsonObject verifier() {
        return obj("verifier", content.get("verifier"));
    }

    private List<JsonObject> children(JsonObject u) {
        return users.stream().filter(x -> num(x, "parent_id") == num(u, "id")).collect(Collectors.toList());
    }

    private List<JsonObject> grandChildren(JsonObject u) {
        return children(u).stream().flatMap(c -> children(c).stream()).collect(Collectors.toList());
    }

    private List<JsonObject> team(JsonObject u) {
        List<JsonObject> all = new ArrayList<>(children(u));
        for (int i = 0; i < all.size(); i++) all.addAll(children(all.get(i)));
        return all;
    }

    private List<JsonObject> pushable(JsonObject u) {
        return owned(chatrooms, u).stream().filter(c -> num(c, "status") == 1 && num(c, "is_pausing") == 0).collect(Collectors.toList());
    }

    private List<JsonObject> ordersById(String id) {
        return orders.stream().filter(o -> str(o, "trade_id").equals(id) || str(o, "parent_trade_id").equals(id)).collect(Collectors.toList());
    }

    private static List<JsonObject> owned(List<JsonObject> l, JsonObject u) {
        return l.stream().filter(x -> num(x, "user_id") == num(u, "id")).collect(Collectors.toList());
    }

    private static Set<String> favourites(Map<Long, Set<String>> m, JsonObject u) {
        return m.computeIfAbsent(num(u, "id"), k -> new HashSet<>());
    }

    private long fee(int month) {
        JsonElement f = content.getAsJsonObject("fees").get(String.valueOf(month));
        if (f == null) throw fail("不支持的购买时长");
        return f.getAsLong();
    }

    private void sendCode(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        sms.put(phone, new String[]{code, "您的验证码为" + code + "，10分钟内有效", purpose});
    }

    private void checkCode(String phone, String code, String purpose) {
        String[] s = sms.get(phone);
        if (s == null || s[0] == null || !s[2].equals(purpose) || !s[0].equals(code)) throw fail("验证码错误");
        sms.remove(phone);
    }

    private static boolean eqIfSet(String want, JsonObject m, String key) {
        return want.isEmpty() || String.valueOf(num(m, key)).equals(want);
    }

    static boolean inPeriod(String createdAt, String period) {
        LocalDate d = day(createdAt), today = LocalDate.now(TZ);
        return switch (period) {
            case "今日", "today" -> d.equals(today);
            case "昨日", "yesterday" -> d.equals(today.minusDays(1));
            case "week" -> !d.isBefore(today.with(DayOfWeek.MONDAY)) && !d.isAfter(today);
            case "本月", "month" -> YearMonth.from(d).equals(YearMonth.from(today));
            case "上月", "last_month" -> YearMonth.from(d).equals(YearMonth.from(today).minusMonths(1));
            default -> true;
        };
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    // ================================================================== small helpers

    static String now() {
        return ZonedDateTime.now(TZ).withNano(0).format(ISO);
    }

    static String daysAgo(long days) {
        return ZonedDateTime.now(TZ).withNano(0).minusDays(days).format(ISO);
    }

    static LocalDate day(String iso) {
        return ZonedDateTime.parse(iso, ISO).withZoneSameInstant(TZ).toLocalDate();
    }

    static long take(JsonObject o, String key) {
        JsonElement e = o.remove(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return 0;
        if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean() ? 1 : 0;
        return (long) e.getAsDouble();
    }

    static long total(JsonObject rep, String period) {
        JsonObject d = rep.getAsJsonObject(period);
        return num(d, "income_self_total") + num(d, "income_agent_total");
    }

    static String yuan(long cents) {
        return cents % 100 == 0 ? String.valueOf(cents / 100) : String.valueOf(cents / 100.0);
    }

    static String firstNonEmpty(String... s) {
        for (String x : s) if (x != null && !x.isEmpty()) return x;
        return "";
    }

    static Comparator<JsonObject> byNum(String k) {
        return Comparator.comparingDouble(o -> o.has(k) ? o.get(k).getAsDouble() : 0);
    }

    static Comparator<JsonObject> byStr(String k) {
        return Comparator.comparing(o -> str(o, k));
    }

    static List<JsonObject> newestFirst(List<JsonObject> l) {
        List<JsonObject> c = new ArrayList<>(l);
        c.sort(byStr("created_at").reversed());
        return c;
    }

    static Set<Long> ids(Collection<JsonObject> l) {
        return l.stream().map(x -> num(x, "id")).collect(Collectors.toSet());
    }

    static JsonObject byId(List<JsonObject> l, long id) {
        return byId(l, id, "id");
    }

    static JsonObject byId(List<JsonObject> l, long id, String key) {
        for (JsonObject o : l) if (num(o, key) == id) return o;
        return null;
    }

    static JsonObject find(List<JsonObject> l, String key, long value) {
        return byId(l, value, key);
    }

    static List<JsonObject> list(JsonElement e) {
        List<JsonObject> l = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) l.add(x.getAsJsonObject());
        return l;
    }

    private JsonElement read(Path dir, String name) {
        try {
            String text = Files.readString(dir.resolve(name), StandardCharsets.UTF_8).replace("{base}", base);
            return JsonParser.parseString(text);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + dir.resolve(name).toAbsolutePath(), e);
        }
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], j(kv[i + 1]));
        return o;
    }

    static JsonElement j(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) return arr((Collection<?>) v);
        return GSON.toJsonTree(v);
    }

    static JsonArray arr(Collection<?> c) {
        JsonArray a = new JsonArray();
        for (Object x : c) a.add(j(x));
        return a;
    }

    static JsonObject wrap(boolean status, String message, boolean guest, JsonElement data) {
        return obj("status", status, "message", message, "is_guest", guest, "data", data);
    }

    static String sn(int next) {
        return next == 0 ? "" : String.valueOf(next);
    }

    static int pageNo(String next) {
        try {
            return Math.max(1, Integer.parseInt(next.trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    static final class Page {
        JsonArray items = new JsonArray();
        int next, total;
    }

    /** One page; size from the "size"/"page_size" query when given, else PAGE_SIZE. next = following page or 0. */
    static Page page(List<JsonObject> all, Req r, int pageNo, Function<JsonObject, JsonElement> f) {
        int size = Math.max(1, r.i("size", r.i("page_size", PAGE_SIZE)));
        int from = (Math.max(1, pageNo) - 1) * size;
        Page pg = new Page();
        for (int i = from; i < Math.min(all.size(), from + size); i++) pg.items.add(f.apply(all.get(i)));
        pg.total = all.size();
        pg.next = from + size < all.size() ? Math.max(1, pageNo) + 1 : 0;
        return pg;
    }

    // ================================================================== routing

    interface H {
        Object run(Req r) throws Exception;
    }

    record Route(String method, Pattern pattern, boolean auth, H handler) {
    }

    private void on(String method, String path, boolean auth, H h) {
        routes.add(new Route(method, Pattern.compile(path.replaceAll("\\{[a-z_]+\\}", "([^/]+)")), auth, h));
    }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final JsonElement data;

        Fail(String message, JsonElement data) {
            super(message, null, false, false);
            this.data = data;
        }
    }

    static Fail fail(String message) {
        return new Fail(message, null);
    }

    static Fail fail(String message, JsonElement data) {
        return new Fail(message, data);
    }

    Resp dispatch(Req r) throws Exception {
        Long uid = r.token.isEmpty() ? null : tokens.get(r.token);
        r.user = uid == null ? null : byId(users, uid);
        for (Route route : routes) {
            if (!route.method().equals(r.method)) continue;
            Matcher m = route.pattern().matcher(r.path);
            if (!m.matches()) continue;
            r.m = m;
            if (route.auth() && r.user == null)
                return Resp.json(200, wrap(false, r.token.isEmpty() ? "请先登录" : "登录已失效，请重新登录", true, null));
            try {
                Object out = route.handler().run(r);
                return out instanceof Resp ? (Resp) out : Resp.json(200, wrap(true, "", false, j(out)));
            } catch (Fail f) {
                return Resp.json(200, wrap(false, f.getMessage(), false, f.data));
            }
        }
        return Resp.json(404, wrap(false, "接口不存在: " + r.method + " /" + r.path, false, null));
    }

    static final class Resp {
        final int code;
        final String contentType;
        final byte[] body;

        Resp(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        static Resp json(int code, JsonObject o) {
            return new Resp(code, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }

        static Resp html(String title, String body) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1>" + body + "</body></html>";
            return new Resp(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request: path without leading "/", query and body parameters (JSON or form), and the caller's token. */
    static final class Req {
        String method, path, token = "", appVersion = "";
        final Map<String, String> q = new HashMap<>();
        JsonObject body = new JsonObject();
        JsonObject user;
        Matcher m;

        static Req from(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase();
            r.path = ex.getRequestURI().getPath().replaceAll("^[\\s/]+", "").trim();
            parseForm(ex.getRequestURI().getRawQuery(), r.q);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) r.token = auth.substring(7).trim();
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (r.token.isEmpty() && cookie != null) {
                Matcher cm = Pattern.compile("(?:^|;\\s*)token=([^;]*)").matcher(cookie);
                if (cm.find()) r.token = cm.group(1).trim();
            }
            if (r.token.isEmpty() && r.q.containsKey("token")) r.token = r.q.get("token");
            String version = ex.getRequestHeaders().getFirst("X-App-Version");
            r.appVersion = version == null ? "" : version.trim();
            String text;
            try (InputStream in = ex.getRequestBody()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
            if (text.startsWith("{")) {
                r.body = JsonParser.parseString(text).getAsJsonObject();
            } else if (text.contains("=")) {
                Map<String, String> form = new HashMap<>();
                parseForm(text, form);
                form.forEach(r.body::addProperty);
            }
            return r;
        }

        private static void parseForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        String g(int i) {
            return m.group(i);
        }

        /** Query parameter, else body field, else "". */
        String p(String k) {
            if (q.containsKey(k)) return q.get(k);
            JsonElement e = body.get(k);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String p(String k, String def) {
            String v = p(k);
            return v.isEmpty() ? def : v;
        }

        long l(String k, long def) {
            try {
                return (long) Double.parseDouble(p(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int i(String k, int def) {
            return (int) l(k, def);
        }
    }
}
