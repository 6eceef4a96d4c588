/*
 * Rx transformers, applied with compose(), that choose the threads for an Observable chain.
 */
package com.evnolin.android.arch.base.page;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class SmartTransformer {

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return observable -> {
            // Subscribes on io and observes on the main thread; the true flag delays an error
            // until the items queued ahead of it are delivered.
            return observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), true);
        };
    }

    public static <T> ObservableTransformer<T, T> subscribeOnIo() {
        return observable -> {
            // Each item is re-emitted from Observable.just on an io thread, so operators after
            // this run there. The upstream keeps its own thread, and flatMap may not keep the item
            // order.
            return observable.flatMap(new Function<T, ObservableSource<T>>() {
                @Override public ObservableSource<T> apply(T t) throws Exception {
                    return Observable.just(t).subscribeOn(Schedulers.io());
                }
            });
        };
    }

    public static <T> ObservableTransformer<T, T> subscribeOnAndroidMain() {
        return observable -> {
            return observable.flatMap(new Function<T, ObservableSource<T>>() {
                @Override public ObservableSource<T> apply(T t) throws Exception {
                    return Observable.just(t).subscribeOn(AndroidSchedulers.mainThread());
                }
            });
        };
    }
}
