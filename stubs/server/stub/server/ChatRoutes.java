// Stand-in for the app's HTTP backend, which cannot be had: the chat area (the peer of a private
// chat, group members and roles, a circle read by its group, group notices), in memory, loopback
// only.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.leancloud.im.v2.LocalCloud;

/**
 * A circle's group chat is an IM conversation made with LocalCloud.createGroup when the circle is
 * made ({@link #newCircle}); the server keeps its members and their roles (2 owner, 1 admin, 0
 * member; 3 is answered for a non-member) and mirrors joins into the IM conversation. The circle
 * and group records here are the minimum the chat screen reads; the circles area owns the rest.
 */
public class ChatRoutes implements Routes {

    public static final int OWNER = 2;
    public static final int ADMIN = 1;
    public static final int MEMBER = 0;
    public static final int NOT_MEMBER = 3;

    /** A circle as CampuslistBean reads it. */
    public static class Circle {
        public int id;
        public String title;
        public String textContent;
        public World.Image image;
        /** 5 is a lecture (RequestUils.lectureId). */
        public int type;
        public String address;
        public String activityBeginTime;
        public World.User user;
        public String conversationId;

        public JSONObject toJson() {
            JSONObject o = new JSONObject(true);
            o.put("id", id);
            o.put("title", title);
            o.put("textContent", textContent);
            JSONArray images = new JSONArray();
            if (image != null) {
                images.add(image.toJson());
            }
            o.put("image", images);
            o.put("type", type);
            o.put("address", address);
            o.put("activityBeginTime", activityBeginTime);
            o.put("conversationId", conversationId);
            o.put("userid", user.id);
            o.put("user", user.toJson());
            o.put("campusid", user.campus == null ? 0 : user.campus.id);
            o.put("isopen", true);
            return o;
        }
    }

    /** A group chat: userId -> role, in joining order. */
    public static class Group {
        public String conversationId;
        public Circle circle;
        public final Map<Integer, Integer> roles = new LinkedHashMap<>();

        public int role(int userId) {
            Integer r = roles.get(userId);
            return r == null ? NOT_MEMBER : r;
        }
    }

    /** A group notice; readers are the users who confirmed it (the author counts as one). */
    public static class Notice {
        public int id;
        public String conversationId;
        public String title;
        public String content;
        public int authorId;
        public final Set<Integer> readers = new HashSet<>();
    }

    private World world;
    private StubServer server;
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final List<Notice> notices = new ArrayList<>();
    /** userId -> (friendId -> remark name), written by friend/remarkName (GroupRoutes). */
    public final Map<Integer, Map<Integer, String>> remarks = new LinkedHashMap<>();
    private int nextCircleId = 1;
    private int nextNoticeId = 1;

    @Override
    public void reset() {
        groups.clear();
        notices.clear();
        remarks.clear();
        nextCircleId = 1;
        nextNoticeId = 1;
    }

    @Override
    public void register(StubServer s) {
        world = s.world();
        server = s;

        // NewChatActivity (private): {friendId: "<id>"} -> PrivateChatBean {conversationId, remarkName, user}.
        s.post("api/friend/privateChat", c -> {
            World.User friend = world.existingUser(c.json().get("friendId"));
            JSONObject r = new JSONObject(true);
            r.put("conversationId", null);
            r.put("remarkName", remarks.getOrDefault(c.user().id, Collections.emptyMap()).get(friend.id));
            r.put("user", friend.toJson());
            return r;
        });

        // NewChatActivity, MsgTargetActivity: ?conversationId= {pageSize, pageNumber} -> a page of
        // GroupMemberBean {role, memberId, member}.
        s.post("api/group/member/list", c -> {
            Group g = group(c.query("conversationId"));
            JSONObject b = c.json();
            List<JSONObject> rows = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : g.roles.entrySet()) {
                JSONObject row = new JSONObject(true);
                row.put("role", e.getValue());
                row.put("memberId", e.getKey());
                row.put("member", world.user(e.getKey()).toJson());
                rows.add(row);
            }
            return StubServer.page(rows, b);
        });

        // NewChatActivity header and shared circle cards: ?id=<conversationId> -> CampuslistBean.
        s.get("api/circle/conversationId", c -> {
            Group g = group(c.query("id"));
            if (g.circle == null) {
                throw StubServer.fail(404, 1404, "圈子不存在");
            }
            return g.circle.toJson();
        });

