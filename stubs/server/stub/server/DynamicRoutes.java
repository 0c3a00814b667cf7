// Stand-in for the app's HTTP backend, which cannot be had: the posts area (feeds, posting,
// comments, likes, follows, reports, blocked tags, tags, schools and places), in memory, loopback
// only. Collections and the friends list are CircleRoutes' (a post is contentType 1 there).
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
 * Posts ("moments"), their comments and replies, likes, and the tags (topics) they carry. A topic
 * with a description is a lamp (superTopic); the seeded common tags have none. Lists come newest
 * first. Every list shows a viewer only what they may see: public posts and their own, without the
 * posts of users they blacklisted or carrying tags they blocked.
 * <p>
 * Comments, replies, likes and new posts leave a notification in the inbox of whom they concern.
 * <p>
 * The like calls run in the app's interceptor mode: a success body must not contain "error", and a
 * refusal is {code, message, error}, whose message the app toasts. The other calls answer bare
 * JSON, or an empty body for the String ones, and HTTP >= 400 with {code, message} on errors.
 */
public class DynamicRoutes implements Routes {

    /** A topic: a common tag, or a lamp (superTopic) when it has a description. */
    public static class Topic {
        public int id;
        public String name;
        public String description;
        /** Listed by commonTags. */
        public boolean common;
        public World.Image image;
        public int createdBy;
        public String createdDate;
        public final Set<Integer> followers = new LinkedHashSet<>();

        /** The keys of TagsEntity and TagBean. */
        public JSONObject toJson() {
            JSONObject o = new JSONObject(true);
            o.put("id", id);
            o.put("name", name);
            o.put("description", description);
            o.put("followCount", followers.size());
            return o;
        }
    }

    public static class Post {
        public int id;
        public int userId;
        public String content;
        public final List<Integer> schoolIds = new ArrayList<>();
        public boolean isPublic = true;
        public String address;
        /** The lamp the post was made in; 0 for none. */
        public int superTopicId;
        public final List<Integer> tagIds = new ArrayList<>();
        public final List<World.Image> images = new ArrayList<>();
        public String video;
        public String createdDate;
        /** userId -> like level 1..3, in the order liked. */
        public final Map<Integer, Integer> likes = new LinkedHashMap<>();

        /** The "trees" of the post: the sum of its like levels. */
        public int trees() {
            int n = 0;
            for (int level : likes.values()) {
                n += level;
            }
            return n;
        }
    }

    public static class Comment {
        public int id;
        public int momentId;
        public int userId;
        public String content;
        /** 0 for a comment on the post, else the top-level comment replied under. */
        public int parentId;
        /** The author of the reply answered, 0 for none. */
        public int replyUserId;
        public String createdDate;
        public final Set<Integer> likedBy = new LinkedHashSet<>();
    }

    /** A place that location_geocode and location_text return. */
    public static class Place {
        public String name;
        public String address;
        public double latitude;
        public double longitude;
    }

    public static final int CONTENT_POST = 1;

    private World w;
    private StubServer server;
    public final Map<Integer, Post> posts = new LinkedHashMap<>();
    public final Map<Integer, Comment> comments = new LinkedHashMap<>();
    public final Map<Integer, Topic> topics = new LinkedHashMap<>();
    /** Reports as received: {userId, contentId, contentType, createdDate}. */
    public final List<JSONObject> reports = new ArrayList<>();
    /** userId -> tag id -> blocked (BlackTagBean.enabled). */
    public final Map<Integer, Map<Integer, Boolean>> blackTags = new LinkedHashMap<>();
    public final List<Place> places = new ArrayList<>();
    private int nextPostId;
    private int nextCommentId;
    private int nextTopicId;

