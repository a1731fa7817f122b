/*
 * Keeps pay-success records in a one-table SQLite database through a static SQLiteOpenHelper. init
 * must be called first, because every other method uses the helper and fails with a
 * NullPointerException if it is null. PayDataManager saves a record before reporting it, deletes
 * it once the server accepts it, and reads all records back to resend them.
 */
package com.xiaomi.mgp.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the pay-success records the server has not yet acknowledged.
 */
public class DBManagerOperation {

    private static SQLiteOpenHelper helper;

    public static void init(Context context) {
        // The database is version 1. onCreate runs only the first time the database file is
        // opened.
        helper = new SQLiteOpenHelper(context, "migame_sdk.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // orderId is the primary key, so each order has at most one row.
                db.execSQL("CREATE TABLE pay_record (orderId TEXT PRIMARY KEY, channelId INTEGER, receipt TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static void savePayRecord(String orderId, int channelId, String receipt) {
        ContentValues values = new ContentValues();
        values.put("orderId", orderId);
        values.put("channelId", channelId);
        values.put("receipt", receipt);
        // CONFLICT_REPLACE means saving the same orderId again overwrites its row, so the latest
        // receipt wins instead of causing an error.
        helper.getWritableDatabase().insertWithOnConflict("pay_record", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void deletePayRecord(String orderId) {
        // Deleting an orderId that has no row removes nothing and is not an error.
        helper.getWritableDatabase().delete("pay_record", "orderId = ?", new String[]{orderId});
    }

    /**
     * Each record as {orderId, channelId, receipt}.
     */
    public static List<String[]> getPayRecords() {
        List<String[]> records = new ArrayList<>();
        // try-with-resources closes the cursor; an empty table yields an empty list.
        try (Cursor c = helper.getReadableDatabase().query("pay_record", new String[]{"orderId", "channelId", "receipt"},
                null, null, null, null, null)) {
            while (c.moveToNext()) {
                // channelId comes back as a string, and the caller parses it back to an int.
                records.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
            }
        }
        return records;
    }
}
