/*
 * Joins a main title and any number of subtitles with underscores; start and append are aliases,
 * so start("A").append("B").append("C") builds "A_B_C".
 */
package com.ximalaya.ting.android.car.xmtrace;

/**
 * 组装title用
 */
public class TitleBuilder {
    private StringBuilder text = new StringBuilder();
    private CharSequence mainTitle = null;

    public TitleBuilder setMainTitle(CharSequence title) {
        this.mainTitle = title;
        // Appends rather than replaces, so calling it twice with "a" and "b" yields "ab".
        text.append(title);
        return this;
    }

    public TitleBuilder setSubTitle(CharSequence title) {
        if (mainTitle == null || mainTitle.length() == 0) {
            throw new RuntimeException("you must set mainTitle");
        }
        text.append("_").append(title);
        return this;
    }

    public TitleBuilder start(CharSequence title) {
        return setMainTitle(title);
    }

    public TitleBuilder append(CharSequence title) {
        return setSubTitle(title);
    }

    public String build() {
        return text.toString();
    }
}
