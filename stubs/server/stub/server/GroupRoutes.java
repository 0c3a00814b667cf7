// Stand-in for the app's HTTP backend, which cannot be had: the chat settings area (a group's
// notices list and who has not confirmed one, open/close, leave, dissolve, report; a friend's
// remark name), in memory, loopback only.
package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.LocalCloud;

/**
 * A group is a circle's IM conversation (CircleRoutes); its members are the conversation's
 * members and its owner is the conversation's creator, as the IM stand-in holds them.
 */
public class GroupRoutes implements Routes {

    /** One report of a group: who reported which conversation. */
    public static class GroupReport {
        public int reporterId;
        public String conversationId;
    }

    public final List<GroupReport> groupReports = new ArrayList<>();
    private StubServer server;

    @Override
    public void reset() {
        groupReports.clear();
    }

    @Override
    public void register(StubServer s) {
        server = s;
        World w = s.world();

        // GroupChatMoreActivity (1, 1: the latest), UserListActivity TYPE 3 (1, 1), GroupNoticeActivity
        // (10, page): ?pageSize=&pageNumber=&conversationId= -> GroupEventBean page, newest first.
        // The notices are the chat area's (ChatRoutes: group/notification/new, readRecord/*).
        s.post("api/group/notification/list", c -> {
            String id = chats().group(c.query("conversationId")).conversationId;
            List<JSONObject> rows = new ArrayList<>();
            for (ChatRoutes.Notice n : chats().notices()) {
                if (n.conversationId.equals(id)) {
                    JSONObject o = new JSONObject(true);
                    o.put("id", n.id);
                    o.put("title", n.title);
                    o.put("content", n.content);
                    o.put("userid", n.authorId);
                    o.put("user", w.user(n.authorId).toJson());
                    o.put("readcount", n.readers.size());
                    o.put("isread", n.readers.contains(c.user().id));
                    rows.add(0, o);
                }
            }
            return StubServer.page(rows, StubServer.toInt(c.query("pageNumber"), 1), StubServer.toInt(c.query("pageSize"), 10));
        });

        // GroupChatMoreActivity (5), UserListActivity TYPE 3 (10, paged): ?id=<notice id>
        // {pageSize, pageNumber} -> UserEntity page of the group's members who have not confirmed it.
        s.post("api/group/notification/readRecord/userUnread", c -> {
            int id = StubServer.toInt(c.query("id"), -1);
            ChatRoutes.Notice notice = null;
            for (ChatRoutes.Notice n : chats().notices()) {
                if (n.id == id) {
                    notice = n;
                }
            }
            if (notice == null) {
                throw StubServer.fail(404, 1404, "公告不存在");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (String m : members(c, notice.conversationId)) {
                if (!notice.readers.contains(Integer.parseInt(m))) {
                    rows.add(w.user(Integer.parseInt(m)).toJson());
                }
            }
            return StubServer.page(rows, c.json());
        });

        // GroupChatMoreActivity switchGroupOpen: {id: conversationId}; the owner closes the group
        // to joining (group/isOpen answers false), or opens it again. Empty body.
        s.post("api/group/close", c -> {
            owned(c, c.json().getString("id")).isOpen = false;
            return null;
        });

        s.post("api/group/open", c -> {
            owned(c, c.json().getString("id")).isOpen = true;
            return null;
        });

        // GroupChatMoreActivity, with group/close when it has the circle: the circle by its id.
        s.post("api/circle/close/{id}", c -> {
            CircleRoutes.Circle x = circles().circles.get(StubServer.toInt(c.param("id"), -1));
            if (x == null) {
                throw StubServer.fail(404, 1004, "圈子不存在");
            }
            owned(c, x.conversationId).isOpen = false;
            return null;
        });

        // GroupChatMoreActivity rlReport: {conversationId}. Empty body.
        s.post("api/user/report/group", c -> {
            GroupReport r = new GroupReport();
            r.reporterId = c.user().id;
            r.conversationId = circles().byConversation(c.json().getString("conversationId")).conversationId;
            groupReports.add(r);
            return null;
        });

        // GroupChatMoreActivity tvLeaveGroup (not the owner): ?conversationId=; the caller leaves
        // the conversation. Empty body.
        s.get("api/group/member/leave", c -> {
            String id = circles().byConversation(c.query("conversationId")).conversationId;
            String me = String.valueOf(c.user().id);
            if (me.equals(owner(c, id))) {
                throw StubServer.fail(400, 1004, "群主不能退出群聊, 请解散群聊");
            }
            if (!LocalCloud.removeMember(id, me)) {
                throw StubServer.fail(400, 1004, "你不是群成员");
            }
            return null;
        });

        // GroupChatMoreActivity tvLeaveGroup (the owner): {id: conversationId}; the circle is gone
        // and every member leaves its conversation. Empty body.
        s.post("api/group/ungroup", c -> {
            CircleRoutes.Circle x = owned(c, c.json().getString("id"));
            circles().circles.remove(x.id);
            for (String m : members(c, x.conversationId)) {
                LocalCloud.removeMember(x.conversationId, m);
            }
            return null;
        });

        // PrivateChatMoreActivity rlRemark: {remarkName, friendId}; the caller's name for that
        // user. Empty body.
        s.post("api/friend/remarkName", c -> {
            JSONObject b = c.json();
            World.User friend = w.existingUser(b.get("friendId"));
            String name = b.getString("remarkName");
            if (name == null || name.trim().isEmpty()) {
                throw StubServer.fail(400, 1004, "请输入备注");
            }
            // The chat area's privateChat answers it as the chat's title.
            chats().remarks.computeIfAbsent(c.user().id, k -> new LinkedHashMap<>()).put(friend.id, name);
            return null;
        });
    }

    // ---- groups

    private CircleRoutes circles() {
        return server.area(CircleRoutes.class);
    }

    private ChatRoutes chats() {
        return server.area(ChatRoutes.class);
    }

    /** The members of the group's conversation, creator first. */
    static List<String> members(StubServer.Call c, String conversationId) {
        return AVIMClient.getInstance(String.valueOf(c.user().id)).getConversation(conversationId).getMembers();
    }

    /** The group's owner: its conversation's creator. */
    static String owner(StubServer.Call c, String conversationId) {
        return (String) AVIMClient.getInstance(String.valueOf(c.user().id)).getConversation(conversationId).get("c");
    }

    /** The circle of the group, if the caller owns it; else 403. */
    private CircleRoutes.Circle owned(StubServer.Call c, String conversationId) {
        CircleRoutes.Circle x = circles().byConversation(conversationId);
        if (!String.valueOf(c.user().id).equals(owner(c, x.conversationId))) {
            throw StubServer.fail(403, 1403, "只有群主可以操作");
        }
        return x;
    }
}
