/*
 * Keeps location fixes in an SQLite table called location, with one row per fix holding a time and
 * coordinates. The table is created on first open; inserts go through insert.
 */
package com.amap.locationservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The location fixes: table location(dateTime, lat, lng).
 */
public class LocationDBHelper extends SQLiteOpenHelper {
    private static final String NAME = "location.db";
    private static final int VERSION = 1;

    public LocationDBHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" makes this harmless if the table is already in the file.
        db.execSQL("create table if not exists location (dateTime INTEGER, lat REAL, lng REAL)");
    }

    /**
     * At version 1 there is nothing to migrate, so an upgrade leaves the table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(long dateTime, double lat, double lng) {
        ContentValues values = new ContentValues();
        values.put("dateTime", dateTime);
        values.put("lat", lat);
        values.put("lng", lng);
        // The first call opens or creates the database, which runs onCreate; the insert's row id
        // and any failure are not checked.
        getWritableDatabase().insert("location", null, values);
    }
}
