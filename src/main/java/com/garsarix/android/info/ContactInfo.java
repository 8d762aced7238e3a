/*
 * Describes one stored contact and creates its SQLite table plus two lookup indexes. Each column
 * constant names a column in the CREATE TABLE text, and the matching private field holds that
 * column's value in memory. Fields with no column (isTempInAddress, isCheck, chosung, isUpdate and
 * the public displayPhoneNumber) are working state that a reload from the table does not bring
 * back. Extending CommonInfo lets contacts share a list with header rows.
 */
package com.garsarix.android.info;

import android.database.sqlite.SQLiteDatabase;

public class ContactInfo extends CommonInfo {
    public static final String TABLE_NAME = "contact_info";

    public static final String COLUMN_SEQ = "seq";
    public static final String COLUMN_CONTACT_ID = "contact_id";
    public static final String COLUMN_CONTACT_VERSION = "contact_version";
    public static final String COLUMN_USER_NAME = "user_name";
    public static final String COLUMN_CONTACT_PHONE_NUMBER = "contact_phone_number";
    public static final String COLUMN_SYNC_PHONE_NUMBER = "sync_phone_number";
    public static final String COLUMN_NATION_UNIQUE_ID = "nation_unique_id";
    public static final String COLUMN_PHOTO_ID = "photo_id";
    public static final String COLUMN_IS_IN_ADDRESS = "is_in_address";
    public static final String COLUMN_IS_FAVORITE = "is_favorite";
    public static final String COLUMN_FAVORITE_ORDER_BY = "favorite_order_by";

    private int seq;
    private int contactId;
    private int contactVersion;
    private String userName;
    private String contactPhoneNumber;
    private String syncPhoneNumber;
    private String nationUniqueId;
    private int photoId;
    private int isInAddress;
    private int isTempInAddress;
    private boolean isCheck = false;
    /**
     * chosung starts as an empty string, so string calls on it do not throw before setChosung
     * runs, unless a caller sets it to null.
     */
    private String chosung = "";
    private boolean isUpdate = false;
    /**
     * This field is public and has no accessor, unlike the others; it starts empty and has no
     * table column.
     */
    public String displayPhoneNumber = "";
    /**
     * A new contact starts with is_favorite 2 and favorite_order_by 0, so code that tests the
     * favorite flag sees 2 until a setter or a row read changes it.
     */
    private int isFavorite = 2;
    private long favoriteOrderby = 0;

    //테이블 생성
    public final static void createTableCotactInfo(SQLiteDatabase db) {
        // The column order in this SQL differs from the constant order above: is_favorite and
        // favorite_order_by come before is_in_address, which is last. Code that reads a cursor by
        // position rather than by name must follow this SQL order. seq is AUTOINCREMENT, so
        // inserts should leave it out.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("CREATE TABLE IF NOT EXISTS ").append(ContactInfo.TABLE_NAME).append("( ").append(String.format("%s INTEGER PRIMARY KEY AUTOINCREMENT, ", ContactInfo.COLUMN_SEQ))
                .append(String.format("%s INTEGER, ", ContactInfo.COLUMN_CONTACT_ID)).append(String.format("%s INTEGER, ", ContactInfo.COLUMN_CONTACT_VERSION))
                .append(String.format("%s TEXT, ", ContactInfo.COLUMN_USER_NAME)).append(String.format("%s TEXT, ", ContactInfo.COLUMN_CONTACT_PHONE_NUMBER))
                .append(String.format("%s TEXT, ", ContactInfo.COLUMN_SYNC_PHONE_NUMBER)).append(String.format("%s TEXT, ", ContactInfo.COLUMN_NATION_UNIQUE_ID))
                .append(String.format("%s INTEGER, ", ContactInfo.COLUMN_PHOTO_ID)).append(String.format("%s INTEGER, ", ContactInfo.COLUMN_IS_FAVORITE)).append(String.format("%s LONG, ", ContactInfo.COLUMN_FAVORITE_ORDER_BY))
                .append(String.format("%s INTEGER ", ContactInfo.COLUMN_IS_IN_ADDRESS)).append(" );");
        db.execSQL(stringBuffer.toString());
        // Both indexes use IF NOT EXISTS, so each is built only once. They serve lookups and WHERE
        // clauses on sync_phone_number and nation_unique_id. Because these are TEXT columns, an
        // equality match compares whole strings exactly.
        db.execSQL("CREATE INDEX IF NOT EXISTS renewal_contact_info_sync_phone_number_idx ON " + ContactInfo.TABLE_NAME + "(" + ContactInfo.COLUMN_SYNC_PHONE_NUMBER + ")");
        db.execSQL("CREATE INDEX IF NOT EXISTS renewal_contact_info_nation_unique_id_idx ON " + ContactInfo.TABLE_NAME + "(" + ContactInfo.COLUMN_NATION_UNIQUE_ID + ")");
    }

    public String getChosung() {
        return chosung;
    }

    public int getContactId() {
        return contactId;
    }

    public String getContactPhoneNumber() {
        return contactPhoneNumber;
    }

    public int getContactVersion() {
        return contactVersion;
    }

    public long getFavoriteOrderby() {
        return favoriteOrderby;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public int getIsInAddress() {
        return isInAddress;
    }

    public int getIsTempInAddress() {
        return isTempInAddress;
    }

    public String getNationUniqueId() {
        return nationUniqueId;
    }

    public int getPhotoId() {
        return photoId;
    }

    public int getSeq() {
        return seq;
    }

    public String getSyncPhoneNumber() {
        return syncPhoneNumber;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setChosung(String chosung) {
        this.chosung = chosung;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public void setContactPhoneNumber(String contactPhoneNumber) {
        this.contactPhoneNumber = contactPhoneNumber;
    }

    public void setContactVersion(int contactVersion) {
        this.contactVersion = contactVersion;
    }

    public void setFavoriteOrderby(long favoriteOrderby) {
        this.favoriteOrderby = favoriteOrderby;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setIsInAddress(int isInAddress) {
        this.isInAddress = isInAddress;
    }

    public void setIsTempInAddress(int isTempInAddress) {
        this.isTempInAddress = isTempInAddress;
    }

    public void setNationUniqueId(String nationUniqueId) {
        this.nationUniqueId = nationUniqueId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setSyncPhoneNumber(String syncPhoneNumber) {
        this.syncPhoneNumber = syncPhoneNumber;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
