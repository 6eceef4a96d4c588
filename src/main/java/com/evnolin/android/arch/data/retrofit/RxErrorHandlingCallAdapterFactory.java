/*
 * Retrofit call adapter factory that hands every method to RxJava2CallAdapterFactory, except
 * Observable methods whose annotations SmartCacheUtil.getSmartCache recognizes. For those,
 * SmartCacheCallAdapter returns an Observable that first emits any cached Response for the call
 * and then the network Response, saving each network Response. The network leg always comes from a
 * second delegate typed Observable<Response<Object>>, so caching sees status and body. When the
 * method declared a plain body type, the combined stream is mapped back to bodies.
 */
package com.evnolin.android.arch.data.retrofit;

import com.evnolin.android.arch.data.cache.SmartCacheManger;
import com.evnolin.android.arch.data.cache.SmartCacheUtil;
import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 交给 RxJava2CallAdapterFactory 适配，@SmartCache 接口先发送缓存结果再发送网络结果
 */
public class RxErrorHandlingCallAdapterFactory extends CallAdapter.Factory {

    /** 缓存接口以 Observable<Response> 取得网络结果 **/
    private static final Type RESPONSE_OBSERVABLE_TYPE = new TypeReference<Observable<Response<Object>>>() {
    }.getType();

    private final RxJava2CallAdapterFactory mOriginal = RxJava2CallAdapterFactory.create();

    public static CallAdapter.Factory create() {
        return new RxErrorHandlingCallAdapterFactory();
    }

    @SuppressWarnings("unchecked")
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // The delegate is fetched first, so it is returned unchanged on the plain path and reused
        // as the uncached adapter on the cached path.
        CallAdapter<?, ?> original = mOriginal.get(returnType, annotations, retrofit);
        // Single, Flowable and other types, and Observable methods without the cache annotation,
        // keep the plain RxJava2 behaviour.
        if (getRawType(returnType) != Observable.class || SmartCacheUtil.getSmartCache(annotations) == null) {
            return original;
        }
        // returnType is Observable<X> here. Observable<User> gives isBody true, and
        // Observable<Response<User>> gives false.
        boolean isBody = getRawType(getParameterUpperBound(0, (ParameterizedType) returnType)) != Response.class;
        // Asking for Observable<Response<Object>> makes the network leg carry whole Responses
        // whatever the method declares.
        return new SmartCacheCallAdapter<>((CallAdapter<Object, Object>) original,
                (CallAdapter<Object, Object>) mOriginal.get(RESPONSE_OBSERVABLE_TYPE, annotations, retrofit),
                annotations, isBody);
    }

    /**
     * Two adapters for one method: mOriginal serves the uncached path and the declared type, and
     * mResponseAdapter produces the network leg as Response objects.
     */
    private static class SmartCacheCallAdapter<R> implements CallAdapter<R, Object> {

        private final CallAdapter<R, Object> mOriginal;
        private final CallAdapter<R, Object> mResponseAdapter;
        private final Annotation[] mAnnotations;
        private final boolean mIsBody;

        SmartCacheCallAdapter(CallAdapter<R, Object> original, CallAdapter<R, Object> responseAdapter,
                              Annotation[] annotations, boolean isBody) {
            mOriginal = original;
            mResponseAdapter = responseAdapter;
            mAnnotations = annotations;
            mIsBody = isBody;
        }

        /**
         * Retrofit builds the Call's converter from this type, so the Response adapter, adapting
         * that same Call, also receives bodies of the declared element type.
         */
        @Override
        public Type responseType() {
            return mOriginal.responseType();
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object adapt(final Call<R> call) {
            // The decision is made per request URL: when needCache rejects it, the call behaves
            // exactly as if uncached.
            if (!SmartCacheUtil.needCache(mAnnotations, call.request().url())) {
                return mOriginal.adapt(call);
            }
            // 先读取缓存（每个页面每个url只读取一次）
            Observable<Response<R>> cache = new Observable<Response<R>>() {
                @Override
                protected void subscribeActual(Observer<? super Response<R>> observer) {
                    // The Observer contract requires onSubscribe before any other signal. An empty
                    // Disposable means the cache read cannot be cancelled.
                    observer.onSubscribe(Disposables.empty());
                    // Anything respondCacheIfExit emits has to arrive before the onComplete below,
                    // because concatWith starts the network leg only after this completes.
                    SmartCacheManger.getInstance().respondCacheIfExit(call, observer);
                    observer.onComplete();
                }
            };
            // 再请求网络，保存结果（失败的Response没有body，不会保存）
            Observable<Response<R>> network = ((Observable<Response<R>>) mResponseAdapter.adapt(call))
                    .doOnNext(response -> SmartCacheManger.getInstance().saveCache(call.request(), response));
            // The network request starts only after the cache leg completes. Subscribers see any
            // cached Response first and then the network one, and a network error still ends the
            // stream after the cached emission.
            Observable<Response<R>> responses = cache.concatWith(network);
            // Methods declaring Observable<Response<X>> get both Responses as they are,
            // unsuccessful ones included.
            if (!mIsBody) {
                return responses;
            }
            return responses.map(response -> {
                // Matches body-mode RxJava2 behaviour: a non-2xx Response becomes an HttpException
                // error rather than an emitted body.
                if (!response.isSuccessful()) {
                    throw new HttpException(response);
                }
                return response.body();
            });
        }
    }
}
