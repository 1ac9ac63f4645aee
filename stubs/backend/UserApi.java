/* Part of the backend stand-in (see StubServer): version, sign-in, network binding, SMS codes, register, lost password,
 * and the upload of images that every screen with photos uses. */
package backend;

import com.google.gson.JsonObject;
import com.util.Const;

import java.util.Random;

class UserApi {
    static void register(StubServer s) {
        s.seed("seed.json");
        s.route(Const.HTTP_VERSION, req -> {
            JsonObject maps = new JsonObject();
            maps.addProperty("appVersion", s.db.get("appVersion").getAsInt());
            maps.addProperty("path", s.url() + "files/app.apk");
            JsonObject o = StubServer.ok(null);
            o.add("maps", maps);
            return o;
        });
        s.route(Const.HTTP_LOGIN, req -> {
            JsonObject user = s.find("users", "phone", req.get("workNum"));
            if (user == null || !user.get("password").getAsString().equals(req.get("password"))) {
                return StubServer.fail("账号或密码错误");
            }
            req.login(user.get("user_id").getAsString());
            JsonObject o = StubServer.ok(null);
            o.addProperty("loginResult", "ok");
            return o;
        });
        s.route(Const.HTTP_BAS_NET_WORK, req -> {
            JsonObject user = s.find("users", "phone", req.get("userName"));
            if (user == null || !user.get("phone").getAsString().startsWith(req.get("code"))) {
                return StubServer.fail("用户不存在");
            }
            JsonObject data = new JsonObject();
            JsonObject auth = new JsonObject();
            auth.addProperty("user_id", user.get("user_id").getAsString());
            auth.addProperty("auth_status", user.get("auth_status").getAsString());
            data.add("auth_status", auth);
            JsonObject info = new JsonObject();
            info.addProperty("ATTRIBUTE4", user.has("mark") ? user.get("mark").getAsString() : "");
            data.add("user_info", info);
            if (user.has("basNetworkId")) {
                JsonObject net = new JsonObject();
                net.addProperty("basNetworkId", user.get("basNetworkId").getAsString());
                data.add("netWork", net);
            }
            return StubServer.ok(data);
        });
        s.route(Const.HTTP_SEND_MSG, req -> {
            String phone = req.get("phone");
            if (phone.length() != 11) return StubServer.fail("手机号码不正确");
            String code = String.format("%06d", new Random().nextInt(1000000));
            s.db.getAsJsonObject("smsCodes").addProperty(phone, code);
            return StubServer.ok("验证码已发送");
        });
        s.route(Const.HTTP_REGEIST, req -> {
            if (!codeMatches(s, req)) return StubServer.fail("验证码错误");
            if (s.find("users", "phone", req.get("phone")) != null) return StubServer.fail("该手机号已注册");
            JsonObject user = new JsonObject();
            user.addProperty("user_id", "u" + (s.table("users").size() + 1));
            user.addProperty("phone", req.get("phone"));
            user.addProperty("name", req.get("phone"));
            user.addProperty("password", req.get("password"));
            user.addProperty("auth_status", "0");
            s.table("users").add(user);
            return StubServer.ok("注册成功");
        });
        s.route(Const.HTTP_LOST, req -> {
            JsonObject user = s.find("users", "phone", req.get("phone"));
            if (user == null) return StubServer.fail("用户不存在");
            if (!codeMatches(s, req)) return StubServer.fail("验证码错误");
            user.addProperty("password", req.get("password"));
            return StubServer.ok("密码已重置");
        });
        s.route(Const.HTTP_UPLOAD, req -> {
            if (req.files.isEmpty()) return StubServer.fail("没有文件");
            String name = "files/" + System.nanoTime() + ".jpg";
            s.uploads.put(name, req.files.values().iterator().next());
            return StubServer.ok(s.url() + name);
        });
        s.route("files/", req -> s.uploads.get(req.path));
    }

    /** The SMS code sent to the phone; it is used up by a match. */
    static boolean codeMatches(StubServer s, StubServer.Req req) {
        JsonObject codes = s.db.getAsJsonObject("smsCodes");
        String phone = req.get("phone");
        boolean ok = codes.has(phone) && codes.get(phone).getAsString().equals(req.get("code"));
        if (ok) codes.remove(phone);
        return ok;
    }
}
