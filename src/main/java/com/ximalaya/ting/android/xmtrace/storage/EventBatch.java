/*
 * Holds one batch of stored events as newline-terminated content plus the id of the last row read,
 * as EventStore.queryOldest fills it.
 */
package com.ximalaya.ting.android.xmtrace.storage;

/**
 * 事件存储的数据结构
 */
public class EventBatch {
    /**
     * 事件内容
     */
    private String content;
    private int id;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
