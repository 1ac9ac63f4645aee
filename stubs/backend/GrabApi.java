/* Part of the backend stand-in (see StubServer): open and priced orders, bids, assignment to a network's workers. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.util.Const;

import java.math.BigDecimal;

class GrabApi {
    static void register(StubServer s) {
        s.seed("seed-grab.json");
        // Open orders: those the signed-in worker has not bid on yet; priced: those he has, with his price.
        s.route(Const.HTTP_ORDER_QD, req -> grabList(s, req, false));
        s.route(Const.HTTP_ORDER_QD2, req -> grabList(s, req, true));
        s.route(Const.HTTP_QD_BJ, req -> {
            JsonObject user = s.find("users", "phone", req.get("USER_PHONE"));
            if (user == null) return StubServer.fail("用户不存在");
            if (s.find("grabOrders", "oms_order_id", req.get("OMS_ORDER_ID")) == null) return StubServer.fail("订单不存在");
            BigDecimal price;
            try {
                price = new BigDecimal(req.get("PRICE").trim());
            } catch (NumberFormatException e) {
                return StubServer.fail("请输入有效价格");
            }
            if (price.signum() <= 0) return StubServer.fail("请输入有效价格");
            if (bidOf(s, req.get("OMS_ORDER_ID"), req.get("USER_PHONE")) != null) return StubServer.fail("已报价，不可修改");
            JsonObject bid = new JsonObject();
            bid.addProperty("oms_order_id", req.get("OMS_ORDER_ID"));
            bid.addProperty("phone", req.get("USER_PHONE"));
            bid.addProperty("price", price);
            s.table("bids").add(bid);
            return StubServer.ok("报价成功");
        });
        s.route(Const.HTTP_APPOIN_ORDER1, req -> assignList(s, req, "pickup"));
        s.route(Const.HTTP_APPOIN_ORDER2, req -> assignList(s, req, "deliver"));
        s.route(Const.HTTP_BAS_NET_WORK_USER, req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("netWorkers")) {
                JsonObject w = e.getAsJsonObject();
                if (w.get("BasNetWorkId").getAsString().equals(req.get("BasNetWorkId"))) {
                    JsonObject copy = w.deepCopy();
                    copy.remove("BasNetWorkId");
                    list.add(copy);
                }
            }
            return StubServer.ok(list);
        });
        s.route(Const.HTTP_APPOIN_PEOPLE1, req -> assign(s, req, "MENTION_JOB_ORDER_ID"));
        s.route(Const.HTTP_APPOIN_PEOPLE2, req -> assign(s, req, "DISTRIBUTION_JOB_ORDER_ID"));
    }

    static JsonObject bidOf(StubServer s, String orderId, String phone) {
        for (JsonElement e : s.table("bids")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("oms_order_id").getAsString().equals(orderId) && b.get("phone").getAsString().equals(phone)) return b;
        }
        return null;
    }

    /** One page ({page} from 1, {size}) of the open or the priced orders of the session's user, as {list:[...]}. */
    static Object grabList(StubServer s, StubServer.Req req, boolean priced) {
        JsonObject user = req.userId == null ? null : s.find("users", "user_id", req.userId);
        if (user == null) return StubServer.fail("请先登录");
        String phone = user.get("phone").getAsString();
        int size = Integer.parseInt(req.get("size"));
        int from = (Math.max(Integer.parseInt(req.get("page")), 1) - 1) * size;
        JsonArray list = new JsonArray();
        int n = 0;
        for (JsonElement e : s.table("grabOrders")) {
            JsonObject order = e.getAsJsonObject();
            JsonObject bid = bidOf(s, order.get("oms_order_id").getAsString(), phone);
            if ((bid != null) != priced) continue;
            if (n++ < from || list.size() >= size) continue;
            JsonObject row = order.deepCopy();
            if (bid != null) row.add("REALITY_OFFER", bid.get("price"));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return StubServer.ok(data);
    }

    /** A network's pickup or delivery jobs, not assigned (isAppoin "0") or assigned ("1"), matching keyWork. */
    static Object assignList(StubServer s, StubServer.Req req, String kind) {
        boolean assigned = "1".equals(req.get("isAppoin"));
        String key = req.get("keyWork").trim();
        JsonArray list = new JsonArray();
        for (JsonElement e : s.table("assignOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (!o.get("kind").getAsString().equals(kind) || !o.get("BasNetWorkId").getAsString().equals(req.get("BasNetWorkId"))) continue;
            if (o.has("ASSIGNED_USER_ID") != assigned) continue;
            if (!key.isEmpty() && !(o.get("ORDER_CODE").getAsString().contains(key) || o.get("SOURCE_CODE").getAsString().contains(key)
                    || o.get("LBX_CODE").getAsString().contains(key) || o.get("RECEIVER_NAME").getAsString().contains(key)
                    || o.get("RECEIVER_MOBILE").getAsString().contains(key))) continue;
            list.add(o);
        }
        return StubServer.ok(list);
    }

    /** Assigns the jobs in {ids} (comma-separated) to a worker of their network. */
    static Object assign(StubServer s, StubServer.Req req, String idField) {
        String[] ids = req.get("ids").split(",");
        for (String id : ids) {
            JsonObject o = s.find("assignOrders", idField, id.trim());
            if (o == null) return StubServer.fail("订单不存在");
            JsonObject worker = s.find("netWorkers", "userId", req.get("assignedUserId"));
            if (worker == null || !worker.get("BasNetWorkId").getAsString().equals(o.get("BasNetWorkId").getAsString())) {
                return StubServer.fail("选择指派人员");
            }
        }
        for (String id : ids) {
            JsonObject o = s.find("assignOrders", idField, id.trim());
            if (req.params.containsKey("mentionType")) o.addProperty("MENTION_TYPE", req.get("mentionType"));
            o.addProperty("ORDER_STATUS", "200");
            o.addProperty("ASSIGNED_USER_ID", req.get("assignedUserId"));
            o.addProperty("ASSIGNED_USER_NAME", req.get("assignedUserName"));
            o.addProperty("ASSIGNED_USER_TEL", req.get("assignedUserTel"));
        }
        return StubServer.ok("指派成功");
    }
}
