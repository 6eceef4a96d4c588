/*
 * Checks SmartApplication's activity tracking under Robolectric. The first test swaps RxJava's io
 * scheduler for one thread that BusyStartApp holds busy until a latch opens. With the thread held,
 * a splash page is tracked while async init is still running, and the first other page waits for
 * init to finish. The second test follows listener events, the top activity, lookup by name,
 * per-activity lifecycle state, background detection through trim memory and screen off, and
 * finishAllActivitys. tearDown resets RxJavaPlugins after each test.
 */
package com.evnolin.android.arch.base.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Looper;

import com.a17173.newfahao.NewFahaoApplication;
import com.a17173.newfahao.TestApp;
import com.evnolin.android.arch.base.event.AppLifecycleListener;
import com.evnolin.android.arch.base.event.SmartActivityLifecycle;
import com.evnolin.android.arch.base.model.ActivityLifecycleEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class SmartApplicationTest {

    public static class FirstActivity extends Activity {
    }

    public static class SecondActivity extends Activity {
    }

    public static class SplashActivity extends Activity {
    }

    /**
     * 启动时 io 线程被占住，直到 sIoFree，异步初始化还在进行中
     */
    public static class BusyStartApp extends NewFahaoApplication {
        /**
         * With one thread, the task parked on sIoFree occupies the only worker, so anything
         * scheduled on io queues behind it.
         */
        static final ExecutorService sIo = Executors.newSingleThreadExecutor();
        static final CountDownLatch sIoFree = new CountDownLatch(1);
        volatile boolean mAsyncInitDone;

        @Override
        public void onCreate() {
            // The blocking task is queued before super.onCreate, so the async init started there
            // cannot run until sIoFree is counted down.
            sIo.execute(() -> {
                try {
                    sIoFree.await();
                } catch (InterruptedException e) {
                    // Runnable cannot throw a checked exception, so the interrupt is rethrown
                    // unchecked.
                    throw new IllegalStateException(e);
                }
            });
            Scheduler io = Schedulers.from(sIo);
            // The handler ignores the default scheduler and returns the executor-backed one; it is
            // installed before super.onCreate so the init is scheduled on it.
            RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
            super.onCreate();
        }

        @Override
        protected void asyncInit() {
            super.asyncInit();
            // Set only after the real init returns, on the io thread, and read from the test
            // thread, hence volatile.
            mAsyncInitDone = true;
        }
    }

    @After
    public void tearDown() {
        // Removes BusyStartApp's io handler so it does not carry over into other tests.
        RxJavaPlugins.reset();
    }

    @Test
    @Config(application = BusyStartApp.class)
    public void activitiesCreatedDuringAsyncInitAreTrackedAndFirstPageWaits() throws Exception {
        // @Config makes Robolectric create BusyStartApp for this test, so the cast holds.
        BusyStartApp app = (BusyStartApp) RuntimeEnvironment.getApplication();
        // 闪屏不等异步初始化，也被记录
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Still false because the io thread is parked on sIoFree.
        assertFalse(app.mAsyncInitDone);
        assertSame(splash, app.getTopActivity());
        // 首个非闪屏页面等异步初始化结束
        BusyStartApp.sIoFree.countDown();
        // Only create() is driven; the test expects it to return after init completes, so the flag
        // is already true and the state is CREATED.
        Activity first = Robolectric.buildActivity(FirstActivity.class).create().get();
        assertTrue(app.mAsyncInitDone);
        assertEquals(ActivityLifecycleEnum.CREATED, app.getActivityLifecycle(first));
    }

    @Test
    public void tracksActivitiesAndTellsForegroundAndBackground() throws Exception {
        SmartApplication app = TestApp.awaitStart();
        List<String> events = new ArrayList<>();
        app.registerLifecycleListener(new AppLifecycleListener() {
            @Override
            public void onIntoForeground() {
                events.add("foreground");
            }

            @Override
            public void onIntoBackground() {
                events.add("background");
            }
        });
        app.registerSmartActivityLifecycleListener(new SmartActivityLifecycle() {
            @Override
            public void onActivityResumed(Activity activity) {
                events.add("resumed " + activity.getClass().getSimpleName());
            }
        });

        ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
        // The expected events show one "foreground" before First resumes and none for Second,
        // because the app never left the foreground in between.
        first.pause();
        ActivityController<SecondActivity> second = Robolectric.buildActivity(SecondActivity.class).setup();
        first.stop();
        assertEquals(Arrays.asList("foreground", "resumed FirstActivity", "resumed SecondActivity"), events);
        assertSame(second.get(), app.getTopActivity());
        // Lookup is by simple class name, and a stopped activity is still found.
        assertSame(first.get(), app.findActivityByName("FirstActivity"));
        assertEquals(ActivityLifecycleEnum.STOPED, app.getActivityLifecycle(first.get()));
        assertEquals(ActivityLifecycleEnum.RESUMED, app.getActivityLifecycle(second.get()));

        // 所有界面不可见、锁屏都进入后台，再次显示回到前台
        events.clear();
        // Entering the background is signalled by the trim-memory level; after that, resuming
        // Second yields "foreground" before its "resumed" event.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertTrue(app.isBackground());
        second.pause().resume();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The screen-off broadcast is delivered on the main looper, so it must be idled before the
        // final "background" appears.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("background", "foreground", "resumed SecondActivity", "background"), events);

        // This only marks both activities as finishing; Second stays recorded until it is
        // destroyed, after which lookup gives null and its state is UNKNOWN.
        app.finishAllActivitys();
        assertTrue(first.get().isFinishing() && second.get().isFinishing());
        second.pause().stop().destroy();
        assertNull(app.findActivityByName("SecondActivity"));
        assertEquals(ActivityLifecycleEnum.UNKNOWN, app.getActivityLifecycle(second.get()));
    }
}
