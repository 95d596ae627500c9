// Stand-in for the account/pay SDK's server at https://api.gamesdk.example/ (route-based API of
// com.elnolia.game: request envelope with "route", "data" (JSON text) and "sign" = md5(appKey + body
// without sign); answer {"status","state":{"code","msg"},"data"}), and for its web pages on
// ac.gamesdk.example (float-menu pages, H5 pay pages). Accounts, sessions, tokens, sms codes,
// vouchers, gift codes, orders, roles and events live in memory; fixed values come from
// data/account.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static standin.StandInServer.Reply;
import static standin.StandInServer.str;

final class AccountApi {

    static final class Account {
        String uid, name, salt, pwHash, mobile = "", realName = "", idCard = "", created;
        int adult, vip;
        boolean fresh = true;
        LocalDate createdDay = LocalDate.now(), lastLoginDay, onlineDay;
        int onlineMinutes;
        long mobileCheckedAt;
        final Set<String> tokens = new HashSet<>();
        final List<JsonObject> vouchers = new ArrayList<>();
        final Map<String, String> giftCodes = new LinkedHashMap<>();
    }

    static final class Order {
        String id, user, channel, cpOrder, goods;
        BigDecimal price;
        boolean paid, notified;
    }

    private static JsonObject cfg;
    private static Map<String, String> appKeys;
    private static Map<String, Account> accounts;
    private static Map<String, String> sessions;         // sid -> user name
    private static Map<String, String[]> smsCodes;       // phone -> {code, epochSeconds}
    static Map<String, Order> orders;
    private static List<JsonObject> roles, events;
    private static Set<String> activated;
    private static int seq;
    private static String appId = "";                  // app of the request being answered

    private AccountApi() {
    }

