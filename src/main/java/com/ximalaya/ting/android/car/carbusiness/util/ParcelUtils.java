/*
 * Deep-copies a Parcelable by writing it into a pooled Parcel, rewinding to the start and reading
 * it back with the source class's loader. A null source returns null.
 */
package com.ximalaya.ting.android.car.carbusiness.util;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelUtils {
    public static <T extends Parcelable> T copyParcelable(T src) {
        if (src == null) return null;
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.writeParcelable(src, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(src.getClass()
                                             .getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
