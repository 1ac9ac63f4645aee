/* Part of the backend stand-in (see StubServer): certification: service types, areas and the certification itself. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.util.Const;

class AuthApi {
    /** users[].auth_status once the certification is submitted: under review (认证中 on the me tab); nothing here approves it. */
    static final String UNDER_REVIEW = "1";

    static void register(StubServer s) {
        s.seed("seed-auth.json");
        // The app reads the list from "data" as [{key, value}].
        s.route(Const.HTTP_SERVICE_TYPE, req -> StubServer.ok(s.table("serviceTypes")));
        // The regions under a parent code ("0000" gives the provinces), as [{id, area_code, area_name}].
        s.route(Const.HTTP_SERVICE_AREA, req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("areas")) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("parent").getAsString().equals(req.get("code"))) {
                    JsonObject area = row.deepCopy();
                    area.remove("parent");
                    list.add(area);
                }
            }
            return StubServer.ok(list);
        });
        // The whole AuthModel as JSON: kept in "auths" and on the user row, which it puts under review.
        s.route(Const.HTTP_AUTH, req -> {
            JsonObject auth = req.json;
            if (auth == null) return StubServer.fail("认证信息为空");
            String uid = req.userId != null ? req.userId : req.get("sysUserId");
            JsonObject user = s.find("users", "user_id", uid);
            if (user == null) return StubServer.fail("用户不存在");
            auth.addProperty("sysUserId", uid);
            s.table("auths").add(auth);
            user.addProperty("name", req.get("userName"));
            user.addProperty("id_card", req.get("userCardNo"));
            user.addProperty("service_type", names(auth.getAsJsonArray("searvices"), "serviceName"));
            user.addProperty("service_area", names(auth.getAsJsonArray("area"), "areaName"));
            user.addProperty("auth_status", UNDER_REVIEW);
            return StubServer.ok("认证资料已提交，请等待审核");
        });
    }

    /** The field of each row, joined with commas. */
    static String names(JsonArray rows, String field) {
        StringBuilder b = new StringBuilder();
        if (rows != null) {
            for (JsonElement e : rows) {
                if (b.length() > 0) b.append(',');
                b.append(e.getAsJsonObject().get(field).getAsString());
            }
        }
        return b.toString();
    }
}
