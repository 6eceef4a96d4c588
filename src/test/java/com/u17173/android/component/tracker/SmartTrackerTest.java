/*
 * Exercises SmartTracker end to end under Robolectric. Events are stored in a SQLite database,
 * forwarded to third-party TrackerAction platforms, and uploaded to a MockWebServer on port 80.
 * setUp registers a dynamic proxy as a platform that records "method:eventName" in mTold and
 * releases mSignal, which waitFor uses to recheck conditions as soon as something arrives. start()
 * opens the first activity and waits for the startup event, tick() moves the clock past the
 * current millisecond, and rows() turns query results into sorted text for comparison. The tests
 * cover buffering before device info, startup upload, page, click and runtime records, login
 * groups, group size limits, history upload and app list upload.
 */
package com.u17173.android.component.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.a17173.newfahao.TestApp;
import com.evnolin.android.component.common.util.security.MD5Util;
import com.u17173.android.component.tracker.data.Intercept.InvalidEventException;
import com.u17173.android.component.tracker.data.model.TrackerEvent;
import com.u17173.android.component.tracker.data.storage.DbHelper;
import com.u17173.android.component.tracker.util.ViewNameMap;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * SmartTracker 由 NewFahaoApplication 启动；上传经 hosts 文件到本机 80 端口的 MockWebServer
 */
@RunWith(RobolectricTestRunner.class)
public class SmartTrackerTest {

    public static class TestActivity extends AppCompatActivity {
    }

    public static class OtherActivity extends TestActivity {
    }

    /**
     * Prefix of the nested activity class names as they appear in stored page names.
     */
    private static final String TEST = "com.u17173.android.component.tracker.SmartTrackerTest$";

    // 第三方平台收到的 "方法:事件名"
    private final List<String> mTold = new CopyOnWriteArrayList<>();
    /**
     * Starts with no permits; each platform callback adds one, so waitFor wakes early instead of
     * sleeping the full 20 ms.
     */
    private final Semaphore mSignal = new Semaphore(0);
    private Application mApp;
    private SmartTracker mTracker;
    private SQLiteDatabase mDb;
    private MockWebServer mServer;