    static synchronized void load() {
        cfg = StandInServer.readJson("account.json");
        appKeys = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : cfg.getAsJsonObject("apps").entrySet()) {
            appKeys.put(e.getKey(), str(e.getValue().getAsJsonObject(), "appKey"));
        }
        accounts = new LinkedHashMap<>();
        sessions = new HashMap<>();
        smsCodes = new HashMap<>();
        orders = new LinkedHashMap<>();
        roles = new ArrayList<>();
        events = new ArrayList<>();
        activated = new HashSet<>();
        seq = 0;
        // Accounts every run starts with (data/account.json "seedAccounts"), passwords in plain text there.
        for (JsonElement e : cfg.getAsJsonArray("seedAccounts")) {
            JsonObject s = e.getAsJsonObject();
            Account a = newAccount(str(s, "username"));
            setPassword(a, StandInServer.md5Hex(str(s, "password")));
            a.mobile = str(s, "mobile");
            a.fresh = false;
            LocalDate birth = birthDate(str(s, "idCard"));
            if (birth != null) {
                a.realName = str(s, "realName");
                a.idCard = str(s, "idCard");
                a.adult = Period.between(birth, LocalDate.now()).getYears() >= 18 ? 1 : 0;
            }
        }
    }

    static synchronized String smsCode(String phone) {
        String[] c = smsCodes.get(phone);
        return c == null ? null : c[0];
    }

    static synchronized boolean markPaid(String id) {
        Order o = orders.get(id);
        if (o != null) {
            o.paid = true;
        }
        return o != null;
    }

    // ------------------------------------------------------------------ envelope

    static synchronized Reply handle(String body) {
        JsonObject req = StandInServer.parseObject(body);
        if (req == null) {
            return fail("请求格式错误");
        }
        String route = str(req, "route");
        StandInServer.count(route);
        // The sign covers the body text before ',"sign":', closed again with '}'.
        int cut = body.lastIndexOf(",\"sign\":");
        String sign = str(req, "sign");
        String gameId = str(req, "gameid");
        String key = appKeys.get(gameId);
        if (!gameId.isEmpty() && key == null) {
            return fail("应用不存在");
        }
        boolean signed = false;
        if (cut > 0) {
            String unsigned = body.substring(0, cut) + "}";
            for (String k : key != null ? java.util.List.of(key) : appKeys.values()) {
                signed |= StandInServer.md5Hex(k + unsigned).equalsIgnoreCase(sign);
            }
        }
        if (!signed) {
            return fail("签名错误");
        }
        appId = key != null ? gameId : appKeys.keySet().iterator().next();
        String dataText = str(req, "data");
        JsonObject d = dataText.isEmpty() ? new JsonObject() : StandInServer.parseObject(dataText);
        if (d == null) {
            return fail("请求参数错误");
        }
        switch (route) {
            case "util.app.bootstrap": return ok(cfg.getAsJsonObject("bootstrap").deepCopy());
            case "util.app.activation": return activation(req, d);
            case "util.event.eventLog": return log(events, d);
            case "util.app.roleLog": return roleLog(d);
            case "util.consumer.signup": return signup(d);
            case "util.consumer.signin": return signin(d);
            case "util.consumer.smsCode": return sendSms(d);
            case "util.consumer.smsSignin": return smsSignin(d);
            case "util.consumer.tokenSignin": return tokenSignin(d);
            case "util.consumer.bindNumber": return bindNumber(d);
            case "util.consumer.unbindNumber": return unbindNumber(d);
            case "util.consumer.checkUserMoibile": return checkUserMobile(d);
            case "util.consumer.changeUserMobile": return changeUserMobile(d);
            case "util.consumer.checkUserSmsCode": return checkCode(str(d, "mobile"), str(d, "code")) ? ok(new JsonObject()) : fail("验证码错误或已过期");
            case "util.consumer.updatePassword": return updatePassword(d);
            case "util.consumer.identity": return identity(d);
            case "util.realName.time": return timing(d);
            case "util.consumer.voucherList": return voucherList(d);
            case "util.gift.giftlist": return giftList(d);
            case "util.gift.getCode": return giftCode(d);
            case "util.order.getPayWay": return payWay(d);
            case "util.order.createOrder": return createOrder(d);
            case "util.order.fororder": return forOrder(d);
            case "util.order.queryOrder": return queryOrder(d);
            case "util.order.notifyOrder": return notifyOrder(d);
            default: return fail("未知接口：" + route);
        }
    }

    private static Reply ok(JsonObject data) {
        return envelope(1, "success", data);
    }

    /** A failure the client reports with its message (popupWindow without title). */
    private static Reply fail(String msg) {
        JsonObject data = new JsonObject();
        data.add("popupWindow", new JsonObject());
        return envelope(0, msg, data);
    }

    /** A failure the client turns into a dialog (popupWindow with a title). */
    private static Reply popup(String title, String msg) {
        JsonObject p = new JsonObject();
        p.addProperty("title", title);
        p.addProperty("content", msg);
        JsonObject data = new JsonObject();
        data.add("popupWindow", p);
        return envelope(0, msg, data);
    }

    private static Reply envelope(int code, String msg, JsonObject data) {
        JsonObject state = new JsonObject();
        state.addProperty("code", code);
        state.addProperty("msg", msg);
        JsonObject r = new JsonObject();
        r.addProperty("status", code == 1 ? 1 : 0);
        r.add("state", state);
        r.add("data", data);
        return Reply.json(r);
    }

    // ------------------------------------------------------------------ accounts and login

    private static Account newAccount(String name) {
        Account a = new Account();
        a.uid = String.valueOf(100000 + accounts.size() + 1);
        a.name = name;
        a.created = StandInServer.now();
        JsonObject v = new JsonObject();
        v.addProperty("voucherId", "V" + a.uid + "01");
        v.addProperty("money", cfg.get("newAccountVoucher").getAsString());
        v.addProperty("useMoney", "0.00");
        v.addProperty("addTime", a.created);
        v.addProperty("expireat", LocalDate.now().plusDays(30) + " 23:59:59");
        a.vouchers.add(v);
        accounts.put(name, a);
        return a;
    }

    private static void setPassword(Account a, String md5Password) {
        a.salt = StandInServer.randomHex(8);
        a.pwHash = StandInServer.sha256Hex(a.salt + md5Password.toLowerCase());
    }

    private static boolean passwordOk(Account a, String md5Password) {
        return a.pwHash != null && a.pwHash.equals(StandInServer.sha256Hex(a.salt + md5Password.toLowerCase()));
    }

    private static boolean loggedIn(String user) {
        return sessions.containsValue(user);
    }

    private static boolean sessionOf(String sid, String user) {
        return !sid.isEmpty() && user.equals(sessions.get(sid));
    }

    /** The login data (UserAccount in the client): a new session and token each time. */
    private static JsonObject login(Account a, String type) {
        String sid = StandInServer.randomHex(16);
        String token = StandInServer.randomHex(16);
        sessions.put(sid, a.name);
        a.tokens.add(token);
        LocalDate today = LocalDate.now();
        JsonObject d = new JsonObject();
        d.addProperty("uid", a.uid);
        d.addProperty("user_name", a.name);
        d.addProperty("nick_name", a.name);
        d.addProperty("sid", sid);
        d.addProperty("token", token);
        d.addProperty("isPhoneReg", "sms".equals(type) ? "1" : "0");
        d.addProperty("trueNameType", str(cfg, "trueNameType"));
        d.addProperty("extension", "");
        d.addProperty("trueName", a.realName.isEmpty() ? "" : "**" + a.realName.substring(a.realName.length() - 1));
        d.addProperty("isGameReg", a.fresh ? "1" : "0");
        int notices = cfg.get("noticeNum").getAsInt();
        d.addProperty("redPoint", notices > 0 || a.giftCodes.size() < cfg.getAsJsonArray("gifts").size() ? 1 : 0);
        d.addProperty("isBindMobile", a.mobile.isEmpty() ? "0" : "1");
        d.addProperty("noticeNum", notices);
        d.addProperty("isOldUser", a.createdDay.isBefore(today) ? 1 : 0);
        d.addProperty("adult", a.adult);
        d.addProperty("voucherState", balance(a).signum() > 0 ? 1 : 0);
        d.addProperty("isNextDayLogin", a.lastLoginDay != null && a.lastLoginDay.plusDays(1).equals(today) ? 1 : 0);
        d.addProperty("vip", a.vip);
        d.addProperty("type", type);
        a.fresh = false;
        a.lastLoginDay = today;
        return d;
    }

    /** Session id issued by this server, for the union server's check of a channel login. */
    static synchronized String userOfSession(String sid, String uid) {
        String user = sessions.get(sid);
        Account a = user == null ? null : accounts.get(user);
        return a != null && a.uid.equals(uid) ? a.name : null;
    }

    private static Reply signup(JsonObject d) {
        String user = str(d, "username");
        String pw = str(d, "passwd");
        if (!user.matches("[A-Za-z0-9_]{6,12}")) {
            return fail("账号应为6—12个数字，字母或下划线");
        }
        if (!pw.matches("[0-9a-fA-F]{32}")) {
            return fail("密码格式错误");
        }
        if (accounts.containsKey(user)) {
            return fail("该账号已被注册");
        }
        Account a = newAccount(user);
        setPassword(a, pw);
        JsonObject r = new JsonObject();
        r.addProperty("uid", a.uid);
        r.addProperty("user_name", a.name);
        r.addProperty("isGameReg", "1");
        return ok(r);
    }

    private static Reply signin(JsonObject d) {
        Account a = accounts.get(str(d, "username"));
        if (a == null) {
            return fail("账号不存在");
        }
        if (a.pwHash == null) {
            return fail("该账号未设置密码，请使用验证码登录");
        }
        if (!passwordOk(a, str(d, "passwd"))) {
            return fail("账号或密码错误");
        }
        return ok(login(a, "account"));
    }

    private static Reply sendSms(JsonObject d) {
        String phone = str(d, "mobile");
        if (!phone.matches("1\\d{10}")) {
            return fail("请输入正确的手机号");
        }
        String code = String.format("%06d", StandInServer.RANDOM.nextInt(1_000_000));
        smsCodes.put(phone, new String[]{code, String.valueOf(StandInServer.epochSeconds())});
        // No text message or voice call goes out. The code is only printed to standard output,
        // where whoever runs this server reads it. The real service delivers the code to the
        // phone, by a call when isVoice is 1.
        System.out.println("[stand-in] " + ("1".equals(str(d, "isVoice")) ? "voice" : "sms") + " code for " + phone + ": " + code);
        return ok(new JsonObject());
    }

    /** A code is good for 10 minutes and for one use. */
    private static boolean checkCode(String phone, String code) {
        String[] c = smsCodes.get(phone);
        if (c == null || code.isEmpty() || !c[0].equals(code)
                || StandInServer.epochSeconds() - Long.parseLong(c[1]) > 600) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private static Account byMobile(String phone) {
        for (Account a : accounts.values()) {
            if (a.mobile.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    private static Reply smsSignin(JsonObject d) {
        String phone = str(d, "mobile");
        if (!phone.matches("1\\d{10}")) {
            return fail("请输入正确的手机号");
        }
        if (!checkCode(phone, str(d, "code"))) {
            return fail("验证码错误或已过期");
        }
        Account a = byMobile(phone);
        if (a == null) {
            // First sms login of a phone registers it; its user name is the phone number.
            a = accounts.containsKey(phone) ? accounts.get(phone) : newAccount(phone);
            a.mobile = phone;
        }
        return ok(login(a, "sms"));
    }

    private static Reply tokenSignin(JsonObject d) {
        Account a = accounts.get(str(d, "username"));
        String type = str(d, "type");
        if (a == null || !a.tokens.contains(str(d, "token"))
                || ("sms".equals(type) && !a.mobile.equals(str(d, "mobile")))) {
            return fail("登录已失效，请重新登录");
        }
        return ok(login(a, "sms".equals(type) ? "sms" : "account"));
    }

    private static Reply bindNumber(JsonObject d) {
        Account a = accounts.get(str(d, "username"));
        String phone = str(d, "mobile");
        if (a == null) return fail("账号不存在");
        if (!a.mobile.isEmpty()) return fail("该账号已绑定手机号");
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
        if (byMobile(phone) != null) return fail("该手机号已绑定其他账号");
        if (!checkCode(phone, str(d, "code"))) return fail("验证码错误或已过期");
        a.mobile = phone;
        return ok(new JsonObject());
    }

    private static Reply unbindNumber(JsonObject d) {
        Account a = accounts.get(str(d, "userName"));
        String phone = str(d, "mobile");
        if (a == null) return fail("账号不存在");
        if (a.mobile.isEmpty() || !a.mobile.equals(phone)) return fail("手机号与绑定的手机号不一致");
        if (!checkCode(phone, str(d, "code"))) return fail("验证码错误或已过期");
        a.mobile = "";
        return ok(new JsonObject());
    }

    private static Reply checkUserMobile(JsonObject d) {
        Account a = accounts.get(str(d, "userName"));
        String phone = str(d, "mobile");
        if (a == null) return fail("账号不存在");
        if (a.mobile.isEmpty() || !a.mobile.equals(phone)) return fail("手机号与绑定的手机号不一致");
        if (!checkCode(phone, str(d, "code"))) return fail("验证码错误或已过期");
        a.mobileCheckedAt = StandInServer.epochSeconds();
        return ok(new JsonObject());
    }

    private static Reply changeUserMobile(JsonObject d) {
        Account a = accounts.get(str(d, "userName"));
        String phone = str(d, "mobile");
        if (a == null) return fail("账号不存在");
        if (a.mobile.isEmpty() || !a.mobile.equals(str(d, "originMobile"))) return fail("原手机号与绑定的手机号不一致");
        if (StandInServer.epochSeconds() - a.mobileCheckedAt > 600) return fail("请先验证原手机号");
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
        if (byMobile(phone) != null) return fail("该手机号已绑定其他账号");
        if (!checkCode(phone, str(d, "code"))) return fail("验证码错误或已过期");
        a.mobile = phone;
        a.mobileCheckedAt = 0;
        return ok(new JsonObject());
    }

    private static Reply updatePassword(JsonObject d) {
        Account a = accounts.get(str(d, "username"));
        String pw = str(d, "passwd");
        if (a == null) return fail("账号不存在");
        if (!loggedIn(a.name)) return fail("登录已失效，请重新登录");
        if (!pw.matches("[0-9a-fA-F]{32}")) return fail("密码格式错误");
        setPassword(a, pw);
        a.tokens.clear();
        return ok(new JsonObject());
    }

    // ------------------------------------------------------------------ real name

    private static Reply identity(JsonObject d) {
        Account a = accounts.get(str(d, "username"));
        String name = str(d, "realName");
        String id = str(d, "idCard").toUpperCase();
        if (a == null) return fail("账号不存在");
        if (!loggedIn(a.name)) return fail("登录已失效，请重新登录");
        if (!a.realName.isEmpty()) return fail("该账号已完成实名认证");
        if (!name.matches("[\\u4e00-\\u9fa5]{2,15}(·[\\u4e00-\\u9fa5]{1,15})?")) return fail("请输入真实姓名");
        LocalDate birth = birthDate(id);
        if (birth == null) return fail("身份证号码校验失败");
        a.realName = name;
        a.idCard = id;
        a.adult = Period.between(birth, LocalDate.now()).getYears() >= 18 ? 1 : 0;
        JsonObject r = new JsonObject();
        r.addProperty("adult", a.adult);
        return ok(r);
    }

    /** Birth date of a valid resident id (18 chars with GB 11643 check digit, or the old 15 digits). */
    static LocalDate birthDate(String id) {
        String date;
        if (id.matches("\\d{17}[\\dX]")) {
            int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * w[i];
            }
            if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
                return null;
            }
            date = id.substring(6, 14);
        } else if (id.matches("\\d{15}")) {
            date = "19" + id.substring(6, 12);
        } else {
            return null;
        }
        try {
            LocalDate b = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
            return b.isAfter(LocalDate.now()) || b.getYear() < 1900 ? null : b;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** One call a minute while a minor (or an account without real name) plays; login_time_out
     *  turns 1 once today's minutes pass the limit in account.json. */
    private static Reply timing(JsonObject d) {
        Account a = accounts.get(str(d, "username"));
        if (a == null) return fail("账号不存在");
        LocalDate today = LocalDate.now();
        if (!today.equals(a.onlineDay)) {
            a.onlineDay = today;
            a.onlineMinutes = 0;
        }
        int limit = -1;
        if (a.realName.isEmpty()) {
            limit = cfg.get("guestMinutes").getAsInt();
        } else if (a.adult == 0) {
            limit = cfg.get("minorDailyMinutes").getAsInt();
        }
        if (limit >= 0) {
            a.onlineMinutes++;
        }
        JsonObject r = new JsonObject();
        r.addProperty("login_time_out", limit >= 0 && a.onlineMinutes > limit ? 1 : 0);
        r.addProperty("online_minutes", a.onlineMinutes);
        return ok(r);
    }

    // ------------------------------------------------------------------ logs, gifts, vouchers

    private static Reply activation(JsonObject req, JsonObject d) {
        String udid = str(d, "udid").isEmpty() ? str(req, "udid") : str(d, "udid");
        JsonObject r = new JsonObject();
        r.addProperty("first", activated.add(udid) ? 1 : 0);
        return ok(r);
    }

    private static Reply log(List<JsonObject> list, JsonObject d) {
        JsonObject e = d.deepCopy();
        e.addProperty("time", StandInServer.now());
        list.add(e);
        return ok(new JsonObject());
    }

    private static Reply roleLog(JsonObject d) {
        Account a = accounts.get(str(d, "userName"));
        if (a == null || !a.uid.equals(str(d, "uid"))) {
            return fail("账号不存在");
        }
        return log(roles, d);
    }

    private static BigDecimal balance(Account a) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject v : a.vouchers) {
            sum = sum.add(new BigDecimal(str(v, "money")).subtract(new BigDecimal(str(v, "useMoney"))));
        }
        return sum;
    }

    private static JsonObject page(List<JsonObject> all, JsonObject d) {
        int page = Math.max(1, parseInt(str(d, "page"), 1));
        int num = Math.max(1, parseInt(str(d, "num"), 5));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * num; i < Math.min(all.size(), page * num); i++) {
            list.add(all.get(i));
        }
        JsonObject r = new JsonObject();
        r.add("list", list);
        r.addProperty("page", page);
        r.addProperty("total", all.size());
        return r;
    }

    private static Reply voucherList(JsonObject d) {
        String user = str(d, "username");
        if (!sessionOf(str(d, "session"), user)) {
            return fail("登录已失效，请重新登录");
        }
        return ok(page(accounts.get(user).vouchers, d));
    }

    private static Reply giftList(JsonObject d) {
        Account a = accounts.get(str(d, "userName"));
        if (a == null) return fail("账号不存在");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : cfg.getAsJsonArray("gifts")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("gId", str(g, "gId"));
            row.addProperty("giftName", str(g, "giftName"));
            row.addProperty("isGet", a.giftCodes.containsKey(str(g, "gId")) ? "1" : "0");
            all.add(row);
        }
        return ok(page(all, d));
    }

    private static Reply giftCode(JsonObject d) {
        String user = str(d, "userName");
        if (!sessionOf(str(d, "session"), user)) {
            return fail("登录已失效，请重新登录");
        }
        Account a = accounts.get(user);
        for (JsonElement e : cfg.getAsJsonArray("gifts")) {
            JsonObject g = e.getAsJsonObject();
            String gId = str(g, "gId");
            if (gId.equals(str(d, "gId"))) {
                String cdk = a.giftCodes.computeIfAbsent(gId, k -> str(g, "codePrefix") + StandInServer.randomAlnum(8).toUpperCase());
                JsonObject r = new JsonObject();
                r.addProperty("cdk", cdk);
                r.addProperty("title", str(g, "giftName"));
                r.addProperty("description", str(g, "description"));
                return ok(r);
            }
        }
        return fail("礼包不存在");
    }

    // ------------------------------------------------------------------ orders

    private static BigDecimal money(String s) {
        try {
            BigDecimal b = new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
            return b.signum() > 0 ? b : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Reply payWay(JsonObject d) {
        String user = str(d, "username");
        if (!accounts.containsKey(user) || !loggedIn(user)) {
            return popup("下线通知", "您的登录已失效，请重新登录");
        }
        BigDecimal price = money(str(d, "price"));
        if (price == null) {
            return fail("商品金额错误");
        }
        BigDecimal ticket = balance(accounts.get(user));
        JsonObject channels = new JsonObject();
        for (Map.Entry<String, JsonElement> e : cfg.getAsJsonObject("payChannels").entrySet()) {
            if (!"4".equals(e.getKey()) || ticket.signum() > 0) {
                channels.add(e.getKey(), e.getValue());
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("payState", str(cfg, "payState"));
        r.add("payChannel", channels);
        r.addProperty("money", price.toPlainString());
        r.addProperty("ticket", ticket.toPlainString());
        return ok(r);
    }

    private static Order newOrder(String user, String channel, BigDecimal price, JsonObject d) {
        Order o = new Order();
        o.id = "HA" + StandInServer.stamp() + String.format("%04d", ++seq);
        o.user = user;
        o.channel = channel;
        o.price = price;
        o.cpOrder = str(d, "cpOrder");
        o.goods = str(d, "goodsName");
        orders.put(o.id, o);
        StandInServer.orderCreated(o.id);
        return o;
    }

    private static Reply createOrder(JsonObject d) {
        String user = str(d, "username");
        if (!accounts.containsKey(user) || !loggedIn(user)) {
            return popup("下线通知", "您的登录已失效，请重新登录");
        }
        BigDecimal price = money(str(d, "price"));
        if (price == null) {
            return fail("商品金额错误");
        }
        String ch = str(d, "payChannel");
        if (!cfg.getAsJsonObject("payChannels").has(ch)) {
            return fail("不支持的支付方式");
        }
        Account a = accounts.get(user);
        if ("4".equals(ch) && balance(a).compareTo(price) < 0) {
            return fail("回流红包余额不足");
        }
        Order o = newOrder(user, ch, price, d);
        JsonObject r = new JsonObject();
        r.addProperty("order_id", o.id);
        r.addProperty("useChannel", ch);
        r.addProperty("money", price.toPlainString());
        String amount = price.toPlainString();
        String cents = price.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
        String page = "https://ac.gamesdk.example/pay/";
        switch (ch) {
            case "3":   // Alipay app: the order string PayTask.payV2 takes
                r.addProperty("payData", alipayOrder(o, amount));
                break;
            case "1": case "19": case "39": case "48":   // Alipay H5 pages
                r.addProperty("payData", alipayOrder(o, amount));
                r.addProperty("payURL", page + "alipay?order_id=" + o.id);
                break;
            case "23":  // bramelio plugin pre-sign string
                r.addProperty("payData", "appId=" + appId + "&mhtOrderNo=" + o.id + "&mhtOrderName=" + enc(o.goods)
                        + "&mhtOrderAmt=" + cents + "&mhtCurrencyType=156&payChannelType=12&version=1.0.0&mhtSignature="
                        + StandInServer.md5Hex(o.id + cents));
                break;
            case "40":  // tengtren app
                r.addProperty("payData", alipayOrder(o, amount));
                r.addProperty("orderNo", "TT" + o.id);
                r.addProperty("payType", "ALI_APP");
                break;
            case "10": case "2": case "38": case "45":   // WeChat H5 pages
                r.addProperty("payURL", page + "wechat?order_id=" + o.id);
                r.addProperty("referer", "https://ac.gamesdk.example");
                break;
            case "30":
                r.addProperty("payType", "WX_SP");
                break;
            case "31": case "41": case "51": {   // code pay: Base64 of a data URL of the code image
                String png = java.util.Base64.getEncoder().encodeToString(codeImage(o.id));
                r.addProperty("payData", StandInServer.base64("data:image/png;base64," + png));
                r.addProperty("timeout", cfg.get("codeTimeout").getAsLong());
                break;
            }
            case "4":   // vouchers: the amount is taken from the balance at once
                BigDecimal rest = price;
                for (JsonObject v : a.vouchers) {
                    BigDecimal used = new BigDecimal(str(v, "useMoney"));
                    BigDecimal take = rest.min(new BigDecimal(str(v, "money")).subtract(used));
                    v.addProperty("useMoney", used.add(take).setScale(2, RoundingMode.HALF_UP).toPlainString());
                    rest = rest.subtract(take);
                }
                r.addProperty("ticket", balance(a).toPlainString());
                break;
            default:
                break;
        }
        return ok(r);
    }

    private static String alipayOrder(Order o, String amount) {
        String biz = "{\"out_trade_no\":\"" + o.id + "\",\"total_amount\":\"" + amount + "\",\"subject\":\"" + o.goods.replace("\"", "") + "\"}";
        String s = "app_id=" + appId + "&method=alipay.trade.app.pay&charset=utf-8&biz_content=" + enc(biz);
        // This order string is signed with an MD5 of itself and carries no sign_type, timestamp or
        // version. A real Alipay app-pay order string is signed by the merchant with its RSA2
        // private key.
        return s + "&sign=" + StandInServer.md5Hex(s);
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply forOrder(JsonObject d) {
        String user = str(d, "username");
        if (!sessionOf(str(d, "sid"), user)) {
            return popup("下线通知", "您的登录已失效，请重新登录");
        }
        Order o = newOrder(user, "H5", BigDecimal.ZERO, d);
        JsonObject r = new JsonObject();
        r.addProperty("order_id", o.id);
        r.addProperty("pay_url", "https://ac.gamesdk.example/pay/h5?order_id=" + o.id);
        return ok(r);
    }

    private static Reply queryOrder(JsonObject d) {
        Order o = orders.get(str(d, "order_id"));
        if (o == null) {
            return fail("订单不存在");
        }
        if (!o.paid) {
            return fail("订单未支付");
        }
        JsonObject r = new JsonObject();
        r.addProperty("order_id", o.id);
        r.addProperty("status", 1);
        return ok(r);
    }

    private static Reply notifyOrder(JsonObject d) {
        Order o = orders.get(str(d, "order_id"));
        if (o == null) {
            return fail("订单不存在");
        }
        // u = 0 asks the client to report the purchase to its ad SDKs: once, for a paid order.
        JsonObject r = new JsonObject();
        r.addProperty("u", o.paid && !o.notified ? 0 : 1);
        o.notified |= o.paid;
        return ok(r);
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    // ------------------------------------------------------------------ pages on ac.gamesdk.example

    static synchronized Reply page(String path, String query, String body) {
        Map<String, String> q = form(query);
        Map<String, String> f = form(body);
        if ("/sdk_web_callback.php".equals(path)) {
            String type = q.getOrDefault("type", "");
            String user = f.getOrDefault("username", "");
            String title;
            switch (type) {
                case "news": title = "公告"; break;
                case "notice": title = "通知"; break;
                case "services": title = "客服中心"; break;
                case "games": title = "游戏推荐"; break;
                case "vip": title = "VIP"; break;
                default: return Reply.notFound();
            }
            if (!appKeys.containsKey(f.getOrDefault("appid", "")) || !sessionOf(f.getOrDefault("sid", ""), user)) {
                return Reply.html(title, "<p>登录已失效，请重新登录</p>");
            }
            String close = "<p><a href=\"javascript:ha_float.isClose(true)\">关闭</a></p>";
            if ("notice".equals(type)) {
                return Reply.html(title, "<p>" + user + "，您有 " + cfg.get("noticeNum").getAsInt() + " 条通知。</p>"
                        + "<script>if(window.ha_float){ha_float.noticeNum(0);}</script>" + close);
            }
            if ("vip".equals(type)) {
                return Reply.html(title, "<p>" + user + " 当前VIP等级：" + accounts.get(user).vip + "</p>" + close);
            }
            return Reply.html(title, "<p>" + user + "</p>" + close);
        }
        if (path.startsWith("/pay/")) {
            Order o = orders.get(q.getOrDefault("order_id", ""));
            if (o == null) {
                return Reply.html("支付", "<p>订单不存在</p>");
            }
            if (o.paid) {
                return Reply.html("支付", "<p>订单已支付</p>");
            }
            String scheme = path.equals("/pay/wechat") ? "weixin://wap/pay?prepayid=" + o.id
                    : "alipays://platformapi/startapp?appId=20000067&orderId=" + o.id;
            return Reply.html("支付", "<p>订单 " + o.id + "：" + o.price.toPlainString() + " 元</p>"
                    + "<script>location.href='" + scheme + "';</script>");
        }
        return Reply.notFound();
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) {
            return m;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                try {
                    m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                } catch (RuntimeException | UnsupportedEncodingException e) {
                    m.put(kv.substring(0, i), kv.substring(i + 1));
                }
            }
        }
        return m;
    }

    // ------------------------------------------------------------------ code image

    /** A 25x25 code-like grey PNG (finder squares plus cells from the order id's hash), 6 px a cell. */
    static byte[] codeImage(String text) {
        int n = 25, cell = 6, size = n * cell;
        byte[] hash = (StandInServer.md5Hex(text) + StandInServer.sha256Hex(text)).getBytes();
        boolean[][] dark = new boolean[n][n];
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                dark[y][x] = ((hash[(y * n + x) % hash.length] + x * 7 + y * 3) & 1) == 0;
            }
        }
        for (int[] o : new int[][]{{0, 0}, {n - 7, 0}, {0, n - 7}}) {
            for (int y = 0; y < 7; y++) {
                for (int x = 0; x < 7; x++) {
                    boolean ring = x == 0 || y == 0 || x == 6 || y == 6;
                    boolean core = x >= 2 && x <= 4 && y >= 2 && y <= 4;
                    dark[o[1] + y][o[0] + x] = ring || core;
                }
            }
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(dark[y / cell][x / cell] ? 0 : 255);
            }
        }
        Deflater def = new Deflater();
        def.setInput(raw.toByteArray());
        def.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!def.finished()) {
            z.write(buf, 0, def.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, 0, 8);
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 0)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes();
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
