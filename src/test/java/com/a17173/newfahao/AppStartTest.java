/*
 * Robolectric tests of app startup. The first checks the state left by startup: the app registered
 * with Smart, the config type, the refresh layout, a tracker session and top-activity tracking.
 * The second checks that WXEntryActivity can be started, found by name and finished.
 */
package com.a17173.newfahao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.a17173.newfahao.wxapi.WXEntryActivity;
import com.evnolin.android.arch.base.app.Smart;
import com.evnolin.android.arch.base.app.SmartConfigImpl;
import com.evnolin.android.component.swipe.view.GlobalSwipeView;
import com.u17173.android.component.tracker.SmartTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startRunsSyncAndAsyncInit() throws Exception {
        // Both tests begin from TestApp.awaitStart(), whose result is the NewFahaoApplication the
        // checks run against.
        NewFahaoApplication app = TestApp.awaitStart();
        assertSame(app, Smart.getApp());
        assertTrue(app.getConfig() instanceof SmartConfigImpl);
        // syncInit
        assertEquals(R.layout.refresh_header, GlobalSwipeView.getInstance().getRefreshLayoutId());
        // Expects SmartTracker to have a session once startup has run.
        assertNotNull(SmartTracker.getInstance().getSession());
        // 异步初始化注册的 Activity 回调
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A freshly built and resumed Activity must be reported as the top activity, so the app
        // must already be receiving Activity callbacks.
        assertSame(activity, app.getTopActivity());
    }

    @Test
    public void wxEntryActivityStartsAndFinishes() throws Exception {
        NewFahaoApplication app = TestApp.awaitStart();
        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class).setup();
        // Expects the running activity to be found under its simple class name.
        assertSame(controller.get(), app.findActivityByName("WXEntryActivity"));
        controller.get().finish();
        // isFinishing() turns true as soon as finish() is called.
        assertTrue(controller.get().isFinishing());
    }
}
