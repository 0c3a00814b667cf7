/*
 * Tests the campus selection screen in both of its uses. One is choosing up to five campuses that
 * filter the circle feed; the other is picking a single campus during student verification. gps
 * turns the shadow location service on or off. That decides whether the screen finds a nearest
 * campus or asks to open location settings. Choices are read back from the local campus table
 * through CampusDaoUtils, and results are returned to the calling screen by hand with
 * receiveResult.
 */
package com.bridavel.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import androidx.test.core.app.ApplicationProvider;

import com.bridavel.R;
import com.bridavel.adapter.CircleTabAdapter;
import com.bridavel.ui.MainActivity;
import com.bridavel.ui.circle.SelectSchoolAreaActivity;
import com.bridavel.ui.login.AuthActivity;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import stub.server.World;
import zzw.library.App;
import zzw.library.bean.CampusBean;
import zzw.library.bean.CommonCampusBean;
import zzw.library.dao.CampusDao;
import zzw.library.dao.CampusDaoUtils;
import zzw.library.dao.CampusDatabase;
import zzw.library.dao.CommonCampusDao;
import zzw.library.dao.CommonCampusDatabase;

/** C5 choosing the feed's campuses, C13 picking one campus for verification. */
public class CampusTest extends CircleTest {

    /**
     * Sets both the overall location switch and the GPS provider, and returns the manager so a
     * test can push a position into it later.
     */
    private static LocationManager gps(boolean on) {
        LocationManager lm = (LocationManager) ApplicationProvider.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(on);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        return lm;
    }

