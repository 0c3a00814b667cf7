/*
 * Drives the post composer and its address and school pickers, then checks what a release leaves
 * on the server: the post, its uploaded files and followers' notifications. Media picks go through
 * chooseItem on the composer's dialog and then pick, which checks the picker's request code and
 * replays a PictureSelector result. Address and school choices are replayed with receiveResult on
 * the intent the composer started. The school picker stores chosen schools in the Room table named
 * SchoolBean, and the composer reads its schools from there, as school() also shows by writing
 * that table directly.
 */
package com.bridavel.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import androidx.test.core.app.ApplicationProvider;

import com.bridavel.R;
import com.bridavel.ui.MainActivity;
import com.bridavel.ui.dynamic.AddDynamicActivity;
import com.bridavel.ui.dynamic.DynamicTabFragment;
import com.bridavel.ui.dynamic.SearchAddressActivity;
import com.bridavel.ui.dynamic.SelectSchoolActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.server.DynamicRoutes;
import stub.server.World;
import zzw.library.bean.SchoolBean;
import zzw.library.dao.SchoolDatabase;

/** D4 posting, D5 the address, D6 the schools, and the checks posting makes. */
public class PostTest extends DynamicTestBase {

    @Test
    public void postImagesOnlyForMeWithAddressSchoolAndTagThenTheFeedShowsIt() throws Exception {
        World.User me = student("13800000001");
        World.User fan = user("13800000002", "粉丝");
        // The fan follows the poster, so releasing a post must leave one notification in the fan's
        // inbox.
        follow(fan, me);
        // An earlier post gives the followed feed data, without which openTab would keep waiting
        // for a non-empty list.
        post(me, "以前的", 1);
        MainActivity main = shell();
        DynamicTabFragment tab = openTab(main, 0);
        click(tab.requireView().findViewById(R.id.llAdd));
        AddDynamicActivity add = next(main, AddDynamicActivity.class);
        // The six tag chips load from the server; a chip is tapped only once they are all there.
        waitFor(() -> ((ViewGroup) add.findViewById(R.id.flow)).getChildCount() == 6);
        ((EditText) add.findViewById(R.id.etContent)).setText("开学第一天");
        // Position 0 of the image grid is the add tile, which opens the media choice dialog.
        click(row(add.findViewById(R.id.recycImg), 0));
        chooseItem("图片(最多9张)");
        pick(add, 188, file("a.jpg"), file("b.jpg"));
        // Two picked images plus the add tile make three entries. With nine images the tile sits
        // at position 9, as the next test relies on.
        assertEquals(3, add.getListImg().size());
        click(add.findViewById(R.id.llIsPublic));
        chooseItem("仅自己");
        click(add.findViewById(R.id.llAddress));
        shadowOf(add).receiveResult(started(add, SearchAddressActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("DATA", "江城大学东校区图书馆"));
        click(add.findViewById(R.id.llSchool));
        Intent toSchools = started(add, SelectSchoolActivity.class);
        // The school screen is built from the exact intent the composer started, so the result
        // below answers that request.
        SelectSchoolActivity schools = Robolectric.buildActivity(SelectSchoolActivity.class, toSchools).setup().get();
        ((EditText) schools.findViewById(R.id.et)).setText("江城");
        waitFor(() -> schools.getList().size() == 1);
        click(row(schools.findViewById(R.id.recyc), 0));
        click(schools.findViewById(R.id.tvConfirm));
        // The result carries no data, so the composer gets the school 江城大学 from the table that the
        // school screen wrote.
        shadowOf(add).receiveResult(toSchools, shadowOf(schools).getResultCode(), null);
        assertEquals("江城大学", ((TextView) add.findViewById(R.id.tvSchool)).getText().toString());
        // The first chip is tag 1, the only tag id the stored post carries.
        click(((ViewGroup) add.findViewById(R.id.flow)).getChildAt(0));

        click(add.findViewById(R.id.tvRelease));
        waitFor(add::isFinishing);
        assertEquals("发布成功", toast());
        // The earlier post took id 1, so the new post is 2 in the id-keyed map.
        DynamicRoutes.Post p = dyn().posts.get(2);
        assertEquals("开学第一天", p.content);
        assertEquals(2, p.images.size());
        assertTrue(p.images.get(0).origin.contains("/files/"));
        assertFalse(p.isPublic);
        assertEquals("江城大学东校区图书馆", p.address);
        assertEquals(List.of(1), p.schoolIds);
        assertEquals(List.of(1), p.tagIds);
        waitFor(() -> "开学第一天".equals(tab.getAdapter().getData().get(0).getPostsContent()));
        // The fan's inbox holds exactly one notification, with sourceType 6.
        assertEquals(List.of(6), inbox(fan));
    }

    /** Find 32: an image from a content URI whose stream reports nothing available uploads all its bytes. */
    @Test
    public void anImageFromAContentUriUploadsAllItsBytes() {
        // The stream reports zero available bytes, so an upload that sized its buffer from
        // available() would send nothing. The byte-for-byte check proves that the stream is read
        // to its end.
        student("13800000001");
        android.net.Uri uri = android.net.Uri.parse("content://media/external/images/media/1");
        shadowOf(app().getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(PNG) {
            @Override
            public synchronized int available() {
                return 0;
            }
        });
        // A one-element array lets the callback lambda set the flag that the test then waits on.
        boolean[] uploaded = {false};
        com.bridavel.util.RequestUils.uploadImg(app(), uri, (success, bean) -> uploaded[0] = success);
        waitFor(() -> uploaded[0]);
        // This is the only file stored in the test, so the first value of the files map is the
        // uploaded image.
        org.junit.Assert.assertArrayEquals(PNG, server.world().files.values().iterator().next().bytes);
    }

    @Test
    public void postAVideoAfterAVideoFileThatIsGone() throws Exception {
        student("13800000001");
        school(1, "江城大学");
        AddDynamicActivity add = openAdd();
        // The composer reads the one stored school from the table; the test waits for that before
        // it goes on.
        waitFor(() -> add.getSchoolIdList().size() == 1);
        click(row(add.findViewById(R.id.recycImg), 0));
        chooseItem("视频(30M以内)");
        // peek leaves the picker request queued for pick to consume, while keeping its intent so a
        // second answer can be replayed to it.
        Intent picker = shadowOf(add).peekNextStartedActivityForResult().intent;
        // gone.mp4 is never written. The composer stays on the image grid and shows no video.
        pick(add, 111, new File(add.getCacheDir(), "gone.mp4"));
        assertEquals(View.VISIBLE, add.findViewById(R.id.recycImg).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.rlVideo).getVisibility());

        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(media(file("v.mp4"))));
        ((EditText) add.findViewById(R.id.etContent)).setText("操场日落");
        // 发布 tapped while the video still uploads waits for it: nothing is sent yet.
        add.findViewById(R.id.tvRelease).performClick();
        // The button is still clickable and nothing has been sent, because a release tapped during
        // the upload waits for it to finish.
        assertTrue(add.findViewById(R.id.tvRelease).isClickable());
        // The video play icon appears once the upload is done; only then is 发布 tapped for real.
        waitFor(() -> add.findViewById(R.id.ivVideoPlay).getVisibility() == View.VISIBLE);
        click(add.findViewById(R.id.tvRelease));
        waitFor(add::isFinishing);
        DynamicRoutes.Post p = dyn().posts.get(1);
        assertEquals(add.getVideoUrl(), p.video);
        // File id 1 is v.mp4, which shows that the missing file uploaded nothing.
        assertEquals("v.mp4", server.world().files.get(1).name);
        assertTrue(p.images.isEmpty());
    }

    @Test
    public void postingChecksTextSchoolNineImagesAndARefusal() throws Exception {
        student("13800000001");
        AddDynamicActivity add = openAdd();
        TextView release = add.findViewById(R.id.tvRelease);
        click(release);
        assertEquals("请填写内容", toast());
        ((EditText) add.findViewById(R.id.etContent)).setText("没有学校");
        click(release);
        assertEquals("请选择学校", toast());

        click(row(add.findViewById(R.id.recycImg), 0));
        chooseItem("图片(最多9张)");
        // A picker result with no files gives 未选择图片 and adds nothing.
        pick(add, 188);
        assertEquals("未选择图片", toast());
        // Nine files that are never written still fill the grid, which puts the add tile at
        // position 9.
        File[] nine = new File[9];
        for (int i = 0; i < 9; i++) {
            nine[i] = new File(add.getCacheDir(), "gone" + i + ".jpg");
        }
        click(row(add.findViewById(R.id.recycImg), 0));
        chooseItem("图片(最多9张)");
        pick(add, 188, nine);
        click(row(add.findViewById(R.id.recycImg), 9));
        assertEquals("最多9张图片", toast());

        // School 99 is stored locally but not on the server, so the server refuses the post.
        school(99, "已撤销的学校");
        click(add.findViewById(R.id.llSchool));
        shadowOf(add).receiveResult(started(add, SelectSchoolActivity.class), Activity.RESULT_OK, null);
        // performClick is used, and the button is read at once, so the test catches it disabled
        // while the request is out. It is enabled again after the refusal.
        release.performClick();
        assertFalse(release.isClickable());
        waitFor(release::isClickable);
        // No post was stored, and the composer stays open for another try.
        assertTrue(dyn().posts.isEmpty());
        assertFalse(add.isFinishing());
    }

    @Test
    public void pickAnAddressNearbyOrByKeyword() {
        student("13800000001");
        LocationManager lm = gps();
        SearchAddressActivity search = Robolectric.buildActivity(SearchAddressActivity.class).setup().get();
        click(search.findViewById(R.id.tvConfirm));
        assertEquals("请选择地址", toast());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.5401);
        here.setLongitude(114.3601);
        shadowOf(lm).simulateLocation(here);
        // Once a location arrives the nearby list fills with ten places, the nearest named first.
        waitFor(() -> search.getList().size() == 10);
        assertEquals("江城大学东校区", search.getList().get(0).getName());

        ((EditText) search.findViewById(R.id.et)).setText("食堂");
        waitFor(() -> search.getList().size() == 6);
        click(row(search.findViewById(R.id.recyc), 1));
        click(search.findViewById(R.id.tvConfirm));
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The result carries the chosen place's full name under DATA.
        assertEquals("江城大学南湖校区第一食堂", shadowOf(search).getResultIntent().getStringExtra("DATA"));
    }

    /** A list cleared by a search that finds nothing has no chosen row: 确定 takes the typed text. */
    @Test
    public void confirmAfterTheChosenRowIsClearedTakesTheTypedText() {
        student("13800000001");
        LocationManager lm = gps();
        SearchAddressActivity search = Robolectric.buildActivity(SearchAddressActivity.class).setup().get();
        // A Location with only its provider set is enough to fill the nearby list.
        shadowOf(lm).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        waitFor(() -> search.getList().size() == 10);
        // Row 9 is chosen. The keyword search that follows finds nothing and clears the list, and
        // that choice with it.
        click(row(search.findViewById(R.id.recyc), 9));
        ((EditText) search.findViewById(R.id.et)).setText("没有这个地方");
        click(search.findViewById(R.id.tvConfirm));
        assertEquals("没有这个地方", shadowOf(search).getResultIntent().getStringExtra("DATA"));
    }

    @Test
    public void pickUpToFiveSchoolsRememberedAsCommon() {
        student("13800000001");
        // Four schools are added. Together with the two the world already holds, a search for 大学
        // returns six.
        for (int i = 0; i < 4; i++) {
            World.School s = new World.School();
            s.id = 10 + i;
            s.name = "北岭大学" + i;
            server.world().schools.put(s.id, s);
        }
        SelectSchoolActivity first = Robolectric.buildActivity(SelectSchoolActivity.class).setup().get();
        click(first.findViewById(R.id.tvConfirm));
        assertEquals("请选择学校", toast());
        ((EditText) first.findViewById(R.id.et)).setText("大学");
        waitFor(() -> first.getList().size() == 6);
        // Six taps on row 0 reach the cap: five schools are chosen and the sixth tap gets 最多选五个学校.
        for (int i = 0; i < 6; i++) {
            click(row(first.findViewById(R.id.recyc), 0));
        }
        assertEquals("最多选五个学校", toast());
        assertEquals("已选学校 5/5", ((TextView) first.findViewById(R.id.tvSelectedNum)).getText().toString());
        click(first.findViewById(R.id.tvConfirm));
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        // Confirming stores the five chosen schools in the table, and a new screen later reads
        // them back as common schools.
        assertEquals(5, schoolTable().getSchoolDao().loadAllSchool().length);

        SelectSchoolActivity again = Robolectric.buildActivity(SelectSchoolActivity.class).setup().get();
        ViewGroup chosen = again.findViewById(R.id.flow);
        ViewGroup common = again.findViewById(R.id.flowCommon);
        assertEquals(5, common.getChildCount());
        // Deleting one chosen school frees a slot, so 4/5 shows; the school found by search fills
        // it again, and a common chip is then refused.
        click(chosen.getChildAt(0).findViewById(R.id.ivDelete));
        assertEquals("已选学校 4/5", ((TextView) again.findViewById(R.id.tvSelectedNum)).getText().toString());
        ((EditText) again.findViewById(R.id.et)).setText("北岭大学3");
        waitFor(() -> again.getList().size() == 1);
        click(row(again.findViewById(R.id.recyc), 0));
        click(common.getChildAt(0));
        assertEquals("最多选五个学校", toast());
        assertEquals("已选学校 5/5", ((TextView) again.findViewById(R.id.tvSelectedNum)).getText().toString());
    }

    /** Location allowed and GPS on, as SearchAddressActivity needs for its nearby list. */
    private static LocationManager gps() {
        // The location permission is granted and the GPS provider turned on, so the address screen
        // can ask for a location.
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return lm;
    }

    /** A school stored as chosen, as SelectSchoolActivity stores it. */
    private static void school(int id, String name) {
        SchoolBean s = new SchoolBean();
        s.setId(id);
        s.setName(name);
        schoolTable().getSchoolDao().insertAll(s);
    }

    private static SchoolDatabase schoolTable() {
        // The database name must be the one the app opens. Each call builds a new Room instance on
        // that same file.
        return Room.databaseBuilder(ApplicationProvider.getApplicationContext(), SchoolDatabase.class, "SchoolBean")
                .allowMainThreadQueries().build();
    }

    /** A file of the device that the picker can return. */
    private static File file(String name) throws Exception {
        // The file gets real bytes, so an upload has content to send.
        File f = new File(ApplicationProvider.getApplicationContext().getCacheDir(), name);
        Files.write(f.toPath(), ("bytes of " + name).getBytes());
        return f;
    }

    private static ArrayList<LocalMedia> media(File... files) {
        ArrayList<LocalMedia> list = new ArrayList<>();
        for (File f : files) {
            LocalMedia m = new LocalMedia();
            // Only the real path is set on each LocalMedia, and that path is what the composer
            // reads.
            m.setRealPath(f.getPath());
            list.add(m);
        }
        return list;
    }

    /** PictureSelector's answer to the picker the screen opened with that request code. */
    private static AddDynamicActivity openAdd() {
        return Robolectric.buildActivity(AddDynamicActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), AddDynamicActivity.class)).setup().get();
    }

    private static void pick(AddDynamicActivity add, int requestCode, File... files) {
        // The queued started-for-result entry is consumed, its request code is checked, and the
        // files are replayed to it as the picker's answer.
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(requestCode, opened.requestCode);
        shadowOf(add).receiveResult(opened.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(media(files)));
    }
    /** A refused post sent again carries its images once. */
    @Test
    public void aRefusedPostSentAgainCarriesItsImagesOnce() throws Exception {
        student("13800000001");
        // School 99 is only local at first, so the first release is refused.
        school(99, "新学校");
        AddDynamicActivity add = openAdd();
        waitFor(() -> add.getSchoolIdList().size() == 1);
        ((EditText) add.findViewById(R.id.etContent)).setText("两张图");
        click(row(add.findViewById(R.id.recycImg), 0));
        chooseItem("图片(最多9张)");
        pick(add, 188, file("a.jpg"), file("b.jpg"));
        TextView release = add.findViewById(R.id.tvRelease);
        release.performClick();
        waitFor(release::isClickable);
        World.School s = new World.School();
        s.id = 99;
        s.name = "新学校";
        // The school is added to the server, so the second release goes through.
        server.world().schools.put(99, s);
        click(release);
        waitFor(add::isFinishing);
        // Two images, not four: a post sent again after a refusal carries its images only once.
        assertEquals(2, dyn().posts.get(1).images.size());
    }
}
