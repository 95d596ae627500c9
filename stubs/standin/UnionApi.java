// Stand-in for the union (aggregator) SDK's servers: POST https://<prefix>.gamesdk.example/<prefix>/
// <appid>/<channel>/<sub>/ for xieyi and bootstrap (bootstrap host), activation, signin and esignin
// (signin host), player, order, serverorder, querypay and pong (event host). Each request carries
// AUTHORIZATION = md5(apiPath + body + APPKEY); answers are {"code","msg","data"}. Union accounts,
// tokens, roles and orders live in memory; fixed values come from data/union.json.
package standin;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.StandInServer.Reply;
import static standin.StandInServer.str;

final class UnionApi {

    static final class User {
        String userID, username, salt, pwHash, sdkUserID, sdkUsername, regTime, channel, sub;
    }

    static final class Order {
        String id, userID;
        JsonObject fields;
        boolean paid;
    }

    private static JsonObject cfg;
    private static Map<String, User> usersById, usersByName, usersBySdkUid;
    private static Map<String, User> tokens;
    private static Map<String, String> roleTimes;
    static Map<String, Order> orders;
    private static List<JsonObject> heartbeats;
    private static Set<String> activated;
    private static int seq;

    private UnionApi() {
    }

    static synchronized void load() {
        cfg = StandInServer.readJson("union.json");
        usersById = new HashMap<>();
        usersByName = new HashMap<>();
        usersBySdkUid = new HashMap<>();
        tokens = new HashMap<>();
        roleTimes = new HashMap<>();
        orders = new LinkedHashMap<>();
        heartbeats = new ArrayList<>();
        activated = new HashSet<>();
        seq = 0;
    }

    static synchronized boolean markPaid(String id) {
        Order o = orders.get(id);
        if (o != null) {
            o.paid = true;
        }
        return o != null;
    }

    static synchronized Reply handle(String host, String path, String authorization, String body) {
        String[] seg = path.replaceAll("^/+|/+$", "").split("/");
        String hostPrefix = host.substring(0, host.indexOf('.'));
        if (seg.length != 4) {
            return Reply.notFound();
        }
        String op = seg[0];
        boolean hostOk = op.equals(hostPrefix)
                || ("bootstrap".equals(hostPrefix) && "xieyi".equals(op))
                || ("signin".equals(hostPrefix) && "esignin".equals(op))
                || ("event".equals(hostPrefix) && "pong".equals(op));
        if (!hostOk) {
            return Reply.notFound();
        }
        JsonObject app = cfg.getAsJsonObject("apps").getAsJsonObject(seg[1]);
        if (app == null) {
            return fail("应用不存在");
        }
        // apiPath as the client formats it ("bootstrap/1001/1/1"); also taken with the slashes the
        // URL carries around it.
        String core = String.join("/", seg);
        boolean signed = false;
        for (String p : new String[]{core, core + "/", "/" + core, "/" + core + "/"}) {
            signed |= StandInServer.md5Hex(p + body + str(app, "appKey")).equalsIgnoreCase(authorization == null ? "" : authorization);
        }
        if (!signed) {
            return fail("签名校验失败");
        }
        JsonObject req = StandInServer.parseObject(body);
        if (req == null) {
            return fail("请求格式错误");
        }
        switch (op) {
            case "xieyi": return ok(cfg.getAsJsonObject("xieyi").deepCopy());
            case "activation": {
                JsonObject r = new JsonObject();
                r.addProperty("first", activated.add(str(req, "udid")) ? 1 : 0);
                return ok(r);
            }
            case "bootstrap": return ok(bootstrap(app, req));
            case "signin": return signin(app, req, seg[2], seg[3]);
            case "esignin": return esignin(app, req);
            case "player": return player(req);
            case "order": return order(req, seg[2], seg[3]);
            case "serverorder": return serverOrder(req);
            case "querypay": return queryPay(req);
            case "pong": return pong(req);
            default: return Reply.notFound();
        }
    }

