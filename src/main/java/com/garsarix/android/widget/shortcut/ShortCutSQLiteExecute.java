/*
 * Reads and writes speed-dial entries in the speed_dial table through one writable database that
 * is opened when the object is built. Each write method runs in its own transaction, and an
 * exception inside it is logged and rolled back rather than thrown to the caller. Inserts and
 * updates then broadcast MainActivity.ACTION_UPDATE_DIAL, while deletes send no broadcast. Entries
 * are found by their slot position, not by seq_id, and the connection stays open until close is
 * called.
 */
package com.garsarix.android.widget.shortcut;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsarix.android.fragment.activitys.MainActivity;

import app.device.Logger;

import java.util.ArrayList;

/**
 * 설  명 : DB 접근 클래스
 */

public class ShortCutSQLiteExecute {
    /**
     * DB_VER : DB Version
     */
    public final String DB_VER = "1.0.1";

    private ShortCutSQLiteOpenHelper bdDB = null;
    private SQLiteDatabase writeDB;
    private Context mContext = null;

   /**
     * 생성자
     * @param context
     */
    public ShortCutSQLiteExecute(Context context) {
        bdDB = new ShortCutSQLiteOpenHelper(context);
        mContext = context;
        // Opening here runs the helper's onCreate on first use, so the table exists before any
        // other method touches writeDB.
        writeDB = bdDB.getWritableDatabase();
    }


    /**
     * DB Close
     */
    public void close(){
        try{

            // writeDB is set to null after closing so a repeated close does nothing; every other
            // method expects writeDB to still be open.
            if(writeDB != null){
                writeDB.close();
                writeDB = null;
            }
        }catch (Exception e){
            Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
        }
    }


    /**
     * GET ContentValues -> InsertDB
     * @param shortCutInfo
     * @return
     */
    private ContentValues getInsertShortCutInfo(ShortCutInfo shortCutInfo){
        // seq_id is left out so SQLite assigns it. The other six columns, including position, are
        // always written, so the same values serve both insert and update.
        ContentValues values = new ContentValues();

    	values.put(ShortCutInfo.COLUMN_CONTACT_ID, shortCutInfo.getContactId());
    	values.put(ShortCutInfo.COLUMN_NATION_UNIQUE_ID, shortCutInfo.getNationUniqueId());
        values.put(ShortCutInfo.COLUMN_PHONE_NUMBER, shortCutInfo.getPhoneNumber());
        values.put(ShortCutInfo.COLUMN_POSITION, shortCutInfo.getPosition());
    	values.put(ShortCutInfo.COLUMN_USER_NAME, shortCutInfo.getUserName());
    	values.put(ShortCutInfo.COLUMN_PHOTO_PATH, shortCutInfo.getPhotoPath());

        return values;
    }


    /**
     * ShortCut DB Insert
     */
    private void insertDB(ShortCutInfo shortCutInfo){
		// A null entry returns before any transaction starts and before the broadcast is sent.
		if (shortCutInfo == null) return;
        try {
            writeDB.beginTransaction();
        	ContentValues values = getInsertShortCutInfo(shortCutInfo);
            writeDB.insert(ShortCutInfo.TABLE_NAME, null, values);
            // Reached only when nothing threw; otherwise endTransaction in the finally block rolls
            // the insert back.
            writeDB.setTransactionSuccessful();
        } catch (Exception e){
            Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
        } finally {
            writeDB.endTransaction();
        }
        
        // The broadcast goes out after the transaction has ended, whether it committed or rolled
        // back.
        Intent intent = new Intent();
        intent.setAction(MainActivity.ACTION_UPDATE_DIAL);
        mContext.sendBroadcast(intent);
    }


