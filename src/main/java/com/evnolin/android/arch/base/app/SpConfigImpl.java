/*
 * Two-layer Config: every save writes the value to an in-memory Bundle and to the named
 * SharedPreferences file. Every read returns the Bundle value when this instance holds the key,
 * and otherwise falls back to SharedPreferences with the caller's default. Objects and lists
 * travel as JSON strings through MapperUtil on top of readString and saveString. SharedPreferences
 * is fetched through Smart.getApp() on each call, so no read or write may run before
 * SmartApplication.onCreate has published the app.
 */
package com.evnolin.android.arch.base.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.evnolin.android.component.common.util.jackson.MapperUtil;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.util.List;

public class SpConfigImpl implements Config {

    private String spName;
    /**
     * Holds the values saved through this instance and shadows SharedPreferences for those keys,
     * so writes to the same file made elsewhere are not seen for them.
     */
    private Bundle mSaveBundle;

    public SpConfigImpl(String spName) {
        this.spName = spName;
        mSaveBundle = new Bundle();
    }

    @Override
    public String readString(String key, String defValue) {
        // A key saved with a null value is still contained, so null is returned instead of
        // defValue.
        if(mSaveBundle.containsKey(key)) {
            return mSaveBundle.getString(key);
        }
        return getSp().getString(key, defValue);
    }

    @Override
    public void saveString(String key, String value) {
        // The Bundle is updated first, so an immediate read sees the value even though apply()
        // writes to disk asynchronously.
        mSaveBundle.putString(key, value);
        SharedPreferences.Editor editor = getSp().edit();
        editor.putString(key, value);
        editor.apply();
    }
    @Override
    public int readInt(String key, int defValue) {
        // Bundle getters ignore defValue: if the key holds another type, the Bundle's own default
        // comes back. Example: saveString("k","x") then readInt("k",5) returns 0, not 5.
        if(mSaveBundle.containsKey(key)) {
            return mSaveBundle.getInt(key);
        }
        return getSp().getInt(key, defValue);
    }

    @Override
    public void saveInt(String key, int value) {
        mSaveBundle.putInt(key, value);
        SharedPreferences.Editor editor = getSp().edit();
        editor.putInt(key, value);
        editor.apply();
    }
    @Override
    public long readLong(String key, long defValue) {
        if(mSaveBundle.containsKey(key)) {
            return mSaveBundle.getLong(key);
        }
        return getSp().getLong(key, defValue);
    }

    @Override
    public void saveLong(String key, long value) {
        mSaveBundle.putLong(key, value);
        SharedPreferences.Editor editor = getSp().edit();
        editor.putLong(key, value);
        editor.apply();
    }
    @Override
    public float readFloat(String key, float defValue) {
        if(mSaveBundle.containsKey(key)) {
            return mSaveBundle.getFloat(key);
        }
        return getSp().getFloat(key, defValue);
    }

    @Override
    public void saveFloat(String key, float value) {
        mSaveBundle.putFloat(key, value);
        SharedPreferences.Editor editor = getSp().edit();
        editor.putFloat(key, value);
        editor.apply();
    }
    @Override
    public boolean readBoolean(String key, boolean defValue) {
        if(mSaveBundle.containsKey(key)) {
            return mSaveBundle.getBoolean(key);
        }
        return getSp().getBoolean(key, defValue);
    }

    @Override
    public void saveBoolean(String key, boolean value) {
        mSaveBundle.putBoolean(key, value);
        SharedPreferences.Editor editor = getSp().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    @Override
    public <T> T readObject(String key, Class<T> clazz) {
        // An absent key and JSON that fails to parse both give null.
        String value = readString(key, null);
        if(value != null) {
            try {
                return MapperUtil.stringMapToObject(value, clazz);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void saveObject(String key, Object value) {
        try {
            // If serialization fails nothing is written and the previous value stays.
            saveString(key, MapperUtil.objectMapToString(value));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> List<T> readObjects(String key, Class<T> clazz) {
        String value = readString(key, null);
        if(value != null) {
            try {
                return MapperUtil.stringMapToList(value, clazz);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void saveObjects(String key, Object value) {
        try {
            // Same storage path as saveObject; readObjects parses the value back with
            // MapperUtil.stringMapToList.
            saveString(key, MapperUtil.objectMapToString(value));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void remove(String key) {
        // Clears both layers so later reads fall back to defValue.
        mSaveBundle.remove(key);
        SharedPreferences.Editor editor = getSp().edit();
        editor.remove(key);
        editor.apply();
    }

    @Override
    public void clean() {
        mSaveBundle.clear();
        SharedPreferences.Editor editor = getSp().edit();
        editor.clear();
        // commit() writes synchronously, unlike the apply() used elsewhere, so the file is already
        // empty when clean returns.
        editor.commit();
    }

    private SharedPreferences getSp() {
        // Needs Smart.getApp() to be non-null; MODE_PRIVATE limits the file to this app.
        return Smart.getApp().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }
}
