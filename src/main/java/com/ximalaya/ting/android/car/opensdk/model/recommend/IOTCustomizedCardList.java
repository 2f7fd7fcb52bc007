/*
 * Holds the card modules of a customized response. With no SerializedName, Gson maps the field by
 * its own name, and the setter's name plays no part in parsing.
 */
package com.ximalaya.ting.android.car.opensdk.model.recommend;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.util.List;

public class IOTCustomizedCardList extends XimaIotDataResponse{

    private List<IOTCardModule> mIOTCardModules;

    public void setmIOTCardModules(List<IOTCardModule> IOTCardModules) {
        this.mIOTCardModules = IOTCardModules;
    }

    public List<IOTCardModule> getIOTCardModules() {
        return mIOTCardModules;
    }
}
