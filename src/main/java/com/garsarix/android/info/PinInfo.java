/*
 * Holds a PIN's number, name, limit and billing unit, set through setters. limitAmount is a string
 * and stays null until set, while billUnit is an int that is 0 when unset.
 */
package com.garsarix.android.info;

public class PinInfo {
    private String pinNo;
    private String pinName;
    private String limitAmount;
    private int billUnit;

    public int getBillUnit() {
        return billUnit;
    }

    public String getLimitAmount() {
        return limitAmount;
    }

    public String getPinName() {
        return pinName;
    }

    public String getPinNo() {
        return pinNo;
    }

    public void setBillUnit(int billUnit) {
        this.billUnit = billUnit;
    }

    public void setLimitAmount(String limitAmount) {
        this.limitAmount = limitAmount;
    }

    public void setPinName(String pinName) {
        this.pinName = pinName;
    }

    public void setPinNo(String pinNo) {
        this.pinNo = pinNo;
    }
}
