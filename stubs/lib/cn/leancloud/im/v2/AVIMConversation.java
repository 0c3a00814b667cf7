// Stand-in for the LeanCloud Android SDK (cn.leancloud), which no registry serves; written from the
// app's calls. In-process: everything talks to the shared in-memory cloud in cn.leancloud.im.v2.LocalCloud.
package cn.leancloud.im.v2;

import cn.leancloud.AVException;
import cn.leancloud.im.v2.callback.AVIMConversationCallback;
import cn.leancloud.im.v2.callback.AVIMMessageRecalledCallback;
import cn.leancloud.im.v2.callback.AVIMMessageUpdatedCallback;
import cn.leancloud.im.v2.callback.AVIMMessagesQueryCallback;
import cn.leancloud.im.v2.messages.AVIMFileMessage;
import cn.leancloud.im.v2.messages.AVIMRecalledMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One client's view of a conversation. It reads the cloud on every call, except for attributes
 * changed with set/remove: those are seen by get at once and reach the cloud (and so the other
 * members) with updateInfoInBackground.
 */
public class AVIMConversation {

    private static final Object REMOVED = new Object();

    final AVIMClient client;
    final String conversationId;
    private final Map<String, Object> pending = new LinkedHashMap<>();

    AVIMConversation(AVIMClient client, String conversationId) {
        this.client = client;
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    /** Member client ids, creator first; empty if the cloud has no such conversation. */
    public List<String> getMembers() {
        synchronized (LocalCloud.class) {
            LocalCloud.Conversation c = record();
            return c == null ? new ArrayList<>() : new ArrayList<>(c.members);
        }
    }

    public Date getCreatedAt() {
        synchronized (LocalCloud.class) {
            LocalCloud.Conversation c = record();
            return c == null ? null : new Date(c.createdAt);
        }
    }

    /** Null while there is no message. */
    public Date getLastMessageAt() {
        synchronized (LocalCloud.class) {
            LocalCloud.Conversation c = record();
            return c == null || c.messages.isEmpty() ? null : new Date(c.lastActivity());
        }
    }

    /** The newest message as stored now (a fresh copy each call); null while there is none. */
    public AVIMMessage getLastMessage() {
        synchronized (LocalCloud.class) {
            LocalCloud.Conversation c = record();
            return c == null || c.messages.isEmpty() ? null
                    : AVIMMessage.decode(c.messages.get(c.messages.size() - 1), conversationId);
        }
    }

    /** Messages from others since this client last called read(). */
    public int getUnreadMessagesCount() {
        synchronized (LocalCloud.class) {
            LocalCloud.Conversation c = record();
            return c == null ? 0 : c.unread.getOrDefault(client.clientId, 0);
        }
    }

    /** Marks everything read for this client. */
    public void read() {
        synchronized (LocalCloud.class) {
            LocalCloud.Conversation c = record();
            if (c != null) {
                c.unread.remove(client.clientId);
            }
        }
    }

    /** An attribute, "name", or "m" (members) / "c" (creator); unsaved set/remove included. */
    public Object get(String key) {
        synchronized (LocalCloud.class) {
            if (pending.containsKey(key)) {
                Object v = pending.get(key);
                return v == REMOVED ? null : v;
            }
            LocalCloud.Conversation c = record();
            return c == null ? null : c.field(key);
        }
    }

    public void set(String key, Object value) {
        synchronized (LocalCloud.class) {
            pending.put(key, value);
        }
    }

    public void remove(String key) {
        synchronized (LocalCloud.class) {
            pending.put(key, REMOVED);
        }
    }

    /** Saves the set/remove changes to the cloud. */
    public void updateInfoInBackground(AVIMConversationCallback callback) {
        AVIMException e;
        synchronized (LocalCloud.class) {
            e = check(false);
            if (e == null) {
                LocalCloud.Conversation c = record();
                for (Map.Entry<String, Object> p : pending.entrySet()) {
                    if (p.getValue() == REMOVED) {
                        c.fields.remove(p.getKey());
                    } else {
                        c.fields.put(p.getKey(), LocalCloud.json(p.getValue()));
                    }
                }
                pending.clear();
            }
        }
        LocalCloud.reply(callback, null, e);
    }

    /** Records this client as muted; the attributes (e.g. "mu") are left as they are. */
    public void mute(AVIMConversationCallback callback) {
        setMuted(true, callback);
    }

    public void unmute(AVIMConversationCallback callback) {
        setMuted(false, callback);
    }

    /**
     * Stores the message (uploading its file first) and hands a copy to every other member's open
     * client through the default message handler; other members' unread counts go up. On a message
     * not sent before, sets its id, from, conversationId and timestamp. A message already sent
     * (forwarding) is stored as a new message and the given object is left unchanged.
     */
    public void sendMessage(AVIMMessage message, AVIMConversationCallback callback) {
        List<Runnable> deliveries = new ArrayList<>();
        AVIMException e;
        synchronized (LocalCloud.class) {
            e = message == null ? new AVIMException(9100, "no message") : check(true);
            if (e == null) {
                e = upload(message);
            }
            if (e == null) {
                LocalCloud.Conversation c = record();
                List<String> mentions = message.mentionList == null ? null : new ArrayList<>(message.mentionList);
                LocalCloud.StoredMessage s = new LocalCloud.StoredMessage(LocalCloud.newId(), client.clientId,
                        LocalCloud.now(), message.getContent(), mentions);
                c.messages.add(s);
                if (message.messageId == null) {
                    message.messageId = s.id;
                    message.from = s.from;
                    message.conversationId = conversationId;
                    message.timestamp = s.timestamp;
                }
                AVIMMessageHandler h = LocalCloud.messageHandler;
                for (String m : c.members) {
                    if (m.equals(client.clientId)) {
                        continue;
                    }
                    c.unread.merge(m, 1, Integer::sum);
                    AVIMClient other = LocalCloud.openClient(m);
                    if (other != null && h != null) {
                        AVIMConversation conv = other.getConversation(conversationId);
                        AVIMMessage copy = AVIMMessage.decode(s, conversationId);
                        deliveries.add(() -> h.onMessage(copy, conv, other));
                    }
                }
            }
        }
        LocalCloud.reply(callback, null, e);
        deliveries.forEach(LocalCloud::deliver);
    }

    /** The newest 20 messages, oldest first. */
    public void queryMessages(AVIMMessagesQueryCallback callback) {
        queryMessages(20, callback);
    }

    /** The newest limit messages, oldest first. */
    public void queryMessages(int limit, AVIMMessagesQueryCallback callback) {
        List<AVIMMessage> result = new ArrayList<>();
        AVIMException e;
        synchronized (LocalCloud.class) {
            e = client.open ? null : AVIMClient.notOpen();
            LocalCloud.Conversation c = record();
            if (e == null && c != null) {
                for (int i = Math.max(0, c.messages.size() - limit); i < c.messages.size(); i++) {
                    result.add(AVIMMessage.decode(c.messages.get(i), conversationId));
                }
            }
        }
        LocalCloud.reply(callback, e == null ? result : null, e);
    }

    /** Same as queryMessages(limit, callback): the cloud is the only store here. */
    public void queryMessagesFromServer(int limit, AVIMMessagesQueryCallback callback) {
        queryMessages(limit, callback);
    }

    /** There is no local cache in-process, so nothing to remove; the cloud history is unchanged. */
    public void removeFromLocalCache(AVIMMessage message) {
    }

    /**
     * Replaces a message this client sent with newMessage, which takes the old id, from and
     * timestamp. The other members' open clients get onMessageUpdated.
     */
    public void updateMessage(AVIMMessage oldMessage, AVIMMessage newMessage, AVIMMessageUpdatedCallback callback) {
        List<Runnable> events = new ArrayList<>();
        AVIMException e = replace(oldMessage, newMessage, false, events);
        LocalCloud.reply(callback, e == null ? newMessage : null, e);
        events.forEach(LocalCloud::deliver);
    }

    /**
     * Replaces a message this client sent with an AVIMRecalledMessage. The other members' open
     * clients get onMessageRecalled.
     */
    public void recallMessage(AVIMMessage message, AVIMMessageRecalledCallback callback) {
        List<Runnable> events = new ArrayList<>();
        AVIMRecalledMessage recalled = new AVIMRecalledMessage();
        AVIMException e = replace(message, recalled, true, events);
        LocalCloud.reply(callback, e == null ? recalled : null, e);
        events.forEach(LocalCloud::deliver);
    }

    private AVIMException replace(AVIMMessage oldMessage, AVIMMessage newMessage, boolean recall, List<Runnable> events) {
        synchronized (LocalCloud.class) {
            AVIMException e = check(true);
            if (e != null) {
                return e;
            }
            LocalCloud.StoredMessage s = oldMessage == null ? null : record().find(oldMessage.messageId);
            if (s == null) {
                return new AVIMException(9101, "message not found");
            }
            if (!s.from.equals(client.clientId)) {
                return new AVIMException(9102, "only the sender can change a message");
            }
            e = upload(newMessage);
            if (e != null) {
                return e;
            }
            s.content = newMessage.getContent();
            s.updateAt = LocalCloud.now();
            newMessage.messageId = s.id;
            newMessage.from = s.from;
            newMessage.conversationId = conversationId;
            newMessage.timestamp = s.timestamp;
            newMessage.updateAt = s.updateAt;
            AVIMConversationEventHandler h = LocalCloud.eventHandler;
            for (String m : record().members) {
                AVIMClient other = m.equals(client.clientId) ? null : LocalCloud.openClient(m);
                if (other != null && h != null) {
                    AVIMConversation conv = other.getConversation(conversationId);
                    AVIMMessage copy = AVIMMessage.decode(s, conversationId);
                    events.add(recall ? () -> h.onMessageRecalled(other, conv, copy)
                            : () -> h.onMessageUpdated(other, conv, copy));
                }
            }
            return null;
        }
    }

    private void setMuted(boolean muted, AVIMConversationCallback callback) {
        AVIMException e;
        synchronized (LocalCloud.class) {
            e = check(false);
            if (e == null) {
                if (muted) {
                    record().muted.add(client.clientId);
                } else {
                    record().muted.remove(client.clientId);
                }
            }
        }
        LocalCloud.reply(callback, null, e);
    }

    private LocalCloud.Conversation record() {
        return LocalCloud.conversations.get(conversationId);
    }

    /** Null if the client is open, the conversation exists and (if asked) the client is a member. */
    private AVIMException check(boolean member) {
        if (!client.open) {
            return AVIMClient.notOpen();
        }
        LocalCloud.Conversation c = record();
        if (c == null) {
            return new AVIMException(4401, "conversation not found");
        }
        if (member && !c.members.contains(client.clientId)) {
            return new AVIMException(4401, "client is not a member of the conversation");
        }
        return null;
    }

    private static AVIMException upload(AVIMMessage message) {
        if (message instanceof AVIMFileMessage && ((AVIMFileMessage) message).getAVFile() != null) {
            try {
                ((AVIMFileMessage) message).getAVFile().save();
            } catch (AVException x) {
                return new AVIMException(x.getCode(), x.getMessage());
            }
        }
        return null;
    }
}