    @Override
    public void register(StubServer s) {
        w = s.world();
        server = s;
        reset();

        // ---- feeds: {pageSize, pageNumber, schoolIdList?} -> CommentListBean<DynamicBean>

        // DynamicTabFragment "关注": the posts of the users followed, and the caller's own.
        s.post("api/moments/followed/list", c -> {
            World.User me = c.user();
            List<JSONObject> out = new ArrayList<>();
            for (Post p : newestFirst()) {
                if ((p.userId == me.id || w.follows(me.id, p.userId)) && visible(p, me)) {
                    out.add(postJson(p, me));
                }
            }
            return StubServer.page(out, c.json());
        });

        // DynamicTabFragment "校园", SearchDynamicActivity: posts made for any of the schools;
        // ?search= keeps those whose text contains it (a "#tag" as well as a keyword).
        s.post("api/moments/schools/list", c -> {
            World.User me = c.user();
            List<Integer> schools = StubServer.ints(c.json().getJSONArray("schoolIdList"));
            String search = c.query("search");
            List<JSONObject> out = new ArrayList<>();
            for (Post p : newestFirst()) {
                if (!Collections.disjoint(p.schoolIds, schools) && visible(p, me)
                        && (empty(search) || p.content.contains(search))) {
                    out.add(postJson(p, me));
                }
            }
            return StubServer.page(out, c.json());
        });

        // SearchTagActivity (and a lamp's latest posts): the posts carrying the tag, in the
        // schools given if a schoolIdList is sent.
        s.post("api/moments/superTopicId/list/{id}", c -> {
            World.User me = c.user();
            int tag = StubServer.toInt(c.param("id"), 0);
            JSONArray schoolIdList = c.json().getJSONArray("schoolIdList");
            List<Integer> schools = StubServer.ints(schoolIdList);
            List<JSONObject> out = new ArrayList<>();
            for (Post p : newestFirst()) {
                if ((p.tagIds.contains(tag) || p.superTopicId == tag) && visible(p, me)
                        && (schoolIdList == null || !Collections.disjoint(p.schoolIds, schools))) {
                    out.add(postJson(p, me));
                }
            }
            return StubServer.page(out, c.json());
        });

        // DynamicDetailActivity.
        s.get("api/moments/{id}", c -> postJson(visiblePost(c, c.param("id")), c.user()));

        // AddDynamicActivity: {postsContent, schoolIds, isPublic, address?, superTopicId?,
        // tagIds?, images?: [{small, medium, origin}], video?: {origin}}.
        s.post("api/moments/new", c -> {
            JSONObject b = c.json();
            Post p = new Post();
            p.content = b.getString("postsContent");
            if (empty(p.content)) {
                throw StubServer.fail(400, 1004, "请填写内容");
            }
            for (int id : StubServer.ints(b.getJSONArray("schoolIds"))) {
                if (!w.schools.containsKey(id)) {
                    throw StubServer.fail(400, 1004, "学校不存在");
                }
                p.schoolIds.add(id);
            }
            if (p.schoolIds.isEmpty()) {
                throw StubServer.fail(400, 1004, "请选择学校");
            }
            p.superTopicId = StubServer.toInt(b.get("superTopicId"), 0);
            if (p.superTopicId != 0 && !topics.containsKey(p.superTopicId)) {
                throw StubServer.fail(400, 1004, "聚光灯不存在");
            }
            for (int id : StubServer.ints(b.getJSONArray("tagIds"))) {
                if (!topics.containsKey(id)) {
                    throw StubServer.fail(400, 1004, "标签不存在");
                }
                if (!p.tagIds.contains(id)) {
                    p.tagIds.add(id);
                }
            }
            JSONArray images = b.getJSONArray("images");
            if (images != null) {
                if (images.size() > 9) {
                    throw StubServer.fail(400, 1004, "最多9张图片");
                }
                for (int i = 0; i < images.size(); i++) {
                    World.Image image = World.Image.of(images.getJSONObject(i));
                    if (image != null) {
                        p.images.add(image);
                    }
                }
            }
            JSONObject video = b.getJSONObject("video");
            p.video = video == null ? null : video.getString("origin");
            p.isPublic = !Boolean.FALSE.equals(b.getBoolean("isPublic"));
            p.address = b.getString("address");
            p.userId = c.user().id;
            add(p);
            for (Map.Entry<Integer, Set<Integer>> fan : w.following.entrySet()) {
                if (fan.getValue().contains(p.userId)) {
                    inform(fan.getKey(), c.user(), 6, field("content", p.content));
                }
            }
            return null;
        });

        // DynamicDialog: {ids: [int]}, the caller's own posts only.
        s.post("api/moments/delete", c -> {
            List<Integer> ids = StubServer.ints(c.json().getJSONArray("ids"));
            for (int id : ids) {
                ownPost(c, id);
            }
            for (int id : ids) {
                posts.remove(id);
                comments.values().removeIf(m -> m.momentId == id);
            }
            return null;
        });

        // DynamicDialog: {id} toggles public / only me.
        s.post("api/moments/changePublicity", c -> {
            Post p = ownPost(c, StubServer.toInt(c.json().get("id"), 0));
            p.isPublic = !p.isPublic;
            return null;
        });

        // ---- comments

        // DynamicDetailActivity: {pageSize, pageNumber, momentId} -> the top-level comments, each
        // with its first two replies.
        s.post("api/moments/comment/list", c -> {
            JSONObject b = c.json();
            Post p = visiblePost(c, b.get("momentId"));
            List<JSONObject> out = new ArrayList<>();
            for (Comment m : commentsOf(p.id, 0)) {
                out.add(commentJson(m, c.user(), true));
            }
            return StubServer.page(out, c.json());
        });

        // DynamicDetailActivity: {pageSize, pageNumber, momentId, parentCommentId} -> replies.
        s.post("api/moments/comment/listChild", c -> {
            JSONObject b = c.json();
            Post p = visiblePost(c, b.get("momentId"));
            List<JSONObject> out = new ArrayList<>();
            for (Comment m : commentsOf(p.id, StubServer.toInt(b.get("parentCommentId"), -1))) {
                out.add(commentJson(m, c.user(), false));
            }
            return StubServer.page(out, c.json());
        });

        // {momentId, content, commentLevel: 1} on the post, or {.., commentLevel: 2,
        // parentCommentId, replyUserId?} a reply under a top-level comment.
        s.post("api/moments/comment", c -> {
            JSONObject b = c.json();
            Post p = visiblePost(c, b.get("momentId"));
            Comment m = new Comment();
            m.content = b.getString("content");
            if (empty(m.content) || m.content.trim().isEmpty()) {
                throw StubServer.fail(400, 1004, "请输入评论内容");
            }
            if (StubServer.toInt(b.get("commentLevel"), 1) == 2) {
                Comment parent = comments.get(StubServer.toInt(b.get("parentCommentId"), 0));
                if (parent == null || parent.momentId != p.id || parent.parentId != 0) {
                    throw StubServer.fail(400, 1004, "评论不存在");
                }
                m.parentId = parent.id;
                m.replyUserId = StubServer.toInt(b.get("replyUserId"), 0);
                if (m.replyUserId != 0 && w.user(m.replyUserId) == null) {
                    throw StubServer.fail(400, 1006, "用户不存在");
                }
            }
            m.momentId = p.id;
            m.userId = c.user().id;
            add(m);
            if (m.parentId == 0) {
                inform(p.userId, c.user(), 1, field("content", m.content));
            } else {
                inform(m.replyUserId != 0 ? m.replyUserId : comments.get(m.parentId).userId, c.user(), 2,
                        field("content", m.content));
            }
            return null;
        });

        // ---- likes (interceptor mode)

        // {id, level: 1..3} sets the caller's level on the post; the author's trees follow.
        s.post("api/moments/like", c -> {
            JSONObject b = c.json();
            Post p = posts.get(StubServer.toInt(b.get("id"), 0));
            int level = StubServer.toInt(b.get("level"), 0);
            if (p == null || !visible(p, c.user())) {
                return refuse(c, "动态不存在或已删除");
            }
            if (level < 1 || level > 3) {
                return refuse(c, "最多种三颗树");
            }
            Integer old = p.likes.put(c.user().id, level);
            w.user(p.userId).trees += level - (old == null ? 0 : old);
            if (old == null) {
                inform(p.userId, c.user(), 5, field("moment", field("postsContent", p.content)));
            }
            return null;
        });

        s.post("api/moments/like/cancel", c -> {
            Post p = posts.get(StubServer.toInt(c.json().get("id"), 0));
            Integer old = p == null ? null : p.likes.remove(c.user().id);
            if (old == null) {
                return refuse(c, "还没有种树");
            }
            w.user(p.userId).trees -= old;
            return null;
        });

        s.post("api/moments/comment/like", c -> {
            Comment m = comments.get(StubServer.toInt(c.json().get("id"), 0));
            if (m == null) {
                return refuse(c, "评论不存在或已删除");
            }
            if (!m.likedBy.add(c.user().id)) {
                return refuse(c, "已经点过了");
            }
            inform(m.userId, c.user(), 3, field("commentVO", field("content", m.content)));
            return null;
        });

        s.post("api/moments/comment/cancelLike", c -> {
            Comment m = comments.get(StubServer.toInt(c.json().get("id"), 0));
            if (m == null || !m.likedBy.remove(c.user().id)) {
                return refuse(c, "还没有点过");
            }
            return null;
        });

        // ---- follows, reports, blocked tags

        // DynamicTabAdapter, DynamicDialog: {id} of the user to follow or unfollow.
        s.post("api/user/follow", c -> {
            World.User u = otherUser(c);
            World.setOf(w.following, c.user().id).add(u.id);
            return null;
        });

        s.post("api/user/follow/cancel", c -> {
            World.User u = otherUser(c);
            World.setOf(w.following, c.user().id).remove(u.id);
            return null;
        });

        // DynamicDialog: {contentId, contentType (1 a post), userId}; the Token names the user.
        s.post("api/user/report/new", c -> {
            JSONObject b = c.json();
            JSONObject r = new JSONObject(true);
            r.put("userId", c.user().id);
            r.put("contentId", StubServer.toInt(b.get("contentId"), 0));
            r.put("contentType", content(b));
            r.put("createdDate", now());
            reports.add(r);
            return null;
        });

        // DynamicDialog: [{blackTagId, enabled, userId}]; enabled = the tag's posts are hidden.
        s.post("api/userSetting/blackTags/save", c -> {
            JSONArray list = c.jsonArray();
            Map<Integer, Boolean> mine = blackTags.computeIfAbsent(c.user().id, k -> new LinkedHashMap<>());
            for (int i = 0; i < list.size(); i++) {
                JSONObject o = list.getJSONObject(i);
                int tag = StubServer.toInt(o.get("blackTagId"), 0);
                if (!topics.containsKey(tag)) {
                    throw StubServer.fail(400, 1004, "标签不存在");
                }
                mine.put(tag, Boolean.TRUE.equals(o.getBoolean("enabled")));
            }
            return null;
        });

        // ---- tags, schools, places

        // AddDynamicActivity, SearchTagActivity -> [TagBean{id, name}].
        s.get("api/superTopic/commonTags", c -> {
            JSONArray out = new JSONArray();
            for (Topic t : topics.values()) {
                if (t.common) {
                    out.add(t.toJson());
                }
            }
            return out;
        });

        // SelectSchoolActivity: ?searchSchool= with {pageNumber, pageSize} -> SchoolBean page.
        s.post("api/school/list", c -> {
            String search = c.query("searchSchool");
            List<JSONObject> out = new ArrayList<>();
            for (World.School school : w.schools.values()) {
                if (empty(search) || school.name.contains(search)) {
                    JSONObject o = new JSONObject(true);
                    o.put("id", school.id);
                    o.put("name", school.name);
                    out.add(o);
                }
            }
            return StubServer.page(out, c.json());
        });

        // SearchAddressActivity: ?lat=&lng= -> the ten nearest places [AddressBean{name, address}].
        s.get("api/system/location/geocode", c -> {
            double lat;
            double lng;
            try {
                lat = Double.parseDouble(c.query("lat"));
                lng = Double.parseDouble(c.query("lng"));
            } catch (RuntimeException e) {
                throw StubServer.fail(400, 1004, "位置参数错误");
            }
            List<Place> sorted = new ArrayList<>(places);
            sorted.sort((a, b2) -> Double.compare(distance(a, lat, lng), distance(b2, lat, lng)));
            JSONArray out = new JSONArray();
            for (int i = 0; i < sorted.size() && i < 10; i++) {
                out.add(placeJson(sorted.get(i)));
            }
            return out;
        });

        // SearchAddressActivity: ?keyword= -> the places whose name or address contains it.
        s.get("api/system/location/text", c -> {
            String keyword = c.query("keyword");
            JSONArray out = new JSONArray();
            for (Place p : places) {
                if (!empty(keyword) && (p.name.contains(keyword) || p.address.contains(keyword))) {
                    out.add(placeJson(p));
                }
            }
            return out;
        });
    }

