/*
 * Thin fluent wrapper over one TitleBuilder: root sets its main title, child its sub title, and
 * build returns whatever TitleBuilder builds.
 */
package com.ximalaya.ting.android.car.xmtrace;

/**
 * Builds a logic page title from its path, root first: "root_child". The same titles as
 * TitleBuilder, under the names of a page path.
 */
public class PageTitleBuilder {

    private final TitleBuilder builder = new TitleBuilder();

    public PageTitleBuilder root(CharSequence title) {
        builder.setMainTitle(title);
        return this;
    }

    public PageTitleBuilder child(CharSequence title) {
        builder.setSubTitle(title);
        return this;
    }

    public String build() {
        return builder.build();
    }
}
