/*
 * Holds a selected position that only code in this package can set; getPosition reads it, 0 until
 * set.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.state;

public class PurchaseSelectionState {

    int position;

    public int getPosition() {
        return position;
    }
}