    @Override
    public void reset() {
        posts.clear();
        comments.clear();
        topics.clear();
        reports.clear();
        blackTags.clear();
        places.clear();
        nextPostId = 1;
        nextCommentId = 1;
        nextTopicId = 1;
        for (String name : new String[]{"校园生活", "学习", "美食", "运动", "二手", "求助"}) {
            newTopic(name, null, 0).common = true;
        }
        // Every seeded campus, with a few buildings of its own.
        for (World.Campus campus : w.campuses.values()) {
            String[] buildings = {"", "图书馆", "第一食堂", "体育馆"};
            for (int i = 0; i < buildings.length; i++) {
                Place p = new Place();
                p.name = campus.school.name + campus.name + buildings[i];
                p.address = campus.school.name + " " + campus.name;
                p.latitude = campus.latitude + i * 0.001;
                p.longitude = campus.longitude + i * 0.001;
                places.add(p);
            }
        }
    }

    // ---- for this area and the ones that build on it (lamps, user pages)

    /** A new topic; a lamp when description is not null. */
    public Topic newTopic(String name, String description, int createdBy) {
        Topic t = new Topic();
        t.id = nextTopicId++;
        t.name = name;
        t.description = description;
        t.createdBy = createdBy;
        t.createdDate = now();
        topics.put(t.id, t);
        return t;
    }