    /**
     * ShortCut position DB Delete
     * @param position Position
     */
    public void deleteItem(int position) {
        try {
        	writeDB.beginTransaction();
        	String whereClause = String.format("%s = ?", ShortCutInfo.COLUMN_POSITION);
        	// The position is bound as text, so position 3 gives "position = ?" with {"3"}, and
        	// SQLite applies the column's INTEGER affinity before comparing. Every row in that
        	// slot is removed, because position is not unique.
        	writeDB.delete(ShortCutInfo.TABLE_NAME, whereClause, new String[] {position+""});
			writeDB.setTransactionSuccessful();
		} catch (Exception e) {
            Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
		} finally {
	        writeDB.endTransaction();
		}    	
    }
    
    /**
     * Returns null when no row has this position; when several rows do, only the first row the
     * cursor yields is returned.
     */
    public ShortCutInfo getBookMarkItemfromPositon(int position) {
    	ShortCutInfo shortCutInfo = null;
        String [] colums = { ShortCutInfo.COLUMN_SEQ, ShortCutInfo.COLUMN_CONTACT_ID,
        		ShortCutInfo.COLUMN_NATION_UNIQUE_ID, ShortCutInfo.COLUMN_PHONE_NUMBER,
        		ShortCutInfo.COLUMN_POSITION, ShortCutInfo.COLUMN_USER_NAME, ShortCutInfo.COLUMN_PHOTO_PATH};		                		

        String whereClause = String.format("%s = ?", ShortCutInfo.COLUMN_POSITION);
        Cursor cursor = writeDB.query(ShortCutInfo.TABLE_NAME, colums, whereClause, new String[] {position+""}, null, null, null);			                        
    	if (cursor != null) {
			if (cursor.moveToNext()) {
				shortCutInfo = new ShortCutInfo(); 	
				// Columns are looked up by name, so the order of the colums array does not matter.
				shortCutInfo.setSeqId(cursor.getInt(cursor.getColumnIndex(ShortCutInfo.COLUMN_SEQ)));
				shortCutInfo.setPosition(cursor.getInt(cursor.getColumnIndex(ShortCutInfo.COLUMN_POSITION)));
				shortCutInfo.setNationUniqueId(cursor.getString(cursor.getColumnIndex(ShortCutInfo.COLUMN_NATION_UNIQUE_ID)));
				shortCutInfo.setUserName(cursor.getString(cursor.getColumnIndex(ShortCutInfo.COLUMN_USER_NAME)));
				shortCutInfo.setPhoneNumber(cursor.getString(cursor.getColumnIndex(ShortCutInfo.COLUMN_PHONE_NUMBER)));		
				shortCutInfo.setContactId(cursor.getInt(cursor.getColumnIndex(ShortCutInfo.COLUMN_CONTACT_ID)));
				shortCutInfo.setPhotoPath(cursor.getString(cursor.getColumnIndex(ShortCutInfo.COLUMN_PHOTO_PATH)));
			}
			cursor.close();
    	}
		return shortCutInfo;	
    }


