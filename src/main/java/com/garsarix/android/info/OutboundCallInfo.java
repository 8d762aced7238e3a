/*
 * Holds the details of one outbound call, filled in through setters. Only billSecond is numeric.
 * The start time and bill amount stay as strings, so totals or durations computed from a list of
 * these must parse billAmount and handle null.
 */
package com.garsarix.android.info;

public class OutboundCallInfo {
    private String nationalUniqueId;
    private String nationalId;
    private String phoneId;
    private String callStartTime;
    private String billAmount;
    /**
     * billSecond stays at 0 when never set, so an unset record adds nothing to a sum of seconds.
     */
    private int billSecond;

    public String getBillAmount() {
        return billAmount;
    }

    public int getBillSecond() {
        return billSecond;
    }

    public String getCallStartTime() {
        return callStartTime;
    }

    public String getNationalId() {
        return nationalId;
    }

    public String getNationalUniqueId() {
        return nationalUniqueId;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public void setBillSecond(int billSecond) {
        this.billSecond = billSecond;
    }

    public void setCallStartTime(String callStartTime) {
        this.callStartTime = callStartTime;
    }

    public void setNationalId(String nationalId) {
        this.nationalId = nationalId;
    }

    public void setNationalUniqueId(String nationalUniqueId) {
        this.nationalUniqueId = nationalUniqueId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }
}
