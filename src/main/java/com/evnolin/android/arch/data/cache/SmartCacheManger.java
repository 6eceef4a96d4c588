/*
 * Keeps one process-wide disk cache of response bodies stored as JSON text, keyed by the MD5 hex
 * of the request URL, plus per-page records of which URLs were already answered from it. saveCache
 * serializes a response body with Jackson and writes it under that key. respondCacheIfExit works
 * on the record map of the current top activity: the first call for a URL replays any stored text
 * through Retrofit's own converter via reflection and pushes it to the observer. A later call for
 * that URL on the same page clears isCacheSource and returns false. isCacheSourceAndUpdate reports
 * whether the last delivery came from cache, and the lifecycle callback drops a page's records on
 * destroy.
 */
package com.evnolin.android.arch.data.cache;

import android.app.Activity;

import com.evnolin.android.arch.base.app.Smart;
import com.evnolin.android.arch.base.event.SmartActivityLifecycle;
import com.evnolin.android.component.common.util.jackson.MapperUtil;
import com.fasterxml.jackson.core.JsonProcessingException;

import io.reactivex.Observer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.http.RealResponseBody;
import okhttp3.internal.io.FileSystem;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;
import okio.Sink;
import okio.Source;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 缓存策略管理类
 */
public class SmartCacheManger {

    //缓存50M
    private static final int DEFAULT_MAX_SIZE = 50 << 20;
    /**
     * Double-checked locking; volatile makes other threads see a fully constructed instance.
     */
    private static volatile SmartCacheManger sCacheManager;
    private static final int CACHE_VERSION = 1;

    /**
     * One value file per entry, at index ENTRY_MODEL, holding the body text.
     */
    private static final int ENTRY_COUNT = 1;
    private static final int ENTRY_MODEL = 0;
    //每个页面的缓存操作记录
    private Map<String, Map<String, CacheRecode>> mCacheRecodeMap;
    private DiskLruCache mDiskLruCache;

    public static SmartCacheManger getInstance() {
        if (sCacheManager == null) {
            synchronized (SmartCacheManger.class) {
                if (sCacheManager == null) {
                    sCacheManager = new SmartCacheManger();
                }
            }
        }
        return sCacheManager;
    }

    private SmartCacheManger() {
        File directory = new File(Smart.getApp().getExternalCacheDir(), "data");
        if (!directory.exists()) {
            //noinspection ResultOfMethodCallIgnored
            directory.mkdirs();
        }
        // A CACHE_VERSION that differs from the one in the stored journal makes DiskLruCache
        // discard existing entries.
        mDiskLruCache = DiskLruCache.create(FileSystem.SYSTEM, directory,
                CACHE_VERSION, ENTRY_COUNT, DEFAULT_MAX_SIZE);
        mCacheRecodeMap = new HashMap<>();
    }

    /**
     * 读取缓存
     * 根据url获取缓存的Entry，
     * 然后通过反射调用serviceMethod的toResponse把缓存转换为响应结果
     *
     * @param call     持有serviceMethod字段的call
     * @param observer observer
     * @return 是否已发送缓存结果
     */

