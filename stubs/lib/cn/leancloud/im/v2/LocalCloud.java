// Stand-in for the LeanCloud Android SDK (cn.leancloud), which no registry serves; written from the
// app's calls. In-process: everything talks to the shared in-memory cloud in cn.leancloud.im.v2.LocalCloud.
package cn.leancloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import cn.leancloud.callback.AVCallback;
import cn.leancloud.push.PushService;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * NOT part of the SDK: the stand-in's own in-memory "cloud", shared by every AVIMClient in the JVM.
 * It holds the conversations (members, attributes, message history, unread counts), the clients by
 * id, the registered handlers and the uploaded files. The SDK classes act on it directly and hand
 * their callbacks to {@link #deliver}, which posts them to the Android main looper as the SDK does.
 *
 * Public API of the stand-in (for the HTTP server stand-in and for tests):
 * <ul>
 * <li>{@link #createGroup}: makes a group conversation as the app server would (isGroup=true),
 *     returns its id.</li>
 * <li>{@link #addMember} / {@link #removeMember}: change a conversation's members.</li>
 * <li>{@link #getMembers}: a conversation's members, as the app server reads them.</li>
 * <li>{@link #reset}: forgets all conversations, clients, handlers, files and push subscriptions.</li>
 * <li>{@link #setCallbackExecutor}: test hook, runs callbacks somewhere other than the main looper.</li>
 * <li>{@link #setClockOffset}: test hook, sets the cloud's clock off the system clock (messages sent earlier).</li>
 * <li>{@link #getFileData}: the bytes behind an uploaded file's url.</li>
 * </ul>
 * {@link #deliver} and {@link #storeFile} are plumbing for the cn.leancloud classes.
 */
public final class LocalCloud {

    static final Map<String, Conversation> conversations = new LinkedHashMap<>();
    static final Map<String, AVIMClient> clients = new HashMap<>();
    static volatile AVIMMessageHandler messageHandler;
    static volatile AVIMConversationEventHandler eventHandler;

    private static final Map<String, byte[]> files = new HashMap<>();
    private static File filesDir;
    private static long lastId;
    private static long lastTime;
    private static long clockOffset;
    private static volatile Executor callbackExecutor;
    private static Handler mainHandler;

    private LocalCloud() {
    }

    /** A conversation as the cloud stores it. */
    static final class Conversation {
        final String id;
        final String creator;
        final List<String> members = new ArrayList<>();
        /** "name" and every custom attribute, as JSON values. */
        final Map<String, Object> fields = new LinkedHashMap<>();
        final long createdAt;
        final boolean unique;
        final List<StoredMessage> messages = new ArrayList<>();
        final Map<String, Integer> unread = new HashMap<>();
        final Set<String> muted = new HashSet<>();

        Conversation(String id, String creator, long createdAt, boolean unique) {
            this.id = id;
            this.creator = creator;
            this.createdAt = createdAt;
            this.unique = unique;
        }

        /** A field by its query key: "m" members, "c" creator, anything else from fields. */
        Object field(String key) {
            if ("m".equals(key)) {
                return new ArrayList<>(members);
            }
            if ("c".equals(key)) {
                return creator;
            }
            return fields.get(key);
        }

        long lastActivity() {
            return messages.isEmpty() ? createdAt : messages.get(messages.size() - 1).timestamp;
        }

        StoredMessage find(String messageId) {
            for (StoredMessage m : messages) {
                if (m.id.equals(messageId)) {
                    return m;
                }
            }
            return null;
        }
    }

    /** A message as the cloud stores it: its encoded content plus what the cloud assigned. */
    static final class StoredMessage {
        final String id;
        final String from;
        final long timestamp;
        final List<String> mentionList;
        String content;
        long updateAt;

        StoredMessage(String id, String from, long timestamp, String content, List<String> mentionList) {
            this.id = id;
            this.from = from;
            this.timestamp = timestamp;
            this.content = content;
            this.mentionList = mentionList;
        }
    }

    // ---- public API of the stand-in ----

    /**
     * Makes a group conversation as the app server does: isGroup=true, the given name, members and
     * attributes (JSON values). The first member is its creator. Members with an open client get
     * onInvited. Returns the conversation id.
     */
    public static String createGroup(String name, List<String> members, Map<String, Object> attributes) {
        Map<String, Object> fields = new LinkedHashMap<>();
        if (attributes != null) {
            fields.putAll(attributes);
        }
        fields.put("isGroup", true);
        String creator = members.isEmpty() ? null : members.get(0);
        List<Runnable> events = new ArrayList<>();
        Conversation c;
        synchronized (LocalCloud.class) {
            c = create(creator, members, name, fields, false, events);
        }
        events.forEach(LocalCloud::deliver);
        return c.id;
    }

    /**
     * Adds a member: its open client gets onInvited, the other members' open clients onMemberJoined
     * (by = null). Returns false if there is no such conversation or it is already a member.
     */
    public static boolean addMember(String conversationId, String clientId) {
        List<Runnable> events = new ArrayList<>();
        synchronized (LocalCloud.class) {
            Conversation c = conversations.get(conversationId);
            if (c == null || c.members.contains(clientId)) {
                return false;
            }
            c.members.add(clientId);
            AVIMConversationEventHandler h = eventHandler;
            for (String m : c.members) {
                AVIMClient client = openClient(m);
                if (client != null && h != null) {
                    AVIMConversation conv = client.getConversation(conversationId);
                    events.add(m.equals(clientId)
                            ? () -> h.onInvited(client, conv, null)
                            : () -> h.onMemberJoined(client, conv, Collections.singletonList(clientId), null));
                }
            }
        }
        events.forEach(LocalCloud::deliver);
        return true;
    }

    /**
     * Removes a member: its open client gets onKicked, the remaining members' open clients
     * onMemberLeft (by = null). Returns false if there is no such conversation or member.
     */
    public static boolean removeMember(String conversationId, String clientId) {
        List<Runnable> events = new ArrayList<>();
        synchronized (LocalCloud.class) {
            Conversation c = conversations.get(conversationId);
            if (c == null || !c.members.remove(clientId)) {
                return false;
            }
            c.unread.remove(clientId);
            AVIMConversationEventHandler h = eventHandler;
            List<String> told = new ArrayList<>(c.members);
            told.add(clientId);
            for (String m : told) {
                AVIMClient client = openClient(m);
                if (client != null && h != null) {
                    AVIMConversation conv = client.getConversation(conversationId);
                    events.add(m.equals(clientId)
                            ? () -> h.onKicked(client, conv, null)
                            : () -> h.onMemberLeft(client, conv, Collections.singletonList(clientId), null));
                }
            }
        }
        events.forEach(LocalCloud::deliver);
        return true;
    }

    /** The members of a conversation, creator first; null if there is no such conversation. */
    public static synchronized List<String> getMembers(String conversationId) {
        Conversation c = conversationId == null ? null : conversations.get(conversationId);
        return c == null ? null : new ArrayList<>(c.members);
    }

    /**
     * Forgets every conversation, message, file and handler, and the push subscriptions; clients
     * known so far are closed and forgotten (getInstance makes new ones). The callback executor is
     * kept.
     */
    public static synchronized void reset() {
        PushService.reset();
        conversations.clear();
        for (AVIMClient c : clients.values()) {
            c.open = false;
        }
        clients.clear();
        files.clear();
        messageHandler = null;
        eventHandler = null;
        clockOffset = 0;
    }

    /** Test hook: callbacks and events run on this executor; null (default) posts them to the main looper. */
    public static void setCallbackExecutor(Executor executor) {
        callbackExecutor = executor;
    }

    /**
     * Test hook: the cloud's clock runs this many ms off the system clock (negative: messages get
     * earlier timestamps, as if sent then); reset() sets it back to 0.
     */
    public static synchronized void setClockOffset(long ms) {
        clockOffset = ms;
        lastTime = 0;
    }

    /** The bytes uploaded under this url, or null. */
    public static synchronized byte[] getFileData(String url) {
        return files.get(url);
    }

    // ---- plumbing for the cn.leancloud classes ----

    /** Runs a callback on the main thread (posted to the main looper), or on the test executor. */
    public static void deliver(Runnable r) {
        Executor e = callbackExecutor;
        if (e != null) {
            e.execute(r);
            return;
        }
        Handler h;
        synchronized (LocalCloud.class) {
            // Robolectric may give each test a new main looper.
            if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            h = mainHandler;
        }
        h.post(r);
    }

    /** Keeps an uploaded file and returns its url: file:// of a copy under a temporary folder. */
    public static synchronized String storeFile(String name, byte[] data) throws IOException {
        if (filesDir == null) {
            filesDir = Files.createTempDirectory("localcloud-files").toFile();
        }
        String base = name == null ? "" : new File(name).getName();
        String ext = base.lastIndexOf('.') < 0 ? "" : base.substring(base.lastIndexOf('.'));
        File out = new File(filesDir, newId() + ext.replaceAll("[^A-Za-z0-9.]", ""));
        Files.write(out.toPath(), data);
        String url = "file://" + out.getAbsolutePath();
        files.put(url, data.clone());
        return url;
    }

    // ---- package-private helpers, called with the LocalCloud.class lock held where they touch state ----

    static <T> void reply(AVCallback<T> callback, T value, AVIMException e) {
        if (callback != null) {
            deliver(() -> callback.internalDone(value, e));
        }
    }

    static synchronized String newId() {
        lastId++;
        return String.format(Locale.ROOT, "%08x%016x", System.currentTimeMillis() / 1000, lastId);
    }

    /** Server time in ms, strictly increasing so that messages keep their order. */
    static synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis() + clockOffset, lastTime + 1);
        return lastTime;
    }

    /** A value as it comes back from the cloud's JSON: Integer/Long, Boolean, String, JSONObject, JSONArray. */
    static Object json(Object value) {
        return JSON.parse(JSON.toJSONString(value));
    }

    static AVIMClient openClient(String clientId) {
        AVIMClient c = clients.get(clientId);
        return c != null && c.open ? c : null;
    }

    /** Stores a new conversation (creator first in members); queues onInvited for the others. */
    static Conversation create(String creator, List<String> members, String name, Map<String, Object> attributes,
                               boolean unique, List<Runnable> events) {
        Conversation c = new Conversation(newId(), creator, now(), unique);
        if (creator != null) {
            c.members.add(creator);
        }
        for (String m : members) {
            if (!c.members.contains(m)) {
                c.members.add(m);
            }
        }
        if (attributes != null) {
            for (Map.Entry<String, Object> e : attributes.entrySet()) {
                c.fields.put(e.getKey(), json(e.getValue()));
            }
        }
        if (name != null) {
            c.fields.put("name", name);
        }
        conversations.put(c.id, c);
        AVIMConversationEventHandler h = eventHandler;
        for (String m : c.members) {
            AVIMClient client = m.equals(creator) ? null : openClient(m);
            if (client != null && h != null) {
                AVIMConversation conv = client.getConversation(c.id);
                events.add(() -> h.onInvited(client, conv, creator));
            }
        }
        return c;
    }
}
