/*
 * Covers card messages in a private chat. Circle, post, user and lamp cards are sent through
 * IMUtils.toPrivateChat, and tapping each kind of received row is checked for the activity and
 * extras it opens. Shared data reaches the chat partly as the Parcelable argument and partly
 * through static VariableName fields, which must be set before the chat opens. Attrs written by
 * the app are verified as the peer's second IM client reads them.
 */
package com.bridavel.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.bridavel.R;
import com.bridavel.ui.circle.CircleDetailActivity;
import com.bridavel.ui.dynamic.DynamicDetailActivity;
import com.bridavel.ui.dynamic.LampDetailActivity;
import com.bridavel.ui.dynamic.PreviewImageActivity;
import com.bridavel.ui.message.NewChatActivity;
import com.bridavel.ui.my.HomePageActivity;
import com.bridavel.util.IMUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.leancloud.AVFile;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMMessage;
import cn.leancloud.im.v2.messages.AVIMImageMessage;
import cn.leancloud.im.v2.messages.AVIMTextMessage;
import stub.server.ChatRoutes;
import stub.server.World;
import zzw.library.bean.CampuslistBean;
import zzw.library.bean.DynamicBean;
import zzw.library.bean.SuperTopicBean;
import zzw.library.bean.UserInfoBean;
import zzw.library.constant.VariableName;

/** T11 sharing a circle, post, user card or lamp into a chat; T12 opening shared cards and images. */
public class ChatCardsTest extends ChatTestBase {

    @Test
    public void shareCardsIntoAPrivateChat() {
        ChatRoutes.Circle circle = chatRoutes().newCircle(peer, "周三读书会", "每周三晚上一起读书", 1);
        // The circle bean comes from round-tripping the route's JSON through Gson, so it carries
        // the same conversation id and title as the server-side circle.
        CampuslistBean circleBean = new Gson().fromJson(circle.toJson().toJSONString(), CampuslistBean.class);
        DynamicBean post = new DynamicBean();
        post.setId(12);
        post.setPostsContent("今天的晚霞");
        // Post and user shares pass null as the Parcelable, so their data comes from these static
        // fields, set before the first share.
        VariableName.dynamicBean = post;
        UserInfoBean card = new UserInfoBean();
        card.setNickName("阿明");
        card.setSignature("爱跑步");
        VariableName.userInfoBean = card;
        VariableName.targetUserId = 3;
        SuperTopicBean lamp = new Gson().fromJson("{\"id\":7,\"name\":\"考研灯\",\"description\":\"一起上岸\"}", SuperTopicBean.class);

        openIm();
        // A bare activity serves only as the context that starts the chat.
        Activity share = Robolectric.buildActivity(Activity.class).setup().get();
        // As ShareActivity / ShareDialog / MoreDialog hand them over: DATA_THREE 1..4, DATA_FOUR.
        Object[][] shares = {{1, circleBean, "圈子分享", 9}, {2, null, "动态分享", 5}, {3, null, "用户名片分享", 7},
                {4, lamp, "聚光灯分享", 11}};
        NewChatActivity chat = null;
        for (Object[] s : shares) {
            // Each share opens a fresh chat activity whose rows must list every card sent so far,
            // in order, with none resent.
            IMUtils.toPrivateChat(share, "", peer.id, "", "小林", (int) s[0], (android.os.Parcelable) s[1]);
            NewChatActivity opened = start(next(NewChatActivity.class));
            settle(() -> rows(opened).contains(s[2]));
            // The expected list is the shares up to and including the current one, matched by
            // reference with t == s; for the lamp share that is all four texts.
            List<String> expected = new ArrayList<>();
            for (Object[] t : shares) {
                expected.add((String) t[2]);
                if (t == s) break;
            }
            assertEquals(expected, rows(opened));
            // The newest row's item type must match the fourth column, for example 9 for the
            // circle card.
            assertEquals(s[3], opened.getList().get(opened.getList().size() - 1).getItemType());
            chat = opened;
        }
        Map<String, Object> circleCard = ((AVIMTextMessage) history(chatOf(peer, me)).get(0)).getAttrs();
        assertEquals(circle.conversationId, circleCard.get("conversationId"));
        assertEquals("周三读书会", circleCard.get("title"));
        // The post card nests the post in a content map, whose id is the 12 set on the post
        // earlier.
        assertEquals(12, ((Map<?, ?>) ((AVIMTextMessage) history(chatOf(peer, me)).get(1)).getAttrs().get("content")).get("id"));
        assertEquals(3, ((AVIMTextMessage) history(chatOf(peer, me)).get(2)).getAttrs().get("id"));
        assertEquals(7, ((AVIMTextMessage) history(chatOf(peer, me)).get(3)).getAttrs().get("superTopicId"));

        // A reload (a message arriving) sends no share again.
        sendFrom(chatOf(peer, me), textMessage("收到"));
        NewChatActivity last = chat;
        settle(() -> rows(last).contains("收到"));
        assertEquals(List.of("圈子分享", "动态分享", "用户名片分享", "聚光灯分享", "收到"), rows(last));
        // Five messages means the four cards plus the reply, so the reload did not send any share
        // again.
        assertEquals(5, history(chatOf(peer, me)).size());
    }

