/*
 * Pins the order in which SmartActivity and SmartFragment create the presenter, run their hooks,
 * notify the app's lifecycle listeners and start the presenter. Every hook and listener appends to
 * the shared sEvents list, which is cleared before each phase, so each assertion compares one
 * ordered list. The test also checks that presenters receive SmartBus posts while their host
 * lives, and that bindUntilDestroy streams complete when their own host is destroyed.
 */
package com.evnolin.android.arch.base.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.a17173.newfahao.R;
import com.a17173.newfahao.TestApp;
import com.evnolin.android.arch.base.app.SmartApplication;
import com.evnolin.android.arch.base.bus.SmartBus;
import com.evnolin.android.arch.base.event.SmartActivityLifecycle;
import com.evnolin.android.arch.base.event.SmartFragmentLifecycle;
import com.evnolin.android.arch.base.mvp.SmartPresenter;
import com.hwangjr.rxbus.annotation.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class SmartPageTest {

    /**
     * Shared by both presenters and every hook, so the order across activity, fragment and
     * listeners is captured in one place.
     */
    static List<String> sEvents = new ArrayList<>();

    public static class Presenter implements SmartPresenter {
        private final String mName;

        Presenter(String name) {
            mName = name;
        }

        @Override
        public void start() {
            sEvents.add(mName + " start");
        }

        /**
         * Receives String posts from SmartBus while the host page keeps the presenter registered.
         */
        @Subscribe
        public void onMessage(String message) {
            sEvents.add(mName + " got " + message);
        }
    }

    public static class PageActivity extends SmartActivity<Presenter> {
        @Override
        public int getLayoutId() {
            return R.layout.smart_fragment_container;
        }

        @Override
        public Presenter createPresenter() {
            sEvents.add("createPresenter");
            return new Presenter("activity");
        }

        @Override
        protected void afterSetContentView() {
            // Records whether the content view exists yet; the expected list requires true.
            sEvents.add("afterSetContentView " + (findViewById(android.R.id.content) != null));
        }

        @Override
        public void initView() {
            sEvents.add("initView");
        }

        @Override
        public void registerEvent() {
            sEvents.add("registerEvent");
        }

        @Override
        public void unregisterEvent() {
            sEvents.add("unregisterEvent");
        }
    }

    public static class PageFragment extends SmartFragment<Presenter> {
        @Override
        public int getLayoutId() {
            return R.layout.smart_fragment_container;
        }

        @Override
        public Presenter createPresenter() {
            return new Presenter("fragment");
        }

        @Override
        public void initView() {
            // Records whether the fragment's view already exists when initView runs; the expected
            // list requires true.
            sEvents.add("fragment initView " + (getView() != null));
        }

        @Override
        public void registerEvent() {
        }

        @Override
        public void unregisterEvent() {
        }
    }

    private static void post(String message) {
        SmartBus.get().post(message);
        // Idles the main looper so queued bus deliveries run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void activityCreatesPresenterCallsHooksAndBindsBusAndLifecycle() throws Exception {
        SmartApplication app = TestApp.awaitStart();
        sEvents.clear();
        app.registerSmartActivityLifecycleListener(new SmartActivityLifecycle() {
            @Override
            public void onBeforeCreate(Activity activity, Bundle savedInstanceState) {
                sEvents.add("onBeforeCreate");
            }

            @Override
            public void afterSetContentView(Activity activity, Bundle savedInstanceState) {
                sEvents.add("listener afterSetContentView");
            }

            @Override
            public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
                sEvents.add("onActivityPostCreated");
            }
        });
        app.registerFragmentLifecycleListener(new SmartFragmentLifecycle() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, android.view.View v, Bundle savedInstanceState) {
                sEvents.add("fragment view created");
            }

            @Override
            public void onFragmentHiddenChanged(FragmentManager fm, Fragment f, Context context) {
                sEvents.add("fragment hidden " + f.isHidden());
            }
        });
        // Logs the event's action, so ACTION_DOWN appears as "touch 0".
        app.setTouchEventListener((activity, event, handled) -> sEvents.add("touch " + event.getAction()));

        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class).setup();
        PageActivity activity = controller.get();
        // The expected order is: before-create listener, presenter creation, the content hook then
        // its listener, initView, registerEvent, presenter start, and finally the post-create
        // listener.
        assertEquals(Arrays.asList("onBeforeCreate", "createPresenter", "afterSetContentView true",
                "listener afterSetContentView", "initView", "registerEvent", "activity start", "onActivityPostCreated"), sEvents);

        sEvents.clear();
        post("hello");
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        PageFragment fragment = new PageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        // No "fragment got hello" appears because the fragment did not exist when the message was
        // posted; the fragment runs initView and starts its presenter before the view-created
        // listener fires.
        assertEquals(Arrays.asList("activity got hello", "touch 0", "fragment initView true",
                "fragment start", "fragment view created", "fragment hidden true"), sEvents);

        // 销毁时结束绑定的流并注销总线
        TestObserver<Object> activityStream = PublishSubject.create().compose(activity.bindUntilDestroy()).test();
        TestObserver<Object> fragmentStream = PublishSubject.create().compose(fragment.bindUntilDestroy()).test();
        sEvents.clear();
        // Removing the fragment destroys it, completing only its own stream.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        fragmentStream.assertComplete();
        activityStream.assertNotComplete();
        post("only activity");
        controller.pause().stop().destroy();
        activityStream.assertComplete();
        // The expected list shows the fragment presenter missing "only activity" and no one
        // receiving "nobody"; the fragment logs no unregisterEvent because its override is empty.
        post("nobody");
        assertEquals(Arrays.asList("activity got only activity", "unregisterEvent"), sEvents);
        assertTrue(activity.isDestroyed());
    }
}
