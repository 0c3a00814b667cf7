// Stand-in for the app's HTTP backend, which cannot be had: the circle area (circles and their
// types, banner, greeting, campus search, group membership through the IM stand-in, collections,
// friends row, blacklist and reports), in memory, loopback only.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.LocalCloud;

/**
 * Circles are campus events, each with a group conversation made in the IM stand-in
 * (LocalCloud.createGroup, creator first); joining adds the member there, and membership is read
 * back from there. Raw-mode callers (greeting, group/member/role, group/member/join, blackList/add,
 * reportUser/new) read the body by substring tests: a success carries no "code" text, except
 * group/member/join, whose callers read {code, message} either way.
 */
public class CircleRoutes implements Routes {

    /** The lecture type: the app's fallback RequestUils.lectureId. */
    public static final int LECTURE = 5;
    /** Members a circle's group takes; group/isOpen answers false once it is full. */
    public static final int MAX_MEMBERS = 500;
    /** Collections: the contentType of a circle (posts use others). */
    public static final int CIRCLE_CONTENT = 2;
    /** Role in a circle's group: creator, member, not a member. */
    public static final int OWNER = 2;
    public static final int MEMBER = 1;
    public static final int NOT_MEMBER = 3;

    /** The circle types: typeId -> typeName. */
    public static final Map<Integer, String> TYPES = new LinkedHashMap<>();

    static {
        TYPES.put(1, "活动");
        TYPES.put(2, "社团");
        TYPES.put(3, "学习");
        TYPES.put(4, "运动");
        TYPES.put(LECTURE, "讲座");
    }

    public static class Circle {
        public int id;
        public World.User creator;
        public int type;
        public String title;
        public String textContent;
        /** "yyyy-MM-dd HH:mm:ss" or null. */
        public String activityBeginTime;
        public String activityFinishTime;
        public String address;
        public String speaker;
        public World.Image image;
        public List<Integer> campusIds = new ArrayList<>();
        /** Open to joining; the app sends isOpen, the group's owner may close it. */
        public boolean isOpen = true;
        /** Shown in the banner (an operator's choice). */
        public boolean onBanner;
        public String conversationId;
        public String createdDate;
    }

    /** One collection entry. */
    public static class Collected {
        public int contentType;
        public int contentId;
        public String createdDate;
    }

    /** One report: who reported whom, of which type (5 from a user's home page). */
    public static class Report {
        public int reporterId;
        public int userId;
        public int type;
    }

    public final Map<Integer, Circle> circles = new LinkedHashMap<>();
    /** userId -> what that user collected, oldest first. */
    public final Map<Integer, List<Collected>> collections = new LinkedHashMap<>();
    public final List<Report> reports = new ArrayList<>();
    /** conversationId -> times its group was opened from a list (click/add), for the hot list. */
    private final Map<String, Integer> clicks = new LinkedHashMap<>();
    private int nextCircleId = 1;
    private World world;

    public int clicks(String conversationId) {
        return clicks.getOrDefault(conversationId, 0);
    }

    /** While set, the type list fails (503), as it does for a device offline. */
    public boolean typesDown;

    @Override
    public void reset() {
        typesDown = false;
        circles.clear();
        collections.clear();
        reports.clear();
        clicks.clear();
        nextCircleId = 1;
    }

