/*
 * Tests the settings screens reached from the My tab's ivMore button: the hub's links, the account
 * screen's branches by stored status, the notice and privacy switches written to the stub server
 * and read back, and the shielded tag list. settings() takes the intent the My tab starts for a
 * result and builds SettingActivity from it, waiting until the user settings have loaded.
 * next(setting, cls, item) taps a row and builds the screen it started. home(u) opens a user's
 * home page by intent, which lets a test check the privacy settings from the other user's side.
 */
package com.bridavel.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bridavel.R;
import com.bridavel.dialog.ChatTypeDialog;
import com.bridavel.dialog.ProtocolDialog;
import com.bridavel.ui.login.WebActivity;
import com.bridavel.ui.login.AuthActivity;
import com.bridavel.ui.login.PersonInfoActivity;
import com.bridavel.ui.login.RegisterActivity;
import com.bridavel.ui.my.AboutActivity;
import com.bridavel.ui.my.AccountActivity;
import com.bridavel.ui.my.HomePageActivity;
import com.bridavel.ui.my.MyFragment;
import com.bridavel.ui.my.NoticeActivity;
import com.bridavel.ui.my.PrivacyActivity;
import com.bridavel.ui.my.SettingActivity;
import com.bridavel.ui.my.ShieldActivity;
import com.bridavel.view.ItemLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import stub.server.DynamicRoutes;
import stub.server.MineRoutes;
import stub.server.World;
import zzw.library.bean.UserSettingBean;
import zzw.library.util.PreferenceUtils;

/** M9 the settings hub, M10 account, M11 notices, M12 privacy, M13 shielded tags. */
public class SettingsTest extends MineTest {

    /** The settings screen as the My tab's ivMore opens it, its settings loaded. */
    static SettingActivity settings() {
        // Each call builds a new MainActivity, so a second call reloads everything from the
        // server.
        MyFragment my = myTab();
        click(my.requireView().findViewById(R.id.ivMore));
        // The settings screen is started for a result, so its intent has to be read from the
        // started-for-result record.
        Intent intent = shadowOf(my.requireActivity()).getNextStartedActivityForResult().intent;
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // The settings load asynchronously; callers rely on the bean being present, for example
        // when it is passed to NoticeActivity.
        waitFor(() -> setting.getUserSettingBean() != null);
        return setting;
    }

    /**
     * Each hub row starts its screen; the notice and privacy rows pass the loaded settings bean as
     * DATA.
     */
    @Test
    public void settingsHubOpensItsScreens() {
        loggedIn("13800000401");
        SettingActivity setting = settings();
        click(setting.findViewById(R.id.itemAccount));
        assertStarted(setting, AccountActivity.class);
        click(setting.findViewById(R.id.itemNotice));
        UserSettingBean bean = started(setting, NoticeActivity.class).getParcelableExtra("DATA");
        // A new user has all six notice switches on, one character per switch.
        assertEquals("111111", bean.getNotificationSetting());
        click(setting.findViewById(R.id.itemPrivacy));
        // Showing likes is on by default.
        assertTrue(((UserSettingBean) started(setting, PrivacyActivity.class).getParcelableExtra("DATA")).isShowLike());
        click(setting.findViewById(R.id.itemShield));
        assertStarted(setting, ShieldActivity.class);

        click(setting.findViewById(R.id.itemAbout));
        AboutActivity about = next(setting, AboutActivity.class);
        assertTrue(visibleText(about).containsAll(Arrays.asList("关于我们", "版本 1.0")));

        // The row id is spelled itemProcotol in the layout and must be used as it stands.
        click(setting.findViewById(R.id.itemProcotol));
        ProtocolDialog protocol = (ProtocolDialog) setting.getSupportFragmentManager().findFragmentByTag("ProtocolDialog");
        View dialog = protocol.requireView();
        // The protocol dialog reuses its two buttons for the privacy policy and the user
        // agreement; tapping tvAgree opens the agreement page, whose URL ends in service.html.
        assertEquals("隐私政策条款", text(dialog, R.id.tvNo));
        assertEquals("用户使用协议", text(dialog, R.id.tvAgree));
        click(dialog.findViewById(R.id.tvAgree));
        assertTrue(started(setting, WebActivity.class).getStringExtra("DATA").endsWith("service.html"));
    }

