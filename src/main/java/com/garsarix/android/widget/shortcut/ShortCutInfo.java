/*
 * Holds one speed-dial entry (slot position, nation-unique ID, name, phone number, contact ID,
 * photo path) and defines the speed_dial table that stores such entries. The open helper calls
 * createTableShortCut when the database is created. The access class reads and writes each entry
 * by the column-name constants, so the column order in the table does not matter.
 */
package com.garsarix.android.widget.shortcut;

import android.database.sqlite.SQLiteDatabase;

public class ShortCutInfo {
    /**
     * Stays -1 until the entry is read back from the table; inserts never write it, so SQLite
     * assigns it through AUTOINCREMENT.
     */
    private int seqId = -1;

    private int position = -1;
    private String nationUniqueId = "";
    private String userName = "";
    private String phoneNumber = "";
    private int contactId = -1;
	private String photoPath = "";

    public static final String TABLE_NAME = "speed_dial";

    public static final String COLUMN_SEQ = "seq_id";					// 기본 Key

    public static final String COLUMN_POSITION = "position";			// 위치
    public static final String COLUMN_NATION_UNIQUE_ID = "nation_unique_id";			// 국가코드-사용자ID
    public static final String COLUMN_USER_NAME = "user_name";		// 한글/영문 이름
    public static final String COLUMN_PHONE_NUMBER = "phone_number";				// 연락처
    public static final String COLUMN_CONTACT_ID = "contact_id";					// Contacts ID
	public static final String COLUMN_PHOTO_PATH = "photo_path";					// Photo Path

    /**
     * IF NOT EXISTS makes this do nothing when the table already exists, so it can be run again
     * without losing rows. position has no UNIQUE constraint, so several rows may share one slot.
     */
    public static final void createTableShortCut(SQLiteDatabase db) {
    	StringBuffer bufQuery = new StringBuffer();
    	bufQuery.append("CREATE TABLE IF NOT EXISTS ")
            .append(ShortCutInfo.TABLE_NAME)
            .append("( ")
            .append(String.format("%s INTEGER PRIMARY KEY AUTOINCREMENT, ", COLUMN_SEQ))
            .append(String.format("%s INTEGER, ", COLUMN_POSITION))
    		.append(String.format("%s TEXT, ", COLUMN_NATION_UNIQUE_ID))			// 국가코드 - 사용자 ID
    		.append(String.format("%s TEXT, ", COLUMN_USER_NAME))			// 이름
            .append(String.format("%s TEXT, ", COLUMN_PHONE_NUMBER))
    		.append(String.format("%s TEXT, ", COLUMN_PHOTO_PATH))				// Photo Path
    		.append(String.format("%s INTEGER ", COLUMN_CONTACT_ID))					// Contact ID
    		.append(" );");
    	
    	db.execSQL(bufQuery.toString());
    }
    
    /**
     * Every field starts at an empty marker, -1 for numbers and "" for strings, and the table
     * stores these values for any field a caller never sets.
     */
    public ShortCutInfo() {
		position = -1;
		nationUniqueId = "";
        userName = "";
        phoneNumber = "";
        contactId = -1;
		photoPath = "";
    }
    
    /**
     * Uses the same defaults as the no-argument constructor, with the slot already chosen.
     */
    public ShortCutInfo(int position) {
        this.position = position;
		nationUniqueId = "";
        userName = "";
        phoneNumber = "";
        contactId = -1;
		photoPath = "";
    }

    public int getContactId() {
		return contactId;
	}
	public String getNationUniqueId() {
		return nationUniqueId;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public String getPhotoPath() {
		return photoPath;
	}
	public int getPosition() {
		return position;
	}
	public int getSeqId() {
		return seqId;
	}
	public String getUserName() {
		return userName;
	}
	public void setContactId(int contactId) {
		this.contactId = contactId;
	}
	public void setNationUniqueId(String nationUniqueId) {
		this.nationUniqueId = nationUniqueId;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public void setSeqId(int seqId) {
		this.seqId = seqId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

}
