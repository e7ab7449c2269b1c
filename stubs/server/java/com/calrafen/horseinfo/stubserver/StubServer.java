/*
 * Answers every endpoint the app calls from one loopback HTTP server with in-memory state:
 * handle() turns each exchange into a Req, route() dispatches on its path or on the m/c/a fields
 * of /index.php, and helpers wrap replies in the app's JSON envelopes, HTML or PNG. Seed data
 * stays fixed except through setVersion, while users, orders, vouchers and the other lists grow
 * with requests until reset(). Order status is recomputed by refresh() from the shifted clock on
 * each read, so advanceClock moves orders along. Requests are handled under the instance lock, as
 * are the test hooks that read or change state.
 */
package com.calrafen.horseinfo.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * 后台替代服务器：在本机回环地址上回答 App 调用的全部接口（/xmkp/home 旧接口、/new 新接口、版本文件、网页、图片、APK），
 * 数据来自 stubserver-data.json 种子数据和内存中的用户、地址、订单、代金券、发票、评价、反馈、信息收集、邀请。
 * App 通过系统属性 homeservice.server（如 http://127.0.0.1:8080）指向它，见 util/URLStrings。
 */
public class StubServer {

    /**
     * Serializes nulls so members set to JsonNull, such as a missing cleaner or voucher in order
     * details, reach the app as null instead of being dropped.
     */
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final DateTimeFormatter D = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Weekday characters indexed by DayOfWeek.getValue() - 1: Monday (1) gives index 0, '一', and
     * Sunday (7) gives index 6, '日'.
     */
    private static final String WEEK = "一二三四五六日";
    /**
     * Page size used by page(); page 2 covers items 10 to 19.
     */
    private static final int PAGE = 10;
    private static StubServer shared;

    private final HttpServer server;
    private final String base;
    private final JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    /**
     * Added to the real clock by now(); advanceClock grows it and reset sets it back to zero, so
     * every time check in the server shifts together.
     */
    private Duration clockOffset = Duration.ZERO;
    /**
     * Shared counter behind every generated id (captchas, addresses, orders, vouchers, money
     * records and the rest), so ids do not repeat across kinds; the first one issued is 1001, and
     * reset leaves it running.
     */
    private int seq = 1000;

    // 内存状态
    private final Map<String, JsonObject> users = new LinkedHashMap<>();      // id -> 用户
    /**
     * Several tokens can map to one user, since each login adds a token and only reset removes
     * any.
     */
    private final Map<String, String> tokens = new HashMap<>();               // access_token -> 用户 id
    /**
     * One pending code per phone: a new send overwrites it and a successful login removes it.
     */
    private final Map<String, String> smsCodes = new HashMap<>();             // 手机号 -> 短信验证码
    /**
     * Insertion-ordered; sendSms removes an entry when it checks it, whether or not the digits
     * matched.
     */
    private final Map<String, String> captchas = new LinkedHashMap<>();      // 图片验证码 id -> 数字
    private final List<JsonObject> addresses = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> cycleOrders = new ArrayList<>();
    private final List<JsonObject> vouchers = new ArrayList<>();
    private final List<JsonObject> reviews = new ArrayList<>();
    private final List<JsonObject> invoices = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<JsonObject> leads = new ArrayList<>();
    private final List<JsonObject> moneyRecords = new ArrayList<>();
    private final List<JsonObject> invitations = new ArrayList<>();          // 邀请页上好友留下的手机号
    /**
     * Card number to the id of the user who redeemed it; once a card is here it is used for
     * everybody.
     */
    private final Map<String, String> usedCards = new HashMap<>();
    /**
     * Kept after that captcha is consumed, in which case lastCaptchaDigits gives null.
     */
    private String lastCaptchaId;

