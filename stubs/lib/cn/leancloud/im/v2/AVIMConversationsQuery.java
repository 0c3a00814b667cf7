// Stand-in for the LeanCloud Android SDK (cn.leancloud), which no registry serves; written from the
// app's calls. In-process: everything talks to the shared in-memory cloud in cn.leancloud.im.v2.LocalCloud.
package cn.leancloud.im.v2;

import cn.leancloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * A query over all conversations in the cloud. Keys are field names: "m" members, "c" creator,
 * "name" and custom attributes. Answers at most the limit (10 unless set), the most recently active
 * first.
 */
public class AVIMConversationsQuery {

    private int limit = 10;

    private final AVIMClient client;
    private final List<Predicate<LocalCloud.Conversation>> conditions = new ArrayList<>();

    AVIMConversationsQuery(AVIMClient client) {
        this.client = client;
    }

    /** The field equals value (compared as JSON values, so 1 matches 1L). */
    public AVIMConversationsQuery whereEqualTo(String key, Object value) {
        Object wanted = LocalCloud.json(value);
        conditions.add(c -> Objects.equals(c.field(key), wanted));
        return this;
    }

    /** The field's text contains substring; for a list field (e.g. "m"), one element's text does. */
    public AVIMConversationsQuery whereContains(String key, String substring) {
        conditions.add(c -> {
            Object v = c.field(key);
            if (v instanceof List) {
                for (Object item : (List<?>) v) {
                    if (String.valueOf(item).contains(substring)) {
                        return true;
                    }
                }
                return false;
            }
            return v != null && String.valueOf(v).contains(substring);
        });
        return this;
    }

    /** Answers at most this many. */
    public AVIMConversationsQuery limit(int limit) {
        this.limit = limit;
        return this;
    }

    public void findInBackground(AVIMConversationQueryCallback callback) {
        List<AVIMConversation> result = null;
        AVIMException e = null;
        synchronized (LocalCloud.class) {
            if (!client.open) {
                e = AVIMClient.notOpen();
            } else {
                List<LocalCloud.Conversation> found = new ArrayList<>();
                for (LocalCloud.Conversation c : LocalCloud.conversations.values()) {
                    if (conditions.stream().allMatch(p -> p.test(c))) {
                        found.add(c);
                    }
                }
                found.sort((a, b) -> Long.compare(b.lastActivity(), a.lastActivity()));
                result = new ArrayList<>();
                for (LocalCloud.Conversation c : found.subList(0, Math.min(limit, found.size()))) {
                    result.add(client.getConversation(c.id));
                }
            }
        }
        LocalCloud.reply(callback, result, e);
    }
}