    private static Reply ok(JsonObject data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 1);
        r.addProperty("msg", "success");
        r.add("data", data);
        return Reply.json(r);
    }

    private static Reply fail(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        r.addProperty("msg", msg);
        r.add("data", new JsonObject());
        return Reply.json(r);
    }

    /** "{"appid":..,"cpLoginKey":..[,"cpPayKey":..]}" of the account SDK app this union app runs on. */
    private static String channelApp(JsonObject app, boolean withPayKey) {
        JsonObject c = cfg.getAsJsonObject("channelApps").getAsJsonObject(str(app, "channelApp"));
        JsonObject o = new JsonObject();
        o.addProperty("appid", str(app, "channelApp"));
        o.addProperty("cpLoginKey", str(c, "cpLoginKey"));
        if (withPayKey) {
            o.addProperty("cpPayKey", str(c, "cpPayKey"));
        }
        return StandInServer.GSON.toJson(o);
    }

    private static JsonObject bootstrap(JsonObject app, JsonObject req) {
        JsonObject b = cfg.getAsJsonObject("bootstrap");
        JsonObject r = new JsonObject();
        // An older game (usGameVersion) than latestGameVersion is offered the update file; below
        // minGameVersion the update is forced.
        String ver = str(req, "usGameVersion");
        boolean older = !ver.isEmpty() && compareVersions(ver, str(b, "latestGameVersion")) < 0;
        boolean forced = older && compareVersions(ver, str(b, "minGameVersion")) < 0;
        r.addProperty("updateURL", older ? StandInServer.base64(str(b, "updateURL")) : "");
        r.addProperty("isUpdate", forced ? "1" : "0");
        r.addProperty("isUpdateGame", 0);
        r.addProperty("extension", StandInServer.base64(channelApp(app, false)));
        r.addProperty("sdkChannelID", str(b, "sdkChannelID"));
        r.addProperty("subChannelId", str(b, "subChannelId"));
        r.addProperty("isCheckAccountPwd", str(b, "isCheckAccountPwd"));
        r.addProperty("adExtension", "");
        r.addProperty("user", "");
        r.addProperty("pwd", "");
        r.addProperty("agreementTime", str(cfg.getAsJsonObject("xieyi"), "agreementTime"));
        r.addProperty("agreementUpdateUrl", str(b, "agreementUpdateUrl"));
        return r;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The HAGameToken answer: a new token, and new emergency credentials (user/pwd) in the extension. */
    private static JsonObject token(JsonObject app, User u, String pwd) {
        String token = StandInServer.randomHex(16);
        tokens.put(token, u);
        JsonObject ext = new JsonObject();
        ext.addProperty("user", u.username);
        ext.addProperty("pwd", pwd);
        ext.addProperty("sdkChannelID", u.channel);
        ext.addProperty("subChannelId", u.sub);
        ext.addProperty("param", StandInServer.base64(channelApp(app, true)));
        JsonObject r = new JsonObject();
        r.addProperty("userID", u.userID);
        r.addProperty("username", u.username);
        r.addProperty("token", token);
        r.addProperty("sdkUserID", u.sdkUserID);
        r.addProperty("sdkUsername", u.sdkUsername);
        r.addProperty("regTime", u.regTime);
        r.addProperty("extension", StandInServer.GSON.toJson(ext));
        return r;
    }

    private static void setPassword(User u, String pwd) {
        u.salt = StandInServer.randomHex(8);
        u.pwHash = StandInServer.sha256Hex(u.salt + pwd);
    }

    /** Accepts only a channel login the account SDK's server issued: the extension is the login
     *  answer {"state":..,"data":{uid, sid, ...}} and its session must be live for that uid. */
    private static Reply signin(JsonObject app, JsonObject req, String channel, String sub) {
        JsonObject ext = StandInServer.parseObject(str(req, "extension"));
        JsonObject data = ext == null ? null : StandInServer.parseObject(str(ext, "data"));
        String sdkUid = str(data, "uid");
        String name = data == null ? null : AccountApi.userOfSession(str(data, "sid"), sdkUid);
        if (name == null) {
            return fail("渠道登录校验失败");
        }
        User u = usersBySdkUid.get(sdkUid);
        if (u == null) {
            u = new User();
            u.userID = String.valueOf(500000 + usersById.size() + 1);
            u.username = "ha" + u.userID;
            u.sdkUserID = sdkUid;
            u.sdkUsername = name;
            u.regTime = String.valueOf(StandInServer.epochSeconds());
            u.channel = channel;
            u.sub = sub;
            usersById.put(u.userID, u);
            usersByName.put(u.username, u);
            usersBySdkUid.put(sdkUid, u);
        }
        String pwd = StandInServer.randomAlnum(10);
        setPassword(u, pwd);
        return ok(token(app, u, pwd));
    }

    private static Reply esignin(JsonObject app, JsonObject req) {
        User u = usersByName.get(str(req, "user"));
        String pwd = str(req, "pwd");
        if (u == null || !u.pwHash.equals(StandInServer.sha256Hex(u.salt + pwd))) {
            return fail("账号或密码错误");
        }
        return ok(token(app, u, pwd));
    }

    private static User byToken(JsonObject req) {
        return tokens.get(str(req, "token"));
    }

    private static Reply player(JsonObject req) {
        User u = byToken(req);
        if (u == null || !u.userID.equals(str(req, "userID"))) {
            return fail("令牌校验失败");
        }
        String key = u.userID + "|" + str(req, "serverID") + "|" + str(req, "roleID");
        String given = str(req, "roleCreateTime");
        String time = roleTimes.computeIfAbsent(key, k -> given.matches("[1-9]\\d*") ? given : String.valueOf(StandInServer.epochSeconds()));
        JsonObject r = new JsonObject();
        r.addProperty("roleCreateTime", time);
        return ok(r);
    }

    private static Reply order(JsonObject req, String channel, String sub) {
        User u = byToken(req);
        if (u == null || !u.userID.equals(str(req, "uid"))) {
            return fail("令牌校验失败");
        }
        BigDecimal money;
        int nums;
        try {
            money = new BigDecimal(str(req, "money")).setScale(0, RoundingMode.HALF_UP);
            nums = new BigDecimal(str(req, "nums")).intValueExact();
        } catch (RuntimeException e) {
            return fail("订单金额错误");
        }
        if (money.signum() <= 0 || nums <= 0) {
            return fail("订单金额错误");
        }
        Order o = new Order();
        o.id = "UO" + StandInServer.stamp() + String.format("%04d", ++seq);
        o.userID = u.userID;
        JsonObject f = new JsonObject();
        f.addProperty("extension", "");
        for (String k : new String[]{"productID", "productName", "roleID", "roleName", "roleLevel", "serverID", "serverName", "payLevel", "gameOrder"}) {
            f.addProperty(k, str(req, k));
        }
        f.addProperty("money", money.toPlainString());
        f.addProperty("nums", String.valueOf(nums));
        f.addProperty("sdkChannelID", channel);
        f.addProperty("subChannelId", sub);
        f.addProperty("usExtension", "");
        f.addProperty("notifyUrl", StandInServer.base64("https://order.gamesdk.example/notify/" + o.id));
        o.fields = f;
        orders.put(o.id, o);
        StandInServer.orderCreated(o.id);
        JsonObject r = new JsonObject();
        r.addProperty("orderID", o.id);
        for (String k : new String[]{"extension", "usExtension", "notifyUrl", "sdkChannelID", "subChannelId"}) {
            r.add(k, f.get(k));
        }
        return ok(r);
    }

    private static Reply serverOrder(JsonObject req) {
        User u = byToken(req);
        if (u == null) {
            return fail("令牌校验失败");
        }
        Order o = orders.get(str(req, "orderInfo"));
        if (o == null || !o.userID.equals(u.userID)) {
            return fail("订单不存在");
        }
        if (o.paid) {
            return fail("订单已支付");
        }
        JsonObject r = o.fields.deepCopy();
        r.addProperty("orderID", o.id);
        return ok(r);
    }

    private static Reply queryPay(JsonObject req) {
        Order o = orders.get(str(req, "orderID"));
        if (o == null) {
            return fail("订单不存在");
        }
        if (!o.paid) {
            return fail("订单未支付");
        }
        JsonObject r = new JsonObject();
        r.addProperty("orderID", o.id);
        r.addProperty("payState", 1);
        return ok(r);
    }

    private static Reply pong(JsonObject req) {
        User u = byToken(req);
        if (u == null || !u.userID.equals(str(req, "uid"))) {
            return fail("令牌校验失败");
        }
        JsonObject beat = req.deepCopy();
        beat.addProperty("time", StandInServer.now());
        heartbeats.add(beat);
        JsonObject r = new JsonObject();
        r.addProperty("times", str(req, "times"));
        r.addProperty("serverTime", StandInServer.epochSeconds());
        return ok(r);
    }
}
