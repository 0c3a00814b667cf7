// Stand-in for the LeanCloud Android SDK (cn.leancloud), which no registry serves; written from the
// app's calls. In-process: everything talks to the shared in-memory cloud in cn.leancloud.im.v2.LocalCloud.
package cn.leancloud.im.v2;

import cn.leancloud.im.v2.callback.AVIMClientCallback;
import cn.leancloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One IM client per client id in the JVM. While open it receives the messages sent to its
 * conversations; every request to the cloud needs it open.
 */
public class AVIMClient {

    final String clientId;
    boolean open;
    private final Map<String, AVIMConversation> conversations = new HashMap<>();

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    /** The client for this id, the same object on every call; null for a null id. */
    public static AVIMClient getInstance(String clientId) {
        if (clientId == null) {
            return null;
        }
        synchronized (LocalCloud.class) {
            return LocalCloud.clients.computeIfAbsent(clientId, AVIMClient::new);
        }
    }

    public String getClientId() {
        return clientId;
    }

    /** Fails for an empty client id. */
    public void open(AVIMClientCallback callback) {
        AVIMException e = null;
        synchronized (LocalCloud.class) {
            if (clientId.isEmpty()) {
                e = new AVIMException(4103, "invalid client id");
            } else {
                open = true;
            }
        }
        LocalCloud.reply(callback, this, e);
    }

    public void close(AVIMClientCallback callback) {
        synchronized (LocalCloud.class) {
            open = false;
        }
        LocalCloud.reply(callback, this, null);
    }

    /**
     * Null for a null or empty id; otherwise this client's object for the id, the same on every
     * call, even if the cloud has no such conversation (yet): it reads the cloud on each use.
     */
    public AVIMConversation getConversation(String conversationId) {
        if (conversationId == null || conversationId.isEmpty()) {
            return null;
        }
        synchronized (LocalCloud.class) {
            return conversations.computeIfAbsent(conversationId, id -> new AVIMConversation(this, id));
        }
    }

    /**
     * Creates a conversation of this client and the given members. With isUnique, an existing
     * unique conversation with the same member set is answered instead. isTransient is ignored.
     */
    public void createConversation(List<String> members, String name, Map<String, Object> attributes,
                                   boolean isTransient, boolean isUnique, AVIMConversationCreatedCallback callback) {
        List<Runnable> events = new ArrayList<>();
        AVIMConversation result = null;
        AVIMException e = null;
        synchronized (LocalCloud.class) {
            if (!open) {
                e = notOpen();
            } else {
                LocalCloud.Conversation found = isUnique ? findUnique(members) : null;
                if (found == null) {
                    found = LocalCloud.create(clientId, members, name, attributes, isUnique, events);
                }
                result = getConversation(found.id);
            }
        }
        LocalCloud.reply(callback, result, e);
        events.forEach(LocalCloud::deliver);
    }

    public AVIMConversationsQuery getConversationsQuery() {
        return new AVIMConversationsQuery(this);
    }

    private LocalCloud.Conversation findUnique(List<String> members) {
        List<String> wanted = new ArrayList<>(members);
        wanted.add(clientId);
        for (LocalCloud.Conversation c : LocalCloud.conversations.values()) {
            if (c.unique && c.members.containsAll(wanted) && wanted.containsAll(c.members)) {
                return c;
            }
        }
        return null;
    }

    static AVIMException notOpen() {
        return new AVIMException(4102, "client is not open");
    }
}
