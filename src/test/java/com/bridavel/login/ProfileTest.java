/*
 * Covers filling in and editing the profile and submitting the student-status check, with location
 * faked through Robolectric's location manager shadow. Before each test, both location permissions
 * are granted and the GPS provider is switched on. fixAtNanhu then reports a fixed coordinate on
 * that provider. Tests open the screens with the intents their callers use, pick images and fill
 * in fields. They read the outcome from the user record on the server, from PreferenceUtils and
 * from toasts.
 */
package com.bridavel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bridavel.R;
import com.bridavel.ui.MainActivity;
import com.bridavel.ui.circle.SelectSchoolAreaActivity;
import com.bridavel.ui.login.AuthActivity;
import com.bridavel.ui.login.PersonInfoActivity;
import com.bridavel.ui.my.AccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import stub.server.World;
import zzw.library.util.PreferenceUtils;

/** A7 complete and edit the profile, A8 student-status verification. */
public class ProfileTest extends AccountTest {

    /**
     * This is set up fresh before each test, and the tests use it to switch the GPS provider and
     * to feed positions.
     */
    private ShadowLocationManager gps;

    @Before
    public void location() {
        Application app = ApplicationProvider.getApplicationContext();
        // Both permissions are granted up front, so no test here meets a permission denial.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** A fix at the 南湖校区 campus (school 1, campus 2 of the server's seed). */
    private void fixAtNanhu() {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(30.4905);
        l.setLongitude(114.3302);
        // The accuracy in metres and the current timestamp make the reported position recent and
        // precise.
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        gps.simulateLocation(l);
    }

    @Test
    public void completeThenEditTheProfile() throws Exception {
        World.User user = loggedIn("13800000010");
        // SettingPwActivity starts it with no extras after registering.
        PersonInfoActivity info = open(PersonInfoActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), PersonInfoActivity.class));
        // The avatar is uploaded as soon as the image is picked, before confirm is pressed.
        pickImage(info, info.findViewById(R.id.ivHeader));
        waitFor(() -> "上传头像成功".equals(toast()));
        assertNotNull(user.avatar);
        String url = user.avatar.origin;
        assertEquals(url, PreferenceUtils.getString("avatar"));
        // Exactly one stored file shows the upload ran once.
        assertEquals(1, server.world().files.size());
        type(info, R.id.etNickName, "阿林");
        type(info, R.id.etIntroduct, "喜欢跑步");
        // Per the asserts below, llFemale gives gender 1 and tvOther, in the edit, gives 2.
        click(info, R.id.llFemale);
        click(info, R.id.tvConfirm);
        waitFor(() -> "设置成功".equals(toast()));
        // Saving a new profile moves on to the verification screen.
        started(info, AuthActivity.class);
        assertEquals("阿林", user.nickName);
        assertEquals("喜欢跑步", user.signature);
        assertEquals(1, user.gender);