    /** Account: the phone, then password, profile and student status by the status stored. */
    @Test
    public void accountScreen() {
        // Account rows: the phone number, the password and profile rows (both started with TYPE
        // 1), and the status row, whose action depends on what the preferences hold.
        loggedIn("13800000402");
        SettingActivity setting = settings();
        click(setting.findViewById(R.id.itemAccount));
        AccountActivity account = next(setting, AccountActivity.class);
        assertEquals("13800000402", ((ItemLayout) account.findViewById(R.id.itemPhone)).getContent());
        click(account.findViewById(R.id.itemPw));
        assertEquals(1, started(account, RegisterActivity.class).getIntExtra("TYPE", 0));
        click(account.findViewById(R.id.itemInfo));
        assertEquals(1, started(account, PersonInfoActivity.class).getIntExtra("TYPE", 0));
        // With no status stored, the status row starts AuthActivity.
        click(account.findViewById(R.id.itemAuth));
        assertStarted(account, AuthActivity.class);

        // Each change to the preferences is followed by rebuilding AccountActivity through next,
        // so the new values are read.
        PreferenceUtils.putInt("authStatus", 1);
        account = next(setting, AccountActivity.class, R.id.itemAccount);
        click(account.findViewById(R.id.itemAuth));
        assertEquals("信息已提交, 正在审核", toast());
        // Here isUserIsValid is true while authStatus is still 1, and the toast reports success
        // rather than the review.
        PreferenceUtils.putBoolean("isUserIsValid", true);
        account = next(setting, AccountActivity.class, R.id.itemAccount);
        click(account.findViewById(R.id.itemAuth));
        assertEquals("已经认证成功", toast());
    }

    /** A notice switch turned off is saved and shows off when the screen is opened again. */
    @Test
    public void noticeSwitchesAreSaved() {
        World.User me = loggedIn("13800000403");
        SettingActivity setting = settings();
        NoticeActivity notice = next(setting, NoticeActivity.class, R.id.itemNotice);
        // The follow switch is the second character of the setting string, so turning it off gives
        // 101111.
        click(((ItemLayout) notice.findViewById(R.id.itemFollow)).getSwitchView());
        waitFor(() -> "101111".equals(mine().setting(me.id).notificationSetting));
        // The system switch is the last character, so turning it off as well gives 101110.
        click(((ItemLayout) notice.findViewById(R.id.itemSystem)).getSwitchView());
        waitFor(() -> "101110".equals(mine().setting(me.id).notificationSetting));

        // A fresh settings screen loads the setting again from the server, so this checks what was
        // saved.
        SettingActivity again = settings();
        notice = next(again, NoticeActivity.class, R.id.itemNotice);
        // Joins the six switches in the order privacy, follow, comment, like, alt, system,
        // matching the character positions of the server string.
        assertEquals("101110", ((ItemLayout) notice.findViewById(R.id.itemPrivacy)).isOpenStr()
                + ((ItemLayout) notice.findViewById(R.id.itemFollow)).isOpenStr()
                + ((ItemLayout) notice.findViewById(R.id.itemComment)).isOpenStr()
                + ((ItemLayout) notice.findViewById(R.id.itemLike)).isOpenStr()
                + ((ItemLayout) notice.findViewById(R.id.itemAlt)).isOpenStr()
                + ((ItemLayout) notice.findViewById(R.id.itemSystem)).isOpenStr());
    }

