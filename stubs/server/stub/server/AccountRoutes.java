// Stand-in for the app's HTTP backend, which cannot be had: the account area (login, SMS codes,
// registration, password, profile, student status, uploads, push id, user pages), in memory,
// loopback only.
package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Replies follow the app's callers: login, mobileLogin, verifyCode and register run in the app's
 * "raw mode" (ErrorProcessInterceptor.enable), where every reply reaches the caller as an
 * ApiException read by substring tests and a plain Gson, so a success carries no "code" or
 * "message" text and a refusal is {code, message}. The other calls answer bare JSON, or an empty
 * body for the String ones, and HTTP >= 400 with {code, message} on errors.
 */
public class AccountRoutes implements Routes {

    /** LoginBean.expireTime: 30 days ahead, in milliseconds. */
    private static final long TOKEN_LIFE = 30L * 24 * 60 * 60 * 1000;

    @Override
    public void register(StubServer s) {
        World w = s.world();

        // PwLoginActivity: {userName, password}; refused as code -1 + message, which it toasts.
        s.postOpen("api/user/login", c -> {
            JSONObject b = c.json();
            World.User u = w.userByName(b.getString("userName"));
            String password = b.getString("password");
            if (u == null || u.password == null || !u.password.equals(password)) {
                throw StubServer.fail(400, -1, "手机号或密码错误");
            }
            return StubServer.rawSafe(loginBean(w, u));
        });

        // CodeLoginActivity: {mobile, code}; handled like login.
        s.postOpen("api/user/mobileLogin", c -> {
            JSONObject b = c.json();
            String mobile = b.getString("mobile");
            World.User u = w.userByName(mobile);
            if (u == null) {
                throw StubServer.fail(400, -1, "该手机号未注册");
            }
            if (!w.useCode(mobile, b.getString("code"))) {
                throw StubServer.fail(400, -1, "验证码错误或已失效");
            }
            return StubServer.rawSafe(loginBean(w, u));
        });

        // Code/Register screens: sent = an EMPTY body; an error = {code, message}, toasted.
        s.getOpen("api/system/verifyCode", c -> {
            String mobile = c.query("mobile");
            if (!isMobile(mobile)) {
                throw StubServer.fail(400, 1004, "请输入正确的手机号");
            }
            w.sendCode(mobile);
            return null;
        });

        // SettingPwActivity: {userName, password, nickName, mobile, code}, or without password and
        // nickName (tvNoset). Success = a plain LoginBean; an error = {code, message}.
        s.postOpen("api/user/register", c -> {
            JSONObject b = c.json();
            String mobile = b.getString("mobile") != null ? b.getString("mobile") : b.getString("userName");
            if (!isMobile(mobile)) {
                throw StubServer.fail(400, 1004, "请输入正确的手机号");
            }
            if (w.userByName(mobile) != null) {
                throw StubServer.fail(400, 1007, "该手机号已注册");
            }
            if (!w.useCode(mobile, b.getString("code"))) {
                throw StubServer.fail(400, 1010, "验证码错误或已失效");
            }
            String password = b.getString("password");
            String nickName = b.getString("nickName");
            World.User u = w.newUser(mobile, empty(password) ? null : password,
                    empty(nickName) ? "半亩用户" + mobile.substring(0, 3) : nickName);
            return StubServer.rawSafe(loginBean(w, u));
        });

        // SettingPwActivity (TYPE 1): {newPassword, mobile, code} resets the password of the
        // account of that mobile. The SMS code is the proof, so no Token is needed: the same call
        // serves a logged-out "forgot password". Success = {} (SetPwBean).
        s.postOpen("api/user/changePassword", c -> {
            JSONObject b = c.json();
            String mobile = b.getString("mobile");
            String password = b.getString("newPassword");
            if (empty(password)) {
                throw StubServer.fail(400, 1004, "请输入新密码");
            }
            World.User u = w.userByName(mobile);
            if (u == null) {
                throw StubServer.fail(400, 1006, "该手机号未注册");
            }
            if (!w.useCode(mobile, b.getString("code"))) {
                throw StubServer.fail(400, 1010, "验证码错误或已失效");
            }
            u.password = password;
            return new JSONObject();
        });

        // PersonInfoActivity: {nickName, gender, signature}; the keys sent are stored.
        s.post("api/user/info/update", c -> {
            JSONObject b = c.json();
            World.User u = c.user();
            if (b.containsKey("nickName")) {
                if (empty(b.getString("nickName"))) {
                    throw StubServer.fail(400, 1004, "请填写昵称");
                }
                u.nickName = b.getString("nickName");
            }
            if (b.containsKey("gender")) {
                u.gender = StubServer.toInt(b.get("gender"), u.gender);
            }
            if (b.containsKey("signature")) {
                u.signature = b.getString("signature");
            }
            return null;
        });

        // PersonInfoActivity, MyFragment: {url: {small, medium, origin}}.
        s.post("api/user/avatar", c -> {
            World.Image image = World.Image.of(c.json().getJSONObject("url"));
            if (image == null) {
                throw StubServer.fail(400, 1004, "请上传头像");
            }
            c.user().avatar = image;
            return null;
        });

        // AuthActivity: {realName, campusId, studentNumber, cardImageUrl: {origin}}; the user is
        // then "submitted, under review" (status 1) until World.verify.
        s.post("api/user/schoolRoll/update", c -> {
            JSONObject b = c.json();
            World.User u = c.user();
            World.Campus campus = w.campuses.get(StubServer.toInt(b.get("campusId"), 0));
            World.Image card = World.Image.of(b.getJSONObject("cardImageUrl"));
            if (empty(b.getString("realName")) || empty(b.getString("studentNumber"))
                    || campus == null || card == null) {
                throw StubServer.fail(400, 1004, "请填写完整的学籍信息");
            }
            if (u.userIsValid) {
                throw StubServer.fail(400, 1004, "已经认证成功");
            }
            u.realName = b.getString("realName");
            u.studentNumber = b.getString("studentNumber");
            u.campus = campus;
            u.cardImage = card;
            u.status = 1;
            return null;
        });

        // AuthActivity, SelectSchoolAreaActivity: ?lat=&lng= -> NearestBean of the nearest campus.
        s.get("api/system/location/nearest", c -> {
            double lat;
            double lng;
            try {
                lat = Double.parseDouble(c.query("lat"));
                lng = Double.parseDouble(c.query("lng"));
            } catch (RuntimeException e) {
                throw StubServer.fail(400, 1004, "位置参数错误");
            }
            return w.nearestCampus(lat, lng).toJson();
        });

        // RequestUils.upload*: multipart part "file", ?type=image|video -> UploadBean
        // {data: {small, medium, origin}}, all the URL where this server serves the bytes back.
        s.post("api/uploadoss", c -> {
            StubServer.Part part = c.part("file");
            if (part == null || part.bytes.length == 0) {
                throw StubServer.fail(400, 1004, "没有文件");
            }
            World.StoredFile f = w.storeFile(part.fileName, contentType(part), part.bytes);
            String url = c.baseUrl() + "files/" + f.id;
            JSONObject r = new JSONObject(true);
            r.put("data", new World.Image(url, url, url).toJson());
            return r;
        });

        // The uploaded bytes (Glide sends no Token).
        s.getOpen("files/{id}", c -> {
            World.StoredFile f = w.files.get(StubServer.toInt(c.param("id"), 0));
            if (f == null) {
                throw StubServer.fail(404, 404, "没有这个文件");
            }
            c.contentType(f.contentType);
            return f.bytes;
        });

        // MainActivity: {id: LeanCloud installationId}.
        s.post("api/user/installation", c -> {
            c.user().installationId = c.json().getString("id");
            return null;
        });

        // MyFragment, HomePageActivity: ?id= -> UserInfoBean (an empty id means the caller).
        s.get("api/user/personalInfo", c -> {
            World.User u = target(w, c, c.query("id"));
            JSONObject r = u.toJson();
            r.put("followCount", w.followCount(u.id));
            r.put("fansCount", w.fansCount(u.id));
            r.put("followed", w.follows(c.user().id, u.id));
            return r;
        });

        // MyFragment, HomePageActivity: {id} (String or int) -> OtherUserInfo.
        s.post("api/userPage/info", c -> {
            World.User u = target(w, c, c.json().get("id"));
            JSONObject r = u.toJson();
            r.put("trees", u.trees);
            r.put("isBlacked", w.hasBlacked(c.user().id, u.id));
            r.put("schoolImage", u.campus == null ? null : u.campus.school.image);
            r.put("followers", w.fansCount(u.id));
            r.put("followings", w.followCount(u.id));
            return r;
        });
    }

    /** {token, expireTime, user}: LoginBean, with a fresh token. */
    private static JSONObject loginBean(World w, World.User u) {
        JSONObject r = new JSONObject(true);
        r.put("token", w.issueToken(u));
        r.put("expireTime", System.currentTimeMillis() + TOKEN_LIFE);
        r.put("user", u.toJson());
        return r;
    }

    /** The user an id names; an empty or absent id names the caller. */
    private static World.User target(World w, StubServer.Call c, Object id) {
        if (id == null || id.toString().trim().isEmpty()) {
            return c.user();
        }
        int n = StubServer.toInt(id, -1);
        if (n < 0) {
            throw StubServer.fail(400, 1004, "用户id错误");
        }
        return w.existingUser(n);
    }

    private static String contentType(StubServer.Part part) throws IOException {
        String t = part.fileName == null ? null : URLConnection.guessContentTypeFromName(part.fileName);
        if (t == null) {
            t = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(part.bytes));
        }
        return t == null ? "application/octet-stream" : t;
    }

    private static boolean isMobile(String s) {
        return s != null && s.matches("\\d{11}");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
