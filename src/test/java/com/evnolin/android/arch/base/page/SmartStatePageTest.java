/*
 * Checks that SmartStateActivity and SmartStateFragment put their content into a StateManager
 * container with six children, one per state, and that each show method leaves exactly one child
 * visible. Presenter shows loading on start, and each retryLoad call counts up and returns to
 * content. showAllAndClick walks every state in turn and clicks the no-network, discover-network
 * and load-fail views. The counts show that only the last two retry. A bare StateManager built
 * without a click listener is also clicked once, to show the click goes through without an error.
 */
package com.evnolin.android.arch.base.page;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.a17173.newfahao.R;
import com.a17173.newfahao.TestApp;
import com.evnolin.android.arch.base.mvp.SmartStatePresenter;
import com.evnolin.android.arch.base.mvp.SmartStateView;
import com.evnolin.android.component.state.view.StateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidx.appcompat.app.AppCompatActivity;

@RunWith(RobolectricTestRunner.class)
public class SmartStatePageTest {

    /** 状态容器中的顺序：内容、加载中、无数据、加载失败、无网络、发现网络 */
    private static final int CONTENT = 0, LOADING = 1, EMPTY = 2, LOAD_FAIL = 3, NO_NETWORK = 4, DISCOVER_NETWORK = 5;

    public static class Presenter implements SmartStatePresenter {
        /**
         * Set by createPresenter, since the presenter is built without arguments.
         */
        SmartStateView mView;
        int mRetryCount;

        @Override
        public void start() {
            // This is why every page starts out on LOADING.
            mView.showLoading();
        }

        @Override
        public void retryLoad() {
            mRetryCount++;
            // The switch back to CONTENT after a retry click comes from here.
            mView.showContent();
        }
    }

    public static class StateActivity extends SmartStateActivity<Presenter> {
        @Override
        public int getLayoutId() {
            return R.layout.smart_fragment_container;
        }

        @Override
        public Presenter createPresenter() {
            Presenter presenter = new Presenter();
            presenter.mView = this;
            return presenter;
        }

        @Override
        public void initView() {
        }

        @Override
        public void registerEvent() {
        }

        @Override
        public void unregisterEvent() {
        }
    }

    public static class StateFragment extends SmartStateFragment<Presenter> {
        @Override
        public int getLayoutId() {
            return R.layout.smart_fragment_container;
        }

        @Override
        public Presenter createPresenter() {
            Presenter presenter = new Presenter();
            presenter.mView = this;
            return presenter;
        }

        @Override
        public void initView() {
        }

        @Override
        public void registerEvent() {
        }

        @Override
        public void unregisterEvent() {
        }
    }

    /** 只有 shown 可见 */
    private static void assertShown(ViewGroup container, int shown) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // A ViewStub draws nothing even when marked VISIBLE, so it counts as hidden.
            boolean visible = child.getVisibility() == View.VISIBLE && !(child instanceof android.view.ViewStub);
            assertEquals("child " + i, i == shown, visible);
        }
    }

    private static void showAllAndClick(SmartStateView page, Presenter presenter, ViewGroup container) {
        assertEquals(6, container.getChildCount());
        assertShown(container, LOADING);
        page.showEmpty();
        assertShown(container, EMPTY);
        page.showNoNetwork();
        assertShown(container, NO_NETWORK);
        // The count stays 0, so a no-network click does not retry.
        container.getChildAt(NO_NETWORK).performClick();
        assertEquals(0, presenter.mRetryCount);
        page.showDiscoverNetwork();
        assertShown(container, DISCOVER_NETWORK);
        // Only this click and the load-fail click call retryLoad, each one adding 1 and showing
        // content.
        container.getChildAt(DISCOVER_NETWORK).performClick();
        assertEquals(1, presenter.mRetryCount);
        assertShown(container, CONTENT);
        page.showLoadFail();
        assertShown(container, LOAD_FAIL);
        container.getChildAt(LOAD_FAIL).performClick();
        assertEquals(2, presenter.mRetryCount);
        assertShown(container, CONTENT);
    }

    @Test
    public void activityShowsEachStateAndRetriesOnClick() throws Exception {
        TestApp.awaitStart();
        StateActivity activity = Robolectric.buildActivity(StateActivity.class).setup().get();
        ViewGroup container = activity.getStateManager().getContainer();
        // 容器替换了 Activity 的内容视图
        assertEquals(container, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        showAllAndClick(activity, activity.getPresenter(), container);
        // 没有设置点击监听的状态视图：点击加载失败不崩溃
        View target = new View(activity);
        target.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
        StateManager stateManager = StateManager.with(target).build();
        stateManager.showLoadFail();
        assertShown(stateManager.getContainer(), LOAD_FAIL);
        // Nothing is asserted after the click; the test passes as long as it returns normally.
        stateManager.getContainer().getChildAt(LOAD_FAIL).performClick();
    }

    @Test
    public void fragmentShowsEachStateAndRetriesOnClick() throws Exception {
        TestApp.awaitStart();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StateFragment fragment = new StateFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewGroup container = fragment.getStateManager().getContainer();
        // In the fragment, the container is the root view itself, whereas in the activity it is
        // the first child of android.R.id.content.
        assertEquals(container, fragment.getView());
        showAllAndClick(fragment, fragment.getPresenter(), container);
    }
}
