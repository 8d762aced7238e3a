package com.garsarix.android.info;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.m_2;

/**
 * Public mutable holder. purchaseState defaults to 0, and every reference field starts null.
 */
public class PurchaseInfo {
    public m_2 productDetails = null;
    public String purchaseToken = null;
    public String originalJson = null;
    public String signature = null;
    public int purchaseState = 0;
    public String sku = null;
    public String title = null;
    public String desc = null;
    public String price = null;
    public String point = null;
    public SkuDetails skuDetails;
}
