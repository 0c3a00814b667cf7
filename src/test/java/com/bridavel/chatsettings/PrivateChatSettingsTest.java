/*
 * Exercises the settings screen of a one-to-one chat, one test per setting, against a stubbed
 * server and cloud. Each test opens a chat with the peer made in aPeer and then that chat's
 * settings screen. It drives the controls by clicks and dialog answers, and waits until a switch
 * or text changes. It then checks what the peer's copy of the conversation holds and what a newly
 * built settings screen shows. aPeer must run before every test, since settings() and peerSide
 * both read the peer field.
 */
package com.bridavel.chatsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.bridavel.R;
import com.bridavel.ui.message.NewChatActivity;
import com.bridavel.ui.message.PrivateChatMoreActivity;
import com.bridavel.ui.my.HomePageActivity;
import com.bridavel.util.IMUtils;
import com.github.iielse.switchbutton.SwitchView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.callback.AVIMConversationCallback;
import stub.server.CircleRoutes;
import stub.server.World;

/** P1 pin, P2 mute, P3 remark name, P4 report user, P5 the peer's home page. */
public class PrivateChatSettingsTest extends ChatSettingsTest {

    /**
     * Replaced before each test, so every test starts with a new peer.
     */
    private World.User peer;

    @Before
    public void aPeer() {
        peer = user("13800000002", "小林");
    }

    /**
     * Each call opens a new private chat with the peer and builds a new settings screen for it, so
     * the tests can use it to see whether a setting is still shown after the screen is reopened.
     */
    private PrivateChatMoreActivity settings() {
        return settings(privateChat(peer), PrivateChatMoreActivity.class);
    }

    /** The attribute as the peer's side reads it from the cloud. */
    private Object peerSide(NewChatActivity chat, String key) {
        // The conversation is looked up by id through the peer's client rather than the chat's, so
        // the value is the one written back to the cloud.
        return conversationOf(peer, chat.getConversation().getConversationId()).get(key);
    }

    @Test
    public void pinKeepsThePeersPin() {
        NewChatActivity chat = privateChat(peer);
        // The peer pinned the chat on their side first.
        AVIMConversation theirs = conversationOf(peer, chat.getConversation().getConversationId());
        theirs.set("top", Collections.singletonList(String.valueOf(peer.id)));
        // The empty callback ignores the result, and the test goes straight on to open the
        // settings screen.
        theirs.updateInfoInBackground(new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
            }
        });
        PrivateChatMoreActivity more = settings(chat, PrivateChatMoreActivity.class);
        SwitchView top = more.findViewById(R.id.switchSetTop);
        // The switch starts off although the chat is pinned, because the pin list holds only the
        // peer's id and not mine.
        assertFalse(top.isOpened());
        click(top);
        waitFor(top::isOpened);
        // Pinning appends my id after the peer's instead of replacing the list, so [peer] becomes
        // [peer, me].
        assertEquals(List.of(String.valueOf(peer.id), String.valueOf(me.id)), peerSide(chat, "top"));
        // A settings screen built afresh also shows the pin, so the state is read back rather than
        // kept only in the open screen.
        assertTrue(settings().<SwitchView>findViewById(R.id.switchSetTop).isOpened());

        click(top);
        waitFor(() -> !top.isOpened());
        // Unpinning removes only my id and leaves [peer], and IMUtils.isTop then reports the chat
        // as not pinned for me.
        assertEquals(List.of(String.valueOf(peer.id)), peerSide(chat, "top"));
        assertFalse(IMUtils.isTop(chat.getConversation()));
    }

    @Test
    public void muteIsMineOnly() {
        NewChatActivity chat = privateChat(peer);
        PrivateChatMoreActivity more = settings(chat, PrivateChatMoreActivity.class);
        SwitchView mute = more.findViewById(R.id.switchMute);
        click(mute);
        waitFor(mute::isOpened);
        // Muting writes only my id to "mu", so the peer's side sees [me] and nothing of its own.
        assertEquals(List.of(String.valueOf(me.id)), peerSide(chat, "mu"));
        assertTrue(settings().<SwitchView>findViewById(R.id.switchMute).isOpened());

        click(mute);
        waitFor(() -> !mute.isOpened());
        // Unmuting leaves an empty list, not a missing attribute.
        assertEquals(List.of(), peerSide(chat, "mu"));
        assertFalse(IMUtils.isMute(chat.getConversation()));
    }

    @Test
    public void remarkName() {
        PrivateChatMoreActivity more = settings();
        assertEquals("小林", text(more, R.id.tvUsername));
        click(more.findViewById(R.id.rlRemark));
        // A blank remark is confirmed first; the server later holds exactly one remark, which
        // shows the blank one was not stored.
        answer("", DialogInterface.BUTTON_POSITIVE);
        click(more.findViewById(R.id.rlRemark));
        answer("图书馆的小林", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "图书馆的小林".equals(text(more, R.id.tvUsername)));
        assertEquals("修改备注成功", ShadowToast.getTextOfLatestToast());
        // The stub chat server keeps remarks by owner and then by peer, so this reads my remark
        // for this peer.
        assertEquals("图书馆的小林", server.area(stub.server.ChatRoutes.class).remarks.get(me.id).get(peer.id));
        assertEquals(1, server.area(stub.server.ChatRoutes.class).remarks.get(me.id).size());
        // The chat shows it as the peer's name from then on.
        NewChatActivity again = privateChat(peer);
        waitFor(() -> "图书馆的小林".equals(text(again, R.id.tvTitleTwo)));
    }

    @Test
    public void reportUser() {
        PrivateChatMoreActivity more = settings();
        click(more.findViewById(R.id.rlReport));
        // Cancelling the confirm dialog must send nothing, so the report list stays empty.
        answer(null, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(circles().reports.isEmpty());
        click(more.findViewById(R.id.rlReport));
        confirm();
        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        CircleRoutes.Report r = circles().reports.get(0);
        assertEquals(me.id, r.reporterId);
        assertEquals(peer.id, r.userId);
        // The report names me as reporter and the peer as target, with type 1.
        assertEquals(1, r.type);
    }

    @Test
    public void peersHomePage() {
        PrivateChatMoreActivity more = settings();
        click(more.findViewById(R.id.rlHomePage));
        HomePageActivity home = next(more, HomePageActivity.class);
        // The peer's id goes to the home page as the int extra "DATA"; a missing extra would read
        // as the default 0 and fail the check.
        assertEquals(peer.id, home.getIntent().getIntExtra("DATA", 0));
        // The page then loads the peer's profile and shows the peer's name.
        waitFor(() -> visibleText(home).contains("小林"));
    }
}
