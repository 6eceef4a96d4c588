/*
 * Holds the device fields sent with each event batch, such as identifiers, carrier, maker, model,
 * resolution and density, under short names. The type t starts at 1.
 */
package com.u17173.android.component.tracker.data.model;

/**
 * 设备信息
 */
public class Device {

    /**
     * 设备ID
     */
    public String did;
    /**
     * ANDROID_ID
     */
    public String aid;
    /**
     * 序列号
     */
    public String sn;
    /**
     * IMEI
     */
    public String imei;
    /**
     * 运营商
     */
    public String mo;
    /**
     * 制造厂商
     */
    public String mf;
    /**
     * 型号
     */
    public String md;
    /**
     * 设备名
     */
    public String dn;
    /**
     * 分辨率
     */
    public String re;
    /**
     * density
     */
    public String de;
    /**
     * 设备类型
     */
    public int t = 1;

    @Override
    public String toString() {
        // Prints only some fields: did and t are left out, and mf and md are printed under the
        // labels ma and mod.
        return "aid:" + this.aid
                + "\nsn:" + this.sn
                + "\nimei:" + this.imei
                + "\nmo:" + this.mo
                + "\nma:" + this.mf
                + "\nmod:" + this.md
                + "\ndn:" + this.dn
                + "\nre:" + this.re
                + "\nde:" + this.de;
    }

}
