/*
 * Describes one entry of a personal page: the module it opens, a default and a full image resource
 * ID, a position index and a display name. Every value is fixed by the constructor and has only a
 * getter.
 */
package com.ximalaya.ting.android.car.business.model;

import androidx.annotation.Keep;

import com.ximalaya.ting.android.car.business.module.ModuleItem;

@Keep
public class MineItem {

    private ModuleItem mTab;
    private int mPicIdDefault;
    private int mPicIdFull;
    private int mMineIndex;
    private String mName;

    public MineItem(ModuleItem tab, int picIdDefault, int picIdFull, int mineIndex, String name) {
        mTab = tab;
        mPicIdDefault = picIdDefault;
        mPicIdFull = picIdFull;
        mMineIndex = mineIndex;
        mName = name;
    }

    //获取mTab
    public ModuleItem getTab() {
        return mTab;
    }

    //获取mPicIdDefault
    public int getPicIdDefault() {
        return mPicIdDefault;
    }

    //获取mPicIdFull
    public int getPicIdFull() {
        return mPicIdFull;
    }

    //获取mMineIndex
    public int getMineIndex() {
        return mMineIndex;
    }

    public String getName() {
        return mName;
    }
}