    /**
     * ShortCut 전체 항목 반환
     * @return 항목 목록 (항목이 없으면 빈 목록)
     */
    public ArrayList<ShortCutInfo> getBookMarkItems() {
    	ShortCutInfo shortCutInfo = null;

        // The list is created up front, so an empty table gives an empty list and never null.
        ArrayList<ShortCutInfo> arrShortcutInfo = new ArrayList<ShortCutInfo>();

        String [] colums = { ShortCutInfo.COLUMN_SEQ, ShortCutInfo.COLUMN_CONTACT_ID,
        		ShortCutInfo.COLUMN_NATION_UNIQUE_ID, ShortCutInfo.COLUMN_PHONE_NUMBER,
        		ShortCutInfo.COLUMN_POSITION, ShortCutInfo.COLUMN_USER_NAME, ShortCutInfo.COLUMN_PHOTO_PATH};		                		
        // No ORDER BY is passed, so the rows come back in whatever order SQLite returns, not
        // necessarily by position.
        Cursor cursor = writeDB.query(ShortCutInfo.TABLE_NAME, colums, null, null, null, null, null);			                        
    	if (cursor != null) {
			while (cursor.moveToNext()) {
				// A new object is made for each row; reusing one would fill the list with
				// references to the last row's values.
				shortCutInfo = new ShortCutInfo(); 	
				shortCutInfo.setSeqId(cursor.getInt(cursor.getColumnIndex(ShortCutInfo.COLUMN_SEQ)));
				shortCutInfo.setPosition(cursor.getInt(cursor.getColumnIndex(ShortCutInfo.COLUMN_POSITION)));
				shortCutInfo.setNationUniqueId(cursor.getString(cursor.getColumnIndex(ShortCutInfo.COLUMN_NATION_UNIQUE_ID)));
				shortCutInfo.setUserName(cursor.getString(cursor.getColumnIndex(ShortCutInfo.COLUMN_USER_NAME)));
				shortCutInfo.setPhoneNumber(cursor.getString(cursor.getColumnIndex(ShortCutInfo.COLUMN_PHONE_NUMBER)));		
				shortCutInfo.setContactId(cursor.getInt(cursor.getColumnIndex(ShortCutInfo.COLUMN_CONTACT_ID)));
				shortCutInfo.setPhotoPath(cursor.getString(cursor.getColumnIndex(ShortCutInfo.COLUMN_PHOTO_PATH)));
				arrShortcutInfo.add(shortCutInfo);
			}
			cursor.close();
    	}
    	
    	return arrShortcutInfo;
    }
    
    /**
     * ShortCut DB 전체 삭제
     */
    public void removeAllData() {
        try {
        	writeDB.beginTransaction();
        	// A null where clause deletes every row, and AUTOINCREMENT keeps old seq_id values
        	// from being reused afterwards.
        	writeDB.delete(ShortCutInfo.TABLE_NAME, null, null);
			writeDB.setTransactionSuccessful();
		} catch (Exception e) {
            Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
		} finally {
	        writeDB.endTransaction();
		}    	
    }

    
    /**
     * shortCut Update
     * @param nPosition
     * @param shortCutInfo
     */
	public void updateDB(int nPosition, ShortCutInfo shortCutInfo) {
		// A null entry returns with no transaction and no broadcast.
		if (shortCutInfo == null) return;
		try {
			writeDB.beginTransaction();
			ContentValues values = getInsertShortCutInfo(shortCutInfo);
			String whereClause = String.format("%s = ?", ShortCutInfo.COLUMN_POSITION);
			// Rows are matched by nPosition but rewritten with shortCutInfo's own position.
			// Passing nPosition 2 with an entry whose position is 5 moves that slot's entry to
			// slot 5. If no row has slot nPosition, nothing changes and the broadcast is still
			// sent.
			writeDB.update(ShortCutInfo.TABLE_NAME, values, whereClause, new String[] {nPosition+""});			
			writeDB.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
		} finally {
			writeDB.endTransaction();
		}
		
        Intent intent = new Intent();
        intent.setAction(MainActivity.ACTION_UPDATE_DIAL);
        mContext.sendBroadcast(intent);			
	}

    /**
     * shortCut insert
     * @param nPosition
     * @param strNationId
     * @param strUserId
     * @param strPhoneNo
     * @param nContactId
     * @param strPhotoPath
     */
    public void insertDB(int nPosition, String strNationId, String strUserId, String strPhoneNo, int nContactId, String strPhotoPath){
    	// strUserId goes into the user_name column, and seqId stays -1 because it is never
    	// written.
    	ShortCutInfo shortCutInfo = new ShortCutInfo();
		shortCutInfo.setPosition(nPosition);
		shortCutInfo.setNationUniqueId(strNationId);
		shortCutInfo.setUserName(strUserId);
		shortCutInfo.setPhoneNumber(strPhoneNo);
		shortCutInfo.setContactId(nContactId);
		shortCutInfo.setPhotoPath(strPhotoPath);
    	
    	// The private overload runs the transaction and sends the update broadcast.
    	insertDB(shortCutInfo);
    }    
}
