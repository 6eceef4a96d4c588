/*
 * Returns a random UUID kept in private SharedPreferences, creating and storing it on the first
 * call and returning the stored one afterwards.
 */
package com.u17173.android.did;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备 ID：首次生成 UUID 并保存，之后一直返回同一个
 */
public class DeviceIdFetcher {

    private static final String SP_NAME = "u17173_did";
    private static final String KEY_DID = "did";

    /**
     * Synchronized on the class, so two first calls cannot each create a different id. apply()
     * writes to disk later but updates the in-memory values at once, so the next read sees the id.
     */
    public static synchronized String getDid(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String did = sp.getString(KEY_DID, null);
        if (did == null) {
            did = UUID.randomUUID().toString();
            sp.edit().putString(KEY_DID, did).apply();
        }
        return did;
    }
}
