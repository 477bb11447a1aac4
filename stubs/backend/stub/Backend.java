// Stand-in for the app's PHP backend, used by the tests and the README's start command.
// Plain HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (stubs/keystore.jks); routes by path only.
// Data: stubs/backend/seed.json (times are minute offsets from "now"), relative to the working dir.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class Backend {
    /** Live data: the seed plus every change made through the API. Tests may edit it. */
    public static JSONObject data;
    /** Seconds an SMS code stays valid. */
    public static int codeValidity = 120;
    /** When the last code went to each mobile (ms); tests may date one back. */
    public static final Map<String, Long> sentAt = new HashMap<>();
    /** The paths asked for over plain HTTP since the last reset. */
    public static final Set<String> plain = Collections.synchronizedSet(new HashSet<>());

    private static boolean started;
    private static final Map<String, String> codes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static final String IMG = "http://app.example/new/match/image/match/";
    private static long now;

    private Backend() {}

    /** Starts both listeners once per JVM and loads the seed. */
    public static synchronized void start() {
        if (started) return;
        reset();
        try {
            char[] pw = "changeit".toCharArray();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(KeyStore.getInstance(Paths.get("stubs/keystore.jks").toFile(), pw), pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer s : new HttpServer[] {HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50), https}) {
                s.createContext("/", Backend::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-backend"); t.setDaemon(true); return t; }));
                s.start();
            }
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stub backend could not start", e);
        }
    }

    /** Reloads the seed and forgets all state (SMS codes, users, attempts, wallet rows...). */
    public static synchronized void reset() {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("stub backend: cannot read stubs/backend/seed.json", e);
        }
        codes.clear();
        sentAt.clear();
        plain.clear();
        codeValidity = 120;
    }

    /** The last SMS code sent to this mobile, or null. */
    public static synchronized String outbox(String mobile) {
        return codes.get(mobile);
    }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "text/html; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            p.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            Object r;
            synchronized (Backend.class) {
                now = System.currentTimeMillis();
                if (!(ex instanceof HttpsExchange)) plain.add(path);
                r = route(path, p);
            }
            if (r == null) {
                status = 404;
                r = "not found";
            }
            if (r instanceof byte[]) type = "image/png";
            else if (r instanceof JSONObject || r instanceof JSONArray) type = "application/json; charset=utf-8";
            out = r instanceof byte[] ? (byte[]) r : r.toString().getBytes(UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
        return m;
    }

    private static Object route(String path, Map<String, String> p) throws Exception {
        if (path.matches("(?i).*\\.(png|jpe?g|gif)$") || path.contains("/image/") || path.contains("/slider/"))
            return Files.readAllBytes(Paths.get("stubs/placeholder.png"));
        if (path.equals("/i")) { // Countly's requests are kept in "countly"
            data.getJSONArray("countly").put(new JSONObject(p));
            return new JSONObject().put("result", "Success");
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        String mobile = p.getOrDefault("mobile", ""), cid = p.getOrDefault("companyId", "");
        if (cid.isEmpty()) cid = "0";
        switch (name) {
            case "androidCheckUpdate.php": {
                String v = p.getOrDefault("version2", "");
                JSONObject ver = data.getJSONObject("version");
                return compare(v, ver.getString("least")) < 0 ? "forceUpdate"
                        : compare(v, ver.getString("latest")) < 0 ? "needUpdate" : "ok";
            }
            case "androidSmsApi.php": return sms(p.getOrDefault("post", ""), mobile, p.getOrDefault("code", ""));
            case "androidUserInsert.php": return user(mobile, true).getString("id");
            case "androidUserGetUserCompany.php": {
                JSONArray a = new JSONArray();
                for (JSONObject m : rows("memberships", "mobile", mobile))
                    a.put(new JSONObject().put("id", m.getInt("id")).put("companyName", company(m.getString("companyId")).getString("name"))
                            .put("date", day(at(m, "at"))).put("role", m.getString("role")).put("mobile", mobile)
                            .put("companyId", m.getString("companyId")).put("centerId", m.getString("centerId"))
                            .put("userId", user(mobile, true).getString("id")).put("name", m.getString("name")));
                return a;
            }
            case "androidCompanyGetSlider.php":
                return list("slides", cid, "id image title des link activity type valueExtra putExtra color color2", r ->
                        r.put("startDate", day(now - 86400000L)).put("endDate", day(now + 30 * 86400000L)));
            case "androidCompanyGetNotice.php":
                return list("notices", cid, "id title des", null);
            case "androidCompanyGetNews.php":
                return list("news", cid, "id des title link image1 image2 image3 image4 image5 url1", null);
            case "androidGetVerse.php": {
                JSONObject c = company(cid);
                if (c == null) return "[]";
                JSONObject u = user(mobile, false);
                boolean unseen = false;
                for (JSONObject m : rows("messages", "mobile", mobile)) unseen |= seen(m).equals("0");
                int count = 0;
                for (JSONObject t : rows("attempts", "mobile", mobile)) if (match(t.getString("matchId")).getString("companyId").equals(cid)) count++;
                return new JSONArray().put(new JSONObject().put("id", cid).put("verse", c.getString("verse")).put("title", c.getString("title"))
                        .put("companyId", cid).put("translation", c.getString("translation")).put("messageAlarm", String.valueOf(unseen))
                        .put("point", String.valueOf(openPoints(u).stream().mapToInt(r -> r.optInt("point")).sum()))
                        .put("money", String.valueOf(wallet(mobile))).put("count", String.valueOf(count))
                        .put("referall", u == null ? "0" : u.optString("referall", "0")).put("showMoney", c.getString("showMoney")));
            }
            case "get_match_index.php": return matches(cid, 0);
            case "get_match.php": return matches(cid, 0);
            case "get_match_next.php": return matches(cid, 1);
            case "get_match_end.php": return matches(cid, 2);
            case "app-info.php": return appInfo(mobile);
            case "get_match_info.php": return matchInfo(match(p.get("match_id")));
            case "get_match_qus.php": return questions(match(p.get("match_id")), mobile);
            case "corrent.php": return grade(match(p.get("matchId")), mobile, p.getOrDefault("answer", ""));
            case "profile.php": {
                JSONArray a = new JSONArray();
                for (JSONObject t : rows("attempts", "mobile", mobile)) {
                    JSONObject m = match(t.getString("matchId"));
                    if (m.getString("companyId").equals(cid))
                        a.put(new JSONObject().put("id", m.getString("id")).put("title", m.getString("name")).put("logo", m.getString("logo"))
                                .put("testId", t.getString("id")).put("count", String.valueOf(rows("attempts", "matchId", m.getString("id")).size()))
                                .put("showCount", opt(m, "showCount")).put("match_date", when(t)));
                }
                return a;
            }
            case "corrent_profile.php": {
                JSONObject t = attempt(p.get("testId"), p.get("match_id"), mobile);
                if (t == null) return refuse("این شرکت در مسابقه یافت نشد");
                JSONObject m = match(t.getString("matchId"));
                return result(m, t).put("showAns", opt(m, "showAns"));
            }
            case "answer.php": {
                JSONObject t = attempt(p.get("testId"), p.get("match_id"), mobile);
                JSONArray a = new JSONArray();
                if (t == null) return a;
                JSONObject m = match(t.getString("matchId"));
                if (opt(m, "showAns").equals("false")) return a;
                for (JSONObject q : each(m.getJSONArray("questions")))
                    a.put(question(m, q).put("userAns", String.valueOf(t.getJSONObject("answers").optInt(q.getString("id"))))
                            .put("answer", String.valueOf(q.getInt("answer"))));
                return a;
            }
            case "androidUserGetComments.php": {
                JSONArray a = new JSONArray();
                JSONObject u = user(mobile, false);
                for (JSONObject m : rows("messages", "mobile", mobile))
                    a.put(new JSONObject().put("id", m.getInt("id")).put("userId", u == null ? "" : u.getString("id"))
                            .put("companyId", m.getString("companyId")).put("message", m.getString("message"))
                            .put("createDate", when(m)).put("seenDate", seen(m)).put("role", m.getString("role"))
                            .put("title", m.getString("title")).put("url1", m.getString("url1")));
                return a;
            }
            case "androidUserUpdateSeenComments.php":
                for (JSONObject m : rows("messages", "mobile", mobile)) if (seen(m).equals("0")) m.put("seenDate", stamp());
                return "ok";
            case "androidUserGetMoney.php": {
                JSONArray a = new JSONArray();
                JSONObject u = user(mobile, false);
                for (JSONObject r : rows("money", "mobile", mobile))
                    a.put(new JSONObject().put("id", r.getInt("id")).put("userId", u == null ? "" : u.getString("id"))
                            .put("companyId", r.getString("companyId")).put("date", when(r)).put("money", r.getInt("money"))
                            .put("done", r.getString("done")).put("minMoney", data.getInt("minMoney")));
                return a;
            }
            case "androidUserGetPoints.php": {
                JSONArray a = new JSONArray();
                for (JSONObject r : openPoints(byId("users", p.get("userId"))))
                    a.put(new JSONObject().put("id", r.getInt("id")).put("userId", r.getString("userId")).put("companyId", r.getString("companyId"))
                            .put("date", when(r)).put("point", r.getInt("point")).put("done", r.getString("done")).put("cause", r.getString("cause"))
                            .put("doneDate", r.optString("doneDate", "0")).put("moneyOfPoint", data.getInt("moneyOfPoint"))
                            .put("minPoint", data.getInt("minPoint")));
                return a;
            }
            case "androidUserSetMoney.php": return setMoney(p, cid);
            case "qavanin.php": return page("قوانین و شرایط استفاده", "شرکت در مسابقات به معنای پذیرش این قوانین است.");
            default:
                return name.endsWith(".php") ? null : page("صفحه", path);
        }
    }

    // ---- SMS login ----
    private static String sms(String post, String mobile, String code) {
        switch (post) {
            case "register":
                String c = String.valueOf(10000 + random.nextInt(90000));
                codes.put(mobile, c);
                sentAt.put(mobile, now);
                System.out.println("[stub sms] to " + mobile + ": " + c);
                return "ok";
            case "timer":
                Long t = sentAt.get(mobile);
                return String.valueOf(t == null ? 60 : (now - t) / 1000);
            case "verify":
                if (code.isEmpty() || !code.equals(codes.get(mobile))) return "ps";
                return now - sentAt.get(mobile) <= codeValidity * 1000L ? "ok" : "er";
            default:
                return "er";
        }
    }

    // ---- matches ----
    private static int state(JSONObject m) throws Exception {
        return now < at(m, "start") ? 1 : now >= at(m, "end") ? 2 : 0; // 0 running, 1 upcoming, 2 ended
    }

    private static JSONArray matches(String cid, int state) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject m : rows("matches", "companyId", cid)) {
            if (state(m) != state) continue;
            long s = at(m, "start"), e = at(m, "end");
            a.put(new JSONObject().put("id", m.getString("id")).put("name", m.getString("name"))
                    .put("image", IMG + m.getString("logo")).put("logo", IMG + m.getString("logo"))
                    .put("time_start", time(s)).put("time_end", time(e)).put("date_start", day(s)).put("date_end", day(e))
                    .put("company", company(cid).getString("name")).put("type_match", opt(m, "type_match")).put("code", opt(m, "code"))
                    .put("count", String.valueOf(rows("attempts", "matchId", m.getString("id")).size())).put("showCount", opt(m, "showCount")));
        }
        return a;
    }

    private static Object matchInfo(JSONObject m) throws Exception {
        if (m == null) return "[]";
        long s = at(m, "start"), e = at(m, "end");
        String id = m.getString("id"), sl = "", links = "";
        for (int i = 1; i <= 2; i++) {
            sl += (i > 1 ? ";" : "") + "http://match.example/new/match/image/slider/" + id + "-" + i + ".png";
            links += (i > 1 ? ";" : "") + "http://portal.example/new/match/" + id + "/" + i;
        }
        JSONObject o = new JSONObject().put("id", id).put("name", m.getString("name")).put("time_start", time(s)).put("time_end", time(e))
                .put("num_qus", String.valueOf(m.getJSONArray("questions").length())).put("min_true", opt(m, "min_true"))
                .put("comment", opt(m, "comment")).put("price", opt(m, "price")).put("company", company(m.getString("companyId")).getString("name"))
                .put("date_start", day(s)).put("date_end", day(e)).put("manfi", opt(m, "manfi"))
                .put("timekol", opt(m, "time_total").equals("2") ? opt(m, "time_kol") : "0").put("text_req", opt(m, "text_req"))
                .put("countdown", String.valueOf(Math.max(0, s - now))).put("slider_link", m.has("slider_link") ? m.getString("slider_link") : links).put("slider", sl);
        for (String k : "link_req text_win link_win text_win_time text_req_tozih".split(" ")) o.put(k, opt(m, k));
        return new JSONArray().put(o);
    }

    private static JSONObject question(JSONObject m, JSONObject q) throws Exception {
        JSONObject o = new JSONObject().put("id", q.getString("id")).put("question", q.getString("question"));
        JSONArray opts = q.getJSONArray("options");
        for (int i = 0; i < opts.length(); i++) o.put("ans" + (i + 1), opts.getString(i));
        int kol = 0;
        for (JSONObject x : each(m.getJSONArray("questions"))) kol += x.optInt("time");
        return o.put("time_kol", opt(m, "time_total").equals("2") ? Integer.parseInt(opt(m, "time_kol")) : kol);
    }

    private static Object questions(JSONObject m, String mobile) throws Exception {
        if (m == null || state(m) != 0) return refuse("این مسابقه در حال برگزاری نیست");
        for (JSONObject t : rows("attempts", "mobile", mobile))
            if (t.getString("matchId").equals(m.getString("id"))) return refuse("شما قبلا در این مسابقه شرکت کرده اید");
        JSONArray a = new JSONArray();
        String mode = opt(m, "time_total");
        for (JSONObject q : each(m.getJSONArray("questions"))) {
            JSONObject o = question(m, q).put("time_total", mode);
            if (mode.equals("1")) o.put("time", q.optInt("time", 20));
            a.put(o);
        }
        return a;
    }

    /** corrent.php: records the attempt (once per mobile and match), gives points when passed, answers the figures. */
    private static Object grade(JSONObject m, String mobile, String answer) throws Exception {
        if (m == null) return refuse("مسابقه یافت نشد");
        String[] tok = answer.split("&");
        if (mobile.isEmpty()) mobile = tok[0];
        String id = m.getString("id");
        JSONObject t = null;
        for (JSONObject x : rows("attempts", "mobile", mobile)) if (x.getString("matchId").equals(id)) t = x;
        if (t == null) {
            JSONObject ans = new JSONObject();
            for (int i = 1; i < tok.length; i++) {
                String[] kv = tok[i].split("-");
                if (kv.length == 2 && kv[1].matches("[0-5]") && !ans.has(kv[0])) ans.put(kv[0], Integer.parseInt(kv[1]));
            }
            t = new JSONObject().put("id", nextId("attempts")).put("mobile", mobile).put("matchId", id).put("date", stamp()).put("answers", ans);
            data.getJSONArray("attempts").put(t);
            JSONObject r = result(m, t);
            if (r.getString("msg").contains("امتیاز"))
                data.getJSONArray("points").put(new JSONObject().put("id", Integer.parseInt(nextId("points"))).put("userId", user(mobile, true).getString("id"))
                        .put("companyId", m.getString("companyId")).put("point", Integer.parseInt(opt(m, "point")))
                        .put("cause", "قبولی در " + m.getString("name")).put("done", "0").put("date", stamp()));
        }
        return result(m, t).put("answer", t.getString("id"));
    }

    /** Figures of an attempt: 3 per right answer, minus 1 per wrong one when the match has negative marking (manfi "1"). */
    private static JSONObject result(JSONObject m, JSONObject t) throws Exception {
        int right = 0, wrong = 0, empty = 0, n = 0;
        JSONObject ans = t.getJSONObject("answers");
        for (JSONObject q : each(m.getJSONArray("questions"))) {
            int a = ans.optInt(q.getString("id"));
            n++;
            if (a == 0) empty++;
            else if (a == q.getInt("answer")) right++;
            else wrong++;
        }
        int minT = Integer.parseInt(opt(m, "min_true")), point = Integer.parseInt(opt(m, "point"));
        String msg = right < minT ? "متاسفانه به حد نصاب " + minT + " پاسخ صحیح نرسیدید."
                : point > 0 ? "تبریک! قبول شدید و " + point + " امتیاز گرفتید." : "تبریک! قبول شدید.";
        return new JSONObject().put("num_true", String.valueOf(right)).put("num_false", String.valueOf(wrong))
                .put("num_empty", String.valueOf(empty)).put("score", String.valueOf(3 * right - (opt(m, "manfi").equals("1") ? wrong : 0)))
                .put("msg", msg).put("minT", String.valueOf(minT)).put("numberOfQ", String.valueOf(n));
    }

    private static JSONObject attempt(String testId, String matchId, String mobile) throws Exception {
        JSONObject t = byId("attempts", testId);
        return t != null && t.getString("matchId").equals(matchId) && t.getString("mobile").equals(mobile) ? t : null;
    }

    private static JSONObject appInfo(String mobile) throws Exception {
        String slider = "", links = "", last = "0";
        for (JSONObject s : rows("slides", "companyId", "0")) {
            slider += (slider.isEmpty() ? "" : ";") + "http://app.example/new/android/slider/" + s.getString("image");
            links += (links.isEmpty() ? "" : ";") + s.getString("link");
        }
        Set<String> taken = new HashSet<>(); // count_match: all matches, count_match2: those taken part in
        for (JSONObject t : rows("attempts", "mobile", mobile)) taken.add(last = t.getString("matchId"));
        JSONObject info = new JSONObject().put("mobile", mobile).put("wallet", String.valueOf(wallet(mobile)))
                .put("count_match", data.getJSONArray("matches").length()).put("count_match2", taken.size())
                .put("about_link", "http://portal.example/new/about").put("contact_link", "http://portal.example/new/contact")
                .put("enteghad_link", "http://portal.example/new/enteghad").put("match_last_id", last);
        return new JSONObject().put("slider", slider).put("text-header", "مسابقات قرآنی و فرهنگی")
                .put("userinfo", new JSONArray().put(info)).put("version", data.getJSONObject("version").getString("latest"))
                .put("slider_link", links);
    }

    // ---- wallet and points ----
    private static int wallet(String mobile) throws Exception {
        int sum = 0;
        for (JSONObject r : rows("money", "mobile", mobile)) sum += r.getInt("money");
        return sum;
    }

    private static List<JSONObject> openPoints(JSONObject user) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        if (user != null) for (JSONObject r : rows("points", "userId", user.getString("id"))) if (r.getString("done").equals("0")) l.add(r);
        return l;
    }

    private static String setMoney(Map<String, String> p, String cid) throws Exception {
        JSONObject u = byId("users", p.get("userId"));
        if (u == null) u = user(p.getOrDefault("mobile", ""), false);
        if (u == null) return "کاربر یافت نشد";
        int money;
        try {
            money = Integer.parseInt(p.getOrDefault("money", "").trim());
        } catch (NumberFormatException e) {
            money = 0;
        }
        String mobile = u.getString("mobile");
        if (money == 0) return "مبلغ نامعتبر است";
        if (money < 0 && wallet(mobile) + money < 0) return "موجودی کیف پول کافی نیست";
        data.getJSONArray("money").put(new JSONObject().put("id", Integer.parseInt(nextId("money"))).put("mobile", mobile)
                .put("companyId", cid).put("money", money).put("done", "1").put("date", stamp()));
        if (money < 0) return "مبلغ " + -money + " تومان از کیف پول شما برداشت شد";
        for (JSONObject r : openPoints(u)) r.put("done", "1").put("doneDate", stamp());
        return "مبلغ " + money + " تومان به کیف پول شما واریز شد";
    }

    // ---- data helpers ----
    private interface Fill { void to(JSONObject row) throws Exception; }

    /** The company's rows of a table, each with the given keys (missing ones as "") and a date. */
    private static JSONArray list(String table, String cid, String keys, Fill fill) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject r : rows(table, "companyId", cid)) {
            JSONObject o = new JSONObject();
            for (String k : keys.split(" ")) o.put(k, r.optString(k, ""));
            o.put("date", when(r));
            if (fill != null) fill.to(o);
            a.put(o);
        }
        return a;
    }

    private static List<JSONObject> each(JSONArray a) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static List<JSONObject> rows(String table, String key, String value) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : each(data.optJSONArray(table))) if (r.optString(key).equals(value)) l.add(r);
        return l;
    }

    private static JSONObject byId(String table, String id) throws Exception {
        List<JSONObject> l = rows(table, "id", id == null ? "" : id);
        return l.isEmpty() ? null : l.get(0);
    }

    private static JSONObject company(String id) throws Exception { return byId("companies", id); }

    private static JSONObject match(String id) throws Exception { return byId("matches", id); }

    private static String nextId(String table) throws Exception {
        int max = 0;
        for (JSONObject r : each(data.optJSONArray(table))) max = Math.max(max, r.optInt("id"));
        return String.valueOf(max + 1);
    }

    /** The mobile's user row, created on demand. */
    private static JSONObject user(String mobile, boolean create) throws Exception {
        List<JSONObject> l = rows("users", "mobile", mobile);
        if (!l.isEmpty() || !create) return l.isEmpty() ? null : l.get(0);
        JSONObject u = new JSONObject().put("id", nextId("users")).put("mobile", mobile).put("referall", "0");
        data.getJSONArray("users").put(u);
        return u;
    }

    /** A match field, or its default from matchDefaults. */
    private static String opt(JSONObject m, String k) {
        return m.has(k) ? m.optString(k) : data.optJSONObject("matchDefaults").optString(k);
    }

    private static String seen(JSONObject m) throws Exception {
        return m.has("seenDate") ? m.getString("seenDate") : m.has("seen") ? day(at(m, "seen")) + " " + time(at(m, "seen")) : "0";
    }

    private static long at(JSONObject r, String k) { return now + r.optLong(k) * 60000L; }

    private static String when(JSONObject r) { return r.has("date") ? r.optString("date") : day(at(r, "at")) + " " + time(at(r, "at")); }

    private static String stamp() { return day(now) + " " + time(now); }

    private static String day(long t) { return new SimpleDateFormat("yyyy/MM/dd").format(new Date(t)); }

    private static String time(long t) { return new SimpleDateFormat("HH:mm").format(new Date(t)); }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(num(i < x.length ? x[i] : "0"), num(i < y.length ? y[i] : "0"));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long num(String s) {
        s = s.replaceAll("[^0-9]", "");
        return s.isEmpty() ? 0 : Long.parseLong(s.length() > 18 ? s.substring(0, 18) : s);
    }

    private static JSONObject refuse(String msg) throws Exception { return new JSONObject().put("ok", false).put("msg", msg); }

    private static String page(String title, String text) {
        String t = text.replace("&", "&amp;").replace("<", "&lt;");
        return "<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + t + "</p></body></html>";
    }
}
