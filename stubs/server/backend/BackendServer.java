/*
 * Stand-in for the app's HTTP backend, which cannot be had here. A small in-process server on a
 * free local port (JDK HttpServer) that answers each path of app.api.ApiParams.ApiUrls with the JSON the
 * app's parsers (com.garsarix.android.socket.parse.**) read, from state it keeps in memory:
 * members and accounts, sessions, SMS codes (printed to the log), KCP certificate keys, coupons,
 * balance, rates, charge and use history, inquiries, push tokens, purchases and call accounts.
 * Integrity endpoints always refuse, like a licence server. The KCP payment gateway's pages are a
 * plain stand-in of that billing service: they take no payment and end unpaid (res_code -308).
 * start() points the app at it.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    /** The system property app.api.ApiParams reads the backend from. */
    public static final String SERVER_PROPERTY = "dosirac.server";
    public static final String CONTEXT = "/dosiraktalkasd";

    private static BackendServer current;

    /** Starts a server with empty state on a free local port, points the app at it, returns its base URL. */
    public static synchronized String start() {
        if (current != null) current.http.stop(0);
        current = new BackendServer();
        System.setProperty(SERVER_PROPERTY, current.baseUrl);
        System.setProperty("dosirac.service", current.baseUrl); // the KCP pages are served here too
        System.setProperty("dosirac.push", current.baseUrl); // and the push token changes
        log("listening on " + current.baseUrl);
        return current.baseUrl;
    }

    public static synchronized BackendServer get() {
        if (current == null) start();
        return current;
    }

    public static synchronized void stop() {
        if (current != null) current.http.stop(0);
        current = null;
    }

    static void log(String s) {
        System.out.println("[backend] " + s);
    }

    // ------------------------------------------------------------------ state

    static class Member {
        int no;
        String nationalId, phoneId, deviceId, userId, password;
        String pushToken = "", miPushToken = "";
        boolean withdrawn;
        double balance;
        String kcpAuthenYn = "N";
        List<Map<String, Object>> coupons = new ArrayList<>();
        List<Map<String, Object>> settlements = new ArrayList<>();
        List<Map<String, Object>> calls = new ArrayList<>();
        List<Map<String, Object>> inboundPhones = new ArrayList<>();
    }

    static class PendingCode {
        String code;
        long expires;
        int failures;
        int requests;
    }

    static class Coupon {
        String number, type, name;
        double amount;
        int days;
        boolean auto;
        List<Integer> usedBy = new ArrayList<>();
    }

    /** A SIP account handed out for one call; the SIP replacement looks it up by user. */
    public static class SipAccount {
        public String user, password;
        public boolean inbound;
        /** Outbound: the dialled country (ISO3), dial code and number. */
        public String nationalUniqueId, nationalId, phoneId;
        /** Inbound: the call's push ids and the caller as "dialcode@number". */
        public String callId, callerUniqueId, caller;
        public String state = "new";
        public int memberNo;
        public long startTime;
    }

    final HttpServer http;
    final String baseUrl;
    final Gson gson = new Gson();
    final SecureRandom random = new SecureRandom();

    final Map<Integer, Member> members = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, PendingCode> codes = new HashMap<>();
    final Map<String, String[]> kcpKeys = new HashMap<>();
    final Map<String, Coupon> coupons = new LinkedHashMap<>();
    final Map<String, double[]> rates = new LinkedHashMap<>();
    int rateRelease = 1;
    final Map<String, SipAccount> sipAccounts = new LinkedHashMap<>();
    final Map<String, String[]> orders = new HashMap<>();
    final Map<String, String> mailedPasswords = new HashMap<>();
    public final List<String[]> inquiries = new ArrayList<>();
    public final List<String[]> notices = new ArrayList<>();
    int nextMember = 1;

    // Settings another part may change: the SIP replacement, STUN/TURN, versions, purchase key.
    public String sipHost = "127.0.0.1";
    public int sipPort = 0;
    public String isTls = "N", isDtls = "N";
    public String stunAddr = "stun:127.0.0.1:3478";
    public String turnAddr = "", turnId = "", turnPwd = "";
    public String appVersion = "1.0.0";
    public String minAppVersion = "0.0.0";
    /** Told of each SIP account made (user, password), e.g. the SIP replacement's addUser. */
    public volatile java.util.function.BiConsumer<String, String> sipAccountListener;
    /** Told when the app has registered for an inbound call, so the caller's INVITE can go out. */
    public volatile java.util.function.Consumer<SipAccount> inboundReadyListener;
    /** Play's public key for receipt signatures; none is known, so every receipt is refused. */
    public PublicKey purchaseKey;

    /** Credit (points) of each product the app sells; the 070 product gives a 30-day number. */
    static final Map<String, Integer> PRODUCTS = new LinkedHashMap<>();
    static {
        PRODUCTS.put("com.widemobile.dosirak.talk.credit.3000", 3000);
        PRODUCTS.put("com.widemobile.dosirak.talk.credit.5000", 5000);
        PRODUCTS.put("com.widemobile.dosirak.talk.credit.10000", 10000);
        PRODUCTS.put("com.widemobile.dosirak.talk.070.30day", 0);
    }

    BackendServer() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + CONTEXT;
        setRate("KOR", 30, 60, "P");
        setRate("USA", 20, 20, "P");
        setRate("JPN", 40, 80, "P");
        setRate("CHN", 25, 25, "P");
        http.createContext(CONTEXT + "/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    // ------------------------------------------------------------------ test and runner API

    /** The last SMS code made for a number (dial code without +, number as the app sent it). */
    public synchronized String codeFor(String nationalId, String phoneId) {
        PendingCode p = codes.get(nationalId + "-" + phoneId);
        return p == null ? null : p.code;
    }

    /** The password mailed by a reissue. */
    public synchronized String mailedPassword(String userId) {
        return mailedPasswords.get(userId);
    }

    /** Creates a 16-character coupon; type "CUT0002" is an amount coupon. auto: handed to every member once. */
    public synchronized void createCoupon(String number, String type, String name, double amount, int days, boolean auto) {
        Coupon c = new Coupon();
        c.number = number;
        c.type = type;
        c.name = name;
        c.amount = amount;
        c.days = days;
        c.auto = auto;
        coupons.put(number, c);
    }

    /** Rates per minute for a country (ISO3); bumps the rate release. */
    public synchronized void setRate(String iso3, double landRate, double mobileRate, String currency) {
        rates.put(iso3, new double[] {landRate, mobileRate, rateRelease + 1});
        rateCurrency.put(iso3, currency);
        rateRelease++;
    }

    final Map<String, String> rateCurrency = new HashMap<>();

    /** Makes a KCP certificate key for a Korean number, as the certificate page does. */
    public synchronized String kcpCertify(String phoneId) {
        String key = UUID.randomUUID().toString().replace("-", "");
        kcpKeys.put(key, new String[] {"82", phoneId});
        log("KCP certificate for +82 " + phoneId + ": db_key=" + key);
        return key;
    }

    public synchronized SipAccount sipAccount(String user) {
        return sipAccounts.get(user);
    }

    public synchronized double balanceOf(String nationalId, String phoneId) {
        Member m = memberByPhone(nationalId, phoneId);
        return m == null ? 0 : m.balance;
    }

    /** Called when a call on a SIP account ends: bills outbound calls by the minute and logs them. */
    public synchronized void callEnded(String user, int seconds) {
        SipAccount a = sipAccounts.get(user);
        if (a == null || "ended".equals(a.state)) return;
        a.state = "ended";
        Member m = members.get(a.memberNo);
        if (m == null || a.inbound) return;
        double[] rate = rates.get(a.nationalUniqueId);
        double amount = rate == null ? 0 : Math.ceil(seconds / 60.0) * rate[1];
        m.balance = Math.max(0, m.balance - amount);
        Map<String, Object> call = new LinkedHashMap<>();
        call.put("nationalUniqueId", a.nationalUniqueId);
        call.put("nationalId", a.nationalId);
        call.put("phoneId", a.phoneId);
        call.put("callStartTime", stamp(a.startTime));
        call.put("billAmount", String.valueOf(amount));
        call.put("billSecond", seconds);
        m.calls.add(call);
    }

    /** Starts an inbound call to a member's number; returns the push data (MT 21) to deliver to the app. */
    public synchronized Map<String, String> placeInboundCall(String nationalId, String phoneId, String callerDialCode, String callerNumber) {
        Member m = memberByPhone(nationalId, phoneId);
        if (m == null) return null;
        SipAccount a = newSipAccount(m);
        a.inbound = true;
        a.callId = "CI" + token(10);
        a.callerUniqueId = "CS" + token(10);
        a.caller = callerDialCode + "@" + callerNumber;
        a.state = "ringing";
        Map<String, String> push = new LinkedHashMap<>();
        push.put("MT", "21");
        push.put("CI", a.callId);
        push.put("CS", a.callerUniqueId);
        push.put("SI", a.caller);
        return push;
    }

    // ------------------------------------------------------------------ HTTP

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
        byte[] raw = ex.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        JsonObject json = null;
        if (type != null && type.contains("json")) {
            try {
                json = JsonParser.parseString(body).getAsJsonObject();
            } catch (Exception e) {
                json = new JsonObject();
            }
        } else {
            parseForm(body, p);
        }
        log(ex.getRequestMethod() + " " + path + " " + (json != null ? json : p));
        Object reply;
        String contentType = "application/json; charset=utf-8";
        synchronized (this) {
            reply = route(path, p, json);
        }
        if (reply == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        if (reply instanceof Redirect) {
            ex.getResponseHeaders().set("Location", ((Redirect) reply).location);
            ex.sendResponseHeaders(302, -1);
            ex.close();
            return;
        }
        String out;
        if (reply instanceof Html) {
            out = ((Html) reply).text;
            contentType = "text/html; charset=utf-8";
        } else {
            out = gson.toJson(reply);
        }
        log("  -> " + (out.length() > 300 ? out.substring(0, 300) + "..." : out));
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static class Redirect {
        final String location;
        Redirect(String location) {
            this.location = location;
        }
    }

    static class Html {
        final String text;
        Html(String title, String body) {
            text = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1>" + body + "</body></html>";
        }
    }

    Object route(String path, Map<String, String> p, JsonObject json) {
        switch (path) {
            case "/integrity/verify":
            case "/integrity/upload":
                return integrityRefusal();
            case "/auth/login": return login(p);
            case "/auth/signup": return signup(p);
            case "/auth/password/reissue": return reissue(p);
            case "/auth/password/confirm": return passwordConfirm(p);
            case "/auth/password/change": return passwordChange(p);
            case "/auth/withdraw": return withdraw(p);
            case "/auth/withdraw/id": return withdrawById(p);
            case "/auth/ars/request": return arsRequest(p, "user");
            case "/auth/ars/response": return arsResponse(p, "user");
            case "/session/ars/request": return arsRequest(p, "session");
            case "/session/ars/response": return arsResponse(p, "session");
            case "/auth/findid/request": return arsRequest(p, "findid");
            case "/auth/findid/response": return arsResponse(p, "findid");
            case "/auth/kcp": return kcpAuth(p, false);
            case "/session/kcp": return kcpAuth(p, true);
            case "/coupon/register": return couponRegister(p);
            case "/coupon/auto": return couponAuto(p);
            case "/inquiry": return inquiry(p);
            case "/history/settlement": return settlementHistory(p);
            case "/history/use": return useHistory(p);
            case "/payment/payload": return paymentPayload(json);
            case "/payment/receipt": return paymentReceipt(json);
            case "/call/outbound": return outboundCall(p);
            case "/call/inbound/account": return inboundAccount(p);
            case "/call/inbound/register": return inboundRegister(p);
            case "/call/inbound/end": return inboundEnd(p);
            case "/change/pushtoken": return pushToken(p);
            case "/check/version": return versionCheck(p);
            case "/check/session": return sessionCheck(p);
            case "/check/rate": return rateCheck(p);
            // The terms, privacy and FAQ pages are fixed short texts written into this stub and
            // are not loaded from anywhere; only the notice page changes, as notices are added.
            case "/view/terms": return new Html("Terms of use", "<p>Calls are billed per started minute at the rate of the called country. Credit is not refunded.</p>");
            case "/view/privacy": return new Html("Privacy", "<p>We keep your phone number, account id, device id and push token to connect your calls.</p>");
            case "/view/faq": return new Html("FAQ", "<h3>How do I buy credit?</h3><p>Open the purchase tab.</p><h3>How are calls billed?</h3><p>Per started minute.</p>");
            case "/view/notice": return noticePage();
            case "/kcp_cert/smart_enc/smartcert_start.jsp":
                return new Html("Phone certificate", "<form action=\"smartcert_proc.jsp\" method=\"get\">"
                        + "<input name=\"phone\" placeholder=\"Phone number\"><button type=\"submit\">Certify</button></form>");
            case "/kcp_cert/smart_enc/smartcert_proc.jsp":
                return kcpCertifyPage(p);
            case "/kcp_cert/smart_enc/smartcert_end.jsp":
                return new Html("Phone certificate", "<p>Result " + p.get("res_code") + "</p>");
            case "/paygate/paygate.jsp":
            case "/easypay_new/mobile/order.jsp":
                // The payment gateway is a billing service: this stand-in takes no payment and ends unpaid.
                return new Html("Payment", "<p>Card payment is not available here; nothing is charged.</p><form action=\""
                        + (path.startsWith("/paygate") ? "paygate_end.jsp" : "easypay_end.jsp") + "?res_code=-308\" method=\"post\"><button type=\"submit\">Close</button></form>");
            case "/paygate/paygate_end.jsp":
            case "/easypay_new/mobile/easypay_end.jsp":
                return new Html("Payment", "<p>Result " + p.get("res_code") + "</p>");
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ helpers

    static Map<String, Object> ret(int code) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("retCode", code);
        m.put("errorMsg", code > 0 ? "" : "error " + code);
        return m;
    }

    static String stamp(long millis) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(millis));
    }

    String token(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append((char) ('a' + random.nextInt(26)));
        return sb.toString();
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    Member session(Map<String, String> p) {
        Integer no = sessions.get(p.get("sessionId"));
        Member m = no == null ? null : members.get(no);
        return m == null || m.withdrawn ? null : m;
    }

    Member memberByPhone(String nationalId, String phoneId) {
        for (Member m : members.values()) {
            if (!m.withdrawn && m.phoneId != null && m.phoneId.equals(phoneId) && m.nationalId.equals(nationalId)) return m;
        }
        return null;
    }

    Member memberByUserId(String userId) {
        for (Member m : members.values()) {
            if (userId != null && userId.equals(m.userId)) return m;
        }
        return null;
    }

    String newSession(Member m) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, m.no);
        return id;
    }

    // ------------------------------------------------------------------ accounts

    Object integrityRefusal() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resCd", "9001");
        m.put("resMsg", "This app build is not licensed.");
        return m;
    }

    Object login(Map<String, String> p) {
        Member account = memberByUserId(p.get("userId"));
        if (account == null) return ret(-500);
        if (account.withdrawn) return ret(-531);
        if (!account.password.equals(p.get("password"))) return ret(-501);
        Integer current = sessions.get(p.get("sessionId"));
        if (current != null) sessions.put(p.get("sessionId"), account.no);
        Map<String, Object> r = ret(1);
        r.put("corporationName", "");
        return r;
    }

    Object signup(Map<String, String> p) {
        Member m = session(p);
        if (m == null) return ret(-536);
        String userId = p.get("userId"), password = p.get("password");
        if (empty(password) || password.length() < 6) return ret(-502);
        if (empty(userId) || !userId.contains("@") || memberByUserId(userId) != null || m.userId != null) return ret(-503);
        m.userId = userId;
        m.password = password;
        return ret(1);
    }

    Object reissue(Map<String, String> p) {
        Member m = memberByUserId(p.get("userId"));
        if (m == null) return ret(-500);
        if (m.withdrawn) return ret(-531);
        m.password = token(8);
        mailedPasswords.put(m.userId, m.password);
        // No mail is sent from this stub. The new password reaches only the console log and
        // mailedPassword(), so the client gets retCode 1 although no message is delivered.
        log("mail to " + m.userId + ": your new password is " + m.password);
        return ret(1);
    }

    Object passwordConfirm(Map<String, String> p) {
        Member m = memberByUserId(p.get("userId"));
        if (m == null || m.withdrawn) return ret(-500);
        return ret(m.password.equals(p.get("password")) ? 1 : -501);
    }

    Object passwordChange(Map<String, String> p) {
        Member m = memberByUserId(p.get("userId"));
        if (m == null || m.withdrawn) return ret(-500);
        if (!m.password.equals(p.get("password"))) return ret(-501);
        String next = p.get("newPassword");
        if (empty(next) || next.length() < 6) return ret(-502);
        m.password = next;
        return ret(1);
    }

    Object withdraw(Map<String, String> p) {
        Member m = session(p);
        if (m == null) return ret(-531);
        leave(m);
        return ret(1);
    }

    Object withdrawById(Map<String, String> p) {
        Member m = memberByUserId(p.get("userId"));
        if (m == null || m.withdrawn) return ret(-531);
        if (!m.password.equals(p.get("password"))) return ret(-501);
        leave(m);
        return ret(1);
    }

    void leave(Member m) {
        m.withdrawn = true;
        sessions.values().removeIf(no -> no == m.no);
    }

    // ------------------------------------------------------------------ phone verification

    /** kind: "user" registers a number, "session" changes the session's number, "findid" looks up accounts. */
    Object arsRequest(Map<String, String> p, String kind) {
        String nationalId = p.get("nationalId"), phoneId = p.get("phoneId");
        if (empty(nationalId) || empty(phoneId) || !phoneId.matches("[0-9]{4,15}")) return ret(-508);
        if (kind.equals("session") && session(p) == null) return ret(-900);
        if (kind.equals("findid") && accountsOf(nationalId, phoneId).isEmpty()) return ret(-508);
        Member known = memberByPhone(nationalId, phoneId);
        if (kind.equals("user") && known != null && known.deviceId != null && known.deviceId.equals(p.get("deviceId"))) {
            // The same device asks for its own number again: registered at once with a new session.
            Map<String, Object> r = registered(known, 2);
            return r;
        }
        String key = kind + ":" + nationalId + "-" + phoneId;
        PendingCode pc = codes.get(key);
        if (pc == null) pc = new PendingCode();
        if (pc.requests >= 5) return ret(-509);
        pc.requests++;
        pc.failures = 0;
        pc.code = String.format(Locale.US, "%04d", random.nextInt(10000));
        pc.expires = System.currentTimeMillis() + 180_000L;
        codes.put(key, pc);
        codes.put(nationalId + "-" + phoneId, pc);
        log("SMS to +" + nationalId + " " + phoneId + ": your code is " + pc.code);
        Map<String, Object> r = ret(1);
        r.put("retryCount", pc.requests - 1);
        return r;
    }

    Object arsResponse(Map<String, String> p, String kind) {
        String nationalId = p.get("nationalId"), phoneId = p.get("phoneId");
        String key = kind + ":" + nationalId + "-" + phoneId;
        PendingCode pc = codes.get(key);
        if (pc == null || pc.code == null) return ret(-513);
        if (pc.expires < System.currentTimeMillis()) {
            pc.code = null;
            return ret(-514);
        }
        if (!pc.code.equals(p.get("authenNumber"))) {
            Map<String, Object> r = ret(-512);
            r.put("retryCount", pc.failures);
            pc.failures++;
            if (pc.failures > 4) pc.code = null;
            return r;
        }
        pc.code = null;
        pc.requests = 0;
        if (kind.equals("findid")) {
            List<Map<String, Object>> ids = accountsOf(nationalId, phoneId);
            if (ids.isEmpty()) return ret(-556);
            Map<String, Object> r = ret(1);
            r.put("userIdList", ids);
            return r;
        }
        if (kind.equals("session")) return changeNumber(p, nationalId, phoneId);
        return register(p, nationalId, phoneId);
    }

    List<Map<String, Object>> accountsOf(String nationalId, String phoneId) {
        List<Map<String, Object>> ids = new ArrayList<>();
        for (Member m : members.values()) {
            if (!m.withdrawn && m.userId != null && phoneId.equals(m.phoneId) && nationalId.equals(m.nationalId)) {
                Map<String, Object> u = new LinkedHashMap<>();
                u.put("userId", m.userId);
                ids.add(u);
            }
        }
        return ids;
    }

    Map<String, Object> register(Map<String, String> p, String nationalId, String phoneId) {
        Member m = memberByPhone(nationalId, phoneId);
        int code = 2;
        if (m == null) {
            m = new Member();
            m.no = nextMember++;
            m.nationalId = nationalId;
            m.phoneId = phoneId;
            members.put(m.no, m);
            code = 1;
        }
        m.deviceId = p.get("deviceId");
        if (!empty(p.get("pushToken"))) m.pushToken = p.get("pushToken");
        if ("82".equals(nationalId) && p.containsKey("dbKey")) m.kcpAuthenYn = "Y";
        return registered(m, code);
    }

    Map<String, Object> registered(Member m, int code) {
        Map<String, Object> r = ret(code);
        r.put("userId", m.userId == null ? "" : m.userId);
        r.put("nationalId", m.nationalId);
        r.put("sessionId", newSession(m));
        r.put("phoneId", m.phoneId);
        r.put("couponList", validCoupons(m));
        r.put("inboundPhoneList", m.inboundPhones);
        r.put("retryCount", 0);
        return r;
    }

    Map<String, Object> changeNumber(Map<String, String> p, String nationalId, String phoneId) {
        Member m = session(p);
        if (m == null) return ret(-900);
        Member other = memberByPhone(nationalId, phoneId);
        if (other != null && other != m) return ret(-513);
        m.nationalId = nationalId;
        m.phoneId = phoneId;
        Map<String, Object> r = ret(1);
        r.put("nationalId", nationalId);
        r.put("phoneId", phoneId);
        r.put("sessionId", p.get("sessionId"));
        return r;
    }

    Object kcpAuth(Map<String, String> p, boolean sessionChange) {
        String[] phone = kcpKeys.remove(p.get("dbKey"));
        if (phone == null) return ret(-513);
        if (sessionChange) return changeNumber(p, phone[0], phone[1]);
        return register(p, phone[0], phone[1]);
    }

    /** The certificate form posts here: certify the number and go on to the result URL the app reads. */
    Object kcpCertifyPage(Map<String, String> p) {
        String phone = p.get("phone") == null ? "" : p.get("phone").replaceAll("[^0-9]", "");
        if (phone.startsWith("0")) phone = phone.substring(1);
        // Certifies whatever number is typed, with no check of who owns it. The code keeps only
        // the digits, drops one leading 0, and lets eight or more digits pass. For example,
        // "010-1234-5678" becomes 1012345678 and gets a db_key for +82, while "0123" becomes 123
        // and ends with res_code 3001.
        return new Redirect("smartcert_end.jsp?" + (phone.length() < 8 ? "res_code=3001" : "res_code=0000&db_key=" + kcpCertify(phone)));
    }

    // ------------------------------------------------------------------ coupons, balance, history

    List<Map<String, Object>> validCoupons(Member m) {
        List<Map<String, Object>> list = new ArrayList<>();
        String now = stamp(System.currentTimeMillis());
        for (Map<String, Object> c : m.coupons) {
            if (((String) c.get("usedEndTime")).compareTo(now) > 0) list.add(c);
        }
        return list;
    }

    Map<String, Object> applyCoupon(Member m, Coupon c) {
        long now = System.currentTimeMillis();
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("couponCd", c.type);
        info.put("couponName", c.name);
        info.put("couponAmount", String.valueOf((long) c.amount));
        info.put("usedStartTime", stamp(now));
        info.put("usedEndTime", stamp(now + c.days * 86_400_000L));
        info.put("isUsedValid", "Y");
        m.coupons.add(info);
        m.balance += c.amount;
        c.usedBy.add(m.no);
        return info;
    }

    Object couponRegister(Map<String, String> p) {
        Member m = session(p);
        if (m == null) return ret(-900);
        Coupon c = coupons.get(p.get("couponCd") == null ? "" : p.get("couponCd").replace("-", "").toUpperCase(Locale.US));
        if (c == null || c.auto) return ret(-308);
        if (c.usedBy.contains(m.no)) return ret(-313);
        if (!c.usedBy.isEmpty()) return ret(-314);
        Map<String, Object> info = applyCoupon(m, c);
        Map<String, Object> r = ret(1);
        r.put("couponName", c.name);
        r.put("isUsedValid", "Y");
        r.put("usedStartTime", info.get("usedStartTime"));
        r.put("usedEndTime", info.get("usedEndTime"));
        return r;
    }

    Object couponAuto(Map<String, String> p) {
        Member m = session(p);
        if (m == null) return ret(-515);
        List<Map<String, Object>> given = new ArrayList<>();
        for (Coupon c : coupons.values()) {
            if (c.auto && !c.usedBy.contains(m.no)) given.add(applyCoupon(m, c));
        }
        Map<String, Object> r = ret(1);
        r.put("couponList", given);
        return r;
    }

    Object inquiry(Map<String, String> p) {
        Member m = session(p);
        if (m == null) return ret(-900);
        String title = p.get("title"), contents = p.get("contents");
        if (empty(title) || empty(contents) || contents.getBytes(StandardCharsets.UTF_8).length > 400) return ret(-540);
        inquiries.add(new String[] {m.userId == null ? m.nationalId + "-" + m.phoneId : m.userId, title, contents});
        log("inquiry from member " + m.no + ": " + title);
        return ret(1);
    }

    /** One page of 10 from lastIndex (the index of the next entry), newest first. */
    Map<String, Object> page(List<Map<String, Object>> all, String lastIndex, String listKey) {
        List<Map<String, Object>> newestFirst = new ArrayList<>(all);
        java.util.Collections.reverse(newestFirst);
        int from = 0;
        try {
            if (!empty(lastIndex)) from = Integer.parseInt(lastIndex);
        } catch (NumberFormatException e) {
            from = 0;
        }
        int to = Math.min(newestFirst.size(), from + 10);
        Map<String, Object> r = ret(1);
        r.put("isLast", to >= newestFirst.size() ? "Y" : "N");
        r.put("lastIndex", String.valueOf(to));
        r.put(listKey, from < to ? newestFirst.subList(from, to) : new ArrayList<>());
        return r;
    }

    Object settlementHistory(Map<String, String> p) {
        Member m = session(p);
        if (m == null) return ret(-515);
        return page(m.settlements, p.get("lastIndex"), "settlementList");
    }

    Object useHistory(Map<String, String> p) {
        Member m = session(p);
        if (m == null) return ret(-515);
        String month = p.get("searchMonth") == null ? "" : p.get("searchMonth");
        List<Map<String, Object>> inMonth = new ArrayList<>();
        double amount = 0;
        int seconds = 0;
        for (Map<String, Object> c : m.calls) {
            if (((String) c.get("callStartTime")).startsWith(month)) {
                inMonth.add(c);
                amount += Double.parseDouble((String) c.get("billAmount"));
                seconds += (Integer) c.get("billSecond");
            }
        }
        Map<String, Object> r = page(inMonth, p.get("lastIndex"), "outboundCallList");
        r.put("usedAmount", String.valueOf(amount));
        r.put("usedSecond", seconds);
        return r;
    }

    // ------------------------------------------------------------------ purchases

    static String aesKey(String sessionId) {
        return sessionId.substring(4, 10) + sessionId.substring(11, 16) + sessionId.substring(20, 25);
    }

    static String aes(int mode, String text, String sessionId) {
        try {
            byte[] key = aesKey(sessionId).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String str(JsonObject json, String key) {
        return json == null || !json.has(key) || json.get(key).isJsonNull() ? null : json.get(key).getAsString();
    }

    Object paymentPayload(JsonObject json) {
        String sessionId = str(json, "sessionId");
        Integer no = sessions.get(sessionId);
        if (no == null || members.get(no).withdrawn) return ret(-900);
        String item = str(json, "itemId");
        if (!PRODUCTS.containsKey(item)) return ret(-540);
        String order = "ORD" + System.currentTimeMillis() + token(6);
        orders.put(order, new String[] {String.valueOf(no), item});
        Map<String, Object> r = ret(1);
        r.put("payload", aes(Cipher.ENCRYPT_MODE, order, sessionId));
        return r;
    }

    Object paymentReceipt(JsonObject json) {
        String sessionId = str(json, "sessionId");
        Integer no = sessions.get(sessionId);
        if (no == null || members.get(no).withdrawn) return ret(-900);
        String receipt = decrypt(str(json, "receipt"), sessionId);
        String payload = decrypt(str(json, "payload"), sessionId);
        String signature = decrypt(str(json, "signature"), sessionId);
        String[] order = payload == null ? null : orders.get(payload);
        if (order == null || receipt == null || !order[0].equals(String.valueOf(no))) return ret(-540);
        String product;
        try {
            JsonObject r = JsonParser.parseString(receipt).getAsJsonObject();
            product = r.has("productId") ? r.get("productId").getAsString() : null;
        } catch (Exception e) {
            return ret(-540);
        }
        if (!order[1].equals(product) || !signatureValid(receipt, signature)) return ret(-540);
        orders.remove(payload);
        Member m = members.get(no);
        long now = System.currentTimeMillis();
        int points = PRODUCTS.get(product);
        m.balance += points;
        if (points == 0) {
            Map<String, Object> phone = new LinkedHashMap<>();
            String number = "70" + String.format(Locale.US, "%08d", random.nextInt(100_000_000));
            phone.put("nationalUniqueId", "KOR");
            phone.put("nationalId", "82");
            phone.put("phoneId", number);
            phone.put("phoneIdFull", "0" + number);
            phone.put("usedStartTime", stamp(now));
            phone.put("blockYn", "N");
            phone.put("usedEndTime", stamp(now + 30 * 86_400_000L));
            phone.put("usedKeepTime", stamp(now + 60 * 86_400_000L));
            m.inboundPhones.add(phone);
        }
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("productName", product);
        s.put("settlementTime", stamp(now));
        m.settlements.add(s);
        return ret(1);
    }

    static String decrypt(String text, String sessionId) {
        return text == null ? null : aes(Cipher.DECRYPT_MODE, text, sessionId);
    }

    /** Play's scheme: SHA1withRSA over the purchase JSON, Base64 signature. No key, no pass. */
    boolean signatureValid(String receipt, String signature) {
        if (purchaseKey == null || signature == null) return false;
        try {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initVerify(purchaseKey);
            s.update(receipt.getBytes(StandardCharsets.UTF_8));
            return s.verify(Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    public void setPurchaseKey(byte[] x509) throws Exception {
        purchaseKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(x509));
    }

    // ------------------------------------------------------------------ calls

    SipAccount newSipAccount(Member m) {
        SipAccount a = new SipAccount();
        a.user = "u" + m.no + token(6);
        a.password = token(12);
        a.memberNo = m.no;
        a.startTime = System.currentTimeMillis();
        sipAccounts.put(a.user, a);
        if (sipAccountListener != null) sipAccountListener.accept(a.user, a.password);
        return a;
    }

    Map<String, Object> callAccount(SipAccount a) {
        Map<String, Object> r = ret(1);
        r.put("isFree", "N");
        r.put("webrtcServerIp", sipHost);
        r.put("webrtcServerPort", sipPort);
        r.put("webrtcId", a.user);
        r.put("webrtcPwd", a.password);
        r.put("stunAddr", stunAddr);
        r.put("turnAddr", turnAddr);
        r.put("turnAddrIpV6", "");
        r.put("turnId", turnId);
        r.put("turnPwd", turnPwd);
        r.put("isDtls", isDtls);
        r.put("isTls", isTls);
        return r;
    }

    Object outboundCall(Map<String, String> p) {
        Integer no = sessions.get(p.get("sessionId"));
        if (no == null) return ret(-515);
        Member m = members.get(no);
        if (m.withdrawn) return ret(-531);
        double[] rate = rates.get(p.get("nationalUniqueId"));
        if (rate == null) return ret(-524);
        if (empty(p.get("phoneId")) || !p.get("phoneId").matches("[0-9]{3,20}")) return ret(-525);
        if (m.balance < rate[1]) return ret(-523);
        SipAccount a = newSipAccount(m);
        a.nationalUniqueId = p.get("nationalUniqueId");
        a.nationalId = p.get("nationalId");
        a.phoneId = p.get("phoneId");
        return callAccount(a);
    }

    SipAccount inboundCall(Map<String, String> p) {
        for (SipAccount a : sipAccounts.values()) {
            if (a.inbound && a.callId.equals(p.get("callId")) && a.callerUniqueId.equals(p.get("callerUniqueId"))) return a;
        }
        return null;
    }

    Object inboundAccount(Map<String, String> p) {
        Member m = session(p);
        SipAccount a = inboundCall(p);
        if (m == null) return ret(-515);
        if (a == null || a.memberNo != m.no || !"ringing".equals(a.state)) return ret(-539);
        return callAccount(a);
    }

    Object inboundRegister(Map<String, String> p) {
        SipAccount a = inboundCall(p);
        if (a == null || !a.user.equals(p.get("webrtcId")) || !"ringing".equals(a.state)) return ret(-539);
        a.state = "registered";
        if (inboundReadyListener != null) inboundReadyListener.accept(a);
        return ret(1);
    }

    Object inboundEnd(Map<String, String> p) {
        SipAccount a = inboundCall(p);
        if (a == null) return ret(-539);
        a.state = "ended";
        log("inbound call " + a.callId + " ended with code " + p.get("endCode"));
        return ret(1);
    }

    // ------------------------------------------------------------------ push, checks, pages

    Object pushToken(Map<String, String> p) {
        Member m = session(p);
        if (m == null) return ret(-515);
        // Tokens are only stored. This stub never sends a push itself, so an inbound call reaches
        // the app only when placeInboundCall's caller delivers the returned data.
        m.pushToken = p.getOrDefault("pushToken", "");
        m.miPushToken = p.getOrDefault("miPushToken", "");
        return ret(1);
    }

    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "0" : a).split("\\."), y = (b == null ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? parse(x[i]) : 0, v = i < y.length ? parse(y[i]) : 0;
            if (u != v) return Integer.compare(u, v);
        }
        return 0;
    }

    static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    Map<String, Object> serviceCheck(Map<String, String> p) {
        Map<String, Object> r = new LinkedHashMap<>();
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("result_cd", "0000");
        result.put("result_msg", "OK");
        r.put("result", result);
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("app_version", appVersion);
        app.put("complusion_update_yn", compareVersions(p.get("appVersion"), minAppVersion) < 0 ? "Y" : "N");
        app.put("release", String.valueOf(rateRelease));
        r.put("data_app", app);
        Map<String, Object> auth = new LinkedHashMap<>();
        auth.put("sms_retry_count", 5);
        r.put("data_auth", auth);
        Map<String, Object> noti = new LinkedHashMap<>();
        noti.put("notice_key", notices.isEmpty() ? "" : notices.get(notices.size() - 1)[0]);
        noti.put("notice_seq", String.valueOf(notices.size()));
        r.put("data_noti", noti);
        return r;
    }

    Object versionCheck(Map<String, String> p) {
        return serviceCheck(p);
    }

    /** The service check plus the member's PIN data (ParseAuthPin); the balance is the PIN's limitAmount. */
    Object sessionCheck(Map<String, String> p) {
        Map<String, Object> r = serviceCheck(p);
        Member m = session(p);
        r.putAll(ret(m == null ? -515 : 1));
        if (m == null) return r;
        r.put("kcpAuthenYn", m.kcpAuthenYn);
        List<Map<String, Object>> pins = new ArrayList<>();
        Map<String, Object> pin = new LinkedHashMap<>();
        pin.put("pinNo", String.format(Locale.US, "P%08d", m.no));
        pin.put("pinName", m.userId == null ? "+" + m.nationalId + " " + m.phoneId : m.userId);
        pin.put("limitAmount", String.valueOf(m.balance));
        pin.put("billUnit", 60);
        pins.add(pin);
        r.put("pinList", pins);
        r.put("couponList", validCoupons(m));
        r.put("inboundPhoneList", m.inboundPhones);
        return r;
    }

    /** The whole rate table when the app's release is older than the server's, else no rates. */
    Object rateCheck(Map<String, String> p) {
        int since = parse(p.getOrDefault("release", "0"));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map.Entry<String, double[]> e : rates.entrySet()) {
            if (since < rateRelease) {
                Map<String, Object> rate = new LinkedHashMap<>();
                rate.put("national_unique_id", e.getKey());
                rate.put("rate_id", e.getKey() + "-" + (int) e.getValue()[2]);
                rate.put("land_rate", e.getValue()[0]);
                rate.put("mobile_rate", e.getValue()[1]);
                rate.put("currency", rateCurrency.get(e.getKey()));
                data.add(rate);
            }
        }
        Map<String, Object> r = serviceCheck(p);
        Map<String, Object> dataRate = new LinkedHashMap<>();
        dataRate.put("data", data);
        dataRate.put("max_release", rateRelease);
        dataRate.put("total_count", data.size());
        r.put("data_rate", dataRate);
        return r;
    }

    Object noticePage() {
        StringBuilder sb = new StringBuilder();
        if (notices.isEmpty()) sb.append("<p>No notices.</p>");
        for (int i = notices.size() - 1; i >= 0; i--) {
            sb.append("<h3>").append(notices.get(i)[0]).append("</h3><p>").append(notices.get(i)[1]).append("</p>");
        }
        return new Html("Notice", sb.toString());
    }
}
