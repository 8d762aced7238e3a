/*
 * Describes one call-log entry and creates the SQLite table that stores it. The column-name
 * constants build the CREATE TABLE text and are public so queries can use the same names; the
 * getters and setters carry one row in memory. Extending CommonInfo lets a list mix call entries
 * with header rows. isCheck has no column, so it lives only in memory and is not restored when
 * entries are read back from the table.
 */
package com.garsarix.android.info;

import android.database.sqlite.SQLiteDatabase;

public class CallLogInfo extends CommonInfo {
    public static final String TABLE_NAME = "callog_info";

    public static final String COLUMN_SEQ = "seq_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_NATION_UNIQUE_ID = "nation_unique_id";
    public static final String COLUMN_PHONE_NUMBER = "phone_number";
    public static final String COLUMN_CALLING_TYPE = "calling_type";
    public static final String COLUMN_READ_CHECK = "read_check";
    public static final String COLUMN_CALL_TIME = "call_time";
    public static final String COLUMN_DATE = "date";

    /**
     * These are the intended values for callingType, but setCallingType does not check its
     * argument, so any int can be stored.
     */
    public static final int CALLING_TYPE_OUTGOING = 0;
    public static final int CALLING_TYPE_INCOMING = 1;
    public static final int CALLING_TYPE_MISSED = 2;

    private int seqId;
    private String userName;
    private String nationUniqueId;
    private String phoneNumber = "";
    private int callingType;
    /**
     * A new entry starts with read_check 1, not 0, unless a setter or a row read changes it.
     */
    private int isReadCheck = 1;
    private long callTime;
    private long date;
    private boolean isCheck = false;

    //테이블 생성
    public final static void createTableCallLogInfo(SQLiteDatabase db) {
        // IF NOT EXISTS means repeated calls do nothing once the table exists. It also means an
        // existing table is left as it is, so a column added here never reaches a database that
        // already has the table. seq_id is AUTOINCREMENT, so inserts should leave it out and let
        // SQLite assign it. LONG is not a built-in SQLite type; it gets NUMERIC affinity, which
        // still stores whole long values as integers.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("CREATE TABLE IF NOT EXISTS ").append(CallLogInfo.TABLE_NAME).append("( ").append(String.format("%s INTEGER PRIMARY KEY AUTOINCREMENT, ", CallLogInfo.COLUMN_SEQ))
                .append(String.format("%s TEXT, ", CallLogInfo.COLUMN_NAME)).append(String.format("%s TEXT, ", CallLogInfo.COLUMN_NATION_UNIQUE_ID)).append(String.format("%s TEXT, ", CallLogInfo.COLUMN_PHONE_NUMBER))
                .append(String.format("%s INTEGER, ", CallLogInfo.COLUMN_CALLING_TYPE)).append(String.format("%s INTEGER, ", CallLogInfo.COLUMN_READ_CHECK))
                .append(String.format("%s LONG, ", CallLogInfo.COLUMN_CALL_TIME))
                .append(String.format("%s LONG ", CallLogInfo.COLUMN_DATE)).append(" );");
        db.execSQL(stringBuffer.toString());
    }

    public long getCallTime() {
        return callTime;
    }

    public int getCallingType() {
        return callingType;
    }

    public long getDate() {
        return date;
    }

    public int getIsReadCheck() {
        return isReadCheck;
    }

    public String getNationUniqueId() {
        return nationUniqueId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getSeqId() {
        return seqId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    public void setCallingType(int callingType) {
        this.callingType = callingType;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setIsReadCheck(int isReadCheck) {
        this.isReadCheck = isReadCheck;
    }

    public void setNationUniqueId(String nationUniqueId) {
        this.nationUniqueId = nationUniqueId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
