/* Part of the backend stand-in (see StubServer): orders: list, details, price, waybill number, booking, deliver, return, sign, refuse, shop verification status, problems. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.util.Const;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The signed-in worker's orders (table "orders", seed-orders.json) move through the status codes the order tab shows:
 * 260 to book -> 220 to pick up -> 230 to deliver -> 240 to sign -> 310 done; a refusal or a problem report puts the
 * order into 290 (problem). Each operation is refused unless the order is in the status it works on.
 */
class OrdersApi {
    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static void register(StubServer s) {
        s.seed("seed-orders.json");
        datesFromNow(s.table("orders"));

        s.route(Const.HTTP_ORDER_LIST, req -> {
            if (req.userId == null) return StubServer.fail("请先登录");
            String start = req.get("startDate") + " 00:00:00";
            String stop = req.get("stopDate") + " 23:59:59";
            String key = req.get("keyword");
            JsonArray all = new JsonArray();
            for (JsonElement e : s.table("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (!req.userId.equals(str(o, "user_id")) || !str(o, "orderStatus").equals(req.get("orderStatus"))) continue;
                String created = str(o, "createTime");
                if (!req.get("startDate").isEmpty() && created.compareTo(start) < 0) continue;
                if (!req.get("stopDate").isEmpty() && created.compareTo(stop) > 0) continue;
                if (!key.isEmpty() && !(str(o, "orderCode") + " " + str(o, "sourceCode") + " " + str(o, "receiverName")
                        + " " + str(o, "receiverMobile") + " " + str(o, "receiverAddress")).contains(key)) continue;
                all.add(o);
            }
            int page = Math.max(1, number(req.get("page"), 1));
            int size = Math.max(1, number(req.get("size"), 20));
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) rows.add(all.get(i));
            JsonObject data = new JsonObject();
            data.add("distributionJobOrder", rows);
            data.addProperty("total", all.size());
            return StubServer.ok(data);
        });
        s.route(Const.HTTP_ORDER_DETAILS, req -> {
            JsonObject o = readable(s, req, "orderId");
            if (o == null) return StubServer.fail("订单不存在");
            JsonObject data = new JsonObject();
            data.add("Item", o.has("items") ? o.get("items") : new JsonArray());
            return StubServer.ok(data);
        });
        s.route(Const.HTTP_ORDER_PRICE, req -> {
            JsonObject o = readable(s, req, "omsOrderId");
            if (o == null) return StubServer.fail("订单不存在");
            JsonObject data = new JsonObject();
            data.add("price", o.get("price"));
            return StubServer.ok(data);
        });
        s.route(Const.HTTP_GET_BK_NO, req -> {
            JsonObject o = readable(s, req, "omsOrderId");
            if (o == null) return StubServer.fail("订单不存在");
            JsonObject data = new JsonObject();
            data.addProperty("BK_NO", str(o, "bkNo"));
            data.addProperty("TOTAL_PACKAGE_NUM", str(o, "totalPackageNum"));
            return StubServer.ok(data);
        });
        s.route(Const.HTTP_ORDER_APPOINMENT, req -> {
            JsonObject o = order(s, req, "distributionJobOrderId", "did");
            String error = check(o, "260");
            if (error == null) error = future(req.get("time"));
            if (error != null) return StubServer.fail(error);
            o.addProperty("bookingTime", now());
            o.addProperty("bookingDoorTime", req.get("time"));
            o.addProperty("orderStatus", "220");
            return StubServer.ok("预约成功");
        });
        s.route(Const.HTTP_ORDER_CHANGE, req -> {
            JsonObject o = order(s, req, "distributionJobOrderId", "did");
            String error = check(o, "220", "230", "240");
            if (error == null) error = future(req.get("time"));
            if (error != null) return StubServer.fail(error);
            o.addProperty("bookingDoorTime", req.get("time"));
            return StubServer.ok("改约成功");
        });
        s.route(Const.HTTP_ORDER_TH, req -> photos(s, req, "220", "230", "pickupImages", 3));
        s.route(Const.HTTP_ORDER_PS, req -> {
            JsonObject o = order(s, req, "distributionJobOrderId", "distributionJobOrderId");
            String error = check(o, "230");
            if (error != null) return StubServer.fail(error);
            o.addProperty("distributionTime", now());
            o.addProperty("orderStatus", "240");
            return StubServer.ok("配送中");
        });
        s.route(Const.HTTP_ORDER_SIGN, req -> {
            Object answer = photos(s, req, "240", "310", "signImages", 3);
            JsonObject o = order(s, req, "omsOrderId", "id");
            if (o != null && "310".equals(str(o, "orderStatus"))) o.addProperty("signatureTime", now());
            return answer;
        });
        s.route(Const.HTTP_ORDER_NOSIGN, req -> photos(s, req, "240", "290", "refuseImages", 1));
        s.route(Const.HTTP_GET_HX_STATUS, req -> {
            JsonObject o = readable(s, req, "orderId");
            if (o == null) return StubServer.fail("订单不存在");
            JsonObject data = new JsonObject();
            data.add("verificationStatus", o.get("verificationStatus"));
            data.add("orderform", o.get("orderform"));
            return StubServer.ok(data);
        });
        s.route(Const.HTTP_UPDATE_HX_STATUS, req -> {
            JsonObject o = order(s, req, "distributionJobOrderId", "orderId");
            if (o == null) return StubServer.fail("订单不存在");
            o.addProperty("verificationStatus", number(req.get("status"), 30));
            return StubServer.ok("核销成功");
        });
        s.route(Const.HTTP_ERROR1, req -> StubServer.ok(s.table("errorReasons")));
        s.route(Const.HTTP_ERROR2, req -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.table("errorDescriptions")) {
                if (str(e.getAsJsonObject(), "basAbnormalReasonId").equals(req.get("basAbnormalReasonId"))) rows.add(e);
            }
            return StubServer.ok(rows);
        });
        s.route(Const.HTTP_SAVE_ERROR, req -> {
            JsonObject o = order(s, req, "omsOrderId", "omsOrderId");
            if (o == null) return StubServer.fail("订单不存在");
            JsonObject reason = s.find("errorReasons", "basAbnormalReasonId", req.get("basAbnormalReasonId"));
            JsonObject description = s.find("errorDescriptions", "basAbnormalDescriptionId", req.get("basAbnormalDescriptionId"));
            if (reason == null || description == null
                    || !str(description, "basAbnormalReasonId").equals(req.get("basAbnormalReasonId"))) {
                return StubServer.fail("异常类型不正确");
            }
            JsonObject row = new JsonObject();
            for (String k : new String[]{"omsOrderId", "remark", "basAbnormalReasonId", "abnormalReasonName",
                    "basAbnormalDescriptionId", "abnormalDescriptionName"}) {
                row.addProperty(k, req.get(k));
            }
            row.addProperty("createTime", now());
            s.table("orderErrors").add(row);
            o.addProperty("orderStatus", "290");
            return StubServer.ok("提交成功");
        });
    }

    /** The photo operations: the uploaded URLs ("u1,u2") are kept on the order, which moves from one status to the next. */
    static Object photos(StubServer s, StubServer.Req req, String from, String to, String field, int least) {
        JsonObject o = order(s, req, "omsOrderId", "id");
        String error = check(o, from);
        if (error != null) return StubServer.fail(error);
        JsonArray urls = new JsonArray();
        for (String u : req.get("urls").split(",")) {
            if (!u.trim().isEmpty()) urls.add(u.trim());
        }
        if (urls.size() < least) return StubServer.fail("请至少上传" + least + "张照片");
        for (JsonElement u : urls) {
            if (!u.getAsString().startsWith(s.url() + "files/")) return StubServer.fail("照片未上传完成");
        }
        o.add(field, urls);
        o.addProperty("orderStatus", to);
        return StubServer.ok("提交成功");
    }

    /** The session user's order whose field equals the request parameter param, or null. */
    static JsonObject order(StubServer s, StubServer.Req req, String field, String param) {
        if (req.userId == null) return null;
        for (JsonElement e : s.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (req.userId.equals(str(o, "user_id")) && str(o, field).equals(req.get(param))) return o;
        }
        return null;
    }

    /** An order the session user may read: one of his, or an open order of the grab list. */
    static JsonObject readable(StubServer s, StubServer.Req req, String param) {
        JsonObject o = order(s, req, "omsOrderId", param);
        return o != null ? o : s.find("grabOrders", "oms_order_id", req.get(param));
    }

    static String check(JsonObject o, String... statuses) {
        if (o == null) return "订单不存在";
        for (String st : statuses) {
            if (st.equals(str(o, "orderStatus"))) return null;
        }
        return "订单状态已变更";
    }

    /** Null when the time ("yyyy-MM-dd HH:mm:ss") lies ahead, otherwise why it is refused. */
    static String future(String time) {
        try {
            Date d = new SimpleDateFormat(TIME, Locale.CHINA).parse(time);
            return d.getTime() < System.currentTimeMillis() ? "选择时间不小于当前时间" : null;
        } catch (Exception e) {
            return "时间格式不正确";
        }
    }

    /** Seed times are written against the current month: "{month}" and "{prevMonth}" become this and last "yyyy-MM". */
    static void datesFromNow(JsonArray orders) {
        SimpleDateFormat ym = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        Calendar c = Calendar.getInstance();
        String month = ym.format(c.getTime());
        c.add(Calendar.MONTH, -1);
        String prev = ym.format(c.getTime());
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new String[]{"createTime", "bookingTime", "bookingDoorTime", "distributionTime", "signatureTime"}) {
                if (o.has(k) && !o.get(k).isJsonNull()) {
                    o.addProperty(k, o.get(k).getAsString().replace("{month}", month).replace("{prevMonth}", prev));
                }
            }
        }
    }

    static String now() {
        return new SimpleDateFormat(TIME, Locale.CHINA).format(new Date());
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static int number(String v, int otherwise) {
        try {
            return Integer.parseInt(v);
        } catch (Exception e) {
            return otherwise;
        }
    }
}
