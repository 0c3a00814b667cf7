/*
 * Drives MainActivity as the running shell with its IM client open, checking the tab bar, the
 * status bar colour, back handling and the sticky ImInitEvent. It also covers push registration,
 * the permission request and the notification-settings prompt, and a failed IM login that returns
 * to the login screen. Messages from second IM clients are checked as they reach the inbox, the
 * unread markers, the badge count and a system notification posted by MsgService. The service is
 * built by hand from the intent the shell started, so every test that expects a notification calls
 * startedService after startMain. Tapping a notification is replayed through newIntent to reach
 * the conversation.
 */
package com.bridavel.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.bridavel.R;
import com.bridavel.service.MsgService;
import com.bridavel.ui.MainActivity;
import com.bridavel.ui.dynamic.DynamicFragment;
import com.bridavel.ui.login.PwLoginActivity;
import com.bridavel.ui.message.MessageTabFragment;
import com.bridavel.ui.message.NewChatActivity;
import com.bridavel.util.IMUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.Collections;

import cn.leancloud.AVInstallation;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.LocalCloud;
import cn.leancloud.push.PushService;
import com.alibaba.fastjson.JSONObject;
import stub.server.InboxRoutes;
import stub.server.World;
import zzw.library.bean.ImInitEvent;
import zzw.library.bean.ReleaseEvent;
import zzw.library.constant.VariableName;
import zzw.library.util.PreferenceUtils;

/** S2–S10: the main shell, its IM client, push, alerts and MsgService. */
public class ShellTest extends ImTest {

