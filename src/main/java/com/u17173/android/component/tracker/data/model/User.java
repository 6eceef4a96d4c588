/*
 * Holds the user ID that is sent with each event batch.
 */
package com.u17173.android.component.tracker.data.model;

/**
 * 用户信息
 */
public class User {

    /**
     * 用户ID
     */
    public String uid;

    @Override
    public String toString() {
        return "uid:" + this.uid;
    }

}
