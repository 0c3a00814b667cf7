// Stand-in for the app's HTTP backend, which cannot be had: the "mine" area (a user's lists of
// posts, circles, collections and trees, visitors, following and fans, the blacklist, the user
// settings and blocked tags), in memory, loopback only.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Reads what the other areas keep: follows and blacklists in World (follow and blackList/add,
 * remove are answered by DynamicRoutes and CircleRoutes), posts, likes and blocked tags in
 * DynamicRoutes, circles in CircleRoutes, collections in both (each answers collection/new; the
 * one registered first keeps the entry). Keeps the visits and the user settings itself.
 * <p>
 * Settings: showCollection and showLike open a user's collections and trees to others;
 * showVisitor off makes the user's visits unrecorded; openChat 0 anyone, 1 friends, 2 nobody;
 * notificationSetting one 0/1 per notice kind (private message, follow, comment, like, mention,
 * system). All answers are bare JSON, an empty body for the String calls, HTTP >= 400 on errors.
 */
public class MineRoutes implements Routes {

    /** A user's settings: the keys of UserSettingBean. */
    public static class Setting {
        public int id;
        public int userId;
        public int openChat;
        public boolean showCollection = true;
        public boolean showLike = true;
        public boolean showVisitor = true;
        public boolean showSchool = true;
        public String notificationSetting = "111111";
        public String createdDate;

        public JSONObject toJson() {
            JSONObject o = new JSONObject(true);
            o.put("id", String.valueOf(id));
            o.put("userId", String.valueOf(userId));
            o.put("openChat", openChat);
            o.put("showCollection", showCollection);
            o.put("showLike", showLike);
            o.put("showVisitor", showVisitor);
            o.put("showSchool", showSchool);
            o.put("notificationSetting", notificationSetting);
            o.put("enabled", "true");
            o.put("createdBy", String.valueOf(userId));
            o.put("createdDate", createdDate);
            return o;
        }
    }

    /** userId -> their settings, made with the defaults on first read. */
    public final Map<Integer, Setting> settings = new LinkedHashMap<>();
    /** userId visited -> visitor ids, the latest visit last. */
    public final Map<Integer, Set<Integer>> visits = new LinkedHashMap<>();
    private StubServer s;
    private int nextSettingId = 1;

    @Override
    public void reset() {
        settings.clear();
        visits.clear();
        nextSettingId = 1;
    }

