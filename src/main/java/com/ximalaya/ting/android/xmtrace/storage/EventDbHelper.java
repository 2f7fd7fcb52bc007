/*
 * Defines the SQLite schema for stored events: a single events table with an autoincrement _id and
 * a text content column. Any version change drops the table and recreates it, so an upgrade
 * discards every stored event.
 */
package com.ximalaya.ting.android.xmtrace.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EventDbHelper extends SQLiteOpenHelper {

    private Context context;

    EventDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("create table if not exists events(_id integer primary key autoincrement,"
                + "content text)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists events");
        onCreate(db);
    }
}
