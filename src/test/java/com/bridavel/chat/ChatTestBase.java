package com.bridavel.chat;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridavel.AppTest;
import com.bridavel.R;
import com.bridavel.ui.message.NewChatActivity;
import com.bridavel.ui.my.HomePageActivity;
import com.bridavel.util.IMUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.AVIMMessage;
import cn.leancloud.im.v2.callback.AVIMClientCallback;
import cn.leancloud.im.v2.callback.AVIMConversationCallback;
import cn.leancloud.im.v2.callback.AVIMConversationCreatedCallback;
import cn.leancloud.im.v2.callback.AVIMMessagesQueryCallback;
import cn.leancloud.im.v2.messages.AVIMTextMessage;
import stub.server.ChatRoutes;
import stub.server.World;
import zzw.library.bean.ChatBean;
import zzw.library.bean.ImInitEvent;

/**
 * The chat screen as users reach it: IM connected as at the app's start, then a home page
 * or a chat list. A second IM client in the run plays the other side.
 */
public abstract class ChatTestBase extends AppTest {

    protected World.User me;
    protected World.User peer;

    @Before
    public void chatSetUp() {
        // Static state of the app that outlives one run: the IM client and sticky events.
        IMUtils.client = null;
        EventBus.getDefault().removeAllStickyEvents();
        me = loggedIn("13800000001");
        peer = user("13800000002", "小林");
        peer.signature = "多读书";
        peer.campus = server.world().campuses.get(1);
    }

    protected static ChatRoutes chatRoutes() {
        return server.area(ChatRoutes.class);
    }

    /** The next activity started for that class (earlier ones of other classes are skipped). */
    protected static Intent next(Class<?> cls) {
        ShadowApplication shadow = shadowOf(app());
        Intent[] found = new Intent[1];
        settle(() -> {
            Intent i;
            while ((i = shadow.getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * IM connected as MainActivity connects it at start: IMUtils.login, then the sticky
     * ImInitEvent that the chat lists wait for. (MainActivity itself is not run here: its circle
     * tab needs the circles area's calls.)
     */
    protected static void openIm() {
        IMUtils.login(ok -> {
            if (ok) {
                EventBus.getDefault().postSticky(new ImInitEvent());
            }
        });
        settle(() -> IMUtils.client != null);
    }

    /** IM connected, the peer's home page, its chat button: the private chat with the peer. */
    protected NewChatActivity openPrivateChat() {
        if (IMUtils.client == null) {
            openIm();
        }
        HomePageActivity home = start(new Intent(app(), HomePageActivity.class).putExtra("DATA", peer.id));
        settle(() -> home.getUserInfoBean() != null);
        click(home.findViewById(R.id.llPrivateChat));
        NewChatActivity chat = start(next(NewChatActivity.class));
        settle(() -> chat.getConversation() != null && "小林".equals(text(chat, R.id.tvTitleTwo)));
        return chat;
    }

    /** The group chat of the circle, opened as the group list and the circles open it. */
    protected NewChatActivity openGroupChat(ChatRoutes.Circle circle) {
        if (IMUtils.client == null) {
            openIm();
        }
        IMUtils.toGroupChat(Robolectric.buildActivity(Activity.class).setup().get(), circle.conversationId, circle.title);
        NewChatActivity chat = start(next(NewChatActivity.class));
        settle(() -> chat.getConversation() != null && circle.title.equals(text(chat, R.id.tvGroupTitle)));
        return chat;
    }

    protected static AVIMConversation groupOf(World.User user, ChatRoutes.Circle circle) {
        return client(user).getConversation(circle.conversationId);
    }

    /** The rows of the chat: the text of each text message, "#type" for other kinds. */
    protected static List<String> rows(NewChatActivity chat) {
        List<String> out = new ArrayList<>();
        for (ChatBean b : chat.getList()) {
            out.add(b.message instanceof AVIMTextMessage ? ((AVIMTextMessage) b.message).getText() : "#" + b.getItemType());
        }
        return out;
    }

    /** The view of the chat's row at that position, scrolled to and laid out. */
    protected static View row(NewChatActivity chat, int position) {
        RecyclerView recyc = chat.findViewById(R.id.recyc);
        recyc.scrollToPosition(position);
        settle(() -> recyc.findViewHolderForAdapterPosition(position) != null);
        return recyc.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses the row and taps that entry of the popup it shows. */
    protected static void popup(NewChatActivity chat, int position, int entry) {
        row(chat, position).performLongClick();
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertNotNull(pop);
        click(pop.getContentView().findViewById(entry));
        settle(() -> true);
    }

    /** Types into the chat's input and sends with the keyboard's send key. */
    protected static void send(NewChatActivity chat, String text) {
        TextView et = chat.findViewById(R.id.et);
        et.setText(text);
        et.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        settle(() -> et.getText().length() == 0);
    }

    // ---- the other side: a second IM client

    protected static AVIMClient client(World.User user) {
        AVIMClient c = AVIMClient.getInstance(String.valueOf(user.id));
        boolean[] open = new boolean[1];
        c.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
                open[0] = e == null;
            }
        });
        settle(() -> open[0]);
        return c;
    }

    /** The private chat of user with other, found or created as the app does (isGroup false). */
    protected static AVIMConversation chatOf(World.User user, World.User other) {
        AVIMConversation[] conv = new AVIMConversation[1];
        client(user).createConversation(List.of(String.valueOf(other.id)), other.nickName, Map.<String, Object>of("isGroup", false), false, true,
                new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation c, AVIMException e) {
                        conv[0] = c;
                    }
                });
        settle(() -> conv[0] != null);
        return conv[0];
    }

    protected static void sendFrom(AVIMConversation conv, AVIMMessage message) {
        boolean[] sent = new boolean[1];
        conv.sendMessage(message, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                sent[0] = e == null;
            }
        });
        settle(() -> sent[0]);
    }

    /** The conversation's history as that side reads it, oldest first. */
    protected static List<AVIMMessage> history(AVIMConversation conv) {
        List<List<AVIMMessage>> out = new ArrayList<>();
        conv.queryMessages(1000, new AVIMMessagesQueryCallback() {
            @Override
            public void done(List<AVIMMessage> messages, AVIMException e) {
                out.add(messages);
            }
        });
        settle(() -> !out.isEmpty());
        return out.get(0);
    }

    protected static List<String> texts(AVIMConversation conv) {
        List<String> out = new ArrayList<>();
        for (AVIMMessage m : history(conv)) {
            out.add(m instanceof AVIMTextMessage ? ((AVIMTextMessage) m).getText() : m.getClass().getSimpleName());
        }
        return out;
    }
}
