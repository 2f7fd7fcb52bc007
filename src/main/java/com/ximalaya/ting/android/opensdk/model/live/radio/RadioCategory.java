/*
 * Plain holder for one radio category, a numeric id and a display name, set and read through
 * accessors that do no checking; an unset id is 0 and an unset name is null.
 */
package com.ximalaya.ting.android.opensdk.model.live.radio;

/**
 * A radio category shown as a button in the radio category list.
 */
public class RadioCategory {
    private long id;
    private String radioCategoryName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRadioCategoryName() {
        return radioCategoryName;
    }

    public void setRadioCategoryName(String radioCategoryName) {
        this.radioCategoryName = radioCategoryName;
    }
}
