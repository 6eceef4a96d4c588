/*
 * Holds the app fields sent with each event batch under short JSON names: the app key, the package
 * name, the version name and code, and the channel.
 */
package com.u17173.android.component.tracker.data.model;

/**
 * App信息
 */
public class App {

    /**
     * appKey
     */
    public String id;
    /**
     * 包名
     */
    public String pn;
    /**
     * versionName
     */
    public String vn;
    /**
     * versionCode
     */
    public String vd;
    /**
     * channel
     */
    public String ch;

    @Override
    public String toString() {
        // The label printed for id is appId, not the field name.
        return "appId:" + this.id
                + "\npn:" + this.pn
                + "\nvn:" + this.vn
                + "\nvd:" + this.vd
                + "\nch:" + this.ch;
    }

}