        // Edit: AccountActivity itemInfo opens it filled in from what was stored.
        AccountActivity account = open(AccountActivity.class);
        click(account, R.id.itemInfo);
        PersonInfoActivity edit = open(PersonInfoActivity.class, started(account, PersonInfoActivity.class));
        // The fields come back filled with what was saved.
        assertEquals("阿林", text(edit, R.id.etNickName));
        assertEquals("喜欢跑步", text(edit, R.id.etIntroduct));
        type(edit, R.id.etNickName, "林林");
        click(edit, R.id.tvOther);
        click(edit, R.id.tvConfirm);
        waitFor(edit::isFinishing);
        assertEquals("林林", user.nickName);
        assertEquals(2, user.gender);
        // The edit picked no new image, so the avatar is unchanged.
        assertEquals(url, user.avatar.origin);
        assertEquals("林林", PreferenceUtils.getString("nickName"));
    }

    @Test
    public void profileChecksAvatarNicknameIntroAndGender() {
        loggedIn("13800000011");
        Intent edit = new Intent(ApplicationProvider.getApplicationContext(), PersonInfoActivity.class)
                .putExtra("TYPE", 1);
        // The saved avatar alone decides the first check: empty stops at the avatar toast, and a
        // non-empty value lets the later checks run.
        PreferenceUtils.putString("avatar", "");
        clickToast(open(PersonInfoActivity.class, edit), R.id.tvConfirm, "请选择头像");
        PreferenceUtils.putString("avatar", "http://127.0.0.1/files/1");
        // The screen is reopened so it reads the new saved avatar. The checks then go nickname,
        // introduction, gender.
        PersonInfoActivity info = open(PersonInfoActivity.class, edit);
        // The nickname is cleared in case the screen prefilled it from storage.
        type(info, R.id.etNickName, "");
        clickToast(info, R.id.tvConfirm, "请填写昵称");
        type(info, R.id.etNickName, "阿周");
        clickToast(info, R.id.tvConfirm, "请填写个人简介");
        type(info, R.id.etIntroduct, "你好");
        clickToast(info, R.id.tvConfirm, "请选择性别");
    }

    @Test
    public void verifyStudentStatus() throws Exception {
        World.User user = loggedIn("13800000012");
        // PersonInfoActivity starts it with no extras.
        AuthActivity auth = open(AuthActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), AuthActivity.class));
        fixAtNanhu();
        // The campus lookup runs after the position arrives and saves its answer: campusId 2 and
        // schoolId 1 for this spot.
        waitFor(() -> PreferenceUtils.getInt("campusId", 0) == 2);
        assertEquals(1, PreferenceUtils.getInt("schoolId", 0));
        assertEquals("江城大学", PreferenceUtils.getString("school"));
        assertEquals("南湖校区", PreferenceUtils.getString("campus"));

        pickImage(auth, auth.findViewById(R.id.llUpload));
        // The student-card URL becomes non-empty once the upload finishes.
        waitFor(() -> !auth.getImgUrl().isEmpty());

        click(auth, R.id.llSchoolArea);
        ShadowActivity.IntentForResult pick = shadowOf(auth).getNextStartedActivityForResult();
        // The area picker is started for a result with request code 110.
        assertEquals(110, pick.requestCode);
        SelectSchoolAreaActivity area = open(SelectSchoolAreaActivity.class, pick.intent);
        type(area, R.id.et, "滨海");
        RecyclerView list = area.findViewById(R.id.recyc);
        waitFor(() -> area.getSchoolAreaList().size() == 2);
        // Measure and layout give the RecyclerView real rows, so position 0 has a view holder to
        // click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        click(list.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(area.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(area).getResultCode());
        // The picker's result has to be delivered by hand. Its choice, campus 3, replaces the
        // campus found by GPS, as the submitted record shows.
        shadowOf(auth).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(area).getResultIntent());
        assertEquals("滨海理工大学主校区", text(auth, R.id.tvSchoolArea));

        type(auth, R.id.etName, "林一");
        type(auth, R.id.etStudentNum, "2023001");
        click(auth, R.id.tvSubmit);
        waitFor(auth::isFinishing);
        assertEquals("认证申请成功", toast());
        started(auth, MainActivity.class);
        assertEquals("林一", user.realName);
        assertEquals("2023001", user.studentNumber);
        assertEquals(3, user.campus.id);
        assertEquals(auth.getImgUrl(), user.cardImage.origin);
        assertEquals(1, user.status);
    }

    @Test
    public void verificationChecksFieldsAndAsksForGps() throws Exception {
        loggedIn("13800000013");
        // GPS is off before the screen starts, so setup shows the dialog asking to turn it on.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<AuthActivity> controller = Robolectric.buildActivity(AuthActivity.class).setup();
        AuthActivity auth = controller.get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("请打开GPS定位", shadowOf(dialog).getTitle().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(auth).getNextStartedActivity().getAction());
        // Back from the settings with GPS on: the nearest campus is looked up.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Pausing and resuming stands in for coming back from the settings screen.
        controller.pause().resume();
        fixAtNanhu();
        waitFor(() -> PreferenceUtils.getInt("campusId", 0) == 2);

        // Submit checks name, student number, card image and then campus. Even with the GPS campus
        // saved in preferences, the last toast still asks for a campus.
        clickToast(auth, R.id.tvSubmit, "请输入真实姓名");
        type(auth, R.id.etName, "周二");
        clickToast(auth, R.id.tvSubmit, "请输入学号");
        type(auth, R.id.etStudentNum, "2023002");
        clickToast(auth, R.id.tvSubmit, "请上传学生证");
        pickImage(auth, auth.findViewById(R.id.llUpload));
        waitFor(() -> !auth.getImgUrl().isEmpty());
        clickToast(auth, R.id.tvSubmit, "请选择校区");
        assertFalse(auth.isFinishing());
    }
}
