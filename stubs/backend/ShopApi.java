/* Part of the backend stand-in (see StubServer): the shop gateway: certified check, shop account binding, verification by code or by location and photos. */
package backend;

import com.alibaba.sdk.android.msf.net.top.TopConstant;
import com.alibaba.sdk.android.rpc.RpcService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Random;

import anet.channel.f;

/**
 * The gateway takes every call at RpcService.GATEWAY with its method in "target" and answers
 * {success, errorCode, errorMessage, object}. Workers are the app's users (by mobile); shopWorkers holds each one's
 * bound shop account and whether it is real-name certified, shopAccounts the accounts one may bind, shopOrders the
 * orders with the code their customer holds. The networking layer's pings are kept in heartbeats.
 */
class ShopApi {
    static void register(StubServer s) {
        s.seed("seed-shop.json");
        s.route(RpcService.GATEWAY, req -> {
            String target = req.get("target");
            if (TopConstant.ISCERTIFIEDBYTOP_METHOD.equals(target)) return isCertified(s, json(req.get("msfUserDTO")));
            if (TopConstant.BINDTAOBAOCERTIFIED_METHOD.equals(target)) return bind(s, json(req.get("msfUserDTO")));
            if (TopConstant.IDENTIFY_METHOD.equals(target)) return identify(s, json(req.get("msfIdentifyDTO")));
            if (TopConstant.SENDLOGINCODE_METHOD.equals(target)) return sendLoginCode(s, req.get("mobile"));
            if (TopConstant.LOGIN_METHOD.equals(target)) return login(s, req.get("mobile"), req.get("code"));
            return answer(false, TopConstant.RUNERROR, "未知接口：" + target, null);
        });
        s.route(f.PING, req -> {
            JsonObject ping = new JsonObject();
            ping.addProperty("time", System.currentTimeMillis());
            s.table("heartbeats").add(ping);
            return StubServer.ok(null);
        });
    }

    static JsonObject json(String text) {
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    static JsonObject answer(boolean success, int code, String message, String object) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("errorCode", code);
        o.addProperty("errorMessage", message);
        if (object != null) o.addProperty("object", object);
        return o;
    }

    /** 0 certified, 353 no shop account bound yet (sign in to bind one), 354 bound but not certified. */
    static JsonObject isCertified(StubServer s, JsonObject user) {
        JsonObject worker = s.find("shopWorkers", "mobile", str(user, "mobile"));
        if (worker == null) return answer(false, 353, "您还没有进行实名认证。", null);
        if (!worker.get("certified").getAsBoolean()) return answer(false, 354, "您还未通过支付宝实名认证。", null);
        return answer(true, 0, "", null);
    }

    /** Binds the signed-in shop account (taobaoNick) to the worker when that account is certified. */
    static JsonObject bind(StubServer s, JsonObject user) {
        JsonObject account = s.find("shopAccounts", "nick", str(user, "taobaoNick"));
        if (account == null) return answer(false, 352, "账号不存在。", null);
        if (!account.get("certified").getAsBoolean()) return answer(false, 354, "您还未通过支付宝实名认证。", null);
        JsonObject worker = s.find("shopWorkers", "mobile", str(user, "mobile"));
        if (worker == null) {
            worker = new JsonObject();
            worker.addProperty("mobile", str(user, "mobile"));
            s.table("shopWorkers").add(worker);
        }
        worker.addProperty("nick", str(account, "nick"));
        worker.addProperty("certified", true);
        return answer(true, 0, "", null);
    }

    /** By the customer's code, or (without one) by a certified worker's location and photos. */
    static JsonObject identify(StubServer s, JsonObject dto) {
        String mobile = str(dto, "identifyUserMobile");
        if (mobile.isEmpty() || s.find("users", "phone", mobile) == null) return answer(false, 311, "登录已失效，请重新登录。", null);
        JsonObject order = s.find("shopOrders", "outerId", str(dto, "outId"));
        if (order == null) return answer(false, 301, "订单不存在。", null);
        if (order.has("verifiedBy")) return answer(false, 302, "该订单已核销。", null);
        String code = str(dto, "identifyCode");
        if (!code.isEmpty()) {
            if (!code.equals(str(order, "code"))) return answer(false, 303, "核销码错误。", null);
        } else {
            JsonObject worker = new JsonObject();
            worker.addProperty("mobile", mobile);
            JsonObject certified = isCertified(s, worker);
            if (!certified.get("success").getAsBoolean()) return certified;
            if (!dto.has("identifyImgs") || dto.getAsJsonArray("identifyImgs").size() == 0) {
                return answer(false, 305, "至少需要一张照片。", null);
            }
            if (dto.get("identifyLatitude").getAsDouble() == 0 || dto.get("identifyLongitude").getAsDouble() == 0) {
                return answer(false, 306, "无法定位请使用核销码核销。", null);
            }
            order.addProperty("latitude", dto.get("identifyLatitude").getAsDouble());
            order.addProperty("longitude", dto.get("identifyLongitude").getAsDouble());
            order.addProperty("photos", dto.getAsJsonArray("identifyImgs").size());
        }
        order.addProperty("verifiedBy", code.isEmpty() ? "location" : "code");
        order.addProperty("worker", mobile);
        return answer(true, 0, "", null);
    }

    static JsonObject sendLoginCode(StubServer s, String mobile) {
        if (s.find("users", "phone", mobile) == null) return answer(false, 310, "该手机号不是已注册的师傅。", null);
        s.db.getAsJsonObject("smsCodes").addProperty(mobile, String.format("%06d", new Random().nextInt(1000000)));
        return answer(true, 0, "", null);
    }

    static JsonObject login(StubServer s, String mobile, String code) {
        JsonObject codes = s.db.getAsJsonObject("smsCodes");
        if (!codes.has(mobile) || !codes.get(mobile).getAsString().equals(code)) return answer(false, 312, "验证码错误。", null);
        JsonObject user = s.find("users", "phone", mobile);
        JsonObject dto = new JsonObject();
        dto.addProperty("mobile", mobile);
        dto.addProperty("name", str(user, "name"));
        return answer(true, 0, "", dto.toString());
    }
}
