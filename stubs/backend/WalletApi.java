/* Part of the backend stand-in (see StubServer): amounts, bank cards, payable orders, withdrawals and their records, password change. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.util.Const;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A user's earnings are the rows of walletOrders: a settled order's amount can be withdrawn, an unsettled one is
 * frozen. A withdrawal is a row of walletRecords naming its orders; cashStatus 0 is on its way to the card, 1 is paid.
 */
class WalletApi {
    static void register(StubServer s) {
        s.seed("seed-wallet.json");
        s.route(Const.HTTP_PEOPLE_AMOUNT, req -> {
            String uid = userId(req);
            Set<String> withdrawn = withdrawn(s, uid);
            double cash = 0, frozen = 0, all = 0, receive = 0;
            for (JsonObject o : rows(s, "walletOrders", uid)) {
                double amount = o.get("amout").getAsDouble();
                all += amount;
                if (withdrawn.contains(o.get("orderCode").getAsString())) continue;
                if (o.get("settled").getAsBoolean()) cash += amount;
                else frozen += amount;
            }
            for (JsonObject r : rows(s, "walletRecords", uid)) {
                if (r.get("cashStatus").getAsInt() == 0) receive += r.get("totalAmount").getAsDouble();
            }
            JsonObject o = StubServer.ok(null);
            o.addProperty("cashAmout", cash);
            o.addProperty("frozenAmout", frozen);
            o.addProperty("amoutAll", all);
            o.addProperty("receiveAmout", receive);
            return o;
        });
        s.route(Const.HTTP_GET_BANK_CARDS, req -> StubServer.ok(s.table("banks")));
        s.route(Const.HTTP_GET_USER_BANK_CARDS, req -> {
            JsonArray cards = new JsonArray();
            for (JsonObject c : rows(s, "userCards", userId(req))) {
                JsonObject bank = s.find("banks", "id", c.get("bankId").getAsString());
                JsonObject card = new JsonObject();
                card.addProperty("user_card_id", c.get("user_card_id").getAsString());
                card.addProperty("id", bank.get("id").getAsString());
                card.addProperty("bank_name", bank.get("bank_name").getAsString());
                card.addProperty("bank_color", bank.get("bank_color").getAsString());
                card.addProperty("bank_image", bank.get("bank_image").getAsString());
                card.addProperty("card_num", c.get("no").getAsString());
                cards.add(card);
            }
            return StubServer.ok(cards);
        });
        s.route(Const.HTTP_SAVE_BANK_CARDS, req -> {
            if (s.find("banks", "id", req.get("bankId")) == null) return StubServer.fail("请选择银行");
            if (!req.get("no").matches("\\d{16,19}")) return StubServer.fail("银行卡号不正确");
            JsonObject card = new JsonObject();
            card.addProperty("user_card_id", "C" + System.nanoTime());
            card.addProperty("user_id", userId(req));
            for (String k : new String[]{"bankId", "name", "no", "phone", "BANK_BRA_NAME"}) card.addProperty(k, req.get(k));
            s.table("userCards").add(card);
            return StubServer.ok("保存成功");
        });
        s.route(Const.HTTP_DELETE_USER_BANK_CARDS, req -> {
            JsonObject card = s.find("userCards", "user_card_id", req.get("bankId"));
            if (card == null) return StubServer.fail("银行卡不存在");
            s.table("userCards").remove(card);
            return StubServer.ok("删除成功");
        });
        s.route(Const.HTTP_GET_CASE_ORDERS, req -> {
            JsonArray list = new JsonArray();
            for (JsonObject o : payable(s, userId(req))) list.add(o);
            JsonObject o = StubServer.ok(null);
            o.add("amoutCashs", list);
            return o;
        });
        s.route(Const.HTTP_CASH, req -> {
            String uid = userId(req);
            if (req.get("orderCode").isEmpty()) return StubServer.fail("请选择提现订单");
            JsonObject card = s.find("userCards", "user_card_id", req.get("bankId"));
            if (card == null || !card.get("user_id").getAsString().equals(uid)) return StubServer.fail("请选择银行卡");
            JsonArray codes = new JsonArray();
            double total = 0;
            for (String code : req.get("orderCode").split(",")) {
                JsonObject order = null;
                for (JsonObject o : payable(s, uid)) if (o.get("orderCode").getAsString().equals(code)) order = o;
                if (order == null) return StubServer.fail("订单" + code + "不可提现");
                codes.add(code);
                total += order.get("amout").getAsDouble();
            }
            JsonObject record = new JsonObject();
            record.addProperty("id", "R" + System.nanoTime());
            record.addProperty("user_id", uid);
            record.add("orderCodes", codes);
            record.addProperty("omsOrderCode", req.get("orderCode"));
            record.addProperty("totalAmount", total);
            record.addProperty("carryAmountTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            record.addProperty("cashStatus", 0);
            record.addProperty("card_type", 1);
            record.addProperty("bankId", card.get("user_card_id").getAsString());
            s.table("walletRecords").add(record);
            return StubServer.ok("提现成功");
        });
        // Newest first; optional startDate/endDate ("yyyy-MM-dd") bound the day of the withdrawal.
        s.route(Const.HTTP_GET_CASE_LIST, req -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject r : rows(s, "walletRecords", userId(req))) {
                String day = r.get("carryAmountTime").getAsString().substring(0, 10);
                if (!req.get("cashStatus").isEmpty() && !req.get("cashStatus").equals(r.get("cashStatus").getAsString())) continue;
                if (!r.get("omsOrderCode").getAsString().contains(req.get("orderCode"))) continue;
                if (!req.get("startDate").isEmpty() && day.compareTo(req.get("startDate").substring(0, 10)) < 0) continue;
                if (!req.get("endDate").isEmpty() && day.compareTo(req.get("endDate").substring(0, 10)) > 0) continue;
                found.add(r);
            }
            found.sort((a, b) -> b.get("carryAmountTime").getAsString().compareTo(a.get("carryAmountTime").getAsString()));
            int page = Math.max(1, Integer.parseInt(req.params.getOrDefault("page", "1")));
            int size = Integer.parseInt(req.params.getOrDefault("size", "20"));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) list.add(found.get(i));
            return StubServer.ok(list);
        });
        // The app sends the SMS code sent to the user's phone as old_password.
        s.route(Const.HTTP_CHANGE_PWD, req -> {
            JsonObject user = s.find("users", "user_id", req.get("sys_user_id"));
            if (user == null) return StubServer.fail("用户不存在");
            JsonObject codes = s.db.getAsJsonObject("smsCodes");
            String phone = user.get("phone").getAsString();
            if (!codes.has(phone) || !codes.get(phone).getAsString().equals(req.get("old_password"))) {
                return StubServer.fail("验证码错误");
            }
            if (req.get("password").length() < 6) return StubServer.fail("密码至少6位");
            codes.remove(phone);
            user.addProperty("password", req.get("password"));
            return StubServer.ok("修改成功");
        });
    }

    /** The userId the app sends, else the session's user. */
    static String userId(StubServer.Req req) {
        return req.get("userId").isEmpty() ? req.userId : req.get("userId");
    }

    static List<JsonObject> rows(StubServer s, String table, String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(uid)) list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** Order codes already in a withdrawal. */
    static Set<String> withdrawn(StubServer s, String uid) {
        Set<String> codes = new HashSet<>();
        for (JsonObject r : rows(s, "walletRecords", uid)) {
            for (JsonElement c : r.getAsJsonArray("orderCodes")) codes.add(c.getAsString());
        }
        return codes;
    }

    /** Settled orders not yet withdrawn, as {orderCode, amout}. */
    static List<JsonObject> payable(StubServer s, String uid) {
        Set<String> withdrawn = withdrawn(s, uid);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : rows(s, "walletOrders", uid)) {
            if (!o.get("settled").getAsBoolean() || withdrawn.contains(o.get("orderCode").getAsString())) continue;
            JsonObject p = new JsonObject();
            p.addProperty("orderCode", o.get("orderCode").getAsString());
            p.addProperty("amout", o.get("amout").getAsDouble());
            list.add(p);
        }
        return list;
    }
}
