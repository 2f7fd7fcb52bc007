/*
 * A count paired with its day string, kept together so a stored count can be checked against the
 * current day.
 */
package com.ximalaya.ting.android.car.business.model;

/**
 * How many times a pop dialog was shown on one day (time is the day string); stored as JSON in the
 * prefs.
 */
public class CountbyTime {
    private int count;
    private String time;

    public CountbyTime(int count, String time) {
        this.count = count;
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns this, so a loaded record can be bumped in one expression, e.g.
     * c.setCount(c.getCount() + 1).
     */
    public CountbyTime setCount(int count) {
        this.count = count;
        return this;
    }

    public String getTime() {
        return time;
    }
}
