package com.evnolin.android.arch.base.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Looper;

import com.a17173.newfahao.TestApp;
import com.evnolin.android.arch.base.event.AppLifecycleListener;
import com.evnolin.android.arch.base.event.SmartActivityLifecycle;
import com.evnolin.android.arch.base.model.ActivityLifecycleEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmartApplicationTest {

    public static class FirstActivity extends Activity {
    }

    public static class SecondActivity extends Activity {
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
        first.pause();
        ActivityController<SecondActivity> second = Robolectric.buildActivity(SecondActivity.class).setup();
        first.stop();
        assertEquals(Arrays.asList("foreground", "resumed FirstActivity", "resumed SecondActivity"), events);
        assertSame(second.get(), app.getTopActivity());
        assertSame(first.get(), app.findActivityByName("FirstActivity"));
        assertEquals(ActivityLifecycleEnum.STOPED, app.getActivityLifecycle(first.get()));
        assertEquals(ActivityLifecycleEnum.RESUMED, app.getActivityLifecycle(second.get()));

        // 所有界面不可见、锁屏都进入后台，再次显示回到前台
        events.clear();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertTrue(app.isBackground());
        second.pause().resume();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("background", "foreground", "resumed SecondActivity", "background"), events);

        app.finishAllActivitys();
        assertTrue(first.get().isFinishing() && second.get().isFinishing());
        second.pause().stop().destroy();
        assertNull(app.findActivityByName("SecondActivity"));
        assertEquals(ActivityLifecycleEnum.UNKNOWN, app.getActivityLifecycle(second.get()));
    }
}
