/*
 * Pairs a stored batch key with the event group read from the database for that key.
 */
package com.u17173.android.component.tracker.data.model;

public class StorageItem {

    public long key;

    public TrackerEventGroup group;

    public StorageItem() {
    }

    public StorageItem(long key, TrackerEventGroup group) {
        this.key = key;
        this.group = group;
    }

}
