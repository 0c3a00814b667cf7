/*
 * Tests the library layer under Robolectric: Room tables for the campus and school selection, the
 * HTTP service's raw error mode and Token header, parceling, preference-backed account storage and
 * the endless scroll listener. One local HttpServer runs for the whole class. It records each
 * request's Token header and its URI plus body, and answers with whatever the shared reply field
 * holds. The base URL system property points the app's service at it. Each HTTP test sets reply
 * first, and the token test clears the queue first, because that state is shared across tests.
 */
package zzw.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import zzw.library.bean.CampusBean;
import zzw.library.bean.CommonSchoolBean;
import zzw.library.bean.DynamicBean;
import zzw.library.bean.SchoolBean;
import zzw.library.dao.CampusDao;
import zzw.library.dao.CampusDaoUtils;
import zzw.library.dao.CampusDatabase;
import zzw.library.dao.CommonSchoolDatabase;
import zzw.library.dao.SchoolDao;
import zzw.library.dao.SchoolDatabase;
import zzw.library.data.User_Factory;
import zzw.library.data.pref.DefaultPrefManager;
import zzw.library.data.pref.DefaultPrefManager_Factory;
import zzw.library.http.configuration.ApiException;
import zzw.library.http.configuration.ErrorProcessInterceptor;
import zzw.library.util.EndLessOnScrollListener;
import zzw.library.util.PreferenceUtils;

/** The zzw.library layer the jobs rest on: the selection tables, raw mode and the Token header. */
@RunWith(RobolectricTestRunner.class)
public class LibraryLayerTest {

