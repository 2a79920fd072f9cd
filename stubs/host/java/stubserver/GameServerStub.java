/*
 * Stand-in for the SDK's game server (a game's server is not rebuilt). An HTTP server on 127.0.0.1
 * that answers the form POSTs on the paths Game_HttpRequestCenter names, with JSON in the shapes
 * their callers parse. It keeps accounts, tokens, bound ID numbers and orders in memory, reads the
 * time from `clock` (a test may replace it) and checks no signs.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameServerStub {

    /** The time every play-time and age rule is read from, in the clock's zone. */
    public volatile Clock clock = Clock.systemDefaultZone();

    private static final int ADULT_RESTTIME = 24 * 3600;

    private static class Account {
        String openid, account, password, token, idnum;
        LocalDate birth; // null until an ID number is bound
    }

    private static class Order {
        String openid;
        double price;
        YearMonth paidIn; // null until a pay callback reports it paid
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Account> byAccount = new HashMap<>();
    private final Map<String, Account> byOpenid = new HashMap<>();
    private final Map<String, String> idOwner = new HashMap<>(); // ID number -> openid
    private final Map<String, Order> orders = new HashMap<>();
    private int lastId = 10000;

    public GameServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = readForm(exchange.getRequestBody());
        Map<String, Object> reply;
        synchronized (this) {
            reply = answer(exchange.getRequestURI().getPath().substring(1), p);
        }
        byte[] body = reply == null ? new byte[0] : gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Map<String, Object> answer(String path, Map<String, String> p) {
        switch (path) {
            case "index/apiindex/apiinit":
                return map("debug", false, "openHealth", true, "payplatform", Arrays.asList("2", "3"));
            case "index/user/register":
                return register(p);
            case "index/user/login":
                return login(p);
            case "index/user/idcardcheck":
                return idCardCheck(p);
            case "index/user/heartrefresh":
                return heartbeat(p);
            case "index/user/logout":
            case "index/datamanager/updatedata":
                return map("code", 1);
            case "index/order/createOrder":
                return createOrder(p, null);
            case "index/order/alipay_create_order":
                return createOrder(p, "alipay");
            case "index/order/wx_create_order":
                return createOrder(p, "wxpay");
            case "index/order/sdk_order_callback":
            case "index/order/newsdk_order_callback":
                return payCallback(p);
            default:
                return null;
        }
    }

    private Map<String, Object> register(Map<String, String> p) {
        String account = p.getOrDefault("account", ""), password = p.getOrDefault("password", "");
        if (account.isEmpty() || password.isEmpty()) {
            return map("code", 3, "msg", "account and password must not be empty");
        }
        if (byAccount.containsKey(account)) {
            return map("code", 4, "msg", "account already registered");
        }
        return map("code", 1, "data", loginData(newAccount(account, password)));
    }

    private Map<String, Object> login(Map<String, String> p) {
        String type = p.getOrDefault("type", ""), account = p.getOrDefault("account", "");
        String password = p.getOrDefault("password", "");
        Account a;
        if ("3".equals(type)) {
            a = newAccount("visitor" + (lastId + 1), UUID.randomUUID().toString().substring(0, 8));
            Map<String, Object> data = loginData(a);
            data.put("account", a.account);
            data.put("password", a.password);
            return map("code", 1, "data", data);
        }
        a = byAccount.get(account);
        if ("2".equals(type) && a == null && !account.isEmpty()) {
            a = newAccount(account, password);
        }
        if (a == null || !a.password.equals(password)) {
            return map("code", 5, "msg", "wrong account or password");
        }
        if (isMinor(a) && playSecondsLeft() == 0) {
            return map("code", 9999, "msg", "minors may only play Friday to Sunday, 20:00 to 21:00");
        }
        a.token = UUID.randomUUID().toString().replace("-", "");
        return map("code", 1, "data", loginData(a));
    }

    private Map<String, Object> idCardCheck(Map<String, String> p) {
        Account a = byOpenid.get(p.get("openid"));
        String idnum = p.getOrDefault("idnum", "").toUpperCase();
        LocalDate birth = birthDate(idnum);
        if (a == null || birth == null) {
            return map("code", 3, "msg", a == null ? "unknown account" : "invalid ID number");
        }
        String owner = idOwner.get(idnum);
        if (owner != null && !owner.equals(a.openid)) {
            return map("code", 2, "msg", "ID number already bound to another account");
        }
        if (a.idnum != null) {
            idOwner.remove(a.idnum);
        }
        idOwner.put(idnum, a.openid);
        a.idnum = idnum;
        a.birth = birth;
        boolean ableline = !isMinor(a) || playSecondsLeft() > 0;
        return map("code", 1, "isadult", isAdult(a), "data", map("ableline", ableline));
    }

    private Map<String, Object> heartbeat(Map<String, String> p) {
        Account a = byOpenid.get(p.get("openid"));
        if (a == null || a.token == null || !a.token.equals(p.get("openkey"))) {
            return map("code", 2, "msg", "not signed in");
        }
        int rest = isMinor(a) ? playSecondsLeft() : ADULT_RESTTIME;
        if (rest == 0) {
            return map("code", 0, "msg", "outside play time");
        }
        return map("code", 1, "data", map("isadult", isAdult(a), "resttime", rest));
    }

    /** payType null for Game_Pay's createOrder, else "alipay" or "wxpay". */
    private Map<String, Object> createOrder(Map<String, String> p, String payType) {
        Account a = byOpenid.get(p.get("openid"));
        double price;
        try {
            price = Double.parseDouble(p.getOrDefault("price", ""));
        } catch (NumberFormatException e) {
            price = -1;
        }
        String isadult = a == null ? "0" : isAdult(a);
        int least = leastMoney(a);
        Map<String, Object> reply = map("isadult", isadult, "leastmoney", least);
        Map<String, Object> data = map("isadult", isadult, "leastmoney", least);
        reply.put("data", data);
        if (a == null || price < 0) {
            reply.put("code", 0);
            reply.put("msg", a == null ? "unknown account" : "invalid price");
            return reply;
        }
        int code = 1;
        if ("2".equals(isadult)) {
            code = 4;
        } else if ("3".equals(isadult) || "4".equals(isadult)) {
            code = price > ("3".equals(isadult) ? 50 : 100) ? 2 : price > least ? 3 : 1;
        }
        if (code != 1) {
            reply.put("code", code);
            reply.put("msg", "payment limit for minors");
            return reply;
        }
        Order order = new Order();
        order.openid = a.openid;
        order.price = price;
        String orderId = "SO" + LocalDateTime.now(clock).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + (++lastId);
        orders.put(orderId, order);
        reply.put("code", 1);
        reply.put("orderId", orderId);
        if ("alipay".equals(payType)) {
            String orderString = "out_trade_no=" + orderId + "&total_amount=" + p.get("price")
                    + "&subject=" + p.getOrDefault("productName", "");
            reply.put("type", payType);
            // This sign is only the Base64 of the unsigned order parameters, not an RSA signature
            // over the order string, which is what Alipay's app payment checks.
            reply.put("sign", Base64.getEncoder().encodeToString(orderString.getBytes(StandardCharsets.UTF_8)));
            data.put("out_trade_no", orderId);
        } else if ("wxpay".equals(payType)) {
            reply.put("type", payType);
            data.put("appid", "WX_APP_ID_PLACEHOLDER");
            data.put("partnerid", "stubpartner");
            data.put("prepayid", "wx" + orderId);
            data.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            data.put("timestamp", String.valueOf(clock.millis() / 1000));
            data.put("package", "Sign=WXPay");
            // This sign is a random string, not the signature that WeChat Pay's app payment
            // verifies over appid, partnerid, prepayid, noncestr, timestamp and package with the
            // merchant key.
            data.put("sign", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        }
        return reply;
    }

    private Map<String, Object> payCallback(Map<String, String> p) {
        Order order = orders.get(p.get("orderId"));
        if (!"1".equals(p.get("payResult")) || order == null) {
            return map("code", 0, "msg", "payment not confirmed");
        }
        if (order.paidIn == null) {
            order.paidIn = YearMonth.now(clock);
        }
        return map("code", 1);
    }

    private Account newAccount(String account, String password) {
        Account a = new Account();
        a.openid = String.valueOf(++lastId);
        a.account = account;
        a.password = password;
        a.token = UUID.randomUUID().toString().replace("-", "");
        byAccount.put(account, a);
        byOpenid.put(a.openid, a);
        return a;
    }

    private Map<String, Object> loginData(Account a) {
        return map("openid", a.openid, "openkey", a.token, "isadult", isAdult(a), "leastmoney", leastMoney(a));
    }

    /** "0" not verified, "1" adult, "2" under 8, "3" under 16, "4" under 18. */
    private String isAdult(Account a) {
        if (a.birth == null) {
            return "0";
        }
        int age = Period.between(a.birth, LocalDate.now(clock)).getYears();
        return age < 8 ? "2" : age < 16 ? "3" : age < 18 ? "4" : "1";
    }

    private boolean isMinor(Account a) {
        String isadult = isAdult(a);
        return !"0".equals(isadult) && !"1".equals(isadult);
    }

    /** What a minor may still pay this month; 0 for everyone else. */
    private int leastMoney(Account a) {
        String isadult = a == null ? "0" : isAdult(a);
        if (!"3".equals(isadult) && !"4".equals(isadult)) {
            return 0;
        }
        double paid = 0;
        YearMonth month = YearMonth.now(clock);
        for (Order order : orders.values()) {
            if (order.openid.equals(a.openid) && month.equals(order.paidIn)) {
                paid += order.price;
            }
        }
        return (int) Math.max(0, ("3".equals(isadult) ? 200 : 400) - paid);
    }

    /** Seconds left in minors' play time (Friday to Sunday, 20:00 to 21:00), 0 outside it. */
    private int playSecondsLeft() {
        LocalDateTime now = LocalDateTime.now(clock);
        DayOfWeek day = now.getDayOfWeek();
        boolean playDay = day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY;
        if (!playDay || now.getHour() != 20) {
            return 0;
        }
        return 3600 - now.getMinute() * 60 - now.getSecond();
    }

    /** Birth date of an 18-character or 15-digit ID number, null if it has none. */
    private static LocalDate birthDate(String idnum) {
        try {
            if (idnum.matches("\\d{17}[\\dX]")) {
                return LocalDate.parse(idnum.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            }
            if (idnum.matches("\\d{15}")) {
                return LocalDate.parse("19" + idnum.substring(6, 12), DateTimeFormatter.BASIC_ISO_DATE);
            }
        } catch (RuntimeException e) {
            // no such date
        }
        return null;
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
