/* Part of the backend stand-in (see StubServer): messages, the unread count and notices. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.util.Const;

class MessageApi {
    static void register(StubServer s) {
        s.seed("seed-messages.json");
        // A page (from 1) of the user's messages, newest first.
        s.route(Const.HTTP_FRAGMENT_MESSAGE, req -> {
            JsonArray mine = rows(s, "messages", "user_id", req.get("sys_user_id"), "CREATE_TIME");
            return StubServer.ok(page(mine, parse(req.get("page"), 1), parse(req.get("size"), 20)));
        });
        s.route(Const.HTTP_READ_MESSAGE, req -> {
            JsonObject m = own(s, "messages", "ID", req.get("ID"), req.get("sys_user_id"));
            if (m == null) return StubServer.fail("消息不存在");
            m.addProperty("READ_STATUS", "1");
            return StubServer.ok(null);
        });
        s.route(Const.HTTP_COUNTREAD_STATUS, req -> {
            int count = 0;
            for (JsonElement e : rows(s, "messages", "user_id", req.get("sysUserIds"), "CREATE_TIME")) {
                if ("0".equals(e.getAsJsonObject().get("READ_STATUS").getAsString())) count++;
            }
            return StubServer.ok(count);
        });
        // Clearing the count marks all the user's messages read.
        s.route(Const.HTTP_CLEAR_READS_STATUS, req -> {
            for (JsonElement e : rows(s, "messages", "user_id", req.get("sysUserIds"), "CREATE_TIME")) {
                e.getAsJsonObject().addProperty("READ_STATUS", "1");
            }
            return StubServer.ok(null);
        });

        // A page of the user's notices whose time lies in [startDate, endDate], newest first.
        s.route(Const.HTTP_NOTIFYS, req -> {
            JsonArray inRange = new JsonArray();
            for (JsonElement e : rows(s, "notices", "user_id", req.get("sys_user_id"), "time")) {
                String time = e.getAsJsonObject().get("time").getAsString();
                if (time.compareTo(req.get("startDate")) >= 0 && time.compareTo(req.get("endDate")) <= 0) inRange.add(e);
            }
            return StubServer.ok(page(inRange, parse(req.get("page"), 1), parse(req.get("size"), 20)));
        });
        s.route(Const.HTTP_NOTICE_DETAIL, req -> {
            JsonObject n = own(s, "notices", "id", req.get("id"), req.get("sys_user_id"));
            return n == null ? StubServer.fail("通知不存在") : StubServer.ok(n);
        });
        s.route(Const.HTTP_NOTIFY_STATUS, req -> {
            JsonObject n = own(s, "notices", "id", req.get("id"), req.get("sys_user_id"));
            if (n == null) return StubServer.fail("通知不存在");
            n.addProperty("isRead", 1);
            return StubServer.ok(null);
        });
    }

    static int parse(String v, int def) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The rows of table whose field is value, sorted on timeField, newest first. */
    static JsonArray rows(StubServer s, String table, String field, String value, String timeField) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : s.table(table)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) list.add(e.getAsJsonObject());
        }
        list.sort((a, b) -> b.get(timeField).getAsString().compareTo(a.get(timeField).getAsString()));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** The row with that id if it belongs to the user, else null. */
    static JsonObject own(StubServer s, String table, String idField, String id, String userId) {
        JsonObject row = s.find(table, idField, id);
        return row != null && row.get("user_id").getAsString().equals(userId) ? row : null;
    }

    static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            if (i >= 0) out.add(all.get(i));
        }
        return out;
    }
}
