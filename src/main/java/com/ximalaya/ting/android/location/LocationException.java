/*
 * Checked exception LocationService.start throws when no Context was ever given.
 */
package com.ximalaya.ting.android.location;

public class LocationException extends Exception {
    public  LocationException(){
        super("没有初始化，必须先调用 init(Context) 方法进行初始化方可进行定位" );
    }
}
