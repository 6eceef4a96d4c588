/*
 * Exercises the Retrofit client builder against a MockWebServer: JSON parsing that ignores unknown
 * fields, added interceptors, HTTP error reporting and @SmartCache answers per page. The call
 * helper queues one mock response per expected result and subscribes. It records each emission as
 * a string, adding a star when SmartCacheManger reports that result as coming from cache for the
 * given page. The cache tests open, stop and destroy activities between calls. They show that a
 * page already seen gets only network results, a new page first gets the stored answer and then
 * the network one, and a destroyed page is treated as new again. The last test replaces the IO
 * scheduler so the request runs inside onCreate.
 */
package com.evnolin.android.arch.data;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.a17173.newfahao.TestApp;
import com.evnolin.android.arch.base.page.SmartTransformer;
import com.evnolin.android.arch.data.cache.SmartCache;
import com.evnolin.android.arch.data.cache.SmartCacheManger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

@RunWith(RobolectricTestRunner.class)
public class Retrofit2CreaterTest {

    public static class Data {
        public String name;
    }

    public interface Api {
        @GET("plain")
        Observable<Data> plain();

        @SmartCache
        @GET("cached")
        Observable<Data> cached();

        /**
         * Caches only when the resolved path matches the condition: "/yes" responses are stored
         * and "/no" ones are not.
         */
        @SmartCache(condition = "yes")
        @GET("{path}")
        Observable<Response<Data>> cond(@Path("path") String path);
    }

    public static class PageA extends Activity {
    }

    public static class PageB extends Activity {
    }

    public static class CachedPage extends Activity {
        static Observable<Data> sCall;
        final List<String> mResults = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The subscription is made in onCreate; errors are cast to HttpException, so only HTTP
            // failures are expected here.
            sCall.compose(SmartTransformer.applySchedulers())
                    .subscribe(data -> mResults.add(data.name), e -> mResults.add("!" + ((HttpException) e).code()));
        }
    }

    private final MockWebServer mServer = new MockWebServer();
    private final List<String> mSeen = new ArrayList<>();
    /**
     * The interceptor records each request's encoded path, which shows it runs once per call.
     */
    private final Api mApi = new Retrofit2Creater.Builder(mServer.url("/").toString())
            .addInterceptor(chain -> {
                mSeen.add(chain.request().url().encodedPath());
                return chain.proceed(chain.request());
            })
            .build(Api.class);

    @After
    public void tearDown() throws Exception {
        // Restores the default IO scheduler, since one test swaps in the trampoline, and stops the
        // mock server.
        RxJavaPlugins.setIoSchedulerHandler(null);
        mServer.shutdown();
    }

    /** 每个结果记为 name，缓存结果加 *，HTTP 错误记为 !code */
    private List<String> call(Observable<?> observable, Activity page, String path, String... names) {
        for (String name : names) {
            // A name starting with "!" queues a 500 response. Any other name queues a JSON body
            // with an extra "unknown" field, which parsing must ignore.
            mServer.enqueue(name.startsWith("!") ? new MockResponse().setResponseCode(500)
                    : new MockResponse().setBody("{\"name\":\"" + name + "\",\"unknown\":1}"));
        }
        List<String> results = new ArrayList<>();
        String url = mServer.url(path).toString();
        // Response-wrapped results are unwrapped through body(). The star check runs only when a
        // page is given, using the full server URL for the path.
        observable.subscribe(r -> results.add(((Data) (r instanceof Response ? ((Response<?>) r).body() : r)).name
                        + (page != null && SmartCacheManger.getInstance().isCacheSourceAndUpdate(page, url) ? "*" : "")),
                e -> results.add("!" + ((HttpException) e).code()));
        return results;
    }

    @Test
    public void apiClientParsesJsonRunsInterceptorsAndReportsHttpErrors() {
        assertEquals(asList("a"), call(mApi.plain(), null, "/plain", "a"));
        assertEquals(asList("!500"), call(mApi.plain(), null, "/plain", "!500"));
        // One path per request, including the one that failed with 500.
        assertEquals(asList("/plain", "/plain"), mSeen);
    }

    @Test
    public void smartCacheAnswersFromDiskOncePerPageThenFromNetwork() throws Exception {
        TestApp.awaitStart();
        ActivityController<PageA> a = Robolectric.buildActivity(PageA.class).setup();
        assertEquals(asList("c1"), call(mApi.cached(), a.get(), "/cached", "c1"));
        assertEquals(asList("c2"), call(mApi.cached(), a.get(), "/cached", "c2"));
        assertEquals(asList("y1"), call(mApi.cond("yes"), a.get(), "/yes", "y1"));
        assertEquals(asList("n1"), call(mApi.cond("no"), a.get(), "/no", "n1"));

        // 新页面：先得到缓存，再得到网络结果；不满足条件的url不缓存
        ActivityController<PageB> b = Robolectric.buildActivity(PageB.class).setup();
        a.pause().stop();
        // b has not yet read /cached, so it first gets the stored "c2" (starred) and then the
        // network "c3".
        assertEquals(asList("c2*", "c3"), call(mApi.cached(), b.get(), "/cached", "c3"));
        assertEquals(asList("y1*", "y2"), call(mApi.cond("yes"), b.get(), "/yes", "y2"));
        // "/no" fails the cache condition, so even a new page gets only the network result.
        assertEquals(asList("n2"), call(mApi.cond("no"), b.get(), "/no", "n2"));
        // b has already had its cached answer for /cached, so only the 500 error arrives.
        assertEquals(asList("!500"), call(mApi.cached(), b.get(), "/cached", "!500"));

        // 页面销毁后清除缓存记录，同一页面再次打开时重新读取缓存（500 未被保存）
        b.pause().stop().destroy();
        b = Robolectric.buildActivity(PageB.class).setup();
        // A re-created PageB gets the cache again, and the stored value is "c3", not the 500.
        assertEquals(asList("c3*", "c4"), call(mApi.cached(), b.get(), "/cached", "c4"));
    }

    @Test
    public void pageGetsCachedAnswerBeforeAnImmediateNetworkError() throws Exception {
        TestApp.awaitStart();
        ActivityController<PageA> a = Robolectric.buildActivity(PageA.class).setup();
        call(mApi.cached(), a.get(), "/cached", "c1");
        a.pause().stop().destroy();

        // 网络在页面 onCreate 中立即失败：缓存结果和错误都已排队，之后主线程才处理
        mServer.enqueue(new MockResponse().setResponseCode(500));
        // The trampoline runs the request in the calling thread, so the network error is produced
        // during onCreate. Only create() is called on the controller.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        CachedPage.sCall = mApi.cached();
        ActivityController<CachedPage> page = Robolectric.buildActivity(CachedPage.class).create();
        // Running the main looper delivers the queued emissions; the cached "c1" must come before
        // the error.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("c1", "!500"), page.get().mResults);
    }
}
