/*
 * Holds a settled product's name and its settlement time, both as strings that stay null until
 * their setters run.
 */
package com.garsarix.android.info;

public class SettlementInfo {
    private String productName;
    private String settlementTime;

    public String getProductName() {
        return productName;
    }

    public String getSettlementTime() {
        return settlementTime;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSettlementTime(String settlementTime) {
        this.settlementTime = settlementTime;
    }
}