    /** Stores a new post of p.userId, giving it its id and date. */
    public Post add(Post p) {
        p.id = nextPostId++;
        p.createdDate = now();
        posts.put(p.id, p);
        return p;
    }

    /** Stores a new comment, giving it its id and date. */
    public Comment add(Comment m) {
        m.id = nextCommentId++;
        m.createdDate = now();
        comments.put(m.id, m);
        return m;
    }

    /** Posts, newest first. */
    public List<Post> newestFirst() {
        List<Post> out = new ArrayList<>(posts.values());
        Collections.reverse(out);
        return out;
    }

    /** Whether the viewer is shown the post in lists: see the class comment. */
    public boolean visible(Post p, World.User viewer) {
        if (p.userId == viewer.id) {
            return true;
        }
        if (!p.isPublic || w.hasBlacked(viewer.id, p.userId)) {
            return false;
        }
        Map<Integer, Boolean> blocked = blackTags.get(viewer.id);
        if (blocked != null) {
            for (int tag : p.tagIds) {
                if (Boolean.TRUE.equals(blocked.get(tag))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The keys of DynamicBean, as the viewer sees the post. */
    public JSONObject postJson(Post p, World.User viewer) {
        JSONObject o = new JSONObject(true);
        o.put("id", p.id);
        o.put("userId", p.userId);
        o.put("user", w.user(p.userId).toJson());
        o.put("postsContent", p.content);
        o.put("createdDate", p.createdDate);
        o.put("address", p.address);
        o.put("public", p.isPublic);
        o.put("superTopicId", p.superTopicId == 0 ? null : p.superTopicId);
        JSONArray images = new JSONArray();
        for (World.Image image : p.images) {
            images.add(image.toJson());
        }
        o.put("images", images);
        o.put("video", p.video);
        JSONArray tags = new JSONArray();
        for (int id : p.tagIds) {
            tags.add(topics.get(id).toJson());
        }
        if (p.superTopicId != 0 && !p.tagIds.contains(p.superTopicId)) {
            tags.add(topics.get(p.superTopicId).toJson());
        }
        o.put("tags", tags);
        JSONArray schools = new JSONArray();
        for (int id : p.schoolIds) {
            JSONObject school = new JSONObject(true);
            school.put("id", id);
            school.put("name", w.schools.get(id).name);
            schools.add(school);
        }
        o.put("schools", schools);
        Integer level = p.likes.get(viewer.id);
        o.put("likeCount", p.trees());
        o.put("liked", level != null);
        o.put("likeLevel", level == null ? 0 : level);
        int count = 0;
        for (Comment m : comments.values()) {
            if (m.momentId == p.id) {
                count++;
            }
        }
        o.put("commentCount", count);
        JSONArray commentVO = new JSONArray();
        for (Comment m : commentsOf(p.id, 0)) {
            if (commentVO.size() == 2) {
                break;
            }
            commentVO.add(commentJson(m, viewer, false));
        }
        o.put("commentVO", commentVO);
        o.put("followed", w.follows(viewer.id, p.userId));
        o.put("saved", server.area(CircleRoutes.class).collected(viewer.id, CONTENT_POST, p.id) != null);
        return o;
    }

    /** The comments of the post under that parent (0: top level), newest first. */
    public List<Comment> commentsOf(int momentId, int parentId) {
        List<Comment> out = new ArrayList<>();
        for (Comment m : comments.values()) {
            if (m.momentId == momentId && m.parentId == parentId) {
                out.add(0, m);
            }
        }
        return out;
    }

    /**
     * The keys of CommentBean, with the first two replies and their count when withReplies, or of
     * ChildCommentBean (no childComments key: the app reads it as a String there).
     */
    private JSONObject commentJson(Comment m, World.User viewer, boolean withReplies) {
        JSONObject o = new JSONObject(true);
        o.put("id", m.id);
        o.put("momentId", m.momentId);
        o.put("userId", m.userId);
        o.put("user", w.user(m.userId).toJson());
        o.put("content", m.content);
        o.put("commentLevel", m.parentId == 0 ? 1 : 2);
        o.put("createdDate", m.createdDate);
        o.put("likeCount", m.likedBy.size());
        o.put("liked", m.likedBy.contains(viewer.id));
        if (m.replyUserId != 0) {
            o.put("replyUserId", String.valueOf(m.replyUserId));
            o.put("replyUser", w.user(m.replyUserId).toJson());
        }
        if (withReplies) {
            List<Comment> replies = commentsOf(m.momentId, m.id);
            JSONArray child = new JSONArray();
            for (int i = 0; i < replies.size() && i < 2; i++) {
                child.add(commentJson(replies.get(i), viewer, false));
            }
            o.put("childComments", child);
            o.put("childCommentCount", replies.size());
        }
        return o;
    }

    // ---- helpers

    private Post visiblePost(StubServer.Call c, Object id) {
        Post p = posts.get(StubServer.toInt(id, 0));
        if (p == null || !p.isPublic && p.userId != c.user().id) {
            throw StubServer.fail(404, 1004, "动态不存在或已删除");
        }
        return p;
    }

    private Post ownPost(StubServer.Call c, int id) {
        Post p = posts.get(id);
        if (p == null) {
            throw StubServer.fail(404, 1004, "动态不存在或已删除");
        }
        if (p.userId != c.user().id) {
            throw StubServer.fail(403, 1004, "只能操作自己的动态");
        }
        return p;
    }

    private World.User otherUser(StubServer.Call c) {
        World.User u = w.existingUser(c.json().get("id"));
        if (u.id == c.user().id) {
            throw StubServer.fail(400, 1004, "不能关注自己");
        }
        return u;
    }

    /** The contentType of a report body; a post must exist. */
    private int content(JSONObject b) {
        int type = StubServer.toInt(b.get("contentType"), 0);
        if (type == CONTENT_POST && !posts.containsKey(StubServer.toInt(b.get("contentId"), 0))) {
            throw StubServer.fail(404, 1004, "动态不存在或已删除");
        }
        return type;
    }

    /** A notification in the inbox of user "to" (see InboxRoutes), unless the act is their own. */
    private void inform(int to, World.User from, int sourceType, JSONObject content) {
        InboxRoutes inbox = server.area(InboxRoutes.class);
        if (inbox != null && to != from.id) {
            inbox.addNotification(to, from, sourceType, content);
        }
    }

    private static JSONObject field(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }

    /** A refusal in the interceptor mode of the like calls. */
    private static JSONObject refuse(StubServer.Call c, String message) {
        c.status = 400;
        JSONObject o = StubServer.error(1004, message);
        o.put("error", "Bad Request");
        return o;
    }

    private static JSONObject placeJson(Place p) {
        JSONObject o = new JSONObject(true);
        o.put("name", p.name);
        o.put("address", p.address);
        return o;
    }

    private static double distance(Place p, double lat, double lng) {
        double dx = (p.longitude - lng) * Math.cos(Math.toRadians(lat));
        double dy = p.latitude - lat;
        return dx * dx + dy * dy;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
