/*
 * Holds one coupon's fields as plain strings, filled in through setters; the default constructor
 * leaves every field null until it is set.
 */
package com.garsarix.android.info;

public class CouponInfo {
    private String couponCd;
    private String couponName;
    /**
     * The amount, both times and the validity marker are kept as raw strings. Any arithmetic, date
     * comparison or validity test must parse them first and must handle null or malformed text.
     */
    private String couponAmount;
    private String usedStartTime;
    private String usedEndTime;
    private String isUsedValid;

    public String getCouponAmount() {
        return couponAmount;
    }

    public String getCouponCd() {
        return couponCd;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getIsUsedValid() {
        return isUsedValid;
    }

    public String getUsedEndTime() {
        return usedEndTime;
    }

    public String getUsedStartTime() {
        return usedStartTime;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setCouponCd(String couponCd) {
        this.couponCd = couponCd;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setIsUsedValid(String isUsedValid) {
        this.isUsedValid = isUsedValid;
    }

    public void setUsedEndTime(String usedEndTime) {
        this.usedEndTime = usedEndTime;
    }

    public void setUsedStartTime(String usedStartTime) {
        this.usedStartTime = usedStartTime;
    }
}
