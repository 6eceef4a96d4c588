/*
 * Key-value settings store contract: typed read and save pairs for strings and primitives where
 * each read takes a fallback default, plus JSON-style object and list storage by key, removal of a
 * single key and wiping of the whole store.
 */
package com.evnolin.android.arch.base.app;

import java.util.List;

public interface Config {
    String readString(String key, String defValue);

    void saveString(String key, String value);

    int readInt(String key, int defValue);

    void saveInt(String key, int value);

    long readLong(String key, long defValue);

    void saveLong(String key, long value);

    float readFloat(String key, float defValue);

    void saveFloat(String key, float value);

    boolean readBoolean(String key, boolean defValue);

    void saveBoolean(String key, boolean value);

    <T> T readObject(String key, Class<T> clazz);

    void saveObject(String key, Object value);

    <T> List<T> readObjects(String key, Class<T> clazz);

    void saveObjects(String key, Object value);

    void remove(String key);

    void clean();
}
