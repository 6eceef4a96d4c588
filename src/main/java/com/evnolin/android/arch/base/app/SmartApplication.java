/*
 * Base Application that runs startup on two tracks and tracks every activity's lifecycle state.
 * onCreate publishes the instance through Smart and builds the config. Then, in the main process
 * unless isCheckMainProcess is overridden, it registers activity callbacks, starts an io-thread
 * chain (ARouter, screen-off receiver, initConfig, asyncInit) and runs syncInit on the main
 * thread. A one-permit semaphore is drained before the chain starts and released when it ends, so
 * the first non-splash activity waits in onActivityCreated until async setup is done. Activity
 * states live in a weak-keyed, insertion-ordered map that serves all lookups, while resume,
 * trim-memory and screen-off events drive the background flag and listeners.
 */
package com.evnolin.android.arch.base.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evnolin.android.arch.base.event.AppLifecycleListener;
import com.evnolin.android.arch.base.event.SmartActivityLifecycle;
import com.evnolin.android.arch.base.event.SmartFragmentLifecycle;
import com.evnolin.android.arch.base.event.SmartTouchEventListener;
import com.evnolin.android.arch.base.model.ActivityLifecycleEnum;
import com.evnolin.android.component.common.util.device.ProcessInfo;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

public abstract class SmartApplication extends Application {

    /**
     * Starts true so the first resumed activity counts as a switch from background to foreground
     * and notifies listeners.
     */
    private boolean isBackground = true;
    private SmartConfig mSmartConfig;
    /**
     * Wrapped as synchronized so single add, remove, get and put calls are atomic, since the init
     * chain runs on an io thread while lifecycle callbacks run on the main thread.
     */
    private List<AppLifecycleListener> mAppLifecycleListeners = Collections.synchronizedList(new ArrayList<>());
    private List<SmartActivityLifecycle> mActivityLifecycles = Collections.synchronizedList(new ArrayList<>());
    private SmartFragmentLifecycle mFragmentLifecycle = null;
    private SmartTouchEventListener mTouchEventListener = null;
    /**
     * Gate between async init and the first non-splash activity; it stays null when init never ran
     * and is set back to null once that activity has waited.
     */
    private Semaphore mAsyncInitSemaphore;
    /**
     * Weak keys let tracked activities be garbage collected; LinkedHashMap keeps first-insertion
     * order and re-putting an existing key only updates its value, so iteration goes from the
     * oldest surviving activity to the newest.
     */
    private Map<WeakReference<Activity>, ActivityLifecycleEnum> activityHookMap = Collections.synchronizedMap(new LinkedHashMap<>());

    @Override
    public void onCreate() {
        // Must come first, because every Config read or write reaches SharedPreferences through
        // Smart.getApp().
        Smart.setApp(this);
        // Built before super.onCreate and before the process check, so getConfig is non-null in
        // every process.
        mSmartConfig = createConfig();
        super.onCreate();
        // Other processes skip init entirely, so they get no activity tracking, no semaphore and
        // no screen-off receiver.
        if (!isCheckMainProcess() || isMainProcess()) {
            init();
        }
    }

