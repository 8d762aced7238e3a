/*
 * Carries one country's display data and rate data in memory. Unlike the table-backed classes it
 * has no CREATE TABLE, so values arrive only through its setters. Extending CommonInfo lets a
 * country list include header rows, and isSearch is an extra flag kept alongside the data.
 */
package com.garsarix.android.info;

public class CountryInfo extends CommonInfo {
    /**
     * String fields start empty rather than null, so a fresh object can be shown or compared
     * without null checks, as long as no setter passes null.
     */
    private String chosung = "";
    private boolean isSearch = false;
    private String nationUniqueId = "";
    private String countryName = "";
    private String countryOriName = "";
    private String countryOriNumber = "";
    /**
     * A flagId of -1 marks that no flag has been assigned yet; both rates start at 0.
     */
    private int flagId = -1;
    private double mobileRate = 0;
    private double landRate = 0;

    public String getChosung() {
        return chosung;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryOriName() {
        return countryOriName;
    }

    public String getCountryOriNumber() {
        return countryOriNumber;
    }

    public int getFlagId() {
        return flagId;
    }

    public double getLandRate() {
        return landRate;
    }

    public double getMobileRate() {
        return mobileRate;
    }

    public String getNationUniqueId() {
        return nationUniqueId;
    }

    public boolean isSearch() {
        return isSearch;
    }

    public void setChosung(String chosung) {
        this.chosung = chosung;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryOriName(String countryOriName) {
        this.countryOriName = countryOriName;
    }

    public void setCountryOriNumber(String countryOriNumber) {
        this.countryOriNumber = countryOriNumber;
    }

    public void setFlagId(int flagId) {
        this.flagId = flagId;
    }

    public void setLandRate(double landRate) {
        this.landRate = landRate;
    }

    public void setMobileRate(double mobileRate) {
        this.mobileRate = mobileRate;
    }

    public void setNationUniqueId(String nationUniqueId) {
        this.nationUniqueId = nationUniqueId;
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }
}
