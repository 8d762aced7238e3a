/*
 * Groups one in-app product's details and purchase data in public fields; every reference starts
 * null and purchaseState starts at 0 until assigned.
 */
package com.garsarix.android.info;

import com.android.billingclient.api.ProductDetails;

public class PurchaseInfo {
    public ProductDetails productDetails = null;
    public String purchaseToken = null;
    public String originalJson = null;
    public String signature = null;
    public int purchaseState = 0;
    public String sku = null;
    public String title = null;
    public String desc = null;
    public String price = null;
    public String point = null;
}
