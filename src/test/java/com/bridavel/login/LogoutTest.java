/*
 * Logs a user out two ways, from the settings screen after a confirm dialog and from a button on
 * the My tab, and checks that the session ends at a fresh login screen. main() opens the shell and
 * waits until the IM client exists. myTab switches tabs and returns the fragment's view.
 * backAtLogin waits for the token to be cleared and then checks the login intent the shell
 * started.
 */
package com.bridavel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.bridavel.R;
import com.bridavel.ui.MainActivity;
import com.bridavel.ui.login.PwLoginActivity;
import com.bridavel.ui.my.SettingActivity;
import com.bridavel.util.IMUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import zzw.library.util.PreferenceUtils;

/** A11 log out: from the settings with a confirm, and from the My tab. */
public class LogoutTest extends AccountTest {

    /** The main shell of a logged-in user once its IM client is open. */
    private static MainActivity main() {
        // The static client is reset first, so the wait below sees the one this shell creates
        // rather than one left over from an earlier test.
        IMUtils.client = null;
        MainActivity main = open(MainActivity.class);
        waitFor(() -> IMUtils.client != null);
        return main;
    }

    /** The My tab's view. */
    private static View myTab(MainActivity main) {
        click(main.findViewById(R.id.llMy));
        // The fragment is looked up by its tag after the tab click has shown it.
        return main.getSupportFragmentManager().findFragmentByTag("我的").requireView();
    }

    /** The login screen that logging out opened: a fresh task, showing the form. */
    private static void backAtLogin(MainActivity main) {
        waitFor(() -> PreferenceUtils.getString("TOKEN").isEmpty());
        Intent intent = started(main, PwLoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so the back stack under the login screen is
        // dropped.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        PwLoginActivity login = open(PwLoginActivity.class, intent);
        assertFalse(login.isFinishing());
        assertTrue(visibleText(login).contains("登录"));
    }

    @Test
    public void logOutFromTheSettingsWithConfirm() {
        loggedIn("13800000020");
        MainActivity main = main();
        click(myTab(main).findViewById(R.id.ivMore));
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        SettingActivity setting = open(SettingActivity.class, forResult.intent);
        click(setting, R.id.tvExit);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button cancels: the screen stays open and the token is kept.
        click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(setting.isFinishing());
        assertFalse(PreferenceUtils.getString("TOKEN").isEmpty());
        click(setting, R.id.tvExit);
        confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(setting.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        // Under Robolectric the settings result has to be handed to the shell by hand, and it is
        // this RESULT_OK that sends the shell to the login screen.
        shadowOf(main).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        backAtLogin(main);
    }

    @Test
    public void logOutFromTheMyTab() {
        loggedIn("13800000021");
        MainActivity main = main();
        click(myTab(main).findViewById(R.id.rlExit));
        backAtLogin(main);
    }
}
