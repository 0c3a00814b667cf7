/*
 * Robolectric tests of a private chat with the inherited peer, opened through openPrivateChat. The
 * tests check the header and the conversation attributes as the peer's own client sees them. They
 * also check that reopening reuses the conversation and that history shows and is marked read.
 * Sending, dropping empty input, live delivery of each message once, and the failure toast when
 * the IM client has closed are covered too. Messages from the peer are sent through chatOf(peer,
 * me), and the server-side record is read with history or texts.
 */
package com.bridavel.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.bridavel.R;
import com.bridavel.ui.message.NewChatActivity;
import com.bridavel.util.IMUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMMessage;

/** T1, T3, T4, T10: a private chat opened from the peer's home page. */
public class PrivateChatTest extends ChatTestBase {

    @Test
    public void openPrivateChatFromAHomePageAndFindItAgain() {
        NewChatActivity chat = openPrivateChat();
        assertEquals("小林", text(chat, R.id.tvTitle));
        assertEquals("多读书", text(chat, R.id.tvDes));
        assertEquals("江城大学东校区", text(chat, R.id.tvCamplus));
        String id = chat.getConversation().getConversationId();
        AVIMConversation peerSide = client(peer).getConversation(id);
        // The peer's copy of the conversation name joins the peer's nickname and the signed-in
        // user's nickname with " & ". It is checked through settle.
        settle(() -> "小林 & 用户0001".equals(peerSide.get("name")));
        assertEquals(false, peerSide.get("isGroup"));
        // The members are listed with the signed-in user first, then the peer.
        assertEquals(List.of(String.valueOf(me.id), String.valueOf(peer.id)), peerSide.getMembers());

        NewChatActivity again = openPrivateChat();
        // A second open finds the existing conversation instead of creating another.
        assertEquals(id, again.getConversation().getConversationId());
    }

    @Test
    public void historyIsShownAndMarkedRead() {
        AVIMConversation peerSide = chatOf(peer, me);
        sendFrom(peerSide, textMessage("在吗"));
        sendFrom(peerSide, textMessage("明天见"));
        NewChatActivity chat = openPrivateChat();
        settle(() -> rows(chat).size() == 2);
        assertEquals(List.of("在吗", "明天见"), rows(chat));
        // Rows from the peer have item type 2, while rows the user sent have type 1.
        assertEquals(2, chat.getList().get(1).getItemType());
        // Opening the chat with history leaves no unread messages.
        assertEquals(0, chat.getConversation().getUnreadMessagesCount());
    }

    @Test
    public void sendText() {
        NewChatActivity chat = openPrivateChat();
        send(chat, "你好");
        assertEquals(List.of("你好"), rows(chat));
        assertEquals(1, chat.getList().get(0).getItemType());
        assertEquals(List.of("你好"), texts(chatOf(peer, me)));
    }

    @Test
    public void emptyTextIsNotSent() {
        NewChatActivity chat = openPrivateChat();
        // The send action on an empty input is expected to add nothing.
        chat.<android.widget.TextView>findViewById(R.id.et).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        // The condition is true at once; settle is used only so pending work runs before the
        // checks.
        settle(() -> true);
        assertTrue(rows(chat).isEmpty());
        // Nothing reached the server's history either.
        assertTrue(history(chat.getConversation()).isEmpty());
    }

    @Test
    public void messagesArriveLiveOnceEach() {
        NewChatActivity chat = openPrivateChat();
        send(chat, "到了吗");
        AVIMConversation peerSide = chatOf(peer, me);
        sendFrom(peerSide, textMessage("刚到"));
        settle(() -> rows(chat).contains("刚到"));
        sendFrom(peerSide, textMessage("在门口"));
        settle(() -> rows(chat).contains("在门口"));
        // Each message, whether sent or received live, shows exactly once and in order.
        assertEquals(List.of("到了吗", "刚到", "在门口"), rows(chat));
        assertEquals(0, chat.getConversation().getUnreadMessagesCount());
    }

    @Test
    public void aChatThatCannotBeCreatedSaysSo() {
        openIm();
        // The IM connection is lost before the chat is made.
        IMUtils.client.close(null);
        IMUtils.toPrivateChat(Robolectric.buildActivity(Activity.class).setup().get(), "", peer.id, "", "小林");
        NewChatActivity chat = start(next(NewChatActivity.class));
        settle(() -> "创建会话失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed chat has no conversation.
        assertNull(chat.getConversation());
        // The screen still wires its controls, such as the emoji button, without a conversation.
        assertTrue(chat.findViewById(R.id.ivEmoji).hasOnClickListeners());
    }
}
