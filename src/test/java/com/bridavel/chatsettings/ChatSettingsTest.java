package com.bridavel.chatsettings;


import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bridavel.AppTest;
import com.bridavel.R;
import com.bridavel.ui.message.NewChatActivity;
import com.bridavel.util.IMUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;


import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMConversation;
import stub.server.CircleRoutes;
import stub.server.World;
import zzw.library.constant.VariableName;

/**
 * The chat settings as users reach them: IM connected as at the app's start, a chat opened as the
 * app opens it (IMUtils.toPrivateChat / toGroupChat), then its ivMore.
 */
public abstract class ChatSettingsTest extends AppTest {

    protected World.User me;

    @Before
    public void signedIn() {
        IMUtils.client = null;
        me = loggedIn("13800000001");
        // As MainActivity.initView sets it.
        VariableName.nowUserId = String.valueOf(me.id);
        IMUtils.login(null);
        waitFor(() -> IMUtils.client != null);
    }

    /** A circle of the owner, made as circle/new makes it, with these members in its group. */
    protected static CircleRoutes.Circle circle(World.User owner, String title, World.User... members) {
        CircleRoutes.Circle x = circles().add(owner, 1, title, 1);
        for (World.User m : members) {
            cn.leancloud.im.v2.LocalCloud.addMember(x.conversationId, String.valueOf(m.id));
        }
        return x;
    }

    /** The private chat with the peer, opened from a screen as its chat buttons open it. */
    protected NewChatActivity privateChat(World.User peer) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IMUtils.toPrivateChat(host, "", peer.id, "", peer.nickName);
        NewChatActivity chat = next(host, NewChatActivity.class);
        waitFor(() -> chat.getConversation() != null);
        return chat;
    }

    /** The group chat of the circle, opened as the group list and the circles open it. */
    protected NewChatActivity groupChat(CircleRoutes.Circle circle) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IMUtils.toGroupChat(host, circle.conversationId, circle.title);
        NewChatActivity chat = next(host, NewChatActivity.class);
        waitFor(() -> chat.getConversation() != null && chat.getCampusBean() != null);
        return chat;
    }

    /** The chat's settings: its ivMore, then the screen it starts. */
    protected <T extends Activity> T settings(NewChatActivity chat, Class<T> cls) {
        click(chat.findViewById(R.id.ivMore));
        return next(chat, cls);
    }

    /** The dialog shown last: types the text into its input (if given) and taps its button. */
    protected static void answer(String input, int button) {
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (input != null) {
            find(dialog.getWindow().getDecorView(), EditText.class).setText(input);
        }
        click(dialog.getButton(button));
    }

    /** The first view of that class in the tree. */
    protected static <V extends View> V find(View root, Class<V> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), cls);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    protected static void confirm() {
        answer(null, DialogInterface.BUTTON_POSITIVE);
    }

    /** The conversation as another member's IM client, open, reads it. */
    protected static AVIMConversation conversationOf(World.User user, String conversationId) {
        AVIMClient client = AVIMClient.getInstance(String.valueOf(user.id));
        client.open(null);
        return client.getConversation(conversationId);
    }
}