    /**
     * The shadow of the app's NotificationManager, used to count posted notifications and to turn
     * notifications off for the settings prompt.
     */
    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** MsgService from the intent MainActivity started. */
    private static ServiceController<MsgService> startedService() {
        Application app = ApplicationProvider.getApplicationContext();
        // Robolectric records started services without running them, so the intent MainActivity
        // sent is taken from the application shadow.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MsgService.class.getName(), started.getComponent().getClassName());
        // Creates the service with that intent and delivers one start with flags 0 and start id 1,
        // the step that lets it post notifications in these tests.
        return Robolectric.buildService(MsgService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void reTappingATabScrollsItUpStatusBarFollowsTheTabBackMovesTheTaskToBack() {
        World.User me = loggedIn("13800000001");
        // Ten chats give the list enough rows to scroll away from the top.
        for (int i = 0; i < 10; i++) {
            send(privateChat(peer("10" + i), String.valueOf(me.id), "友" + i + " & " + me.nickName), "hi");
        }
        MainActivity main = startMain().get();
        int white = ContextCompat.getColor(main, R.color.white);
        // Before any tab is tapped, the status bar uses default_bg; opening the message tab
        // switches it to white.
        assertEquals(ContextCompat.getColor(main, R.color.default_bg), main.getWindow().getStatusBarColor());

        MessageTabFragment chats = openInbox(main, 0);
        assertEquals(white, main.getWindow().getStatusBarColor());
        waitFor(() -> chats.getList().size() == 10);
        RecyclerView list = chats.getView().findViewById(R.id.recyc);
        LinearLayoutManager lm = (LinearLayoutManager) list.getLayoutManager();
        list.scrollToPosition(9);
        // rows idles the main looper, so the scroll is laid out before the first visible position
        // is read.
        rows(list);
        assertTrue(lm.findFirstVisibleItemPosition() > 0);
        // Tapping the tab that is already shown is expected to scroll its list back to position 0.
        click(main.findViewById(R.id.llMessage));
        rows(list);
        assertEquals(0, lm.findFirstVisibleItemPosition());

        // Back moves the task to the background rather than finishing the shell.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    @Test
    public void imConnectsAtStartRegistersItsHandlersAndPostsImInit() {
        World.User me = loggedIn("13800000001");
        MainActivity main = startMain().get();
        assertEquals(String.valueOf(me.id), IMUtils.client.getClientId());
        assertNotNull(EventBus.getDefault().getStickyEvent(ImInitEvent.class));

        View privateMarker = main.findViewById(R.id.tvNotification);
        assertEquals(View.GONE, privateMarker.getVisibility());
        // An incoming private message raises the first marker, which proves the message handler
        // was registered when the client opened.
        send(privateChat(peer("77"), String.valueOf(me.id), "小王 & " + me.nickName), "在吗");
        waitFor(() -> privateMarker.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFailedImLoginClearsTheTokenAndReturnsToLogin() {
        PreferenceUtils.putString("TOKEN", "t");
        // With a token but an empty userId the IM login is expected to fail; the token is cleared
        // and no ImInitEvent is posted.
        PreferenceUtils.putString("userId", "");
        // Built directly rather than with startMain, whose wait for an open client would never
        // pass here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> PreferenceUtils.getString("TOKEN").isEmpty());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PwLoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(EventBus.getDefault().getStickyEvent(ImInitEvent.class));
    }

    @Test
    public void pushRegistrationSendsTheInstallationAndSubscribesTheUser() {
        World.User me = loggedIn("13800000001");
        startMain();
        // The stub server stores the installation id on the user once the app uploads it, so this
        // waits for that request.
        waitFor(() -> me.installationId != null);
        assertEquals(AVInstallation.getCurrentInstallation().getInstallationId(), me.installationId);
        assertEquals(MainActivity.class, PushService.getDefaultPushCallback());
        assertEquals(MainActivity.class, PushService.getSubscriptions().get(String.valueOf(me.id)));
    }

    @Test
    public void firstFocusAsksForPermissionsAndOffersNotificationSettingsWhenTheyAreOff() {
        loggedIn("13800000001");
        MainActivity main = startMain().get();
        main.onWindowFocusChanged(true);
        // Request code 110 identifies the permission request the shell makes on first window
        // focus.
        assertEquals(110, shadowOf(main).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.ACCESS_FINE_LOCATION)));
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // With notifications enabled, any dialog left from earlier must not be showing.
        assertTrue(shown == null || !shown.isShowing());

        notifications().setNotificationsEnabled(false);
        // A second shell, so the focus check runs again with notifications off.
        MainActivity again = startMain().get();
        again.onWindowFocusChanged(true);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(again.getString(R.string.open_setting), shadowOf(prompt).getTitle().toString());
        // The negative button is the one that opens the app's detail settings page.
        click(prompt.getButton(DialogInterface.BUTTON_NEGATIVE));
        Intent settings = shadowOf(again).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + again.getPackageName(), settings.getData().toString());
    }

    @Test
    public void aMessageFromAnotherClientReachesTheInboxRaisesTheBadgeAndNotifiesOnce() {
        World.User me = loggedIn("13800000001");
        MainActivity main = startMain().get();
        // Without the service built from its start intent, no system notification would be posted.
        startedService();
        MessageTabFragment chats = openInbox(main, 0);
        AVIMConversation chat = privateChat(peer("77"), String.valueOf(me.id), "小王 & " + me.nickName);
        send(chat, "今晚开会");
        // The inbox row and the notification are both waited on, because they arrive along
        // separate paths.
        waitFor(() -> notifications().size() == 1 && chats.getList().size() == 1);
        assertTrue(rows(chats.getView().findViewById(R.id.recyc)).get(0)
                .containsAll(Arrays.asList("小王", "1条未读", "今晚开会")));
        assertEquals(1, VariableName.badgeCount);
        // Checked again after the badge to confirm the message produced exactly one notification.
        assertEquals(1, notifications().size());
        Notification n = notifications().getAllNotifications().get(0);
        assertEquals("今晚开会", n.extras.getString(Notification.EXTRA_TEXT));
        // The notification's content intent carries the conversation id, which the tap test
        // replays through newIntent.
        assertEquals(chat.getConversationId(), shadowOf(n.contentIntent).getSavedIntent().getStringExtra("conversationId"));
    }

    @Test
    public void unreadMarkersShowPerKindAndClearOnceSeen() {
        World.User me = loggedIn("13800000001");
        World.User owner = user("13800000002", "社长");
        String group = LocalCloud.createGroup("读书会", Arrays.asList(String.valueOf(owner.id), String.valueOf(me.id)), null);
        server.area(InboxRoutes.class).addNotification(me.id, owner, 1, new JSONObject(Collections.singletonMap("content", "写得好")));
        ActivityController<MainActivity> shell = startMain();
        MainActivity main = shell.get();
        // The three markers, in order, follow the private chat, group chat and notification pages.
        View[] markers = {main.findViewById(R.id.tvNotification), main.findViewById(R.id.tvNotification2),
                main.findViewById(R.id.tvNotification3)};
        MessageTabFragment chats = openInbox(main, 0);
        // The seeded server notification raises only the third marker at start.
        waitFor(() -> markers[2].getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, markers[0].getVisibility());
        assertEquals(View.GONE, markers[1].getVisibility());

        send(privateChat(peer("77"), String.valueOf(me.id), "小王 & " + me.nickName), "在吗");
        waitFor(() -> markers[0].getVisibility() == View.VISIBLE);
        send(peer(String.valueOf(owner.id)).getConversation(group), "周五见");
        waitFor(() -> markers[1].getVisibility() == View.VISIBLE);

        // Opening the notifications page clears its marker.
        openInbox(main, 2);
        waitFor(() -> markers[2].getVisibility() == View.GONE);
        openInbox(main, 0);
        waitFor(() -> chats.getList().size() == 1);
        RecyclerView list = chats.getView().findViewById(R.id.recyc);
        rows(list);
        click(list.getChildAt(0));
        // The shell is paused while the chat screen runs, as if that screen covered it.
        shell.pause();
        Robolectric.buildActivity(NewChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Opening NewChatActivity reads the conversation, bringing its unread count to zero.
        waitFor(() -> chats.getList().get(0).conversation.getUnreadMessagesCount() == 0);
        // Resuming the shell refreshes the markers; the private one clears, while the unread group
        // message keeps the second marker showing.
        shell.resume();
        waitFor(() -> markers[0].getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, markers[1].getVisibility());
    }

    @Test
    public void publishingSwitchesToDynamicsAtItsFirstPageOrStaysForCircles() {
        loggedIn("13800000001");
        MainActivity main = startMain().get();
        click(main.findViewById(R.id.llDynamic));
        DynamicFragment dynamics = (DynamicFragment) main.getSupportFragmentManager().findFragmentByTag("任务");
        waitFor(() -> dynamics.getView() != null);
        ViewPager pages = dynamics.getView().findViewById(R.id.vp);
        // The dynamics pager is moved off page 0 so the reset to page 0 can be checked later.
        pages.setCurrentItem(1);
        click(main.findViewById(R.id.llMessage));

        // A ReleaseEvent with 0 leaves the message tab in front.
        EventBus.getDefault().post(new ReleaseEvent(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("消息").isVisible());
        // With 1 the shell hides the message tab, shows dynamics at its first page and marks its
        // tab text as selected.
        EventBus.getDefault().post(new ReleaseEvent(1));
        waitFor(dynamics::isVisible);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("消息").isHidden());
        assertEquals(0, pages.getCurrentItem());
        assertEquals(ContextCompat.getColor(main, R.color.tv_selected),
                ((TextView) main.findViewById(R.id.tvDynamic)).getCurrentTextColor());
    }

    @Test
    public void tappingTheNotificationOpensTheMessageTabAtTheConversation() {
        World.User me = loggedIn("13800000001");
        World.User wang = user("13800000002", "小王");
        ActivityController<MainActivity> shell = startMain();
        MainActivity main = shell.get();
        startedService();
        AVIMConversation chat = privateChat(peer(String.valueOf(wang.id)), String.valueOf(me.id), "小王 & " + me.nickName);
        send(chat, "在吗");
        waitFor(() -> notifications().size() == 1);

        // Feeds the saved notification intent to the running shell as a new intent, as a tap on
        // the notification would.
        shell.newIntent(shadowOf(notifications().getAllNotifications().get(0).contentIntent).getSavedIntent());
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The message tab is shown first, and then the conversation is opened with the peer's id
        // and name as title.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("消息").isVisible());
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NewChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(chat.getConversationId(), open.getStringExtra("DATA"));
        assertEquals(wang.id, open.getIntExtra("DATA_TWO", 0));
        assertEquals("小王", open.getStringExtra("TITLE"));
    }

    @Test
    public void msgServiceStartsAndStopsWithTheShell() {
        loggedIn("13800000001");
        ActivityController<MainActivity> shell = startMain();
        ServiceController<MsgService> service = startedService();
        // A sticky restart hands it no intent.
        service.get().onStartCommand(null, 0, 2);
        shell.pause().stop().destroy();
        // Destroying the shell is expected to stop MsgService, which Robolectric records as a
        // stopped-service intent.
        Intent stopped = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStoppedService();
        assertEquals(MsgService.class.getName(), stopped.getComponent().getClassName());
        service.destroy();
    }
}
