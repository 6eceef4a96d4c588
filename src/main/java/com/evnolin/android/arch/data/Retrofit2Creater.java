/*
 * Builds a Retrofit service proxy on a newly configured OkHttp client. Builder setters can be
 * called in any order and only record values; build(clazz) reads them once to add optional body
 * logging, then an optional disk cache, then the extra interceptors, timeouts and retry policy. It
 * then wires a Retrofit with the chosen converter and call adapter factories. Defaults are a 50 MB
 * cache size, retry on, 2000 ms for each timeout, Jackson conversion with the shared mapper and
 * the error-handling Rx call adapter.
 */
package com.evnolin.android.arch.data;

import com.evnolin.android.arch.data.retrofit.RxErrorHandlingCallAdapterFactory;
import com.evnolin.android.component.common.util.jackson.ObjectMapperUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * 为 Retrofit 创建的一个build类.
 */
public class Retrofit2Creater {

    /** 默认网络缓存大小为50M **/
    private static final long defaultCacheSize = 1024L * 1024L * 50L;

    /** 默认是否重试，默认为true，即重试 **/
    private static final boolean defaultRetryOnConnectionFailure = true;

    /** 默认超时配置，都为2s **/
    private static final TimeoutConfig defaultTimeoutConfig = new TimeoutConfig(2 * 1000, 2 * 1000, 2 * 1000);

    public static class Builder {
        private String baseUrl;
        /**
         * Only takes effect when a cache directory is also set; a size alone enables no cache.
         */
        private long cacheSize = defaultCacheSize;
        private File cacheDir;
        private TimeoutConfig timeoutConfig = defaultTimeoutConfig;
        private boolean isRetryOnConnectionFailure = defaultRetryOnConnectionFailure;
        private boolean isLogEnable = false;

        /**
         * Added to OkHttp in the order they were added here, after the logging interceptor when
         * logging is on.
         */
        private List<Interceptor> interceptors = new ArrayList<>();

        private Converter.Factory converterFactory = JacksonConverterFactory.create(ObjectMapperUtil.getMapperInstance());
        private CallAdapter.Factory callAdapterFactory = RxErrorHandlingCallAdapterFactory.create();

        public Builder() {
            this.baseUrl = "http://example/";
        }

        /**
         * Passed to Retrofit unchecked; Retrofit rejects a base URL that does not end in a slash
         * when build runs.
         */
        public Builder(String base) {
            this.baseUrl = base;
        }

        /**
         * 设置缓存目录，不设置则不使用缓存
         */
        public Builder cacheName(File file) {
            // Leaving this null, the default, keeps caching off in build.
            this.cacheDir = file;
            return this;
        }

        /**
         * 设置缓存大小
         *
         * @param cacheSize 如果不设置将使用默认的50M大小
         */
        public Builder cacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        /**
         * 设置接口超时
         */
        public Builder timeoutConfig(TimeoutConfig timeoutConfig) {
            // Passing null makes build skip all three timeout calls, so OkHttp's own defaults
            // apply.
            this.timeoutConfig = timeoutConfig;
            return this;
        }

        /**
         * 设置是否重连
         */
        public Builder retryOnConnectionFailure(boolean isRetryOnConnectionFailure) {
            this.isRetryOnConnectionFailure = isRetryOnConnectionFailure;
            return this;
        }

        /**
         * 添加拦截器
         */
        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        /**
         * 打开日志开关
         */
        public Builder isLogEnable(boolean isLogEnable) {
            this.isLogEnable = isLogEnable;
            return this;
        }

        public Builder converterFactory(Converter.Factory converterFactory) {
            this.converterFactory = converterFactory;
            return this;
        }

        public Builder callAdapterFactory(CallAdapter.Factory callAdapterFactory) {
            this.callAdapterFactory = callAdapterFactory;
            return this;
        }

        /**
         * Each call creates a new OkHttpClient and Retrofit from the current settings, so two
         * services built here do not share a client.
         */
        public <T> T build(Class<T> clazz) {
            OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
            // Added before the custom interceptors, so it runs first and logs the request as it
            // was before they change it.
            if (isLogEnable) {
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                // BODY level logs headers and full bodies of both requests and responses.
                interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                okBuilder.addInterceptor(interceptor);
            }

            if (cacheDir != null) {
                okBuilder.cache(new Cache(cacheDir, cacheSize));
            }

            if (interceptors.size() > 0) {
                for (Interceptor interceptor : interceptors) {
                    okBuilder.addInterceptor(interceptor);
                }
            }

            if (timeoutConfig != null) {
                // Values are milliseconds; with the default config each of the three is 2 s.
                okBuilder.connectTimeout(timeoutConfig.connectTimeout, TimeUnit.MILLISECONDS);
                okBuilder.readTimeout(timeoutConfig.readTimeout, TimeUnit.MILLISECONDS);
                okBuilder.writeTimeout(timeoutConfig.writeTimeout, TimeUnit.MILLISECONDS);
            }

            okBuilder.retryOnConnectionFailure(isRetryOnConnectionFailure);

            OkHttpClient client = okBuilder.build();

            Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(callAdapterFactory)
                    .client(client)
                    .build();
            // Returns Retrofit's dynamic proxy for clazz; Retrofit throws if clazz is not an
            // interface.
            return retrofit.create(clazz);
        }
    }

    /**
     * Holder of three millisecond timeouts read by Builder.build; the default instance is one
     * static object referenced by every builder that keeps it.
     */
    public static class TimeoutConfig {
        public long connectTimeout;
        public long readTimeout;
        public long writeTimeout;

        public TimeoutConfig(long connectTimeout, long readTimeout, long writeTimeout) {
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
            this.writeTimeout = writeTimeout;
        }
    }
}
