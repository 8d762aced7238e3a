/*
 * Stores the app's call logs, contacts, events and per-country rates in one local SQLite database
 * and converts rows to and from CallLogInfo, ContactInfo, EventInfo and RateInfo objects. A lazily
 * built shared instance opens one writable connection through DatabaseHelper, and every method
 * uses that connection. Most writes run in a transaction, log and swallow exceptions, and commit
 * only when every step succeeded; saveContacts batches saveContact calls in one transaction by
 * passing false for bTransaction. Reads copy each cursor row into a new info object and can add
 * header entries for grouped lists, while insertCallLog and updateCallTime also broadcast through
 * MainActivity.
 */
package app.calldb;

import app.res.ResourceIds;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garsarix.android.dosirac.AppApplication;
import com.garsarix.android.fragment.activitys.MainActivity;
import com.garsarix.android.info.CallLogInfo;
import com.garsarix.android.info.ContactInfo;
import com.garsarix.android.info.EventInfo;
import com.garsarix.android.info.RateInfo;

import app.device.DateFormatUtils;
import app.device.DurationFormatter;
import app.device.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CallDatabase {

	/**
	 * Shared instance built by getInstance; volatile so a thread that reads it outside the lock
	 * sees a fully built object, which the double-checked locking depends on.
	 */
	private static volatile CallDatabase instance;		// Singletone

	/**
	 * The one writable connection behind every query and transaction here; close() sets it to
	 * null.
	 */
	private SQLiteDatabase db;
	private DatabaseHelper helper;
	
	/**
	 * 생성자
	 * 
	 * @param context
	 */
	public CallDatabase(Context context) {
		// Opening the database in the constructor means DatabaseHelper creates or upgrades the
		// file before any method of this instance runs.
		helper = new DatabaseHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * 콜로그 ContentValues 설정
	 * 
	 * @param callLog
	 * @return
	 */
	private ContentValues toCallLogValues(final CallLogInfo callLog) {
		// Keys must match the callog_info columns that getCallLogs and getLatestCallLog read back;
		// seq_id is not put here, so it is not taken from the CallLogInfo on insert.
		ContentValues cv = new ContentValues();
		cv.put("name", callLog.getUserName());
		cv.put("nation_unique_id", callLog.getNationUniqueId());
		cv.put("phone_number", callLog.getPhoneNumber());
		cv.put("calling_type", callLog.getCallingType());
		cv.put("date", callLog.getDate());
		cv.put("call_time", callLog.getCallTime());
		cv.put("read_check", callLog.getIsReadCheck());
		return cv;
	}
	
	/**
	 * 이벤트 ContentValues 설정
	 * 
	 * @param eventInfo
	 * @return
	 */
	private ContentValues toEventValues(final EventInfo eventInfo) {
		ContentValues cv = new ContentValues();
		// seq is written from the caller's value and is what findEvent, saveEvent and
		// markEventDeleted match on, so each event needs its own seq.
		cv.put("seq", eventInfo.seq);
		cv.put("url", eventInfo.url);
		cv.put("end_date", eventInfo.endDate);
		cv.put("is_delete", eventInfo.isDelete);
		return cv;
	}
	
	/**
	 * 연락처 ContentValues 설정
	 * 
	 * @param contactInfo
	 * @return
	 */
	private ContentValues toContactValues(final ContactInfo contactInfo) {
		ContentValues cv = new ContentValues();
		// saveContact uses these values both to insert and to update, so an update overwrites
		// every listed column, the favorite fields included.
		cv.put("contact_id", contactInfo.getContactId());
		cv.put("contact_version", contactInfo.getContactVersion());
		cv.put("user_name", contactInfo.getUserName());
		cv.put("contact_phone_number", contactInfo.getContactPhoneNumber());
		cv.put("sync_phone_number", contactInfo.getSyncPhoneNumber());
		cv.put("nation_unique_id", contactInfo.getNationUniqueId());
		cv.put("photo_id", contactInfo.getPhotoId());
		cv.put("is_in_address", contactInfo.getIsInAddress());
		cv.put("is_favorite", contactInfo.getIsFavorite());
		cv.put("favorite_order_by", contactInfo.getFavoriteOrderby());
		return cv;
	}

	/**
	 * 요금 ContentValues 설정
	 * 
	 * @param rateInfo
	 * @return
	 */
	private ContentValues toRateValues(final RateInfo rateInfo) {
		ContentValues cv = new ContentValues();
		// national_unique_id is also the key getRates uses for its table.
		cv.put("national_unique_id", rateInfo.getNational_unique_id());
		cv.put("rate_id", rateInfo.getRate_id());
		cv.put("land_rate", rateInfo.getLand_rate());
		cv.put("mobile_rate", rateInfo.getMobile_rate());
		cv.put("currency", rateInfo.getCurrency());
		return cv;
	}
	
	// ================================================================================
	// Inner Database methods
	// ================================================================================
	
	/**
	 * CallDatabase Singletone
	 */
	public static CallDatabase getInstance() {
		// The first check skips the lock once the instance exists; the second, under the class
		// lock, stops a thread that waited on the lock from building a second instance.
		if (instance == null) {
			synchronized (CallDatabase.class) {
				if (instance == null) {
					instance = new CallDatabase(AppApplication.getAppContext());
				}
			}
		}
		return instance;
	}

	/**
	 * 즐겨찾기 저장
	 * 
	 * @param contactInfo
	 * @param bTransaction
	 */
	public void updateFavorite(final ContactInfo contactInfo, final boolean bTransaction) {
		// A null contact writes nothing and opens no transaction.
		if (contactInfo == null) {
			return;
		}
		
		// Pass false only when the caller already holds a transaction on db, as saveContacts does,
		// so the work joins that outer transaction.
		if (bTransaction) {
			db.beginTransaction();
		}
		try {
			ContentValues cv = new ContentValues();
			cv.put("is_favorite", contactInfo.getIsFavorite());
			cv.put("favorite_order_by", contactInfo.getFavoriteOrderby());
			
			// Matches on seq, which only getContacts and findContact fill from the row;
			// getContactMap does not set it.
			db.update("contact_info", cv, String.format("%s = ?", "seq"), new String[] { "" + contactInfo.getSeq() });
			
			if (bTransaction) {
				db.setTransactionSuccessful();
			}
		}
		catch (Exception e) {
			// On failure setTransactionSuccessful is skipped, so an own transaction is rolled back
			// in finally.
			Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
		}
		finally{
			if (bTransaction) {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * 미확인 콜로그 전체 읽음 처리
	 */
	public void markAllCallLogsRead() {
		String query = String.format("%s = ?", "read_check");
		db.beginTransaction();
		
		try {
			ContentValues cv = new ContentValues();
			cv.put("read_check", 1);
			// Only rows with read_check 0 become 1; rows with any other value stay as they are.
			db.update("callog_info", cv, query, new String[] { "0" });
			db.setTransactionSuccessful();
		}
		catch (Exception e) {
			Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
		}
		finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Database 닫기
	 */
	public void close() {
		try {
			// After the first call db is null, so a second close() does nothing.
			if (db != null) {
				db.close();
				db = null;
			}
		} catch (Exception e) {
			Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
		}

	}

	/**
	 * 콜로그 추가
	 * 
	 * @param callLog
	 */
	public int insertCallLog(Context context, CallLogInfo callLog) {
		// A null or empty phone number returns -1 without writing, the same value returned when
		// the insert fails.
		if (TextUtils.isEmpty(callLog.getPhoneNumber())) {
			return -1;
		}
		
		int latestCallLogSeq = -1;
		try {
			db.beginTransaction();

			ContentValues cv = toCallLogValues(callLog);
			db.insert("callog_info", null, cv);

			// Reads back the newest row by date on the same connection, so the uncommitted insert
			// is visible; if the table yields no row the null result throws, the catch logs it,
			// and the insert is rolled back with -1 returned.
			latestCallLogSeq = getLatestCallLog(context).getSeqId();
			// The broadcast runs inside the transaction; an exception from it also rolls back the
			// inserted row.
			MainActivity.sendUpdateCallLogBroadcast(context, 0, null, null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
		} finally {
			db.endTransaction();
		}
		return latestCallLogSeq;
	}

	/**
	 * 연락처 저장
	 * 
	 * @param contactInfo
	 * @param bTransaction
	 */
	public void saveContact(final ContactInfo contactInfo, final boolean bTransaction) {
		if (contactInfo == null) {
			return;
		}
		
		if (bTransaction) {
			db.beginTransaction();
		}
		try {
			// An existing row is found by the triple of sync phone number, nation id and contact
			// id, the same three columns the delete and update below match on.
			ContactInfo savedContactInfo = findContact(contactInfo.getSyncPhoneNumber(), contactInfo.getNationUniqueId(), contactInfo.getContactId());
			ContentValues cv = toContactValues(contactInfo);
			if (savedContactInfo == null) { // Insert
				db.insert("contact_info", null, cv);
			} else { // Update
				// An existing row whose incoming is_in_address is 2 is deleted rather than
				// updated; a new contact with 2 is still inserted. An entry from getContactMap,
				// which always carries 2, passed back unchanged would therefore delete its row.
				if (contactInfo.getIsInAddress() == 2) {
					db.delete("contact_info", String.format("%s = ? and %s = ? and %s = ?", "sync_phone_number", "nation_unique_id", "contact_id"),
							new String[] { contactInfo.getSyncPhoneNumber(), contactInfo.getNationUniqueId(), contactInfo.getContactId() + "" });
				} else {
					db.update("contact_info", cv, String.format("%s = ? and %s = ? and %s = ?", "sync_phone_number", "nation_unique_id", "contact_id"),
							new String[]{contactInfo.getSyncPhoneNumber(), contactInfo.getNationUniqueId(), contactInfo.getContactId() + ""});
				}
			}
			if (bTransaction) {
				db.setTransactionSuccessful();
			}
		}
		catch (Exception e) {
			Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
		}
		finally {
			if (bTransaction) {
				db.endTransaction();				
			}
		}
	}

	/**
	 * 로컬 전화번호 저장
	 * 
	 * @param contactInfoArrayList
	 */
	public void saveContacts(ArrayList contactInfoArrayList) {
		if (contactInfoArrayList == null) {
			return;
		}
		// One outer transaction for the whole list, so all contacts are committed together.
		db.beginTransaction();
		try {
			for (Iterator iterator = contactInfoArrayList.iterator(); iterator.hasNext();) {
				ContactInfo contactInfo = (ContactInfo) iterator.next();
				// With false, saveContact opens no transaction of its own and logs its own
				// exceptions, so one failing contact does not stop the loop or the commit.
				saveContact(contactInfo, false);
			}			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 이벤트 저장
	 * 
	 * @param eventInfo
	 */
	public boolean saveEvent(EventInfo eventInfo) {
		if (eventInfo == null) {
			return false;
		}
		
		boolean bInserted = false; 
		db.beginTransaction();
		try {
			// Existing events are never updated; only an unseen seq leads to an insert.
			EventInfo savedEventInfo = findEvent(eventInfo.seq);
			ContentValues cv = toEventValues(eventInfo);
			
			if (savedEventInfo == null) {
				db.insert("event_info", null, cv);
				bInserted = true;
			}
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
		} finally {
			db.endTransaction();
		}
		
		// True only when a new row was inserted; false for null input, an already stored seq, or a
		// failure.
		return bInserted;
	}
	
	/**
	 * 요금 저장
	 * 
	 * @param rateList
	 */
	public boolean saveRates(List rateList) {
		if (rateList == null) {
			return false;
		}

		// Delete All
		try {
			db.beginTransaction();
			// An empty list deletes nothing and inserts nothing, so the stored rates stay and true
			// is returned.
			if (rateList.size() > 0) {
				db.delete("rate_info", null, null);				
			}
			
			// Insert
			for (int i = 0; i < rateList.size(); i++) {
				// Every element must be a RateInfo; any other type throws, which rolls back the
				// delete and returns false.
				ContentValues ratevalues = toRateValues((RateInfo) rateList.get(i));
				db.insert("rate_info", null, ratevalues);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
			// Returning from the catch still runs finally, so the transaction ends without success
			// and the old rates remain.
			return false;
		} finally {
			db.endTransaction();
		}
		return true;
	}
	
	/**
	 * 연락처 및 콜로그 목록 삭제
	 */
	public void clearContactsAndCallLogs() {
		try {
			db.beginTransaction();
			
			// Both tables are cleared in one transaction, so a failure leaves both intact.
			db.delete("contact_info", null, null);
			db.delete("callog_info", null, null);
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 전화목록 삭제
	 * 
	 * @param callLog
	 */
	public void deleteCallLog(CallLogInfo callLog) {
		try {
			db.beginTransaction();
			// Matches only on seq_id; the other fields of the passed CallLogInfo are ignored.
			db.delete("callog_info", String.format("%s = ?", "seq_id"), new String[]{callLog.getSeqId() + ""});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 전화목록 삭제 (다중)
	 * @param callLogs
	 */
	public void deleteCallLogs(List callLogs) {
		try {
			db.beginTransaction();
			// A null list throws inside the try, is logged, and the transaction ends; if any
			// deletion throws, every deletion in the list is rolled back.
			for (Iterator iterator = callLogs.iterator(); iterator.hasNext();) {
				CallLogInfo callLog = (CallLogInfo) iterator.next();
				db.delete("callog_info", String.format("%s = ?", "seq_id"), new String[]{callLog.getSeqId() + ""});
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 이벤트 삭제 표시
	 * @param seq
	 */
	public void markEventDeleted(int seq) {
		try {
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			// Marks the row instead of deleting it; getActiveEvents lists only rows whose
			// is_delete is N.
			cv.put("is_delete", "Y");
			String selection = String.format("%s = ?", "seq");
			db.update("event_info", cv, selection, new String[]{seq + ""});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * 전화 목록 가져오기 (헤더 포함)
	 * 
	 * @return
	 */
	public ArrayList getCallLogs(Context context, boolean bHeader) {
		ArrayList callLogs = new ArrayList<CallLogInfo>();
		
		String [] columns = {
				"seq_id",
				"name",
				"nation_unique_id",
				"phone_number",
				"calling_type",
				"date", 
				"call_time",
				"read_check"
		};
		// Newest first, so all logs of one day are adjacent, which the header grouping below
		// relies on.
		Cursor cursor = db.query("callog_info", columns, null, null, null, null, "date DESC");
		// Starts empty, so the first log always gets a header because formatted dates are never
		// empty.
		String prevHeaderName = ""; // 이전 헤더명
		String todayHeaderName = DateFormatUtils.format(System.currentTimeMillis(), "yyyy/MM/dd");
		
		if (cursor != null) {
			while(cursor.moveToNext()) {
				CallLogInfo callLogInfo = new CallLogInfo();
				callLogInfo.setSeqId(cursor.getInt(cursor.getColumnIndex("seq_id")));
				callLogInfo.setUserName(cursor.getString(cursor.getColumnIndex("name")));
				callLogInfo.setNationUniqueId(cursor.getString(cursor.getColumnIndex("nation_unique_id")));
				callLogInfo.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phone_number")));
				callLogInfo.setCallingType(cursor.getInt(cursor.getColumnIndex("calling_type")));
				callLogInfo.setDate(cursor.getLong(cursor.getColumnIndex("date")));
				callLogInfo.setCallTime(cursor.getLong(cursor.getColumnIndex("call_time")));
				callLogInfo.setIsReadCheck(cursor.getInt(cursor.getColumnIndex("read_check")));
				
				// 헤더 추가 처리
				if (bHeader) {
					String headerName = DateFormatUtils.format(callLogInfo.getDate(), "yyyy/MM/dd");
					// The current day's header is shown as the localized today string instead of
					// its formatted date.
					if (headerName.equals(todayHeaderName)) {
						headerName = context.getString(ResourceIds.today);
					}						
					// A header entry is added only when the day changes: logs from days A, A, B
					// give header A, log, log, header B, log.
					if (!prevHeaderName.equals(headerName)) {
						prevHeaderName = headerName;
						CallLogInfo headerLog = new CallLogInfo();
						headerLog.setHeader(true);
						headerLog.setHeaderName(headerName);
						callLogs.add(headerLog);
					}
				}
				callLogs.add(callLogInfo);
			}
			cursor.close();
		}
		return callLogs;
	}

	/**
	 * 주소록 가져오기 (헤더 포함)
	 * 
	 * @param bHeader
	 * @return
	 */
	public List getContacts(boolean bHeader) {
		String [] columns = {
				"seq",
				"contact_id",
				"contact_version",
				"user_name",
				"contact_phone_number",
				"sync_phone_number",
				"nation_unique_id",
				"photo_id",
				"is_in_address",
				"is_favorite",
				"favorite_order_by"
		};
		// LOCALIZED collation sorts names by the device locale, which keeps names with the same
		// initial together for the headers.
		String columnArrOrder = "user_name COLLATE LOCALIZED ASC";
		String prevHeaderName = "";
		
		String []selectStr = new String [] {
	            "1"};
		// Only contacts whose is_in_address is 1 are listed.
		String query = String.format("%s = ?", "is_in_address");
		Cursor cursor = db.query("contact_info", columns, query, selectStr , null, null, columnArrOrder);

		List contacts = new ArrayList<ContactInfo>();
		if (cursor != null) {
			while(cursor.moveToNext()) {
				ContactInfo contactInfo = new ContactInfo();
				contactInfo.setSeq(cursor.getInt(cursor.getColumnIndex("seq")));
				contactInfo.setContactId(cursor.getInt(cursor.getColumnIndex("contact_id")));
				contactInfo.setContactVersion(cursor.getInt(cursor.getColumnIndex("contact_version")));
				contactInfo.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
				contactInfo.setContactPhoneNumber(cursor.getString(cursor.getColumnIndex("contact_phone_number")));
				contactInfo.setSyncPhoneNumber(cursor.getString(cursor.getColumnIndex("sync_phone_number")));
				contactInfo.setNationUniqueId(cursor.getString(cursor.getColumnIndex("nation_unique_id")));
				contactInfo.setPhotoId(cursor.getInt(cursor.getColumnIndex("photo_id")));
				contactInfo.setIsFavorite(cursor.getInt(cursor.getColumnIndex("is_favorite")));
				contactInfo.setFavoriteOrderby(cursor.getLong(cursor.getColumnIndex("favorite_order_by")));
				
				// 헤더 추가 처리
				if (bHeader) {
					// The header is the first character of the name's initials; an empty result
					// stays empty and, since prevHeaderName starts empty, leading contacts with no
					// initials get no header.
					String headerName = DurationFormatter.getInitials(contactInfo.getUserName());
					if (!TextUtils.isEmpty(headerName)) {
						headerName = headerName.substring(0, 1);
					}
					
					if (!prevHeaderName.equals(headerName)) {
						prevHeaderName = headerName;
						ContactInfo  headerLog = new ContactInfo();
						headerLog.setHeader(true);
						headerLog.setHeaderName(headerName);
						contacts.add(headerLog);
					}
				}
				contacts.add(contactInfo);
			}
			cursor.close();
		}		
		return contacts;
	}
		
	public Map getContactMap() {
		String [] columns = {
				"contact_id",
				"contact_version",
				"user_name",
				"contact_phone_number",
				"sync_phone_number",
				"nation_unique_id",
				"photo_id",
				"is_in_address",
				"is_favorite",
				"favorite_order_by"
		};
		Cursor cursor = db.query("contact_info", columns, null, null, null, null, null);
		
		// The map is null only when the query returns no cursor; an empty table gives an empty
		// map.
		Map contactMap = null;
		if (cursor != null) {
			contactMap = new HashMap<String, ContactInfo>();
			while(cursor.moveToNext()) {
				ContactInfo contactInfo = new ContactInfo();
				contactInfo.setContactId(cursor.getInt(cursor.getColumnIndex("contact_id")));
				contactInfo.setContactVersion(cursor.getInt(cursor.getColumnIndex("contact_version")));
				contactInfo.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
				contactInfo.setContactPhoneNumber(cursor.getString(cursor.getColumnIndex("contact_phone_number")));
				contactInfo.setSyncPhoneNumber(cursor.getString(cursor.getColumnIndex("sync_phone_number")));
				contactInfo.setNationUniqueId(cursor.getString(cursor.getColumnIndex("nation_unique_id")));
				contactInfo.setPhotoId(cursor.getInt(cursor.getColumnIndex("photo_id")));
				contactInfo.setIsInAddress(2); // 로컬에 저장된 연락처의 인증여부는 모두 2로 표시한다.
				contactInfo.setIsFavorite(cursor.getInt(cursor.getColumnIndex("is_favorite")));
				// The stored is_in_address is kept in the temporary field because the main field
				// is overwritten with 2 above.
				contactInfo.setIsTempInAddress(cursor.getInt(cursor.getColumnIndex("is_in_address")));
				contactInfo.setFavoriteOrderby(cursor.getLong(cursor.getColumnIndex("favorite_order_by")));
				// Key is nation id, sync number and contact id joined by @, so nation N, number P
				// and id 7 give N@P@7; rows with the same key leave only the last one read.
				contactMap.put(String.format("%s@%s@%d", contactInfo.getNationUniqueId(), contactInfo.getSyncPhoneNumber(), contactInfo.getContactId()), contactInfo); 
			}
			cursor.close();
		}		
		return contactMap;
	}
	
	public ArrayList getActiveEvents(Context context)
	{
		try {
			// Before reading, every event whose end_date is earlier than the current time in
			// milliseconds is marked deleted, in its own transaction that is committed before the
			// query.
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put("is_delete", "Y");
			String selection = String.format("%s < ?", "end_date");
			db.update("event_info", cv, selection, new String[]{System.currentTimeMillis() + ""});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
		} finally {
			db.endTransaction();
		}
		
		ArrayList events = new ArrayList<EventInfo>();
		
		String [] columns = {
				"seq",
				"url",
				"end_date"
		};
		String selection = String.format("%s = ?", "is_delete");
		// Lists only events still marked N, latest end_date first.
		Cursor cursor = db.query("event_info", columns, selection, new String[]{"N"}, null, null, "end_date DESC");
		
		if (cursor != null)
		{
			while(cursor.moveToNext())
			{
				events.add(new EventInfo(
						cursor.getInt(cursor.getColumnIndex("seq")),
						cursor.getString(cursor.getColumnIndex("url")),
						cursor.getLong(cursor.getColumnIndex("end_date"))
				));
			}			
			cursor.close();
		}
		return events;
	}
	
	public CallLogInfo getLatestCallLog(Context context) {
		String [] columns = {
				"seq_id",
				"name",
				"nation_unique_id",
				"phone_number",
				"calling_type",
				"date", 
				"call_time",
				"read_check",
		};
		// The limit clause is appended to the order string so the query returns at most the single
		// newest row by date; an empty table yields null.
		Cursor cursor = db.query("callog_info", columns, null, null, null, null, "date DESC limit 0, 1");
		
		CallLogInfo callLogInfo = null;
		if (cursor != null) {
			if(cursor.moveToNext()) {
				callLogInfo = new CallLogInfo();
				callLogInfo.setSeqId(cursor.getInt(cursor.getColumnIndex("seq_id")));
				callLogInfo.setUserName(cursor.getString(cursor.getColumnIndex("name")));
				callLogInfo.setNationUniqueId(cursor.getString(cursor.getColumnIndex("nation_unique_id")));
				callLogInfo.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phone_number")));
				callLogInfo.setCallingType(cursor.getInt(cursor.getColumnIndex("calling_type")));
				callLogInfo.setDate(cursor.getLong(cursor.getColumnIndex("date")));
				callLogInfo.setCallTime(cursor.getLong(cursor.getColumnIndex("call_time")));
				callLogInfo.setIsReadCheck(cursor.getInt(cursor.getColumnIndex("read_check")));
			}			
			cursor.close();
		}	
		return callLogInfo;
	}

	// ================================================================================
	// 국가별 요금 가져오기
	// ================================================================================
	/**
	 * 국가별 요금 가져오기
	 * 
	 * @return
	 */
	public Hashtable getRates(String unqueId, String rateId, String countryName) {
		// Every stored rate is loaded; the parameters do not filter the query.
		Hashtable rateInfo = new Hashtable();				
		String [] columns = {
				"national_unique_id",
				"rate_id",
				"land_rate",
				"mobile_rate", 
				"currency"
		};
		Cursor cursor = db.query("rate_info", columns, null, null, null, null, null);
		if (cursor!= null) {
			while(cursor.moveToNext()) {
				RateInfo mapping_rate = new RateInfo();
				mapping_rate.setNational_unique_id(cursor.getString(cursor.getColumnIndex("national_unique_id")));
				mapping_rate.setLand_rate(cursor.getDouble(cursor.getColumnIndex("land_rate")));
				mapping_rate.setMobile_rate(cursor.getDouble(cursor.getColumnIndex("mobile_rate")));
				mapping_rate.setCurrency(cursor.getString(cursor.getColumnIndex("currency")));
				mapping_rate.setRate_id(cursor.getString(cursor.getColumnIndex("rate_id")));
				// Keyed by national_unique_id, so a later row with the same id replaces an earlier
				// one; Hashtable throws on a null key, which a null national_unique_id would
				// cause.
				rateInfo.put(cursor.getString(cursor.getColumnIndex("national_unique_id")), mapping_rate);						
			}
			cursor.close();
		}	
		return rateInfo;
	}
	
	/**
	 * 통화시간 업데이트
	 * @param context
	 * @param callLogSeq
	 * @param callTime
	 */
	public void updateCallTime(Context context, int callLogSeq, int callTime, String phoneNumber, String countryName) {		
		db.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put("call_time", callTime);
			String selection = String.format("%s = ?", "seq_id");
			// Only call_time of the row with the given seq_id changes; an unknown seq_id updates
			// nothing.
			db.update("callog_info", cv, selection, new String[] { callLogSeq + "" });	
			// Broadcast is sent before the commit; if it throws, the call time update is rolled
			// back.
			MainActivity.sendUpdateCallLogBroadcast(context, callTime, phoneNumber, countryName);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * 미확인 콜로그 갯수를 획득한다.
	 * @return
	 */
	public int getUnreadCallLogCount() {		
		// Counts rows with read_check 0, the same rows markAllCallLogsRead sets to 1.
		Cursor cursor = db.rawQuery(String.format("SELECT COUNT( %s ) FROM %s WHERE %s = %s", 
				"seq_id", "callog_info", "read_check", "0"), null);
		int count = 0;
		
		if (cursor != null) {
			// COUNT always returns one row, so moving to the first row and reading column 0 is
			// safe even for an empty table.
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		}
		return count;
	}
	
	/**
	 * 연락처 찾기
	 * 
	 * @param syncPhoneNumber
	 * @param nationUniqueId
	 * @param contactId
	 * @return
	 */
	public ContactInfo findContact(String syncPhoneNumber, String nationUniqueId, int contactId) {
		String [] columns = {
				"seq",
				"contact_id",
				"contact_version",
				"user_name",
				"contact_phone_number",
				"sync_phone_number",
				"nation_unique_id",
				"photo_id",
				"is_in_address",
				"is_favorite",
				"favorite_order_by"
		};
		
		String selection = String.format("%s = ? and %s = ? and %s = ?", "sync_phone_number", "nation_unique_id", "contact_id");
		// contactId is bound as text, as the selection arguments are strings.
		String[] selectionArgs = new String[] { syncPhoneNumber, nationUniqueId, contactId + "" };
		Cursor cursor = db.query("contact_info", columns, selection, selectionArgs, null, null, null);
		
		ContactInfo contactInfo = null;
		if (cursor != null) {
			// Only the first matching row is returned; null means no row has this triple.
			if (cursor.moveToNext()) {
				contactInfo = new ContactInfo();
				contactInfo.setSeq(cursor.getInt(cursor.getColumnIndex("seq")));
				contactInfo.setContactId(cursor.getInt(cursor.getColumnIndex("contact_id")));
				contactInfo.setContactVersion(cursor.getInt(cursor.getColumnIndex("contact_version")));
				contactInfo.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
				contactInfo.setContactPhoneNumber(cursor.getString(cursor.getColumnIndex("contact_phone_number")));
				contactInfo.setSyncPhoneNumber(cursor.getString(cursor.getColumnIndex("sync_phone_number")));
				contactInfo.setNationUniqueId(cursor.getString(cursor.getColumnIndex("nation_unique_id")));
				contactInfo.setPhotoId(cursor.getInt(cursor.getColumnIndex("photo_id")));
				contactInfo.setIsInAddress(cursor.getInt(cursor.getColumnIndex("is_in_address")));
				contactInfo.setIsFavorite(cursor.getInt(cursor.getColumnIndex("is_favorite")));
				contactInfo.setFavoriteOrderby(cursor.getLong(cursor.getColumnIndex("favorite_order_by")));
			}			
			cursor.close();
		}
		return contactInfo;
	}
	
	/**
	 * 이벤트 찾기
	 * 
	 * @param seq
	 * @return
	 */
	public EventInfo findEvent(int seq) {
		String [] columns = {
				"seq",
				"url",
				"end_date"
		};
		
		String selection = String.format("%s = ?", "seq");
		String[] selectionArgs = new String[] { seq + "" };
		// Looks up the event by its seq, which saveEvent uses to avoid duplicate inserts.
		Cursor cursor = db.query("event_info", columns, selection, selectionArgs, null, null, null);
		
		EventInfo eventInfo = null;
		if (cursor != null) {
			if (cursor.moveToNext()) {
				eventInfo = new EventInfo(
						cursor.getInt(cursor.getColumnIndex("seq")), 
						cursor.getString(cursor.getColumnIndex("url")), 
						cursor.getLong(cursor.getColumnIndex("end_date"))
				);
			}			
			cursor.close();
		}
		
		return eventInfo;
	}
}
