// Stand-in for the app's HTTP backend, which cannot be had: the lamps area (super topics: lists,
// banner, detail, follow, create, and a lamp's hot posts), in memory, loopback only.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Lamps are the topics of {@link DynamicRoutes} that have a description; their followers and
 * posts live there too (a post is in a lamp when it carries its id as superTopicId or tag), so
 * a lamp made here takes posts through moments/new and lists them through DynamicRoutes' calls.
 * Lists come newest first; "hottest" orders by followers plus posts. String calls answer an empty
 * body, errors {code, message} with HTTP >= 400.
 */
public class LampRoutes implements Routes {

    /** The banner shows at most this many lamps. */
    public static final int BANNER_SIZE = 5;

    private DynamicRoutes dyn;
    private World w;

    @Override
    public void register(StubServer s) {
        dyn = s.area(DynamicRoutes.class);
        w = s.world();

        // LampFragment, LampListActivity: {pageSize, pageNumber} -> the lamps the caller follows.
        s.post("api/superTopic/list/searchFollowing", c -> {
            World.User me = c.user();
            List<JSONObject> out = new ArrayList<>();
            for (DynamicRoutes.Topic t : newestFirst()) {
                if (t.followers.contains(me.id)) {
                    out.add(lampJson(t, me));
                }
            }
            return StubServer.page(out, c.json());
        });

        // LampFragment's banner: the hottest lamps that have an image.
        s.get("api/superTopic/banner/list", c -> {
            JSONArray out = new JSONArray();
            for (DynamicRoutes.Topic t : hottest(c.user())) {
                if (t.image != null && out.size() < BANNER_SIZE) {
                    out.add(lampJson(t, c.user()));
                }
            }
            return out;
        });

        // LampTabFragment 最新 / 热门: {pageSize, pageNumber}.
        s.post("api/superTopic/latest/list", c -> {
            List<JSONObject> out = new ArrayList<>();
            for (DynamicRoutes.Topic t : newestFirst()) {
                out.add(lampJson(t, c.user()));
            }
            return StubServer.page(out, c.json());
        });

        s.post("api/superTopic/hottest/list", c -> {
            List<JSONObject> out = new ArrayList<>();
            for (DynamicRoutes.Topic t : hottest(c.user())) {
                out.add(lampJson(t, c.user()));
            }
            return StubServer.page(out, c.json());
        });

        // LampDetailActivity: {id} -> the lamp with its creator.
        s.post("api/superTopic/getById", c -> lampJson(lamp(c.json().get("id")), c.user()));

        // {id}: follow or stop following the lamp. Both set the state asked for, so a screen that
        // shows an older state still ends up showing the right one.
        s.post("api/superTopic/follow", c -> {
            lamp(c.json().get("id")).followers.add(c.user().id);
            return null;
        });

        s.post("api/superTopic/cancelFollow", c -> {
            lamp(c.json().get("id")).followers.remove(c.user().id);
            return null;
        });

        // AddLampActivity: {name, description, image: {small, medium, origin}}.
        s.post("api/superTopic/new", c -> {
            JSONObject b = c.json();
            String name = b.getString("name");
            String description = b.getString("description");
            World.Image image = World.Image.of(b.getJSONObject("image"));
            if (empty(name)) {
                throw StubServer.fail(400, 1004, "请输入聚光灯主题");
            }
            if (empty(description)) {
                throw StubServer.fail(400, 1004, "请输入聚光灯简介");
            }
            if (image == null) {
                throw StubServer.fail(400, 1004, "请选择图片");
            }
            for (DynamicRoutes.Topic t : dyn.topics.values()) {
                if (t.description != null && t.name.equals(name.trim())) {
                    throw StubServer.fail(400, 1004, "聚光灯已存在");
                }
            }
            dyn.newTopic(name.trim(), description, c.user().id).image = image;
            return null;
        });

        // LampDetailActivity 热门: {pageSize, pageNumber} -> the lamp's posts, most trees and
        // comments first (newest first among equals).
        s.post("api/moments/superTopicId/list/hot/{id}", c -> {
            World.User me = c.user();
            DynamicRoutes.Topic lamp = lamp(c.param("id"));
            List<DynamicRoutes.Post> in = postsOf(lamp, me);
            in.sort(Comparator.comparingInt((DynamicRoutes.Post p) -> -heat(p)));
            List<JSONObject> out = new ArrayList<>();
            for (DynamicRoutes.Post p : in) {
                out.add(dyn.postJson(p, me));
            }
            return StubServer.page(out, c.json());
        });
    }

    /** The lamp of that id (a topic with a description), else 404. */
    public DynamicRoutes.Topic lamp(Object id) {
        DynamicRoutes.Topic t = dyn.topics.get(StubServer.toInt(id, 0));
        if (t == null || t.description == null) {
            throw StubServer.fail(404, 1004, "聚光灯不存在");
        }
        return t;
    }

    /** The lamp's posts that the viewer may see, newest first. */
    public List<DynamicRoutes.Post> postsOf(DynamicRoutes.Topic lamp, World.User viewer) {
        List<DynamicRoutes.Post> out = new ArrayList<>();
        for (DynamicRoutes.Post p : dyn.newestFirst()) {
            if ((p.superTopicId == lamp.id || p.tagIds.contains(lamp.id)) && dyn.visible(p, viewer)) {
                out.add(p);
            }
        }
        return out;
    }

    /** The keys of SuperTopicBean, as the viewer sees the lamp. */
    public JSONObject lampJson(DynamicRoutes.Topic t, World.User viewer) {
        JSONObject o = t.toJson();
        o.put("image", t.image == null ? null : t.image.toJson());
        o.put("followed", t.followers.contains(viewer.id));
        o.put("momentsCount", postsOf(t, viewer).size());
        World.User creator = w.user(t.createdBy);
        o.put("createdByUser", creator == null ? null : creator.toJson());
        o.put("createdDate", t.createdDate);
        return o;
    }

    private List<DynamicRoutes.Topic> newestFirst() {
        List<DynamicRoutes.Topic> out = new ArrayList<>();
        for (DynamicRoutes.Topic t : dyn.topics.values()) {
            if (t.description != null) {
                out.add(0, t);
            }
        }
        return out;
    }

    private List<DynamicRoutes.Topic> hottest(World.User viewer) {
        List<DynamicRoutes.Topic> out = newestFirst();
        out.sort(Comparator.comparingInt(t -> -(t.followers.size() + postsOf(t, viewer).size())));
        return out;
    }

    /** A post's trees plus its comments. */
    private int heat(DynamicRoutes.Post p) {
        int n = p.trees();
        for (DynamicRoutes.Comment m : dyn.comments.values()) {
            if (m.momentId == p.id) {
                n++;
            }
        }
        return n;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
