/*
 * Immutable event value; the no-argument form asks for page 0.
 */
package com.ximalaya.ting.android.car.business.model;

/**
 * Sticky event asking the main page to open the mine page; page is the tab index the mine page
 * selects (0 is the account tab).
 */
public class OpenMineEvent {
    private final int page;

    /**
     * The same as OpenMineEvent(0).
     */
    public OpenMineEvent() {
        this(0);
    }

    public OpenMineEvent(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
