/*
 * Holds one inbound phone-number record as eight string fields, each set through its own setter
 * and null until then. The times, the keep time and the block marker are all text, so callers must
 * parse them before comparing or computing with them.
 */
package com.garsarix.android.info;

public class InboundPhoneInfo {
    private String nationalUniqueId;
    private String nationalId;
    private String phoneId;
    /**
     * phoneIdFull is stored separately from phoneId; the class never derives one from the other,
     * so each must be set on its own.
     */
    private String phoneIdFull;
    private String usedStartTime;
    /**
     * blockYn is a string, not a boolean, so any test on it compares text and must handle null.
     */
    private String blockYn;
    private String usedEndTime;
    private String usedKeepTime;

    public String getBlockYn() {
        return blockYn;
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

    public String getPhoneIdFull() {
        return phoneIdFull;
    }

    public String getUsedEndTime() {
        return usedEndTime;
    }

    public String getUsedKeepTime() {
        return usedKeepTime;
    }

    public String getUsedStartTime() {
        return usedStartTime;
    }

    public void setBlockYn(String blockYn) {
        this.blockYn = blockYn;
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

    public void setPhoneIdFull(String phoneIdFull) {
        this.phoneIdFull = phoneIdFull;
    }

    public void setUsedEndTime(String usedEndTime) {
        this.usedEndTime = usedEndTime;
    }

    public void setUsedKeepTime(String usedKeepTime) {
        this.usedKeepTime = usedKeepTime;
    }

    public void setUsedStartTime(String usedStartTime) {
        this.usedStartTime = usedStartTime;
    }
}
