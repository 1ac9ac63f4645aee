/* Part of the backend stand-in (see StubServer): the older order screens by serviceNo: detail, timeline, operations, schedule, search. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.util.Const;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Orders live in table "snOrders" (seed-serviceno.json); each seeded order's serviceDate is today plus its dayOffset, and
 * its own date (dispatchDate, the day it came to the worker, never after today) is today plus its dispatchOffset.
 * The order list's date range selects by that own date, and the schedule counts each order on that day.
 * Status codes: 101 待抢单, 201 待预约, 401 待提货, 301 待签收, 901 问题件, 501 已完成. Each operation moves the order on,
 * stamps its time, and appends a node to its timeline.
 */
class ServiceNoApi {
    static final String[][] STATUS = {{"101", "待抢单"}, {"201", "待预约"}, {"401", "待提货"}, {"301", "待签收"},
            {"901", "问题件"}, {"501", "已完成"}};
    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static void register(StubServer s) {
        s.seed("seed-serviceno.json");
        Calendar c = Calendar.getInstance();
        for (JsonElement e : s.table("snOrders")) {
            JsonObject o = e.getAsJsonObject();
            Calendar day = (Calendar) c.clone();
            day.add(Calendar.DAY_OF_MONTH, o.get("dayOffset").getAsInt());
            o.addProperty("serviceDate", format(day.getTime(), "yyyy-MM-dd") + " 10:00:00");
            Calendar dispatched = (Calendar) c.clone();
            dispatched.add(Calendar.DAY_OF_MONTH, o.get("dispatchOffset").getAsInt());
            o.addProperty("dispatchDate", format(dispatched.getTime(), "yyyy-MM-dd"));
            addDate(o, "已到货");
            addNode(o, "已到货", "货物已到达网点", null);
        }

        s.route(Const.HTTP_SN_ORDERS, req -> {
            String uid = uid(req);
            List<String> codes = java.util.Arrays.asList(req.get("status").split(","));
            String start = req.get("startDate"), end = req.get("endDate"), key = req.get("keyword");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("snOrders")) {
                JsonObject o = e.getAsJsonObject();
                String day = str(o, "dispatchDate");
                if (!o.get("user_id").getAsString().equals(uid)) continue;
                if (!req.get("status").isEmpty() && !codes.contains(o.get("statusCode").getAsString())) continue;
                if (!start.isEmpty() && day.compareTo(start.substring(0, Math.min(10, start.length()))) < 0) continue;
                if (!end.isEmpty() && day.compareTo(end.substring(0, Math.min(10, end.length()))) > 0) continue;
                if (!key.isEmpty() && !(str(o, "serviceNo") + str(o, "username") + str(o, "userPhone") + str(o, "userAddress")).contains(key)) continue;
                found.add(o);
            }
            if (!req.get("orderType").isEmpty()) {
                final int dir = "1".equals(req.get("orderType")) ? -1 : 1;
                found.sort((a, b) -> dir * str(a, "serviceDate").compareTo(str(b, "serviceDate")));
            }
            int page = Math.max(1, Integer.parseInt(req.get("page"))), size = Integer.parseInt(req.get("size"));
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) rows.add(row(found.get(i)));
            return StubServer.ok(rows);
        });
        s.route(Const.HTTP_SN_ORDER_DETAIL, req -> {
            JsonObject o = order(s, req);
            if (o == null) return StubServer.fail("订单不存在");
            JsonObject d = o.deepCopy();
            for (String k : new String[]{"user_id", "nodes", "jyjCode", "IF_TMS", "OUTERID", "OUTERID2", "ORDERIDS", "SERVICE_TYPE"}) d.remove(k);
            return StubServer.ok(d);
        });
        s.route(Const.HTTP_SN_ORDER_NODE, req -> {
            JsonObject o = order(s, req);
            return o == null ? StubServer.fail("订单不存在") : StubServer.ok(o.get("nodes"));
        });
        s.route(Const.HTTP_SN_ORDER_FROM, req -> {
            JsonObject o = order(s, req);
            if (o == null) return StubServer.fail("订单不存在");
            JsonObject f = new JsonObject();
            // STATUS is the verification state: "0" to verify, "3" failed before, others need nothing.
            f.addProperty("STATUS", str(o, "hxStatus"));
            for (String k : new String[]{"IF_TMS", "OUTERID", "OUTERID2", "ORDERIDS", "SERVICE_TYPE"}) f.add(k, o.get(k));
            return StubServer.ok(f);
        });
        s.route(Const.HTTP_SN_JYJ_VERIFY, req -> {
            JsonObject o = order(s, req);
            if (o == null || !o.has("jyjCode") || !str(o, "OUTERID2").equals(req.get("orderOutId"))) {
                return StubServer.fail("不是极有家订单");
            }
            JsonObject r = new JsonObject();
            r.addProperty("verifysuccess", str(o, "jyjCode").equals(req.get("code")));
            return StubServer.ok(r);
        });
        s.route(Const.HTTP_SN_POST_ORDER, req -> {
            JsonObject o = order(s, req);
            if (o == null) return StubServer.fail("订单不存在");
            if (!"1".equals(str(o, "hxStatus"))) {
                o.addProperty("hxStatus", "1");
                addNode(o, "核销", "核销成功", null);
            }
            return StubServer.ok(null);
        });
        s.route(Const.HTTP_SN_CAUSE, req -> {
            JsonObject o = order(s, req);
            if (o == null) return StubServer.fail("订单不存在");
            if (req.get("cause").isEmpty()) return StubServer.fail("请选择原因");
            o.addProperty("hxStatus", "3");
            addNode(o, "核销失败", req.get("cause") + (req.get("remark").isEmpty() ? "" : ":" + req.get("remark")), null);
            return StubServer.ok(null);
        });
        s.route(Const.HTTP_SN_APPOINT, req -> {
            JsonObject o = order(s, req);
            if (o == null) return StubServer.fail("订单不存在");
            boolean book = "0".equals(req.get("type"));
            if (book ? !"201".equals(str(o, "statusCode")) : !"401".equals(str(o, "statusCode")) && !"301".equals(str(o, "statusCode"))) {
                return StubServer.fail("订单状态为" + str(o, "serviceStatus") + "，不能" + (book ? "预约" : "改约"));
            }
            Date time = parse(req.get("appointDate"));
            if (time == null || time.before(new Date())) return StubServer.fail("预约时间不能早于当前时间");
            o.addProperty("appointment_time", format(time, TIME));
            if (book) {
                setStatus(o, "401");
                addDate(o, "已预约");
            }
            addNode(o, book ? "预约" : "改约", "预约时间" + format(time, "yyyy-MM-dd HH:mm") + note(req), null);
            return StubServer.ok(null);
        });
        s.route(Const.HTTP_SN_PICKUP, req -> {
            JsonObject o = order(s, req);
            if (o == null) return StubServer.fail("订单不存在");
            if (!"401".equals(str(o, "statusCode"))) return StubServer.fail("订单不是待提货状态");
            JsonArray pics = pics(req, 2);
            if (pics == null) return StubServer.fail("请至少上传2张照片");
            o.addProperty("pickup_time", format(new Date(), TIME));
            setStatus(o, "301");
            addDate(o, "已提货");
            addNode(o, "提货", req.get("msg") + note(req), pics);
            return StubServer.ok(null);
        });
        s.route(Const.HTTP_SN_SIGN, req -> {
            JsonObject o = order(s, req);
            if (o == null) return StubServer.fail("订单不存在");
            if (!"301".equals(str(o, "statusCode"))) return StubServer.fail("订单不是待签收状态");
            JsonArray pics = pics(req, 2);
            if (pics == null) return StubServer.fail("请至少上传2张照片");
            o.addProperty("service_time", format(new Date(), TIME));
            setStatus(o, "501");
            addDate(o, "已签收");
            addNode(o, "签收", "客户已签收" + note(req), pics);
            return StubServer.ok(null);
        });
        s.route(Const.HTTP_SN_PROBLEM, req -> {
            JsonObject o = order(s, req);
            if (o == null) return StubServer.fail("订单不存在");
            if ("501".equals(str(o, "statusCode"))) return StubServer.fail("订单已完成");
            JsonArray pics = pics(req, 2);
            if (pics == null) return StubServer.fail("请至少上传2张照片");
            if (req.get("firstPro").isEmpty()) return StubServer.fail("请选择问题类型");
            setStatus(o, "901");
            addNode(o, "问题件", req.get("firstPro") + "-" + req.get("secondPro") + note(req), pics);
            return StubServer.ok(null);
        });
        s.route(Const.HTTP_SN_GRAB, req -> {
            JsonObject o = s.find("snOrders", "serviceNo", req.get("serviceNo"));
            if (o == null) return StubServer.fail("订单不存在");
            if (!"101".equals(str(o, "statusCode"))) return StubServer.fail("订单已被抢");
            o.addProperty("user_id", uid(req));
            setStatus(o, "201");
            addNode(o, "抢单", "已接单", null);
            return StubServer.ok(null);
        });
        s.route(Const.HTTP_SN_SCHEDULE, req -> {
            String uid = uid(req);
            Date start = parse(req.get("startDate")), end = parse(req.get("endDate"));
            if (start == null || end == null) return StubServer.fail("日期不正确");
            JsonArray days = new JsonArray();
            Calendar day = Calendar.getInstance();
            day.setTime(start);
            while (!day.getTime().after(end)) {
                String date = format(day.getTime(), "yyyy-MM-dd");
                int[] n = new int[3];
                for (JsonElement e : s.table("snOrders")) {
                    JsonObject o = e.getAsJsonObject();
                    if (!str(o, "user_id").equals(uid) || !str(o, "dispatchDate").equals(date)) continue;
                    int k = java.util.Arrays.asList("201", "401", "301").indexOf(str(o, "statusCode"));
                    if (k >= 0) n[k]++;
                }
                JsonObject d = new JsonObject();
                d.addProperty("date", date);
                d.addProperty("appointmentNum", n[0]);
                d.addProperty("pickupNum", n[1]);
                d.addProperty("signNum", n[2]);
                days.add(d);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            return StubServer.ok(days);
        });
    }

    /** The signed-in user (the CASTGC session), or the user id the app sends. */
    static String uid(StubServer.Req req) {
        return req.userId != null ? req.userId : req.get("userId");
    }

    /** The user's order by serviceNo; an open order (not yet grabbed) can be seen by anyone. */
    static JsonObject order(StubServer s, StubServer.Req req) {
        JsonObject o = s.find("snOrders", "serviceNo", req.get("serviceNo"));
        if (o == null) return null;
        String owner = str(o, "user_id");
        return owner.isEmpty() || owner.equals(uid(req)) ? o : null;
    }

    static JsonObject row(JsonObject o) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"serviceNo", "serviceStatus", "serviceDate", "serviceType", "orderFrom", "username",
                "userPhone", "userAddress", "pickupAddress"}) r.add(k, o.get(k));
        return r;
    }

    /** The uploaded photo URLs (a JSON array in "pics"), or null when fewer than min. */
    static JsonArray pics(StubServer.Req req, int min) {
        try {
            JsonArray a = JsonParser.parseString(req.get("pics")).getAsJsonArray();
            return a.size() >= min ? a : null;
        } catch (Exception e) {
            return null;
        }
    }

    static String note(StubServer.Req req) {
        return req.get("note").isEmpty() ? "" : "，备注:" + req.get("note");
    }

    static void setStatus(JsonObject o, String code) {
        for (String[] st : STATUS) {
            if (st[0].equals(code)) {
                o.addProperty("statusCode", code);
                o.addProperty("serviceStatus", st[1]);
            }
        }
    }

    static void addDate(JsonObject o, String status) {
        JsonObject d = new JsonObject();
        d.addProperty("status", status);
        d.addProperty("date", format(new Date(), TIME));
        o.getAsJsonArray("statusDate").add(d);
    }

    static void addNode(JsonObject o, String name, String content, JsonArray pics) {
        JsonObject n = new JsonObject();
        n.addProperty("statusName", name);
        n.addProperty("content", content);
        n.addProperty("date", format(new Date(), TIME));
        n.add("nodeImg", pics == null ? new JsonArray() : pics);
        o.getAsJsonArray("nodes").add(n);
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static String format(Date d, String pattern) {
        return new SimpleDateFormat(pattern).format(d);
    }

    /** "yyyy-M-d HH:mm:ss", "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; null when unreadable. */
    static Date parse(String text) {
        for (String p : new String[]{TIME, "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p);
                f.setLenient(false);
                return f.parse(text);
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
