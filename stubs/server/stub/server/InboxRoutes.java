// Stand-in for the app's HTTP backend, which cannot be had: the inbox area (notifications, the group
// role asked when a group chat row is tapped, and the greeting of the shell's first tab), in memory,
// loopback only.
package stub.server;


import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Notifications are made by the other areas' actions: a handler that comments, replies, likes or
 * joins a group calls {@code s.area(InboxRoutes.class).addNotification(...)} (s = the StubServer
 * given to its register). sourceType as the app's NotificationAdapter reads it: 1 comment (content),
 * 2 reply (content), 3 comment like (commentVO.content), 4 group join (groupTitle), 5 post like
 * (moment.postsContent), 6 new post (content). Follows have no type there.
 */
public class InboxRoutes implements Routes {

    /** Every notification, oldest first; "to" is the receiver's user id, not sent. */
    private final List<JSONObject> notifications = new ArrayList<>();
    private int nextId = 1;

    /**
     * A notification for user toUserId about what from did; sourceContent holds the fields of its
     * type (see above), "user" is added here. Returns its id.
     */
    public int addNotification(int toUserId, World.User from, int sourceType, JSONObject sourceContent) {
        JSONObject content = new JSONObject(true);
        if (sourceContent != null) {
            content.putAll(sourceContent);
        }
        content.put("user", from.toJson());
        JSONObject n = new JSONObject(true);
        n.put("id", nextId++);
        n.put("sourceType", sourceType);
        n.put("createdDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        n.put("sourceContent", content);
        n.put("to", toUserId);
        notifications.add(n);
        return n.getIntValue("id");
    }


    @Override
    public void reset() {
        notifications.clear();
        nextId = 1;
    }

    @Override
    public void register(StubServer s) {
        // MessageTabFragment, SearchNotifActivity: {pageSize, pageNumber[, search]} -> the caller's
        // notifications, newest first, those whose texts hold "search" when it is sent.
        s.post("api/user/notification/list", c -> {
            JSONObject b = c.json();
            String search = b.getString("search");
            List<JSONObject> mine = new ArrayList<>();
            for (int i = notifications.size() - 1; i >= 0; i--) {
                JSONObject n = notifications.get(i);
                if (n.getIntValue("to") == c.user().id && (search == null || texts(n).contains(search))) {
                    JSONObject out = new JSONObject(true);
                    out.putAll(n);
                    out.remove("to");
                    mine.add(out);
                }
            }
            return StubServer.page(mine, b);
        });

    }

    /** The texts a search looks in: the content fields of every type and the sender's nickname. */
    private static String texts(JSONObject n) {
        JSONObject sc = n.getJSONObject("sourceContent");
        List<String> t = new ArrayList<>();
        t.add(sc.getString("content"));
        t.add(sc.getString("groupTitle"));
        if (sc.getJSONObject("commentVO") != null) {
            t.add(sc.getJSONObject("commentVO").getString("content"));
        }
        if (sc.getJSONObject("moment") != null) {
            t.add(sc.getJSONObject("moment").getString("postsContent"));
        }
        t.add(sc.getJSONObject("user").getString("nickName"));
        t.removeIf(x -> x == null);
        return String.join("\n", t);
    }
}