    /**
     * Privacy switches are saved and read back: others no longer see my collections or chat
     * button, and with visitor records off my visits leave no trace.
     */
    @Test
    public void privacySwitchesAreSaved() {
        World.User me = loggedIn("13800000404");
        World.User li = user("13900000405", "小李");
        SettingActivity setting = settings();
        PrivacyActivity privacy = next(setting, PrivacyActivity.class, R.id.itemPrivacy);
        ItemLayout collect = privacy.findViewById(R.id.itemCollect);
        assertTrue(collect.getSwitchView().isOpened());
        // This is the server's Setting object itself; the waits below poll its fields as saves
        // arrive.
        MineRoutes.Setting saved = mine().setting(me.id);
        // Each switch sends the whole bean, so the next one waits until this one is saved.
        click(collect.getSwitchView());
        waitFor(() -> !saved.showCollection);
        click(((ItemLayout) privacy.findViewById(R.id.itemVisitor)).getSwitchView());
        waitFor(() -> !saved.showVisitor);
        click(privacy.findViewById(R.id.itemChatType));
        ChatTypeDialog chatType = (ChatTypeDialog) privacy.getSupportFragmentManager().findFragmentByTag("ChatTypeDialog");
        RecyclerView options = chatType.requireView().findViewById(R.id.recyc);
        rows(options);
        // Option row 2 is 不允许私信, which is saved as openChat 2.
        click(options.getChildAt(2));
        assertEquals("不允许私信", ((ItemLayout) privacy.findViewById(R.id.itemChatType)).getContent());
        waitFor(() -> saved.openChat == 2);
        assertFalse(saved.showCollection);
        assertFalse(saved.showVisitor);
        // Showing likes was never touched and stays on, so the saves did not reset it.
        assertTrue(saved.showLike);

        // Reopened from a fresh settings screen, the switches read back the saved values.
        privacy = next(settings(), PrivacyActivity.class, R.id.itemPrivacy);
        assertFalse(((ItemLayout) privacy.findViewById(R.id.itemCollect)).getSwitchView().isOpened());
        assertEquals("不允许私信", ((ItemLayout) privacy.findViewById(R.id.itemChatType)).getContent());

        // With visitor records off, my opening 小李's page leaves no visit in 小李's set, even after
        // both loads have finished.
        HomePageActivity lis = home(li);
        waitFor(() -> lis.getUserSettingBean() != null && lis.getUserInfoBean() != null);
        assertTrue(World.setOf(mine().visits, li.id).isEmpty());

        // Switches the login to 小李 to see my page as another user would.
        logInAs(li);
        HomePageActivity mine = home(me);
        // With collections hidden, my page shows two tabs instead of three; with chat set to
        // 不允许私信, the chat button is GONE.
        waitFor(() -> mine.getFragTag().size() == 2);
        assertEquals(Arrays.asList("TA的发布", "TA种的树"), mine.getFragTag());
        assertEquals(View.GONE, mine.findViewById(R.id.llPrivateChat).getVisibility());
        // 小李's own visitor setting is still the default, so 小李's visit to my page is recorded.
        waitFor(() -> World.setOf(MineTest.mine().visits, me.id).contains(li.id));
    }

    /** The tags I blocked are listed; ✕ unblocks one on the server and drops it. */
    @Test
    public void shieldedTags() {
        World.User me = loggedIn("13800000406");
        DynamicRoutes dyn = dyn();
        // A LinkedHashMap keeps the tag order 3, 5, 4; tag 4 is marked false and is not listed, so
        // exactly two chips show.
        java.util.Map<Integer, Boolean> blocked = new java.util.LinkedHashMap<>();
        blocked.put(3, true);
        blocked.put(5, true);
        blocked.put(4, false);
        dyn.blackTags.put(me.id, blocked);
        ShieldActivity shield = next(settings(), ShieldActivity.class, R.id.itemShield);
        ViewGroup flow = shield.findViewById(R.id.flow);
        waitFor(() -> flow.getChildCount() == 2);
        // Tag 3 is expected to show as 美食 and tag 5 as 二手.
        assertEquals(Arrays.asList("美食", "二手"), Arrays.asList(
                text(flow.getChildAt(0), R.id.tv), text(flow.getChildAt(1), R.id.tv)));
        click(flow.getChildAt(0).findViewById(R.id.ivCancel));
        waitFor(() -> flow.getChildCount() == 1);
        assertEquals("二手", text(flow.getChildAt(0), R.id.tv));
        // Unblocking sets the tag's entry to false rather than removing it from the map.
        assertEquals(false, blocked.get(3));
        assertEquals(true, blocked.get(5));
    }

    /** Taps the item and builds the screen it starts. */
    static <T extends android.app.Activity> T next(SettingActivity setting, Class<T> cls, int item) {
        // The tap is followed by next(Activity, Class), which builds the activity that the tap
        // started.
        click(setting.findViewById(item));
        return next(setting, cls);
    }

    /**
     * DATA carries the user id; setting the class name points the intent at HomePageActivity in
     * the app package.
     */
    static HomePageActivity home(World.User u) {
        Intent intent = new Intent().putExtra("DATA", u.id);
        intent.setClassName("com.bridavel", HomePageActivity.class.getName());
        return Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
    }
}
