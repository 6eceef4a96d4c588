/*
 * Returns the running NewFahaoApplication once its async init has finished. It reads
 * SmartApplication's private mAsyncInitSemaphore by reflection and waits up to ten seconds for a
 * permit.
 */
package com.a17173.newfahao;

import com.evnolin.android.arch.base.app.SmartApplication;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 测试辅助：等待 SmartApplication 的异步初始化（io 线程）完成，之后创建的页面才会被记录
 */
public final class TestApp {

    private TestApp() {
    }

    public static NewFahaoApplication awaitStart() throws Exception {
        NewFahaoApplication app = (NewFahaoApplication) RuntimeEnvironment.getApplication();
        Field field = SmartApplication.class.getDeclaredField("mAsyncInitSemaphore");
        field.setAccessible(true);
        Semaphore semaphore = (Semaphore) field.get(app);
        if (semaphore != null) {
            // Takes one permit to confirm init is done, then releases it so the semaphore is left
            // as found and later callers do not block; a null semaphore skips the wait.
            if (!semaphore.tryAcquire(10, TimeUnit.SECONDS)) {
                throw new AssertionError("async init did not finish");
            }
            semaphore.release();
        }
        return app;
    }
}
