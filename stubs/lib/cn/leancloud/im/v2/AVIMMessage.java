// Stand-in for the LeanCloud Android SDK (cn.leancloud), which no registry serves; written from the
// app's calls. In-process: everything talks to the shared in-memory cloud in cn.leancloud.im.v2.LocalCloud.
package cn.leancloud.im.v2;

import cn.leancloud.im.v2.messages.AVIMAudioMessage;
import cn.leancloud.im.v2.messages.AVIMImageMessage;
import cn.leancloud.im.v2.messages.AVIMRecalledMessage;
import cn.leancloud.im.v2.messages.AVIMTextMessage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A message. The cloud keeps only its content string (typed messages encode text, attrs and file
 * as JSON), so every copy read back from the cloud is decoded afresh, as it would be off the wire.
 * id, from, conversationId and timestamp are set by the cloud when the message is sent.
 */
public class AVIMMessage {

    String messageId;
    String conversationId;
    String from;
    long timestamp;
    long updateAt;
    List<String> mentionList;
    private String content;

    public String getMessageId() {
        return messageId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getFrom() {
        return from;
    }

    /** Server time of sending, in milliseconds. */
    public long getTimestamp() {
        return timestamp;
    }

    public List<String> getMentionList() {
        return mentionList;
    }

    public void setMentionList(List<String> mentionList) {
        this.mentionList = mentionList;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** A fresh message object for a stored one, of the class its _lctype names. */
    static AVIMMessage decode(LocalCloud.StoredMessage s, String conversationId) {
        Object type = null;
        try {
            Object parsed = JSON.parse(s.content);
            if (parsed instanceof JSONObject) {
                type = ((JSONObject) parsed).get("_lctype");
            }
        } catch (RuntimeException notJson) {
            // plain content
        }
        AVIMMessage m;
        if (Integer.valueOf(-1).equals(type)) {
            m = new AVIMTextMessage();
        } else if (Integer.valueOf(-2).equals(type)) {
            m = new AVIMImageMessage();
        } else if (Integer.valueOf(-3).equals(type)) {
            m = new AVIMAudioMessage();
        } else if (Integer.valueOf(-127).equals(type)) {
            m = new AVIMRecalledMessage();
        } else {
            m = new AVIMMessage();
        }
        m.setContent(s.content);
        m.messageId = s.id;
        m.conversationId = conversationId;
        m.from = s.from;
        m.timestamp = s.timestamp;
        m.updateAt = s.updateAt;
        m.mentionList = s.mentionList == null ? null : new ArrayList<>(s.mentionList);
        return m;
    }
}