        // NewChatActivity banner: the newest notice of the group the caller has not confirmed,
        // {id, title, content}; {} when there is none.
        s.get("api/group/notification/readRecord/unread", c -> {
            String id = c.query("conversationId");
            group(id);
            JSONObject r = new JSONObject(true);
            for (int i = notices.size() - 1; i >= 0; i--) {
                Notice n = notices.get(i);
                if (n.conversationId.equals(id) && !n.readers.contains(c.user().id)) {
                    r.put("id", n.id);
                    r.put("title", n.title);
                    r.put("content", n.content);
                    break;
                }
            }
            return r;
        });

        // Banner confirm: {action: 1, notificationId} -> the caller has read it; empty body.
        s.post("api/group/notification/readRecord/update", c -> {
            int id = StubServer.toInt(c.json().get("notificationId"), -1);
            for (Notice n : notices) {
                if (n.id == id) {
                    n.readers.add(c.user().id);
                    return null;
                }
            }
            throw StubServer.fail(404, 1404, "公告不存在");
        });

        // AddGroupNotifActivity (raw mode: an empty body is success): {title, content, isOnTop,
        // conversationId}; owner and admins only.
        s.post("api/group/notification/new", c -> {
            JSONObject b = c.json();
            String title = b.getString("title");
            String content = b.getString("content");
            if (title == null || title.isEmpty() || content == null || content.isEmpty()) {
                throw StubServer.fail(400, 1004, "请输入公告标题和内容");
            }
            newNotice(c.user(), b.getString("conversationId"), title, content);
            return null;
        });
    }

    // ---- the records, for the routes and for runs that need a circle in place

    /**
     * A circle of this owner with its group chat: the IM conversation is made with
     * LocalCloud.createGroup (name = title, avatar = cover), the owner its first member.
     */
    public Circle newCircle(World.User owner, String title, String textContent, int type) {
        Circle circle = new Circle();
        circle.id = nextCircleId++;
        circle.title = title;
        circle.textContent = textContent;
        circle.type = type;
        circle.address = "图书馆报告厅";
        circle.activityBeginTime = "2026-12-20 19:00";
        circle.user = owner;
        Map<String, Object> attributes = new LinkedHashMap<>();
        attributes.put("avatar", "");
        circle.conversationId = LocalCloud.createGroup(title, new ArrayList<>(List.of(String.valueOf(owner.id))), attributes);
        Group g = new Group();
        g.conversationId = circle.conversationId;
        g.circle = circle;
        g.roles.put(owner.id, OWNER);
        groups.put(g.conversationId, g);
        return circle;
    }

    /** Makes the user a member of the group, here and in the IM conversation. */
    public void join(String conversationId, World.User user) {
        Group g = group(conversationId);
        if (!g.roles.containsKey(user.id)) {
            g.roles.put(user.id, MEMBER);
            LocalCloud.addMember(conversationId, String.valueOf(user.id));
        }
    }

    /** A notice posted in the group by its owner or an admin; the author has read it. */
    public Notice newNotice(World.User author, String conversationId, String title, String content) {
        int role = group(conversationId).role(author.id);
        if (role != OWNER && role != ADMIN) {
            throw StubServer.fail(403, 1403, "只有群主可以发布公告");
        }
        Notice n = new Notice();
        n.id = nextNoticeId++;
        n.conversationId = conversationId;
        n.title = title;
        n.content = content;
        n.authorId = author.id;
        n.readers.add(author.id);
        notices.add(n);
        return n;
    }

    public Group group(String conversationId) {
        Group g = conversationId == null ? null : groups.get(conversationId);
        if (g == null && conversationId != null) {
            g = circleGroup(conversationId);
        }
        if (g == null) {
            throw StubServer.fail(404, 1404, "群聊不存在");
        }
        return g;
    }

    /**
     * A group of a circle the circles area made (CircleRoutes), read anew from the circle and its
     * IM conversation: the creator is the owner, the others members in joining order. Null if
     * there is no such circle.
     */
    private Group circleGroup(String conversationId) {
        CircleRoutes circles = server.area(CircleRoutes.class);
        for (CircleRoutes.Circle x : circles == null ? new ArrayList<CircleRoutes.Circle>() : circles.circles.values()) {
            if (x.conversationId.equals(conversationId)) {
                Group g = new Group();
                g.conversationId = conversationId;
                g.circle = new Circle();
                g.circle.id = x.id;
                g.circle.title = x.title;
                g.circle.textContent = x.textContent;
                g.circle.image = x.image;
                g.circle.type = x.type;
                g.circle.address = x.address;
                g.circle.activityBeginTime = x.activityBeginTime;
                g.circle.user = x.creator;
                g.circle.conversationId = conversationId;
                for (String m : CircleRoutes.members(x)) {
                    g.roles.put(Integer.parseInt(m), g.roles.isEmpty() ? OWNER : MEMBER);
                }
                return g;
            }
        }
        return null;
    }

    public List<Notice> notices() {
        return notices;
    }
}