    public StubServer(int port) throws IOException {
        // Binds only the loopback address; port 0 lets the system pick a free port, which is why
        // base reads the port back from the bound address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The seed writes $B wherever a URL to this server belongs, and replacing it before
        // parsing makes those URLs use the actual port. A missing resource leaves the stream null
        // and construction fails with a NullPointerException.
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver-data.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("$B", base);
            seed = JsonParser.parseString(text).getAsJsonObject();
        }
        // Fills fields the app expects but the seed may leave out, never overwriting seeded
        // values: icons point at the placeholder image route, and the parent and price fields copy
        // pid and unit_price. Each service needs id, pid and unit_price or this loop throws.
        for (JsonElement e : seed.getAsJsonArray("services")) {
            JsonObject s = e.getAsJsonObject();
            String id = s.get("id").getAsString();
            def(s, "new_pid", s.get("pid").getAsString());
            def(s, "icon", base + "/img/service" + id + ".png");
            def(s, "unit_price_bound", s.get("unit_price").getAsString());
            def(s, "ca_price", s.get("unit_price").getAsString());
            def(s, "lev", "1");
            def(s, "recommand_type", "");
            if (!s.has("version")) s.addProperty("version", 1);
            if (!s.has("status")) s.addProperty("status", 1);
        }
        // Cleaners get a placeholder avatar and empty media lists when the seed omits them.
        for (JsonElement e : seed.getAsJsonArray("cleaners")) {
            JsonObject c = e.getAsJsonObject();
            def(c, "avatar", base + "/img/cleaner" + c.get("id").getAsString() + ".png");
            if (!c.has("videos")) c.add("videos", new JsonArray());
            if (!c.has("images")) c.add("images", new JsonArray());
        }
        // Reviews are deep-copied so reviews added at run time never touch the seed, which reset
        // copies from again.
        for (JsonElement e : seed.getAsJsonArray("reviews")) reviews.add(e.getAsJsonObject().deepCopy());
    }

    // ---------------------------------------------------------------- 公共接口（启动、测试用）

    public StubServer start() {
        server.start();
        System.out.println("[stub-server] listening on " + base);
        return this;
    }

    public void stop() {
        // Delay 0: stops at once without waiting for exchanges in progress.
        server.stop(0);
    }

    /** 清空运行中保存的一切（用户、订单、地址……）并恢复时钟，回到刚启动时的状态；测试之间用。 */
    public synchronized void reset() {
        // Only the mutable collections are cleared; the id counter keeps counting, so ids after a
        // reset continue where they were.
        for (Map<?, ?> m : List.of(users, tokens, smsCodes, captchas, usedCards)) m.clear();
        for (List<?> l : List.of(addresses, orders, cycleOrders, vouchers, reviews, invoices, feedback, leads, moneyRecords, invitations)) l.clear();
        // Seed reviews are restored so ratings match a fresh start.
        for (JsonElement e : seed.getAsJsonArray("reviews")) reviews.add(e.getAsJsonObject().deepCopy());
        clockOffset = Duration.ZERO;
        lastCaptchaId = null;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** 服务器地址，如 http://127.0.0.1:8080，即系统属性 homeservice.server 的值。 */
    public String getBaseUrl() {
        return base;
    }

    /** 本 JVM（类加载器）中共用的一台服务器：首次调用时在空闲端口启动，并设置 homeservice.server。须在 App 类初始化前调用。 */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) {
            shared = new StubServer(0).start();
            System.setProperty("homeservice.server", shared.getBaseUrl());
        }
        return shared;
    }

    /** 最近一次发给该手机号的短信验证码（如同用户在手机上读到），没有则为 null。 */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** 图片验证码上显示的数字（如同用户看图读出），未知 id 为 null。 */
    public synchronized String captchaDigits(String captchaId) {
        return captchas.get(captchaId);
    }

    /** 最近一次发出的图片验证码上的数字。 */
    public synchronized String lastCaptchaDigits() {
        return lastCaptchaId == null ? null : captchas.get(lastCaptchaId);
    }

    /** 改变版本文件中的版本号和版本名（code 大于已安装版本时 App 提示更新）。 */
    public synchronized void setVersion(int code, String name) {
        // Writes into the seed itself, so reset does not undo it.
        seed.getAsJsonObject("version").addProperty("code", code);
        seed.getAsJsonObject("version").addProperty("name", name);
    }

    /** 把服务器的时钟往后拨，让已下的订单到达服务时间（服务时间过后订单算作完成，可以评价）。 */
    public synchronized void advanceClock(Duration d) {
        clockOffset = clockOffset.plus(d);
    }

    /** 已保存的数据的副本：users, addresses, orders, cycle_orders, vouchers, reviews, invoices, feedback, leads。 */
    public synchronized JsonArray stored(String kind) {
        // These are the live lists; each element is deep-copied below, so changing the result does
        // not reach server state. An unknown kind gives an empty array.
        Map<String, List<JsonObject>> all = new HashMap<>();
        all.put("users", new ArrayList<>(users.values()));
        all.put("addresses", addresses);
        all.put("orders", orders);
        all.put("cycle_orders", cycleOrders);
        all.put("vouchers", vouchers);
        all.put("reviews", reviews);
        all.put("invoices", invoices);
        all.put("feedback", feedback);
        all.put("leads", leads);
        JsonArray a = new JsonArray();
        for (JsonObject o : all.getOrDefault(kind, new ArrayList<>())) {
            if (o == null) continue;
            // Orders are refreshed first so the copy shows the status, and any cleaner assigned,
            // at the current shifted time.
            if ("orders".equals(kind)) refresh(o);
            a.add(o.deepCopy());
        }
        return a;
    }

    public static void main(String[] args) throws IOException {
        // Port 8080 when no argument is given; a non-numeric argument throws
        // NumberFormatException.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = new StubServer(port).start();
        System.out.println("[stub-server] start the app with -Dhomeservice.server=" + s.getBaseUrl());
    }

    // ---------------------------------------------------------------- 请求与应答

    /** 一次请求：路径（去掉 /xmkp/home 或 /new 前缀）、查询串与表单字段、当前用户。 */
    private final class Req {
        /**
         * route is the path, or for /index.php the key built from its fields in parse; old marks
         * requests under /xmkp/home; user is the token's user or null.
         */
        String method, path, route, token;
        boolean old;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        JsonObject user;

        /**
         * First value of a field, trimmed; absent, empty or null gives the empty string, so
         * callers test isEmpty() rather than null.
         */
        String p(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() || v.get(0) == null ? "" : v.get(0).trim();
        }

        /**
         * Merges the plain and bracketed forms, plain values first: tag_ids=1&tag_ids[]=2 gives
         * [1, 2].
         */
        List<String> all(String name) {
            List<String> v = new ArrayList<>(params.getOrDefault(name, new ArrayList<>()));
            v.addAll(params.getOrDefault(name + "[]", new ArrayList<>()));
            return v;
        }

        /** 旧接口：有效令牌的用户，否则按 uid / user_id / userid 找用户。 */
        JsonObject byUid() {
            // A valid token wins; otherwise uid, user_id and userid are tried in that order, and
            // an id no user has gives null.
            if (user != null) return user;
            for (String k : new String[]{"uid", "user_id", "userid"}) if (users.containsKey(p(k))) return users.get(p(k));
            return null;
        }
    }

    /**
     * A finished reply: status, Content-Type and body bytes; an empty body is sent with no content
     * at all.
     */
    private static final class Res {
        final int status;
        final String type;
        final byte[] body;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /**
     * Thrown from route and its helpers to end a request with a given status; handle turns the
     * message into a JSON {message} body.
     */
    private static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            // Parse and route run under the instance lock, so the in-memory lists and the
            // synchronized test hooks never see a half-done change; the response is written after
            // the lock is released.
            synchronized (this) {
                res = route(parse(ex));
            }
        } catch (HttpError e) {
            // A status thrown on purpose keeps its code; any other runtime exception becomes 500
            // with its text as message, and its stack trace goes to stderr.
            res = json(e.status, obj("message", e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = json(500, obj("message", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        // A length of -1 tells HttpServer there is no body; 0 would instead start a chunked body
        // of unknown length.
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(res.body);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        // /xmkp/home/index.php?m=MobileApi&c=Pony&a=trick becomes /index.php with old set, and
        // /new/api/my becomes /api/my; other paths such as images, pages and the APK pass through
        // unchanged.
        if (path.startsWith("/xmkp/home")) {
            r.old = true;
            path = path.substring("/xmkp/home".length());
        } else if (path.startsWith("/new/")) {
            path = path.substring(4);
        }
        // Decoded only after the prefix is cut, so prefix matching works on the raw path.
        r.path = URLDecoder.decode(path, "UTF-8");
        // Query fields are added before body fields, so for a name sent in both, p() returns the
        // query value.
        addForm(r, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        // Multipart bodies are split on '--' plus the boundary; a part's name comes from name="…"
        // and its value is everything after the first blank line, minus one trailing CRLF. The
        // body is read as UTF-8 text, and parts without a name or header break are skipped, which
        // drops the preamble and the closing '--'.
        if (ct.contains("multipart/form-data") && ct.contains("boundary=")) {
            String text = new String(body, StandardCharsets.UTF_8);
            for (String part : text.split("--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""))) {
                int n = part.indexOf("name=\""), h = part.indexOf("\r\n\r\n");
                if (n < 0 || h < 0) continue;
                String name = part.substring(n + 6, part.indexOf('"', n + 6));
                String value = part.substring(h + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                r.params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
        } else if (body.length > 0) {
            // Any other non-empty body is read as an urlencoded form.
            addForm(r, new String(body, StandardCharsets.UTF_8));
        }
        r.route = r.path;
        // /index.php requests are routed on their fields, lowercased: m=MobileApi&c=Pony&a=trick
        // gives 'pony/trick', while any other m is kept as a prefix, so m=weixin1&c=order&a=fuwu
        // gives 'weixin1:order/fuwu'. These keys have no leading slash, unlike path routes.
        if (r.path.equals("/index.php")) {
            r.route = (r.p("m").equalsIgnoreCase("MobileApi") ? "" : r.p("m").toLowerCase() + ":")
                    + r.p("c").toLowerCase() + "/" + r.p("a").toLowerCase();
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Only a Bearer header is read; an unknown token leaves user null, and each route decides
        // whether that is allowed.
        if (auth != null && auth.startsWith("Bearer ")) {
            r.token = auth.substring(7).trim();
            r.user = users.get(tokens.get(r.token));
        }
        return r;
    }

    private static void addForm(Req r, String form) throws IOException {
        // A pair without '=' gets an empty value; '+' and %XX are decoded as UTF-8, and a
        // malformed escape throws IllegalArgumentException, which handle answers with 500.
        if (form == null || form.isEmpty()) return;
        for (String kv : form.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
            r.params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    /** 需要登录的接口：令牌缺失或未知时答 401。 */
    private JsonObject auth(Req r) {
        if (r.user == null) throw new HttpError(401, "Unauthorized");
        return r.user;
    }

    private Res route(Req r) {
        String p = r.route;
        // Segments for the id-carrying routes below: '/api/order/42' splits into ['', 'api',
        // 'order', '42'], so the id is s[3].
        String[] s = p.split("/");
        // Exact routes first; anything not matched here falls through to the pattern checks after
        // the switch.
        switch (p) {
            // ---- 版本、APK、图片
            case "/versionforuseronline.json": {
                // A copy, so the download url built from the current base is never written into
                // the seed.
                JsonObject v = seed.getAsJsonObject("version").deepCopy();
                v.addProperty("url", base + "/app.apk");
                return json(200, obj("version", v));
            }
            case "/app.apk":
                return new Res(200, "application/vnd.android.package-archive", apk());
            // ---- 登录
            case "/api/picturecaptcha": {
                // Four zero-padded digits, so 7 becomes '0007'; the image URL carries the id and
                // is served by the pattern route below.
                String id = "cap" + (++seq), digits = String.format("%04d", random.nextInt(10000));
                captchas.put(id, digits);
                lastCaptchaId = id;
                return data(obj("id", id, "image", base + "/new/api/picturecaptcha/" + id + ".png"));
            }
            case "/api/sendsms":
            case "/new/api/sendsms": {
                boolean ok = sendSms(r);
                // The old API wraps the outcome in code and datas with a message, the new one
                // returns a bare boolean under data.
                return r.old ? codeB(ok ? "200" : "400", ok ? "发送成功" : "发送失败") : data(ok);
            }
            case "/pony/userset.php":
                return login(r);
            case "/api/my": {
                JsonObject u = auth(r);
                // A copy of the user with the count of unused vouchers, expired ones included, and
                // the invite reward added, so the stored user is not changed.
                JsonObject v = u.deepCopy();
                v.addProperty("available_vouchers_count", String.valueOf(myVouchers(u).size()));
                v.addProperty("recommend_money", seed.getAsJsonObject("invite").get("reward").getAsString());
                return data(v);
            }
            case "/api/recommend":
                auth(r);
                return data(obj("money", seed.getAsJsonObject("invite").get("reward").getAsString()));
            // ---- 首页内容
            case "/api/homebanners":
                return data(seed.get("banners"));
            case "/api/homeadvs":
                return data(seed.get("homeadvs"));
            case "/api/launchadv":
                return data(seed.get("launchadv"));
            // Tips of the requested type in seed order, only the list fields, 10 per page in the
            // old datas envelope.
            case "pony/trick": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("tips")) {
                    JsonObject t = e.getAsJsonObject();
                    if (t.get("type").getAsString().equals(r.p("type")))
                        l.add(obj("id", str(t, "id"), "title", str(t, "title"), "time", str(t, "time"), "image", str(t, "image")));
                }
                return codeB("200", page(l, r));
            }
            case "pony/details": {
                JsonObject t = find(seed.getAsJsonArray("tips"), "id", r.p("id"));
                if (t == null) throw new HttpError(404, "Not Found");
                // The tip's html comes from the seed and is inserted unescaped.
                return html(str(t, "title"), "<p>" + str(t, "time") + "</p>" + str(t, "html"));
            }
            // ---- 服务与价格
            case "/services/recommand": {
                JsonArray a = new JsonArray();
                // Services that carry a recommend field; serviceView strips that field from the
                // copy.
                for (JsonObject sv : services()) if (sv.has("recommend")) a.add(serviceView(sv));
                return data(a);
            }
            case "/services/subservices": {
                JsonArray a = new JsonArray();
                for (JsonObject sv : services()) if (str(sv, "pid").equals(r.p("id"))) a.add(serviceView(sv));
                return data(a);
            }
            case "/services/servicesoflev": {
                JsonArray a = new JsonArray();
                // An empty lev means level 1, the value the constructor gives services without
                // one.
                for (JsonObject sv : services()) if (str(sv, "lev").equals(r.p("lev").isEmpty() ? "1" : r.p("lev"))) a.add(serviceView(sv));
                return data(a);
            }
            case "my/priceformula": {
                JsonArray a = new JsonArray();
                for (String id : new String[]{"4", "5", "6"}) {
                    JsonObject v = serviceView(service(id));
                    // A service without a price table gets an empty price_info.
                    JsonElement t = seed.getAsJsonObject("price_tables").get(id);
                    v.add("price_info", t == null ? new JsonArray() : t);
                    a.add(v);
                }
                return codeA("1001", a);
            }
            case "pony/getprice": {
                // One entry per sub-price of the subtype: each is the service view overlaid with
                // the entry's own fields and pid forced to the subtype. An unknown subtype answers
                // with a 1002 failure.
                JsonElement l = seed.getAsJsonObject("sub_prices").get(r.p("subtype"));
                if (l == null) return fail("暂无价格");
                JsonArray a = new JsonArray();
                for (JsonElement e : l.getAsJsonArray()) {
                    JsonObject v = serviceView(service(r.p("subtype")));
                    for (String k : e.getAsJsonObject().keySet()) v.add(k, e.getAsJsonObject().get(k));
                    v.addProperty("pid", r.p("subtype"));
                    a.add(v);
                }
                return codeA("1001", a);
            }
            // ---- 时间
            case "/pony/pony.php": {
                // Only method=servertime exists: mouth_0 to mouth_6 are today and the next six
                // days on the shifted clock, week_i their weekday character.
                if (!"servertime".equals(r.p("method"))) return codeB("400", "未知方法");
                JsonObject d = new JsonObject();
                for (int i = 0; i < 7; i++) {
                    LocalDate day = today().plusDays(i);
                    d.addProperty("mouth_" + i, day.format(D));
                    d.addProperty("week_" + i, String.valueOf(WEEK.charAt(day.getDayOfWeek().getValue() - 1)));
                }
                return codeB("200", d);
            }
            case "pony/jsstime":
                return dailySlots(r);
            case "/api/service/isServiceCleanerAvailable":
                // Both answer a status string from availability: this one checks the given day for
                // any cleaner of the service, the next one today and six more days for one
                // cleaner.
                return data(availability(r.p("service_id"), date(r.p("start_time")), r.p("hours"), r.p("lat"), r.p("lng"), null));
            case "/api/cleaner/statusInWeek":
                return data(availability(r.p("service_id"), null, r.p("work_hours"), r.p("lat"), r.p("lng"), cleaner(r.p("cleaner_id"))));
            case "/api/cleaner/schedule_for_common_service":
                return commonSlots(r);
            case "/api/bucket_water/service_time_in_week":
                return waterSlots();
            // ---- 保洁师
            case "/cleaners":
                return data(cleanerList(r, r.p("service_id"), false));
            case "/api/my/used_cleaners": {
                JsonObject u = auth(r);
                List<String> used = new ArrayList<>();
                // Ids of cleaners from the user's own orders, once each in order of first booking;
                // the normal cleaner list is then filtered down to those ids.
                for (JsonObject o : orders) if (str(o, "uid").equals(str(u, "id")) && !str(o, "buid").isEmpty() && !used.contains(str(o, "buid"))) used.add(str(o, "buid"));
                JsonArray a = new JsonArray();
                for (JsonElement e : cleanerList(r, r.p("service_id"), false)) if (used.contains(str(e.getAsJsonObject(), "id"))) a.add(e);
                return data(a);
            }
            case "/api/cleaner/cleaner_for_cycle_order":
                auth(r);
                // Cycle orders use service 4 and only cleaners in range of the given position,
                // which is all of them when no position is sent.
                return data(cleanerList(r, "4", true));
            case "/api/cleaner/available_cycle_time_list":
                auth(r);
                return cycleSlots(cleaner(r.p("cleaner_id")), dbl(r.p("hours"), 2));
            case "pony/getcommentlist": {
                List<JsonObject> l = new ArrayList<>();
                // Reviews newest first, in pages of 20 counted from 1, with four fields each.
                for (int i = reviews.size() - 1; i >= 0; i--) {
                    JsonObject v = reviews.get(i);
                    if (str(v, "cleaner_id").equals(r.p("buid")))
                        l.add(obj("mobile", str(v, "mobile"), "time", str(v, "time"), "content", str(v, "content"), "star", str(v, "star")));
                }
                int pg = (int) dbl(r.p("page"), 1);
                return codeA("1001", GSON.toJsonTree(l.subList(Math.min(l.size(), (pg - 1) * 20), Math.min(l.size(), pg * 20))));
            }
            case "pony/pbview":
                return scheduleHtml(cleaner(r.p("buid")), false);
            case "/api/ordercommenttags":
                return data(seed.get("comment_tags"));
            case "/api/cleaner_titles": {
                JsonArray a = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("cleaner_titles")) {
                    JsonObject t = e.getAsJsonObject();
                    // A numeric service_id filters titles; anything else lists every title.
                    if (!str(t, "service_id").equals(r.p("service_id")) && r.p("service_id").matches("\\d+")) continue;
                    JsonObject v = t.deepCopy();
                    v.add("cleaners", nannies(str(t, "id")));
                    a.add(v);
                }
                return data(a);
            }
            // ---- 地址
            case "/api/service_address":
                // One path lists (any method but POST) and saves (POST); both need a token.
                return "POST".equals(r.method) ? saveAddress(r, auth(r)) : data(myAddresses(auth(r)));
            case "/api/service_address/default_address": {
                JsonObject u = auth(r);
                // The first address flagged default, or JSON null when there is none.
                for (JsonObject a : myAddresses(u)) if ("1".equals(str(a, "is_default"))) return data(a);
                return data(JsonNull.INSTANCE);
            }
            // ---- 订单
            case "order/createorder":
                return createOrder(r);
            case "pony/getmyorderlist":
                return orderList(r);
            case "/api/order/uncommented_count": {
                JsonObject u = auth(r);
                int n = 0;
                // Counting refreshes each order, so orders whose service time has just passed
                // count as awaiting review.
                for (JsonObject o : orders) if (str(o, "uid").equals(str(u, "id")) && "6".equals(refresh(o))) n++;
                return data(n);
            }
            case "pony/qxorder": {
                // The old API finds the user by token or uid field; cancel gives null for unknown,
                // foreign or non-cancellable orders.
                JsonObject o = cancel(r.byUid(), r.p("order_id"), r.p("reason"));
                return o == null ? fail("订单无法取消") : codeA("1001", obj("order_id", str(o, "id")));
            }
            case "/api/order/cancel_order":
                return data(cancel(auth(r), r.p("order_id"), r.p("reason")) != null);
            case "order/getorderstatus": {
                // Old clients send either order_id or id.
                JsonObject o = myOrder(r.byUid(), r.p("order_id").isEmpty() ? r.p("id") : r.p("order_id"));
                return o == null ? fail("订单不存在") : codeA("1001", orderDetail(o));
            }
            case "/api/order/order_info_for_comment": {
                JsonObject o = myOrder(auth(r), r.p("order_id"));
                if (o == null) throw new HttpError(404, "Not Found");
                // data and voucher sit at the top level; without a voucher the app still gets
                // money 0.
                JsonObject res = obj("data", orderDetail(o));
                JsonObject v = voucher(str(o, "qnum"));
                res.add("voucher", v != null ? voucherView(v) : obj("money", "0"));
                return json(200, res);
            }
            case "pony/orderfinishshare":
                return codeA("1001", obj("share_content", seed.get("order_share").getAsString()));
            case "pony/orderfinish": {
                JsonObject o = find(orders, "id", r.p("order_id"));
                // The lookup is not limited to the caller's orders; an unknown id gives a page
                // with only the share text.
                return html("服务已完成", o == null ? "" : "<p>" + esc(str(o, "subtype_name")) + " · " + str(o, "stime") + "</p>"
                        + "<p>" + esc(seed.get("order_share").getAsString()) + "</p>");
            }
            case "/api/cycleorder/submit":
                return cycleSubmit(r, auth(r));
            // ---- 代金券
            case "/api/my/vouchers": {
                JsonArray a = new JsonArray();
                for (JsonObject v : myVouchers(auth(r))) a.add(voucherView(v));
                return data(a);
            }
            case "my/getmyvouchersdata": {
                JsonArray a = new JsonArray();
                for (JsonObject v : myVouchers(r.byUid())) a.add(voucherView(v));
                return codeA("1001", a);
            }
            case "my/dhvouchers":
                return redeem(r);
            case "my/tjvoucher":
                return bestVoucher(r);
            // ---- 余额、充值
            case "pay/getmymoney": {
                JsonObject u = r.byUid();
                if (u == null) return fail("请先登录");
                return codeA("1001", obj("money", str(u, "money"), "give_money", str(u, "give_money")));
            }
            case "pay/consumptionhistory":
            case "pay/rechargehistory": {
                JsonObject u = r.byUid();
                String kind = p.contains("recharge") ? "recharge" : "consume";
                List<JsonObject> l = new ArrayList<>();
                for (int i = moneyRecords.size() - 1; i >= 0; i--) {
                    JsonObject m = moneyRecords.get(i);
                    if (u != null && str(m, "uid").equals(str(u, "id")) && str(m, "kind").equals(kind)) l.add(m);
                }
                return codeA("1001", page(l, r));
            }
            case "er/paycardrecharge":
                return cardRecharge(r);
            case "pay/payorder":
                return payOrder(r);
            case "pay/wxpay":
            case "pay/alipay": {   // 充值的支付参数（未签名：没有支付服务商，支付客户端答未支付，余额不变）
                if (r.byUid() == null) return fail("请先登录");
                // The amount must parse and be positive.
                if (dbl(r.p("money"), 0) <= 0) return fail("充值金额错误");
                String no = next();
                // Only the trade number differs per call, and the same number serves as noncestr.
                return codeA("1001", p.endsWith("wxpay")
                        ? obj("appid", "stand-in", "partnerid", "stand-in", "prepayid", "recharge" + no, "package", "Sign=WXPay",
                        "noncestr", no, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "", "code", "")
                        : obj("out_trade_no", "recharge" + no, "total_amount", r.p("money"), "sign", ""));
            }
            case "/api/rechargeoptions/index":
                return data(seed.get("recharge_options"));
            // ---- 邀请
            case "pony/recommendreward": {
                JsonObject u = r.byUid();
                if (u == null) return fail("请先登录");
                JsonArray a = new JsonArray();
                // Invitations newest first; the reward is shown only once the invited phone has
                // logged in.
                for (int i = invitations.size() - 1; i >= 0; i--) {
                    JsonObject v = invitations.get(i);
                    boolean used = "1".equals(str(v, "status"));
                    if (str(v, "uid").equals(str(u, "id")))
                        a.add(obj("mobile", str(v, "mobile"), "status", used ? "已使用" : "未使用", "reward", used ? str(v, "reward") + "元" : ""));
                }
                return codeA("1001", a);
            }
            case "pony/recommendexplain":
                return codeA("1001", obj("content", seed.getAsJsonObject("invite").get("explain").getAsString()));
            case "pony/recommendshare": {
                JsonObject i = seed.getAsJsonObject("invite");
                JsonObject u = r.byUid();
                // The share url opens the invitation page on this server with the inviter's uid;
                // without a user the uid is empty and that page reports an invalid link.
                return codeA("1001", obj("share_title", str(i, "share_title"), "share_content", str(i, "share_content"),
                        "share_url", base + "/xmkp/home/index.php?m=MobileApi&c=Pony&a=recommend&uid=" + (u == null ? "" : str(u, "id"))));
            }
            case "pony/recommend":
                return invitePage(r);
            // ---- 发票
            case "my/getmyinvoicelist":
                return invoiceList(r);
            case "/api/invoices/submit":
                return invoiceSubmit(r, auth(r));
            case "my/invoicepost": {
                for (String id : r.p("orderids").split(",")) r.params.computeIfAbsent("orderids[]", k -> new ArrayList<>()).add(id);
                JsonObject u = r.byUid();
                if (u == null) return fail("请先登录");
                Res res = invoiceSubmit(r, u);
                return res.status == 200 ? codeA("1001", obj("msg", "申请提交成功")) : fail("申请失败");
            }
            // ---- 信息收集、反馈
            case "/api/yuesao_info_collection/table_info":
                return data(table("yuesao"));
            case "/api/babysitter_info_collection/table_info":
                return data(table("babysitter"));
            case "/api/yuersao_info_collection/table_info":
                return data(table("yuersao"));
            case "/api/yuesao_info_collection/submit":
                // Two of the forms accept a submitter without a token (user null); the yuersao
                // form requires one.
                return lead(r, "yuesao", r.user);
            case "/api/babysitter_info_collection/submit":
                return lead(r, "babysitter", r.user);
            case "/api/yuersao_info_collection/submit":
                return lead(r, "yuersao", auth(r));
            case "/api/provinces":
                return data(seed.get("provinces"));
            case "pony/feedback": {
                JsonObject u = r.byUid();
                // Content is required; the user is optional and stored as an empty id without one.
                if (r.p("content").isEmpty()) return codeB("400", "反馈内容为空");
                feedback.add(obj("id", next(), "uid", u == null ? "" : str(u, "id"), "content", r.p("content"),
                        "iphone", r.p("iphone"), "time", now().format(DT)));
                return codeB("200", "感谢您的反馈");
            }
            // ---- 网页
            case "weixin1:order/fuwu": {
                // Page built from the service's fields; an unknown service_id is a 404.
                JsonObject sv = service(r.p("service_id"));
                if (sv == null) throw new HttpError(404, "Not Found");
                return html(str(sv, "cname"), "<p>" + esc(str(sv, "remark")) + "</p><p>价格：" + str(sv, "unit_price_bound")
                        + "元/" + str(sv, "calculating_unit") + "，" + str(sv, "minimum_unit") + str(sv, "calculating_unit") + "起</p>"
                        + "<p><a href=\"tel:" + seed.get("hotline").getAsString() + "\">客服电话</a></p>");
            }
            case "/Order.html": {
                JsonObject sv = service(r.p("service_id"));
                return html("订单结果", "<p>您的" + (sv == null ? "" : esc(str(sv, "cname"))) + "需求已提交，顾问将在24小时内与您联系。</p>");
            }
            default:
                break;
        }
        // 带 id 的路径
        if (p.startsWith("/api/picturecaptcha/") && p.endsWith(".png")) {
            // Served only while the captcha is unconsumed; once sendSms has checked it, its URL
            // gives 404.
            String digits = captchas.get(s[3].replace(".png", ""));
            if (digits == null) throw new HttpError(404, "Not Found");
            return new Res(200, "image/png", png(digits, 0));
        }
        // Any /img/…png path gets a placeholder whose colour comes from the path's hash, so one
        // URL always gets the same colour.
        if (p.startsWith("/img/") && p.endsWith(".png")) return new Res(200, "image/png", png(null, p.hashCode()));
        // s[2] is the service id, as in /services/5/servicetimelist.
        if (p.matches("/services/\\d+/servicetimelist")) return washSlots(s[2], date(r.p("date")));
        if (p.matches("/api/cleaner/\\w+/comment_tags")) return data(tagCounts(s[3]));
        if (p.matches("/api/cleaner/\\w+/cycle_schedules")) return scheduleHtml(cleaner(s[3]), true);
        if (p.matches("/api/cleaner_titles/\\w+/cleaners")) return data(nannies(s[3]));
        if (p.matches("/api/service_address/\\w+/delete")) return deleteAddress(auth(r), s[3]);
        if (p.matches("/api/orders/\\w+/comment")) return comment(r, auth(r), s[3]);
        // Order detail for its owner only; another user's order is a 404 like an unknown one.
        if (p.matches("/api/order/\\w+")) {
            JsonObject o = myOrder(auth(r), s[3]);
            if (o == null) throw new HttpError(404, "Not Found");
            JsonObject v = orderDetail(o), co = find(cycleOrders, "id", str(o, "cycle_order_id"));
            if (co != null) {   // 周期订单中的一次：带上整个周期的服务时间和第一次订单
                JsonObject c = cycleView(co);
                v.add("cycle_times", c.get("cycle_times"));
                v.add("first_cycle_order", c.get("first_cycle_order"));
            }
            return data(v);
        }
        if (p.matches("/api/cycleorder/\\w+")) return cycleDetail(auth(r), s[3]);
        // Single-segment names such as /about or /about.html are looked up in seed pages, each a
        // [title, body] pair with the body inserted unescaped; unknown names fall through to the
        // 404.
        if (p.matches("/\\w[\\w-]*(\\.html)?")) {
            JsonElement pg = seed.getAsJsonObject("pages").get(p.substring(1).replace(".html", ""));
            if (pg != null) return html(pg.getAsJsonArray().get(0).getAsString(), "<p>" + pg.getAsJsonArray().get(1).getAsString() + "</p>");
        }
        throw new HttpError(404, "Not Found");
    }

    // ---------------------------------------------------------------- 登录

    private boolean sendSms(Req r) {
        String digits = captchas.remove(r.p("captcha_id"));   // 每张图只能试一次
        // Fails on an unknown or already checked captcha, wrong digits, or a phone that is not 1,
        // then one of 3/5/7/8/9, then nine more digits, 11 in all.
        if (digits == null || !digits.equals(r.p("captcha_value")) || !r.p("mobile").matches("1[35789]\\d{9}")) return false;
        // Six zero-padded digits; it replaces any earlier code for the phone and is printed so a
        // tester can read it.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(r.p("mobile"), code);
        System.out.println("[stub-server] SMS to " + r.p("mobile") + ": 您的验证码是 " + code);
        return true;
    }

    private Res login(Req r) {
        // Only method=doverifycode logs in.
        if (!"doverifycode".equals(r.p("method"))) return codeB("400", "未知方法");
        String phone = r.p("phone"), code = smsCodes.get(phone);
        if (code == null || !code.equals(r.p("code"))) return codeB("400", "验证码错误");
        // The code is consumed only on success, so a wrong guess leaves it valid.
        smsCodes.remove(phone);
        JsonObject u = null;
        // Looks up by phone; login never creates a second user for one phone, so at most one
        // matches.
        for (JsonObject x : users.values()) if (str(x, "mobile").equals(phone)) u = x;
        if (u == null) {
            // New ids count users, so the third user gets '3'. A new user starts with zero balance
            // and the seed's welcome voucher, and settles any pending invitation for the phone.
            u = obj("id", String.valueOf(users.size() + 1), "mobile", phone, "create_time", now().format(DT), "money", "0.00", "give_money", "0.00");
            users.put(str(u, "id"), u);
            JsonObject w = seed.getAsJsonObject("welcome_voucher");
            addVoucher(u, w);
            inviteUsed(phone);
        }
        // Two random longs in hex without padding, so the token is up to 32 hex characters; the
        // user's earlier tokens stay valid.
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, str(u, "id"));
        JsonObject res = obj("code", "200", "datas", arr(obj("id", str(u, "id"), "mobile", phone, "create_time", str(u, "create_time"))));
        // The reply echoes the code and adds the token the new API expects in a Bearer header.
        res.addProperty("verify_code", code);
        res.addProperty("access_token", token);
        return json(200, res);
    }

    // ---------------------------------------------------------------- 邀请

    /** 分享出去的邀请页（uid 为邀请人）：好友在表单里填手机号，POST 回本页，记在邀请人名下，未使用。 */
    private Res invitePage(Req r) {
        JsonObject inviter = users.get(r.p("uid"));
        String intro = "<p>" + esc(seed.getAsJsonObject("invite").get("share_content").getAsString()) + "</p>";
        String form = "<form method=\"post\"><p>手机号：<input type=\"tel\" name=\"mobile\"> <button type=\"submit\">接受邀请</button></p></form>";
        if (inviter == null) return html("邀请好友", intro + "<p>邀请链接无效</p>");
        if (!"POST".equals(r.method)) return html("邀请好友", intro + form);
        String phone = r.p("mobile"), msg;
        // Checked in order: phone format, already registered, already invited by anyone; on
        // failure the message is shown above the form again.
        if (!phone.matches("1[35789]\\d{9}")) msg = "请填写正确的手机号";
        else if (find(users.values(), "mobile", phone) != null) msg = "该手机号已注册";
        else if (find(invitations, "mobile", phone) != null) msg = "该手机号已接受过邀请";
        else {
            invitations.add(obj("id", next(), "uid", str(inviter, "id"), "mobile", phone, "status", "0", "time", now().format(DT)));
            return html("邀请好友", "<p>已接受邀请，用手机号 " + phone + " 登录 App 即可领取代金券。</p>");
        }
        return html("邀请好友", intro + "<p>" + msg + "</p>" + form);
    }

    /** 被邀请的手机号首次登录：邀请算作已使用，邀请人得到种子中的奖励（记入余额）。 */
    private void inviteUsed(String phone) {
        String reward = seed.getAsJsonObject("invite").get("reward").getAsString();
        for (JsonObject v : invitations) {
            // Only pending invitations for that phone count; the reward is added to the inviter's
            // balance and recorded as a recharge.
            if (!str(v, "mobile").equals(phone) || !"0".equals(str(v, "status"))) continue;
            v.addProperty("status", "1");
            v.addProperty("reward", reward);
            addMoney(users.get(str(v, "uid")), dbl(reward, 0), "recharge", "邀请好友奖励");
        }
    }

    // ---------------------------------------------------------------- 服务、保洁师

    private List<JsonObject> services() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("services")) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject service(String id) {
        return find(seed.getAsJsonArray("services"), "id", id);
    }

    private JsonObject serviceView(JsonObject s) {
        JsonObject v = s.deepCopy();
        v.remove("recommend");
        return v;
    }

    private JsonObject cleaner(String id) {
        return find(seed.getAsJsonArray("cleaners"), "id", id);
    }

    private List<JsonObject> cleaners(String serviceId) {
        List<JsonObject> l = new ArrayList<>();
        // The id is compared as a JSON string, so the seed must list a cleaner's services as
        // strings; a number 4 does not equal the string "4" here.
        for (JsonElement e : seed.getAsJsonArray("cleaners"))
            if (e.getAsJsonObject().getAsJsonArray("services").contains(GSON.toJsonTree(serviceId))) l.add(e.getAsJsonObject());
        return l;
    }

    /** 保洁师对外的样子：距离、评分、在不在范围内、此时有没有空。from 为 null 时不看时间。 */
    private JsonObject cleanerView(JsonObject c, String lat, String lng, LocalDateTime from, double hours) {
        JsonObject v = c.deepCopy();
        double d = distance(c, lat, lng);
        int count = 0, sum = 0;
        for (JsonObject rv : reviews) if (str(rv, "cleaner_id").equals(str(c, "id"))) { count++; sum += (int) dbl(str(rv, "star"), 0); }
        // Average star rounded to one decimal: stars 5, 5 and 4 give sum 14 and count 3, 140 / 3 =
        // 46.67 rounds to 47, so 4.7; no reviews give 0.
        double avg = count == 0 ? 0 : Math.round(sum * 10.0 / count) / 10.0;
        // A missing position makes the distance 0, so the cleaner counts as in range.
        boolean inRange = d <= seed.getAsJsonObject("area").get("cleaner_range_km").getAsDouble();
        v.addProperty("distance", String.format("%.1f", d));
        v.addProperty("star", avg);
        v.addProperty("star_rating_avg", avg);
        v.addProperty("star_rating_count", count);
        v.addProperty("star_rating_sum", sum);
        v.addProperty("is_range", inRange);
        // The busy check covers [from, from + hours), so 2.5 hours is 150 minutes; a cleaner out
        // of range is never available.
        v.addProperty("is_available", inRange && (from == null || free(str(c, "id"), from, from.plusMinutes((long) (hours * 60)), null)));
        v.addProperty("province_id", "62");
        v.addProperty("stat", "1");
        v.addProperty("address", str(c, "home_city"));
        // Coordinates and the service list are hidden from the app; title becomes the full title
        // object from the seed when set.
        v.remove("lat");
        v.remove("lng");
        v.remove("services");
        String t = str(c, "title_id");
        if (!t.isEmpty()) v.add("title", find(seed.getAsJsonArray("cleaner_titles"), "id", t));
        return v;
    }

    private JsonArray cleanerList(Req r, String serviceId, boolean inRangeOnly) {
        LocalDateTime from = null;
        String st = r.p("start_time");
        try {
            // start_time longer than 10 characters is read as 'yyyy-MM-dd HH:mm[:ss]', a date
            // alone as 08:00 that day; empty is parsed as '-' to reach the catch, where 'HH:mm'
            // means today at that time. Anything else leaves from null, which skips the busy
            // check.
            from = st.length() > 10 ? LocalDateTime.parse(st.replace(' ', 'T')) : LocalDate.parse(st.isEmpty() ? "-" : st).atTime(8, 0);
        } catch (RuntimeException e) {
            if (st.matches("\\d\\d:\\d\\d")) from = today().atTime(LocalTime.parse(st));
        }
        double hours = dbl(r.p("hours"), 2);
        List<JsonObject> l = new ArrayList<>();
        // A non-numeric service id falls back to service 4.
        for (JsonObject c : cleaners(serviceId.matches("\\d+") ? serviceId : "4")) {
            JsonObject v = cleanerView(c, r.p("lat"), r.p("lng"), from, hours);
            if (!inRangeOnly || v.get("is_range").getAsBoolean()) l.add(v);
        }
        // Nearest first, by the formatted distance string.
        l.sort(Comparator.comparingDouble(v -> dbl(str(v, "distance"), 0)));
        return GSON.toJsonTree(l).getAsJsonArray();
    }

    private JsonArray nannies(String titleId) {
        JsonArray a = new JsonArray();
        // Cleaners of service 123 with the given title, or all of them when titleId is the text
        // 'null'; shown without position or time, so distance 0 and in range.
        for (JsonObject c : cleaners("123"))
            if ("null".equals(titleId) || str(c, "title_id").equals(titleId)) a.add(cleanerView(c, "", "", null, 0));
        return a;
    }

    private JsonArray tagCounts(String cleanerId) {
        JsonArray a = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("comment_tags")) {
            JsonObject t = e.getAsJsonObject();
            int n = 0;
            for (JsonObject rv : reviews)
                if (str(rv, "cleaner_id").equals(cleanerId) && rv.getAsJsonArray("tag_ids").contains(t.get("id"))) n++;
            // A tag is listed when some review of this cleaner carries it, or when the tag's own
            // star is 5, in which case it may show with count 0.
            if (n > 0 || t.get("star").getAsInt() == 5)
                a.add(obj("id", str(t, "id"), "name", str(t, "name"), "tag_count", String.valueOf(n), "is_positive", t.get("is_positive").getAsInt()));
        }
        return a;
    }

    private double distance(JsonObject c, String lat, String lng) {
        // Great-circle (haversine) distance in km on a 6371 km sphere; unparsable coordinates or a
        // null object give 0.
        double la = dbl(lat, Double.NaN), ln = dbl(lng, Double.NaN);
        if (Double.isNaN(la) || Double.isNaN(ln) || c == null) return 0;
        double cla = c.get("lat").getAsDouble(), cln = c.get("lng").getAsDouble();
        double dLa = Math.toRadians(la - cla), dLn = Math.toRadians(ln - cln);
        double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(Math.toRadians(la)) * Math.cos(Math.toRadians(cla)) * Math.pow(Math.sin(dLn / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private boolean inArea(String lat, String lng) {
        JsonObject a = seed.getAsJsonObject("area");
        // The seed area's own lat and lng are the centre, so a missing position counts as inside.
        return distance(a, lat, lng) <= a.get("radius_km").getAsDouble();
    }

    /** 保洁师在 [from, to) 没有别的订单。 */
    private boolean free(String cleanerId, LocalDateTime from, LocalDateTime to, String exceptOrder) {
        for (JsonObject o : orders) {
            // Only this cleaner's orders are refreshed and checked; cancelled ones and exceptOrder
            // never block.
            if (!str(o, "buid").equals(cleanerId) || "9".equals(refresh(o)) || str(o, "id").equals(exceptOrder)) continue;
            // Half-open overlap: an order ending at 10:00 does not block a slot starting at 10:00.
            if (start(o).isBefore(to) && end(o).isAfter(from)) return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- 时间段

    private Res dailySlots(Req r) {
        LocalDate day = date(r.p("stime"));
        // Errors use code 1003 with the text as msg, since codeA treats a String as the message.
        if (day == null) return codeA("1003", "请选择服务日期");
        // The area check runs only when lat is given.
        if (!r.p("lat").isEmpty() && !inArea(r.p("lat"), r.p("lng"))) return codeA("1003", "该地址不在服务范围内");
        double h = dbl(r.p("hour"), 2);
        JsonObject only = cleaner(r.p("cleaner_id"));
        JsonArray a = new JsonArray();
        for (LocalDateTime from : dayStarts(day, h, "daily_starts")) {
            LocalDateTime to = from.plusMinutes((long) (h * 60));
            // A slot must start at least two hours after the shifted now, or it is marked taken
            // without checking cleaners.
            boolean ok = !from.isBefore(now().plusHours(2));
            if (ok) {
                ok = false;
                // Bookable if the named cleaner, or any service 4 cleaner when none is named, is
                // in range and free for the whole slot.
                for (JsonObject c : only != null ? List.of(only) : cleaners("4"))
                    if (cleanerView(c, r.p("lat"), r.p("lng"), from, h).get("is_available").getAsBoolean()) ok = true;
            }
            // is_zy '0' means bookable and '1' taken; hour reads like '08:00-10:00'.
            a.add(obj("hour", from.format(HM) + "-" + to.format(HM), "is_zy", ok ? "0" : "1", "day", day.format(D)));
        }
        if (a.size() == 0) return codeA("1003", "该时长暂无可预约时间");
        return codeA("1001", a);
    }

    private List<LocalDateTime> dayStarts(LocalDate day, double hours, String key) {
        LocalTime dayEnd = LocalTime.parse(seed.getAsJsonObject("slots").get("day_end").getAsString());
        List<LocalDateTime> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonObject("slots").getAsJsonArray(key)) {
            LocalDateTime from = day.atTime(LocalTime.parse(e.getAsString()));
            // A start is kept only if the slot ends no later than day_end: with day_end 20:00,
            // 17:00 fits 3 hours but not 3.5.
            if (!from.plusMinutes((long) (hours * 60)).isAfter(day.atTime(dayEnd))) l.add(from);
        }
        return l;
    }

    private String availability(String serviceId, LocalDate day, String hours, String lat, String lng, JsonObject only) {
        // Checked in order: outside the service area, then no cleaners or service 126 (Available
        // at once), then the first in-range free start after now on the given day, or on today and
        // the six days after when day is null.
        if (!lat.isEmpty() && !inArea(lat, lng)) return "OutOfDistance";
        List<JsonObject> cs = only != null ? List.of(only) : cleaners(serviceId);
        if (cs.isEmpty() || serviceId.equals("126")) return "Available";
        double h = dbl(hours, 2);
        boolean near = false;
        for (int i = 0; i < (day == null ? 7 : 1); i++) {
            LocalDate d = day == null ? today().plusDays(i) : day;
            for (JsonObject c : cs) {
                for (LocalDateTime from : dayStarts(d, h, "daily_starts")) {
                    JsonObject v = cleanerView(c, lat, lng, from, h);
                    near |= v.get("is_range").getAsBoolean();
                    if (v.get("is_available").getAsBoolean() && from.isAfter(now())) return "Available";
                }
            }
        }
        // No free start found: OutOfTime when some cleaner was in range, OutOfDistance when none
        // was.
        return near || cs.isEmpty() ? "OutOfTime" : "OutOfDistance";
    }

    private Res commonSlots(Req r) {
        LocalDate day = date(r.p("date"));
        if (day == null) day = today();
        int cap = seed.getAsJsonObject("slots").get("common_capacity").getAsInt();
        JsonArray a = new JsonArray();
        for (JsonElement e : seed.getAsJsonObject("slots").getAsJsonArray("common_hours")) {
            String hm = e.getAsString();
            // A start hour is full once past, or when non-cancelled orders with that subtype, day
            // and exact starttime string reach common_capacity; is_ym 1 marks it full.
            boolean full = day.atTime(LocalTime.parse(hm)).isBefore(now()) || booked(r.p("subtype"), day, hm) >= cap;
            a.add(obj("hour", hm, "is_ym", full ? 1 : 0, "day", day.format(D)));
        }
        return codeA("1001", a);
    }

    private int booked(String subtype, LocalDate day, String hm) {
        int n = 0;
        for (JsonObject o : orders)
            if (str(o, "subtype").equals(subtype) && str(o, "stime").equals(day.format(D)) && str(o, "starttime").equals(hm) && !"9".equals(refresh(o))) n++;
        return n;
    }

    private Res washSlots(String serviceId, LocalDate day) {
        if (day == null) day = today();
        int cap = seed.getAsJsonObject("slots").get("wash_capacity").getAsInt();
        JsonArray a = new JsonArray();
        for (JsonElement e : seed.getAsJsonObject("slots").getAsJsonArray("wash")) {
            String f = e.getAsJsonArray().get(0).getAsString(), t = e.getAsJsonArray().get(1).getAsString();
            // Capacity counts orders of this service whose starttime equals the window's start; a
            // window must also start after now.
            boolean ok = day.atTime(LocalTime.parse(f)).isAfter(now()) && booked(serviceId, day, f) < cap;
            a.add(obj("start_time", day + " " + f + ":00", "end_time", day + " " + t + ":00", "is_available", ok));
        }
        return data(a);
    }

    private Res waterSlots() {
        JsonArray a = new JsonArray();
        for (int i = 0; i < 7; i++) {
            LocalDate day = today().plusDays(i);
            JsonArray hours = new JsonArray();
            // Before 18:00 today an extra window from now to two hours later comes first, with
            // isgo true; createOrder with isgo 1 stamps the order with the current date and time.
            if (i == 0 && now().toLocalTime().isBefore(LocalTime.of(18, 0)))
                hours.add(obj("start_time", now().format(HM), "end_time", now().plusHours(2).format(HM), "is_available", true, "isgo", true));
            for (JsonElement e : seed.getAsJsonObject("slots").getAsJsonArray("water")) {
                String f = e.getAsJsonArray().get(0).getAsString();
                hours.add(obj("start_time", f, "end_time", e.getAsJsonArray().get(1).getAsString(),
                        "is_available", day.atTime(LocalTime.parse(f)).isAfter(now()), "isgo", false));
            }
            a.add(obj("date", day.format(D), "week", "周" + WEEK.charAt(day.getDayOfWeek().getValue() - 1),
                    "day", day.format(DateTimeFormatter.ofPattern("MM-dd")), "hours", hours));
        }
        return data(a);
    }

    private Res cycleSlots(JsonObject c, double hours) {
        JsonArray a = new JsonArray();
        if (c == null) return data(a);
        // Tomorrow through seven days ahead, using cycle_starts; only windows with no overlapping
        // order for the cleaner are listed, each named by its weekday.
        for (int i = 1; i <= 7; i++) {
            LocalDate day = today().plusDays(i);
            for (LocalDateTime from : dayStarts(day, hours, "cycle_starts")) {
                LocalDateTime to = from.plusMinutes((long) (hours * 60));
                if (free(str(c, "id"), from, to, null))
                    a.add(obj("name", "周" + WEEK.charAt(day.getDayOfWeek().getValue() - 1), "time_slot", from.format(HM) + "-" + to.format(HM),
                            "max_recent_date", from.format(DT)));
            }
        }
        return data(a);
    }

    private Res scheduleHtml(JsonObject c, boolean cycle) {
        if (c == null) throw new HttpError(404, "Not Found");
        StringBuilder b = new StringBuilder("<table border=1><tr><th>日期</th><th>已约时间</th></tr>");
        // Seven days for the normal schedule, 28 for the cycle one; the cycle view lists only days
        // with cycle bookings (cycle_order_id not '0'), the normal one every day, with '空闲' when
        // empty.
        for (int i = 0; i < (cycle ? 28 : 7); i++) {
            LocalDate d = today().plusDays(i);
            StringBuilder t = new StringBuilder();
            for (JsonObject o : orders)
                if (str(o, "buid").equals(str(c, "id")) && str(o, "stime").equals(d.format(D)) && !"9".equals(refresh(o))
                        && (!cycle || !str(o, "cycle_order_id").equals("0")))
                    t.append(str(o, "starttime")).append('-').append(end(o).format(HM)).append(' ');
            if (!cycle || t.length() > 0)
                b.append("<tr><td>").append(d.format(D)).append(" 周").append(WEEK.charAt(d.getDayOfWeek().getValue() - 1))
                        .append("</td><td>").append(t.length() == 0 ? "空闲" : t.toString()).append("</td></tr>");
        }
        return html(str(c, "name") + (cycle ? "的周期排班" : "的排班"), b.append("</table>").toString());
    }

    // ---------------------------------------------------------------- 地址

    private List<JsonObject> myAddresses(JsonObject u) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : addresses) if (str(a, "user_id").equals(str(u, "id"))) l.add(a);
        return l;
    }

    private Res saveAddress(Req r, JsonObject u) {
        // Refused with data false when address or mobile is empty or lat does not parse.
        if (r.p("address").isEmpty() || r.p("mobile").isEmpty() || Double.isNaN(dbl(r.p("lat"), Double.NaN))) return data(false);
        List<JsonObject> mine = myAddresses(u);
        JsonObject a;
        // An id edits one of the caller's own addresses; any other id is refused.
        if (!r.p("id").isEmpty()) {
            a = find(mine, "id", r.p("id"));
            if (a == null) return data(false);
        } else {
            a = obj("id", next(), "user_id", str(u, "id"));
            addresses.add(a);
        }
        a.addProperty("mobile", r.p("mobile"));
        a.addProperty("address", r.p("address"));
        a.addProperty("detail_address", r.p("detail_address"));
        a.addProperty("lat", dbl(r.p("lat"), 0));
        a.addProperty("lng", dbl(r.p("lng"), 0));
        // mine was read before a new address was added, so a user's first address becomes default,
        // and so does the only address when edited; editing one of several without is_default=1
        // sets it to '0'.
        boolean def = "1".equals(r.p("is_default")) || mine.isEmpty() || (mine.size() == 1 && mine.get(0) == a);
        // Clearing all flags first keeps at most one default per user.
        if (def) for (JsonObject x : myAddresses(u)) x.addProperty("is_default", "0");
        a.addProperty("is_default", def ? "1" : "0");
        return data(true);
    }

    private Res deleteAddress(JsonObject u, String id) {
        JsonObject a = find(myAddresses(u), "id", id);
        if (a != null) addresses.remove(a);
        List<JsonObject> left = myAddresses(u);
        // Deleting the default promotes the first remaining address; an unknown id still answers
        // 200, with a message and the unchanged list.
        if (a != null && "1".equals(str(a, "is_default")) && !left.isEmpty()) left.get(0).addProperty("is_default", "1");
        JsonObject res = obj("data", GSON.toJsonTree(left));
        res.addProperty("message", a == null ? "地址不存在" : "删除成功");
        return json(200, res);
    }

    // ---------------------------------------------------------------- 订单

    private Res createOrder(Req r) {
        JsonObject u = r.byUid();
        if (u == null) return fail("请先登录");
        String subtype = r.p("subtype");
        JsonObject sv = service(subtype);
        if (sv == null) return fail("服务不存在");
        // type defaults to the subtype, detail_address falls back to detailed_address, and isgo
        // and useflag default to '0'.
        JsonObject o = obj("type", r.p("type").isEmpty() ? subtype : r.p("type"), "subtype", subtype,
                "address", r.p("address"), "detail_address", r.p("detail_address").isEmpty() ? r.p("detailed_address") : r.p("detail_address"),
                "lat", r.p("lat"), "lng", r.p("lng"), "contact_mobile", r.p("mobile"), "remark", r.p("remark"),
                "stime", r.p("stime"), "starttime", r.p("starttime"), "endtime", r.p("endtime"), "hours", r.p("hours"),
                "sub_child_id", r.p("sub_child_id"), "count", r.p("count"), "isgo", r.p("isgo").isEmpty() ? "0" : r.p("isgo"),
                "useflag", r.p("useflag").isEmpty() ? "0" : r.p("useflag"), "buid", r.p("buid"), "qnum", r.p("qnum"));
        if ("1".equals(str(o, "isgo"))) {
            o.addProperty("stime", now().format(D));
            o.addProperty("starttime", now().format(HM));
        }
        if (str(o, "address").isEmpty() || str(o, "contact_mobile").isEmpty()) return fail("请填写服务地址和联系电话");
        // starttime accepts one- or two-digit hours such as '9:00', which pad() turns into '09:00'
        // when times are computed.
        if (date(str(o, "stime")) == null || !str(o, "starttime").matches("\\d\\d?:\\d\\d")) return fail("请选择服务时间");
        if (!str(o, "buid").isEmpty()) {
            if (cleaner(str(o, "buid")) == null) return fail("服务人员不存在");
            // A chosen cleaner must exist and be free for the whole order.
            if (!free(str(o, "buid"), start(o), end(o), null)) return fail("该服务人员此时段已有预约，请选择其他时间");
        }
        String err = addOrder(u, o);
        return err != null ? fail(err) : codeA("1001", obj("order_id", str(o, "id")));
    }

    /** 存入一张订单：价格、代金券、状态。返回错误信息或 null。 */
    private String addOrder(JsonObject u, JsonObject o) {
        JsonObject sv = service(str(o, "subtype"));
        // Unit price times quantity, where quantity is hours or, without hours, the service's
        // minimum_unit. Subtype 150 instead takes a water_kinds price (sub_child_id, default '1')
        // times count, at least 1; a sub_prices entry matching sub_child_id replaces the price
        // with its ca_price for one unit.
        double price = dbl(str(sv, "unit_price"), 0), qty;
        if ("150".equals(str(o, "subtype"))) {
            JsonObject k = seed.getAsJsonObject("water_kinds").getAsJsonObject(str(o, "sub_child_id").isEmpty() ? "1" : str(o, "sub_child_id"));
            if (k == null) return "请选择水的种类";
            price = dbl(str(k, "price"), 0);
            o.addProperty("sub_child_id_name", str(k, "name"));
            qty = Math.max(1, dbl(str(o, "count"), 1));
        } else {
            qty = dbl(str(o, "hours"), dbl(str(sv, "minimum_unit"), 1));
            JsonElement l = seed.getAsJsonObject("sub_prices").get(str(o, "subtype"));
            JsonObject k = l == null ? null : find(l.getAsJsonArray(), "id", str(o, "sub_child_id"));
            if (k != null) {
                price = dbl(str(k, "ca_price"), 0);
                qty = 1;
            }
        }
        // Rounded to cents: unit price 35 for 3 hours gives 105.00, and a fixed voucher of 20
        // makes real_money 85.00.
        double money = Math.round(price * qty * 100) / 100.0, off = 0;
        JsonObject v = null;
        if (!str(o, "qnum").isEmpty()) {
            v = voucher(str(o, "qnum"));
            // The voucher must belong to the user, be unused, not be expired at the start of the
            // service day, and be general (type '0') or for this subtype.
            if (v == null || !str(v, "uid").equals(str(u, "id")) || !usable(v, str(o, "subtype"), date(str(o, "stime")))) return "代金券不可用";
            off = voucherValue(v, money);
        }
        String id = next();
        o.addProperty("id", id);
        o.addProperty("uid", str(u, "id"));
        o.addProperty("subtype_name", str(sv, "cname"));
        o.addProperty("money", String.format("%.2f", money));
        o.addProperty("voucher_money", String.format("%.2f", off));
        o.addProperty("real_money", String.format("%.2f", Math.max(0, money - off)));
        o.addProperty("flag", "0");
        o.addProperty("is_comment", "0");
        o.addProperty("comment_star", "");
        o.addProperty("comment_content", "");
        o.addProperty("invoice_state", "0");
        // '3' once a cleaner is set, else '1'; the refresh below moves past-dated orders on at
        // once.
        o.addProperty("status_num", str(o, "buid").isEmpty() ? "1" : "3");
        o.addProperty("create_time", now().format(DT));
        if (!o.has("cycle_order_id")) o.addProperty("cycle_order_id", "0");
        if (!o.has("cycle_order_type")) o.addProperty("cycle_order_type", "0");
        // The voucher is marked used and tied to the order; cancel clears both.
        if (v != null) {
            v.addProperty("use_type", 1);
            v.addProperty("order_id", Integer.parseInt(id));
        }
        orders.add(o);
        refresh(o);
        return null;
    }

    private LocalDateTime start(JsonObject o) {
        LocalDate d = date(str(o, "stime"));
        // An unparsable time falls back to 08:00; an unparsable date leaves d null, the atTime
        // call throws, and the order is treated as starting now.
        try {
            return d.atTime(LocalTime.parse(pad(str(o, "starttime"))));
        } catch (RuntimeException e) {
            return d == null ? now() : d.atTime(8, 0);
        }
    }

    private LocalDateTime end(JsonObject o) {
        try {
            // An endtime is read on the start's date; without one, or if it fails to parse, the
            // end is start plus hours, default 2.
            if (!str(o, "endtime").isEmpty()) return start(o).toLocalDate().atTime(LocalTime.parse(pad(str(o, "endtime"))));
        } catch (RuntimeException ignored) {
        }
        return start(o).plusMinutes((long) (dbl(str(o, "hours"), 2) * 60));
    }

    /** 按时间推算订单状态：取消 9、已评价 7 不变；服务时间过后 6（待评价），服务中 4；否则 3（有服务人员）或 1。 */
    private String refresh(JsonObject o) {
        String st = str(o, "status_num");
        if (!"9".equals(st) && !"7".equals(st)) {
            boolean started = !now().isBefore(start(o)), done = !now().isBefore(end(o));
            if (started && str(o, "buid").isEmpty()) {   // 到服务时间还没指定的，由客服派离得最近的人
                JsonObject best = null;
                // Nearest to the order's position; with no position every distance is 0 and the
                // first listed cleaner wins.
                for (JsonObject c : cleaners(str(o, "subtype")))
                    if (best == null || distance(c, str(o, "lat"), str(o, "lng")) < distance(best, str(o, "lat"), str(o, "lng"))) best = c;
                if (best != null) o.addProperty("buid", str(best, "id"));
            }
            // A 10:00 two-hour order is 3 (or 1 without a cleaner) before 10:00, 4 from 10:00 and
            // 6 from 12:00.
            st = done ? "6" : started ? "4" : str(o, "buid").isEmpty() ? "1" : "3";
            o.addProperty("status_num", st);
        }
        // The label is looked up in seed status_labels for whatever code results.
        o.addProperty("status", seed.getAsJsonObject("status_labels").get(st).getAsString());
        return st;
    }

    /** 订单列表中的一行：订单字段 + 服务人员（name、avatar、mobile 为服务人员电话）+ 主管。 */
    private JsonObject orderRow(JsonObject o) {
        refresh(o);
        JsonObject v = o.deepCopy();
        JsonObject c = cleaner(str(o, "buid"));
        v.addProperty("name", c == null ? "" : str(c, "name"));
        v.addProperty("avatar", c == null ? "" : str(c, "avatar"));
        v.addProperty("mobile", c == null ? "" : str(c, "mobile"));
        JsonObject m = seed.getAsJsonObject("monitor");
        v.addProperty("monitor_name", str(m, "name"));
        v.addProperty("monitor_mobile", str(m, "mobile"));
        // Fields still empty, such as comment_star before a review, are dropped from the row.
        return noEmpty(v);
    }

    private JsonObject orderDetail(JsonObject o) {
        JsonObject v = orderRow(o);
        JsonObject c = cleaner(str(o, "buid"));
        // The cleaner is shown relative to the order's position, without a busy check.
        v.add("cleaner", c == null ? JsonNull.INSTANCE : cleanerView(c, str(o, "lat"), str(o, "lng"), null, 0));
        v.add("service", serviceView(service(str(o, "subtype"))));
        JsonObject vc = voucher(str(o, "qnum"));
        v.add("voucher", vc == null ? JsonNull.INSTANCE : voucherView(vc));
        v.addProperty("full_start_time", start(o).format(DT));
        v.addProperty("full_end_time", end(o).format(DT));
        return v;
    }

    private JsonObject myOrder(JsonObject u, String id) {
        JsonObject o = find(orders, "id", id);
        // Null unless the order exists and belongs to u; a null user gives null.
        return o == null || u == null || !str(o, "uid").equals(str(u, "id")) ? null : o;
    }

    private Res orderList(Req r) {
        JsonObject u = r.byUid();
        if (u == null) return fail("请先登录");
        String tab = r.p("type"), sub = r.p("subtype");
        List<JsonObject> l = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i);
            // Newest first and the caller's orders only; subtype empty or '0' means every subtype.
            if (!str(o, "uid").equals(str(u, "id")) || !(sub.isEmpty() || "0".equals(sub) || sub.equals(str(o, "subtype")))) continue;
            String st = refresh(o);
            boolean done = st.equals("7") || st.equals("9");
            // Tab 2 holds orders awaiting review (6), tab 1 finished ones (reviewed 7 or cancelled
            // 9), any other tab those still in progress.
            if ("2".equals(tab) ? st.equals("6") : "1".equals(tab) ? done : !done && !st.equals("6")) l.add(orderRow(o));
        }
        return codeA("1001", page(l, r));
    }

    private JsonObject cancel(JsonObject u, String id, String reason) {
        JsonObject o = myOrder(u, id);
        // Only statuses 1, 2, 3, 8 or 10 can be cancelled; refresh gives 1 or 3 only before the
        // start time, so started (4) or past (6) orders are refused.
        if (o == null || !List.of("1", "2", "3", "8", "10").contains(refresh(o))) return null;
        o.addProperty("status_num", "9");
        o.addProperty("cancel_reason", reason);
        refresh(o);
        JsonObject v = voucher(str(o, "qnum"));
        // The voucher becomes usable again.
        if (v != null) {
            v.addProperty("use_type", 0);
            v.remove("order_id");
        }
        return o;
    }

    private Res cycleSubmit(Req r, JsonObject u) {
        JsonObject c = cleaner(r.p("cleaner_id"));
        List<String> times = r.all("service_time_list");
        LocalDate first = date(r.p("first_service_day"));
        String type = r.p("cycle_order_type");
        // Needs a known cleaner, at least one time, a valid first day, address, mobile and a type
        // of 1, 2 or 3.
        if (c == null || times.isEmpty() || first == null || r.p("address").isEmpty() || r.p("mobile").isEmpty() || !type.matches("[123]"))
            return data(false);
        String cid = next();
        JsonObject co = obj("id", cid, "user_id", str(u, "id"), "cleaner_id", str(c, "id"), "cycle_order_type", type,
                "hours", r.p("hours"), "first_service_day", first.format(D), "voucher_id", r.p("voucher_id"),
                "address", r.p("address"), "detailed_address", r.p("detailed_address"), "mobile", r.p("mobile"), "lat", r.p("lat"), "lng", r.p("lng"));
        co.add("service_time_list", GSON.toJsonTree(times));
        // Type 3 gives two visits 14 days apart for each weekly time; types 1 and 2 give four
        // visits 7 days apart.
        int step = "3".equals(type) ? 14 : 7, count = "3".equals(type) ? 2 : 4;
        List<LocalDateTime> when = new ArrayList<>();
        for (String t : times) {
            LocalDateTime at;
            try {
                // Each time is a full 'yyyy-MM-dd HH:mm[:ss]' value, moved on by whole weeks until
                // it falls on or after first_service_day, so it keeps its weekday and time.
                at = LocalDateTime.parse(t.trim().replace(' ', 'T'));
            } catch (RuntimeException e) {
                return data(false);
            }
            while (at.toLocalDate().isBefore(first)) at = at.plusDays(7);
            for (int i = 0; i < count; i++) when.add(at.plusDays((long) step * i));
        }
        // Sorted so orders are added in time order: the earliest gets the voucher, and cycleView
        // takes it as the first visit.
        when.sort(null);
        String voucherId = r.p("voucher_id");
        for (LocalDateTime at : when) {
            JsonObject o = obj("type", "4", "subtype", "4", "address", r.p("address"), "detail_address", r.p("detailed_address"),
                    "lat", r.p("lat"), "lng", r.p("lng"), "contact_mobile", r.p("mobile"), "remark", "", "stime", at.format(D),
                    "starttime", at.format(HM), "endtime", at.plusMinutes((long) (dbl(r.p("hours"), 2) * 60)).format(HM),
                    "hours", r.p("hours"), "sub_child_id", "", "count", "", "isgo", "0", "useflag", "0", "buid", str(c, "id"),
                    "qnum", voucherId, "cycle_order_id", cid, "cycle_order_type", type);
            // Each visit is a normal service 4 order with the cleaner set, going through the same
            // pricing and voucher checks.
            String err = addOrder(u, o);
            if (err != null) return data(false);
            voucherId = "";   // 代金券只用在第一次
        }
        cycleOrders.add(co);
        return data(true);
    }

    private Res cycleDetail(JsonObject u, String id) {
        JsonObject co = find(cycleOrders, "id", id);
        if (co == null || !str(co, "user_id").equals(str(u, "id"))) throw new HttpError(404, "Not Found");
        return data(cycleView(co));
    }

    private JsonObject cycleView(JsonObject co) {
        String id = str(co, "id");
        JsonObject v = co.deepCopy();
        JsonArray times = new JsonArray();
        JsonObject first = null;
        // Visits are found by cycle_order_id in list order, which cycleSubmit made chronological.
        for (JsonObject o : orders)
            if (str(o, "cycle_order_id").equals(id)) {
                if (first == null) first = o;
                times.add(obj("full_start_time", start(o).format(DT), "full_end_time", end(o).format(DT)));
            }
        v.add("cycle_times", times);
        v.add("first_cycle_order", first == null ? JsonNull.INSTANCE : orderDetail(first));
        v.addProperty("full_start_time", first == null ? "" : start(first).format(DT));
        v.addProperty("full_end_time", first == null ? "" : end(first).format(DT));
        v.add("cleaner", cleanerView(cleaner(str(co, "cleaner_id")), str(co, "lat"), str(co, "lng"), null, 0));
        v.add("service", serviceView(service("4")));
        JsonObject vc = voucher(str(co, "voucher_id"));
        v.add("voucher", vc == null ? JsonNull.INSTANCE : voucherView(vc));
        return v;
    }

    private Res comment(Req r, JsonObject u, String id) {
        JsonObject o = myOrder(u, id);
        int star = (int) dbl(r.p("star"), 0);
        // Only an order awaiting review (6) with 1 to 5 stars can be reviewed; a refusal still
        // answers 200, with empty data and a message.
        if (o == null || !"6".equals(refresh(o)) || star < 1 || star > 5) return json(200, obj("data", "", "message", "该订单不能评价"));
        JsonObject rv = obj("id", next(), "order_id", id, "cleaner_id", str(o, "buid"), "mobile", str(u, "mobile"),
                "time", now().format(D), "content", r.p("content"), "star", String.valueOf(star),
                "is_anonymous", r.p("is_anonymous"), "available_to_cleaner", r.p("available_to_cleaner"));
        rv.add("tag_ids", GSON.toJsonTree(r.all("tag_ids")));
        reviews.add(rv);
        o.addProperty("is_comment", "1");
        o.addProperty("comment_star", String.valueOf(star));
        o.addProperty("comment_content", r.p("content"));
        // refresh keeps 7 as it is, so the order stays reviewed.
        o.addProperty("status_num", "7");
        refresh(o);
        return data(str(rv, "id"));
    }

    // ---------------------------------------------------------------- 代金券

    private void addVoucher(JsonObject u, JsonObject tpl) {
        // jtime is epoch seconds in the system zone, the template's days after the shifted now;
        // the code is stored as numbers, which redeem checks to refuse a second redemption.
        JsonObject v = obj("id", next(), "uid", str(u, "id"), "numbers", str(tpl, "vcode"), "type", str(tpl, "type"),
                "voucher_type", str(tpl, "voucher_type"), "money", str(tpl, "money"), "discount", str(tpl, "discount"),
                "max_discount_money", str(tpl, "max_discount_money"), "comment", str(tpl, "comment"),
                "jtime", String.valueOf(now().plusDays(tpl.get("days").getAsInt()).atZone(ZoneId.systemDefault()).toEpochSecond()));
        // Empty template fields are removed before use_type is set, so use_type 0 always remains.
        noEmpty(v).addProperty("use_type", 0);
        vouchers.add(v);
    }

    private JsonObject voucher(String id) {
        return id == null || id.isEmpty() ? null : find(vouchers, "id", id);
    }

    private boolean expired(JsonObject v, LocalDate on) {
        long end = Long.parseLong(str(v, "jtime"));
        // Compares the start of the given day, or now when none, with the expiry: a voucher ending
        // at noon still counts for a service that day.
        long at = (on == null ? now() : on.atStartOfDay()).atZone(ZoneId.systemDefault()).toEpochSecond();
        return at > end;
    }

    private boolean usable(JsonObject v, String serviceId, LocalDate on) {
        // A voucher is usable while unused, unexpired on the given day, and general (type '0') or
        // tied to this service id.
        return v.get("use_type").getAsInt() == 0 && !expired(v, on) && ("0".equals(str(v, "type")) || str(v, "type").equals(serviceId));
    }

    private double voucherValue(JsonObject v, double money) {
        // A fixed voucher takes off its money, at most the order amount. Type 2 is a discount on a
        // scale of 10: discount 8 on 100 takes 20, capped by max_discount_money when that parses,
        // rounded to cents.
        if (!"2".equals(str(v, "voucher_type"))) return Math.min(money, dbl(str(v, "money"), 0));
        double off = money * (10 - dbl(str(v, "discount"), 10)) / 10;
        return Math.round(Math.min(off, dbl(str(v, "max_discount_money"), off)) * 100) / 100.0;
    }

    /** 用户的未使用代金券（含已过期的，列表中置灰）。 */
    private List<JsonObject> myVouchers(JsonObject u) {
        List<JsonObject> l = new ArrayList<>();
        // Newest first; a null user gives an empty list.
        for (int i = vouchers.size() - 1; i >= 0 && u != null; i--) {
            JsonObject v = vouchers.get(i);
            if (str(v, "uid").equals(str(u, "id")) && v.get("use_type").getAsInt() == 0) l.add(v);
        }
        return l;
    }

    private JsonObject voucherView(JsonObject v) {
        JsonObject x = v.deepCopy();
        // is_expired is judged against now, and expired_date is the expiry day in the system zone;
        // a voucher tied to one service carries that service.
        x.addProperty("is_expired", expired(v, null));
        x.addProperty("expired_date", LocalDateTime.ofEpochSecond(Long.parseLong(str(v, "jtime")), 0,
                ZoneId.systemDefault().getRules().getOffset(now())).format(D));
        JsonObject sv = service(str(v, "type"));
        if (sv != null) x.add("service", serviceView(sv));
        return x;
    }

    private Res redeem(Req r) {
        JsonObject u = r.byUid();
        if (u == null) return fail("请先登录");
        JsonObject tpl = null;
        // The code is matched ignoring case.
        for (JsonElement e : seed.getAsJsonArray("vouchers"))
            if (str(e.getAsJsonObject(), "vcode").equalsIgnoreCase(r.p("vcode"))) tpl = e.getAsJsonObject();
        if (tpl == null) return fail("兑换码无效");
        // Each code can be redeemed once per user.
        for (JsonObject v : vouchers)
            if (str(v, "uid").equals(str(u, "id")) && str(v, "numbers").equals(str(tpl, "vcode"))) return fail("该兑换码已兑换过");
        addVoucher(u, tpl);
        JsonArray a = new JsonArray();
        for (JsonObject v : myVouchers(u)) a.add(voucherView(v));
        return json(200, obj("code", "1001", "msg", "兑换成功", "vouchers", a));
    }

    private Res bestVoucher(Req r) {
        JsonObject u = r.byUid(), best = null;
        LocalDate on = date(r.p("stime"));
        JsonObject sv = service(r.p("type"));
        // Vouchers are compared on the service's smallest order, unit_price × minimum_unit; the
        // largest reduction wins and a tie keeps the newest.
        double price = sv == null ? 0 : dbl(str(sv, "unit_price"), 0) * dbl(str(sv, "minimum_unit"), 1);
        for (JsonObject v : myVouchers(u))
            if (usable(v, r.p("type"), on) && (best == null || voucherValue(v, price) > voucherValue(best, price))) best = v;
        if (best == null) return json(200, obj("code", "1002", "msg", "没有可用的代金券"));
        JsonObject l = obj("id", str(best, "id"), "money", str(best, "money"), "type", str(best, "type"), "jtime", str(best, "jtime"),
                "ttime", voucherView(best).get("expired_date").getAsString(), "voucher_type", str(best, "voucher_type"),
                "discount", str(best, "discount"), "max_discount_money", str(best, "max_discount_money"));
        return codeA("1001", noEmpty(l));
    }

    // ---------------------------------------------------------------- 余额、发票、信息收集

    private Res cardRecharge(Req r) {
        JsonObject u = r.byUid(), card = null;
        for (JsonElement e : seed.getAsJsonArray("cards"))
            if (str(e.getAsJsonObject(), "card_nums").equals(r.p("card_nums"))) card = e.getAsJsonObject();
        // Both failures here send code 1002 as a number, unlike fail(), which sends a string.
        if (u == null) return json(200, obj("code", 1002, "msg", "请先登录"));
        if (card == null || !str(card, "pass").equals(r.p("pass"))) return json(200, obj("code", 1002, "msg", "卡号或密码错误"));
        // A card works once in total, whoever used it.
        if (usedCards.containsKey(str(card, "card_nums"))) return json(200, obj("code", 1002, "msg", "该卡已使用"));
        usedCards.put(str(card, "card_nums"), str(u, "id"));
        addMoney(u, dbl(str(card, "amount"), 0), "recharge", "充值卡充值");
        return json(200, obj("code", 1001, "msg", "充值成功"));
    }

    private Res payOrder(Req r) {
        // An unknown user or another user's order both give '订单不存在'.
        JsonObject u = r.byUid(), o = myOrder(u, r.p("order_id"));
        if (o == null) return fail("订单不存在");
        double m = dbl(str(o, "real_money"), 0);
        if ("1".equals(str(o, "useflag"))) return fail("订单已支付");
        // Paid from the balance only; useflag '1' marks the order paid so it cannot be paid twice.
        if (dbl(str(u, "money"), 0) < m) return fail("余额不足");
        addMoney(u, -m, "consume", str(o, "subtype_name"));
        o.addProperty("useflag", "1");
        return codeA("1001", obj("money", str(u, "money")));
    }

    private void addMoney(JsonObject u, double amount, String kind, String content) {
        // The balance is kept as a two-decimal string; the record keeps the absolute amount and
        // its kind, which the history routes filter on.
        u.addProperty("money", String.format("%.2f", dbl(str(u, "money"), 0) + amount));
        moneyRecords.add(obj("id", next(), "uid", str(u, "id"), "kind", kind, "money", String.format("%.2f", Math.abs(amount)),
                "time", now().format(DT), "content", content));
    }

    private Res invoiceList(Req r) {
        JsonObject u = r.byUid();
        if (u == null) return fail("请先登录");
        boolean history = "history".equals(r.p("act"));
        JsonArray a = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i);
            String st = refresh(o);
            // Only the caller's finished orders (6 or 7) with something to pay; act=history lists
            // invoiced ones (state 1), otherwise those not yet invoiced.
            if (!str(o, "uid").equals(str(u, "id")) || !(st.equals("6") || st.equals("7")) || dbl(str(o, "real_money"), 0) <= 0) continue;
            if (history != "1".equals(str(o, "invoice_state"))) continue;
            a.add(obj("id", str(o, "id"), "uid", str(o, "uid"), "buid", str(o, "buid"), "useflag", str(o, "useflag"),
                    "stime", str(o, "stime"), "status", str(o, "status"), "real_money", dbl(str(o, "real_money"), 0),
                    "state", str(o, "invoice_state"), "address", str(o, "address"), "service_data", str(o, "stime") + " " + str(o, "starttime"),
                    "starttime", str(o, "starttime"), "subtype", str(o, "subtype_name")));
        }
        return json(200, obj("code", "1001", "msg", "", "list", a));
    }

    private Res invoiceSubmit(Req r, JsonObject u) {
        List<JsonObject> chosen = new ArrayList<>();
        double sum = 0;
        for (String id : r.all("orderids")) {
            JsonObject o = myOrder(u, id.trim());
            // Any unsuitable order fails the whole request with 400 before anything is changed.
            if (o == null || !"0".equals(str(o, "invoice_state")) || !List.of("6", "7").contains(refresh(o)))
                throw new HttpError(400, "订单不可开发票");
            chosen.add(o);
            sum += dbl(str(o, "real_money"), 0);
        }
        // total_money must be positive and at most the orders' real_money sum, with 0.001 allowed
        // for rounding.
        if (chosen.isEmpty() || r.p("title").isEmpty() || r.p("address").isEmpty() || r.p("mobile").isEmpty()
                || dbl(r.p("total_money"), -1) <= 0 || dbl(r.p("total_money"), 0) > sum + 0.001) throw new HttpError(400, "发票信息不完整");
        JsonObject inv = obj("id", next(), "user_id", str(u, "id"), "time", now().format(DT));
        for (String k : new String[]{"type", "title", "total_money", "company_tax_code", "bank_name", "bank_account",
                "company_address", "company_mobile", "address", "mobile"}) inv.addProperty(k, r.p(k));
        JsonArray ids = new JsonArray();
        // Orders are marked invoiced only after all checks have passed.
        for (JsonObject o : chosen) {
            o.addProperty("invoice_state", "1");
            ids.add(str(o, "id"));
        }
        inv.add("order_ids", ids);
        invoices.add(inv);
        return data(true);
    }

    private JsonObject table(String name) {
        JsonObject t = seed.getAsJsonObject("tables").getAsJsonObject(name), v = new JsonObject();
        for (String k : t.keySet()) {
            JsonArray a = new JsonArray();
            // Each string option becomes {name, icon: ''}.
            for (JsonElement e : t.getAsJsonArray(k)) a.add(obj("name", e.getAsString(), "icon", ""));
            v.add(k, a);
        }
        return v;
    }

    private Res lead(Req r, String form, JsonObject u) {
        if (r.p("username").isEmpty() || r.p("mobile").isEmpty()) throw new HttpError(400, "请填写姓名和电话");
        JsonObject l = obj("id", next(), "form", form, "user_id", u == null ? "" : str(u, "id"), "time", now().format(DT));
        // Every request field is stored: 'x[]' keys become arrays under 'x', a single plain value
        // a string, and repeated plain values an array.
        for (Map.Entry<String, List<String>> e : r.params.entrySet())
            l.add(e.getKey().replace("[]", ""), e.getValue().size() == 1 && !e.getKey().endsWith("[]") ? GSON.toJsonTree(e.getValue().get(0)) : GSON.toJsonTree(e.getValue()));
        leads.add(l);
        return data(true);
    }

    // ---------------------------------------------------------------- 小工具

    private Res data(Object d) {
        // New-API envelope {data: …}; plain Java values are serialized by Gson.
        return json(200, obj("data", d));
    }

    private Res codeA(String code, Object list) {
        // A String argument becomes msg and no list is sent; anything else goes under list with
        // msg '成功'.
        JsonObject o = obj("code", code, "msg", list instanceof String ? list : "成功");
        if (!(list instanceof String)) o.add("list", GSON.toJsonTree(list));
        return json(200, o);
    }

    private Res fail(String msg) {
        // Failures answer HTTP 200 with code 1002, so the app sees them only in the body.
        return json(200, obj("code", "1002", "msg", msg));
    }

    private Res codeB(String code, Object datas) {
        // Old-API envelope with datas; code is a string such as '200'.
        return json(200, obj("code", code, "datas", datas));
    }

    private static Res json(int status, JsonElement e) {
        return new Res(status, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    private static Res html(String title, String body) {
        String h = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
        return new Res(200, "text/html; charset=utf-8", h.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        // Escapes &, < and > for text inside elements; quotes are left as they are.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        // Alternating key and value; JsonElements are added as they are and other values go
        // through Gson, so '1' stays a string and 1 a number.
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonArray arr(JsonElement... e) {
        JsonArray a = new JsonArray();
        for (JsonElement x : e) a.add(x);
        return a;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        // Missing or null gives '', primitives their text, objects and arrays their JSON text.
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** 去掉空字符串字段（App 用 Gson 读成数字的字段遇到 "" 会出错）。 */
    private static JsonObject noEmpty(JsonObject o) {
        o.entrySet().removeIf(e -> e.getValue().isJsonPrimitive() && e.getValue().getAsString().isEmpty());
        return o;
    }

    private static void def(JsonObject o, String k, String v) {
        if (!o.has(k)) o.addProperty(k, v);
    }

    private static JsonObject find(Iterable<?> list, String k, String v) {
        for (Object e : list) {
            // Takes a JsonArray or a list of JsonObjects; the first element whose field, read as
            // text, equals v wins.
            JsonObject o = e instanceof JsonElement ? ((JsonElement) e).getAsJsonObject() : (JsonObject) e;
            if (str(o, k).equals(v)) return o;
        }
        return null;
    }

    private static double dbl(String s, double def) {
        try {
            // Null and unparsable text both give def, since trim() on null throws a
            // RuntimeException.
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String pad(String hm) {
        // '9:00' becomes '09:00' and '09:00:00' becomes '09:00'; other lengths are left unchanged.
        return hm.length() == 4 ? "0" + hm : hm.length() > 5 ? hm.substring(0, 5) : hm;
    }

    private static LocalDate date(String s) {
        try {
            // Reads the first ten characters as an ISO date, so a date-time string yields its
            // date; bad or null text gives null.
            return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonElement page(List<JsonObject> l, Req r) {
        // Pages count from 1 and lower numbers are raised to 1; a page past the end is empty.
        int pg = Math.max(1, (int) dbl(r.p("page"), 1));
        return GSON.toJsonTree(l.subList(Math.min(l.size(), (pg - 1) * PAGE), Math.min(l.size(), pg * PAGE)));
    }

    private String next() {
        return String.valueOf(++seq);
    }

    private LocalDateTime now() {
        // All server time comes from here, so advanceClock shifts slots, order status and voucher
        // expiry together.
        return LocalDateTime.now().plus(clockOffset);
    }

    private LocalDate today() {
        return now().toLocalDate();
    }

    /** 3x5 点阵数字，每行 3 位。 */
    private static final String[] FONT = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001010010010", "111101111101111", "111101111001111"};

    /** 图片：digits 不为 null 时画出带干扰点的数字验证码，否则画一张按 seed 着色的占位图。 */
    private byte[] png(String digits, int seedColor) {
        // Each digit takes three units plus one unit of gap, plus a one-unit margin: four digits
        // give 4·4·8 + 8 = 136 by 56 pixels. Placeholders are 160 by 100.
        int scale = 8, w = digits == null ? 160 : digits.length() * 4 * scale + scale, h = digits == null ? 100 : 7 * scale;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // OR-ing 0x808080 with the hash masked by 0x7f7f7f keeps every colour channel between 128
        // and 255, a light tint.
        int bg = digits == null ? (0x808080 | (seedColor & 0x7f7f7f)) : 0xf0f0e0;
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, bg);
        if (digits != null) {
            for (int d = 0; d < digits.length(); d++) {
                String f = FONT[digits.charAt(d) - '0'];
                // Each digit drops by 0 to 3 random pixels so the baseline is uneven.
                int ox = scale + d * 4 * scale, oy = scale + random.nextInt(scale / 2);
                // The 15 characters fill a 3-wide grid row by row: i % 3 is the column and i / 3
                // the row, each cell drawn as an 8×8 block.
                for (int i = 0; i < 15; i++)
                    if (f.charAt(i) == '1')
                        for (int x = 0; x < scale; x++) for (int y = 0; y < scale; y++) img.setRGB(ox + (i % 3) * scale + x, oy + (i / 3) * scale + y, 0x203080);
            }
            // Noise: one random-coloured pixel per 30 pixels of area, drawn over the digits.
            for (int n = 0; n < w * h / 30; n++) img.setRGB(random.nextInt(w), random.nextInt(h), random.nextInt(0xffffff));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * 更新包：app.apk（资源，放在本类旁边）是真正的安装包，包名 com.calrafen.horseinfo、versionCode 2，
     * 用 app-signing.cer 那把发布密钥签名（v1+v2+v3），App 的检查（包名相同、签名相同）会通过。
     */
    private byte[] apk() {
        try (InputStream in = StubServer.class.getResourceAsStream("/app.apk")) {
            // A missing resource gives a null stream and this call throws, which handle answers
            // with 500.
            return in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