    @Before
    public void setUp() throws Exception {
        mApp = TestApp.awaitStart();
        mTracker = SmartTracker.getInstance();
        mTracker.addThirdPlatform((TrackerAction) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TrackerAction.class}, (proxy, method, args) -> {
                    // The last argument names the event: a TrackerEvent gives its n, other values
                    // are used as they are, and a call with no arguments gives "", as in
                    // "trackUserLogout:".
                    Object last = args == null ? "" : args[args.length - 1];
                    mTold.add(method.getName() + ":" + (last instanceof TrackerEvent ? ((TrackerEvent) last).n : last));
                    mSignal.release();
                    return null;
                }));
        // A separate readable connection over the same database, used to query what the tracker
        // wrote.
        mDb = new DbHelper(mApp).getReadableDatabase();
    }

    @After
    public void tearDown() throws Exception {
        // Restores the IO scheduler, and stops the server only in tests that called serve().
        RxJavaPlugins.setIoSchedulerHandler(null);
        if (mServer != null) {
            mServer.shutdown();
        }
    }

    @Test
    public void eventsWaitInMemoryUntilDeviceInfoThenAreStoredWithCommon() throws Exception {
        mTracker.trackClick(mApp, "early");
        waitFor(() -> mTold.contains("trackClick:early"));
        // Before start() the event has reached the platforms but nothing is stored yet.
        assertEquals("", rows("SELECT n FROM event"));

        start();
        waitFor(() -> !rows("SELECT n FROM event WHERE n='early'").isEmpty());
        // Each event row's k joins to the common row whose v holds the JSON with device, net, app
        // and session.
        JSONObject common = new JSONObject(rows("SELECT c.v FROM event e JOIN common c ON c.k=e.k WHERE e.n='early'"));
        assertEquals(mTracker.getDevice().did, common.getJSONObject("device").getString("did"));
        // READ_PHONE_STATE is not granted in this test; the next test grants it and expects
        // another value.
        assertEquals("unauthorized", common.getJSONObject("device").getString("sn"));
        assertTrue(common.getJSONObject("net").has("ns"));
        assertEquals("newfahao", common.getJSONObject("app").getString("id"));
        assertEquals(mTracker.getSession(), common.getString("session"));
    }

    @Test
    public void startupReachesCollectorWithCommonInfo() throws Exception {
        serve(200);
        shadowOf(mApp).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        start();
        // Waits up to 10 seconds for the startup upload; if none arrives the result is null and
        // the next line fails.
        RecordedRequest request = mServer.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/npd?appKey=17173", request.getPath());
        JSONObject group = new JSONObject(request.getBody().readUtf8());
        assertEquals("newfahao", group.getJSONObject("app").getString("id"));
        assertEquals(mTracker.getDevice().did, group.getJSONObject("device").getString("did"));
        assertFalse("unauthorized".equals(group.getJSONObject("device").getString("sn")));
        assertTrue(group.getJSONObject("net").has("nt"));
        assertEquals(mTracker.getSession(), group.getString("session"));
        assertEquals("app_startup", group.getJSONArray("events").getJSONObject(0).getString("t"));
        // A successful upload leaves no event rows behind.
        assertEquals("", rows("SELECT n FROM event"));
    }

    @Test
    public void startupIsStoredWhenCollectorFails() throws Exception {
        serve(500);
        start();
        // With a 500 reply the startup event stays in the database.
        waitFor(() -> rows("SELECT t FROM event").equals("app_startup"));
    }

    @Test
    public void pagesAreStoredWithReferEndTimeAndExtraParams() throws Exception {
        ActivityController<TestActivity> first = start();
        tick();
        first.pause();
        ActivityController<OtherActivity> other = Robolectric.buildActivity(OtherActivity.class).setup();
        Fragment fragment = new Fragment();
        FragmentManager fm = other.get().getSupportFragmentManager();
        fm.beginTransaction().add(fragment, "f").commitNow();
        mTracker.trackFragmentOnResume(fragment);
        tick();
        fm.beginTransaction().hide(fragment).commitNow();
        mTracker.trackFragmentHiddenChanged(fragment);
        fm.beginTransaction().show(fragment).commitNow();
        mTracker.trackFragmentHiddenChanged(fragment);
        mTracker.trackPageBegin("detail");
        tick();
        mTracker.trackPageEnd("detail", Collections.singletonMap("id", "7"));
        mTracker.trackFragmentOnPause(fragment);
        other.pause();

        waitFor(() -> rows("SELECT n FROM event WHERE t='page'").split("\n").length == 5);
        // Rows sort by name, so the two fragment rows come first. Columns are name, epm and et >
        // st, which is 1 because tick() separates each start from its end. A null epm prints as
        // "null", and the OtherActivity row carries its refer to TestActivity.
        assertEquals("Fragment:f-OtherActivity|null|1\n"
                        + "Fragment:f-OtherActivity|null|1\n"
                        + TEST + "OtherActivity|{\"refer\":\"" + TEST + "TestActivity\"}|1\n"
                        + TEST + "TestActivity|null|1\n"
                        + "detail|{\"id\":\"7\"}|1",
                rows("SELECT n, epm, et > st FROM event WHERE t='page'"));
    }

    @Test
    public void clicksAreNamedByViewPathAndInterceptCanDrop() throws Exception {
        TestActivity activity = start().get();
        LinearLayout root = new LinearLayout(activity);
        TextView text = new TextView(activity);
        Button button = new Button(activity);
        button.setId(android.R.id.button1);
        root.addView(text);
        root.addView(button);
        activity.setContentView(root);
        mTracker.setViewNameMap(ViewNameMap.get());
        // Events named "drop" are turned into an InvalidEventException, so they are neither stored
        // nor passed to the platforms.
        mTracker.setEventIntercept(e -> "drop".equals(e.n)
                ? Observable.error(new InvalidEventException()) : Observable.just(e));

        mTracker.trackClick(activity, "drop");
        text.setOnClickListener(TrackerViewClick::onClick);
        text.performClick();
        TrackerViewClick.onClick(button);
        mTracker.trackCustom(activity, "share");
        String stored = "SELECT t, n FROM event WHERE t IN ('click', 'custom')";
        // Three rows means both clicks and the custom event are stored and the dropped click is
        // absent.
        waitFor(() -> mTold.contains("trackCustom:share") && rows(stored).split("\n").length == 3);

        // Click names follow the view path set up above: the Button by its id, the TextView by
        // "0", then the layout and the activity.
        assertEquals("click|btn:button1-ll-TestActivity\nclick|tv:0-ll-TestActivity\ncustom|share", rows(stored));
        assertTrue(mTold.contains("trackClick:tv:0-ll-TestActivity"));
        assertFalse(mTold.contains("trackClick:drop"));
    }

    @Test
    public void loginAndLogoutChangeUserInNewGroups() throws Exception {
        start();
        // Moves the clock on so the login's group key differs from the startup group.
        tick();
        mTracker.trackUserLogin("u1");
        mTracker.trackClick(mApp, "in");
        waitFor(() -> mTold.contains("trackClick:in"));
        tick();
        mTracker.trackUserLogout();
        mTracker.trackClick(mApp, "out");
        waitFor(() -> mTold.contains("trackClick:out"));

        // Sorted output puts "in|" before "out|", so rows[0] is the click made while logged in.
        String[] rows = rows("SELECT e.n, c.v FROM event e JOIN common c ON c.k=e.k WHERE e.t='click'").split("\n");
        assertTrue(rows[0], rows[0].startsWith("in|") && rows[0].contains("\"user\":{\"uid\":\"u1\"}"));
        assertTrue(rows[1], rows[1].startsWith("out|") && rows[1].contains("\"user\":{\"uid\":null}"));
        assertTrue(mTold.contains("trackUserLogin:u1") && mTold.contains("trackUserLogout:"));
    }

    @Test
    public void runtimeIsStoredWithItsEndTime() throws Exception {
        TestActivity activity = start().get();
        mTracker.trackAppRuntimeStart();
        tick();
        mTracker.trackAppRuntimeEnd();
        mTracker.trackAppRuntimeStart();
        tick();
        // The second runtime is ended by onKillProcess rather than trackAppRuntimeEnd; both stored
        // rows must have an end after their start.
        mTracker.onKillProcess(activity);
        assertEquals("app_runtime|1\napp_runtime|1", rows("SELECT n, et > st FROM event WHERE t='app_runtime'"));
        assertTrue(mTold.contains("trackAppRuntimeEnd:app_runtime"));
    }

    @Test
    public void fullGroupUploadsOlderGroupAndRemovesIt() throws Exception {
        serve(200, 200);
        // With at most two events per group, the startup upload is taken first. The click then
        // fills the group, which is uploaded with "old" as its first event, and both tables end up
        // empty.
        mTracker.setGroupMaxEventSize(2);
        start();
        mServer.takeRequest(10, TimeUnit.SECONDS); // 启动事件，本组第 1 条
        tick();
        mTracker.trackClick(mApp, "old");
        JSONObject group = new JSONObject(mServer.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals("old", group.getJSONArray("events").getJSONObject(0).getString("n"));
        waitFor(() -> rows("SELECT k FROM event").isEmpty() && rows("SELECT k FROM common").isEmpty());
    }

    @Test
    public void uploadHistorySendsEachStoredGroupOnce() throws Exception {
        // Sixty 200 replies cover every upload this test can make.
        int[] ok = new int[60];
        Arrays.fill(ok, 200);
        serve(ok);
        start();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 20; i++) { // 每次登录另起一组
            tick();
            String name = "c" + i;
            mTracker.trackUserLogin("u" + i);
            mTracker.trackClick(mApp, name);
            names.add(name);
            waitFor(() -> mTold.contains("trackClick:" + name));
        }
        // Lowering the limit to 1 makes the next click upload all stored groups; each name must
        // then appear exactly once across all requests.
        mTracker.setGroupMaxEventSize(1);
        mTracker.trackClick(mApp, "full");
        waitFor(() -> rows("SELECT k FROM event").isEmpty() && rows("SELECT k FROM common").isEmpty());

        List<String> uploaded = new ArrayList<>();
        // Drains every recorded request, including the startup upload, before counting names.
        for (int i = mServer.getRequestCount(); i > 0; i--) {
            JSONArray events = new JSONObject(mServer.takeRequest().getBody().readUtf8()).getJSONArray("events");
            for (int j = 0; j < events.length(); j++) {
                uploaded.add(events.getJSONObject(j).getString("n"));
            }
        }
        names.add("full");
        for (String name : names) {
            assertEquals(name, 1, Collections.frequency(uploaded, name));
        }
    }

    @Test
    public void appListIsUploadedWhenChangedAndItsMd5Stored() throws Exception {
        // The first app list upload gets 500 and the next ones 200; the trampoline makes each
        // upload finish before trackAppList returns, so request counts can be checked right away.
        serve(500, 200, 200);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline()); // 在本线程上传完
        mTracker.trackAppList();
        assertEquals(1, mServer.getRequestCount());
        // A failed upload stores no MD5, so the next call uploads again.
        assertEquals("", rows("SELECT v FROM app_list"));

        mTracker.trackAppList();
        mTracker.trackAppList(); // 未变化，不上传
        assertEquals(2, mServer.getRequestCount());
        // Discards the failed first request so appList() reads the second one.
        mServer.takeRequest();
        String list = appList();
        assertTrue(list, list.contains(mApp.getPackageName()));
        assertEquals(MD5Util.toMd5(list), rows("SELECT v FROM app_list"));

        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(mApp.getPackageManager()).installPackage(game);
        // Installing a package changes the list, so it is uploaded again and the stored MD5 is
        // replaced.
        mTracker.trackAppList();
        String changed = appList();
        assertTrue(changed, changed.contains("com.example.game"));
        assertEquals(MD5Util.toMd5(changed), rows("SELECT v FROM app_list"));
    }

    private String appList() throws Exception {
        // The app list travels as the n of the first event in the uploaded body.
        String body = mServer.takeRequest().getBody().readUtf8();
        return new JSONObject(body).getJSONArray("events").getJSONObject(0).getString("n");
    }

    private void serve(int... codes) throws Exception {
        mServer = new MockWebServer();
        for (int code : codes) {
            mServer.enqueue(new MockResponse().setResponseCode(code));
        }
        mServer.start(80);
    }

    /**
     * 创建首个页面，等设备和网络信息都取到（启动事件发出）
     */
    private ActivityController<TestActivity> start() throws Exception {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        // start() waits until the platforms have seen app_startup, meaning device and network info
        // are ready.
        waitFor(() -> mTold.contains("trackAppStartup:app_startup"));
        return controller;
    }

    /**
     * 等系统时钟走过 1 毫秒：之后的时间晚于之前的开始时间和分组 key
     */
    private static void tick() {
        long now = System.currentTimeMillis();
        // Spins until the millisecond changes, yielding each turn.
        while (System.currentTimeMillis() == now) {
            Thread.yield();
        }
    }

    /**
     * 等条件成立：主线程消息随时处理，第三方平台收到事件时立即再查
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of at most 20 ms each, roughly 10 seconds in all. Each round runs the
        // main looper and waits briefly for a platform signal; if the condition never holds, the
        // final assertion fails.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            mSignal.tryAcquire(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.call());
    }

    /**
     * 查询结果：列以 | 相连，行排序后以换行相连
     */
    private String rows(String sql) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = mDb.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                StringBuilder sb = new StringBuilder(cursor.getString(0));
                for (int i = 1; i < cursor.getColumnCount(); i++) {
                    // A null column is appended as "null", which is why unset values show up that
                    // way in expected rows.
                    sb.append('|').append(cursor.getString(i));
                }
                rows.add(sb.toString());
            }
        }
        // Sorting makes the result independent of the order in which the tracker inserted rows.
        Collections.sort(rows);
        return String.join("\n", rows);
    }
}
