/*
 * Persists trace events as text rows in one SQLite table and reads them back as batches. One
 * process-wide instance opens the database once and shares it across all callers; most methods
 * synchronize on that instance. A typical cycle calls insert for each event, then queryOldest for
 * a batch, then deleteBefore with that batch's id. Nearly every method catches its exceptions and
 * returns a failure value (-1, false, an empty list or 0) instead of throwing.
 */
package com.ximalaya.ting.android.xmtrace.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责事件持久化的模块
 */
public class EventStore {

    /**
     * Only getInstance creates this; the first caller's context is used and later contexts are
     * ignored.
     */
    private static EventStore instance;

    /**
     * 数据库
     */
    private SQLiteDatabase database;

    /**
     * DbHelper对象
     */
    private EventDbHelper helper;

    /**
     * sqlite数据库版本
     */
    private final int version = 2;

    /**
     * @param context Context对象
     */
    private EventStore(Context context) {
        helper = new EventDbHelper(context, "TraceDb.db", null, version);

        // If opening fails, database stays null and the methods below hit their exception paths.
        try {
            database = helper.getWritableDatabase();
        } catch (SQLiteFullException e) {
            // disk full
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static EventStore getInstance(Context context) {
        if (instance == null) {
            synchronized (EventStore.class) {
                if (instance == null) {
                    instance = new EventStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * 将记录插入到数据库
     *
     * @param event 记录
     */
    public synchronized long insert(String event) {
        SQLiteStatement stmt;
        try {
            stmt = database.compileStatement("insert into events(content) values(?)");
            stmt.bindString(1, event);
            return stmt.executeInsert();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 将id小于或等于指定id的事件从数据库中删除
     *
     * @param id 事件id
     * @return 是否删除成功
     */
    public synchronized boolean deleteBefore(int id) {
        SQLiteStatement deleteStatement;
        // Removes all rows with _id up to and including id. For example, after queryOldest returns
        // id 57, deleteBefore(57) removes that batch and everything older. Returns true only if at
        // least one row was removed.
        String sql = "delete from events where _id <= " + id;
        try {
            deleteStatement = database.compileStatement(sql);
            int result = deleteStatement.executeUpdateDelete();
            return result > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 将id等于指定id的事件从数据库中删除
     *
     * @param id 事件id
     * @return 是否删除成功
     */
    public synchronized boolean deleteById(long id) {
        SQLiteStatement deleteStatement;
        // Returns true only when a row with exactly this _id existed and was removed.
        String sql = "delete from events where _id = " + id;
        try {
            deleteStatement = database.compileStatement(sql);
            int result = deleteStatement.executeUpdateDelete();
            return result > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除最新的几条数据
     *
     * @param deleteCnt 删除条数
     * @return 是否删除成功
     */
    public boolean deleteNewest(int deleteCnt) {
        SQLiteStatement deleteStatement;
        // The subquery picks the deleteCnt highest ids, so those newest rows go. With deleteCnt 0
        // nothing matches and the result is false.
        String sql = "delete from events where _id in (select _id from events order by _id desc limit ?)";
        try {
            deleteStatement = database.compileStatement(sql);
            deleteStatement.bindLong(1, deleteCnt);
            int result = deleteStatement.executeUpdateDelete();
            return result > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 从数据库读出一批最旧的事件
     *
     * @param batchSize 数据大小
     * @return 事件Record对象
     */
    public EventBatch queryOldest(long batchSize) {
        // Reads up to batchSize rows in ascending id order and appends each content followed by a
        // newline; id ends as the highest _id read. For example, rows 5 "a", 6 "b" and 7 "c" with
        // batchSize 2 give "a\nb\n" and id 6. An empty table gives an empty string and id 0. On an
        // exception the batch keeps null content and id 0, because both are set only after the
        // loop.
        synchronized (this) {
            EventBatch batch = new EventBatch();
            int id = 0;
            Cursor c;
            try {
                c = database.rawQuery("select * from events order by _id asc Limit " + batchSize, null);
                StringBuilder temp = new StringBuilder();
                boolean hasNext = c.moveToFirst();
                while (hasNext) {
                    String event = c.getString(c.getColumnIndex("content"));
                    id = c.getInt(c.getColumnIndex("_id"));
                    temp.append(event);
                    temp.append('\n');
                    hasNext = c.moveToNext();
                }
                batch.setContent(temp.toString());
                batch.setId(id);
                c.close();
            } catch (Exception e) {
                return batch;
            }

            return batch;
        }
    }

    /**
     * 从数据库读出一批最新的事件
     *
     * @param batchSize 数据大小
     * @return 事件内容列表
     */
    public List<String> queryNewest(int batchSize) {
        List<String> result = new ArrayList<>(50);
        Cursor c;
        try {
            // Rows come newest first. Failures are only printed, so the caller gets whatever was
            // collected, possibly an empty list.
            c = database.rawQuery("select * from events order by _id desc Limit " + batchSize, null);
            boolean hasNext = c.moveToFirst();
            while (hasNext) {
                String event = c.getString(c.getColumnIndex("content"));
                result.add(event);
                hasNext = c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public synchronized void clear() {
        // Removes every row. With AUTOINCREMENT, SQLite still does not reuse old ids afterwards.
        SQLiteStatement statement = database.compileStatement("delete from events");
        statement.executeUpdateDelete();
    }

    /**
     * 查看数据库中有多少条记录
     *
     * @return 总记录数
     */
    public synchronized long count() {
        Cursor c;
        try {
            // Counts rows by loading them all into a cursor and reading its size. Returns 0 on
            // failure.
            c = database.rawQuery("select * from events", null);
            if (c == null) {
                return 0;
            }
            long count = c.getCount();
            c.close();
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
