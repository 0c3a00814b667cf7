/*
 * Drives the long-press popup on chat rows through the real chat screen. Each test checks what the
 * screen shows and what the peer's own IM client reads from the conversation history. Each test
 * opens the private chat via ChatTestBase, sends with the input's send key, then taps a popup
 * entry, and settle waits for the async IM round trip. Withdraw and delete replace a row in place
 * with a notice row of its own item type. The age limits are tested by shifting LocalCloud's clock
 * while messages are sent.
 */
package com.bridavel.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridavel.R;
import com.bridavel.ui.message.MessageTabFragment;
import com.bridavel.ui.message.NewChatActivity;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.leancloud.AVException;
import cn.leancloud.AVFile;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMMessage;
import cn.leancloud.im.v2.LocalCloud;
import cn.leancloud.im.v2.callback.AVIMMessageUpdatedCallback;
import cn.leancloud.im.v2.messages.AVIMImageMessage;
import cn.leancloud.im.v2.messages.AVIMTextMessage;
import stub.server.World;
import zzw.library.bean.MessageForwardEvent;

/** T13 copy, T14 forward, T15 withdraw and re-edit, T16 delete, and their time limits. */
public class ChatActionsTest extends ChatTestBase {

    @Test
    public void copyText() {
        NewChatActivity chat = openPrivateChat();
        send(chat, "图书馆三楼");
        popup(chat, 0, R.id.tvCopy);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("图书馆三楼", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The confirming toast is waited for with settle, not read straight after the tap like the
        // clipboard.
        settle(() -> "复制成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forwardToAnotherChat() {
        World.User friend = user("13800000003", "阿明");
        sendFrom(chatOf(friend, me), textMessage("在吗"));
        NewChatActivity chat = openPrivateChat();
        send(chat, "周五开会");
        popup(chat, 0, R.id.tvForward);
        assertTrue(chat.getForwardDialog().isAdded());
        // Find 11: the tabs carry their own views, the first one marked chosen.
        TabLayout tabs = chat.getForwardDialog().requireView().findViewById(R.id.tablayout);
        assertEquals("群聊", text(tabs.getTabAt(1).getCustomView(), R.id.textview));
        assertTrue(tabs.getTabAt(0).getCustomView().isSelected());
        MessageTabFragment page = (MessageTabFragment) chat.getForwardDialog().getFrags().get(0);
        settle(() -> page.getList().size() == 2);
        // The forward page holds two rows in an order the test does not fix, so the friend's row
        // index is found by id.
        int row = page.getList().get(0).id == friend.id ? 0 : 1;
        RecyclerView list = page.requireView().findViewById(R.id.recyc);
        settle(() -> list.findViewHolderForAdapterPosition(row) != null);
        click(list.findViewHolderForAdapterPosition(row).itemView);
        // Forwarding appends after the friend's earlier message, closes the dialog and leaves the
        // open chat's own rows unchanged.
        settle(() -> texts(chatOf(friend, me)).equals(List.of("在吗", "周五开会")));
        assertFalse(chat.getForwardDialog().isAdded());
        assertEquals(List.of("周五开会"), rows(chat));

        // A friend row without a chat yet (the page posts it with no conversation) gets one.
        World.User other = user("13800000004", "小周");
        popup(chat, 0, R.id.tvForward);
        // Posted directly with an empty conversation id and a null last field: the screen must
        // create the chat with that friend and forward the message still chosen from the popup.
        EventBus.getDefault().post(new MessageForwardEvent(true, "", other.id, null));
        settle(() -> texts(chatOf(other, me)).equals(List.of("周五开会")));
    }

    @Test
    public void withdrawWithinFiveMinutesAndReEdit() {
        NewChatActivity chat = openPrivateChat();
        send(chat, "先到先得");
        send(chat, "说错了");
        popup(chat, 1, R.id.tvWithdraw);
        // Withdraw swaps row 1 in place, so the list stays at two rows while that row's item type
        // becomes 15.
        settle(() -> chat.getList().get(1).getItemType() == 15);
        // The stored text names the sender by nickname for the peer, while the local notice view
        // below shows different wording.
        assertEquals(List.of("先到先得", "用户0001撤回了一条消息"), rows(chat));
        View notice = row(chat, 1);
        assertEquals("您撤回了一条消息", ((TextView) notice.findViewById(R.id.tvMsg)).getText().toString());
        click(notice.findViewById(R.id.tvEdit));
        assertEquals("说错了", text(chat, R.id.et));
        // The peer's history holds the same replacement, so the withdraw rewrote the message in
        // the conversation, not only on screen.
        assertEquals(List.of("先到先得", "用户0001撤回了一条消息"), texts(chatOf(peer, me)));

        // The other side withdrawing: the open chat shows it at once.
        AVIMConversation peerSide = chatOf(peer, me);
        AVIMTextMessage sent = textMessage("发错了");
        sendFrom(peerSide, sent);
        settle(() -> rows(chat).contains("发错了"));
        Map<String, Object> attrs = new HashMap<>();
        // The replacement carries these attrs alongside the notice text, and the chat then renders
        // it as item type 16 rather than as plain text.
        attrs.put("_lctype", -1);
        attrs.put("type", 5);
        attrs.put("original_msg", "发错了");
        AVIMTextMessage withdrawn = textMessage("小林撤回了一条消息");
        withdrawn.setAttrs(attrs);
        // The callback is left empty because the outcome is checked through the open chat.
        peerSide.updateMessage(sent, withdrawn, new AVIMMessageUpdatedCallback() {
            @Override
            public void done(AVIMMessage message, AVException e) {
            }
        });
        // Size 3 confirms the update replaced the peer's row rather than adding a fourth.
        settle(() -> chat.getList().size() == 3 && chat.getList().get(2).getItemType() == 16);
        assertEquals("小林撤回了一条消息", ((TextView) row(chat, 2).findViewById(R.id.tvMsg)).getText().toString());
    }

    @Test
    public void withdrawAnImage() throws Exception {
        File photo = new File(app().getCacheDir(), "sent.png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // An image the user sent earlier.
        sendFrom(chatOf(me, peer), new AVIMImageMessage(AVFile.withAbsoluteLocalPath("sent.png", photo.getPath())));
        NewChatActivity chat = openPrivateChat();
        // rows() writes a non-text message as its item type, so the image appears as "#3".
        settle(() -> rows(chat).equals(List.of("#3")));
        popup(chat, 0, R.id.tvWithdraw);
        settle(() -> chat.getList().get(0).getItemType() == 15);
        // The peer's history now holds only the notice text, so the image message itself was
        // replaced.
        assertEquals(List.of("用户0001撤回了一条消息"), texts(chatOf(peer, me)));
    }

    @Test
    public void deleteWithinAnHour() {
        NewChatActivity chat = openPrivateChat();
        send(chat, "删掉这条");
        send(chat, "留着这条");
        popup(chat, 0, R.id.tvDelete);
        // Delete also swaps in place, here to item type 17.
        settle(() -> chat.getList().get(0).getItemType() == 17);
        assertEquals("您删除了一条消息", ((TextView) row(chat, 0).findViewById(R.id.tvMsg)).getText().toString());
        assertEquals(List.of("用户0001删除了一条消息", "留着这条"), texts(chatOf(peer, me)));
    }

    @Test
    public void withdrawAfterFiveMinutesAndDeleteAfterAnHourAreRefused() {
        NewChatActivity chat = openPrivateChat();
        // Negative offsets back-date each message sent: six minutes is past the withdraw limit but
        // inside the delete limit, while sixty-one minutes is past both.
        LocalCloud.setClockOffset(-6 * 60 * 1000);
        send(chat, "六分钟前");
        LocalCloud.setClockOffset(-61 * 60 * 1000);
        send(chat, "一小时前");
        // Reset before acting so each message's age is measured against the present clock.
        LocalCloud.setClockOffset(0);
        popup(chat, 0, R.id.tvWithdraw);
        settle(() -> "无法撤回消息".equals(ShadowToast.getTextOfLatestToast()));
        popup(chat, 1, R.id.tvDelete);
        settle(() -> "无法删除消息".equals(ShadowToast.getTextOfLatestToast()));
        // Within the hour, the six-minute-old one can still be deleted.
        popup(chat, 0, R.id.tvDelete);
        settle(() -> chat.getList().get(0).getItemType() == 17);
        assertEquals(List.of("用户0001删除了一条消息", "一小时前"), texts(chatOf(peer, me)));
    }
}
