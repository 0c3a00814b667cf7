/*
 * Covers creating a circle of the lecture type through the add form. One test follows the full
 * path from the circle tab's add button through the cover upload, times, address, speaker and an
 * extra campus. It then checks the record the stub circle server stored, the group conversation
 * made for it and the feed. The other test releases the form again and again, filling one more
 * field each time, and reads the toast each check gives. Private helpers act as user gestures:
 * they turn picker wheels by reflection, type into dialogs and answer the form's activity requests
 * directly.
 */
package com.bridavel.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.room.Room;
import androidx.test.core.app.ApplicationProvider;

import com.bridavel.R;
import com.bridavel.dialog.AddDialog;
import com.bridavel.ui.MainActivity;
import com.bridavel.ui.circle.AddCircleActivity;
import com.bridavel.ui.circle.SelectSchoolAreaActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.mylhyl.circledialog.BaseCircleDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.leancloud.im.v2.AVIMClient;
import stub.server.CircleRoutes;
import stub.server.World;
import zzw.library.bean.CampusBean;
import zzw.library.dao.CampusDatabase;

/** C7 creating a circle, and the checks the form makes. */
public class AddCircleTest extends CircleTest {

    /** Sets month, day and hour on the latest time picker as a user turns the wheels, then confirms. */
    private static void pickTime(int month, int day, int hour) throws Exception {
        // The newest alert dialog is the time picker the form has just opened.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // Wheels are gathered depth first in view order, and the first three are taken as month,
        // day and hour, so the dialog must hold at least three.
        collect(picker.getWindow().getDecorView(), wheels);
        // setValueInternal is private in NumberPicker; calling it with true notifies the value
        // listener as a real turn would, which setValue does not.
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        int[] values = {month, day, hour};
        for (int i = 0; i < 3; i++) {
            turn.invoke(wheels.get(i), values[i], true);
        }
        // Confirming hands the time to the form; the form asks twice, the first pick giving the
        // start time and the second the end time.
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Adds each NumberPicker it meets and does not descend into it, so views inside a picker are
     * never collected.
     */
    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The type tags loaded, taps the lecture tag. */
    private static void chooseLecture(AddCircleActivity add) {
        ViewGroup flow = add.findViewById(R.id.flow);
        // The tags arrive asynchronously, so the test waits for one tag per type the stub serves;
        // tapping earlier could hit a missing child.
        waitFor(() -> flow.getChildCount() == CircleRoutes.TYPES.size());
        // Index 4 is the lecture tag in the stub's type order, which the next line confirms by its
        // label.
        click(flow.getChildAt(4));
        assertEquals("讲座", ((TextView) flow.getChildAt(4)).getText().toString());
    }

    /**
     * Opens the speaker dialog, types into its first text field and presses OK; with an empty name
     * the dialog stays open, as the form test checks.
     */
    private static void setSpeaker(AddCircleActivity add, String name) {
        click(add.findViewById(R.id.llSpeaker));
        BaseCircleDialog input = dialog(add, "CircleDialog");
        AlertDialog d = (AlertDialog) input.getDialog();
        ((EditText) findEdit(d.getWindow().getDecorView())).setText(name);
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Depth-first search that returns the first EditText found, or null if the tree has none;
     * setSpeaker casts the result without a null check.
     */
    private static View findEdit(View v) {
        if (v instanceof EditText) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    private static void setAddress(AddCircleActivity add, String address) {
        click(add.findViewById(R.id.llAddress));
        // The address screen is never run: the request it was started with is answered directly
        // with RESULT_OK and the address in "DATA".
        Intent request = shadowOf(add).getNextStartedActivity();
        shadowOf(add).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("DATA", address));
    }

    /**
     * Returns the latest toast after tapping release, which is the message of the first check that
     * failed.
     */
    private static String release(AddCircleActivity add) {
        click(add.findViewById(R.id.tvRelease));
        return toast();
    }

    @Test
    public void createdLectureShowsInTheFeedWithItsGroup() throws Exception {
        World.User me = verified("13800000001");
        // The stub campus under key 4 is written straight into the local campus table, so the form
        // opens with it as its preset campus.
        World.Campus lingang = server.world().campuses.get(4);
        CampusBean feedCampus = new CampusBean();
        feedCampus.setId(lingang.id);
        feedCampus.setName(lingang.name);
        feedCampus.setSchoolName(lingang.school.name);
        feedCampus.setSchoolId(lingang.school.id);
        Room.databaseBuilder(ApplicationProvider.getApplicationContext(), CampusDatabase.class, "CampusBean")
                .allowMainThreadQueries().build().getCampusDao().insertAll(feedCampus);
        MainActivity main = main();
        // The add button only acts for a valid user, so the test waits for the tab to finish its
        // check.
        waitFor(() -> circleTab(main).isUserIsValid());
        click(circleTab(main).getView().findViewById(R.id.ivAdd));
        AddDialog choose = dialog(main, "AddDialog");
        click(choose.getView().findViewById(R.id.rlCircle));
        AddCircleActivity add = next(main, AddCircleActivity.class);
        assertEquals("滨海理工大学临港校区", ((TextView) add.findViewById(R.id.tvSchoolArea)).getText().toString());

        chooseLecture(add);
        // Before any time is picked, the time field shows the required-field hint.
        assertEquals("(必填)", ((TextView) add.findViewById(R.id.tvTime)).getText().toString());
        ((EditText) add.findViewById(R.id.etTitle)).setText("机器学习入门");
        ((EditText) add.findViewById(R.id.etContent)).setText("从线性回归讲起");
        click(add.findViewById(R.id.ivAddImg));
        Intent gallery = shadowOf(add).getNextStartedActivity();
        // The gallery is never run: a 4x4 PNG is written to the cache dir and returned as one
        // compressed LocalMedia, which the form then uploads.
        File png = new File(add.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(png.getPath());
        media.setRealPath(png.getPath());
        media.setCompressed(true);
        media.setCompressPath(png.getPath());
        shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // The upload is finished once the stub holds exactly one file.
        waitFor(() -> server.world().files.size() == 1);
        click(add.findViewById(R.id.llTime));
        // The start is 1 March 09:00 and the end 11:00 the same day; the year stays as the picker
        // had it, hence the endsWith checks below.
        pickTime(3, 1, 9);
        pickTime(3, 1, 11);
        setAddress(add, "图书馆报告厅");
        setSpeaker(add, "王教授");
        assertEquals("王教授", ((TextView) add.findViewById(R.id.tvSpeaker)).getText().toString());
        click(add.findViewById(R.id.llSchoolArea));
        Intent request = shadowOf(add).getNextStartedActivity();
        // The form asks the campus screen with TYPE 2, while verification uses 1 and gets a single
        // pick.
        assertEquals(2, request.getIntExtra("TYPE", 0));
        // The selection screen is built by hand from the form's request, and its result is passed
        // back to the form with receiveResult.
        SelectSchoolAreaActivity select = Robolectric.buildActivity(SelectSchoolAreaActivity.class, request).setup().get();
        search(select, "南湖", 1);
        tapResult(select, "江城大学南湖校区");
        click(select.findViewById(R.id.tvConfirm));
        shadowOf(add).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The added campus follows the preset one, joined with "、".
        assertEquals("滨海理工大学临港校区、江城大学南湖校区", ((TextView) add.findViewById(R.id.tvSchoolArea)).getText().toString());

        click(add.findViewById(R.id.tvRelease));
        waitFor(() -> "发布成功".equals(toast()));
        assertTrue(add.isFinishing());
        CircleRoutes.Circle made = circles().circles.get(1);
        assertEquals(CircleRoutes.LECTURE, made.type);
        assertEquals("从线性回归讲起", made.textContent);
        assertTrue(made.activityBeginTime.endsWith("-03-01 09:00:00"));
        assertTrue(made.activityFinishTime.endsWith("-03-01 11:00:00"));
        assertEquals("图书馆报告厅", made.address);
        assertEquals("王教授", made.speaker);
        // Campus ids are stored in the order shown: the preset 4, then the added 2.
        assertEquals(Arrays.asList(4, 2), made.campusIds);
        // The cover's origin ends with the path of the stub's first stored file.
        assertTrue(made.image.origin.endsWith("files/1"));
        // The creator is the only member of the new circle's group.
        assertEquals(Collections.singletonList(String.valueOf(me.id)), CircleRoutes.members(made));
        // The group conversation takes the circle's title as its name.
        assertEquals("机器学习入门", AVIMClient.getInstance(String.valueOf(me.id)).getConversation(made.conversationId).get("name"));
        // After release, the newest feed list on the main screen shows the new circle.
        waitFor(() -> titles(latest(main)).contains("机器学习入门"));
    }

    @Test
    public void formChecksItsFieldsInOrder() throws Exception {
        verified("13800000001");
        AddCircleActivity add = Robolectric.buildActivity(AddCircleActivity.class).setup().get();
        chooseLecture(add);
        assertEquals("请填写标题", release(add));
        ((EditText) add.findViewById(R.id.etTitle)).setText("机器学习入门");
        assertEquals("请填写内容", release(add));
        ((EditText) add.findViewById(R.id.etContent)).setText("从线性回归讲起");
        assertEquals("请选择开始时间", release(add));
        click(add.findViewById(R.id.llTime));
        pickTime(12, 31, 13);
        // A date the form refuses gets its own toast, and the picker is opened again.
        assertEquals("请选择正确的日期", toast());
        click(add.findViewById(R.id.llTime));
        pickTime(3, 1, 9);
        pickTime(3, 1, 9);
        // An end equal to the start is refused; release then asks for the end rather than the
        // start, so the start was kept.
        assertEquals("结束时间必须晚于开始时间", toast());
        assertEquals("请选择结束时间", release(add));
        click(add.findViewById(R.id.llTime));
        pickTime(3, 1, 9);
        // An end one hour after the start passes, so the first failure moves on to the address.
        pickTime(3, 1, 10);
        assertEquals("请填写地址", release(add));
        setAddress(add, "图书馆报告厅");
        assertEquals("请填写主讲人", release(add));
        setSpeaker(add, "");
        // An empty speaker is refused with a toast, and the dialog stays showing.
        assertEquals("请输入内容", toast());
        assertTrue(((BaseCircleDialog) dialog(add, "CircleDialog")).isAdded());
        // None of the failed releases stored a circle.
        assertTrue(circles().circles.isEmpty());
    }
}
