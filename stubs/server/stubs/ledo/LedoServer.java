/*
 * Stand-in for the Ledo account/pay server: HTTPS on 127.0.0.1, speaking the JSON that
 * com.dorrolin.androidClient's NetTaskManager, the oversea pay activity, the float window and the
 * push classes send. Accounts, tokens, challenges, mailed codes and orders live in memory.
 * Codes: "ret" > 0 is success for login, register and password steps; bind to a third-party id
 * 2200 (bound) / -2201 (id already has an account); bind to a Ledo account 2700 / -2703 (wrong
 * password) / -2705 (no such account); orders "0", "109" (user or token not valid), "110" (bad
 * order); get_config 4400. Other refusals: -1001 no such user, -1002 wrong password, -1003 no
 * challenge, -1004 name taken, -1005 wrong code, -1006 not a guest, -1007 missing field.
 */
package stubs.ledo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class LedoServer {

    public static final String KEYSTORE = "target/ledo-server.p12";
    static final String NORMAL = "1", MAIL = "2", PHONE = "3", TEMP = "4", FACEBOOK = "23", GOOGLE = "24";

    static class Account {
        String userid, username, hash, usertype, token, openid;
    }

    static class Order {
        String uid, gameorder, amount, currency, productid, status = "created";
    }

    private static HttpsServer server;
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, Account> accounts = new HashMap<>();   // by userid
    private static final Map<String, String> challenges = new HashMap<>();  // username -> challenge
    private static final Map<String, String> outbox = new HashMap<>();      // mail or phone -> code
    private static final Set<String> checked = new LinkedHashSet<>();       // addresses whose code passed
    private static final Map<String, String> binding = new HashMap<>();     // mail -> guest userid
    private static final Map<String, Set<String>> history = new HashMap<>(); // gameid/idfa -> userids
    private static final Map<String, Order> orders = new HashMap<>();
    private static final Set<String> grantedPurchases = new LinkedHashSet<>();
    private static final Map<String, JSONObject> lastBodies = new HashMap<>();
    private static int nextUserId = 100001, nextOrder = 1;

    public static synchronized void start(int port) throws Exception {
        if (server != null) return;
        char[] pass = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(KEYSTORE)) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // the client checks the chain with the default socket factory: make it trust this certificate
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        for (int tries = 0; server == null; tries++) {
            try {
                server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (BindException e) { // the tests of another build on this machine hold the port for now
                if (tries == 600) throw e;
                Thread.sleep(200);
            }
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", LedoServer::handle);
        server.start();
    }

    /** Stops the server and forgets every account and order. */
    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
        for (Map<?, ?> m : new Map<?, ?>[]{accounts, challenges, outbox, binding, history, orders, lastBodies}) m.clear();
        checked.clear();
        grantedPurchases.clear();
    }

    /** The last code mailed (or texted) to this address, as the user would read it. */
    public static synchronized String mailbox(String address) {
        return outbox.get(address);
    }

    /** The last body received on a path such as "/push/register", or null. */
    public static synchronized JSONObject lastBody(String path) {
        return lastBodies.get(path);
    }

    private static void handle(HttpExchange ex) {
        String reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (!body.startsWith("{") && !body.isEmpty()) body = URLDecoder.decode(body, "UTF-8"); // pay routes
            String path = ex.getRequestURI().getPath();
            synchronized (LedoServer.class) {
                reply = route(path, body.isEmpty() ? new JSONObject() : new JSONObject(body), ex);
            }
        } catch (Exception e) {
            reply = ret(-1).toString();
        }
        try {
            byte[] out = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }

    private static String route(String path, JSONObject q, HttpExchange ex) throws Exception {
        lastBodies.put(path, q);
        switch (path) {
            case "/user/verifytoken": return verifyToken(q).toString();
            case "/user/history": return history(q).toString();
            case "/user/challenge": return challenge(q).toString();
            case "/user/login": return login(q).toString();
            case "/user/quicklogin": return quickLogin(q).toString();
            case "/user/login3rd": return login3rd(q).toString();
            case "/user/register/mail/check": return registerCheck(q, false).toString();
            case "/user/register/phone/code": return registerCheck(q, true).toString();
            case "/user/register/phone/check": case "/user/bind/mail/check": case "/user/bind/phone/check":
                return checkCode(q).toString();
            case "/user/register/mail": case "/user/register/phone": case "/user/register":
                return register(q).toString();
            case "/user/retrieve/code": return retrieveCode(q).toString();
            case "/user/retrieve/reset": return retrieveReset(q).toString();
            case "/user/bind/mail/code": case "/user/bind/phone/code": return bindCode(q).toString();
            case "/user/bind/mail/password": case "/user/bind/phone/password": return bindPassword(q).toString();
            case "/user/bind/ledo": return bindLedo(q).toString();
            case "/user/bind/3rd": return bind3rd(q).toString();
            case "/pay/order": return order(q).toString();
            case "/pay/blueorder": return blueOrder(q).toString();
            case "/pay/google/verify": return verifyPurchase(q);
            case "/pay/google/status": return orderStatus(q).toString();
            case "/config": return config(q).toString();
            case "/push/register": return pushRegister(q).toString();
            case "/push/click": return new JSONObject().put("ret", q.has("click_id") ? "0" : "-1").toString();
            // The forum is a one-line placeholder page that names the game from the query string.
            // config hands out its address as bbs_link.
            case "/bbs": return "<html><body><h1>Forum of game " + ex.getRequestURI().getQuery() + "</h1></body></html>";
            default: return null;
        }
    }

    // ---------------------------------------------------------------- accounts

    private static JSONObject verifyToken(JSONObject q) throws Exception {
        Account a = accounts.get(q.optString("userid"));
        if (a == null) return ret(-1001);
        if (a.token == null || !md5(a.token).equalsIgnoreCase(q.optString("token"))) return ret(-1002);
        seen(q, a);
        return ok(a);
    }

    private static JSONObject history(JSONObject q) throws Exception {
        Set<String> ids = history.getOrDefault(q.optString("gameid") + "/" + q.optString("idfa"), Set.of());
        JSONArray users = new JSONArray();
        for (String id : ids) {
            Account a = accounts.get(id);
            if (a != null) users.put(new JSONObject().put("userid", a.userid).put("username", a.username).put("usertype", a.usertype));
        }
        return users.length() == 0 ? ret(-1001) : new JSONObject().put("ret", "1").put("users", users);
    }

    private static JSONObject challenge(JSONObject q) throws Exception {
        Account a = byName(q.optString("username"));
        if (a == null || a.hash == null) return ret(-1001);
        String c = hex(8);
        challenges.put(a.username, c);
        return new JSONObject().put("ret", "1").put("challenge", c);
    }

    /** The password is MD5(MD5(password) + challenge), the challenge being used once. */
    private static JSONObject login(JSONObject q) throws Exception {
        Account a = byName(q.optString("username"));
        if (a == null || a.hash == null) return ret(-1001);
        String c = challenges.remove(a.username);
        if (c == null) return ret(-1003);
        if (!md5(a.hash + c).equalsIgnoreCase(q.optString("password"))) return ret(-1002);
        return loggedIn(q, a);
    }

    /** A guest logs in by its device id, made an account on its first call. */
    private static JSONObject quickLogin(JSONObject q) throws Exception {
        String name = q.optString("username");
        if (name.isEmpty()) return ret(-1007);
        Account a = byName(name);
        if (a == null) a = create(name, null, TEMP);
        else if (!TEMP.equals(a.usertype)) return ret(-1006);
        return loggedIn(q, a);
    }

    private static JSONObject login3rd(JSONObject q) throws Exception {
        String type = platformType(q.optString("platform"));
        String openid = q.optString("openid");
        if (type == null || openid.isEmpty()) return ret(-1007);
        Account a = byOpenid(type, openid);
        if (a == null) {
            a = create(openid, null, type);
            a.openid = openid;
        }
        return loggedIn(q, a);
    }

    /** Mail: the address must be free. Phone: the number must be free and gets a code. */
    private static JSONObject registerCheck(JSONObject q, boolean sendCode) throws Exception {
        String name = q.optString("username");
        if (!validAddress(name)) return ret(-1007);
        if (byName(name) != null) return ret(-1004);
        if (sendCode) send(name);
        return ret(1);
    }

    private static JSONObject checkCode(JSONObject q) throws Exception {
        String name = q.optString("username");
        String code = q.has("code") ? q.optString("code") : q.optString("verifycode");
        if (outbox.get(name) == null || !outbox.get(name).equals(code)) return ret(-1005);
        checked.add(name);
        return ret(1);
    }

    private static JSONObject register(JSONObject q) throws Exception {
        String name = q.optString("username");
        String type = registType(q.optString("registtype"));
        if (name.isEmpty() || q.optString("password").isEmpty()) return ret(-1007);
        if (byName(name) != null) return ret(-1004);
        if (PHONE.equals(type) && !checked.remove(name)) return ret(-1005);
        Account a = create(name, q.optString("password"), type);
        return loggedIn(q, a);
    }

    private static JSONObject retrieveCode(JSONObject q) throws Exception {
        Account a = byName(q.optString("username"));
        if (a == null || a.hash == null) return ret(-1001);
        send(a.username);
        return ret(1);
    }

    private static JSONObject retrieveReset(JSONObject q) throws Exception {
        Account a = byName(q.optString("username"));
        if (a == null || a.hash == null) return ret(-1001);
        if (!q.optString("code").equals(outbox.get(a.username))) return ret(-1005);
        if (q.optString("newpasswd").isEmpty()) return ret(-1007);
        outbox.remove(a.username);
        a.hash = q.optString("newpasswd");
        return loggedIn(q, a);
    }

    /** Bind step 1: a guest asks to become a mail (or phone) account; the address gets a code. */
    private static JSONObject bindCode(JSONObject q) throws Exception {
        Account guest = guest(q.optString("tempuser"));
        String address = q.optString("binduser");
        if (guest == null) return ret(-1006);
        if (!validAddress(address)) return ret(-1007);
        if (byName(address) != null) return ret(-1004);
        binding.put(address, guest.userid);
        send(address);
        return ret(1);
    }

    /** Bind step 3: the guest whose address passed its code takes that address and password. */
    private static JSONObject bindPassword(JSONObject q) throws Exception {
        String address = q.optString("username");
        Account guest = accounts.get(binding.get(address));
        if (guest == null || !checked.contains(address)) return ret(-1005);
        if (q.optString("password").isEmpty()) return ret(-1007);
        if (byName(address) != null) return ret(-1004);
        binding.remove(address);
        checked.remove(address);
        guest.username = address;
        guest.hash = q.optString("password");
        guest.usertype = registType(q.optString("registtype"));
        guest.token = hex(16);
        return ok(guest).put("tempuserid", guest.userid);
    }

    /** A guest joins an existing Ledo account, proved by MD5(MD5(password) + challenge). */
    private static JSONObject bindLedo(JSONObject q) throws Exception {
        Account target = byName(q.optString("binduser"));
        if (target == null || target.hash == null) return ret(-2705);
        String c = challenges.remove(target.username);
        if (c == null || !md5(target.hash + c).equalsIgnoreCase(q.optString("password"))) return ret(-2703);
        Account guest = guest(q.optString("tempuser"));
        if (guest == null) return ret(-2701);
        accounts.remove(guest.userid);
        if (target.token == null) target.token = hex(16);
        seen(q, target);
        return new JSONObject().put("ret", "2700").put("binduserid", target.userid).put("token", target.token)
                .put("usertype", target.usertype).put("tempuserid", guest.userid);
    }

    /** A guest takes a Google/Facebook id; an id that already has an account answers -2201 with it. */
    private static JSONObject bind3rd(JSONObject q) throws Exception {
        String type = platformType(q.optString("plat"));
        String openid = q.optString("openid");
        if (type == null || openid.isEmpty()) return ret(-1007);
        Account guest = guest(q.optString("tempuser"));
        Account owner = byOpenid(type, openid);
        int ret = 2200;
        if (owner != null) {
            ret = -2201;
            if (owner.token == null) owner.token = hex(16);
        } else if (guest == null) {
            return ret(-1006);
        } else {
            owner = guest;
            owner.usertype = type;
            owner.openid = openid;
            owner.username = openid;
            owner.token = hex(16);
        }
        return new JSONObject().put("ret", String.valueOf(ret)).put("binduserid", owner.userid).put("token", owner.token)
                .put("usertype", owner.usertype).put("tempuserid", guest == null ? "" : guest.userid);
    }

    // ---------------------------------------------------------------- pay

    private static JSONObject order(JSONObject q) throws Exception {
        if (!tokenValid(q.optString("uid"), q.optString("token"))) return new JSONObject().put("ret", "109").put("platorder", "");
        if (!positive(q.optString("amount")) || q.optString("currency").isEmpty() || q.optString("gameorder").isEmpty())
            return new JSONObject().put("ret", "110").put("platorder", "");
        Order o = newOrder(q);
        o.amount = q.optString("amount");
        o.currency = q.optString("currency");
        return new JSONObject().put("ret", "0").put("platorder", platorder(o));
    }

    /** BluePay: the product id is the BluePay price point, so the amount to pay is that price. */
    private static JSONObject blueOrder(JSONObject q) throws Exception {
        JSONObject r = new JSONObject().put("platorder", "").put("real_amount", "").put("currency", "")
                .put("gameorder", q.optString("gameorder"));
        if (!tokenValid(q.optString("uid"), q.optString("token"))) return r.put("ret", "109");
        if (!positive(q.optString("productid")) || q.optString("currency").isEmpty() || q.optString("gameorder").isEmpty())
            return r.put("ret", "110");
        Order o = newOrder(q);
        o.productid = q.optString("productid");
        o.currency = q.optString("currency");
        o.amount = o.productid;
        return r.put("ret", "0").put("platorder", platorder(o)).put("real_amount", o.amount).put("currency", o.currency);
    }

    /** Grants a purchase once, for a known order, at that order's amount: "0", else a negative code. */
    private static String verifyPurchase(JSONObject q) throws Exception {
        Order o = orders.get(q.optString("developerPayload"));
        if (o == null) return "-1";
        // No signature over purchasedata is checked here, unlike Google Play purchase
        // verification. The purchase token, or the order id when there is no token, serves only as
        // the key that stops a purchase from being granted twice.
        JSONObject purchase = new JSONObject(q.optString("purchasedata", "{}"));
        String id = purchase.optString("purchaseToken", purchase.optString("orderId"));
        if (id.isEmpty() || grantedPurchases.contains(id)) return "-2";
        if (!q.optString("payamount").equals(o.amount)) return "-3";
        grantedPurchases.add(id);
        o.status = "paid";
        return "0";
    }

    private static JSONObject orderStatus(JSONObject q) throws Exception {
        Order o = orders.get(q.optString("platOrder"));
        if (o == null || !o.uid.equals(q.optString("userid")) || !tokenValid(o.uid, q.optString("token")))
            return new JSONObject().put("ret", "-1");
        o.status = q.optString("status");
        return new JSONObject().put("ret", "0");
    }

    /** The float window's tabs (101, 102) and forum link for a game. */
    private static JSONObject config(JSONObject q) throws Exception {
        String appid = q.optString("appid");
        if (appid.isEmpty()) return new JSONObject().put("ret", "-1");
        return new JSONObject().put("ret", "4400").put("window_menu", new JSONArray().put(101).put(102))
                .put("bbs_link", "https://127.0.0.1:" + server.getAddress().getPort() + "/bbs?" + appid);
    }

    private static JSONObject pushRegister(JSONObject q) throws Exception {
        Account a = accounts.get(q.optString("userid"));
        return new JSONObject().put("ret", a == null || q.optString("gcmRegId").isEmpty() ? "-1" : "0");
    }

    // ---------------------------------------------------------------- helpers

    private static Account create(String name, String hash, String type) {
        Account a = new Account();
        a.userid = String.valueOf(nextUserId++);
        a.username = name;
        a.hash = hash;
        a.usertype = type;
        accounts.put(a.userid, a);
        return a;
    }

    private static Order newOrder(JSONObject q) {
        Order o = new Order();
        o.uid = q.optString("uid");
        o.gameorder = q.optString("gameorder");
        return o;
    }

    private static String platorder(Order o) {
        String id = "LD" + (nextOrder++);
        orders.put(id, o);
        return id;
    }

    private static Account byName(String name) {
        for (Account a : accounts.values()) if (a.username.equals(name)) return a;
        return null;
    }

    private static Account byOpenid(String type, String openid) {
        for (Account a : accounts.values()) if (type.equals(a.usertype) && openid.equals(a.openid)) return a;
        return null;
    }

    /** The guest named by its device id (or user id). */
    private static Account guest(String id) {
        Account a = accounts.containsKey(id) ? accounts.get(id) : byName(id);
        return a != null && TEMP.equals(a.usertype) ? a : null;
    }

    private static boolean tokenValid(String uid, String token) {
        Account a = accounts.get(uid);
        return a != null && a.token != null && a.token.equals(token);
    }

    private static String platformType(String platform) {
        String p = platform.toLowerCase();
        return p.contains("google") ? GOOGLE : p.contains("facebook") ? FACEBOOK : null;
    }

    private static String registType(String registtype) {
        String t = registtype.toLowerCase();
        return t.contains("mail") ? MAIL : t.contains("phone") ? PHONE : NORMAL;
    }

    private static boolean validAddress(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || s.matches("\\+?\\d{6,15}");
    }

    private static boolean positive(String s) {
        try {
            return Double.parseDouble(s) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A new token for the account, and the device remembered. */
    private static JSONObject loggedIn(JSONObject q, Account a) throws Exception {
        a.token = hex(16);
        seen(q, a);
        return ok(a);
    }

    /** Remembers who used this device, for the device's login history. */
    private static void seen(JSONObject q, Account a) {
        JSONObject device = q.optJSONObject("device");
        String idfa = device == null ? "" : device.optString("idfa");
        if (!idfa.isEmpty())
            history.computeIfAbsent(q.optString("gameid") + "/" + idfa, k -> new LinkedHashSet<>()).add(a.userid);
    }

    /**
     * Codes are never really mailed or texted. A six-digit, zero-padded code (nextInt giving 42
     * yields 000042) is kept in outbox for mailbox() and printed to standard output. A new code
     * for the same address replaces the previous one.
     */
    private static void send(String address) {
        String code = String.format("%06d", random.nextInt(1000000));
        outbox.put(address, code);
        System.out.println("[ledo server] code for " + address + ": " + code);
    }

    private static JSONObject ok(Account a) throws Exception {
        return new JSONObject().put("ret", "1").put("userid", a.userid).put("token", a.token)
                .put("usertype", a.usertype);
    }

    /** A bare code, with the keys that the client reads before it, so that a refusal parses. */
    private static JSONObject ret(int ret) {
        try {
            return new JSONObject().put("ret", String.valueOf(ret)).put("userid", "").put("token", "").put("usertype", "");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
    }
}
