/*
 * Plain mutable holder. Each field stays null until its setter runs, so readers must handle a null
 * title or content.
 */
package com.ximalaya.ting.android.car.business.model;

/**
 * What a widget shows for the playing item: cover url, title line and content line.
 */
public class PlayBean {
    private String cover;
    private String title;
    private String content;

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