    public boolean respondCacheIfExit(Call call, Observer observer) {

        // Records are scoped by the top activity's class name, so the same URL gets one cache
        // replay per page.
        Map<String, CacheRecode> pageCacheMap = getPageCacheMap();
        //判断是否已经发送过缓存,返回false 则说明为有效网络接口
        String key = key(call.request().url());
        boolean isHandledSelfCache = isRespondedCache(pageCacheMap, key);
        // Trace: the first call for a URL on this page sets isResponded to true; a second call
        // lands here, marks the record non-cache and returns false so the network response is
        // used.
        if (isHandledSelfCache) {
            pageCacheMap.get(key).isCacheSource = false;
            return false;
        }

        CacheRecode recode;
        if (mCacheRecodeMap.containsKey(key)) {
            recode = pageCacheMap.get(key);
        } else {
            recode = new CacheRecode();
        }
        boolean isSuccess = false;

        try {
            // Null when no entry is stored; isSuccess then stays false.
            DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
            if (snapshot != null) {

                String asString = readString(snapshot.getSource(ENTRY_MODEL));

                try {
                    //得到serviceMethod
                    Field field = call.getClass().getDeclaredField("serviceMethod");
                    field.setAccessible(true);
                    Object serviceMethod = field.get(call);

                    // 拿到 serviceMethod 的toResponse方法
                    Method toResponse = serviceMethod.getClass().getDeclaredMethod("toResponse", ResponseBody.class);
                    toResponse.setAccessible(true);

                    // The stored text is wrapped as a body with no media type, and the converted
                    // object is returned.
                    Object body = toResponse.invoke(serviceMethod, RealResponseBody.create(null, asString));

                    //标记为缓存结果
                    recode.isCacheSource = true;
                    isSuccess = true;
                    pageCacheMap.put(key, recode);
                    // isCacheSource is set before onNext, so a subscriber that calls
                    // isCacheSourceAndUpdate while handling this value sees true.
                    observer.onNext(Response.success(body));

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        //标记为已读取过缓存
        recode.isResponded = true;
        // Also reached when nothing was found or reading failed, so the record is marked responded
        // and each URL gets at most one cache attempt per page record.
        pageCacheMap.put(key, recode);

        return isSuccess;

    }

    /**
     * 保存缓存，供下次加载时使用
     */
    public void saveCache(Request request, Response response) {
        // Nothing is saved for a response without a body.
        if (response.body() == null) {
            return;
        }
        try {

            String key = key(request.url());
            // Stores the converted body re-serialized to JSON, not the raw network bytes; replay
            // needs the converter to accept this form.
            String data = MapperUtil.objectMapToString(response.body());

            // Null while another edit of the same key is open; the save is then skipped.
            DiskLruCache.Editor edit = mDiskLruCache.edit(key);
            if (edit != null) {
                try {
                    writeString(data, edit.newSink(ENTRY_MODEL));
                    edit.commit();
                } finally {
                    // 写入失败时放弃这次编辑，不再锁住这个 key
                    edit.abortUnlessCommitted();
                }
            }
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            //处理异常不再缓存了
            e.printStackTrace();
        }

    }

    private String key(HttpUrl url) {

        return key(url.toString());
    }

    private String key(String url) {
        // The 32-character lowercase hex is a valid DiskLruCache key for any URL; query strings
        // are part of the URL, so different parameters get different entries.
        return ByteString.encodeUtf8(url).md5().hex();
    }

    private void writeString(String str, Sink sink) throws IOException {

        try {
            BufferedSink bufferedSink = Okio.buffer(sink);
            // On Android the default charset is UTF-8, which matches the decoding in readString.
            bufferedSink.write(str.getBytes());
            bufferedSink.flush();
            bufferedSink.close();
        } catch (IOException e) {
            throw e;
        } finally {
            // Closes the underlying sink even when the write throws.
            sink.close();
        }

    }

    private String readString(Source source) throws IOException {
        String asString;
        try {
            BufferedSource bufferedSource = Okio.buffer(source);

            // Reads the whole entry into memory as one string.
            asString = bufferedSource.readString(Charset.forName("UTF-8"));

            bufferedSource.close();
        } catch (IOException e) {
            throw e;
        } finally {
            source.close();
        }
        return asString;
    }

    /**
     * 判断该请求是否已经读取过缓存
     */
    private boolean isRespondedCache(Map<String, CacheRecode> map, String key) {

        // False for unseen keys and for records not yet marked responded.
        return map.containsKey(key) && map.get(key).isResponded;
    }

    /**
     * 取得当前顶部页面的缓存记录
     */
    private Map<String, CacheRecode> getPageCacheMap() {
        // Needs a top activity at call time; its class name picks the record map.
        String pageName = Smart.getApp().getTopActivity().getClass().getName();
        Map<String, CacheRecode> pageCache;
        if (mCacheRecodeMap.get(pageName) == null) {
            pageCache = new HashMap<>();
            mCacheRecodeMap.put(pageName, pageCache);
        } else {
            pageCache = mCacheRecodeMap.get(pageName);
        }
        return pageCache;
    }

    /**
     * 页面销毁时清除缓存记录的生命周期回调
     */
    public SmartActivityLifecycle getCacheLifecycle() {

        return new SmartActivityLifecycle() {

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);

                // Dropping the page's records lets a new instance of the same activity class
                // replay the cache again.
                cleanCacheRecode(activity);
            }
        };
    }


    /**
     * 用来清除当前页面所有的缓存记录，一般在onDestroy时调用。
     */
    public void cleanCacheRecode(Activity activity) {
        String key = getPageKey(activity);
        mCacheRecodeMap.remove(key);
    }

    /**
     * 判断两个一模一样的URL，是网络Call还是缓存Call
     * 读取后将缓存标记重置为false
     */
    public boolean isCacheSourceAndUpdate(Activity activity, String targetUrl) {
        String pageKey = getPageKey(activity);
        Map<String, CacheRecode> cacheRecodeMap = mCacheRecodeMap.get(pageKey);
        if (cacheRecodeMap != null) {
            // targetUrl must match the HttpUrl.toString form used when recording, or the hashes
            // differ and false is returned.
            CacheRecode cacheRecode = cacheRecodeMap.get(key(targetUrl));
            if (cacheRecode != null) {
                boolean isCacheSource = cacheRecode.isCacheSource;
                // Reset, so the next check for this URL reads false unless another cache delivery
                // sets it again.
                cacheRecode.isCacheSource = false;

                return isCacheSource;
            }
        }
        return false;
    }

    private String getPageKey(Activity activity) {
        // Keyed by class name, so two live instances of the same activity share one record map.
        return activity.getClass().getName();
    }
}