    @Override
    public void register(StubServer s) {
        World w = s.world();
        world = w;

        // CircleFragment (from=1), AddCircleActivity (from=0): [{typeName, typeId}].
        s.get("api/circle/type/list", c -> {
            if (typesDown) {
                throw StubServer.fail(503, 503, "服务暂不可用");
            }
            JSONArray r = new JSONArray();
            for (Map.Entry<Integer, String> e : TYPES.entrySet()) {
                JSONObject o = new JSONObject(true);
                o.put("typeName", e.getValue());
                o.put("typeId", e.getKey());
                r.add(o);
            }
            return r;
        });

        // CircleFragment: {ids: campus ids} -> [CampuslistBean] of the banner circles there.
        s.post("api/circle/banner/list", c -> {
            List<Integer> ids = StubServer.ints(c.json().getJSONArray("ids"));
            JSONArray r = new JSONArray();
            for (Circle x : newest(x -> x.onBanner && onCampuses(x, ids))) {
                r.add(toJson(x, c.user()));
            }
            return r;
        });

        // CircleTabFragment: {pageSize, pageNumber, campusIdList, type?}, newest first.
        s.post("api/circle/latest/list", c -> {
            JSONObject b = c.json();
            List<Integer> ids = StubServer.ints(b.getJSONArray("campusIdList"));
            Integer type = b.getInteger("type");
            return page(newest(x -> onCampuses(x, ids) && (type == null || x.type == type)), b, c.user());
        });

        // CircleTabFragment, SearchCircleActivity: as latest without type, search? in title or
        // content; most opened first, then most members.
        s.post("api/circle/hot/list", c -> {
            JSONObject b = c.json();
            List<Integer> ids = StubServer.ints(b.getJSONArray("campusIdList"));
            String search = b.getString("search");
            List<Circle> list = newest(x -> onCampuses(x, ids) && (search == null
                    || contains(x.title, search) || contains(x.textContent, search)));
            list.sort(Comparator.comparingInt((Circle x) -> -clicks(x.conversationId)).thenComparingInt(x -> -members(x).size()));
            return page(list, b, c.user());
        });

        // CircleFragment, raw mode: plain text by the hour. Only verified users get it.
        s.get("api/system/greeting", c -> {
            if (!c.user().userIsValid) {
                throw StubServer.fail(403, 1033, "该功能仅限完成学籍认证的用户使用");
            }
            c.contentType("text/plain;charset=UTF-8");
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            return hour < 11 ? "新的一天，去看看校园里有什么新鲜事吧"
                    : hour < 18 ? "午后时光，找个圈子一起玩吧" : "夜深了，看看今天错过了哪些活动";
        });

        // AddCircleActivity: {title, textContent, activityBeginTime?, activityFinishTime?,
        // campusId: [int], address, speaker?, image?: [{small, medium, origin}], isOpen, type}.
        s.post("api/circle/new", c -> {
            JSONObject b = c.json();
            Circle x = new Circle();
            x.creator = c.user();
            x.type = StubServer.toInt(b.get("type"), 0);
            x.title = b.getString("title");
            x.textContent = b.getString("textContent");
            x.activityBeginTime = b.getString("activityBeginTime");
            x.activityFinishTime = b.getString("activityFinishTime");
            x.address = b.getString("address");
            x.speaker = b.getString("speaker");
            JSONArray images = b.getJSONArray("image");
            x.image = images == null || images.isEmpty() ? null : World.Image.of(images.getJSONObject(0));
            x.campusIds = StubServer.ints(b.getJSONArray("campusId"));
            x.isOpen = !Boolean.FALSE.equals(b.getBoolean("isOpen"));
            check(x);
            add(x);
            return null;
        });

        // SelectSchoolAreaActivity: {pageNumber, pageSize}, ?schoolName= part of the school's or
        // campus's name -> CampusBean page.
        s.post("api/campus/list/search", c -> {
            String text = c.query("schoolName") == null ? "" : c.query("schoolName");
            JSONArray all = new JSONArray();
            for (World.Campus campus : w.campuses.values()) {
                if (contains(campus.school.name + campus.name, text)) {
                    all.add(campus.toJson());
                }
            }
            return StubServer.page(all, c.json());
        });

        // RequestUils.groupMemberRole, raw mode: {role} (2 creator, 1 member, 3 not a member).
        s.get("api/group/member/role", c -> {
            List<String> m = LocalCloud.getMembers(c.query("conversationId"));
            if (m == null) {
                throw StubServer.fail(404, 1004, "群聊不存在");
            }
            String me = String.valueOf(c.user().id);
            JSONObject r = new JSONObject();
            r.put("role", !m.contains(me) ? NOT_MEMBER : m.indexOf(me) == 0 ? OWNER : MEMBER);
            return r;
        });

        // RequestUils.groupMemberRole fires this with every open; the count orders the hot list.
        s.get("api/click/add", c -> {
            clicks.merge(c.query("conversationId"), 1, Integer::sum);
            return null;
        });

        // RequestUils.groupMemberJoin: {isOpen}: false when closed or full.
        s.get("api/group/isOpen", c -> {
            Circle x = byConversation(c.query("conversationId"));
            JSONObject r = new JSONObject();
            r.put("isOpen", x.isOpen && members(x).size() < MAX_MEMBERS);
            return r;
        });

        // RequestUils.groupMemberJoin, raw mode: {code, message}; 0 joined, -2 already a member
        // (both open the chat), -1 closed or full.
        s.get("api/group/member/join", c -> {
            Circle x = byConversation(c.query("conversationId"));
            String me = String.valueOf(c.user().id);
            if (members(x).contains(me)) {
                return codeMessage(-2, "你已经是群成员了");
            }
            if (!x.isOpen || members(x).size() >= MAX_MEMBERS) {
                throw StubServer.fail(400, -1, "已经满员");
            }
            LocalCloud.addMember(x.conversationId, me);
            return codeMessage(0, "加入成功");
        });

        // CircleDetailActivity, ActivityDialog (contentType 2), posts (other types):
        // {contentId, contentType, userId}; the caller's own collection.
        s.post("api/user/collection/new", c -> {
            JSONObject b = c.json();
            int type = StubServer.toInt(b.get("contentType"), 0);
            int id = StubServer.toInt(b.get("contentId"), 0);
            if (type == CIRCLE_CONTENT && !circles.containsKey(id)) {
                throw StubServer.fail(404, 1004, "圈子不存在");
            }
            if (collected(c.user().id, type, id) != null) {
                throw StubServer.fail(400, 1004, "已经收藏过了");
            }
            Collected e = new Collected();
            e.contentType = type;
            e.contentId = id;
            e.createdDate = now();
            collections.computeIfAbsent(c.user().id, k -> new ArrayList<>()).add(e);
            return null;
        });

        s.post("api/user/collection/delete", c -> {
            JSONObject b = c.json();
            Collected e = collected(c.user().id, StubServer.toInt(b.get("contentType"), 0),
                    StubServer.toInt(b.get("contentId"), 0));
            if (e == null) {
                throw StubServer.fail(400, 1004, "没有收藏过");
            }
            collections.get(c.user().id).remove(e);
            return null;
        });

        // MoreDialog's friends row (and ShareActivity): {pageSize, pageNumber, search?} ->
        // PrivateChatBean page of the users the caller follows, latest followed first.
        s.post("api/friend/list", c -> {
            JSONObject b = c.json();
            String search = b.getString("search");
            List<Integer> ids = new ArrayList<>(World.setOf(w.following, c.user().id));
            Collections.reverse(ids);
            JSONArray all = new JSONArray();
            for (int id : ids) {
                World.User u = w.user(id);
                if (search == null || contains(u.nickName, search)) {
                    JSONObject o = new JSONObject(true);
                    o.put("user", u.toJson());
                    all.add(o);
                }
            }
            return StubServer.page(all, b);
        });

        // MoreDialog, raw mode: {id}; success = an empty body.
        s.post("api/blackList/add", c -> {
            World.User u = other(w, c, c.json().get("id"));
            if (!World.setOf(w.blacked, c.user().id).add(u.id)) {
                throw StubServer.fail(400, 1004, "已在黑名单中");
            }
            return null;
        });

        s.post("api/blackList/remove", c -> {
            World.User u = other(w, c, c.json().get("id"));
            if (!World.setOf(w.blacked, c.user().id).remove(u.id)) {
                throw StubServer.fail(400, 1004, "不在黑名单中");
            }
            return null;
        });

        // MoreDialog (type 5), PrivateChatMoreActivity (type 1), raw mode: {userId, type};
        // success = an empty body.
        s.post("api/reportUser/new", c -> {
            JSONObject b = c.json();
            Report r = new Report();
            r.reporterId = c.user().id;
            r.userId = other(w, c, b.get("userId")).id;
            r.type = StubServer.toInt(b.get("type"), 0);
            reports.add(r);
            return null;
        });
    }

