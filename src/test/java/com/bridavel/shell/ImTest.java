package com.bridavel.shell;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.bridavel.AppTest;
import com.bridavel.R;
import com.bridavel.ui.MainActivity;
import com.bridavel.ui.message.MessageFragment;
import com.bridavel.ui.message.MessageTabFragment;
import com.bridavel.util.IMUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.callback.AVIMConversationCreatedCallback;
import cn.leancloud.im.v2.messages.AVIMTextMessage;
import zzw.library.http.configuration.ErrorProcessInterceptor;

/** The main shell with its IM client open, and second IM clients that talk to it. */
public abstract class ImTest extends AppTest {

    /**
     * MainActivity as the launcher opens it (S1), once its IM client is open and a reply has taken
     * the raw-mode flag that its first tab's greeting sets (else it could take a later reply).
     */
    protected static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> IMUtils.client != null && !ErrorProcessInterceptor.enable);
        return main;
    }

    /** A second IM client, open. */
    protected static AVIMClient peer(String clientId) {
        AVIMClient c = AVIMClient.getInstance(clientId);
        c.open(null);
        return c;
    }

    /** The 1:1 conversation as NewChatActivity makes it: unique, isGroup false, "name" "peer & me". */
    protected static AVIMConversation privateChat(AVIMClient from, String to, String name) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("isGroup", false);
        AtomicReference<AVIMConversation> made = new AtomicReference<>();
        from.createConversation(Collections.singletonList(to), name, attrs, false, true,
                new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation c, AVIMException e) {
                        made.set(c);
                    }
                });
        waitFor(() -> made.get() != null);
        return made.get();
    }

    protected static void send(AVIMConversation conversation, String text) {
        AVIMTextMessage m = new AVIMTextMessage();
        m.setText(text);
        conversation.sendMessage(m, null);
    }

    /** Taps the messages tab and answers its page: 0 private chats, 1 group chats, 2 notifications. */
    protected static MessageTabFragment openInbox(MainActivity main, int page) {
        click(main.findViewById(R.id.llMessage));
        MessageFragment inbox = (MessageFragment) main.getSupportFragmentManager().findFragmentByTag("消息");
        waitFor(() -> inbox.getView() != null);
        inbox.getView().<androidx.viewpager.widget.ViewPager>findViewById(R.id.vp).setCurrentItem(page);
        return (MessageTabFragment) inbox.getFrags().get(page);
    }

    /** The rows of a list, each as its shown texts. */
    protected static List<List<String>> rows(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(texts(list.getChildAt(i)));
        }
        return out;
    }
}
