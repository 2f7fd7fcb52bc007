/*
 * Adds no fields or methods to XimaIotDataResponse; it only gives this response its own type.
 */
package com.ximalaya.ting.android.car.opensdk.model.live;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

public class IOTLiveDynamicHome extends XimaIotDataResponse {
}