    @Override
    public void register(StubServer server) {
        s = server;
        World w = server.world();

        // ---- a user's lists (MyTabFragment): {pageSize, pageNumber, userId: "<id>"}

        // 发布 / 动态: the user's posts that the caller may see, newest first.
        server.post("api/userPage/post/moment", c -> {
            World.User u = listed(c);
            DynamicRoutes d = s.area(DynamicRoutes.class);
            List<JSONObject> out = new ArrayList<>();
            for (DynamicRoutes.Post p : d.newestFirst()) {
                if (p.userId == u.id && d.visible(p, c.user())) {
                    out.add(d.postJson(p, c.user()));
                }
            }
            return StubServer.page(out, c.json());
        });

        // 发布 / 圈子: the circles the user made, newest first.
        server.post("api/userPage/post/activity", c -> {
            World.User u = listed(c);
            CircleRoutes circles = s.area(CircleRoutes.class);
            List<JSONObject> out = new ArrayList<>();
            for (CircleRoutes.Circle x : circles.circles.values()) {
                if (x.creator.id == u.id) {
                    out.add(0, circles.toJson(x, c.user()));
                }
            }
            return StubServer.page(out, c.json());
        });

        // 收藏 / 动态: the posts the user collected, latest collected first.
        server.post("api/userPage/collection/moment", c -> {
            World.User u = listed(c);
            shown(c, u, setting(u.id).showCollection);
            DynamicRoutes d = s.area(DynamicRoutes.class);
            List<JSONObject> out = new ArrayList<>();
            for (int id : collected(u.id, DynamicRoutes.CONTENT_POST)) {
                DynamicRoutes.Post p = d.posts.get(id);
                if (p != null && d.visible(p, c.user())) {
                    out.add(d.postJson(p, c.user()));
                }
            }
            return StubServer.page(out, c.json());
        });

        // 收藏 / 圈子: the circles the user collected, latest collected first.
        server.post("api/userPage/collection/circle", c -> {
            World.User u = listed(c);
            shown(c, u, setting(u.id).showCollection);
            CircleRoutes circles = s.area(CircleRoutes.class);
            List<JSONObject> out = new ArrayList<>();
            for (int id : collected(u.id, CircleRoutes.CIRCLE_CONTENT)) {
                CircleRoutes.Circle x = circles.circles.get(id);
                if (x != null) {
                    out.add(circles.toJson(x, c.user()));
                }
            }
            return StubServer.page(out, c.json());
        });

        // 种的树: the posts the user planted trees on (liked), newest first.
        server.post("api/userPage/plant", c -> {
            World.User u = listed(c);
            shown(c, u, setting(u.id).showLike);
            DynamicRoutes d = s.area(DynamicRoutes.class);
            List<JSONObject> out = new ArrayList<>();
            for (DynamicRoutes.Post p : d.newestFirst()) {
                if (p.likes.containsKey(u.id) && d.visible(p, c.user())) {
                    out.add(d.postJson(p, c.user()));
                }
            }
            return StubServer.page(out, c.json());
        });

        // ---- visitors

        // HomePageActivity: {id} of the page opened; the caller's own page is no visit.
        server.post("api/homepage/view/add", c -> {
            World.User u = w.existingUser(c.json().get("id"));
            if (u.id != c.user().id && setting(c.user().id).showVisitor) {
                Set<Integer> visitors = World.setOf(visits, u.id);
                visitors.remove(c.user().id);
                visitors.add(c.user().id);
            }
            return null;
        });

        // MyFragment, UserListActivity TYPE 0: {pageSize, pageNumber} -> the caller's visitors
        // (UserEntity), the latest first.
        server.post("api/homepage/view/list", c -> {
            List<Integer> ids = new ArrayList<>(World.setOf(visits, c.user().id));
            Collections.reverse(ids);
            List<JSONObject> out = new ArrayList<>();
            for (int id : ids) {
                out.add(w.user(id).toJson());
            }
            return StubServer.page(out, c.json());
        });

        // ---- following and fans: {pageSize, pageNumber, id} -> FollowBean page

        // UserListActivity TYPE 1: whom the user follows, the latest followed first.
        server.post("api/user/follow/followList", c -> {
            World.User u = w.existingUser(c.json().get("id"));
            List<Integer> ids = new ArrayList<>(World.setOf(w.following, u.id));
            Collections.reverse(ids);
            List<JSONObject> out = new ArrayList<>();
            for (int id : ids) {
                out.add(follow(w, u.id, id));
            }
            return StubServer.page(out, c.json());
        });

        // UserListActivity TYPE 2: who follows the user.
        server.post("api/user/follow/fansList", c -> {
            World.User u = w.existingUser(c.json().get("id"));
            List<JSONObject> out = new ArrayList<>();
            for (Map.Entry<Integer, Set<Integer>> e : w.following.entrySet()) {
                if (e.getValue().contains(u.id)) {
                    out.add(follow(w, e.getKey(), u.id));
                }
            }
            return StubServer.page(out, c.json());
        });

        // ---- blacklist

        // UserListActivity TYPE 4: {pageSize, pageNumber} -> BlackListBean page of the caller's.
        server.post("api/blackList/list", c -> {
            World.User me = c.user();
            List<JSONObject> out = new ArrayList<>();
            for (int id : World.setOf(w.blacked, me.id)) {
                JSONObject o = new JSONObject(true);
                o.put("id", id);
                o.put("userid", me.id);
                o.put("blackuserid", id);
                o.put("blackUser", w.user(id).toJson());
                out.add(o);
            }
            return StubServer.page(out, c.json());
        });

        // ---- settings

        // SettingActivity, HomePageActivity: any user's settings, body {}.
        server.post("api/userSetting/get/{id}", c -> setting(w.existingUser(c.param("id")).id).toJson());

        // NoticeActivity, PrivacyActivity: the whole UserSettingBean, stored as the caller's.
        server.post("api/userSetting/privacy/save", c -> {
            JSONObject b = c.json();
            String notices = b.getString("notificationSetting");
            int openChat = StubServer.toInt(b.get("openChat"), -1);
            if (notices == null || !notices.matches("[01]{6}") || openChat < 0 || openChat > 2) {
                throw StubServer.fail(400, 1004, "设置参数错误");
            }
            Setting st = setting(c.user().id);
            st.notificationSetting = notices;
            st.openChat = openChat;
            st.showCollection = Boolean.TRUE.equals(b.getBoolean("showCollection"));
            st.showLike = Boolean.TRUE.equals(b.getBoolean("showLike"));
            st.showVisitor = Boolean.TRUE.equals(b.getBoolean("showVisitor"));
            st.showSchool = Boolean.TRUE.equals(b.getBoolean("showSchool"));
            return null;
        });

        // ShieldActivity: body {} -> [BlackTagBean] of the tags the caller blocked or unblocked
        // (blackTags/save is DynamicRoutes').
        server.post("api/userSetting/blackTags/get", c -> {
            DynamicRoutes d = s.area(DynamicRoutes.class);
            JSONArray out = new JSONArray();
            Map<Integer, Boolean> mine = d.blackTags.getOrDefault(c.user().id, Collections.emptyMap());
            for (Map.Entry<Integer, Boolean> e : mine.entrySet()) {
                JSONObject o = new JSONObject(true);
                o.put("blackTagId", e.getKey());
                o.put("blackTagName", d.topics.get(e.getKey()).name);
                o.put("enabled", e.getValue());
                o.put("userId", c.user().id);
                out.add(o);
            }
            return out;
        });
    }

    /** The user's settings, the defaults until saved. */
    public Setting setting(int userId) {
        return settings.computeIfAbsent(userId, k -> {
            Setting st = new Setting();
            st.id = nextSettingId++;
            st.userId = userId;
            st.createdDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            return st;
        });
    }

    /** The user of a list body's userId. */
    private World.User listed(StubServer.Call c) {
        return s.world().existingUser(c.json().get("userId"));
    }

    /** Refuses a list that the user's setting keeps from others. */
    private static void shown(StubServer.Call c, World.User u, boolean open) {
        if (!open && u.id != c.user().id) {
            throw StubServer.fail(403, 1004, "对方未公开");
        }
    }

    /** The content ids of that type the user collected (CircleRoutes keeps collections), the latest first. */
    private Set<Integer> collected(int userId, int contentType) {
        List<Integer> ids = new ArrayList<>();
        for (CircleRoutes.Collected e : s.area(CircleRoutes.class).collections.getOrDefault(userId, Collections.emptyList())) {
            if (e.contentType == contentType) {
                ids.add(e.contentId);
            }
        }
        Collections.reverse(ids);
        return new LinkedHashSet<>(ids);
    }

    /** FollowBean: follower follows target. */
    private static JSONObject follow(World w, int follower, int target) {
        JSONObject o = new JSONObject(true);
        o.put("followerid", follower);
        o.put("targetid", target);
        o.put("follower", w.user(follower).toJson());
        o.put("target", w.user(target).toJson());
        o.put("bothfollowed", w.follows(target, follower));
        o.put("enabled", true);
        return o;
    }
}
