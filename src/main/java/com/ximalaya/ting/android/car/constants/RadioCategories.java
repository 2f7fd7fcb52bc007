/*
 * Fills the three group lists once, in a static block that runs when the class is first loaded,
 * with RadioCategory objects built by create. The lists are public and can be changed, so an add
 * or remove by any caller changes them for every later reader.
 */
package com.ximalaya.ting.android.car.constants;

import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The three groups of radio categories on the "all" radio page. Ids 10001 and 10002 are the fixed
 * list types that RadioAllCategoryFragmentH opens as network and national lists; the other ids are
 * the radio category ids the radio tabs load (5 news, 14 music, 11 economy).
 */
public class RadioCategories {

    /** 司机必听 */
    public static final List<RadioCategory> driverCategories = new ArrayList<>();
    /** 地方生活: the tree names no category id for this group, so it starts empty. */
    public static final List<RadioCategory> localCategories = new ArrayList<>();
    /** 开眼世界 */
    public static final List<RadioCategory> worldCategories = new ArrayList<>();

    static {
        driverCategories.add(create(5L, "新闻"));
        driverCategories.add(create(14L, "音乐"));
        driverCategories.add(create(11L, "经济"));
        // The national list (10002) goes in before the network list (10001), and the ArrayList
        // keeps insertion order, so that is the order in which readers get them.
        worldCategories.add(create(10002L, "国家"));
        worldCategories.add(create(10001L, "网络"));
    }

    /**
     * Sets only the id and the display name; every other RadioCategory field keeps its default
     * value.
     */
    private static RadioCategory create(long id, String name) {
        RadioCategory category = new RadioCategory();
        category.setId(id);
        category.setRadioCategoryName(name);
        return category;
    }
}
