/*
 * Stores tracker data in SQLite. The common table holds one serialized TrackerCommon per batch key
 * k, the event table holds event rows tagged with the same k, and the app_list table holds one
 * text value. Every public method is synchronized on the helper. Each of them catches exceptions,
 * logs them and returns null, 0, an empty string or nothing, so callers never see a database
 * error. A batch is written as its common row first and then its events; it is read back by k and
 * then deleted by k from both tables.
 */
package com.u17173.android.component.tracker.data.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evnolin.android.component.common.util.jackson.MapperUtil;
import com.u17173.android.component.tracker.data.logger.TrackerLogger;
import com.u17173.android.component.tracker.data.model.StorageItem;
import com.u17173.android.component.tracker.data.model.TrackerCommon;
import com.u17173.android.component.tracker.data.model.TrackerEvent;
import com.u17173.android.component.tracker.data.model.TrackerEventGroup;

import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the old version on existing
     * installs.
     */
    private static final int DATABASE_VERSION = 3;

    private static final String DATABASE_NAME = "smart-tracker.db";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Builds the schema for a fresh install. It must match the result of running every onUpgrade
     * step, or later code that reads epm or app_list would fail on one path.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 事件表
        String eventDefinition = "CREATE TABLE event ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "t VARCHAR(100), "
                + "n TEXT, "
                + "st INTEGER, "
                + "et INTEGER, "
                + "k INTEGER, "
                + "epm TEXT)";
        db.execSQL(eventDefinition);
        // 公共参数表
        String commonDefinition = "CREATE TABLE common ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "k INTEGER, "
                + "v TEXT)";
        db.execSQL(commonDefinition);

        // App List表
        String appListDefinition = "CREATE TABLE app_list (id INTEGER PRIMARY KEY AUTOINCREMENT, v TEXT)";
        db.execSQL(appListDefinition);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 使用 switch case 的 fall through 逐级升级到当前版本
        switch (oldVersion) {
            case 1:
                db.execSQL("CREATE TABLE app_list (id INTEGER PRIMARY KEY AUTOINCREMENT, v TEXT)");
            case 2:
                db.execSQL("ALTER TABLE event ADD COLUMN epm TEXT");
            default:
                break;
        }

    }

    /**
     * 插入公共参数
     */
    public synchronized void insertIfNotExit(TrackerCommon common) {
        Cursor cursor = null;
        try {
            SQLiteDatabase reader = getReadableDatabase();
            // The key is passed as text; SQLite compares it with the integer column k through type
            // affinity.
            cursor = reader.rawQuery("SELECT * FROM common WHERE k=?", new String[]{common.key + ""});
            // A common row is written only once per key. Later events in the same batch skip the
            // insert, so the stored parameters stay the ones from the first event.
            if (!cursor.moveToFirst()) {
                String v = MapperUtil.objectMapToString(common);
                getWritableDatabase().execSQL("INSERT INTO common(k, v) VALUES(?,?)", new Object[]{common.key, v});
            }
        } catch (Exception e) {
            TrackerLogger.get().e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 插入事件
     */
    public synchronized void insert(long key, TrackerEvent trackerEvent) {
        // k links the event to the common row of its batch. insertIfNotExit should run first so
        // that queryGroup can find that row.
        try {
            // @formatter:off
            String definition = "INSERT INTO event(t, n, st, et, k, epm) VALUES(?,?,?,?,?,?)";
            // @formatter:on
            getWritableDatabase().execSQL(definition,
                    new Object[]{trackerEvent.t, trackerEvent.n, trackerEvent.st, trackerEvent.et, key, trackerEvent.epm});
        } catch (Exception e) {
            TrackerLogger.get().e(e);
        }
    }

    /**
     * 删除公共参数与事件
     */
    public synchronized void delete(long key) {
        // Both tables are cleared for the key in two separate statements. If the second statement
        // fails, events are already gone while the common row remains.
        try {
            SQLiteDatabase database = getWritableDatabase();
            database.execSQL("DELETE FROM event WHERE k=?", new Object[]{key});
            database.execSQL("DELETE FROM common WHERE k=?", new Object[]{key});
        } catch (Exception e) {
            TrackerLogger.get().e(e);
        }
    }

    /**
     * 获取某批次数据的事件数量
     */
    public synchronized int queryEventCount(long key) {
        Cursor cursor = null;
        try {
            SQLiteDatabase reader = getReadableDatabase();
            cursor = reader.rawQuery("SELECT COUNT(*) FROM event WHERE k=?", new String[]{key + ""});
            // COUNT(*) always yields a row, so 0 also means a key with no events. The else branch
            // and the catch also return 0.
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            } else {
                return 0;
            }
        } catch (Exception e) {
            TrackerLogger.get().e(e);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取分组
     */
    public synchronized TrackerEventGroup queryGroup(long key) {
        Cursor cursor = null;
        try {
            TrackerEventGroup group = new TrackerEventGroup();
            SQLiteDatabase reader = getReadableDatabase();
            // 获取事件数据
            cursor = reader.rawQuery("SELECT * FROM event WHERE k=?", new String[]{key + ""});
            List<TrackerEvent> list = new ArrayList<>(100);
            while (cursor.moveToNext()) {
                TrackerEvent e = getEvent(cursor);
                list.add(e);
            }
            group.events = list;
            // Closed before the cursor variable is reused, so that finally only has to close the
            // second cursor.
            cursor.close();
            // 获取公共参数
            cursor = reader.rawQuery("SELECT * FROM common WHERE k=?", new String[]{key + ""});
            // If no common row exists for the key, moveToFirst returns false and getString throws.
            // The catch then turns that into a null return, even when events exist.
            cursor.moveToFirst();
            TrackerCommon common = MapperUtil.stringMapToObject(cursor.getString(cursor.getColumnIndex("v")), TrackerCommon.class);
            group.device = common.device;
            group.net = common.net;
            group.system = common.system;
            group.user = common.user;
            group.app = common.app;
            group.session = common.session;
            return group;
        } catch (Exception e) {
            TrackerLogger.get().e(e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads the columns by name, so the column order does not matter. The row id and k are not
     * copied onto the event.
     */
    private TrackerEvent getEvent(Cursor cursor) {
        TrackerEvent e = new TrackerEvent();
        e.t = cursor.getString(cursor.getColumnIndex("t"));
        e.n = cursor.getString(cursor.getColumnIndex("n"));
        e.st = cursor.getLong(cursor.getColumnIndex("st"));
        e.et = cursor.getLong(cursor.getColumnIndex("et"));
        e.epm = cursor.getString(cursor.getColumnIndex("epm"));
        return e;
    }

    /**
     * Finds an older batch. It selects common rows whose k is below the given key, uses the first
     * row returned, and then loads that batch's events. The query has no ORDER BY, so it is not
     * guaranteed to pick the smallest k. For example, a key of 1000 with stored keys 500 and 800
     * picks whichever of the two the cursor yields first. It returns null when no such row exists
     * or when an error occurs.
     */
    public synchronized StorageItem queryLastGroup(long key) {
        Cursor cursor = null;
        try {
            TrackerEventGroup group = new TrackerEventGroup();
            SQLiteDatabase reader = getReadableDatabase();
            // 获取公共参数
            cursor = reader.rawQuery("SELECT * FROM common WHERE k<?", new String[]{key + ""});
            if (cursor.moveToFirst()) {
                long k = cursor.getLong(cursor.getColumnIndex("k"));
                TrackerCommon common = MapperUtil.stringMapToObject(cursor.getString(cursor.getColumnIndex("v")), TrackerCommon.class);
                group.device = common.device;
                group.net = common.net;
                group.system = common.system;
                group.user = common.user;
                group.app = common.app;
                group.session = common.session;
                cursor.close();
                // 获取事件数据
                cursor = reader.rawQuery("SELECT * FROM event WHERE k=?", new String[]{k + ""});
                List<TrackerEvent> list = new ArrayList<>(100);
                while (cursor.moveToNext()) {
                    TrackerEvent e = getEvent(cursor);
                    list.add(e);
                }
                group.events = list;
                return new StorageItem(k, group);
            } else {
                // error: 没有此批次的公共参数
                return null;
            }
        } catch (Exception e) {
            TrackerLogger.get().e(e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Returns v from the first app_list row. The result is an empty string both when the table is
     * empty and when the query fails, so callers cannot tell the two cases apart.
     */
    public synchronized String queryAppListValue() {
        Cursor cursor = null;
        try {
            SQLiteDatabase reader = getReadableDatabase();
            cursor = reader.rawQuery("SELECT * FROM app_list", null);
            String v = "";
            if (cursor.moveToFirst()) {
                 v = cursor.getString(cursor.getColumnIndex("v"));
            }
            return v;
        } catch (Exception e) {
            TrackerLogger.get().e(e);
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Each call adds another row. Only the first row is ever read back, so calling this twice
     * leaves values that are never used.
     */
    public synchronized void insertAppListValue(String value) {
        try {
            getWritableDatabase().execSQL("INSERT INTO app_list(v) VALUES(?)", new Object[]{value});
        } catch (Exception e) {
            TrackerLogger.get().e(e);
        }

    }

    /**
     * Has no WHERE clause, so every app_list row is set to the new value. On an empty table it
     * changes nothing.
     */
    public synchronized void updateAppListValue(String value) {
        try {
            getWritableDatabase().execSQL("UPDATE app_list SET v=?", new Object[]{value});
        } catch (Exception e) {
            TrackerLogger.get().e(e);
        }
    }
}