    // ---- circles

    /** Stores a new circle and makes its group: the creator its first member. */
    public Circle add(Circle x) {
        x.id = nextCircleId++;
        x.createdDate = now();
        Map<String, Object> attributes = new LinkedHashMap<>();
        if (x.image != null) {
            attributes.put("avatar", x.image.origin);
        }
        x.conversationId = LocalCloud.createGroup(x.title,
                Collections.singletonList(String.valueOf(x.creator.id)), attributes);
        circles.put(x.id, x);
        return x;
    }

    /** A circle made as circle/new makes it, for runs that need circles to look at. */
    public Circle add(World.User creator, int type, String title, int... campusIds) {
        Circle x = new Circle();
        x.creator = creator;
        x.type = type;
        x.title = title;
        x.textContent = title + "的介绍";
        x.address = "图书馆";
        for (int id : campusIds) {
            x.campusIds.add(id);
        }
        return add(x);
    }

    public Circle byConversation(String conversationId) {
        for (Circle x : circles.values()) {
            if (x.conversationId.equals(conversationId)) {
                return x;
            }
        }
        throw StubServer.fail(404, 1004, "圈子不存在");
    }

    /** The members of the circle's group, creator first, as the IM stand-in holds them. */
    public static List<String> members(Circle x) {
        AVIMConversation conv = AVIMClient.getInstance(String.valueOf(x.creator.id)).getConversation(x.conversationId);
        return conv.getMembers();
    }