    private void init() {
        // 异步初始化
        mAsyncInitSemaphore = new Semaphore(1);
        // Takes the single permit at once on the main thread, so this never blocks; only the
        // chain's release at the end lets a waiting activity continue.
        try {
            mAsyncInitSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 在主线程注册，异步初始化期间创建的 activity 也会被记录并等待
        registerActivityLifecycleListener();
        // The steps run in order on one io thread, and syncInit below runs on the main thread with
        // no ordering against them. A throw from any step after ARouter skips the rest and goes to
        // the error handler, which still releases the permit so activities are not blocked
        // forever.
        Observable.just(this)
                .subscribeOn(Schedulers.io())
                .doOnNext(context -> {
                    // ARouter failures are caught here so the remaining steps still run.
                    try {
                        ARouter.init(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .doOnNext(context -> {
                    listenForScreenTurningOff();
                })
                .doOnNext(context -> {
                    // Runs after the receiver is registered and before asyncInit, so asyncInit
                    // sees the configuration already applied.
                    initConfig(mSmartConfig);
                })
                .doOnNext(context -> {
                    asyncInit();
                })
                .subscribe(context -> {
                    // Success path: lets the activity blocked in onActivityCreated, if any,
                    // proceed.
                    mAsyncInitSemaphore.release();
                }, throwable -> {
                    throwable.printStackTrace();
                    mAsyncInitSemaphore.release();
                });
        // 同步初始化
        syncInit();
    }

    /**
     * 配置项，查看@see {@link SmartConfig}
     *
     * @return
     */
    public SmartConfig getConfig() {
        return mSmartConfig;
    }

    /**
     * 重写该方法，配置 Config
     *
     * @return
     */
    protected SmartConfig createConfig() {
        // Called once from onCreate before super.onCreate; override to supply a different
        // SmartConfig.
        return new SmartConfigImpl();
    }

    /**
     * 初始化项目配置
     *
     * @param config 配置项目，Debug、Feature 等
     */
    protected abstract void initConfig(SmartConfig config);

    /**
     * 同步初始化项目需要，一般是 so 强依赖类库
     * 可稍微慢，该函数执行完后才会启动首页
     */
    protected abstract void syncInit();

    /**
     * 异步初始化项目需要，一般是非 so 强依赖类库
     * 可稍微慢，执行的同时用户正在启动闪屏 activity，同时会阻塞
     */
    protected abstract void asyncInit();

    /**
     * 是否检测在主进程才初始化
     *
     * @return
     */
    protected boolean isCheckMainProcess() {
        // Returning false makes init run in every process of the app.
        return true;
    }

    public boolean isMainProcess() {
        // Compares this process's name with the package name, which is the main process's default
        // name. A name that cannot be resolved (null or empty) is treated as the main process.
        final String mainPack = getPackageName();
        final String processName = ProcessInfo.getProcessName(android.os.Process.myPid());
        return TextUtils.isEmpty(processName) || mainPack.equals(processName);
    }

    /**
     * 获取应用是否在后台
     *
     * @return
     */
    public boolean isBackground() {
        // True after a UI-hidden trim or screen off; false from the next activity resume.
        return isBackground;
    }

    /**
     * 注册生命周期监听，比如后台前台状态变更
     *
     * @param listener
     */
    public void registerLifecycleListener(AppLifecycleListener listener) {
        // Duplicates are allowed, so a listener added twice is notified twice; listeners are
        // called in registration order.
        mAppLifecycleListeners.add(listener);
    }

    /**
     * 注销生命周期监听
     *
     * @param listener
     */
    public void unRegisterLifecycleListener(AppLifecycleListener listener) {
        // Removes one occurrence, matched by equals.
        mAppLifecycleListeners.remove(listener);
    }

    /**
     * 注册{@link Activity}生命周期回调
     */
    public void registerSmartActivityLifecycleListener(SmartActivityLifecycle lifecycleListener) {
        // Each registered listener receives every activity event after the base state tracking and
        // the deprecated callback.
        mActivityLifecycles.add(lifecycleListener);
    }


    public void registerFragmentLifecycleListener(SmartFragmentLifecycle fragmentLifecycle) {
        // Keeps a single listener and replaces any earlier one; it is read back through
        // getFragmentLifecycle.
        mFragmentLifecycle = fragmentLifecycle;

    }

    /**
     * 获取当前 activity 的生命周期，只返回已执行了 onCreated、onStarted、onResumed、onPaused、onStopped、onDestroyed 前一个生命周期
     *
     * @param activity
     * @return
     */
    public ActivityLifecycleEnum getActivityLifecycle(Activity activity) {
        // Activities that are not tracked give UNKNOWN, including destroyed ones and all
        // activities when init did not run. Otherwise the result is the last recorded state, e.g.
        // PAUSED from onPause until onStop stores STOPED.
        ActivityLifecycleEnum activityLifecycleEnum = ActivityLifecycleEnum.UNKNOWN;
        WeakReference<Activity> weakReference = findActivity(activity);
        if (weakReference != null) {
            activityLifecycleEnum = activityHookMap.get(weakReference);
        }
        return activityLifecycleEnum;
    }

    /**
     * 找到对应名字的 Activity
     *
     * @param name 类名，如「SplashActivity」
     * @return Activity
     */
    public Activity findActivityByName(String name) {
        // Matches the exact simple class name and returns the oldest tracked instance; cleared
        // references are skipped, and the result is null when nothing matches.
        for (WeakReference<Activity> weakReference : activityHookMap.keySet()) {
            if (weakReference.get() != null && weakReference.get().getClass().getSimpleName().equals(name)) {
                return weakReference.get();
            }
        }
        return null;
    }

    /**
     * 获取当前处于活动状态的 activity
     *
     * @return
     */
    public Activity getTopActivity() {
        // Walks from the oldest entry to the newest and returns the first one in CREATED, STARTED
        // or RESUMED. Example: A resumes, then B starts and resumes while A stops, giving A=STOPED
        // and B=RESUMED, so B is returned.
        for (WeakReference<Activity> weakReference : activityHookMap.keySet()) {
            Activity activity = weakReference.get();
            ActivityLifecycleEnum activityLifecycleEnum = activityHookMap.get(weakReference);
            if (activityLifecycleEnum == ActivityLifecycleEnum.CREATED
                    || activityLifecycleEnum == ActivityLifecycleEnum.STARTED
                    || activityLifecycleEnum == ActivityLifecycleEnum.RESUMED) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 销毁所有 Activity
     */
    public void finishAllActivitys() {
        // Only asks each live activity to finish; entries leave the map later through
        // onActivityDestroyed.
        for (WeakReference<Activity> weakReference : activityHookMap.keySet()) {
            Activity activity = weakReference.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * 重写改函数，来完成 Application.ActivityLifecycleCallbacks 对 onActivityCreated、onActivityStarted、onActivityResumed、onActivityPaused、onActivityStopped、onActivityDestroyed 函数的实现
     *
     * @return
     */
    @Deprecated
    protected Application.ActivityLifecycleCallbacks getActivityLifecycleCallback() {
        // A null return means each callback below skips forwarding to it.
        return null;
    }

    /**
     * 获取 splash activity 的类名，如 SplashActivity
     * @return 如 SplashActivity
     */
    protected String getSplashActivityName() {
        // Compared with contains() against each created activity's simple name, so any class whose
        // name includes this text skips the init wait.
        return "SplashActivity";
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN is delivered when all of the app's UI is hidden; other levels
        // leave the flag unchanged.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            //应用切换到后台，所有UI界面均不可见
            isBackground = true;
            notifyBackground();
        }
    }

    /**
     * Called only from onActivityResumed, on a switch from background to foreground.
     */
    private void notifyForeground() {
        for (AppLifecycleListener listener : mAppLifecycleListeners) {
            listener.onIntoForeground();
        }
    }

    /**
     * Called from onTrimMemory and the screen-off receiver without checking the current flag, so
     * listeners can receive onIntoBackground several times in a row.
     */
    private void notifyBackground() {
        for (AppLifecycleListener listener : mAppLifecycleListeners) {
            listener.onIntoBackground();
        }
    }


    /**
     * 注册{@link Activity}生命周期回调
     */
    private void registerActivityLifecycleListener() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The splash activity can be created while init runs. Any other activity blocks
                // the main thread here until the chain releases the permit, and the first one
                // through sets the field to null so later activities skip the wait.
                if (!activity.getClass().getSimpleName().contains(getSplashActivityName()) && mAsyncInitSemaphore != null) {
                    try {
                        mAsyncInitSemaphore.acquire();
                        mAsyncInitSemaphore = null;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // WeakReference uses identity equality, so the existing key has to be found by its
                // referent; otherwise each event would add a second entry for the same activity.
                WeakReference<Activity> activityWeakReference = findActivity(activity);
                if (activityWeakReference == null) {
                    activityWeakReference = new WeakReference<>(activity);
                }
                // State is stored before the listeners run, so getActivityLifecycle inside a
                // listener already returns the new state.
                activityHookMap.put(activityWeakReference, ActivityLifecycleEnum.CREATED);
                if (getActivityLifecycleCallback() != null) {
                    getActivityLifecycleCallback().onActivityCreated(activity, savedInstanceState);
                }
                for (SmartActivityLifecycle smartActivityLifecycle : mActivityLifecycles) {
                    smartActivityLifecycle.onActivityCreated(activity, savedInstanceState);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                WeakReference<Activity> activityWeakReference = findActivity(activity);
                if (activityWeakReference == null) {
                    activityWeakReference = new WeakReference<>(activity);
                }
                activityHookMap.put(activityWeakReference, ActivityLifecycleEnum.STARTED);
                if (getActivityLifecycleCallback() != null) {
                    getActivityLifecycleCallback().onActivityStarted(activity);
                }
                for (SmartActivityLifecycle smartActivityLifecycle : mActivityLifecycles) {
                    smartActivityLifecycle.onActivityStarted(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                WeakReference<Activity> activityWeakReference = findActivity(activity);
                if (activityWeakReference == null) {
                    activityWeakReference = new WeakReference<>(activity);
                }
                activityHookMap.put(activityWeakReference, ActivityLifecycleEnum.RESUMED);
                // Any resume while the app is flagged as background counts as returning to the
                // foreground.
                if (isBackground) {
                    // 后台切换到前台
                    isBackground = false;
                    notifyForeground();
                }
                if (getActivityLifecycleCallback() != null) {
                    getActivityLifecycleCallback().onActivityResumed(activity);
                }
                for (SmartActivityLifecycle smartActivityLifecycle : mActivityLifecycles) {
                    smartActivityLifecycle.onActivityResumed(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                WeakReference<Activity> activityWeakReference = findActivity(activity);
                if (activityWeakReference == null) {
                    activityWeakReference = new WeakReference<>(activity);
                }
                activityHookMap.put(activityWeakReference, ActivityLifecycleEnum.PAUSED);
                if (getActivityLifecycleCallback() != null) {
                    getActivityLifecycleCallback().onActivityPaused(activity);
                }
                for (SmartActivityLifecycle smartActivityLifecycle : mActivityLifecycles) {
                    smartActivityLifecycle.onActivityPaused(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                WeakReference<Activity> activityWeakReference = findActivity(activity);
                if (activityWeakReference == null) {
                    activityWeakReference = new WeakReference<>(activity);
                }
                activityHookMap.put(activityWeakReference, ActivityLifecycleEnum.STOPED);
                if (getActivityLifecycleCallback() != null) {
                    getActivityLifecycleCallback().onActivityStopped(activity);
                }
                for (SmartActivityLifecycle smartActivityLifecycle : mActivityLifecycles) {
                    smartActivityLifecycle.onActivityStopped(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                // Saving instance state leaves the recorded lifecycle state unchanged.
                if (getActivityLifecycleCallback() != null) {
                    getActivityLifecycleCallback().onActivitySaveInstanceState(activity, outState);
                }
                for (SmartActivityLifecycle smartActivityLifecycle : mActivityLifecycles) {
                    smartActivityLifecycle.onActivitySaveInstanceState(activity, outState);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                WeakReference<Activity> activityWeakReference = findActivity(activity);
                // Removing the entry makes getActivityLifecycle return UNKNOWN and keeps finished
                // activities out of every lookup.
                if (activityWeakReference != null) {
                    activityHookMap.remove(activityWeakReference);
                }
                if (getActivityLifecycleCallback() != null) {
                    getActivityLifecycleCallback().onActivityDestroyed(activity);
                }
                for (SmartActivityLifecycle smartActivityLifecycle : mActivityLifecycles) {
                    smartActivityLifecycle.onActivityDestroyed(activity);
                }
            }
        });
    }

    /**
     * 遍历查找 Activity
     *
     * @param activity
     * @return
     */
    private WeakReference<Activity> findActivity(Activity activity) {
        // Linear scan that compares referents with equals; cleared references never match.
        for (WeakReference<Activity> weakReference : activityHookMap.keySet()) {
            if (weakReference.get() != null && weakReference.get().equals(activity)) {
                return weakReference;
            }
        }
        return null;
    }

    private void listenForScreenTurningOff() {
        // Registered at runtime on the application context, since ACTION_SCREEN_OFF is not
        // delivered to receivers declared in the manifest.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                // Screen off marks the app as background even while an activity is resumed; the
                // next onActivityResumed flips it back and sends onIntoForeground.
                isBackground = true;
                notifyBackground();
            }
        }, intentFilter);
    }

    public List<SmartActivityLifecycle> getActivityLifecycles() {
        // Returns the live list, so changes made through it affect dispatch.
        return mActivityLifecycles;
    }

    public SmartFragmentLifecycle getFragmentLifecycle() {
        return mFragmentLifecycle;
    }

    public SmartTouchEventListener getTouchEventListener() {
        // Null until setTouchEventListener is called.
        return mTouchEventListener;
    }

    public void setTouchEventListener(SmartTouchEventListener touchEventListener) {
        mTouchEventListener = touchEventListener;
    }
}
