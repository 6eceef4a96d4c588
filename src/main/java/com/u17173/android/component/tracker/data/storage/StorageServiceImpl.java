/*
 * Wraps DbHelper in RxJava 2 Observables. read, readLast and queryEventCount subscribe on the io
 * scheduler. save runs on whatever thread subscribes to it. remove, queryAppListValue and
 * saveAppListValue run right away on the calling thread. DbHelper swallows database errors, so the
 * streams here mostly report success or fallback values, not errors.
 */
package com.u17173.android.component.tracker.data.storage;

import android.app.Application;

import com.u17173.android.component.tracker.data.logger.TrackerLogger;
import com.u17173.android.component.tracker.data.model.StorageItem;
import com.u17173.android.component.tracker.data.model.TrackerCommon;
import com.u17173.android.component.tracker.data.model.TrackerEvent;
import com.u17173.android.component.tracker.data.model.TrackerEventGroup;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class StorageServiceImpl implements StorageService {

    private Application mApplication;
    private DbHelper mDbHelper;

    public StorageServiceImpl(Application application) {
        mApplication = application;
        mDbHelper = new DbHelper(mApplication);
    }

    /**
     * 保存事件
     *
     * @param common  公共参数
     * @param trackerEvent 事件
     * @return Observable
     */
    @Override
    public Observable<Boolean> save(TrackerCommon common, TrackerEvent trackerEvent) {
        // common.key is read when save is called, not when someone subscribes. The common row is
        // written before the event row. The stream emits true even if either write failed and was
        // only logged by DbHelper.
        return Observable.just(common.key)
                .doOnNext((key) -> mDbHelper.insertIfNotExit(common))
                .doOnNext((key) -> mDbHelper.insert(key, trackerEvent))
                .map(key -> true);
    }

    /**
     * 按key读取事件
     *
     * @param key 公共参数key
     * @return Observable
     */
    @Override
    public Observable<TrackerEventGroup> read(long key) {
        // queryGroup returns null on failure. RxJava 2 map does not allow null, so the subscriber
        // gets an error instead of a value.
        return Observable.just(key)
                .subscribeOn(Schedulers.io())
                .map(k -> mDbHelper.queryGroup(k));
    }

    /**
     * 读取最早的事件
     *
     * @param key 公共参数的key
     * @return Observable
     */
    @Override
    public Observable<StorageItem> readLast(long key) {
        return Observable.just(key)
                .subscribeOn(Schedulers.io())
                .map(k -> {
                    // Replaces a null result with an empty StorageItem whose key is 0 and group is
                    // null. The stream then emits a value instead of failing, and callers check
                    // for that empty item.
                    StorageItem item = mDbHelper.queryLastGroup(key);
                    if (item == null) {
                        return new StorageItem();
                    } else {
                        return item;
                    }
                });
    }

    /**
     * 删除一组事件
     *
     * @param key 公共参数key
     */
    @Override
    public void remove(long key) {
        // Subscribes at once with no scheduler, so the delete runs synchronously on the caller's
        // thread before remove returns.
        Observable.just(key)
                .doOnNext((k) -> mDbHelper.delete(k))
                .subscribe((k) -> {
                    // do nothing
                }, e -> {
                    TrackerLogger.get().w(e);
                });
    }

    /**
     * 得到一组事件的数量
     *
     * @return 数量
     */
    @Override
    public Observable<Integer> queryEventCount(long key) {
        // Errors are already folded into 0 by DbHelper, so this stream emits a count and does not
        // fail.
        return Observable.just(key)
                .subscribeOn(Schedulers.io())
                .map((k) -> mDbHelper.queryEventCount(k));
    }

    @Override
    public String queryAppListValue() {
        return mDbHelper.queryAppListValue();
    }

    @Override
    public void saveAppListValue(String value, boolean isUpdate) {
        if (isUpdate) {
            mDbHelper.updateAppListValue(value);
        } else {
            mDbHelper.insertAppListValue(value);
        }
    }
}
