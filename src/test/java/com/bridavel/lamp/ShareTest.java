/*
 * Tests sharing a lamp from its detail screen through the share dialog: to two WeChat targets, by
 * copying the link, and as a chat message to a mutual friend. A further test covers how the friend
 * picker pages after a failed request. The share helper opens the dialog and taps one action, and
 * toWeChat then reads the started intents until one is aimed at WeChat's package. The results are
 * read from those intents, from the clipboard and toast, and from the conversation's last message.
 */
package com.bridavel.lamp;

import zzw.library.util.PreferenceUtils;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import androidx.recyclerview.widget.RecyclerView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bridavel.R;
import com.bridavel.dialog.ShareCircleDialog;
import com.bridavel.ui.MainActivity;
import com.bridavel.ui.dynamic.LampDetailActivity;
import com.bridavel.ui.dynamic.ShareActivity;
import com.bridavel.ui.message.NewChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import cn.leancloud.im.v2.messages.AVIMTextMessage;
import stub.server.DynamicRoutes;
import stub.server.World;

/** L5 share a lamp: to WeChat (friend, moments), its link, into a chat with a friend. */
public class ShareTest extends LampTestBase {

    private static View share(LampDetailActivity detail, int action) {
        click(detail.findViewById(R.id.ivMore));
        // The dialog is found by the tag ShareCircleDialog; the test relies on the more button
        // having added it.
        ShareCircleDialog dialog = (ShareCircleDialog) detail.getSupportFragmentManager().findFragmentByTag("ShareCircleDialog");
        View v = dialog.requireView().findViewById(action);
        click(v);
        return v;
    }

    /** The request the WeChat SDK handed to WeChat. */
    private static Intent toWeChat(LampDetailActivity detail) {
        Intent wx = shadowOf(detail).getNextStartedActivity();
        // Started intents are consumed in order, and any aimed at another package are skipped.
        while (!"com.tencent.mm".equals(wx.getComponent().getPackageName())) {
            wx = shadowOf(detail).getNextStartedActivity();
        }
        return wx;
    }

    @Test
    public void shareALampToWeChatByLinkAndIntoAChat() {
        World.User me = loggedIn("13800000001");
        World.User friend = user("13800000003", "阿友");
        // Following is set both ways, and the picker is later expected to list exactly this one
        // friend.
        World.setOf(server.world().following, me.id).add(friend.id);
        World.setOf(server.world().following, friend.id).add(me.id);
        DynamicRoutes.Topic grad = lamp(friend, "毕业季");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This taps the first row of the lamp tab's first inner tab. The detail screen is started
        // for a result, so its intent comes from the for-result queue.
        click(row(tab(openLamps(main), 0).requireView().findViewById(R.id.recyc), 0));
        LampDetailActivity detail = Robolectric.buildActivity(LampDetailActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Nothing is shared until the detail has loaded its topic.
        waitFor(() -> detail.getSuperTopicBean() != null);

        // The expected share link is the share page with the topic id as its query parameter.
        String url = "https://share-site.example/share/#/spotlight?id=" + grad.id;
        share(detail, R.id.llWx);
        Intent wx = toWeChat(detail);
        assertEquals(url, wx.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("毕业季-半亩校圈", wx.getStringExtra("_wxobject_title"));
        assertEquals("毕业季的简介", wx.getStringExtra("_wxobject_description"));
        // Scene 0 sends to a WeChat chat and scene 1, checked next, to moments; -1 is only the
        // default if the extra is absent.
        assertEquals(0, wx.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        share(detail, R.id.llWxGroup);
        assertEquals(1, toWeChat(detail).getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // Copy link puts the same URL on the clipboard as the text of the first item.
        share(detail, R.id.llCopyLink);
        ClipboardManager cm = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());

        share(detail, R.id.llPrivateChat);
        ShareActivity friends = next(detail, ShareActivity.class);
        // Only the mutual friend appears in the picker, so row 0 is that friend.
        waitFor(() -> friends.getList().size() == 1);
        click(row(friends.findViewById(R.id.recyc), 0));
        NewChatActivity chat = next(friends, NewChatActivity.class);
        // Both parts are awaited, because the conversation can exist before the share has become
        // its last message.
        waitFor(() -> chat.getConversation() != null && chat.getConversation().getLastMessage() != null);
        AVIMTextMessage sent = (AVIMTextMessage) chat.getConversation().getLastMessage();
        assertEquals("聚光灯分享", sent.getText());
        Map<String, Object> attrs = sent.getAttrs();
        // The share travels as a text message. Its attributes carry type 4, the topic id, the
        // title and the cover URL.
        assertEquals(4, ((Number) attrs.get("type")).intValue());
        assertEquals(grad.id, ((Number) attrs.get("superTopicId")).intValue());
        assertEquals("毕业季", attrs.get("title"));
        assertEquals(grad.image.origin, attrs.get("cover"));
        // Members are held as strings, so the friend's numeric id is converted before the check.
        assertTrue(chat.getConversation().getMembers().contains(String.valueOf(friend.id)));
    }
    /** A page of friends that failed to load is asked for again on the next scroll. */
    @Test
    public void aFailedPageOfFriendsIsAskedForAgain() {
        World.User me = loggedIn("13800000001");
        for (int i = 10; i <= 20; i++) {
            // This adds eleven followed users, i from 10 to 20: the first page holds 10 and one is
            // left for a second page.
            World.setOf(server.world().following, me.id).add(user("138000000" + i, "友" + i).id);
        }
        ShareActivity friends = start(new Intent(app(), ShareActivity.class));
        RecyclerView recyc = friends.findViewById(R.id.recyc);
        waitFor(() -> friends.getList().size() == 10);
        // The valid token is kept so it can be put back after the failing request.
        String token = PreferenceUtils.getString("TOKEN");
        PreferenceUtils.putString("TOKEN", "expired");
        layout(recyc);
        // With the token broken, the load started by this layout fails. The test expects status
        // Complete rather than End, so load-more is still armed.
        waitFor(() -> friends.getAdapter().getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.Complete);
        PreferenceUtils.putString("TOKEN", token);
        // With the token restored, further layout passes ask for that page again and bring in the
        // 11th friend.
        waitFor(() -> {
            layout(recyc);
            return friends.getList().size() == 11;
        });
    }
}
