/*
 * Holds a mutable pairing of a bell name with an integer code; the constructor sets both, and the
 * setters may later replace either one.
 */
package com.garsarix.android.info;

public class BellInfo {
    private String bellName;
    private int bellCode;

    public BellInfo(String bellName, int bellCode) {
        this.bellName = bellName;
        this.bellCode = bellCode;
    }

    public int getBellCode() {
        return bellCode;
    }

    public String getBellName() {
        return bellName;
    }

    public void setBellCode(int bellCode) {
        this.bellCode = bellCode;
    }

    public void setBellName(String bellName) {
        this.bellName = bellName;
    }
}
