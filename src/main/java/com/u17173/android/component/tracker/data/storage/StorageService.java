/*
 * Defines reactive access to stored tracker batches. Events are saved together with their shared
 * parameters under a batch key, then read back as a group, counted or fetched as an older batch,
 * and removed by key. It also reads and writes one stored app list value.
 */
package com.u17173.android.component.tracker.data.storage;

import com.u17173.android.component.tracker.data.model.StorageItem;
import com.u17173.android.component.tracker.data.model.TrackerCommon;
import com.u17173.android.component.tracker.data.model.TrackerEvent;
import com.u17173.android.component.tracker.data.model.TrackerEventGroup;

import io.reactivex.Observable;

public interface StorageService {

    /**
     * 保存事件
     */
    Observable<Boolean> save(TrackerCommon common, TrackerEvent event);

    /**
     * 读取事件
     */
    Observable<TrackerEventGroup> read(long key);

    /**
     * 读取最早事件
     */
    Observable<StorageItem> readLast(long key);

    /**
     * 删除事件
     */
    void remove(long key);

    /**
     * 获取某批次数据的事件数量
     */
    Observable<Integer> queryEventCount(long key);

    /**
     * Returns synchronously. It yields an empty string when nothing is stored.
     */
    String queryAppListValue();

    /**
     * update picks between overwriting the existing value and adding a new row.
     */
    void saveAppListValue(String value, boolean update);


}