    @Test
    public void openSharedCardsAndImages() throws Exception {
        World.User owner = user("13800000009", "社长");
        ChatRoutes.Circle joined = chatRoutes().newCircle(owner, "周三读书会", "每周三晚上一起读书", 1);
        // Only the first circle is joined, so its card and the second circle's card can lead to
        // different screens.
        chatRoutes().join(joined.conversationId, me);
        ChatRoutes.Circle other = chatRoutes().newCircle(owner, "夜跑团", "操场见", 2);
        File photo = new File(app().getCacheDir(), "got.png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        AVIMConversation peerSide = chatOf(peer, me);
        AVIMImageMessage image = new AVIMImageMessage(AVFile.withAbsoluteLocalPath("got.png", photo.getPath()));
        sendFrom(peerSide, image);
        sendFrom(peerSide, card("动态分享", Map.of("type", 2, "content", Map.of("id", 12, "postsContent", "今天的晚霞"))));
        sendFrom(peerSide, card("用户名片分享", Map.of("type", 3, "id", 3, "name", "阿明", "avatar", "", "signature", "爱跑步")));
        sendFrom(peerSide, card("圈子分享", Map.of("type", 1, "cover", "", "title", joined.title, "content", "", "conversationId", joined.conversationId)));
        sendFrom(peerSide, card("圈子分享", Map.of("type", 1, "cover", "", "title", other.title, "content", "", "conversationId", other.conversationId)));
        sendFrom(peerSide, card("聚光灯分享", Map.of("type", 4, "cover", "", "title", "考研灯", "content", "", "superTopicId", 7)));

        NewChatActivity chat = openPrivateChat();
        // Six rows: the image and the five cards, in the order sent.
        settle(() -> chat.getList().size() == 6);
        click(row(chat, 0));
        assertEquals(List.of(image.getFileUrl()), next(PreviewImageActivity.class).getStringArrayListExtra("DATA"));
        click(row(chat, 1));
        assertEquals(12, next(DynamicDetailActivity.class).getIntExtra("data", 0));
        click(row(chat, 2));
        assertEquals(3, next(HomePageActivity.class).getIntExtra("DATA", 0));
        click(row(chat, 3));
        Intent group = next(NewChatActivity.class);
        // The joined circle's card opens the group chat, with TYPE 1 and the conversation id as
        // DATA.
        assertEquals(1, group.getIntExtra("TYPE", 0));
        assertEquals(joined.conversationId, group.getStringExtra("DATA"));
        click(row(chat, 4));
        // The unjoined circle's card opens the detail screen with a parcelled circle whose id must
        // match.
        CampuslistBean detail = next(CircleDetailActivity.class).getParcelableExtra("DATA");
        assertEquals(other.id, detail.getId());
        click(row(chat, 5));
        assertEquals(7, next(LampDetailActivity.class).getIntExtra("DATA", 0));
        // A tap on the avatar inside the row, rather than on the row, opens the sender's home
        // page.
        click(row(chat, 0).findViewById(R.id.iv_head));
        assertEquals(peer.id, next(HomePageActivity.class).getIntExtra("DATA", 0));
    }

    /**
     * Builds a text message carrying card attrs; the text is what rows() shows for it.
     */
    private static AVIMMessage card(String text, Map<String, Object> attrs) {
        AVIMTextMessage m = textMessage(text);
        m.setAttrs(attrs);
        return m;
    }
}
