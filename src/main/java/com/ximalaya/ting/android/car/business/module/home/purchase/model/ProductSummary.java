/*
 * Holds a product's display name and numeric type code, exposed only through getters.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.model;

public class ProductSummary {
    private String productName;
    private int productType;

    public String getProductName() {
        return productName;
    }

    public int getProductType() {
        return productType;
    }
}
