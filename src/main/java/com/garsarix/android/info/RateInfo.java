/*
 * Holds one call-rate row per national id and creates the SQLite table for it. The fields copy the
 * columns' snake_case spelling and carry values between the table and the code. None start null:
 * strings start empty and both rates start at 0.
 */
package com.garsarix.android.info;

import android.database.sqlite.SQLiteDatabase;

public class RateInfo {
    public static final String TABLE_NAME = "rate_info";

    public static final String COLUMN_NATIONAL_UNIQUE_ID = "national_unique_id";
    public static final String COLUMN_RATE_ID = "rate_id";
    public static final String COLUMN_LAND_RATE = "land_rate";
    public static final String COLUMN_MOBILE_RATE = "mobile_rate";
    public static final String COLUMN_CURRENCY = "currency";

    private String national_unique_id = "";
    private String rate_id = "";
    private double land_rate = 0;
    private double mobile_rate = 0;
    private String currency = "";

    //테이블 생성
    public final static void createTableCallLogInfo(SQLiteDatabase db) {
        // national_unique_id is a TEXT PRIMARY KEY, so the table keeps at most one row per
        // non-null id; inserting a duplicate id fails unless a conflict rule replaces the row.
        // DOUBLE gives both rate columns REAL affinity in SQLite, so fractional rates are kept. IF
        // NOT EXISTS leaves an existing table unchanged.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("CREATE TABLE IF NOT EXISTS ").append(RateInfo.TABLE_NAME).append("( ").append(String.format("%s TEXT PRIMARY KEY , ", RateInfo.COLUMN_NATIONAL_UNIQUE_ID))
                .append(String.format("%s TEXT, ", RateInfo.COLUMN_RATE_ID)).append(String.format("%s DOUBLE, ", RateInfo.COLUMN_LAND_RATE)).append(String.format("%s DOUBLE, ", RateInfo.COLUMN_MOBILE_RATE))
                .append(String.format("%s TEXT ", RateInfo.COLUMN_CURRENCY)).append(" );");
        db.execSQL(stringBuffer.toString());
    }

    public String getCurrency() {
        return currency;
    }

    public double getLand_rate() {
        return land_rate;
    }

    public double getMobile_rate() {
        return mobile_rate;
    }

    public String getNational_unique_id() {
        return national_unique_id;
    }

    public String getRate_id() {
        return rate_id;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setLand_rate(double land_rate) {
        this.land_rate = land_rate;
    }

    public void setMobile_rate(double mobile_rate) {
        this.mobile_rate = mobile_rate;
    }

    public void setNational_unique_id(String national_unique_id) {
        this.national_unique_id = national_unique_id;
    }

    public void setRate_id(String rate_id) {
        this.rate_id = rate_id;
    }
}