    /** What circle/new refuses, as the app checks it before sending. */
    private static void check(Circle x) {
        if (!TYPES.containsKey(x.type)) {
            throw StubServer.fail(400, 1004, "没有这个圈子类型");
        }
        if (empty(x.title) || empty(x.textContent) || empty(x.address)) {
            throw StubServer.fail(400, 1004, "请填写标题、内容和地址");
        }
        if (x.type == LECTURE && (empty(x.activityBeginTime) || empty(x.activityFinishTime) || empty(x.speaker))) {
            throw StubServer.fail(400, 1004, "讲座需要开始时间、结束时间和主讲人");
        }
        if (!empty(x.activityBeginTime) && !empty(x.activityFinishTime)
                && date(x.activityFinishTime).compareTo(date(x.activityBeginTime)) <= 0) {
            throw StubServer.fail(400, 1004, "结束时间必须晚于开始时间");
        }
        if (x.campusIds.isEmpty() || x.campusIds.size() > 5) {
            throw StubServer.fail(400, 1004, "请选择1到5个校区");
        }
    }

    /** CampuslistBean, as seen by the viewer: userVOS are the members the viewer follows. */
    public JSONObject toJson(Circle x, World.User viewer) {
        List<String> m = members(x);
        JSONArray followed = new JSONArray();
        JSONArray all = new JSONArray();
        for (String id : m) {
            World.User u = world.user(Integer.parseInt(id));
            if (all.size() < 3) {
                all.add(u.toJson());
            }
            if (viewer != null && world.follows(viewer.id, u.id)) {
                followed.add(u.toJson());
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("id", x.id);
        o.put("type", x.type);
        o.put("title", x.title);
        o.put("textContent", x.textContent);
        o.put("activityBeginTime", x.activityBeginTime);
        o.put("activityfinishtime", x.activityFinishTime);
        o.put("address", x.address);
        o.put("speaker", x.speaker);
        JSONArray images = new JSONArray();
        if (x.image != null) {
            images.add(x.image.toJson());
        }
        o.put("image", images);
        o.put("conversationId", x.conversationId);
        o.put("user", x.creator.toJson());
        o.put("userid", x.creator.id);
        o.put("campusid", x.campusIds.isEmpty() ? 0 : x.campusIds.get(0));
        o.put("isopen", x.isOpen);
        o.put("createddate", x.createdDate);
        o.put("totalCount", m.size());
        o.put("followCount", followed.size());
        o.put("userVOS", new JSONArray(followed.subList(0, Math.min(3, followed.size()))));
        o.put("userAll", all);
        return o;
    }

    private List<Circle> newest(Predicate<Circle> filter) {
        List<Circle> r = new ArrayList<>();
        for (Circle x : circles.values()) {
            if (filter.test(x)) {
                r.add(0, x);
            }
        }
        return r;
    }

    private static boolean onCampuses(Circle x, List<Integer> ids) {
        if (ids.isEmpty()) {
            return true;
        }
        for (int id : x.campusIds) {
            if (ids.contains(id)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject page(List<Circle> list, JSONObject b, World.User viewer) {
        JSONArray all = new JSONArray();
        for (Circle x : list) {
            all.add(toJson(x, viewer));
        }
        return StubServer.page(all, b);
    }

    // ---- collections and users

    public Collected collected(int userId, int contentType, int contentId) {
        for (Collected e : collections.getOrDefault(userId, Collections.emptyList())) {
            if (e.contentType == contentType && e.contentId == contentId) {
                return e;
            }
        }
        return null;
    }

    /** Another existing user, by an id sent as int or string. */
    private static World.User other(World w, StubServer.Call c, Object id) {
        World.User u = w.existingUser(id);
        if (u.id == c.user().id) {
            throw StubServer.fail(400, 1004, "不能对自己操作");
        }
        return u;
    }

    // ---- helpers

    private static JSONObject codeMessage(int code, String message) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("message", message);
        return r;
    }

    private static boolean contains(String s, String part) {
        return s != null && s.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Date date(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s);
        } catch (ParseException e) {
            throw StubServer.fail(400, 1004, "时间格式错误: " + s);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