    @Test
    public void chosenCampusesSetWhatTheFeedShows() {
        World.User li = user("13900000002", "小李");
        // Circles are added under three campus ids; the default feed lists the first, and after
        // campuses 1 and 3 are chosen only the other two qualify.
        circles().add(li, 1, "默认校区活动", 79);
        circles().add(li, 1, "江城活动", 1);
        circles().add(li, 1, "滨海活动", 3);
        verified("13800000001");
        LocationManager lm = gps(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView feed = latest(main);
        waitFor(() -> titles(feed).contains("默认校区活动"));
        TextView school = circleTab(main).getView().findViewById(R.id.tvSchool);
        // With no stored choice, the tab shows a default list of three campuses joined with "、".
        assertEquals("上海交通大学闵行校区、华东师范大学闵行校区、复旦大学邯郸校区", school.getText().toString());

        click(circleTab(main).getView().findViewById(R.id.llSelectSchoolArea));
        // The request is kept so that the selection's result can be returned to the main screen
        // later.
        Intent request = started(main);
        SelectSchoolAreaActivity select = next(main, SelectSchoolAreaActivity.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2301);
        here.setLongitude(121.4702);
        // The position is sent after the screen has opened, and the nearest-campus label fills in
        // asynchronously.
        shadowOf(lm).simulateLocation(here);
        TextView nearest = select.findViewById(R.id.tvNearest);
        waitFor(() -> "滨海理工大学主校区".equals(nearest.getText().toString()));
        search(select, "江城", 2);
        tapResult(select, "江城大学东校区");
        click(nearest);
        // The counter reads chosen against the limit, here 2 of 5.
        assertEquals("已选校区 2/5", ((TextView) select.findViewById(R.id.tvSelectedNum)).getText().toString());
        // Tags appear in the order tapped: the search result first, then the nearest campus.
        assertEquals(Arrays.asList("江城大学东校区", "滨海理工大学主校区"), shownTexts(select.findViewById(R.id.flow)));
        click(select.findViewById(R.id.tvConfirm));
        assertTrue(select.isFinishing());
        // Confirming stores the chosen ids in the local table even before the result is delivered.
        assertEquals(Arrays.asList(1, 3), CampusDaoUtils.getId());

        shadowOf(main).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // After a pause and resume, the feed reloads with the new campuses.
        controller.pause().resume();
        waitFor(() -> titles(feed).contains("滨海活动") && !titles(feed).contains("默认校区活动"));
        // Only the two circles on campuses 1 and 3 remain.
        assertEquals(2, ((CircleTabAdapter) feed.getAdapter()).getData().size());
        assertEquals("江城大学东校区、滨海理工大学主校区", school.getText().toString());
    }

    @Test
    public void atMostFiveCampusesAndAtLeastOne() {
        verified("13800000001");
        gps(false);
        SelectSchoolAreaActivity select = Robolectric.buildActivity(SelectSchoolAreaActivity.class).setup().get();
        // With location off, the screen opens a dialog, and its OK button starts the system
        // location settings.
        BaseCircleDialog askGps = dialog(select, "CircleDialog");
        click(((android.app.AlertDialog) askGps.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(select).getNextStartedActivity().getAction());

        // Confirming with nothing chosen gives a toast and keeps the screen open.
        click(select.findViewById(R.id.tvConfirm));
        assertEquals("请选择校区", toast());
        assertFalse(select.isFinishing());
        search(select, "校区", 5);
        // Five taps on the top result row bring the count to the limit, as the 5/5 check below
        // shows.
        for (int i = 0; i < 5; i++) {
            click(((RecyclerView) select.findViewById(R.id.recyc)).getChildAt(0));
        }
        search(select, "本部", 1);
        // A sixth campus is refused with a toast, and the count stays at 5/5.
        tapResult(select, "云山师范学院本部");
        assertEquals("最多选五个校区", toast());
        TextView count = select.findViewById(R.id.tvSelectedNum);
        assertEquals("已选校区 5/5", count.getText().toString());
        TagFlowLayout flow = select.findViewById(R.id.flow);
        // Deleting the first tag frees a slot, so confirming then stores four ids.
        click(flow.getChildAt(0).findViewById(R.id.ivDelete));
        assertEquals("已选校区 4/5", count.getText().toString());
        click(select.findViewById(R.id.tvConfirm));
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(4, CampusDaoUtils.getId().size());
    }

    @Test
    public void verificationPicksOneCampus() {
        loggedIn("13800000001");
        gps(true);
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        click(auth.findViewById(R.id.llSchoolArea));
        Intent request = started(auth);
        // TYPE 1 asks for one campus; the screen hides its confirm button and finishes on the
        // first tap.
        assertEquals(1, request.getIntExtra("TYPE", 0));
        SelectSchoolAreaActivity select = next(auth, SelectSchoolAreaActivity.class);
        assertFalse(select.findViewById(R.id.tvConfirm).isShown());
        search(select, "南湖", 1);
        tapResult(select, "江城大学南湖校区");
        assertTrue(select.isFinishing());
        // The result carries the chosen campus id as "DATA", here 2.
        assertEquals(2, shadowOf(select).getResultIntent().getIntExtra("DATA", 0));
        shadowOf(auth).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("江城大学南湖校区", ((TextView) auth.findViewById(R.id.tvSchoolArea)).getText().toString());
    }

    /** Typed on before the first reply: only the last text's campuses are listed. */
    @Test
    public void searchListsOnlyTheLastText() {
        verified("13800000001");
        gps(true);
        SelectSchoolAreaActivity select = Robolectric.buildActivity(SelectSchoolAreaActivity.class).setup().get();
        EditText et = select.findViewById(R.id.et);
        et.setText("江城");
        et.setText("江城大学南");
        // Waits both for rows and for no HTTP call still running, so a late reply to the first
        // text cannot land after the check.
        waitFor(() -> !select.getSchoolAreaList().isEmpty() && App.app().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        assertEquals(1, select.getSchoolAreaList().size());
    }

    /** With five chosen, a common campus tag adds no sixth. */
    @Test
    public void commonCampusTagsStopAtFive() {
        verified("13800000001");
        gps(true);
        CampusDao chosen = Room.databaseBuilder(app(), CampusDatabase.class, "CampusBean").allowMainThreadQueries().build().getCampusDao();
        CommonCampusDao common = Room.databaseBuilder(app(), CommonCampusDatabase.class, "CommonCampusBean").allowMainThreadQueries().build().getCampusDao();
        // Campuses with ids up to 5 fill the chosen table and all others the common table, so the
        // screen opens already at the limit.
        for (World.Campus c : server.world().campuses.values()) {
            CampusBean b = new CampusBean();
            b.setId(c.id);
            b.setName(c.name);
            b.setSchoolName(c.school.name);
            b.setSchoolId(c.school.id);
            if (c.id <= 5) {
                chosen.insertAll(b);
            } else {
                common.insertAll(new CommonCampusBean(b));
            }
        }
        SelectSchoolAreaActivity select = Robolectric.buildActivity(SelectSchoolAreaActivity.class).setup().get();
        // Tapping a common tag at the limit gives a toast and adds nothing, so confirming keeps
        // five.
        click(((TagFlowLayout) select.findViewById(R.id.flowCommon)).getChildAt(0));
        assertEquals("最多选五个校区", toast());
        assertEquals("已选校区 5/5", ((TextView) select.findViewById(R.id.tvSelectedNum)).getText().toString());
        click(select.findViewById(R.id.tvConfirm));
        assertEquals(5, CampusDaoUtils.getId().size());
    }
}
