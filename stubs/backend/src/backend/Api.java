// Stand-in for the app's backend (not part of the app): the api.php commands the app sends, answered
// from the data files and the state the server keeps.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in backend (not part of the app): the api.php commands. A request is
 * {"cmd": name, "base": {userid, sid, deviceid, ...}, "param": {...}}; every answer carries
 * "status" ("0" for success) and "descinfo" (a message the app may show), then the data fields
 * the app's clients read. Calls for an account need base.userid and base.sid of a live session.
 */
public class Api {

    /** A refused call: its status and message go back to the app. */
    static class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final String status;

        Fail(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One decoded request. */
    static class Call {
        String cmd;
        JsonObject base;
        JsonObject param;
        String code;
    }

    interface Handler {
        JsonObject handle(Call call) throws Fail;
    }

    static final String NOT_LOGGED_IN = "100010";
    static final long CODE_VALID_MS = 10 * 60 * 1000L;

    private final Store store;
    private final File dataDir;
    private final Map<String, JsonObject> files = new HashMap<>();
    private final Map<String, Handler> handlers = new TreeMap<>();
    private Media media;
    private final Tts tts = new Tts(this);

    public Api(Store store, File dataDir) {
        this.store = store;
        this.dataDir = dataDir;
        register();
    }

    Tts tts() {
        return tts;
    }

    Media media() {
        if (media == null) {
            media = new Media(dataDir, data("media.json"));
        }
        return media;
    }

    /** Removes the files Media made, with their folder; the server calls it when it stops. */
    void close() {
        if (media != null) {
            media.delete();
            media = null;
        }
    }

    /** The names of all commands answered. */
    public List<String> commands() {
        return new ArrayList<>(handlers.keySet());
    }

    /** Answers one decoded request (JSON text); never throws. */
    public String answer(String requestJson, String code) {
        JsonObject out;
        synchronized (store) {
            try {
                JsonObject req = JsonParser.parseString(requestJson).getAsJsonObject();
                Call call = new Call();
                call.cmd = req.has("cmd") ? req.get("cmd").getAsString() : "";
                call.base = obj(req, "base");
                call.param = obj(req, "param");
                call.code = code;
                Handler h = handlers.get(call.cmd);
                if (h == null) {
                    throw new Fail("100001", "未知命令: " + call.cmd);
                }
                store.count("cmd:" + call.cmd);
                out = h.handle(call);
                store.save();
            } catch (Fail f) {
                out = new JsonObject();
                out.addProperty("status", f.status);
                out.addProperty("descinfo", f.getMessage());
            } catch (RuntimeException e) {
                out = new JsonObject();
                out.addProperty("status", "100000");
                out.addProperty("descinfo", "请求格式错误: " + e.getMessage());
            }
        }
        return out.toString();
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    private static String need(JsonObject o, String key, String message) throws Fail {
        String v = str(o, key);
        if (v.isEmpty()) {
            throw new Fail("100003", message);
        }
        return v;
    }

    private static JsonObject ok(String descinfo) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("descinfo", descinfo);
        return o;
    }

    /** A data file of stubs/backend/data, read once; a test may add to it (a gift card, a setting). */
    public JsonObject data(String name) {
        JsonObject o = files.get(name);
        if (o == null) {
            File f = new File(dataDir, name);
            try {
                o = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("cannot read data file " + f + ": " + e.getMessage(), e);
            }
            files.put(name, o);
        }
        return o;
    }

    private JsonObject config() {
        return data("config.json");
    }

    private int configInt(String key, int def) {
        JsonElement e = obj(config(), "server").get(key);
        return e == null ? def : e.getAsInt();
    }

    /** The data file's fields copied onto a success answer. */
    private JsonObject catalogue(String file) {
        JsonObject o = ok("成功");
        for (Map.Entry<String, JsonElement> e : data(file).entrySet()) {
            o.add(e.getKey(), e.getValue().deepCopy());
        }
        return o;
    }

    private Store.User user(Call call) throws Fail {
        String sid = str(call.base, "sid");
        String userid = str(call.base, "userid");
        Store.Session s = store.sessions.get(sid);
        if (sid.isEmpty() || s == null || !s.userid.equals(userid) || !store.users.containsKey(userid)) {
            throw new Fail(NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        return store.users.get(userid);
    }

    private Store.User optionalUser(Call call) {
        try {
            return user(call);
        } catch (Fail f) {
            return null;
        }
    }

    private static int toInt(String v, String message) throws Fail {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail("100003", message);
        }
    }

    private static BigDecimal money(String v) throws Fail {
        try {
            BigDecimal d = new BigDecimal(v.trim()).setScale(2, RoundingMode.HALF_UP);
            if (d.signum() <= 0) {
                throw new Fail("100003", "金额不正确");
            }
            return d;
        } catch (NumberFormatException e) {
            throw new Fail("100003", "金额不正确");
        }
    }

    private static String yuan(int fen) {
        return new BigDecimal(fen).movePointLeft(2).setScale(2, RoundingMode.UNNECESSARY).toPlainString();
    }

    private static void log(String line) {
        System.out.println("[backend] " + line);
        System.out.flush();
    }

    private JsonObject profile(JsonObject o, Store.User u) {
        o.addProperty("userid", u.userid);
        o.addProperty("authtype", u.authtype);
        o.addProperty("authname", u.authname);
        o.addProperty("authunionid", u.authunionid);
        o.addProperty("name", u.name);
        o.addProperty("sex", u.sex);
        o.addProperty("qq", u.qq);
        o.addProperty("telephone", u.telephone);
        o.addProperty("weixin", u.weixin);
        o.addProperty("email", u.email);
        o.addProperty("photo", u.photo);
        o.addProperty("province", u.province);
        o.addProperty("city", u.city);
        o.addProperty("area", u.area);
        o.addProperty("coins", String.valueOf(u.coins));
        o.addProperty("coinsupdateindex", String.valueOf(u.updateIndex));
        o.addProperty("serverupdateindex", String.valueOf(u.updateIndex));
        o.addProperty("inviterid", u.inviterId);
        o.addProperty("createtime", u.created);
        return o;
    }

    /**
     * VIP fields: the stand-in sells no VIP, so an account is without one unless a test set its
     * super-VIP end time (isinsvip "1" until then).
     */
    private static void payment(JsonObject o, Store.User u) {
        o.addProperty("deladsnew", "0");
        o.addProperty("coins", String.valueOf(u.coins));
        o.addProperty("coinsupdateindex", String.valueOf(u.updateIndex));
        o.addProperty("vipendtime", "");
        o.addProperty("vipStatus", "-1");
        o.addProperty("svipendtime", u.svipEndTime);
        o.addProperty("isinsvip", u.svipEndTime.compareTo(Store.now()) > 0 ? "1" : "-1");
        o.addProperty("upsvipmonths", "0");
    }

    private JsonObject login(Store.User u, String descinfo, boolean isNew) {
        Store.Session s = store.newSession(u);
        JsonObject o = profile(ok(descinfo), u);
        o.addProperty("sid", s.sid);
        o.addProperty("isnew", isNew ? "1" : "0");
        log("login " + u.authtype + " " + u.authname + " -> userid " + u.userid + " sid " + s.sid);
        return o;
    }

    private boolean isTestPhone(String phone) {
        for (JsonElement e : obj(config(), "server").getAsJsonArray("testPhones")) {
            if (e.getAsString().equals(phone)) {
                return true;
            }
        }
        return false;
    }

    private static void checkPhone(String phone) throws Fail {
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw new Fail("100012", "手机号格式不正确");
        }
    }

    /**
     * Uses up the auth code sent to a phone: it must have been sent in the last ten minutes and,
     * when the app passes the code it was given, be that code. Test phones need none.
     */
    private void useAuthCode(String phone, String code) throws Fail {
        if (isTestPhone(phone)) {
            return;
        }
        Store.AuthCode a = store.authCodes.get(phone);
        if (a == null || a.code == null || System.currentTimeMillis() - a.sentAt > CODE_VALID_MS) {
            throw new Fail("100016", "验证码已失效，请重新获取");
        }
        if (!code.isEmpty() && !code.equals(a.code)) {
            throw new Fail("100017", "验证码不正确");
        }
        a.code = null;
    }

    private static String tradeNo() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", Store.randomInt(1000000));
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Store.Order newOrder(Store.User u, String kind, String fee, String productName) throws Fail {
        Store.Order order = new Store.Order();
        order.out_trade_no = tradeNo();
        order.userid = u.userid;
        order.kind = kind;
        order.fee = money(fee).toPlainString();
        order.productName = productName;
        order.time = Store.now();
        store.orders.add(order);
        log("order " + order.out_trade_no + " " + kind + " " + order.fee + " yuan for user " + u.userid + " (unpaid)");
        return order;
    }

    /** WeChat pay parameters of an order, signed like WeChat's APP pay (MD5 of the sorted pairs). */
    private JsonObject wxPay(Store.Order order) {
        JsonObject server = obj(config(), "server");
        TreeMap<String, String> p = new TreeMap<>();
        p.put("appid", str(server, "wxAppId"));
        p.put("partnerid", str(server, "wxPartnerId"));
        // The prepay id here is random text built locally and is not issued by WeChat Pay's
        // unified-order call, so the signed parameters look like WeChat's APP pay format, but the
        // WeChat SDK cannot complete a payment with them.
        p.put("prepayid", "wx" + Store.token(14));
        p.put("noncestr", Store.token(16));
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        p.put("package", "Sign=WXPay");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(str(server, "wxPayKey"));
        JsonObject o = ok("下单成功");
        o.addProperty("appid", p.get("appid"));
        o.addProperty("partnerid", p.get("partnerid"));
        o.addProperty("prepayid", p.get("prepayid"));
        o.addProperty("noncestr", p.get("noncestr"));
        o.addProperty("timestamp", p.get("timestamp"));
        o.addProperty("packagevalue", p.get("package"));
        o.addProperty("sign", md5(sb.toString()));
        o.addProperty("out_trade_no", order.out_trade_no);
        return o;
    }

    private Store.Order order(Store.User u, String tradeNo) throws Fail {
        for (Store.Order o : store.orders) {
            if (o.out_trade_no.equals(tradeNo) && o.userid.equals(u.userid)) {
                return o;
            }
        }
        throw new Fail("100040", "订单不存在");
    }

    private static JsonObject realInfo(Store.Order o) {
        JsonObject j = new JsonObject();
        for (Map.Entry<String, String> e : o.real.entrySet()) {
            j.addProperty(e.getKey(), e.getValue());
        }
        j.addProperty("out_trade_no", o.out_trade_no);
        j.addProperty("time", o.time);
        return j;
    }

    private static final String[] REAL_FIELDS = {"fee", "paid", "giftcard", "originTradeNo", "anchorid", "anchorname",
            "samplename", "sampleurl", "text", "textlength", "bgmurl", "bgmname", "videourl", "isaudition", "note",
            "telephone", "title"};

    private static JsonObject record(Store.Record r) {
        JsonObject j = new JsonObject();
        j.addProperty("id", r.id);
        j.addProperty("userid", r.userid);
        for (Map.Entry<String, String> e : r.fields.entrySet()) {
            j.addProperty(e.getKey(), e.getValue());
        }
        return j;
    }

    private static void copyFields(JsonObject param, Store.Record r, String... skip) {
        outer:
        for (Map.Entry<String, JsonElement> e : param.entrySet()) {
            for (String s : skip) {
                if (s.equals(e.getKey())) {
                    continue outer;
                }
            }
            JsonElement v = e.getValue();
            r.fields.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
    }

    private Store.Record find(List<Store.Record> list, String id, String what) throws Fail {
        for (Store.Record r : list) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        throw new Fail("100050", what + "不存在");
    }

    private static Store.Record own(Store.Record r, Store.User u) throws Fail {
        if (!r.userid.equals(u.userid)) {
            throw new Fail("100051", "无权操作");
        }
        return r;
    }

    private static JsonObject dataList(List<Store.Record> list) {
        JsonObject o = ok("成功");
        o.addProperty("code", "200");
        o.addProperty("message", "成功");
        JsonArray a = new JsonArray();
        for (Store.Record r : list) {
            a.add(record(r));
        }
        o.add("data", a);
        return o;
    }

    private static JsonObject dataId(String id, String descinfo) {
        JsonObject o = ok(descinfo);
        o.addProperty("code", "200");
        o.addProperty("message", descinfo);
        o.addProperty("data", Integer.parseInt(id));
        return o;
    }

    private List<Store.User> invitees(Store.User u) {
        List<Store.User> list = new ArrayList<>();
        for (Store.User x : store.users.values()) {
            if (u.userid.equals(x.inviterId)) {
                list.add(x);
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ commands

    private void on(String cmd, Handler h) {
        handlers.put(cmd, h);
    }

    private void register() {
        // ---------------- accounts
        on("SendAuthCode", c -> {
            String phone = need(c.param, "telephone", "请输入手机号");
            checkPhone(phone);
            Store.AuthCode a = store.authCodes.get(phone);
            if (a == null) {
                a = new Store.AuthCode();
                a.telephone = phone;
                store.authCodes.put(phone, a);
            }
            long now = System.currentTimeMillis();
            if (now - a.sentAt < 60 * 1000L) {
                throw new Fail("100013", "验证码发送太频繁，请稍后再试");
            }
            if (!Store.today().equals(a.day)) {
                a.day = Store.today();
                a.sentToday = 0;
            }
            if (a.sentToday >= configInt("smsDailyLimit", 10)) {
                throw new Fail("100014", "短信条数超出每日最大值");
            }
            a.code = String.valueOf(100000 + Store.randomInt(900000));
            a.sentAt = now;
            a.sentToday++;
            log("SendAuthCode " + phone + " code " + a.code);
            JsonObject o = ok("验证码已发送");
            o.addProperty("authcode", Integer.parseInt(a.code));
            return o;
        });
        on("UserRegister", c -> {
            String type = need(c.param, "authtype", "缺少注册方式");
            String name = need(c.param, "authname", "请输入账号");
            String password = str(c.param, "authpassword");
            if (store.userByAuth(type, name) != null) {
                throw new Fail("100004", "该账号已注册，请直接登录");
            }
            Store.User u;
            if (type.equals("email")) {
                if (!name.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    throw new Fail("100003", "邮箱格式不正确");
                }
                if (password.length() < 6) {
                    throw new Fail("100003", "密码至少6位");
                }
                u = store.newUser(type, name);
                u.email = name;
            } else if (type.equals("telephone") || type.equals("phone")) {
                checkPhone(name);
                if (password.length() < 6) {
                    throw new Fail("100003", "密码至少6位");
                }
                useAuthCode(name, str(c.param, "authcode"));
                u = store.newUser(type, name);
                u.telephone = name;
            } else {
                throw new Fail("100003", "不支持的注册方式");
            }
            store.setPassword(u, password);
            u.deviceid = str(c.base, "deviceid");
            int bonus = configInt("registerCoins", 0);
            if (bonus > 0) {
                store.addCoins(u, bonus, "1", "注册赠送");
            }
            return login(u, "注册成功", true);
        });
        on("UserLogin", c -> {
            String type = need(c.param, "authtype", "缺少登录方式");
            String name = need(c.param, "authname", "请输入账号");
            String password = need(c.param, "authpassword", "请输入密码");
            Store.User u = store.userByAuth(type, name);
            if (u == null) {
                throw new Fail("100005", "账号不存在，请先注册");
            }
            if (!store.checkPassword(u, password)) {
                throw new Fail("100006", "账号或密码错误");
            }
            return login(u, "登录成功", false);
        });
        on("ThirdPartyLogin", c -> {
            String type = need(c.param, "authtype", "缺少登录方式");
            String name = str(c.param, "authname");
            String union = str(c.param, "authunionid");
            Store.User u;
            boolean isNew = false;
            if (type.equals("SMS")) {
                checkPhone(name);
                useAuthCode(name, str(c.param, "authcode"));
                u = store.userByAuth(type, name);
                if (u == null) {
                    u = store.newUser(type, name);
                    u.telephone = name;
                    u.authunionid = name;
                    u.name = name.substring(0, 3) + "****" + name.substring(7);
                    isNew = true;
                }
            } else {
                if (union.isEmpty()) {
                    union = need(c.param, "authpassword", "缺少第三方账号标识");
                }
                u = store.userByUnion(type, union);
                if (u == null) {
                    u = store.newUser(type, name);
                    u.authunionid = union;
                    u.name = str(c.param, "name").isEmpty() ? name : str(c.param, "name");
                    u.sex = str(c.param, "sex");
                    u.photo = str(c.param, "photo");
                    isNew = true;
                }
            }
            if (isNew) {
                u.deviceid = str(c.base, "deviceid");
                int bonus = configInt("registerCoins", 0);
                if (bonus > 0) {
                    store.addCoins(u, bonus, "1", "注册赠送");
                }
            }
            return login(u, "登录成功", isNew);
        });
        on("GetUserInfo", c -> {
            Store.User u = user(c);
            JsonObject o = profile(ok("成功"), u);
            payment(o, u);
            return o;
        });
        on("UpdateUserInfo", c -> {
            Store.User u = user(c);
            String phone = str(c.param, "telephone");
            if (!phone.isEmpty() && !phone.equals(u.telephone)) {
                checkPhone(phone);
                for (Store.User x : store.users.values()) {
                    if (x != u && phone.equals(x.telephone)) {
                        throw new Fail("100015", "该手机号已绑定其他账号");
                    }
                }
            }
            if (c.param.has("name")) u.name = str(c.param, "name");
            if (c.param.has("sex")) u.sex = str(c.param, "sex");
            if (c.param.has("qq")) u.qq = str(c.param, "qq");
            if (c.param.has("telephone")) u.telephone = phone;
            if (c.param.has("weixin")) u.weixin = str(c.param, "weixin");
            if (c.param.has("email")) u.email = str(c.param, "email");
            if (c.param.has("photo")) u.photo = str(c.param, "photo");
            if (c.param.has("province")) u.province = str(c.param, "province");
            if (c.param.has("city")) u.city = str(c.param, "city");
            if (c.param.has("area")) u.area = str(c.param, "area");
            return profile(ok("修改成功"), u);
        });
        on("ForgetPassword", c -> {
            String type = need(c.param, "authtype", "缺少账号类型");
            String name = need(c.param, "authname", "请输入邮箱");
            Store.User u = store.userByAuth(type, name);
            if (u == null) {
                throw new Fail("100005", "账号不存在");
            }
            String token = Store.token(12);
            store.passwordResets.put(token, u.userid);
            log("ForgetPassword " + name + " reset link http://api.voice-service.example/tts/resetpassword.php?token=" + token);
            return ok("重置密码的链接已发送到您的邮箱，请查收");
        });
        on("UserUnregister", c -> {
            Store.User u = user(c);
            String type = str(c.param, "authtype");
            if (!type.isEmpty() && !type.equals(u.authtype)) {
                throw new Fail("100006", "账号信息不符");
            }
            if (!u.passwordHash.isEmpty()) {
                if (!store.checkPassword(u, str(c.param, "authpassword"))) {
                    throw new Fail("100006", "密码错误");
                }
            } else if (!u.authunionid.isEmpty() && !u.authunionid.equals(str(c.param, "authunionid"))) {
                throw new Fail("100006", "账号信息不符");
            }
            store.users.remove(u.userid);
            store.sessions.values().removeIf(s -> s.userid.equals(u.userid));
            store.bills.removeIf(b -> b.userid.equals(u.userid));
            log("unregistered user " + u.userid);
            return ok("账号已注销");
        });

        // ---------------- coins, bills, gift cards, sign-in
        on("GetPaymentInfo", c -> {
            Store.User u = user(c);
            JsonObject o = ok("成功");
            payment(o, u);
            return o;
        });
        on("EarnCoins", c -> {
            Store.User u = user(c);
            int coins = toInt(need(c.param, "coins", "缺少金币数"), "金币数不正确");
            if (coins <= 0 || coins > configInt("earnMaxPerCall", 100)) {
                throw new Fail("100003", "金币数不正确");
            }
            if (!Store.today().equals(u.earnDay)) {
                u.earnDay = Store.today();
                u.earnCount = 0;
            }
            if (u.earnCount >= configInt("earnMaxTimesPerDay", 20)) {
                throw new Fail("100020", "今日奖励次数已用完");
            }
            u.earnCount++;
            String desc = str(c.param, "descinfo");
            store.addCoins(u, coins, "6", desc.isEmpty() ? "奖励金币" : desc);
            JsonObject o = ok("获得" + coins + "金币");
            o.addProperty("coins", String.valueOf(u.coins));
            return o;
        });
        on("ConsumeCoins", c -> {
            Store.User u = user(c);
            String v = str(c.param, "consumecoins").isEmpty() ? str(c.param, "coins") : str(c.param, "consumecoins");
            int coins = toInt(v, "金币数不正确");
            if (coins <= 0) {
                throw new Fail("100003", "金币数不正确");
            }
            if (u.coins < coins) {
                throw new Fail("100021", "金币余额不足");
            }
            String desc = str(c.param, "descinfo");
            store.addCoins(u, -coins, "0", desc.isEmpty() ? "金币消费" : desc);
            JsonObject o = ok("消费成功");
            o.addProperty("coins", String.valueOf(u.coins));
            o.addProperty("coinsupdateindex", String.valueOf(u.updateIndex));
            return o;
        });
        on("GetBills", c -> {
            Store.User u = user(c);
            JsonArray history = new JsonArray();
            for (int i = store.bills.size() - 1; i >= 0; i--) {
                Store.Bill b = store.bills.get(i);
                if (b.userid.equals(u.userid)) {
                    JsonObject j = new JsonObject();
                    j.addProperty("type", b.type);
                    j.addProperty("fee", b.fee);
                    j.addProperty("description", b.description);
                    j.addProperty("time", b.time);
                    j.addProperty("lvl", b.lvl);
                    history.add(j);
                }
            }
            JsonObject o = ok("成功");
            o.add("history", history);
            return o;
        });
        on("ActivateGiftCard", c -> {
            Store.User u = user(c);
            String code = need(c.param, "code", "请输入礼品卡卡号").toUpperCase();
            JsonObject card = null;
            for (JsonElement e : data("giftcards.json").getAsJsonArray("cards")) {
                if (str(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) {
                    card = e.getAsJsonObject();
                }
            }
            if (card == null) {
                throw new Fail("100030", "礼品卡无效");
            }
            if (store.usedGiftCards.containsKey(code)) {
                throw new Fail("100031", "礼品卡已被使用");
            }
            if (!str(card, "expires").isEmpty() && str(card, "expires").compareTo(Store.today()) < 0) {
                throw new Fail("100032", "礼品卡已过期");
            }
            int value = card.get("value").getAsInt();
            store.usedGiftCards.put(code, u.userid);
            store.addCoins(u, value, "11", "礼品卡兑换");
            JsonObject o = ok("兑换成功");
            o.addProperty("value", value);
            o.addProperty("coins", String.valueOf(u.coins));
            return o;
        });
        on("GetCouponInfo", c -> catalogue("coupons.json"));
        on("CheckSign", c -> {
            Store.User u = user(c);
            String today = Store.today();
            if (str(c.param, "status").equals("1") && !u.signDays.contains(today)) {
                u.signDays.add(today);
            }
            JsonObject o = ok("成功");
            o.addProperty("issign", u.signDays.contains(today) ? "1" : "0");
            o.addProperty("signnum", String.valueOf(u.signDays.size()));
            return o;
        });
        on("GetProductInfo", c -> {
            // Without a category: the coin packages and VIP cards (productType "1") of the charge screens.
            String category = str(c.param, "category");
            JsonArray items = new JsonArray();
            for (JsonElement e : data("products.json").getAsJsonArray("items")) {
                String own = str(e.getAsJsonObject(), "category");
                if (category.isEmpty() ? own.equals("coin") || own.equals("vip") : category.equals(own)) {
                    items.add(e.deepCopy());
                }
            }
            JsonObject o = ok("成功");
            o.add("items", items);
            return o;
        });

        // ---------------- orders (never paid here)
        on("WXPayOrder", c -> wxPay(newOrder(user(c), "coins", need(c.param, "fee", "缺少金额"), str(c.param, "productName"))));
        on("WXSubscribeOrder", c -> {
            Store.Order order = newOrder(user(c), "vip", need(c.param, "fee", "缺少金额"), str(c.param, "productName"));
            order.real.put("type", str(c.param, "type"));
            order.real.put("originPrice", str(c.param, "originPrice"));
            return wxPay(order);
        });
        on("WxPayWorks", c -> wxPay(newOrder(user(c), "works", need(c.param, "fee", "缺少金额"), "作品导出")));
        on("WXRealVoiceOrder", c -> {
            Store.User u = user(c);
            String fee = str(c.param, "paid").isEmpty() ? need(c.param, "fee", "缺少金额") : str(c.param, "paid");
            Store.Order order = newOrder(u, "real", fee, "真人配音");
            for (String k : REAL_FIELDS) {
                order.real.put(k, str(c.param, k));
            }
            order.real.put("status", "1");
            return wxPay(order);
        });
        on("AliPayOrder", c -> {
            Store.Order order = newOrder(user(c), str(c.param, "type").isEmpty() ? "coins" : str(c.param, "type"),
                    need(c.param, "fee", "缺少金额"), str(c.param, "productName"));
            JsonObject o = ok("下单成功");
            o.addProperty("out_trade_no", order.out_trade_no);
            // Alipay's APP pay expects an order string that carries method, charset, sign_type,
            // timestamp, version, a biz_content JSON holding out_trade_no, total_amount and
            // subject, and a sign. This string gives only the plain fields and no signature, so it
            // cannot start a real Alipay payment.
            o.addProperty("orderinfo", "app_id=" + str(obj(config(), "server"), "aliAppId") + "&out_trade_no="
                    + order.out_trade_no + "&total_amount=" + order.fee + "&subject=" + order.productName);
            return o;
        });
        on("GetOrderStatus", c -> {
            Store.Order order = order(user(c), need(c.param, "out_trade_no", "缺少订单号"));
            JsonObject o = ok("成功");
            o.addProperty("orderstatus", order.payStatus);
            JsonObject result = new JsonObject();
            result.addProperty("orderStatus", order.payStatus.equals("2") ? "TRADE_SUCCESS" : "WAIT_BUYER_PAY");
            o.add("result", result);
            return o;
        });
        on("ManageRealTtsErp", c -> {
            Store.User u = user(c);
            String type = need(c.param, "type", "缺少操作类型");
            if (type.equals("1")) {
                JsonArray list = new JsonArray();
                for (int i = store.orders.size() - 1; i >= 0; i--) {
                    Store.Order o = store.orders.get(i);
                    if (o.userid.equals(u.userid) && o.kind.equals("real")) {
                        list.add(realInfo(o));
                    }
                }
                JsonObject o = ok("成功");
                o.add("order", list);
                return o;
            }
            Store.Order order = order(u, need(c.param, "out_trade_no", "缺少订单号"));
            if (type.equals("2")) {
                if (!"5".equals(order.real.get("status"))) {
                    throw new Fail("100041", "订单当前状态不能确认完成");
                }
                order.real.put("status", "6");
                return ok("订单已完成");
            }
            if (type.equals("4")) {
                if ("6".equals(order.real.get("status"))) {
                    throw new Fail("100041", "订单已完成，不能修改");
                }
                for (String k : REAL_FIELDS) {
                    if (c.param.has(k) && !k.equals("fee") && !k.equals("paid")) {
                        order.real.put(k, str(c.param, k));
                    }
                }
                return ok("订单已修改");
            }
            throw new Fail("100003", "不支持的操作类型");
        });

        // ---------------- catalogue and configuration
        on("GetAnchorDetail", c -> {
            String id = str(c.param, "anchorid");
            if (id.isEmpty()) {
                return catalogue("anchors.json");
            }
            for (JsonElement e : data("anchors.json").getAsJsonArray("anchors")) {
                JsonObject a = e.getAsJsonObject();
                if (str(a.getAsJsonObject("anchor"), "id").equals(id)) {
                    JsonObject o = ok("成功");
                    for (Map.Entry<String, JsonElement> f : a.entrySet()) {
                        o.add(f.getKey(), f.getValue().deepCopy());
                    }
                    return o;
                }
            }
            throw new Fail("100050", "主播不存在");
        });
        on("GetAnchorType", c -> catalogue("anchor_types.json"));
        on("GetRealAnchorDetail", c -> catalogue("real_anchors.json"));
        on("GetRealTtsType", c -> catalogue("real_types.json"));
        on("GetBanner", c -> catalogue("banners.json"));
        on("GetTextSamples", c -> catalogue("text_samples.json"));
        on("GetTextSampleType", c -> catalogue("text_sample_types.json"));
        on("GetRecordSamples", c -> catalogue("record_samples.json"));
        on("GetRecordSampleType", c -> catalogue("record_sample_types.json"));
        on("GrayControlV2", c -> {
            JsonObject o = ok("成功");
            for (Map.Entry<String, JsonElement> e : obj(config(), "switches").entrySet()) {
                o.addProperty(e.getKey(), e.getValue().getAsString());
            }
            return o;
        });
        on("GetBgMusic", c -> {
            JsonObject o = catalogue("music.json");
            for (JsonElement t : o.getAsJsonArray("items")) {
                for (JsonElement i : t.getAsJsonObject().getAsJsonArray("item")) {
                    fillSize(i.getAsJsonObject());
                }
            }
            return o;
        });
        on("GetUserMusic", c -> {
            Store.User u = user(c);
            JsonArray items = new JsonArray();
            for (JsonElement t : data("music.json").getAsJsonArray("items")) {
                for (JsonElement i : t.getAsJsonObject().getAsJsonArray("item")) {
                    if (u.musicIds.contains(str(i.getAsJsonObject(), "id"))) {
                        JsonObject item = i.getAsJsonObject().deepCopy();
                        fillSize(item);
                        items.add(item);
                    }
                }
            }
            JsonObject o = ok("成功");
            o.add("items", items);
            return o;
        });
        on("AddUserMusic", c -> {
            Store.User u = user(c);
            String id = need(c.param, "ID", "缺少音乐ID");
            boolean known = false;
            for (JsonElement t : data("music.json").getAsJsonArray("items")) {
                for (JsonElement i : t.getAsJsonObject().getAsJsonArray("item")) {
                    known |= str(i.getAsJsonObject(), "id").equals(id);
                }
            }
            if (!known) {
                throw new Fail("100050", "音乐不存在");
            }
            if (!u.musicIds.contains(id)) {
                u.musicIds.add(id);
            }
            return ok("已添加");
        });
        on("DelUserMusic", c -> {
            Store.User u = user(c);
            u.musicIds.remove(need(c.param, "ID", "缺少音乐ID"));
            return ok("已删除");
        });
        on("GetAliTTSToken", c -> {
            JsonObject o = ok("成功");
            o.addProperty("Token", Store.token(16));
            o.addProperty("ExpireTime", String.valueOf(System.currentTimeMillis() / 1000 + 24 * 3600));
            o.addProperty("Appkey", str(obj(config(), "server"), "aliAppKey"));
            return o;
        });
        on("GetSbcToken", c -> {
            JsonObject o = ok("成功");
            JsonObject result = new JsonObject();
            result.addProperty("token", Store.token(16));
            result.addProperty("expireTime", String.valueOf(System.currentTimeMillis() + 24 * 3600 * 1000L));
            o.add("result", result);
            return o;
        });

        // ---------------- feedback, statistics, shares
        on("SendAdvice", c -> {
            Store.User u = optionalUser(c);
            String advice = need(c.param, "advice", "请填写反馈内容");
            Store.Feedback f = new Store.Feedback();
            f.userid = u == null ? "" : u.userid;
            f.deviceid = str(c.base, "deviceid");
            f.type = str(c.param, "type");
            f.advice = advice;
            f.contact = str(c.param, "contact");
            f.url = str(c.param, "url");
            f.time = Store.now();
            store.feedback.add(f);
            log("feedback (" + f.type + ") from " + (f.userid.isEmpty() ? f.deviceid : f.userid) + ": " + advice);
            return ok("感谢您的反馈，我们会尽快处理");
        });
        on("UseStatistic", c -> {
            store.count("UseStatistic");
            store.count("UseStatistic:" + Store.today());
            String device = str(c.base, "deviceid");
            if (!device.isEmpty()) {
                store.count("UseStatistic:device:" + device);
            }
            JsonObject o = ok("成功");
            o.addProperty("count", String.valueOf(store.stats.get("UseStatistic")));
            return o;
        });
        on("UploadShare", c -> {
            Store.User u = user(c);
            Store.Share s = new Store.Share();
            s.id = store.newId();
            s.userid = u.userid;
            s.time = Store.now();
            for (Map.Entry<String, JsonElement> e : c.param.entrySet()) {
                s.fields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
            store.shares.add(s);
            JsonObject o = ok("分享成功");
            o.addProperty("shareurl", str(obj(config(), "server"), "shareBaseUrl") + s.id + ".html");
            return o;
        });

        // ---------------- invites
        on("GetInviterList", c -> {
            Store.User u = user(c);
            JsonArray list = new JsonArray();
            if (u.inviterId.isEmpty()) {
                List<Store.User> others = new ArrayList<>(store.users.values());
                Collections.reverse(others);
                for (Store.User x : others) {
                    if (x != u && !u.userid.equals(x.inviterId) && list.size() < 10) {
                        JsonObject j = new JsonObject();
                        j.addProperty("userid", x.userid);
                        j.addProperty("authName", x.name.isEmpty() ? x.authname : x.name);
                        j.addProperty("photo", x.photo);
                        list.add(j);
                    }
                }
            }
            JsonObject o = ok("成功");
            if (list.size() > 0) {
                o.add("invitor", list);
            }
            return o;
        });
        on("BindUser", c -> {
            Store.User u = user(c);
            String id = need(c.param, "bindUserid", "请输入邀请码");
            Store.User inviter = store.users.get(id);
            if (inviter == null) {
                throw new Fail("100050", "邀请码不存在");
            }
            if (inviter == u || u.userid.equals(inviter.inviterId)) {
                throw new Fail("100052", "不能绑定该邀请人");
            }
            if (!u.inviterId.isEmpty()) {
                throw new Fail("100053", "您已绑定过邀请人");
            }
            u.inviterId = inviter.userid;
            int coins = configInt("inviteRewardCoins", 100);
            if (coins > 0) {
                store.addCoins(inviter, coins, "17", "邀请好友奖励");
            }
            int fen = configInt("inviteRewardFen", 100);
            inviter.cashFen += fen;
            inviter.totalCashFen += fen;
            Store.User second = store.users.get(inviter.inviterId);
            if (second != null) {
                int fen2 = configInt("inviteRewardFen2", 20);
                second.cashFen += fen2;
                second.totalCashFen += fen2;
            }
            log("user " + u.userid + " bound inviter " + inviter.userid);
            return ok("绑定邀请人成功");
        });
        on("GetInviteInfo", c -> {
            Store.User u = user(c);
            JsonObject o = ok("成功");
            o.addProperty("inviteNum", String.valueOf(invitees(u).size()));
            o.addProperty("cash", yuan(u.cashFen));
            o.addProperty("totalCash", yuan(u.totalCashFen));
            return o;
        });
        on("GetInviteRecord", c -> {
            Store.User u = user(c);
            JsonArray history = new JsonArray();
            for (Store.User x : invitees(u)) {
                history.add(inviteLine(x, "一级代理", configInt("inviteRewardFen", 100)));
                for (Store.User y : invitees(x)) {
                    history.add(inviteLine(y, "二级代理", configInt("inviteRewardFen2", 20)));
                }
            }
            JsonObject o = ok("成功");
            o.add("history", history);
            return o;
        });
        on("GetAwardRecord", c -> {
            Store.User u = user(c);
            JsonArray history = new JsonArray();
            for (int i = store.bills.size() - 1; i >= 0; i--) {
                Store.Bill b = store.bills.get(i);
                if (b.userid.equals(u.userid) && b.type.equals("17")) {
                    JsonObject j = new JsonObject();
                    j.addProperty("type", b.type);
                    j.addProperty("fee", b.fee);
                    j.addProperty("description", b.description);
                    j.addProperty("time", b.time);
                    history.add(j);
                }
            }
            for (Store.Withdrawal w : store.withdrawals) {
                if (w.userid.equals(u.userid)) {
                    JsonObject j = new JsonObject();
                    j.addProperty("type", "18");
                    j.addProperty("fee", w.cash);
                    j.addProperty("description", "提现（" + w.status + "）");
                    j.addProperty("time", w.time);
                    history.add(j);
                }
            }
            JsonObject o = ok("成功");
            o.add("history", history);
            return o;
        });
        on("WithdrawCash", c -> {
            Store.User u = user(c);
            String account = need(c.param, "account", "请输入收款账号");
            String name = need(c.param, "name", "请输入姓名");
            BigDecimal cash = money(need(c.param, "cash", "请输入提现金额"));
            int fen = cash.movePointRight(2).intValueExact();
            if (fen < configInt("withdrawMinFen", 100)) {
                throw new Fail("100054", "提现金额不能低于" + yuan(configInt("withdrawMinFen", 100)) + "元");
            }
            if (fen > u.cashFen) {
                throw new Fail("100055", "可提现金额不足");
            }
            u.cashFen -= fen;
            Store.Withdrawal w = new Store.Withdrawal();
            w.userid = u.userid;
            w.account = account;
            w.name = name;
            w.phone = str(c.param, "phone");
            w.cash = cash.toPlainString();
            w.time = Store.now();
            store.withdrawals.add(w);
            log("withdrawal request " + w.cash + " yuan by user " + u.userid);
            JsonObject o = ok("提现申请已提交，请等待审核");
            o.addProperty("cash", yuan(u.cashFen));
            return o;
        });

        // ---------------- cloud works, collections (albums of works), comments
        on("AddWork", c -> {
            Store.User u = user(c);
            Store.Record r = new Store.Record();
            r.id = store.newId();
            r.userid = u.userid;
            copyFields(c.param, r, "id", "userid");
            // A work is listed under its name (audioName) when it has no title of its own.
            if (r.fields.getOrDefault("title", "").isEmpty()) {
                r.fields.put("title", r.fields.getOrDefault("audioName", ""));
            }
            r.fields.put("username", u.name);
            r.fields.put("usericon", u.photo);
            r.fields.put("ischeck", "0");
            r.fields.put("checkstatus", "0");
            r.fields.put("time", Store.now());
            store.works.add(r);
            return dataId(r.id, "作品已同步");
        });
        on("UpdateWork", c -> {
            Store.User u = user(c);
            Store.Record r = own(findWork(need(c.param, "id", "缺少作品ID")), u);
            copyFields(c.param, r, "id", "userid", "ischeck", "checkstatus");
            return dataId(r.id, "作品已修改");
        });
        on("DeleteWork", c -> {
            Store.User u = user(c);
            Store.Record r = own(findWork(need(c.param, "id", "缺少作品ID")), u);
            store.works.remove(r);
            store.comments.removeIf(x -> r.id.equals(x.fields.get("workid")));
            return dataId(r.id, "作品已删除");
        });
        on("CheckWorkBuy", c -> {
            Store.User u = user(c);
            String key = need(c.param, "workkey", "缺少作品标识");
            String status = "1";
            for (Store.Order o : store.orders) {
                if (o.out_trade_no.equals(key) && o.userid.equals(u.userid)) {
                    status = o.payStatus;
                }
            }
            JsonObject o = ok("成功");
            o.addProperty("orderstatus", status);
            return o;
        });
        on("GetWorkVerifyStatus", c -> {
            Store.User u = user(c);
            List<Store.Record> list = new ArrayList<>();
            list.add(own(findWork(need(c.param, "workid", "缺少作品ID")), u));
            return dataList(list);
        });
        on("CreateCollection", c -> {
            Store.User u = user(c);
            Store.Record r = new Store.Record();
            r.id = store.newId();
            r.userid = u.userid;
            need(c.param, "title", "请输入作品集名称");
            copyFields(c.param, r, "id", "userid");
            r.fields.put("ischeck", "0");
            r.fields.put("checkstatus", "0");
            r.fields.put("worknum", "0");
            r.fields.put("time", Store.now());
            store.albums.add(r);
            return dataId(r.id, "作品集已创建");
        });
        on("UpdateCollection", c -> {
            Store.User u = user(c);
            Store.Record r = own(find(store.albums, need(c.param, "id", "缺少作品集ID"), "作品集"), u);
            copyFields(c.param, r, "id", "userid", "ischeck", "checkstatus", "worknum");
            return dataId(r.id, "作品集已修改");
        });
        // 1060: the account's collections as {"list": [...]}; 1061: deletes one (worksid).
        on("1060", c -> {
            Store.User u = user(c);
            JsonArray list = new JsonArray();
            for (Store.Record r : store.albums) {
                if (r.userid.equals(u.userid)) {
                    list.add(record(r));
                }
            }
            JsonObject o = ok("成功");
            o.add("list", list);
            return o;
        });
        on("1061", c -> {
            Store.User u = user(c);
            Store.Record album = own(find(store.albums, need(c.param, "worksid", "缺少作品集ID"), "作品集"), u);
            store.albums.remove(album);
            for (Store.Record w : store.works) {
                if (album.id.equals(w.fields.get("albumid"))) {
                    w.fields.remove("albumid");
                }
            }
            return dataId(album.id, "作品集已删除");
        });
        on("GetCollectionVerifyStatus", c -> {
            Store.User u = user(c);
            List<Store.Record> list = new ArrayList<>();
            list.add(own(find(store.albums, need(c.param, "collectionid", "缺少作品集ID"), "作品集"), u));
            return dataList(list);
        });
        on("GetCollectionWorks", c -> {
            Store.User u = user(c);
            String album = need(c.param, "collectionid", "缺少作品集ID");
            List<Store.Record> list = new ArrayList<>();
            for (Store.Record r : store.works) {
                if (r.userid.equals(u.userid) && album.equals(r.fields.get("albumid"))) {
                    list.add(r);
                }
            }
            return dataList(list);
        });
        on("AddWorkToCollection", c -> {
            Store.User u = user(c);
            Store.Record album = own(find(store.albums, need(c.param, "collectionid", "缺少作品集ID"), "作品集"), u);
            Store.Record work = own(findWork(need(c.param, "workid", "缺少作品ID")), u);
            work.fields.put("albumid", album.id);
            if ("1".equals(album.fields.get("checkstatus"))) {
                work.fields.put("checkstatus", "1");
            }
            int n = 0;
            for (Store.Record r : store.works) {
                if (album.id.equals(r.fields.get("albumid"))) {
                    n++;
                }
            }
            album.fields.put("worknum", String.valueOf(n));
            return dataId(work.id, "已加入作品集");
        });
        on("SubmitCollection", c -> {
            Store.User u = user(c);
            Store.Record album = own(find(store.albums, need(c.param, "id", "缺少作品集ID"), "作品集"), u);
            if (!str(c.param, "iconurl").isEmpty()) {
                album.fields.put("iconurl", str(c.param, "iconurl"));
            }
            album.fields.put("checkstatus", "1");
            for (Store.Record w : store.works) {
                if (album.id.equals(w.fields.get("albumid"))) {
                    w.fields.put("checkstatus", "1");
                }
            }
            return dataId(album.id, "已提交审核");
        });
        on("RevokeVerify", c -> {
            // Takes a work (type "1") or a collection (type "2") named by workid out of review:
            // its checkstatus becomes "3" (撤销审核).
            Store.User u = user(c);
            String id = need(c.param, "workid", "缺少作品ID");
            Store.Record r = "2".equals(str(c.param, "type"))
                    ? own(find(store.albums, id, "作品集"), u) : own(findWork(id), u);
            r.fields.put("checkstatus", "3");
            return dataId(r.id, "已撤回审核");
        });
        on("GetComments", c -> {
            String work = need(c.param, "workid", "缺少作品ID");
            int start = offset(str(c.param, "offset"));
            List<Store.Record> all = new ArrayList<>();
            for (Store.Record r : store.comments) {
                if (work.equals(r.fields.get("workid")) && r.fields.getOrDefault("belongid", "").isEmpty()) {
                    all.add(r);
                }
            }
            return dataList(all.subList(Math.min(start, all.size()), Math.min(start + 20, all.size())));
        });
        on("GetReplies", c -> {
            // page is the number of replies the app already shows.
            String cmt = need(c.param, "cmtid", "缺少评论ID");
            int from = offset(str(c.param, "page"));
            List<Store.Record> all = new ArrayList<>();
            for (Store.Record r : store.comments) {
                if (cmt.equals(r.fields.get("belongid"))) {
                    all.add(r);
                }
            }
            return dataList(all.subList(Math.min(from, all.size()), Math.min(from + 20, all.size())));
        });
        on("SendComment", c -> {
            // A reply names its top-level comment in replyid and the user it answers in
            // replyuserid / replyusername.
            Store.User u = user(c);
            String work = need(c.param, "workid", "缺少作品ID");
            String text = need(c.param, "info", "请输入评论内容");
            String belong = str(c.param, "replyid");
            Store.Record parent = belong.isEmpty() ? null : find(store.comments, belong, "评论");
            Store.Record r = new Store.Record();
            r.id = store.newId();
            r.userid = u.userid;
            r.fields.put("workid", work);
            r.fields.put("authorid", str(c.param, "authorid"));
            r.fields.put("belongid", belong);
            r.fields.put("info", text);
            r.fields.put("replayid", str(c.param, "replyuserid"));
            r.fields.put("replayname", str(c.param, "replyusername"));
            r.fields.put("username", u.name.isEmpty() ? u.authname : u.name);
            r.fields.put("usericon", u.photo);
            r.fields.put("time", Store.now());
            store.comments.add(r);
            if (parent != null) {
                int n = Integer.parseInt(parent.fields.getOrDefault("replaynum", "0"));
                parent.fields.put("replaynum", String.valueOf(n + 1));
            }
            return dataId(r.id, "评论成功");
        });
        on("DeleteComment", c -> {
            Store.User u = user(c);
            Store.Record r = find(store.comments, need(c.param, "cmtid", "缺少评论ID"), "评论");
            if (!r.userid.equals(u.userid) && !u.userid.equals(r.fields.get("authorid"))) {
                throw new Fail("100051", "无权删除该评论");
            }
            store.comments.removeIf(x -> x == r || r.id.equals(x.fields.get("belongid")));
            String belong = r.fields.getOrDefault("belongid", "");
            for (Store.Record p : store.comments) {
                if (p.id.equals(belong)) {
                    int n = Integer.parseInt(p.fields.getOrDefault("replaynum", "0"));
                    p.fields.put("replaynum", String.valueOf(Math.max(0, n - 1)));
                }
            }
            return dataId(r.id, "评论已删除");
        });

        // ---------------- files, links, invitation and service codes
        on("UploadFile", c -> {
            // The file (Base64 in content) is kept and served at the address answered in url; a
            // guest's is taken too (the app sends its files with a guest's feedback).
            Store.User u = optionalUser(c);
            String owner = u == null ? "guest" : u.userid;
            String kind = str(c.param, "kind").replaceAll("[^A-Za-z0-9]", "");
            String ext = str(c.param, "ext").replaceAll("[^A-Za-z0-9]", "");
            byte[] data;
            try {
                data = java.util.Base64.getDecoder().decode(need(c.param, "content", "缺少文件内容"));
            } catch (IllegalArgumentException e) {
                throw new Fail("100003", "文件内容不正确");
            }
            String path = "/upload/" + (kind.isEmpty() ? "file" : kind) + "/" + owner + "_" + store.newId()
                    + (ext.isEmpty() ? "" : "." + ext);
            try {
                media().put(path, data);
            } catch (IOException e) {
                throw new Fail("100000", "文件保存失败");
            }
            String url = "http://files.example" + path;
            log("upload " + data.length + " bytes by user " + owner + " -> " + url);
            JsonObject o = ok("上传成功");
            o.addProperty("url", url);
            o.addProperty("data", url);
            return o;
        });
        on("AudioToText", c -> {
            // The speech of an uploaded or served file, as text.
            user(c);
            String url = need(c.param, "url", "缺少文件地址");
            int slash = url.indexOf('/', url.indexOf("//") + 2);
            String text;
            try {
                text = slash < 0 ? null : media().recognize(url.substring(slash));
            } catch (IOException e) {
                throw new Fail("100000", "识别失败");
            }
            if (text == null) {
                throw new Fail("100003", "文件不存在");
            }
            JsonObject o = ok("识别成功");
            o.addProperty("text", text);
            return o;
        });
        on("ParseLinkText", c -> parsedLink(c));
        on("ParseVideo", c -> parsedLink(c));
        on("GetInviteUrl", c -> {
            // The user's invite page, valid 29 days.
            Store.User u = user(c);
            JsonObject o = ok("成功");
            o.addProperty("url", "http://www.app-host.example/invite/app/bind.html?inviter=" + u.userid
                    + "&expire=" + (System.currentTimeMillis() / 1000 + 29 * 24 * 3600));
            return o;
        });
        on("GetShortUrl", c -> {
            // A short link kept as a share record of the user; it names the long link by its id.
            Store.User u = user(c);
            String url = need(c.param, "url", "缺少链接");
            Store.Share s = new Store.Share();
            s.id = store.newId();
            s.userid = u.userid;
            s.time = Store.now();
            s.fields.put("url", url);
            store.shares.add(s);
            JsonObject o = ok("成功");
            o.addProperty("shortUrl", str(obj(config(), "server"), "shareBaseUrl") + "s/" + s.id);
            return o;
        });
        on("GetInviteQrCode", c -> {
            Store.User u = user(c);
            JsonObject o = ok("成功");
            o.addProperty("url", "http://www.app-host.example/invite/app/bind.html?inviter=" + u.userid);
            return o;
        });
        on("1186", c -> {
            // The WeChat service account's QR code (a picture this server serves), valid a day.
            JsonObject qr = new JsonObject();
            qr.addProperty("qr_code", "http://files.example/wechat/service_qr.png");
            qr.addProperty("expire_in", 24 * 3600);
            JsonObject o = ok("成功");
            o.addProperty("code", 200);
            o.add("data", qr);
            return o;
        });

        // ---------------- AI text: limits and today's uses (1166), writing (1005), rewriting (1008)
        on("1166", c -> {
            Store.User u = optionalUser(c);
            JsonObject ai = new JsonObject();
            ai.addProperty("ailimit", configInt("aiLimit", 5));
            ai.addProperty("ainum", u == null ? 0 : store.stats.getOrDefault(aiUses("1005", u), 0));
            ai.addProperty("seniorlimit", configInt("aiSeniorLimit", 3));
            ai.addProperty("seniornum", 0);
            ai.addProperty("originallimit", configInt("aiOriginalLimit", 3));
            ai.addProperty("originalnum", u == null ? 0 : store.stats.getOrDefault(aiUses("1008", u), 0));
            JsonObject o = ok("成功");
            o.add("ai", ai);
            return o;
        });
        on("1005", c -> {
            Store.User u = user(c);
            String topic = need(c.param, "content", "请输入文案").replaceAll("[\\p{P}\\s]+$", "");
            store.count(aiUses("1005", u));
            return aiAnswer("《" + topic + "》\n", "说起" + topic + "，每个人心里都有自己的答案。",
                    "细细想来，" + topic + "既在我们的日常里，也值得用心去了解。",
                    "愿这篇关于" + topic + "的短文，能给你带来一点启发。");
        });
        on("1008", c -> {
            Store.User u = user(c);
            String text = need(c.param, "content", "请输入文案");
            store.count(aiUses("1008", u));
            return aiAnswer(restate(text).split("(?<=[。！？!?])"));
        });

        // ---------------- Xiaomi pay: 1146 makes an order (never paid here), 1147 tells its state
        on("1146", c -> {
            Store.Order order = newOrder(user(c), "xiaomi", need(c.param, "fee", "缺少金额"), str(c.param, "productName"));
            order.real.put("type", str(c.param, "type"));
            order.real.put("originPrice", str(c.param, "originPrice"));
            JsonObject o = ok("下单成功");
            o.addProperty("out_trade_no", order.out_trade_no);
            return o;
        });
        on("1147", c -> {
            Store.Order order = order(user(c), need(c.param, "out_trade_no", "缺少订单号"));
            JsonObject o = ok("成功");
            JsonObject result = new JsonObject();
            result.addProperty("orderStatus", order.payStatus.equals("2") ? "TRADE_SUCCESS" : "WAIT_BUYER_PAY");
            o.add("result", result);
            return o;
        });

        // ---------------- sound cloning: 1057 lists the account's cloned voices (as "data"), 1054 changes
        // one's information or, given only its id and speakerId, trains a failed one again
        on("1057", c -> {
            Store.User u = user(c);
            JsonArray list = new JsonArray();
            for (Store.Record r : store.clones) {
                if (r.userid.equals(u.userid)) {
                    finishTraining(r);
                    list.add(cloneItem(r));
                }
            }
            JsonObject o = ok("成功");
            o.add("data", list);
            return o;
        });
        on("1054", c -> {
            Store.User u = user(c);
            Store.Record r = own(find(store.clones, need(c.param, "id", "缺少声音ID"), "声音"), u);
            boolean edit = false;
            for (String key : new String[]{"headShot", "name", "introduction", "testTxt"}) {
                if (c.param.has(key)) {
                    r.fields.put(key, str(c.param, key));
                    edit = true;
                }
            }
            if (!edit) {
                finishTraining(r);
                if (!"failed".equals(r.fields.get("timbreState"))) {
                    throw new Fail("100070", "该声音无需重新克隆");
                }
                int times = toInt(r.fields.getOrDefault("availableTrainingTimes", "0"), "次数不正确");
                if (times <= 0) {
                    throw new Fail("100071", "无可用次数~");
                }
                r.fields.put("availableTrainingTimes", String.valueOf(times - 1));
                r.fields.put("timbreState", "training");
                r.fields.put("trainedAt", String.valueOf(System.currentTimeMillis() + configInt("cloneTrainingSeconds", 10) * 1000L));
                log("clone " + r.id + " of user " + u.userid + " trained again (" + (times - 1) + " times left)");
            }
            JsonObject o = ok(edit ? "修改成功" : "已重新提交克隆");
            o.addProperty("id", r.id);
            o.addProperty("speakerId", r.fields.getOrDefault("speakerId", ""));
            return o;
        });

        // ---------------- web synthesis (see Tts)
        tts.commands().forEach(this::on);
    }

    private static JsonObject inviteLine(Store.User x, String lvl, int fen) {
        JsonObject j = new JsonObject();
        j.addProperty("type", "19");
        j.addProperty("fee", yuan(fen));
        j.addProperty("description", x.name.isEmpty() ? x.authname : x.name);
        j.addProperty("time", x.created);
        j.addProperty("lvl", lvl);
        j.addProperty("userid", x.userid);
        j.addProperty("photo", x.photo);
        return j;
    }

    /** The counter of a user's AI writings (1005) or rewritings (1008) today. */
    private static String aiUses(String cmd, Store.User u) {
        return cmd + ":" + u.userid + ":" + Store.today();
    }

    /** An AI answer as the app reads it: code 200 and the text's parts in data.results. */
    private static JsonObject aiAnswer(String... parts) {
        JsonArray results = new JsonArray();
        for (String part : parts) {
            results.add(part);
        }
        JsonObject data = new JsonObject();
        data.add("results", results);
        JsonObject o = ok("成功");
        o.addProperty("code", 200);
        o.add("data", data);
        return o;
    }

    /** Words a rewriting swaps for one another. */
    private static final String[][] SAME_WORDS = {{"非常", "十分"}, {"但是", "不过"}, {"因为", "由于"},
            {"所以", "因此"}, {"很多", "许多"}, {"来了", "到了"}, {"喜欢", "喜爱"}, {"觉得", "感到"},
            {"马上", "立刻"}, {"看见", "看到"}, {"复苏", "苏醒"}, {"探出", "钻出"}, {"地里", "土里"},
            {"美丽", "秀美"}, {"开心", "高兴"}, {"重要", "要紧"}, {"突然", "忽然"}, {"一直", "始终"}};

    /** The text said again: each word of SAME_WORDS in it becomes its partner. */
    private static String restate(String text) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            String[] found = null;
            for (String[] pair : SAME_WORDS) {
                if (text.startsWith(pair[0], i)) {
                    found = pair;
                } else if (text.startsWith(pair[1], i)) {
                    found = new String[]{pair[1], pair[0]};
                }
            }
            if (found == null) {
                out.append(text.charAt(i++));
            } else {
                out.append(found[1]);
                i += found[0].length();
            }
        }
        return out.toString();
    }

    /** Ends a clone's training once its time is up: the voice is then usable. */
    private static void finishTraining(Store.Record r) {
        String until = r.fields.getOrDefault("trainedAt", "");
        if ("training".equals(r.fields.get("timbreState")) && !until.isEmpty()
                && System.currentTimeMillis() >= Long.parseLong(until)) {
            r.fields.put("timbreState", "success");
            r.fields.put("status", "0");
        }
    }

    /** A clone as the app's SoundCloneHistoryItem reads it. */
    private static JsonObject cloneItem(Store.Record r) {
        JsonObject j = new JsonObject();
        j.addProperty("id", r.id);
        for (String key : new String[]{"speakerId", "name", "introduction", "headShot", "demoUrl", "testTxt", "timbreState"}) {
            j.addProperty(key, r.fields.getOrDefault(key, ""));
        }
        j.addProperty("status", Integer.parseInt(r.fields.getOrDefault("status", "0")));
        j.addProperty("availableTrainingTimes", Integer.parseInt(r.fields.getOrDefault("availableTrainingTimes", "0")));
        return j;
    }

    /** A cloud work by its id, or by the app's own number of it (workId / workNo). */
    private Store.Record findWork(String key) throws Fail {
        for (Store.Record r : store.works) {
            if (r.id.equals(key) || key.equals(r.fields.get("workId")) || key.equals(r.fields.get("workNo"))) {
                return r;
            }
        }
        throw new Fail("100050", "作品不存在");
    }

    /** A list offset sent by the app ("" or a count already shown). */
    private static int offset(String v) throws Fail {
        return v.isEmpty() ? 0 : Math.max(0, toInt(v, "分页参数不正确"));
    }

    /**
     * ParseLinkText / ParseVideo: the first link in the shared text, when it points at an audio or
     * video file this server serves, as data.url; other platforms are not supported here.
     */
    private JsonObject parsedLink(Call c) throws Fail {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("https?://[^\\s\"'<>]+").matcher(str(c.param, "url"));
        if (!m.find()) {
            throw new Fail("100003", "未找到链接");
        }
        String url = m.group();
        int slash = url.indexOf('/', url.indexOf("//") + 2);
        String path = slash < 0 ? "/" : url.substring(slash);
        if (path.indexOf('?') >= 0) {
            path = path.substring(0, path.indexOf('?'));
        }
        File f;
        try {
            f = media().file(path);
        } catch (IOException e) {
            f = null;
        }
        if (f == null || !path.toLowerCase().matches(".*\\.(mp4|mov|m4a|mp3|wav|aac)")) {
            throw new Fail("100060", "暂不支持此平台");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", url);
        JsonObject o = ok("解析成功");
        o.add("data", data);
        return o;
    }

    /** Sets size and md5 of a music item whose URL this server serves. */
    private void fillSize(JsonObject item) {
        String url = str(item, "url");
        int slash = url.indexOf('/', url.indexOf("//") + 2);
        if (slash < 0) {
            return;
        }
        String[] sm = media().sizeAndMd5(url.substring(slash));
        if (sm != null) {
            item.addProperty("size", sm[0]);
            item.addProperty("md5", sm[1]);
        }
    }

    // ------------------------------------------------------------------ for tests and the web pages

    /** The last auth code sent to a phone (as the SMS would carry it), or null. */
    public String lastAuthCode(String phone) {
        synchronized (store) {
            Store.AuthCode a = store.authCodes.get(phone);
            return a == null ? null : a.code;
        }
    }

    /** Sets a new password through a reset token; false when the token is unknown. */
    public boolean resetPassword(String token, String password) {
        synchronized (store) {
            String userid = store.passwordResets.remove(token);
            Store.User u = userid == null ? null : store.users.get(userid);
            if (u == null) {
                return false;
            }
            store.setPassword(u, password);
            store.sessions.values().removeIf(s -> s.userid.equals(u.userid));
            store.save();
            return true;
        }
    }

    /** A page for a shared work or a short link, or null. */
    public String sharePage(String id) {
        synchronized (store) {
            for (Store.Share s : store.shares) {
                if (s.id.equals(id)) {
                    // A short link (GetShortUrl) has only the long link, shown on its page.
                    String title = s.fields.getOrDefault("title", s.fields.containsKey("url") ? "分享链接" : "作品");
                    String audio = s.fields.getOrDefault("mp3url", "");
                    String link = s.fields.getOrDefault("url", "");
                    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                            + esc(title) + "</h1><p>" + esc(s.fields.getOrDefault("desc", "")) + "</p>"
                            + (audio.startsWith("http") ? "<audio controls src=\"" + esc(audio) + "\"></audio>" : "")
                            + (link.startsWith("http") ? "<p><a href=\"" + esc(link) + "\">" + esc(link) + "</a></p>" : "")
                            + "<p>分享时间：" + esc(s.time) + "</p></body></html>";
                }
            }
            return null;
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    Store store() {
        return store;
    }
}