    private static HttpServer server;
    /**
     * Concurrent because the handler runs on the server's thread; a missing header is stored as an
     * empty string so it still shows up as an entry.
     */
    private static final ConcurrentLinkedQueue<String> tokens = new ConcurrentLinkedQueue<>();
    /**
     * Volatile because the test thread writes it and the server thread reads it for the next
     * response.
     */
    private static volatile String reply = "";
    private static volatile String lastRequest = "";

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String token = exchange.getRequestHeaders().getFirst("Token");
            tokens.add(token == null ? "" : token);
            lastRequest = exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // HttpServer treats length 0 as a chunked body, so an empty reply passes -1 to send no
            // body at all.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty(App.BASE_URL_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        // Cleared so test classes that run later do not inherit this server's address.
        System.clearProperty(App.BASE_URL_SETTING);
    }

    private static CampusBean campus(int id, int schoolId, String school, String name) {
        CampusBean bean = new CampusBean();
        bean.setId(id);
        bean.setSchoolId(schoolId);
        bean.setSchoolName(school);
        bean.setName(name);
        return bean;
    }

    @Test
    public void campusSelectionIsReplacedAndReadBackByCampusDaoUtils() {
        // Before any campus is stored, getId is expected to answer the three default ids and
        // getSchoolId to fall back to the schoolId preference.
        assertEquals(Arrays.asList(79, 74, 80), CampusDaoUtils.getId());
        PreferenceUtils.putInt("schoolId", 9);
        assertEquals(Arrays.asList(9), CampusDaoUtils.getSchoolId());

        // allowMainThreadQueries lets Room run its queries on the test thread.
        CampusDao dao = Room.databaseBuilder(App.instance, CampusDatabase.class, "CampusBean")
                .allowMainThreadQueries().build().getCampusDao();
        dao.insertAll(campus(1, 10, "甲大学", "东校区"), campus(2, 10, "甲大学", "西校区"));
        // the picker replaces the selection: delete all, insert the new ones
        for (CampusBean old : dao.loadAllCampus()) dao.delete(old);
        dao.insertAll(campus(3, 11, "乙大学", "南校区"), campus(4, 12, "丙大学", "北校区"));

        // Only the second pair remains, joined as school name plus campus name with "、" in
        // insertion order; the ids 3, 4 and school ids 11, 12 show the first pair was removed.
        assertEquals("乙大学南校区、丙大学北校区", CampusDaoUtils.getString());
        assertEquals(Arrays.asList(3, 4), CampusDaoUtils.getId());
        assertEquals(Arrays.asList(11, 12), CampusDaoUtils.getSchoolId());
    }

    @Test
    public void schoolSelectionAndCommonSchoolsAreStored() {
        SchoolDao dao = Room.databaseBuilder(App.instance, SchoolDatabase.class, "SchoolBean")
                .allowMainThreadQueries().build().getSchoolDao();
        SchoolBean a = school(5, "甲大学");
        dao.insertAll(a, school(6, "乙大学"));
        // Deleting by entity removes only id 5, leaving the single row checked below.
        dao.delete(a);
        SchoolBean[] left = dao.loadAllSchool();
        assertEquals(1, left.length);
        assertEquals(6, left[0].getId());
        assertEquals("乙大学", left[0].getName());

        CommonSchoolDatabase common = Room.databaseBuilder(App.instance, CommonSchoolDatabase.class, "CommonSchoolBean")
                .allowMainThreadQueries().build();
        // A CommonSchoolBean wraps a SchoolBean, and the school is read back through getSchoolBean
        // with its id and name intact.
        common.getSchholDao().insertAll(new CommonSchoolBean(school(7, "丙大学")));
        SchoolBean back = common.getSchholDao().loadAllCommonSchool()[0].getSchoolBean();
        assertArrayEquals(new Object[]{7, "丙大学"}, new Object[]{back.getId(), back.getName()});
    }

    private static SchoolBean school(int id, String name) {
        SchoolBean bean = new SchoolBean();
        bean.setId(id);
        bean.setName(name);
        return bean;
    }

    @Test
    public void rawModeTurnsOnlyTheNextReplyIntoAnApiException() {
        JSONObject body = new JSONObject();
        body.put("userName", "13800000000");
        reply = "{\"code\":-1,\"message\":\"密码错误\"}";
        // The flag makes the next reply with a nonzero code fail as an ApiException instead of
        // being parsed into a bean.
        ErrorProcessInterceptor.enable = true;
        ApiException error = null;
        try {
            App.app().getBpService().login(body).blockingFirst();
        } catch (RuntimeException e) {
            // blockingFirst wraps the checked error in a RuntimeException, so the ApiException is
            // its cause.
            error = (ApiException) e.getCause();
        }
        assertEquals(-1, error.getCode());
        assertEquals("密码错误", error.getMessage());
        // content keeps the raw response body alongside the parsed code and message.
        assertEquals(reply, error.content);
        // the flag is spent: the same reply now comes back as a bean
        assertTrue(App.app().getBpService().login(body).blockingFirst() != null);
    }

    @Test
    public void tokenHeaderCarriesTheStoredToken() {
        PreferenceUtils.putString("TOKEN", "t-123");
        reply = "{}";
        tokens.clear();
        App.app().getBpService().personalInfo("1").blockingFirst();
        App.app().getBpService().login(new JSONObject()).blockingFirst();
        // Order matters: personalInfo sends the stored token and login sends no Token header,
        // recorded as an empty string.
        assertEquals(Arrays.asList("t-123", ""), Arrays.asList(tokens.toArray()));
    }

    @Test
    public void passwordChangeSendsThePasswordsInTheBodyNotTheUrl() {
        reply = "{}";
        App.app().getBpService().updatePwd("new-1", "old-1").blockingFirst();
        // The URI has no query string, so both passwords must have travelled form-encoded in the
        // body.
        assertEquals("/system/user/profile/updatePwd newPassword=new-1&oldPassword=old-1", lastRequest);
    }

    @Test
    public void aSavedPostStaysSavedThroughAParcel() {
        DynamicBean post = new DynamicBean();
        post.setSaved(true);
        Parcel parcel = Parcel.obtain();
        post.writeToParcel(parcel, 0);
        // Rewinds the parcel so the read starts where writing began.
        parcel.setDataPosition(0);
        assertTrue(DynamicBean.CREATOR.createFromParcel(parcel).isSaved());
    }

    @Test
    public void theSavedAccountIsReadBackWhenTheProfileIsLoadedAgain() {
        DefaultPrefManager pref = DefaultPrefManager_Factory.newDefaultPrefManager(App.instance);
        // A second User over the same preference manager reads the account back, so it must go
        // through preferences rather than an object field.
        User_Factory.newUser(pref).saveAccount("acc-1");
        assertEquals("acc-1", User_Factory.newUser(pref).getAccount());
    }

    @Test
    public void endlessListenerAsksForTheFirstPageAgainAfterReset() {
        RecyclerView list = new RecyclerView(App.instance);
        LinearLayoutManager manager = new LinearLayoutManager(App.instance);
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(parent.getContext());
                // Two 10-pixel rows fit in the 100-pixel list, so the last item is always visible.
                row.setMinimumHeight(10);
                return new RecyclerView.ViewHolder(row) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        // Measuring and laying out the list gives the layout manager visible positions, which
        // onScrolled needs.
        int size = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 100, 100);
        List<Integer> pages = new ArrayList<>();
        EndLessOnScrollListener listener = new EndLessOnScrollListener(manager) {
            @Override
            public void onLoadMore(int currentPage) {
                pages.add(currentPage);
            }
        };
        // A downward scroll with the last item visible triggers onLoadMore with page 1.
        listener.onScrolled(list, 0, 1);
        // a refresh fills the list anew with no more items than before
        listener.reset();
        listener.onScrolled(list, 0, 1);
        // Without reset the second call would not ask for page 1 again; after reset it asks for
        // page 1 once more.
        assertEquals(Arrays.asList(1, 1), pages);
    }
}
